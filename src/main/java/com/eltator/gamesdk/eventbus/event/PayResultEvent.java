/*
 * An immutable event that holds a payment result code (10, 11 or 33) and its message.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 支付结果：10成功、11失败、33取消。
 */
public class PayResultEvent {
    private final int payCode;
    private final String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
