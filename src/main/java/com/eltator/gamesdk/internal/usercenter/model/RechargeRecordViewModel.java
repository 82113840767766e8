/*
 * Fetches recharge records for the recharge record fragment in one BusinessRepository request. The
 * user name, user id, app id and start and end times are passed through unchanged. The loading
 * indicator is raised first and cleared in both callbacks. On success the PayRecordBean goes to
 * onLoadRechargeRecordSuccess. Replies are dropped once the fragment is missing or destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
import com.eltator.gamesdk.net.model.PayRecordBean;

public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordFragment> {


    public RechargeRecordViewModel(RechargeRecordFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


    /**
     * 获取充值记录
     *
     * @param twUserName
     * @param twUserId
     * @param appID
     */
    public void loadRechargeRecord(String twUserName, String twUserId, String appID, String startTime, String endTime) {
        // The fragment must be present when this is called, since view.get() is dereferenced
        // before the request. The start and end time strings are forwarded as given, with no
        // parsing or range check here, so their format is whatever the repository accepts.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadRechargeRecord(twUserName, twUserId, appID,
                startTime, endTime, new Contract.GetRechargeRecordCallBack() {
                    @Override
                    public void onDataNotAvailable(int code, String info, String requestId) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            // Failure goes to a list-specific callback with code, info and requestId
                            // rather than a shared requestFail.
                            view.get().onLoadRechargeRecordFail(code, info, requestId);
                        }
                    }

                    @Override
                    public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().onLoadRechargeRecordSuccess(payRecordBean);
                        }
                    }
                });
    }

}
