/*
 * Process-wide static fields; each new order overwrites the previous values.
 */
package com.eltator.gamesdk.internal.pay;

/**
 * 最近一次下单（支付弹窗打开时）的金额与订单号
 */
public class TwPayContract {

    public static int lastPayMoney;

    public static String lastPayOrderId;
}
