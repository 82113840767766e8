/*
 * Holds int action codes for dismissing, going back, reopening the screen stack, and switching
 * between the login, registration, phone and password-reset screens.
 */
package com.eltator.gamesdk.internal.user;

public class Contract {

    /**
     * 关闭Fragment
     */
    public static final int TYPE_DISMISS = 1;
    /**
     * The codes 1 and 11 to 22 are each used only once, so comparing with == identifies exactly
     * one action.
     */
    public static final int TYPE_ACCOUNT = 12;/* 跳转到帐号登录 */

    public static final int TYPE_BACK = 19;/* 返回 */

    public static final int TYPE_CLEAR_STACK_TO_REOPEN = 21; /* 清空Fragment栈并重新Show */

    public static final int TYPE_WECHAT = 22; /* 微信登录 */
    public static final int TYPE_FAST_LOGIN = 14; /* 一键登录 */
    public static final int TYPE_PASSWORD_RESET = 18; /* 密码重置 */
    public static final int TYPE_PHONE = 11;/* 跳转到手机登录 */
    public static final int TYPE_PHONE_CODE = 15;/* 跳转到手机快捷登录验证码 */
    public static final int TYPE_REGISTER = 13;/* 跳转到快速注册 */
    public static final int TYPE_PASSWORD_RESET_ACCOUNT_VERIFY = 16; /* 跳转到账号验证 */
    public static final int TYPE_PASSWORD_RESET_PHONE_VERIFY = 17; /* 跳转到验证码校验 */
    public static final int TYPE_FORGET_PASSWORD_SERVICE = 20;/* 转入忘记密码客服服务 */

}
