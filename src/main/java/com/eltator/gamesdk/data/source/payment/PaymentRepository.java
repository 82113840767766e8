/*
 * Payment requests on the v2 interface, all from one shared instance. Order creation and the
 * payment request both send the price and product name as separate fields. They also send the
 * whole TWPayParams as JSON under pay_params, so those values reach the server twice.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.JsonUtils;

/** 支付请求（v2 接口） */
public class PaymentRepository {
    private static final PaymentRepository INSTANCE = new PaymentRepository();

    public static PaymentRepository provide() {
        return INSTANCE;
    }

    /** 按游戏的购买参数创建订单（登录会话随公共参数送出），应答带订单号和可用代金券 */
    public void createOrder(TWPayParams params, Contract.CreateOrderCallback cb) {
        // The price is sent as the String.valueOf text of getPrice(), so its format follows that
        // getter's type.
        Remote.post("create_order", TWOrder.class, cb::onOrderCreated, cb, "price", String.valueOf(params.getPrice()),
                "product_name", params.getProductName(), "pay_params", JsonUtils.toJson(params));
    }

    /** 查询订单是否已支付（data.success） */
    public void query(String orderNo, Contract.QueryCallback cb) {
        Remote.post("order_query", QueryOrderResultBean.class, cb::onResultLoaded, cb, "order_id", orderNo);
    }

    /** 下单：payWay 为 wxQr/aliQr/wxWap/aliWap 等，应答带二维码、支付页或支付串 */
    public void requestWapPayment(String uid, String user, String payWay, TWPayParams params, Contract.GetPayCallBack cb) {
        // The order id is read from params, so params must already carry it when this is called.
        Remote.post("pay", RechargeWebJavaBean.class, cb::onPayInfoResult, cb, "uid", uid, "uname", user, "pay_way", payWay,
                "order_id", params.getOrderID(), "price", String.valueOf(params.getPrice()), "product_name", params.getProductName(),
                "pay_params", JsonUtils.toJson(params));
    }
}
