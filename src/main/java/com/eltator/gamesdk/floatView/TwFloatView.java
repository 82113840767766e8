/*
 * Keeps one floating ball, added straight to the activity's decor view and moved by DragListener.
 * Its visibility comes from two separate flags, mDismissed (personal center open) and mTurnHidden
 * (flip sensor). The ball shows only when both are false, and updateVisibility must run after
 * either one changes. showFloatView first tears down any earlier ball and sensor through
 * onDestroyFloatView, which also resets both flags, so repeated calls never stack balls. A tap
 * opens TwHomeMenuDialogFragment on the given activity.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.internal.usercenter.dialog.TwHomeMenuDialogFragment;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 悬浮球：登录成功后浮在游戏界面上，可拖动，松手后贴到较近的左右边；点一下打开个人中心（TwHomeMenuDialogFragment）。
 * 个人中心打开时隐藏（ondismiss），关闭后恢复（resumePop）；开启翻转隐藏后，手机每翻下一次隐藏或恢复一次。
 * 切换账号、重新登录或登出时销毁。
 */
public class TwFloatView {
    /**
     * Created lazily under the class lock. Through mFloatView it holds the ball view, and with it
     * the view's activity, until onDestroyFloatView.
     */
    private static TwFloatView instance;
    private View mFloatView;
    /** 个人中心打开时隐藏 */
    private boolean mDismissed;
    /** 翻转手机隐藏 */
    private boolean mTurnHidden;

    public static synchronized TwFloatView getInstance() {
        if (instance == null) {
            instance = new TwFloatView();
        }
        return instance;
    }

    public void showFloatView(final Activity activity) {
        onDestroyFloatView();
        TextView ball = new TextView(activity);
        ball.setText("我的");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackgroundResource(TwUtils.addRInfo(activity, "drawable", "eltator_bg_float"));
        // 48dp in pixels; for example, density 3 gives a 144-pixel square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        // Starts at the left edge, a quarter of the screen height down (600 on a 2400-pixel-tall
        // screen).
        lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 4;
        // The platform touch slop lets small finger jitter still count as a tap.
        ball.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        ball.setOnClickListener(v -> new TwHomeMenuDialogFragment().show(activity.getFragmentManager(), "HomeMenuDialogFragment"));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, lp);
        mFloatView = ball;
        // Reads the saved flip-hide setting, off by default. This must follow the mFloatView
        // assignment, because initSensor returns early while it is null.
        initSensor((boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));
    }

    /** 开启翻转隐藏（open为false时不动） */
    public void initSensor(boolean open) {
        if (!open || mFloatView == null) {
            return;
        }
        TurnHideSensorUtils.getInstance().registerSensor(mFloatView.getContext(), () -> {
            // Each sensor callback flips the flag, so the first flip hides and the next shows,
            // regardless of mDismissed.
            mTurnHidden = !mTurnHidden;
            updateVisibility();
        });
    }

    public void ondismiss() {
        mDismissed = true;
        updateVisibility();
    }

    public void resumePop() {
        mDismissed = false;
        updateVisibility();
    }

    private void updateVisibility() {
        if (mFloatView != null) {
            // Either flag hides the ball. For example, closing the personal center while the phone
            // is flipped keeps it hidden.
            mFloatView.setVisibility(mDismissed || mTurnHidden ? View.GONE : View.VISIBLE);
        }
    }

    public void onDestroyFloatView() {
        // Removes the view only while it is still attached. The fields and the sensor are reset
        // even when there was no ball.
        if (mFloatView != null && mFloatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
        mDismissed = false;
        mTurnHidden = false;
        TurnHideSensorUtils.getInstance().unRegisterSensor();
    }

    /** 拖动超过touchSlop才算拖，否则松手算点击 */
    private static class DragListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownX, mDownY, mStartX, mStartY;
        private boolean mDragging;

        DragListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Moves are clamped to this parent, the decor view the ball was added to.
            View parent = (View) v.getParent();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    // Later positions are the start position plus the raw finger offset, so the
                    // ball follows the finger without drift.
                    mStartX = v.getX();
                    mStartY = v.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Once past the slop, the gesture stays a drag even if the finger returns.
                    // With slop 24, a move of (15, 20) has length 25 and starts dragging.
                    if (mDragging || Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                        v.setX(Math.max(0, Math.min(mStartX + dx, parent.getWidth() - v.getWidth())));
                        v.setY(Math.max(0, Math.min(mStartY + dy, parent.getHeight() - v.getHeight())));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        // Snaps to the nearer side by comparing the ball's centre with the
                        // parent's centre. With parent width 1080 and a 144 ball at x 400, the
                        // centre 472 is below 540, so x becomes 0; otherwise x would be 936.
                        v.setX(v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - v.getWidth());
                    } else {
                        // A release without a drag becomes a click and fires the listener set in
                        // showFloatView. Consuming ACTION_DOWN is what lets this listener receive
                        // the rest of the gesture.
                        v.performClick();
                    }
                    return true;
                default:
                    // Other actions, such as cancel, are not consumed and leave the ball where it
                    // is.
                    return false;
            }
        }
    }
}
