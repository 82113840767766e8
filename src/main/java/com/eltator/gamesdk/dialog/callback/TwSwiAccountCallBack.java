package com.eltator.gamesdk.dialog.callback;

/**
 * 自动登录横幅的回调
 */
public interface TwSwiAccountCallBack {
    /**
     * 倒计时结束，用保存的账号登录
     */
    void timeOutLogin();

    /**
     * 点击了切换账号
     */
    void swiAccount();
}
