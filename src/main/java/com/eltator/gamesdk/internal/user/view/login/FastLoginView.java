/*
 * Shows one saved account, with a dropdown of the other saved accounts, and logs in with its
 * stored name and password. The constructor that takes a list preselects the last-used account.
 * Choosing or deleting entries in the popup calls setCurrentAccount, which rebuilds accessInfo,
 * the credentials the login sends. A login click goes through attemptLogin. It requires the
 * agreement box to be ticked and, when stored config enables it, a verification step, before
 * doLogin shows a loading dialog and hands accessInfo to FastLoginViewModel. The result handlers
 * close that dialog; success also saves auto-login flags and starts the float view service.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.popwindows.AccountPopupWindow;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.user.model.login.FastLoginViewModel;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;

import java.util.List;

public class FastLoginView extends LoginFrameLayout implements View.OnClickListener {
    public TextView lastLoginTip;
    public View rootView;
    public AccountPopupWindow popupWindow;
    /**
     * Saved accounts. The same list instance is handed to the account popup, and its size and
     * first element are read after the popup reports a deletion. Only the list-taking constructor
     * sets it; otherwise the view starts with no account and accessInfo stays null.
     */
    public List<LoginInfo> loginInfos;
    /**
     * Name of the account that LoginInfoUtils picked at construction. setCurrentAccount shows the
     * last-login tip only while the displayed account equals it.
     */
    private String lastLoginName;
    private Activity activity;
    private Button loginButton;
    private TextView selectedAccountText;
    private TextView moreChooseText;
    private ImageView moreImage;
    private RelativeLayout accountLayout;
    /**
     * Credentials of the account on screen, replaced on every setCurrentAccount call. While it is
     * null, attemptLogin only logs a warning.
     */
    private Access accessInfo;
    private FastLoginViewModel loginRequester;
    private TextView agreementText;
    private RelativeLayout agreementLayout;
    private CheckBox agreementCheckBox;

    public FastLoginView(@NonNull Activity activity) {
        super(activity);
        initViews(activity);
    }

    public FastLoginView(@NonNull Activity activity, @Nullable AttributeSet attrs) {
        super(activity, attrs);
        initViews(activity);
    }

    public FastLoginView(@NonNull Activity activity, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        initViews(activity);
    }

    public FastLoginView(@NonNull Activity activity, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        initViews(activity);
    }

    /**
     * Assigns loginInfos before initViews because initViews reads it to preselect the last-login
     * account; the other constructors leave it null.
     */
    public FastLoginView(Activity activity, List<LoginInfo> loginInfos) {
        super(activity);
        this.loginInfos = loginInfos;
        initViews(activity);
    }

    public static TextView getSelectedAccountText(FastLoginView view) {
        return view.selectedAccountText;
    }

    /**
     * Calls doLogin directly, skipping the agreement and verification checks that attemptLogin
     * applies.
     */
    public static void loginFromDialog(FastLoginView view) {
        view.doLogin();
    }

    @Override
    public void onClick(View v) {
        // Tapping the account row or the arrow image both open the saved-account popup.
        if (v == accountLayout || v == moreImage) {
            showAccountPopup();
        } else if (v == loginButton) {
            attemptLogin();
        } else if (v == moreChooseText) {
            //切换至手机号登录
            EventBus.getDefault().post(new LoginEvent("phone login", Contract.TYPE_PHONE));
        } else if (v == agreementLayout) {
            // The check box has no listener of its own; a tap anywhere on its surrounding layout
            // toggles it.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    /**
     * Each guard returns after starting its dialog, so doLogin runs once, from whichever callback
     * finishes the chain.
     */
    private void attemptLogin() {
        if (accessInfo != null) {
            //未勾选协议时先弹协议确认，同意后再登录
            if (!agreementCheckBox.isChecked()) {
                final TwVerifyAgreementLoginDialog verifyDialog = new TwVerifyAgreementLoginDialog();
                verifyDialog.setText(keywordNames, keywordUrls);
                verifyDialog.setCancelable(false);
                verifyDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        verifyDialog.dismiss();
                        // Ticking the box before re-entering attemptLogin makes the second pass
                        // skip this branch and go on to the verification check.
                        agreementCheckBox.setChecked(true);
                        attemptLogin();
                    }
                });
                verifyDialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
                return;
            }
            // The flag comes from cached init data. When it is on, login waits for
            // VerificationCodeManager; on failure nothing happens, and no loading dialog has been
            // shown yet.
            if (isPassportCheckEnabled(getContext())) {
                new VerificationCodeManager(getActivityReference(), new VerificationCodeManager.VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        doLogin();
                    }

                    @Override
                    public void verificationFailed() {
                    }
                }).initLoad();
                return;
            }
            doLogin();
        } else {
            TwLogUtils.w("account info is null");
        }
    }

    /**
     * 点击登录按钮
     */
    private void doLogin() {
        // The loading dialog opened here is closed by handleLoginSuccess, handleLoginError,
        // showLoginErrorDialog or showAuthErrorDialog.
        TwLoadingDialog.showDialogForLoading(getActivityReference(), "登录中...", false);
        loginRequester.login(accessInfo);
    }

    public void setCurrentAccount(String account, String password) {
        selectedAccountText.setText(account);
        accessInfo = new Access();
        accessInfo.setUserName(account);
        accessInfo.setPassword(password);
        // For example, with lastLoginName "a1", choosing "a1" shows the tip and choosing "b2"
        // hides it.
        if (account.equals(lastLoginName)) {
            lastLoginTip.setVisibility(VISIBLE);
        } else {
            lastLoginTip.setVisibility(GONE);
        }
    }

    /**
     * Casts context to Activity. Resources are looked up by type and name through
     * TwUtils.addRInfo, and the layout is inflated with this view as root, which attaches it here.
     */
    public void initViews(Context context) {
        activity = (Activity) context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);
        moreImage = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_more"));
        loginButton = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_btn"));
        moreChooseText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_more_choose"));
        accountLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_ll_v1"));
        selectedAccountText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_selected"));
        lastLoginTip = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_last_login_tip"));
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));

        loginButton.setOnClickListener(this);
        moreChooseText.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), agreementText);
        loginRequester = new FastLoginViewModel(this);

        // Picks the last-used saved account and records its name before calling setCurrentAccount,
        // so the tip is visible for the initial selection.
        if (loginInfos != null) {
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
            lastLoginName = loginInfo.getU();
            setCurrentAccount(loginInfo.getU(), loginInfo.getP());
        }
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean bean) {
        super.handleLoginSuccess(bean);
        // super has already closed the loading dialog and stored the session; the rest runs only
        // if the activity still exists.
        if (getActivityReference() != null) {
            //记住密码自动登录的开关
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);

            // Passes an empty string in the slot where the phone code view passes "phone".
            TwLoginControl.getInstance().startFloatViewService(getActivityReference(), bean.getData().getUname(), bean.getData().getPwd(), true,
                    "", "1", bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(), bean.getData().isFcm());
        }
    }

    /**
     * 登录错误时的提示页面 （弹窗）
     */
    public void showLoginErrorDialog(LoginInfoBean.Data.Dialog data) {
        TwLoadingDialog.cancelDialogForLoading();
        LoginErrorHandleDialog errorDialog = new LoginErrorHandleDialog();
        // Gives the dialog the name and password of the account on screen, which is the one
        // doLogin submitted unless the selection changed since.
        errorDialog.setData(accessInfo.getUserName(), accessInfo.getPassword(), data);
        errorDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    /**
     * 显示已登陆账号列表弹窗
     */
    public void showAccountPopup() {
        TwLogUtils.i(accountLayout.getWidth() + "," + (int) (accountLayout.getHeight() * 3.5));
        // The popup lists loginInfos, is told which account is displayed, and matches the row's
        // width. Its height is int(rowHeight × 2.5); for example, a 48 px row gives 120 px.
        popupWindow = new AccountPopupWindow(getContext(), loginInfos, new AccountPopupWindow.AccountPopupWindowCallback() {
            @Override
            public void onDelItem(String username) {
                // An empty list after a deletion closes the popup and posts a clear-stack event so
                // the login flow reopens.
                if (loginInfos.size() == 0) {
                    popupWindow.dismiss();
                    EventBus.getDefault().post(new LoginEvent("clear stack to reopen", Contract.TYPE_CLEAR_STACK_TO_REOPEN));
                } else {
                    // The view falls back to the first remaining account only when the deleted
                    // name equals the displayed one after trimming; other deletions keep the
                    // current selection.
                    if (username.equals(getSelectedAccountText(FastLoginView.this).getText().toString().trim())) {
                        LoginInfo info = loginInfos.get(0);
                        setCurrentAccount(info.getU(), info.getP());
                    }
                }
            }

            @Override
            public void onSelected(String username, String password) {
                TwLogUtils.i(username);
                popupWindow.dismiss();
                setCurrentAccount(username, password);
            }
        }, selectedAccountText.getText().toString(), accountLayout.getWidth(), (int) (accountLayout.getHeight() * 2.5));
        //2.5个item的位置
        popupWindow.showAsDropDown(accountLayout);
    }
}
