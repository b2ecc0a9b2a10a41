package com.rallalia.base.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obnetia.framework.util.DcHttpUtil;
import com.rallalia.base.common.Constants;

public class NetTool {
    /**
     * Indexed by the getNetType code 0 to 5; codes 0 and 5 give "", and any other code throws.
     */
    private static final String[] TYPE_NAMES = {"", "WIFI", "2G", "3G", "4G", ""};

    /**
     * Same as isNetworkAvailable.
     */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network the answer is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * WIFI, 2G, 3G or 4G, from the classes of DcHttpUtil.getNetType; empty for no or another
     * network.
     */
    public static String getNetWorkTypeName(Context context) {
        return TYPE_NAMES[DcHttpUtil.getNetType(context)];
    }

    public static void openWirelessSettings(Activity activity) {
        // Started from the activity itself, so no new-task flag is needed.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * The device id when READ_PHONE_STATE is granted and the system gives one, else "".
     */
    public static String getPhoneIMEI(Context context) {
        // checkSelfPermission needs API 23 or later.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // The catch also covers a SecurityException the system may throw even when the
            // permission is granted.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            PrintLog.e(Constants.LOG_TAG, "getPhoneIMEI:" + e.getMessage());
            return "";
        }
    }
}
