// Stand-in for the Alipay SDK wrapper's result callback (com.eltator.alipay), which can't be had here.
package com.eltator.alipay.callback;

/**
 * 支付宝支付结果回调：9000 成功，6001 取消，其余为失败（或结果未知）
 */
public interface AlipayResultCallBack {

    void paySuccess(int code, String payInfo, String payMsg);

    void payFail(int code, String payInfo, String payMsg);

    void payCancel(int code, String payInfo, String payMsg);
}
