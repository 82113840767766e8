package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;

class PhoneLoginViewAgreeListener implements TwVerifyAgreementLoginDialog.OnButtonResultListener {
    final PhoneLoginView outer;
    final TwVerifyAgreementLoginDialog dialog;

    PhoneLoginViewAgreeListener(final PhoneLoginView outer, final TwVerifyAgreementLoginDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onAgree() {
        dialog.dismiss();
        PhoneLoginView.access$000(outer).setChecked(true);
        PhoneLoginView.access$100(outer);
    }
}
