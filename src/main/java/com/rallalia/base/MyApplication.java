/*
 * Sets up process-wide state when the application starts. It stores the application context, a
 * Handler and the main thread with its id in static fields for the static getters. It copies
 * channel metadata and build settings into Constants, then starts network monitoring and Bugly
 * crash reporting.
 */
package com.rallalia.base;

import android.content.Context;
import android.os.Handler;

import com.obnetia.openapi.JyslApplication;
import com.obnetia.openapi.JyslSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.rallalia.base.common.Constants;
import com.rallalia.base.net.NetWorkMonitorManager;
import com.rallalia.base.tools.AppUtils;
import com.rallalia.base.tools.MetaDataUtils;
import com.rallalia.base.tools.PrintLog;

public class MyApplication extends JyslApplication {
    private static Handler handler;
    private static Thread mainThread;
    private static int mainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // Created inside onCreate, which runs on the main thread, so this Handler posts to the
        // main looper.
        handler = new Handler();
        mainThread = Thread.currentThread();
        // myTid is the kernel thread id, which differs from Thread.getId on mainThread.
        mainThreadId = android.os.Process.myTid();
        // initData runs before network monitoring and crash reporting, so Constants already hold
        // the channel UID and URLs when those start.
        initData();
        NetWorkMonitorManager.getInstance().init(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        CrashReport.setUserSceneTag(this, 151833);    // 设置用户标签
        // The crash-report channel is the SDK's game package, not the CHANNEL_UID metadata.
        strategy.setAppChannel(JyslSDK.getInstance().getGamePkg());
        strategy.setAppVersion(AppUtils.getVersionCode(this) + ""); // App的版本
        strategy.setAppPackageName(AppUtils.getPackageName(this));    // App的包名
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);    // 初始化Bugly
    }

    private void initQbSdk() {
    }

    private void initData() {
        Constants.mChannelUid = MetaDataUtils.getMetaDataInApp("CHANNEL_UID");
        PrintLog.e(Constants.LOG_TAG, "CHANNEL_UID:" + Constants.mChannelUid);
        // The CHANNEL_UID metadata value doubles as the APK mark.
        Constants.APK_MARK = Constants.mChannelUid;

        // PrintLog output is switched on here whatever the build type.
        PrintLog.mEnabled = true;

        Constants.BASE_URL = BuildConfig.BASE_URL;
        Constants.PKG_TYPE = BuildConfig.PKG_TYPE;
        Constants.curResVersion = BuildConfig.CURRENT_RES_VERSION;
        // The default URL and the download URL both start as the CDN URL.
        Constants.defaultUrl = BuildConfig.CDN_URL;
        Constants.downloadUrl = BuildConfig.CDN_URL;
    }

    /**
     * Set only in onCreate, so getContext returns null before the application is created.
     */
    private static Context context;

    public static Thread getMainThread() {
        return mainThread;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
}
