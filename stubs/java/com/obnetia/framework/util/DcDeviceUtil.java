/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class DcDeviceUtil {

    /**
     * Apps cannot read the IMEI on current Android; the SDK sends it empty.
     */
    public static String getImei() {
        return "";
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The Android id, or a hash of the build fingerprint when the system gives none.
     */
    public static String getOneDeviceId() {
        String id = Settings.Secure.getString(PlatformConfig.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? Integer.toHexString(Build.FINGERPRINT.hashCode()) : id;
    }

    /**
     * The hardware address is hidden from apps; the SDK sends it empty.
     */
    public static String getMac(Context context) {
        return "";
    }

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Context context = PlatformConfig.getInstance().getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return packageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
