/*
 * A plain row for the local order table: orderId is the primary key, and payParams is the JSON
 * text saved alongside it.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * 本地保存的订单：订单号 + 支付参数（TWPayParams 的 JSON，含 paymentChannel）
 */
public class Order {

    private String orderId;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
