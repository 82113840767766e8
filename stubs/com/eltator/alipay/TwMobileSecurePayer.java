// Stand-in for the Alipay SDK wrapper (com.eltator.alipay, over com.alipay.sdk.app.PayTask), which can't be had here.
// No payment is made: every call answers "failed" (4000), i.e. unpaid, unless a test's own call to setPaid(true) has
// set it to answer "paid" (9000).
package com.eltator.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.alipay.callback.AlipayResultCallBack;

public class TwMobileSecurePayer {

    public static final int RESULT_SUCCESS = 9000;
    public static final int RESULT_FAIL = 4000;
    private static volatile boolean paid;

    /** Only for tests: make the next payments answer paid (true) or unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * 发起支付：支付宝调用在子线程进行，结果回到主线程
     */
    public void pay(final String orderInfo, final Activity activity, final AlipayResultCallBack callBack) {
        final boolean isPaid = paid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = isPaid ? RESULT_SUCCESS : RESULT_FAIL;
                final String payInfo = "resultStatus={" + status + "};memo={};result={}";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (isPaid) {
                            callBack.paySuccess(status, payInfo, "支付成功");
                        } else {
                            callBack.payFail(status, payInfo, "订单支付失败");
                        }
                    }
                });
            }
        }, "TwMobileSecurePayer").start();
    }
}
