package com.eltator.gamesdk.floatView;

import android.view.View;
import android.view.ViewGroup;

/**
 * 悬浮球。登录前后只用到销毁：切换账号或重新登录时移除旧的悬浮球
 */
public class TwFloatView {
    private static TwFloatView instance;
    private View mFloatView;

    public static synchronized TwFloatView getInstance() {
        if (instance == null) {
            instance = new TwFloatView();
        }
        return instance;
    }

    public void onDestroyFloatView() {
        if (mFloatView != null && mFloatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }
}
