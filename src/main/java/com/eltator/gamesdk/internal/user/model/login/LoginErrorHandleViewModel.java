/*
 * Drives the dialog shown after a login is refused. It can request a verification code for the
 * account, then retry the login with extra proof: either an ID card number, or a phone code with
 * its session id. Both retry paths build a parameter map and go through resetLogin, which makes
 * the same repository login as the plain account login but with the map attached. Every callback
 * checks isActive before touching the dialog.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.LoginErrorHandleDialog;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.util.HashMap;

public class LoginErrorHandleViewModel extends AbsViewModel<LoginErrorHandleDialog> {
    public LoginErrorHandleViewModel(LoginErrorHandleDialog dialog) {
        super(dialog);
    }

    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    /**
     * Success hands the whole response to the dialog; failure passes only the code and message,
     * and the request id is not used.
     */
    public void sendCode(String account) {
        AccessRepository.provide().loginErrorSendVerifyCode(account, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if(!isActive()) return;
                view.get().sendCodeFail(code, msg);
            }

            @Override
            public void onRequestSuccess(BaseDataV2 dataV2) {
                if(!isActive()) return;
                view.get().sendCodeSuccess(dataV2);
            }
        });
    }

    public void resetLoginByIdCard(String account, String pwd, String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("last_id_card", idCard);
        resetLogin(account, pwd, params);
    }

    public void resetLoginByPhoneCode(String account, String pwd, String code, String sessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_code", code);
        params.put("sessionid", sessionId);
        resetLogin(account, pwd, params);
    }

    /**
     * Unlike the account and fast login paths, the result goes to loginSuccess as it stands,
     * without checking its error code here.
     */
    public void resetLogin(String account, String pwd, HashMap<String, String> params) {
        AccessRepository.provide().loginByAccount(account, pwd, params, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int ret, String message, String url, String params, String requestId) {
                if(!isActive())return;
                view.get().loginFail(ret, message, requestId);
            }

            @Override
            public void onLoginSuccess(LoginInfoBean info) {
                if(!isActive()) return;
                view.get().loginSuccess(info);
            }
        });

    }
}
