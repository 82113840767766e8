/*
 * Finishes a registration once verification has passed. It shows a loading dialog, then sends the
 * account and password currently in the RegisterView fields to that view's view model. A failed
 * verification does nothing, so the view stays as it is and no request is sent.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;

import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 注册view 验证回调
 */
class RegisterViewVerifyListener implements VerificationCodeManager.VerifyAfterListern {
    final RegisterView registerView;

    RegisterViewVerifyListener(final RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void verificationFailed() {
    }
    @Override
    public void verifySuccessfully() {
        TwLoadingDialog.showDialogForLoading((Activity) registerView.getContext(), "请求中...", false);

        // The fields are read at callback time, so any edits made while verification was open are
        // included.
        registerView.registerViewModel.register(RegisterView.getAccountEditText(this.registerView).getText().toString(),
                RegisterView.getPasswordEditText(this.registerView).getText().toString());
    }
}
