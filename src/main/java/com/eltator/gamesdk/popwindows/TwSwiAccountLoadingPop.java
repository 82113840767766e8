/*
 * Shows a full-width "logging in" banner at the top of the screen, with a switch-account button
 * and a short timeout. showPop starts a Timer that fires every 1000 ms. Each tick is passed to a
 * main-looper Handler, which lowers duration and, once it drops below zero, dismisses the banner
 * and calls timeOutLogin. Pressing the button instead stops the countdown, calls swiAccount and
 * dismisses. Every path that closes the banner goes through dismiss, which cancels the timer and
 * clears queued ticks.
 */
package com.eltator.gamesdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TwSwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {

    private final Activity        context;
    private final boolean         isShowing      = true;
    private       String          name           = "";
    private       TwSwiAccountCallBack twSwiAccountCallBack;
    private       TextView        eltator_tv_loading_text;
    private       Button          eltator_btn_swi_account;
    private       View            mFloatLayout;
    private       TimerTask       mTask;
    private       Timer           mTimer;
    /**
     * The countdown budget in milliseconds. startTimer sets it back to 2000 each time the banner
     * is shown.
     */
    private       long            duration       = 2000;
    /**
     * Ticks come from the Timer's background thread. They are handled on the main looper so the
     * popup is dismissed on the UI thread.
     */
    private final Handler         mHandler       = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);
            // The check is strictly below zero. Starting at 2000, the ticks at 0 ms, 1000 ms and
            // 2000 ms give 1000, 0 and then -1000, so the timeout fires on the third tick, about
            // two seconds after the banner shows.
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing()) {
                    dismiss();
                }
                if (twSwiAccountCallBack != null) {
                    twSwiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    public TwSwiAccountLoadingPop(final Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context,"layout", "eltator_pop_swiaccountloading"), null, false);

        // This name is read only once, here. showPop reads it again so that the text matches the
        // current account.
        name = TwUtils.getStringKeyForValue(context, "eltator_account");
        eltator_btn_swi_account = mFloatLayout.findViewById(TwUtils.addRInfo(context,"id", "eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);

        eltator_tv_loading_text = mFloatLayout.findViewById(TwUtils.addRInfo(context,"id", "eltator_tv_loading_text"));
        eltator_tv_loading_text.setText("亲爱的" + name+"，登录中");
        // The banner is not focusable and does not close on outside touches, so the screen below
        // keeps input focus and the banner stays up until it times out or the button is pressed.
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setContentView(mFloatLayout);
        setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Both fields are set to null after they are cancelled, so calling this again does nothing. A
     * cancelled Timer cannot schedule new tasks, so startTimer always makes a new one.
     */
    private void stopTimer() {
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("eltator", "stopTimer:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        stopTimer();
        if (twSwiAccountCallBack != null) {
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    /**
     * Whoever closes the banner also stops the countdown, so no timeout follows.
     */
    @Override
    public void dismiss() {
        stopTimer();
        // The timer thread may already have queued a tick before it was cancelled. Removing that
        // tick stops a late timeoutLogin call after the banner has closed.
        mHandler.removeMessages(1);
        super.dismiss();
    }

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    public void showPop() {
        // Returning early while the banner is showing stops a second timer from being started on
        // top of the first.
        if (isShowing()) {
            return;
        }
        eltator_tv_loading_text.setText("亲爱的" + TwUtils.getStringKeyForValue(context, "eltator_account") + "，登录中");
        showAtLocation(mFloatLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        startTimer();
    }

    public void startTimer() {
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // The delay of 0 means the first tick arrives at once, and later ticks come every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }
}
