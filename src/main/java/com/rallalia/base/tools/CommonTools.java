package com.rallalia.base.tools;

import android.content.Context;
import android.os.Handler;

import com.rallalia.base.MyApplication;

/**
 * Shared access to the application context, the main-thread handler and app resources.
 */
public class CommonTools {

    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static Handler getHandler() {
        return MyApplication.getHandler();
    }

    public static int getMainThreadId() {
        return MyApplication.getMainThreadId();
    }

    /**
     * Runs the task now when called on the main thread, else posts it to the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task finishes before this returns; elsewhere it runs later.
        if (Thread.currentThread() == MyApplication.getMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    /**
     * The id resource of the given name in this app, 0 when there is none.
     */
    public static int getId(String name) {
        // getIdentifier returns 0 for an unknown name.
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /**
     * The text escaped for a single-quoted JavaScript string: backslashes first, then quotes.
     */
    public static String escapeJsString(String text) {
        // Backslashes must go first, or the one added before each quote would be doubled too, e.g.
        // a'b\ gives a\'b\\.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
