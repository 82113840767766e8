/*
 * Drives the phone step of password reset: one call asks the server to send a code for a user
 * name, another checks the entered code with a session id. Both calls go through AccessRepository
 * with an OnCommonCallback and forward success or failure to the view only while it is still held.
 * No loading dialog is shown here, unlike the account check step.
 */
package com.eltator.gamesdk.internal.user.model.password;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ResetPasswordPhoneVerifyViewModel extends AbsViewModel<ResetPasswordPhoneVerifyView> {

    public ResetPasswordPhoneVerifyViewModel(ResetPasswordPhoneVerifyView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Results that arrive after view.get() becomes null are silently dropped.
        return view.get() != null;
    }

    /**
     * On success the view gets onCodeSent with the raw BaseDataV2; on failure it gets onError with
     * code, message and request id unchanged.
     */
    public void requestVerifyCode(String uname) {
        AccessRepository.provide().resetSendCode(uname, new Contract.OnCommonCallback() {

            @Override
            public void onDataNotAvailable(int ret, String message, String reqId) {
                if (isActive()) {
                    view.get().onError(ret, message, reqId);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onCodeSent(baseDataV2);
                }
            }
        });
    }

    /**
     * sessionId is passed through unchanged with the code. The third failure argument, the
     * request id, reaches the view as onError's logid.
     */
    public void VerifyCode(String code, String sessionId) {
        AccessRepository.provide().resetVerifyCode(code, sessionId, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int ret, String err_msg, String requestId) {
                if (isActive()) {
                    view.get().onError(ret, err_msg, requestId);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    // A verified code is reported through onCodVerified, which is distinct from
                    // onCodeSent used by requestVerifyCode.
                    view.get().onCodVerified(baseDataV2);
                }
            }
        });
    }

    /**
     * Lists the same three callbacks that the view model calls on its view: onCodeSent after a
     * send, onCodVerified after a check, onError for a failure of either request.
     */
    public interface IResetPasswordPhoneVerify {
        /**
         * 验证码已验证
         *
         * @param baseDataV2
         */
        void onCodVerified(BaseDataV2 baseDataV2);

        /**
         * 验证码已发送
         *
         * @param baseDataV2
         */
        void onCodeSent(BaseDataV2 baseDataV2);

        /**
         * 请求失败
         *
         * @param code
         * @param msg
         * @param logid
         */
        void onError(int code, String msg, String logid);
    }


}
