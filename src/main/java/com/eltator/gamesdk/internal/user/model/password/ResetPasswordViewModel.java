/*
 * Submits a new password for the reset flow and turns the server reply into a single onReset call
 * on the view. Success passes the BaseDataV2 with a null message; failure passes null data and a
 * ready-to-show text built from the error code and message.
 */
package com.eltator.gamesdk.internal.user.model.password;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ResetPasswordViewModel extends AbsViewModel<ResetPasswordView> {

    public ResetPasswordViewModel(ResetPasswordView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void reset(String uname, String pwd, String sessionId) {
        // The repository receives the session id and the new password; the failure callback's log
        // id is not passed on.
        AccessRepository.provide().resetPassword(sessionId, pwd, new Contract.OnCommonCallback() {

            @Override
            public void onDataNotAvailable(int code, String msg, String logid) {
                if (isActive()) {
                    // Example: code 1002 with msg "busy" yields "错误码：1002  busy", with two spaces
                    // before the message.
                    view.get().onReset(null, "错误码：" + code + "  " + msg);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onReset(baseDataV2, null);
                }
            }
        });
    }

    public interface IResetPassword {
        /**
         * 修改密码结果
         *
         * @param baseDV2
         * @param toastMsg
         */
        void onReset(BaseDataV2 baseDV2, String toastMsg);

    }
}
