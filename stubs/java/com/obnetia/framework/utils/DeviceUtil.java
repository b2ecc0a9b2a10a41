/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.utils;

import android.content.Context;

import com.obnetia.framework.util.DcHttpUtil;

public class DeviceUtil {

    /**
     * The network class code of DcHttpUtil.getNetType, as text.
     */
    public static String getNetWork(Context context) {
        return String.valueOf(DcHttpUtil.getNetType(context));
    }
}
