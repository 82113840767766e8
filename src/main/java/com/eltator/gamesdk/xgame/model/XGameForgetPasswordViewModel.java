/*
 * Runs the password-recovery requests for a forget-password dialog through the shared
 * AccessRepository: checking whether an account has a phone, sending a reset code, verifying that
 * code and setting a new password. Every callback first calls isActive and drops the result once
 * the dialog is gone, so a late network reply never reaches a destroyed view. All four requests
 * share one failure path, requestFail, which receives the error code, message and request id
 * unchanged. Each success goes to its own dialog method.
 */
package com.eltator.gamesdk.xgame.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.xgame.XGameForgetPasswordDialog;

public class XGameForgetPasswordViewModel extends AbsViewModel<XGameForgetPasswordDialog> {
    public XGameForgetPasswordViewModel(XGameForgetPasswordDialog dialog) {
        super(dialog);
    }

    /**
     * Sends the entered code with the caller's sessionId. On success the dialog receives the raw
     * BaseDataV2, and no error code inside it is checked here.
     */
    public void VerifyCode(String verifyCode, String sessionId) {
        AccessRepository.provide().resetVerifyCode(verifyCode, sessionId, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if (isActive()) {
                    view.get().verifyCodeSuccess(dataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    /**
     * On success the dialog gets the whole CheckAccountHasPhoneBean and decides from its content
     * what comes next. A transport failure goes to the same requestFail used by the other calls.
     */
    public void checkAccount(String userName) {
        AccessRepository.provide().checkAccountHasPhone(userName, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean bean) {
                if (isActive()) {
                    view.get().verifyAccountSuccess(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {

        // True only while the holder still returns a dialog and that dialog is not destroyed.
        // Every callback in this class checks it before calling view.get().
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    /**
     * The repository takes sessionId first and newPassword second, the reverse of this method's
     * parameter order.
     */
    public void resetPassword(String newPassword, String sessionId) {
        AccessRepository.provide().resetPassword(sessionId, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if (isActive()) {
                    view.get().resetPasswordSuccess(dataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    /**
     * Requests a reset code for the user name. Unlike sendCode in the login model, a success here
     * is forwarded without checking the error code it carries.
     */
    public void sendPhoneVerifyCode(String userName) {
        AccessRepository.provide().resetSendCode(userName, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if (isActive()) {
                    view.get().sendPhoneVerifyCodeSuccess(dataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }
}
