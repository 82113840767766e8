/*
 * Logs in with the user name and password stored in an Access object and hands the result to a
 * FastLoginView held through a weak reference. It uses the same repository call and the same split
 * of results as the account login. Unlike that login, a failure is shown without being reported to
 * LogReportUtils, and the error dialog is opened through showLoginErrorDialog.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class FastLoginViewModel {

    /**
     * Package-visible and weak; once the reference is cleared, both callbacks do nothing.
     */
    WeakReference<FastLoginView> reference;
    public FastLoginViewModel(FastLoginView loginView) {
        reference = new WeakReference<>(loginView);
    }

    public void login(Access access) {
        // access must be non-null, since its name and password are read before the request is
        // made.
        AccessRepository.provide().loginByAccount(access.getUserName(), access.getPassword(),
                new Contract.LoginCallback() {
                    @Override
                    public void onLoginFail(int errCode, String errMsg, String url,
                                            String params, String requestId) {
                        if (reference.get() != null)
                            reference.get().showAuthErrorDialog(errCode, errMsg, requestId);
                    }

                    @Override
                    public void onLoginSuccess(LoginInfoBean results) {
                        if (reference.get() != null) {
                            // Error code 30050020 with data opens the error-handling dialog; any
                            // other result, including that code without data, goes to handleLoginSuccess.
                            if (results.getErrorCode() == 30050020 && results.getData() != null) {
                                reference.get().showLoginErrorDialog(results.getData().getDialog());
                            }else {
                                reference.get().handleLoginSuccess(results);
                            }
                        }
                    }
                });
    }
}
