/*
 * Keeps at most one return button on screen. createFloat adds a TextView to the activity's decor
 * view at the left edge, vertically centred, and a tap removes it and sends the task to the
 * background. The single instance holds the view, so a second createFloat does nothing until
 * destroyLinkFloat clears it.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 从外部链接（deeplink os=1&type=1）进入游戏时，在左侧显示"返回"浮标，点击回到来源应用。
 */
public class TwDeeplinkFloat {
    private static final TwDeeplinkFloat instance = new TwDeeplinkFloat();
    private TextView mFloatView;

    public static TwDeeplinkFloat getInstance() {
        return instance;
    }

    public void createFloat(final Activity activity) {
        if (activity == null || activity.isFinishing() || mFloatView != null) {
            return;
        }
        mFloatView = new TextView(activity);
        mFloatView.setText("< 返回");
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setBackgroundColor(0x99000000);
        // Eight density-independent pixels: for example, 8 * 2.75 = 22 px at a density of 2.75.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mFloatView.setPadding(pad, pad, pad, pad);
        mFloatView.setOnClickListener(v -> {
            destroyLinkFloat();
            // The button is removed before the task moves back, so returning to the game shows no
            // button until createFloat runs again.
            activity.moveTaskToBack(true);
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, lp);
    }

    public void destroyLinkFloat() {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        // Cleared even when the view had no parent, which lets createFloat run again.
        mFloatView = null;
    }
}
