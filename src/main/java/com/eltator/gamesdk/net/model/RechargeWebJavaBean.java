/*
 * Carries what a new order returns for payment. Any of the three Strings may be null, depending on
 * what the server filled in.
 */
package com.eltator.gamesdk.net.model;

/**
 * 下单返回：扫码支付的二维码、H5 支付地址或支付宝 SDK 的订单串。
 */
public class RechargeWebJavaBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String qrCode;
        private String payUrl;
        private String appInfo;

        public String getQrCode() {
            return qrCode;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getAppInfo() {
            return appInfo;
        }
    }
}
