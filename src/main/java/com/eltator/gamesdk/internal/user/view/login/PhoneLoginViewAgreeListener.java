/*
 * Handles the agree button of the agreement dialog shown before phone login. It closes the dialog,
 * ticks the PhoneLoginView agreement box, and only then triggers the code request.
 */
package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;

class PhoneLoginViewAgreeListener implements TwVerifyAgreementLoginDialog.OnButtonResultListener {
    final PhoneLoginView phoneLoginView;
    final TwVerifyAgreementLoginDialog dialog;

    PhoneLoginViewAgreeListener(final PhoneLoginView phoneLoginView, final TwVerifyAgreementLoginDialog dialog) {
        this.phoneLoginView = phoneLoginView;
        this.dialog = dialog;
    }

    @Override
    public void onAgree() {
        dialog.dismiss();
        PhoneLoginView.getAgreementCheckBox(phoneLoginView).setChecked(true);
        PhoneLoginView.triggerRequestCode(phoneLoginView);
    }
}
