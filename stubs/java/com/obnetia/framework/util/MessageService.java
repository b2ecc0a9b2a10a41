/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.util;

import android.app.Activity;

/**
 * The SDK's push-message connection; here it only notes that it was asked for.
 */
public class MessageService {
    public static void getConnet(Activity activity) {
        DcLogUtil.d("MessageService connect");
    }
}
