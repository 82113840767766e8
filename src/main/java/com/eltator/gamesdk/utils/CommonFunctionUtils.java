/*
 * Reads channel ids from the app's manifest meta-data and checks whether a package is installed.
 * meta converts any value to a string, so a numeric meta-data entry 1001 comes back as "1001"; a
 * missing bundle, a missing key or a failed lookup gives "0".
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonFunctionUtils {
    /** 渠道代理 id：meta-data ELTATOR_AGENT_ID，没有时 "0" */
    public static String getAgentId(Context context) {
        return meta(context, "ELTATOR_AGENT_ID");
    }

    /** 渠道站点 id：meta-data ELTATOR_SITE_ID，没有时 "0" */
    public static String getSiteId(Context context) {
        return meta(context, "ELTATOR_SITE_ID");
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws for a package that is not found, and that case is mapped to
            // false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String meta(Context context, String key) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object v = b == null ? null : b.get(key);
            return v == null ? "0" : String.valueOf(v);
        } catch (Exception e) {
            return "0";
        }
    }
}
