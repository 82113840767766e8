/*
 * Connects PayDialog to PaymentRepository for two requests: creating a wap payment order and
 * querying whether an order has been paid. Each request first sets the dialog's loading indicator,
 * and its callback does nothing unless isActive holds, so a result arriving after the dialog is
 * gone or destroyed is dropped; otherwise it hides the indicator and passes the result to a
 * PayDialog method.
 */
package com.eltator.gamesdk.internal.pay.model;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.pay.dialog.PayDialog;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * 描述: 支付方式View Model
 */

public class PayDialogViewModel extends AbsViewModel<PayDialog> {

    public PayDialogViewModel(PayDialog target) {
        super(target);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * 查询订单支付状态
     *
     * @param orderNo
     * @param isShowLoading 是否显示进度条 主动查询 显示进度条,非主动查询 自动查询不显示进度条
     */
    public void queryOrderStatus(final String orderNo, final boolean isShowLoading) {
        // Unlike the callbacks, this call does not check isActive, so both request methods must be
        // called while the dialog is still present.
        view.get().setLoadingIndicator(isShowLoading);
        PaymentRepository.provide().query(orderNo, new Contract.QueryCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    // The indicator is hidden only when this call showed it; an automatic query
                    // with isShowLoading false leaves the dialog's indicator as it was.
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    view.get().queryOrderPayFail(code, msg, orderNo, requestId);
                }
            }

            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                if (isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // A reply counts as paid only when data is present and isSuccess is true;
                    // anything else goes to queryOrderPayFail with code -1, the message "尚未支付" and
                    // the reply's requestId.
                    if (bean.getData() != null && bean.getData().isSuccess()) {
                        view.get().queryOrderPaySuccess(bean);
                    } else {
                        view.get().queryOrderPayFail(-1, "尚未支付", orderNo, bean.getRequestId());
                    }
                }
            }
        });
    }

    /**
     * 请求订单信息
     *
     * @param uid
     * @param username
     * @param payWay
     * @param twPayParams
     */
    public void requestPay(String uid, final String username, final String payWay, final TWPayParams twPayParams) {
        view.get().setLoadingIndicator(true);
        PaymentRepository.provide().requestWapPayment(uid, username, payWay, twPayParams, new Contract.GetPayCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().payFailDeal(code, msg, requestId);
                }
            }

            @Override
            public void onPayInfoResult(RechargeWebJavaBean rechargeWebJavaBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    // payWay is handed back so the dialog can act on the order for the method that
                    // was requested.
                    view.get().requestPaySuccess(payWay, rechargeWebJavaBean);
                }
            }
        });
    }

}
