/*
 * Reads this app's package name and its version code from the package manager.
 */
package com.rallalia.base.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rallalia.base.common.Constants;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.e(Constants.LOG_TAG, "getVersionCode:" + e.getMessage());
            // 0 means the lookup failed; the error is logged only while PrintLog is enabled.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
