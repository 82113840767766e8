/*
 * Holds the parsed register response; its nested Data carries the new account's user name and uid,
 * which are read back through plain getters.
 */
package com.eltator.gamesdk.net.model;

/**
 * 注册返回：新账号名和 uid（会话 id 在 sessionId 中）。
 */
public class RegisterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String uid;

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }
    }
}
