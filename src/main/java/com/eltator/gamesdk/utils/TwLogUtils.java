/*
 * Writes info and warning messages under one log tag; String.valueOf turns a null message into the
 * text null.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class TwLogUtils {
    private static final String TAG = "TwSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
