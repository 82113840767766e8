/*
 * Relays the two network requests of the phone verification screen to BusinessRepository and
 * routes each callback back to VerifyPhoneView. The two requests are sending an SMS code and
 * checking an entered code. Both pass null as the third repository argument and share one failure
 * path, requestFail. Every callback first checks isActive, so results that arrive after the view
 * is gone are dropped.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class VerifyPhoneViewModel extends AbsViewModel<VerifyPhoneView> {

    public VerifyPhoneViewModel(VerifyPhoneView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Only checks that the view reference is still set; unlike VipMemberViewModel it does not
        // ask whether the view is destroyed.
        return view.get() != null;
    }

    /**
     * Only the user name and the type are passed; no phone number goes into this request.
     */
    public void sendSMS(String uname, String type) {
        BusinessRepository.provide().sendVerifyCode(uname, type, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().sendCodeSuccess(baseDataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(code, msg, requestId);
                }
            }
        });
    }

    public void verifyCode(String code, String type) {
        BusinessRepository.provide().checkVerifyCode(code, type, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    // The response body is not forwarded, because verifyCodeSuccess takes no data.
                    view.get().verifyCodeSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(code, msg, requestId);
                }
            }
        });
    }
}
