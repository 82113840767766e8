/*
 * Handles agreement in the terms dialog shown before WeChat login. It closes the dialog, ticks the
 * agreement box on the WeChat login view and then starts WeChat login. It reaches that view only
 * through its static helpers, so the checkbox is already ticked when login begins.
 */
package com.eltator.gamesdk.internal.user.view.login;

import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;

/**
 * 微信登录协议弹窗同意回调
 */
class WeChatLoginViewAgreementListener implements TwVerifyAgreementLoginDialog.OnButtonResultListener {
    final WeChatLoginView weChatLoginView;
    final TwVerifyAgreementLoginDialog agreementDialog;

    WeChatLoginViewAgreementListener(final WeChatLoginView weChatLoginView, final TwVerifyAgreementLoginDialog agreementDialog) {
        this.weChatLoginView = weChatLoginView;
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onAgree() {
        agreementDialog.dismiss();
        WeChatLoginView.getWeChatLoginViewAgreementCB(this.weChatLoginView).setChecked(true);

        WeChatLoginView.triggerWeChatLogin(this.weChatLoginView);
    }
}
