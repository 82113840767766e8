package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 订单；VoucherBean 是订单可用的代金券（随 TWPayParams 和 Bundle 传递，故可序列化）。
 */
public class TWOrder {

    public static class VoucherBean implements Serializable {
        private String code = "";
        private float money;
        private boolean checked;

        public String getCode() {
            return code;
        }

        public float getMoney() {
            return money;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
