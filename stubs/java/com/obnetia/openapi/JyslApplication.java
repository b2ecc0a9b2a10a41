/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.openapi;

import android.app.Application;

import com.obnetia.framework.util.PlatformConfig;

public class JyslApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PlatformConfig.getInstance().init(this);
    }
}
