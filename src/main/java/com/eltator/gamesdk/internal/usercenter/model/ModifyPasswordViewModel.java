/*
 * Handles the password-change screen with three requests: sending a verification code for a
 * username, checking a code, and changing the password from old to new. Each method raises the
 * fragment's loading indicator and clears it on reply. Success callbacks receive no response data,
 * while every failure goes to requestFail with code, message and requestId. Replies are delivered
 * only while the fragment is present and not destroyed, and no state is kept between calls.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.fragment.ModifyPasswordFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ModifyPasswordViewModel extends AbsViewModel<ModifyPasswordFragment> {

    public ModifyPasswordViewModel(ModifyPasswordFragment view) {
        super(view);
    }


    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


    /**
     * 修改密码
     *
     * @param username
     * @param oldPassword
     * @param newPassword
     */
    public void modifyPassword(String username, String oldPassword, String newPassword) {
        // The fragment must be present here, since view.get() is dereferenced before the request.
        // On success the BaseDataV2 is discarded, and only the fact of success reaches
        // modifyPasswordSuccess.
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().modifyPassword(username, oldPassword, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().modifyPasswordSuccess();
                }
            }
        });
    }

    public void sendCode(String username) {
        view.get().setLoadingIndicator(true);
        // Uses the fixed type "2" with no extra map, the same type verifyCode sends; the server's
        // dataBeanV2 is not passed on to sendCodeSuccess.
        BusinessRepository.provide().sendVerifyCode(username, "2", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().sendCodeSuccess();
                }
            }
        });
    }

    public void verifyCode( String code) {
        view.get().setLoadingIndicator(true);
        // Only the code and the type "2" are sent, with no username. Inside onDataNotAvailable,
        // the int parameter code hides this method's String code.
        BusinessRepository.provide().checkVerifyCode(code, "2", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(code, message, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 dataBeanV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().verifyCodeSuccess();
                }
            }
        });
    }


}
