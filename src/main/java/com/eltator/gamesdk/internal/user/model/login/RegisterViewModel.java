/*
 * Handles account registration and random-account generation for a RegisterView held through a
 * weak reference. register sends the chosen account and password to the repository and shows
 * either the registration result or an error dialog. requestFastRegister fetches a generated
 * account and hands it to the view through fillAccount. Each callback does nothing once the view
 * has been collected.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

public class RegisterViewModel {
    /**
     * Package-visible weak reference used by both requests.
     */
    WeakReference<RegisterView> reference;

    public RegisterViewModel(RegisterView registerView) {
        reference = new WeakReference<>(registerView);
    }

    public void register(String account, String pwd) {
        AccessRepository.provide().register(account, pwd, new Contract.RegisterCallback() {
            @Override
            public void onDataNotAvailable(int errCode, String errMsg, String requestId) {
                if (reference.get() != null) {
                    reference.get().showAuthErrorDialog(errCode, errMsg, requestId);
                }
            }

            @Override
            public void onRegistered(RegisterBean regResult) {
                if (reference.get() != null)
                    reference.get().onRegisterSuccess(regResult);
            }
        });
    }

    public void login() {

    }

    public void requestFastRegister() {
        // fillAccount is called only when an account is loaded and the view is still referenced.
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onDataNotAvailable(int errCode, String errMsg, String requestId) {

            }

            @Override
            public void onRandomAccessLoaded(FastRegisterBean registerBean) {
                if (reference.get() != null)
                    reference.get().fillAccount(registerBean);
            }
        });
    }
}
