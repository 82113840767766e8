/*
 * Holds the list of stored accounts that this game may use, parsed from the data object of the
 * reply.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 账号过滤返回：本游戏可用的账号列表。
 */
public class AccountFilterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is null when the reply has no userList key.
         */
        private List<LoginInfo> userList;

        public List<LoginInfo> getUserList() {
            return userList;
        }
    }
}
