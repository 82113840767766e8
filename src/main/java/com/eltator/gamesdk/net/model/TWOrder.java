/*
 * Holds the parsed order-creation response: Data gives the server order id and the vouchers usable
 * for that order. Each VoucherBean pairs its code and amount with a checked flag that the client
 * sets when the player picks that voucher.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下单返回：服务器生成的订单号和该订单可用的代金券；VoucherBean 随 TWPayParams 和 Bundle 传递，故可序列化。
 */
public class TWOrder extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderID;
        private List<VoucherBean> voucher;

        public String getOrderID() {
            return orderID;
        }

        public List<VoucherBean> getVoucher() {
            return voucher;
        }
    }

    public static class VoucherBean implements Serializable {
        /**
         * Code starts as an empty string, so a voucher whose code is never set reads as empty
         * rather than null.
         */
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
