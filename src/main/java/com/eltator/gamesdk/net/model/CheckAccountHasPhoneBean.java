/*
 * Carries the phone number bound to the current account, taken from the reply's data object.
 */
package com.eltator.gamesdk.net.model;

/**
 * 查询账号绑定的手机号（未绑定时为空）。
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This can be null or empty when no phone is bound.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
