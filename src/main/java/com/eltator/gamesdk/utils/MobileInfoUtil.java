/*
 * Reports whether the activity's window has a display cutout, answering false below API 28 or
 * while the decor view has no root insets yet.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class MobileInfoUtil {
    /** 是否刘海屏（有 DisplayCutout） */
    public static boolean isBangScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
