/*
 * Holds three int switches for when to suggest binding a phone. It does not extend BaseDataV2, so
 * only the data object is read.
 */
package com.eltator.gamesdk.net.model;

/**
 * 绑定手机提示开关：登录后、首充前、首充后（1 = 提示）。
 */
public class BindPhoneSwitchBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The snake_case field names match the reply keys. An absent key leaves 0, which means no
         * prompt at that point.
         */
        private int after_login;
        private int before_recharge;
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        /**
         * The setters let the caller change a switch locally after parsing.
         */
        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
