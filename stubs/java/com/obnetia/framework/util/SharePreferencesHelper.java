/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static final SharePreferencesHelper INSTANCE = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return INSTANCE;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, mode).getString(key, defValue);
    }
}
