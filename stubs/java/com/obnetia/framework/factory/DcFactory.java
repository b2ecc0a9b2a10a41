/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.factory;

import com.obnetia.framework.util.DcLogUtil;

public class DcFactory {

    /**
     * A new instance of the named class through its no-argument constructor; null on any failure.
     */
    public static Object newPlugin(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            DcLogUtil.e("DcFactory: fail to new Plugin: " + className);
            return null;
        }
    }
}
