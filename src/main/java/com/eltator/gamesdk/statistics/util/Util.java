/*
 * Caches a device identifier in a static field: the first getDeviceParams call resolves it, and
 * later calls return the cache until setUUID clears it.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class Util {
    private static String uuid = "";

    /** 置设备号缓存；传 "" 让下次 getDeviceParams 重新取（如电话权限刚被允许） */
    public static void setUUID(String id) {
        uuid = id == null ? "" : id;
    }

    /** 设备号：ANDROID_ID，取不到时用一个存在本地的随机 UUID */
    public static String getDeviceParams(Context context) {
        // A null context returns the cached value, which is the empty string if nothing has been
        // resolved yet.
        if (!TextUtils.isEmpty(uuid) || context == null) return uuid;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The random fallback is persisted, so the same id survives process restarts until the
            // app's data is cleared.
            SharedPreferences sp = context.getSharedPreferences("eltator_device", Context.MODE_PRIVATE);
            id = sp.getString("uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("uuid", id).apply();
            }
        }
        uuid = id;
        return uuid;
    }
}
