/*
 * Looks up an application-level manifest meta-data entry by key and returns it as text.
 */
package com.rallalia.base.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallalia.base.common.Constants;

public class MetaDataUtils {

    /**
     * The application meta-data value as a String (numbers included), null when absent.
     */
    public static String getMetaDataInApp(String key) {
        Context context = CommonTools.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get keeps the stored type, so through String.valueOf an integer 5 becomes "5"
            // and a boolean becomes "true". A missing bundle or key gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.e(Constants.LOG_TAG, "getMetaDataInApp:" + e.getMessage());
            return null;
        }
    }
}
