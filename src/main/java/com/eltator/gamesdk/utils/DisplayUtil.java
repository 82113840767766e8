/*
 * Reads heightPixels from the current display metrics of the resources.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

public class DisplayUtil {
    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
