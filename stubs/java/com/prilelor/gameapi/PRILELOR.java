/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.prilelor.gameapi;

import android.app.Activity;

import com.obnetia.framework.util.ToastUtil;
import com.obnetia.openapi.JyslSDK;

public class PRILELOR {
    private static final PRILELOR INSTANCE = new PRILELOR();

    public static PRILELOR getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the player that the account is limited (play time or payment) when asked to show.
     */
    public void showAccountLimitsTips(boolean isShow) {
        final Activity activity = JyslSDK.getInstance().getActivity();
        if (isShow && activity != null) {
            activity.runOnUiThread(() -> ToastUtil.showToast(activity, "账号已受限，请注意游戏时间"));
        }
    }
}
