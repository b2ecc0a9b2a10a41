/*
 * A process-wide singleton: after init registers a receiver on the application, each connectivity
 * broadcast is turned into a NetWorkState and handed to every registered object by reflection. An
 * observer needs a public method onNetWorkStateChange(NetWorkState); for an object without it, the
 * call fails and only a log line is written. The list is copy-on-write, so registering or
 * unregistering during delivery leaves the running loop undisturbed.
 */
package com.rallalia.base.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obnetia.framework.util.DcHttpUtil;
import com.rallalia.base.common.Constants;
import com.rallalia.base.tools.PrintLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for connectivity changes and calls onNetWorkStateChange(NetWorkState) on each
 * registered object.
 */
public class NetWorkMonitorManager {
    private static final NetWorkMonitorManager INSTANCE = new NetWorkMonitorManager();
    private final List<Object> observers = new CopyOnWriteArrayList<>();
    private Application application;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The code from getNetType indexes the enum directly, so the enum order must match
                // those codes; for example, 1 picks NETWORK_WIFI.
                post(NetWorkState.values()[DcHttpUtil.getNetType(application)]);
            }
        }
    };

    public static NetWorkMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object object) {
        if (!observers.contains(object)) {
            observers.add(object);
        }
    }

    public void unregister(Object object) {
        observers.remove(object);
    }

    private void post(NetWorkState state) {
        for (Object observer : observers) {
            try {
                // getMethod sees only public methods, inherited ones included; a private or
                // differently typed method throws here and is logged.
                Method method = observer.getClass().getMethod("onNetWorkStateChange", NetWorkState.class);
                method.invoke(observer, state);
            } catch (Exception e) {
                PrintLog.e(Constants.LOG_TAG, "onNetWorkStateChange:" + e);
            }
        }
    }
}
