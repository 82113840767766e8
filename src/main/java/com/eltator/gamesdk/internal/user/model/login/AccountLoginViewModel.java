/*
 * Sends an account-and-password login and routes the result to an AccountLoginView. The view is
 * held only weakly, so each callback checks the reference and drops the result once the view has
 * been collected. A failure is reported to LogReportUtils before the view is checked, so the
 * report happens even when no view is left.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class AccountLoginViewModel {

    /**
     * Weak so that a pending login request does not keep the view alive.
     */
    private WeakReference<AccountLoginView> reference;
    public AccountLoginViewModel(AccountLoginView loginView) {
        reference = new WeakReference<>(loginView);
    }

    public void login(String account, String pwd) {
        AccessRepository.provide().loginByAccount(account, pwd, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errCode, String errMsg, String url,
                                    String params, String requestId) {
                // The leading 1 is passed to the error report as it stands, together with the URL
                // and params of the failed request, the code and the message.
                LogReportUtils.getDefault().onLoginErrorReport(1, errCode, errMsg, url, params);
                if (reference.get() != null)
                    reference.get().showAuthErrorDialog(errCode, errMsg, requestId);
            }

            @Override
            public void onLoginSuccess(LoginInfoBean results) {
                if (reference.get() != null) {
                    // Error code 30050020 goes to the error-handling dialog only when data is
                    // present; without data the result falls through to handleLoginSuccess.
                    if (results.getErrorCode() == 30050020 && results.getData() != null) {
                        reference.get().showLoginError(results.getData().getDialog());
                    }else {
                        reference.get().handleLoginSuccess(results);
                    }
                }
            }
        });
    }
}
