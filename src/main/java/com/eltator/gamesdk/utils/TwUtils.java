/*
 * Looks up resource ids by name in the app's package, falling back to a context stored by
 * setContext, and wraps SPUtils for string and boolean values in its preferences file. It also
 * checks and masks mobile numbers.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 资源按名字查找，以及账号相关的SharedPreferences字符串。
 */
public class TwUtils {
    private static Context sContext;

    /** TwAPI在showAgreement/initSDK时设置，供addRInfo(type, name)使用 */
    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * 按名字取资源id，例如 addRInfo(ctx, "layout", "eltator_dialog_agreement")；不存在时为0。
     */
    public static int addRInfo(Context context, String type, String name) {
        if (context == null) {
            // Without a stored context either, the next line throws NullPointerException, so
            // setContext has to run before any call with a null context.
            context = sContext;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int addRInfo(String type, String name) {
        return addRInfo(sContext, type, name);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // Null is written as an empty string, matching the empty default used by
        // getStringKeyForValue.
        SPUtils.put(context, key, value == null ? "" : value);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.put(context, key, value);
    }

    /** 11位、1开头的大陆手机号 */
    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && Pattern.matches("^1[3-9]\\d{9}$", number);
    }

    /** 13812345678 -> 138****5678 */
    public static String hideNumberForPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so any string of 11 or
        // more characters is masked, not only valid numbers; 13812345678 gives 138, then ****,
        // then 5678.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
