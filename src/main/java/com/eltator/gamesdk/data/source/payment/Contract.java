/*
 * Callback types for PaymentRepository. Each extends Remote.Fail, so one object takes both the
 * typed success reply and any failure.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;

public interface Contract {
    interface QueryCallback extends Remote.Fail {
        void onResultLoaded(QueryOrderResultBean bean);
    }

    interface CreateOrderCallback extends Remote.Fail {
        void onOrderCreated(TWOrder order);
    }

    interface GetPayCallBack extends Remote.Fail {
        void onPayInfoResult(RechargeWebJavaBean bean);
    }
}
