/*
 * Holds the older phone-code login reply, including its own session id. It does not extend
 * BaseDataV2, so no error fields are read.
 */
package com.eltator.gamesdk.net.model;

/**
 * 旧接口（手机验证码登录）的登录返回。
 */
public class LoginReturn {
    private String sessionid;
    private String uname;
    private String pwd;
    private String uid;
    /**
     * reg is an int, as in the newer login reply.
     */
    private int reg;
    /**
     * The snake_case names match the older reply keys. The newer LoginInfoBean uses camelCase for
     * the same data.
     */
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public String getSessionid() {
        return sessionid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public int getReg() {
        return reg;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
