/*
 * A button that disables itself and shows the remaining seconds for a 60-second countdown, then
 * re-enables with retry text; calling startCountDown again restarts from 60.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：发送成功后倒计时 60 秒，期间不可点击
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL = 60 * 1000;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // Cancelling the old timer keeps two timers from writing the text and an earlier onFinish
        // from re-enabling the button too soon.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,400 ms left shows 60s rather than 59s and no tick ever shows
                // 0s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

}
