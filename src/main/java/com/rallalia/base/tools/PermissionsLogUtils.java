package com.rallalia.base.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionsLogUtils {

    /**
     * Opens this app's details screen in the system settings, where permissions are granted.
     */
    public static void toPermissionSetting(Activity activity) {
        // The "package" URI names this app, so the settings screen opens on its own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
