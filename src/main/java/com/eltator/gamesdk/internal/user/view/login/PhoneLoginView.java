/*
 * Drives the phone login screen's request-code flow. A valid mobile number comes first, then
 * consent through the checkbox or a modal agreement dialog, then an optional security check, and
 * finally PhoneLoginViewVerifyListener carries on. Moving to account login or registration posts a
 * LoginEvent on EventBus for the host to switch views. The static accessors let other classes in
 * the package read the checkbox and phone field and start requestCode.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;

import de.greenrobot.event.EventBus;

/**
 * 手机号登录（无保存账号时的首个界面）：输入手机号 → 协议 → 安全验证 → 短信验证码界面
 */
public class PhoneLoginView extends LoginFrameLayout implements View.OnClickListener {
    private View rootView;
    private EditText phoneEditText;
    private Button getCodeButton;
    private TextView accountLoginText;
    private TextView registerText;
    private RelativeLayout agreementLayout;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    /**
     * 登录方式限制 0 不限 1 仅账号 2 仅手机
     */
    private int onlyAccountLogin;
    /**
     * LoginDialog 按 init 配置算出的是否隐藏注册（含登录方式受限）
     */
    private boolean regHidden;

    public PhoneLoginView(Activity activity, int onlyAccountLogin, boolean regHidden) {
        super(activity);
        // Both fields are set before initViews, which reads them to hide links. Reversing the
        // order would leave those links visible.
        this.onlyAccountLogin = onlyAccountLogin;
        this.regHidden = regHidden;
        initViews(activity);
    }

    static CheckBox getAgreementCheckBox(PhoneLoginView view) {
        return view.agreementCheckBox;
    }

    static void triggerRequestCode(PhoneLoginView view) {
        view.requestCode();
    }

    static EditText getPhoneEditText(PhoneLoginView view) {
        return view.phoneEditText;
    }

    private void initViews(Context context) {
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneEditText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_phone"));
        getCodeButton = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn_get_code"));
        accountLoginText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_tv_account"));
        registerText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_tv_register"));
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        // Tapping the agreement row toggles the checkbox too, so the user does not have to hit the
        // small box.
        getCodeButton.setOnClickListener(this);
        accountLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), agreementText);

        // 仅手机登录时不给账号登录入口；隐藏注册时不给注册入口
        if (onlyAccountLogin == 2) {
            accountLoginText.setVisibility(GONE);
        }
        if (regHidden) {
            registerText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The text is trimmed first, so leading or trailing spaces do not fail the check.
            if (!TwUtils.isMobileNumber(phoneEditText.getText().toString().trim())) {
                ToastUtils.toastShow(getContext(), "请正确输入手机号码");
                return;
            }
            // An unchecked agreement opens a dialog instead of failing.
            // PhoneLoginViewAgreeListener gets this view and the dialog so it can act on the
            // user's answer.
            if (!agreementCheckBox.isChecked()) {
                TwVerifyAgreementLoginDialog verifyDialog = new TwVerifyAgreementLoginDialog();
                // keywordNames and keywordUrls are inherited from LoginFrameLayout.
                verifyDialog.setText(keywordNames, keywordUrls);
                // Not cancellable, so the user must pick one of the dialog's buttons.
                verifyDialog.setCancelable(false);
                verifyDialog.setOnButtonResultListener(new PhoneLoginViewAgreeListener(this, verifyDialog));
                verifyDialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
                return;
            }
            requestCode();
        } else if (v == accountLoginText) {
            // The view does not switch screens itself; the LoginEvent code tells the EventBus
            // subscriber which view to show.
            EventBus.getDefault().post(new LoginEvent("account login", Contract.TYPE_ACCOUNT));
        } else if (v == registerText) {
            EventBus.getDefault().post(new LoginEvent("account register", Contract.TYPE_REGISTER));
        } else if (v == agreementLayout) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    /**
     * 需要安全验证时先验证，通过后进入验证码界面
     */
    private void requestCode() {
        PhoneLoginViewVerifyListener verifyListener = new PhoneLoginViewVerifyListener(this);
        // With the check disabled, the success callback runs directly, so both branches end in
        // verifySuccessfully.
        if (isPassportCheckEnabled(getContext())) {
            new VerificationCodeManager(getActivityReference(), verifyListener).initLoad();
        } else {
            verifyListener.verifySuccessfully();
        }
    }
}
