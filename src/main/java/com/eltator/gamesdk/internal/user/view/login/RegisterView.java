/*
 * Builds the account registration screen and drives it through a view model. The constructor
 * inflates a layout looked up by name, binds the account and password fields, the refresh button
 * and the agreement row, and at once asks the view model for a generated account. A register tap
 * checks that both fields are filled and that the agreement is accepted, through a dialog if
 * needed. It then calls register(), which may run a verification step first, shows a loading
 * dialog and sends the typed account and password. The view model answers through fillAccount,
 * onRegisterSuccess, handleLoginError or showAuthErrorDialog, and every one but fillAccount first
 * cancels the loading dialog.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.internal.user.TwControlCenter;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.internal.user.model.login.RegisterViewModel;

/**
 * 注册
 */
public class RegisterView extends LoginFrameLayout implements View.OnClickListener {

    private View rootView;
    /**
     * 密码显示隐藏按钮
     */
    private CheckBox passwordToggle;
    /**
     * 密码框
     */
    private CustomEditText passwordEditText;
    /**
     * 账号框
     */
    private EditText accountEditText;
    /**
     * 注册按钮
     */
    private Button registerButton;
    /**
     * 刷新
     */
    private ImageView refreshView;

    /**
     * Public because the package's verify listener calls register on it directly; it is set in
     * initViews, so it is ready once the constructor returns.
     */
    public RegisterViewModel registerViewModel;

    /**
     * 同意协议的布局
     */
    private RelativeLayout agreementLayout;
    /**
     * 同意协议选中框
     */
    private CheckBox agreementCheckBox;
    /**
     * 协议文字
     */
    private TextView agreementText;

    /**
     * initViews runs inside the constructor, so every field is bound and a fast-register request
     * is already sent when construction ends.
     */
    public RegisterView(@NonNull Activity context) {
        super(context);
        initViews(context);
    }

    /**
     * These static accessors let the anonymous callbacks below reach the private fields of a given
     * instance.
     */
    public static CustomEditText getPasswordEditText(RegisterView view) {
        return view.passwordEditText;
    }

    public static CheckBox getAgreementCheckBox(RegisterView view) {
        return view.agreementCheckBox;
    }

    public static void triggerRegister(RegisterView view) {
        view.register();
    }

