/*
 * Starts an Alipay payment through TwMobileSecurePayer and turns each outcome into a
 * PayResultEvent on EventBus, with failures and cancels also sent to LogReportUtils. Starting a
 * payment is serialized by one static lock, and every outcome path, the catch block included, ends
 * by calling IsFastClickUtils.setFastClickTrue with the "AliPayTag" key.
 */
package com.eltator.gamesdk.internal.pay;

import android.app.Activity;
import android.content.Context;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.alipay.callback.AlipayResultCallBack;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import de.greenrobot.event.EventBus;

/**
 * @Description:处理所有支付的实体类
 */
public class TwControlAllPay {

    private static final String TAG = "TwControlAllPay";
    private final Context mContext;
    /**
     * Static, so one lock is shared by all TwControlAllPay objects; two threads calling alipay at
     * once build and start their payers one after the other.
     */
    private static final Object PAY_LOCK = new Object();
    private  String alipayId=null;

    public TwControlAllPay(Context context) {
        this.mContext = context;
    }

    /**
     * 发起支付宝支付并处理结果回调
     *
     * @param mAlipayId
     */
    public void alipay(String mAlipayId) {
        // The lock covers creating the payer and the pay call; any callback that runs after pay
        // has returned runs outside it.
        synchronized (PAY_LOCK) {
            try {
                // ======================================================================================
                // 使用callback的回调方式
                TwMobileSecurePayer msp = new TwMobileSecurePayer();
                // mContext must be an Activity. Otherwise the cast throws, and the catch below
                // reports a failed payment as payFail does.
                msp.pay(mAlipayId, (Activity) mContext,

                        new AlipayResultCallBack() {
                            /**
                             * 支付成功
                             *
                             * @param code
                             * @param payInfo
                             * @param payMsg
                             */
                            @Override
                            public void paySuccess(int code, String payInfo, String payMsg) {
                                // Each outcome goes to EventBus: 10 for success, 11 for fail, 33 for
                                // cancel. PayDialog reports 10 to the game, and after 11 it asks the
                                // server and reports the answer; only the cancel is reported here.
                                EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
                                // The success path sends nothing to LogReportUtils; only fail and
                                // cancel build a report.
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }

                            /**
                             * 支付失败
                             *
                             * @param code
                             * @param payInfo
                             * @param payMsg
                             */
                            @Override
                            public void payFail(int code, String payInfo, String payMsg) {
                                EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                                // The report text has the form "payInfo:<payInfo>", a newline,
                                // then "payMsg:<payMsg>"; for payInfo "a" and payMsg "b" the two
                                // lines are "payInfo:a" and "payMsg:b".
                                StringBuilder info = new StringBuilder();
                                info.append("payInfo:");
                                info.append(payInfo);
                                info.append("\n");
                                info.append("payMsg:");
                                info.append(payMsg);
                                // Failures are reported with type 5 and cancels with type 4, both
                                // with 0 as the second argument and two empty trailing strings.
                                LogReportUtils.getDefault().onLoginErrorReport(5, 0, info.toString(), "", "");
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }


                            /**
                             * 支付取消
                             *
                             * @param code
                             * @param payInfo
                             * @param payMsg
                             */
                            @Override
                            public void payCancel(int code, String payInfo, String payMsg){

                                // The plugin listener hears of the cancel before the bus event
                                // with the same code and message is posted.
                                SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                                EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));

                                StringBuilder info = new StringBuilder();
                                info.append("payInfo:");
                                info.append(payInfo);
                                info.append("\n");
                                info.append("payMsg:");
                                info.append(payMsg);
                                LogReportUtils.getDefault().onLoginErrorReport(4, 0, info.toString(), "", "");
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }



                        }

                );

            } catch (Exception e) {
                // An exception thrown while creating the payer or calling pay lands here; unlike
                // payFail, this path posts the failure event without a log report.
                e.printStackTrace();
                EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                IsFastClickUtils.setFastClickTrue("AliPayTag");
            }
        }

    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }
}
