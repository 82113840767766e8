/*
 * Holds the account name and password that the server generated for a one-tap registration.
 */
package com.eltator.gamesdk.net.model;

/**
 * 随机账号：服务端生成的账号和密码。
 */
public class FastRegisterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
