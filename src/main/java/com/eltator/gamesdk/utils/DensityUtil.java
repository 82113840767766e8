/*
 * Masks screenLayout down to its size bucket and compares the buckets in order, so large and
 * xlarge count as a pad while small and normal do not.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DensityUtil {
    /** 平板：屏幕尺寸为large及以上 */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
