/*
 * Loads the VIP rights data for VipMemberFragment through BusinessRepository. It turns the
 * fragment's loading indicator on before the request and off again in whichever callback arrives.
 * Results are delivered only while isActive holds.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.VipMemberFragment;
import com.eltator.gamesdk.net.model.VipRightsBean;

public class VipMemberViewModel extends AbsViewModel<VipMemberFragment> {

    public VipMemberViewModel(VipMemberFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Also rejects a fragment that reports isDestroyed, so a late callback does not touch a
        // torn-down fragment.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipRights() {
        // This call has no isActive check, so loadVipRights needs a live view when invoked; a null
        // view.get() here would throw NullPointerException.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipRights(new Contract.GetVipRightsCallBack() {
            @Override
            public void onVipRights(VipRightsBean vipRightsBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadVipRightsSuccess(vipRightsBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, msg, requestId);
                }
            }
        });
    }
}
