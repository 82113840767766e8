/*
 * Shows the WeChat login button with an agreement checkbox. A tap needs consent, either already
 * checked or given through a modal agreement dialog. The optional security check then runs before
 * WeChatLoginViewVerifyListener continues. triggerWeChatLogin is static and package-visible, so
 * other classes in the package get the same entry point as the button.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;

/**
 * 微信登录：协议 → 安全验证 → 微信插件登录
 */
public class WeChatLoginView extends LoginFrameLayout implements View.OnClickListener {
    private Button loginButton;
    private RelativeLayout agreementLayout;
    private CheckBox agreementCheckBox;

    public WeChatLoginView(Activity activity) {
        super(activity);
        View rootView = inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_login_wechat"), this);
        loginButton = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_wechat_login_btn"));
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_rl_accept_agreement"));
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_cb_accept_agreement"));
        TextView agreementText = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(activity, agreementText);
        loginButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    static CheckBox getWeChatLoginViewAgreementCB(WeChatLoginView view) {
        return view.agreementCheckBox;
    }

    static void triggerWeChatLogin(WeChatLoginView view) {
        WeChatLoginViewVerifyListener verifyListener = new WeChatLoginViewVerifyListener(view);
        // With the check disabled, the success callback runs at once, so both paths reach
        // verifySuccessfully.
        if (view.isPassportCheckEnabled(view.getContext())) {
            new VerificationCodeManager(view.getActivityReference(), verifyListener).initLoad();
        } else {
            verifyListener.verifySuccessfully();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // An unchecked agreement opens a non-cancellable dialog and returns; nothing else in
            // this method runs.
            if (!agreementCheckBox.isChecked()) {
                TwVerifyAgreementLoginDialog verifyDialog = new TwVerifyAgreementLoginDialog();
                verifyDialog.setText(keywordNames, keywordUrls);
                verifyDialog.setCancelable(false);
                verifyDialog.setOnButtonResultListener(new WeChatLoginViewAgreementListener(this, verifyDialog));
                verifyDialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
                return;
            }
            triggerWeChatLogin(this);
        } else if (v == agreementLayout) {
            // A tap anywhere in the agreement row flips the checkbox.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }
}
