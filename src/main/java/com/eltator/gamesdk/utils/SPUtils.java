/*
 * Typed key-value storage over one private SharedPreferences file, where the Java type of the
 * value given to put, or of the default given to get, picks which typed setter or getter is used.
 * A value has to be read back with a default of the same type it was stored with; a mismatch
 * raises ClassCastException, which is caught and yields the default. The constants name keys that
 * other code reads and writes here.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences读写，值的类型跟随默认值或写入值（String/Integer/Boolean/Long/Float）。
 * TwUtils的setSharePreferences/getStringKeyForValue用同一个文件。
 */
public class SPUtils {
    public static final String FILE_NAME = "eltator_sdk_data";
    /** 上次拒绝权限的时间（long） */
    public static final String PERMISSION_INTERVAL_TIME = "permission_interval_time";
    /** 存储权限状态（int，-100可申请，-1已拒绝） */
    public static final String PERMISSION_STORAGE_STATE = "permission_storage_state";
    /** 设备信息权限状态（int，-100可申请，-1已拒绝） */
    public static final String PERMISSION_DEVICE_STATE = "permission_device_state";
    /** 是否打开了摇一摇隐藏悬浮球 */
    public static final String SUPPORTSENSOR = "support_sensor";

    /**
     * Always goes through the application context, so the same preferences file is reached
     * whatever context is passed.
     */
    static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Anything that is not an Integer, Boolean, Float or Long is stored as its toString
            // text, and null is stored as an empty string, so a later get with a String default
            // returns "" rather than that default.
            editor.putString(key, object == null ? "" : object.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a put already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (context == null || key == null) {
            return defaultObject;
        }
        SharedPreferences sp = getSp(context);
        try {
            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // Defaults of any other type, null included, fall through to the string getter; for
            // example get(ctx, key, 0) on a key stored as a String throws inside getInt and
            // returns 0.
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        } catch (ClassCastException e) {
            // 同一个key存过别的类型
            return defaultObject;
        }
    }
}
