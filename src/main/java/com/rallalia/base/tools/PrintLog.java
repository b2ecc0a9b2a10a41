/*
 * Static wrappers over android.util.Log that print only while the public flag mEnabled is true;
 * the flag starts false, so nothing is logged until something sets it.
 */
package com.rallalia.base.tools;

import android.util.Log;

/**
 * Log output that can be switched off as a whole.
 */
public class PrintLog {
    public static boolean mEnabled = false;

    public static void d(String tag, String msg) {
        if (mEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (mEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (mEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
