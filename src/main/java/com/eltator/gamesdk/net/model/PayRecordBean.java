/*
 * Holds the recharge history as a list of orders.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 充值记录列表。
 */
public class PayRecordBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String orderId;
        private String productName;
        /**
         * money and payTime are Strings, shown as the server formats them, with no parsing here.
         */
        private String money;
        private String payTime;

        public String getOrderId() {
            return orderId;
        }

        public String getProductName() {
            return productName;
        }

        public String getMoney() {
            return money;
        }

        public String getPayTime() {
            return payTime;
        }
    }
}
