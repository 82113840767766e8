// Stand-in for the Alipay SDK wrapper (com.eltator.alipay, over com.alipay.sdk.app.PayTask), which can't be had here.
// No payment is ever made: every call answers "cancelled" (6001), i.e. unpaid.
package com.eltator.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.alipay.callback.AlipayResultCallBack;

public class TwMobileSecurePayer {

    public static final int RESULT_CANCEL = 6001;

    /**
     * 发起支付：支付宝调用在子线程进行，结果回到主线程
     */
    public void pay(final String orderInfo, final Activity activity, final AlipayResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String payInfo = "resultStatus={" + RESULT_CANCEL + "};memo={用户中途取消};result={}";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.payCancel(RESULT_CANCEL, payInfo, "用户中途取消");
                        }
                    }
                });
            }
        }, "TwMobileSecurePayer").start();
    }
}
