/*
 * Keeps at most one loading Dialog for the whole process in static fields, together with the
 * context that created it. Public calls may come from any thread and are run on the main looper,
 * where show creates or reuses the dialog and updates its message, and cancel dismisses it and
 * clears both fields.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 全局唯一的加载框（布局eltator_dialog_loading）。任何线程都可调用，在主线程显示/关闭。
 */
public class TwLoadingDialog {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Dialog mLoadingDialog;
    /**
     * Owner of the current dialog; a show for another context discards the old dialog instead of
     * reusing it on the wrong window.
     */
    private static Context sOwner;

    public static void showDialogForLoading(Context context) {
        showDialogForLoading(context, "加载中...", true);
    }

    public static void showDialogForLoading(final Context context, final String msg, final boolean cancelable) {
        runOnMain(() -> show(context, msg, cancelable));
    }

    public static void cancelDialogForLoading() {
        runOnMain(TwLoadingDialog::cancel);
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the call runs inline; from other threads it is posted, and posts to
        // one Handler run in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    private static void show(Context context, String msg, boolean cancelable) {
        // A dialog needs an Activity window, so non-Activity contexts and finishing or destroyed
        // activities are silently ignored.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        if (mLoadingDialog != null && sOwner != context) {
            cancel();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(context);
            sOwner = context;
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout and, below, the message view are resolved by name through TwUtils, so
            // they have to exist in the app's resources.
            mLoadingDialog.setContentView(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"));
            if (mLoadingDialog.getWindow() != null) {
                mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        TextView tv = mLoadingDialog.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_loading_msg"));
        if (tv != null) {
            tv.setText(msg);
            // A null or empty message hides the text view.
            tv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
        // cancelable is reapplied on every call, so a reused dialog takes the latest setting,
        // while touches outside never close it.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private static void cancel() {
        if (mLoadingDialog == null) {
            return;
        }
        try {
            mLoadingDialog.dismiss();
        } catch (Exception e) {
            // 所属Activity已销毁
        }
        // Clearing the references even when dismiss threw means the next show builds a fresh
        // dialog.
        mLoadingDialog = null;
        sOwner = null;
    }
}
