/*
 * Builds the account-and-password login form, pre-filled from the most recent saved login when one
 * exists. A login tap checks that both fields are filled and that the agreement is accepted
 * (asking through a dialog if not), optionally passes a captcha, then shows a loading dialog and
 * hands the trimmed credentials to AccountLoginViewModel. The view model answers through
 * handleLoginSuccess or showLoginError; success stores auto-login flags and starts the float view
 * service. Other taps open a saved-account popup, toggle the agreement box or post a LoginEvent on
 * EventBus to start the password reset flow for the typed account.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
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

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.popwindows.AccountPopupWindow;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.user.model.login.AccountLoginViewModel;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;

import java.util.List;

/**
 * 账号登录
 *
 */
public class AccountLoginView extends LoginFrameLayout implements View.OnClickListener {

    /**
     * Replaced each time showAccountPopup runs; its callbacks read this field to dismiss the
     * popup.
     */
    public AccountPopupWindow accountPopupWindow;
    private View rootView;
    private CustomEditText passwordEditText; //密码
    private EditText accountEditText; // 账号
    private Button loginButton; // 登录按钮
    private CheckBox pwdHideShowCheckBox; //密码是否可见
    private AccountLoginViewModel loginPresenter; //登录主导类
    /**
     * The same list instance is handed to the popup, and onDelItem reads its current size and
     * first entry.
     */
    private List<LoginInfo> loginInfoList;
    private RelativeLayout inputLayout;
    private ImageView moreImageView;
    private Access access; //账号数据
    private TextView resetPwdTextView;
    private CheckBox agreementCheckBox;
    private TextView agreementTextView;
    private RelativeLayout agreementLayout;


    public AccountLoginView(Activity activity, List<LoginInfo> loginInfoList) {
        super(activity);
        this.loginInfoList = loginInfoList;
        initViews(activity);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout to this view; layouts and ids are
        // resolved through TwUtils.addRInfo by type and name instead of R constants.
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);

        pwdHideShowCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_cb_pwd_hide_show"));
        passwordEditText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev_pwd"));
        accountEditText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev"));
        loginButton = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn"));
        loginButton.setOnClickListener(this);
        inputLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ll_v1"));
        moreImageView = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_more"));
        moreImageView.setOnClickListener(this);
        resetPwdTextView = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_tv_reset_pwd"));
        resetPwdTextView.setOnClickListener(this);

