/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.callback.DcResultCallback;
import com.obnetia.framework.plugin.DcChannel;
import com.obnetia.framework.plugin.DcUtils;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.StringUtil;

import org.json.JSONObject;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Result codes: 1/2 init, 3/4 login (sent by DcHttpUtil.authLogin), 7 logout, 9 paid, 11 unpaid
 * (sent by DcHttpUtil.payOrderId).
 */
public class JyslSDK {
    private static final JyslSDK INSTANCE = new JyslSDK();
    private DcResultCallback resultCallback;
    private Activity activity;

    public static JyslSDK getInstance() {
        return INSTANCE;
    }

    public void setResultCallback(DcResultCallback callback) {
        this.resultCallback = callback;
    }

    public DcResultCallback getResultCallback() {
        return resultCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getGamePkg() {
        return PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
    }

    public void init(Activity activity) {
        this.activity = activity;
        DcChannel.getInstance().init();
        DcUtils.getInstance().init();
        DcHttpUtil.init(new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                resultCallback.onResult(1, json);
            }

            @Override
            public void onFaile(String s) {
                resultCallback.onResult(2, StringUtil.toJSON("{msg:'初始化失败'}"));
            }
        });
    }

    /**
     * Signs in with this device's guest account.
     */
    public void login() {
        String deviceId = DcDeviceUtil.getOneDeviceId();
        SortedMap<String, String> loginParam = new TreeMap<>();
        loginParam.put("login_type", "guest");
        loginParam.put("uname", "guest_" + deviceId);
        loginParam.put("device_id", deviceId);
        DcHttpUtil.authLogin(loginParam, new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                DcLogUtil.d("login success: " + json);
            }

            @Override
            public void onFaile(String s) {
                DcLogUtil.e("login fail: " + s);
            }
        });
    }

    public void logout() {
        PrileLorConfig.sUid = "";
        PrileLorConfig.sToken = "";
        PrileLorConfig.sUserName = "";
        resultCallback.onResult(7, new JSONObject());
    }

    public void pay(DcPayParam param) {
        DcHttpUtil.payOrderId(activity, "", param, new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                resultCallback.onResult(9, json);
            }

            @Override
            public void onFaile(String s) {
                DcLogUtil.e("pay fail: " + s);
            }
        });
    }

    public void createRole(DcRoleParam param) {
        DcHttpUtil.sendPlayInfo(param, "create_role");
    }

    public void enterGame(DcRoleParam param) {
        DcHttpUtil.sendPlayInfo(param, "enter_game");
    }

    public void roleUpLevel(DcRoleParam param) {
        DcHttpUtil.sendPlayInfo(param, "role_up_level");
    }

    public void arriveRole() {
        DcHttpUtil.sendArriveRole();
    }

    private void lifecycle(String name) {
        DcLogUtil.d("JyslSDK " + name);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycle("onCreate");
    }

    public void onStart() {
        lifecycle("onStart");
    }

    public void onResume() {
        lifecycle("onResume");
    }

    public void onPause() {
        lifecycle("onPause");
    }

    public void onStop() {
        lifecycle("onStop");
    }

    public void onRestart() {
        lifecycle("onRestart");
    }

    public void onDestroy() {
        lifecycle("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        lifecycle("onNewIntent");
    }

    public void onSaveInstanceState(Bundle outState) {
        lifecycle("onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        lifecycle("onConfigurationChanged");
    }
}