    public static EditText getAccountEditText(RegisterView view) {
        return view.accountEditText;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored views; the password toggle is not
        // routed here because it has its own checked listener.
        if (v == registerButton) {
            // The event is reported before the fields are checked, so taps with empty input are
            // counted too.
            LogReportUtils.getDefault().onIntervalReport("65");
            // TextUtils.isEmpty treats null and zero length as empty, so input made only of spaces
            // still passes.
            if (!TextUtils.isEmpty(accountEditText.getText()) && !TextUtils.isEmpty(passwordEditText.getText())) {
                //判断是否勾选了协议
                if (!agreementCheckBox.isChecked()) {
                    // A new dialog is built on each tap; after agreement it ticks the box and
                    // takes the same register() path as an already checked box.
                    final TwVerifyAgreementLoginDialog agreementDialog = new TwVerifyAgreementLoginDialog();
                    agreementDialog.setText(keywordNames, keywordUrls);
                    agreementDialog.setCancelable(false);
                    agreementDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                        @Override
                        public void onAgree() {
                            agreementDialog.dismiss();
                            getAgreementCheckBox(RegisterView.this).setChecked(true);

                            triggerRegister(RegisterView.this);
                        }
                    });
                    agreementDialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
                } else {
                    register();
                }
            } else {
                ToastUtils.toastShow(getContext(), "账号或密码为空");
            }
        } else if (refreshView == v) {
            LogReportUtils.getDefault().onIntervalReport("50");
            // The generated account comes back through fillAccount and replaces whatever is in
            // both fields.
            registerViewModel.requestFastRegister();
        } else if(v == agreementLayout){//点击了勾选布局，设置选中反选
            // A tap anywhere on the agreement row flips the checkbox, so the box need not be hit
            // exactly.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    private void initViews(Context context) {
        // Layouts and ids are resolved by name at run time through TwUtils.addRInfo, and the
        // inflated layout is attached to this view.
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout",
                "eltator_view_register"), this);
        passwordToggle = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(),
                "id", "eltator_account_register_cb_pwd_hide_show"));
        passwordEditText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(),
                "id", "eltator_account_register_password"));
        accountEditText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_account_register_ev"));
        registerButton = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_account_register_btn"));
        registerButton.setOnClickListener(this);
        refreshView = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_account_register_refresh"));
        refreshView.setOnClickListener(this);
        // The view model must exist before any click can reach it, and the request fired here
        // pre-fills the account and password fields.
        registerViewModel = new RegisterViewModel(this);
        registerViewModel.requestFastRegister();

        agreementLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_cb_accept_agreement"));
        agreementText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id",
                "eltator_tv_agreement_text"));
        //处理页面协议内容
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), agreementText);

        // The password toggle gets its listener only after the password field is bound, because
        // the listener reads that field.
        setPasswordToggleListener();
    }

    /**
     * 触发注册动作
     */
    private void register() {
        // When verification is needed, the fields are read only in verifySuccessfully, so the text
        // present at that moment is what gets sent.
        if(TwConnectSDK.getInstance().isNeedVerification()){
            // 需要验证时，验证通过后再注册
            new VerificationCodeManager((Activity) getContext(), new VerificationCodeManager.VerifyAfterListern() {
                @Override
                public void verifySuccessfully() {
                    TwLoadingDialog.showDialogForLoading((Activity) getContext(), "请求中...", false);

                    registerViewModel.register(getAccountEditText(RegisterView.this).getText().toString(),
                            getPasswordEditText(RegisterView.this).getText().toString());
                }

                @Override
                public void verificationFailed() {
                }
            }).initLoad();
        }else{
            // The loading dialog shown here is closed by onRegisterSuccess, handleLoginError or
            // showAuthErrorDialog, whichever the view model calls.
            TwLoadingDialog.showDialogForLoading((Activity) getContext(), "请求中...", false);

            registerViewModel.register(accountEditText.getText().toString(),
                    passwordEditText.getText().toString());
        }
    }

    /**
     * If the response has no data, both fields keep their current text.
     */
    public void fillAccount(FastRegisterBean bean) {
        if (bean.getData() != null) {
            accountEditText.setText(bean.getData().getUname());
            passwordEditText.setText(bean.getData().getPwd());
        }
    }

    /**
     * The session id is stored under "sessionid", success is reported, a dismiss LoginEvent is
     * posted, and then TwControlCenter gets the user name together with the password read from the
     * field at this moment.
     */
    public void onRegisterSuccess(RegisterBean bean) {
        TwLoadingDialog.cancelDialogForLoading();
        SPUtils.put(getContext(), "sessionid", bean.getSessionId());
        // 上报注册成功状态信息
        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid() + "");
        EventBus.getDefault().post(new LoginEvent("", Contract.TYPE_DISMISS));
        TwControlCenter.getInstance().registerSuccess(getContext(),
                bean.getData().getUname(), passwordEditText.getText().toString(), true,
                "1");
    }

    @Override
    public void handleLoginError(int code, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        // The user sees only the message; the code is not shown.
        ToastUtils.toastShow(getContext(), msg);
    }

    @Override
    public void showAuthErrorDialog(final int code, final String msg, String requestId) {
        TwLoadingDialog.cancelDialogForLoading();
        // The dialog is shown only when an activity is held and is not finishing, because a
        // fragment dialog cannot be shown on a finishing activity.
        if (getActivityReference() != null && !getActivityReference().isFinishing()) {
            // For example, code 1001 with msg "busy" gives the fixed greeting line, then
            // "错误码：1001", then "busy", each on its own line.
            final String message = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
            final TwCommomDialog commonDialog = new TwCommomDialog();
            commonDialog
                    .setContent(message)
                    .setRequestId(requestId)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss is wrapped so that any exception it throws is only printed
                            // and the click handler goes on.
                            try {
                                commonDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(getActivityReference().getFragmentManager(), "onAuthResult");
        }

    }

    /**
     * 密码显示隐藏触发监听事件
     */
    private void setPasswordToggleListener() {
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    getPasswordEditText(RegisterView.this).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    getPasswordEditText(RegisterView.this).setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The cursor is moved to the end of the text so it stays after the last character
                // when the display mode changes.
                getPasswordEditText(RegisterView.this).setSelection(getPasswordEditText(RegisterView.this).length());
            }
        });
    }


}
