/*
 * Plain holder for a login name and password. The no-argument constructor and setters let it be
 * filled field by field, and both fields stay null until set.
 */
package com.eltator.gamesdk.model.vo;

/**
 * 一次账号登录用的账号和密码。
 */
public class Access {
    private String userName;
    private String password;

    public Access() {
    }

    public Access(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
