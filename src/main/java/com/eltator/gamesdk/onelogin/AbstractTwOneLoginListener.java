/*
 * Base class for one-click login callbacks. Every hook is an empty default, so a subclass
 * overrides only what it needs; the one default with behaviour is the token-request failure, which
 * logs the code and message.
 */
package com.eltator.gamesdk.onelogin;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * 一键登录回调；子类只覆盖关心的方法
 */
public abstract class AbstractTwOneLoginListener {

    /**
     * 预取号成功
     *
     * @param operatorType     运营商
     * @param requestTokenAuto 是否需要直接拉起授权页
     */
    public void onPreGetTokenSuccess(String operatorType, boolean requestTokenAuto) {
    }

    public void onPreGetTokenFail(int code, String msg) {
    }

    public void onRequestTokenSuccess(String operatorType, String requestToken, String accessToken) {
    }

    public void onRequestTokenFail(int code, String msg) {
        LogUtil.e("一键登录取号失败 " + code + " " + msg);
    }

    /**
     * 授权页上的操作：1 账号登录 2 注册 3 手机登录 4 返回 5 关闭 7 微信登录
     */
    public void onOperationEvent(int event) {
    }

    public void onAuthActivityCreate() {
    }
}
