/*
 * Shows a short toast from any thread: directly on the main thread, otherwise by posting to a
 * main-looper Handler created once at class load. A null context or empty text is ignored, and the
 * application context is used so the toast does not hold an Activity.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** 任何线程都可调用，在主线程弹出 */
    public static void toastShow(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
