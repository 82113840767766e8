/*
 * Reads one boolean from the application's manifest meta-data, returning false when the bundle is
 * absent, the key is missing or the package lookup throws.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {
    /** 读 application 的 meta-data 布尔值，没有时为 false */
    public static boolean getBooleanFromMateData(Context context, String key) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return b != null && b.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
