/*
 * Completes a one-tap login with the device's own number. oneLogin passes the process id, token
 * and auth code to the repository. The result goes to a PhoneOnceLoginView held by AbsViewModel,
 * and each callback checks isActive before using it.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

public class PhoneOneLoginViewModel extends AbsViewModel<PhoneOnceLoginView> {
    public PhoneOneLoginViewModel(PhoneOnceLoginView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Checks only that the view is still referenced, not whether it is destroyed, and
        // dereferences view directly, so view itself must be non-null here.
        return view.get() != null;
    }

    public void oneLogin(String processId, String token, String authcode) {
        //本机号一键登录
        AccessRepository.provide().loginByOnceLogin(processId, token, authcode,
                new Contract.LoginCallback() {
                    @Override
                    public void onLoginFail(int errCode, String errMsg, String url,
                                            String params, String requestId) {
                        if(!isActive())return;
                        // The message is built from the literal prefix, the code, two spaces and
                        // the server message, so code 7 with text denied ends in "7  denied"; the
                        // URL and params go to the view, the request id does not.
                        view.get().onLoginFailed(errCode, "错误码:" + errCode + "  " + errMsg, url, params);
                    }

                    @Override
                    public void onLoginSuccess(LoginInfoBean results) {
                        if(!isActive())return;
                        view.get().onLoginSuccess(results);
                    }
                });
    }
}