        loginPresenter = new AccountLoginViewModel(this);
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementTextView = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));

        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), agreementTextView);

        //有登录数据
        if (loginInfoList != null && loginInfoList.size() > 0) {
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfoList);
            setCredentialFields(loginInfo.getU(), loginInfo.getP());
            access = new Access();
            access.setPassword(loginInfo.getP());
            access.setUserName(loginInfo.getU());
        }
        // The toggle listener is attached after any pre-fill, so it only reacts to later checkbox
        // changes.
        setupPasswordToggle();
    }



    /**
     * 密码是否显示
     */
    private void setupPasswordToggle() {
        pwdHideShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; the cursor is
                // then moved back to the end of the text.
                if (isChecked) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEditText.setSelection(passwordEditText.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            // The report is sent before validation, so taps with empty fields are reported too.
            LogReportUtils.getDefault().onIntervalReport("35");
            if (TextUtils.isEmpty(passwordEditText.getText()) || TextUtils.isEmpty(accountEditText.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
                return;
            }
            // The dialog cannot be cancelled, and only onAgree continues; it ticks the box so a
            // later tap skips the dialog.
            if (!agreementCheckBox.isChecked()) {
                final TwVerifyAgreementLoginDialog verifyDialog = new TwVerifyAgreementLoginDialog();
                verifyDialog.setText(keywordNames, keywordUrls);
                verifyDialog.setCancelable(false);
                verifyDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        verifyDialog.dismiss();
                        agreementCheckBox.setChecked(true);
                        verifyAndLogin();
                    }
                });
                // Shown through the Activity's framework FragmentManager, not a support-library
                // one.
                verifyDialog.show(this.getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
                return;
            }
            verifyAndLogin();
        } else if (moreImageView == v) {
            showAccountPopup();
        } else if (v == resetPwdTextView) {
            // The reset flow needs an account, and the untrimmed text is posted together with the
            // account-verify step type to subscribers on the default EventBus.
            if (TextUtils.isEmpty(accountEditText.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("110");
            EventBus.getDefault().post(new LoginEvent(accountEditText.getText().toString(), Contract.TYPE_PASSWORD_RESET_ACCOUNT_VERIFY));
        } else if (v == agreementLayout) {
            // Tapping anywhere on the agreement row flips the checkbox.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    /**
     * 脱离窗口时上报
     *
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    /**
     * 可见性
     * @param isVisibleToUser
     */
    @Override
    public void onVisibilityAggregated(boolean isVisibleToUser) {
        super.onVisibilityAggregated(isVisibleToUser);
        TwLogUtils.i("onVisibilityAggregated:" + isVisibleToUser);
    }

    private void verifyAndLogin() {
        // When verification is needed, login runs only after the captcha check succeeds.
        // verificationFailed does nothing, so no loading dialog and no login follow.
        if (TwConnectSDK.getInstance().isNeedVerification() == true) {
            VerificationCodeManager verificationCodeManager = new VerificationCodeManager(this.getActivityReference(), new VerificationCodeManager.VerifyAfterListern() {
                @Override
                public void verifySuccessfully() {
                    doLogin();
                }

                @Override
                public void verificationFailed() {

                }
            });
            // Loads the captcha; login continues only through verifySuccessfully.
            verificationCodeManager.initLoad();
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // showLoginError closes this loading dialog before it shows its own error dialog.
        TwLoadingDialog.showDialogForLoading(this.getActivityReference(), "登录中...", false);
        // Both values are trimmed, so a password typed as " abc " is sent as "abc".
        loginPresenter.login(accountEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean loginInfoBean) {
        // The superclass handling runs first; the flags and the float view service are skipped
        // when there is no activity reference.
        super.handleLoginSuccess(loginInfoBean);
        if (getActivityReference() != null) {
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            // The user name and password passed on come from the server response, not from the
            // input fields.
            TwLoginControl.getInstance().startFloatViewService(getActivityReference(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "account",
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(),
                    loginInfoBean.getData().isFcm());
        }
    }

    public void showLoginError(LoginInfoBean.Data.Dialog dialog) {
        TwLoadingDialog.cancelDialogForLoading();
        LoginErrorHandleDialog loginErrorDialog = new LoginErrorHandleDialog();
        // The error dialog receives the same trimmed credentials that were sent for login.
        loginErrorDialog.setData(accountEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(), dialog);
        loginErrorDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    public void showAccountPopup() {
        // With no saved logins the tap does nothing. The popup is as wide as inputLayout and 2.5
        // times its height, truncated to int, so a height of 121 px gives 302 px.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            this.accountPopupWindow = new AccountPopupWindow(getContext(), loginInfoList, new AccountPopupWindow.AccountPopupWindowCallback() {
                @Override
                public void onSelected(String username, String password) {
                    TwLogUtils.i(username);
                    accountPopupWindow.dismiss();
                    setCredentialFields(username, password);
                    // The fields and access are both taken from the selected entry, replacing any
                    // typed text.
                    access = new Access(username, password);
                }

                @Override
                public void onDelItem(String username) {
                    // If deleting left the list empty, the popup closes and both fields are
                    // cleared. If the deleted name matches the current account, the fields switch
                    // to the first remaining entry; otherwise they stay as they are.
                    if (loginInfoList.size() == 0) {
                        accountPopupWindow.dismiss();
                        //清空数据
                        setCredentialFields("", "");
                    } else {
                        String account = accountEditText.getText().toString().trim();
                        //比较内容是否为正确的输入框对应的内容
                        if (username.equals(account)) {
                            //是--显示
                            LoginInfo loginInfo = loginInfoList.get(0);
                            setCredentialFields(loginInfo.getU(), loginInfo.getP());
                        }
                    }

                }
            }, accountEditText.getText().toString(), inputLayout.getWidth(), (int) (inputLayout.getHeight() * 2.5));
            accountPopupWindow.showAsDropDown(inputLayout);
        }
    }

    /**
     * Sets both fields and places each cursor at the end of its text; the method is synchronized
     * on this view.
     */
    private synchronized void setCredentialFields(String account, String password) {
        accountEditText.setText(account);
        passwordEditText.setText(password);
        accountEditText.setSelection(accountEditText.getText().length());
        passwordEditText.setSelection(passwordEditText.getText().length());
    }
}
