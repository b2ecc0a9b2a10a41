/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress spinner while an SDK request runs; safe to call from any thread.
 */
public class ProgressBarUtil {
    private static ProgressDialog dialog;

    public static void showProgressBar(final Activity activity) {
        activity.runOnUiThread(() -> {
            if (dialog == null && !activity.isFinishing()) {
                dialog = ProgressDialog.show(activity, null, "请稍候...", true, false);
            }
        });
    }

    public static void hideProgressBar(Activity activity) {
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }
}
