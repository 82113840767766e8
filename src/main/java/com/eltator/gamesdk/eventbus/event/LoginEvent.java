/*
 * An immutable event that asks the login screen to switch views. code picks the target, and msg
 * carries plain text or a JSON payload.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 登录界面切换事件，code见LoginDialog.changeView（1关闭、11手机登录、12账号登录……）。
 */
public class LoginEvent {
    private final String msg;
    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
