/*
 * Drives a game login dialog that offers account/password, phone plus SMS code, a one-tap operator
 * login and a WeChat login. It reads feature switches from cached init data, then shows one
 * content panel at a time through selectContent, with icons for switching between them. User
 * actions call into the XGameLoginViewModel. The model reports back through the public callbacks
 * (sendCodeSuccess/Fail, loginSuccess/Fail, filterAccountSuccess, showLoginErrorHandle), which
 * close the shared loading dialog and update the views. The order is initView, then onViewCreated
 * (prefills the phone), then the first onResume (picks the starting panel or starts one-tap
 * login).
 */
package com.eltator.gamesdk.xgame;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.user.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.TwOneLoginListenerImpl;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.popwindows.AccountPopupWindow;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.xgame.model.XGameLoginViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XGameLoginDialog  extends AbsDialogFragmentViewController<XGameLoginViewModel>
        implements View.OnClickListener {
    /**
     * 内容显示类型：账号登录
     */
    protected final int CONTENT_SHOW_TYPE_ACCOUNT = 1000;
    /**
     * 内容显示类型：手机登录
     */
    protected final int CONTENT_SHOW_TYPE_PHONE = 1001;
    /**
     * 内容显示类型：微信登录
     */
    protected final int CONTENT_SHOW_TYPE_WECHAT = 1002;

    /**
     * Selecting this type only makes the root visible; selectContent changes no panel or icon for
     * it.
     */
    protected final int CONTENT_SHOW_TYPE_DOUYIN = 1003;

    protected View mViewRoot;

    protected EditText mEditTextPhone;
    protected EditText mEditTextVerifyCode;
    protected TextView mTextViewSendCode;
    protected Button mButtonPhoneLogin;
    protected LinearLayout mLinearLayoutPhoneInput;
    protected LinearLayout mLinearLayoutAccountInput;
    protected EditText mEditTextAccount;
    protected ImageView mImageViewMoreAccount;
    protected EditText mEditTextPassword;
    protected TextView mTextViewForgetPassword;
    protected CheckBox mCheckBoxPwdHideAndShow;
    protected Button mButtonAccountLogin;
    protected LinearLayout mLinearLayoutContentAccount;
    protected LinearLayout mLinearLayoutContentPhone;
    protected LinearLayout mLinearLayoutContentWechat;
    protected ImageView mImageViewOtherPhone;
    protected ImageView mImageViewOtherAccount;
    protected ImageView mImageViewOtherWechat;
    protected ImageView mImageViewOtherDouyin;
    protected CheckBox mCheckBoxAcceptAgreement;
    protected RelativeLayout mRelativeLayoutAcceptAgreement;
    protected TextView mTextViewAgreementText;

    /**
     * Created in initView with a fixed 60-second length; started by sendCodeSuccess and cancelled
     * and cleared in onDestroy.
     */
    protected CountDownTimer mCountDownTimer;
    /**
     * Seconds shown on the send-code label; onTick counts it down and onFinish resets it to 60.
     * The timer length was fixed when the timer was built, so changing this value later only
     * changes the label text.
     */
    protected int mCountDownTime = 60;
    /**
     * Session id returned by a successful code send; it goes with the phone login request and
     * stays null if no code was sent.
     */
    protected String mVerifyCodeSessionId;
    /**
     * Stays null until filterAccountSuccess fills it. While it is null, each selection of the
     * account panel sends a fresh filter request.
     */
    protected List<LoginInfo> mHistoryAccountLoginInfos;
    /**
     * Built only in filterAccountSuccess, so the more-accounts arrow does nothing before the
     * filter result arrives.
     */
    protected AccountPopupWindow mAccountPopupWindow;
    protected int mSwitchWXLogin = 0;   //是否开启微信登录     1.开启   0.关闭
    protected int mSwitchDYLogin = 0;   //是否开启抖音登陆     1.开启   0.关闭
    protected int mOnlyLoginType = 0;   // 是否支配登陆方式，1 为账号登陆，2 为手机登陆 0为开启三种登录
    /**
     * True only when the cached init data turns on one-tap login and the app meta-data holds a
     * non-empty ELTATOR_ONELOGIN_APPID.
     */
    protected boolean mIsHaveOneLogin=false;
    /**
     * Makes initOneLogin run on the first onResume only, so coming back from another screen does
     * not reset the panel or restart one-tap login.
     */
    protected boolean isRunResumed = false;
    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_login";
    }

    @Override
    public void initView(View view) {
        // View ids are looked up at runtime by resource type and name through TwUtils.addRInfo
        // rather than through compiled R constants.
        mViewRoot = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_root"));

        mEditTextPhone = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_phone"));
        mEditTextVerifyCode = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));
        mTextViewSendCode = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        mButtonPhoneLogin = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_login"));
        mLinearLayoutPhoneInput = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_phone_input"));
        mLinearLayoutAccountInput = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_account_input"));
        mEditTextAccount = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_account"));
        mImageViewMoreAccount = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_more_account"));
        mEditTextPassword = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_password"));
        mTextViewForgetPassword = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_forget_password"));
        mCheckBoxPwdHideAndShow = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_pwd_hide_and_show"));
        mButtonAccountLogin = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_account_login"));
        mLinearLayoutContentAccount = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_account"));
        mLinearLayoutContentPhone = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(),"id", "eltator_ll_content_phone"));
        mLinearLayoutContentWechat = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(),"id", "eltator_ll_content_wechat"));
        mImageViewOtherPhone = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_phone"));
        mImageViewOtherAccount = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_account"));
        mImageViewOtherWechat = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_wechat"));
        mImageViewOtherDouyin = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_douyin"));
        mCheckBoxAcceptAgreement = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        mRelativeLayoutAcceptAgreement = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        mTextViewAgreementText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_agreement_text"));

        //用户指导点击事件处理
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getActivity(),mTextViewAgreementText);

        mImageViewOtherAccount.setOnClickListener(this);
        mImageViewOtherWechat.setOnClickListener(this);
        mImageViewOtherPhone.setOnClickListener(this);
        mImageViewOtherDouyin.setOnClickListener(this);

        mTextViewSendCode.setOnClickListener(this);
        mButtonPhoneLogin.setOnClickListener(this);
        mTextViewForgetPassword.setOnClickListener(this);
        mButtonAccountLogin.setOnClickListener(this);
        mImageViewMoreAccount.setOnClickListener(this);
        mLinearLayoutContentWechat.setOnClickListener(this);
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);

        // Switches the password field between plain and masked text. It then puts the cursor back
        // at the end, because changing the transformation method moves the selection.
        mCheckBoxPwdHideAndShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通明文
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 显示为密码
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            }
        });

        // CountDownTimer calls onTick once right after start and then every second. After a send,
        // the label reads 60 s, then 59 s, and so on. onFinish makes the label clickable again.
        mCountDownTimer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextViewSendCode.setText(mCountDownTime + " s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                mCountDownTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
            }
        };

        // Feature switches come from init data cached under INITLOGINDATA. If nothing is cached or
        // it fails to parse, all switches keep their default of 0: no WeChat, no Douyin, all three
        // login types, no one-tap login.
        String initJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA","");
        if(!TextUtils.isEmpty(initJson)) {
            InitBean initBean = JsonUtils.fromJson(initJson,InitBean.class);
            if(initBean !=null && initBean.getData() !=null && initBean.getData().getUiConfig() !=null){
                mSwitchWXLogin = initBean.getData().getUiConfig().getSwitchWxLogin();
                mSwitchDYLogin = initBean.getData().getUiConfig().getSwitchDyLogin();
                mOnlyLoginType = initBean.getData().getUiConfig().getOnlyAccountPwdLogin();
                // One-tap login needs both the server status (1) and a configured app id in the
                // manifest meta-data. Either one alone leaves mIsHaveOneLogin false.
                if(initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1 && TWSDK.getInstance().getMetaData()!=null
                        && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))){
                    mIsHaveOneLogin=true;
                }
            }
        }
        // Switches off means the icon is GONE from the start. selectContent later applies the same
        // rule each time it runs.
        if(mSwitchWXLogin == 0){
            mImageViewOtherWechat.setVisibility(View.GONE);
        }
        if(mSwitchDYLogin == 0){
            mImageViewOtherDouyin.setVisibility(View.GONE);
        }
        //获取用户协议关键字信息
        viewModel.initAgreementKeyWordsInfo(getActivity());
    }

    /**
     * Dispatches every registered click by comparing the view to each field. It is also called
     * again by showVerifyAgreementLoginDialog once the user agrees, so each action guarded by the
     * agreement checkbox must read the checkbox state again on entry.
     */
    @Override
    public void onClick(View v) {
        if (v == mImageViewOtherAccount) {
            selectContent(CONTENT_SHOW_TYPE_ACCOUNT);
        } else if (v == mImageViewOtherWechat) {
            selectContent(CONTENT_SHOW_TYPE_WECHAT);
        } else if (v == mImageViewOtherPhone) {
            // The phone icon goes to one-tap login when it is available. It uses a prefetched
            // token if one exists; otherwise it shows loading and prefetches, and the listener set
            // in initOneLogin requests the token on success. The dialog root is hidden while the
            // operator's own login page is in front.
            if(mIsHaveOneLogin){
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false,false);
                } else {
                    TwLoadingDialog.showDialogForLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
                mViewRoot.setVisibility(View.INVISIBLE);
            }else {
                selectContent(CONTENT_SHOW_TYPE_PHONE);
            }
        } else if (v == mImageViewOtherDouyin) {
            selectContent(CONTENT_SHOW_TYPE_DOUYIN);
        } else if (v == mTextViewSendCode) {
            // Sending a code needs a non-empty phone number. When the SDK asks for human
            // verification, the code is sent only from the success callback; a failed check does
            // nothing, so the label stays enabled.
            if (TextUtils.isEmpty(mEditTextPhone.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            }
            if(TwConnectSDK.getInstance().isNeedVerification()) {
                VerificationCodeManager verificationCodeManager = new VerificationCodeManager(getActivity(), new VerificationCodeManager.VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        toSendCode();
                    }

                    @Override
                    public void verificationFailed() {

                    }
                });
                verificationCodeManager.initLoad();
            } else{
                toSendCode();
            }
        } else if (v == mButtonPhoneLogin) {
            // The agreement check comes before field validation. If the box is unchecked, the
            // prompt runs this click again after the user agrees, and only then are the fields
            // checked.
            if(!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mButtonPhoneLogin);
                return;
            }
            if (TextUtils.isEmpty(mEditTextPhone.getText().toString()) || TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码和验证码");
                return;
            }
            // The request goes out before the loading dialog is shown. Both loginSuccess and
            // loginFail cancel that dialog.
            viewModel.verifyCodeAndLogin(mEditTextPhone.getText().toString(), mEditTextVerifyCode.getText().toString(), mVerifyCodeSessionId);
            TwLoadingDialog.showDialogForLoading(getActivity());
        } else if (v == mImageViewMoreAccount) {
            // The dropdown appears only once the filtered history list exists and is non-empty. It
            // is offset right by 5% of the input width, for example 20 px for a 400 px row.
            if (mAccountPopupWindow != null && mHistoryAccountLoginInfos != null && mHistoryAccountLoginInfos.size() > 0) {
                mAccountPopupWindow.showAsDropDown(mLinearLayoutAccountInput, (int) (mLinearLayoutAccountInput.getWidth() * 0.05), 0);
            }
        } else if (v == mLinearLayoutContentWechat) {
            if(!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mLinearLayoutContentWechat);
                return;
            }
            TwConnectSDK.getInstance().getThirdLoginHelper("wechat").login(getActivity());
        } else if (v == mTextViewForgetPassword) {
            // The reset dialog needs a username. The tag lookup stops a second copy from opening
            // while one is visible.
            if (TextUtils.isEmpty(mEditTextAccount.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请先输入账号");
                return;
            }
            Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("XGameForgetPasswordDialog");
            if (fragment != null && fragment.isVisible()) {
                return;
            }
            XGameForgetPasswordDialog forgetPasswordDialog = XGameForgetPasswordDialog.newInstance();
            forgetPasswordDialog.setCurrentUsername(mEditTextAccount.getText().toString().trim());
            forgetPasswordDialog.show(getActivity().getFragmentManager(), "XGameForgetPasswordDialog");
        } else if (v == mButtonAccountLogin) {
            if(!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mButtonAccountLogin);
                return;
            }
            // Account login goes through the same optional human check as sending a code.
            // Credentials are sent only after that check passes.
            if(TwConnectSDK.getInstance().isNeedVerification()) {
                VerificationCodeManager verificationCodeManager = new VerificationCodeManager(getActivity(), new VerificationCodeManager.VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        toAccountLogin();
                    }

                    @Override
                    public void verificationFailed() {

                    }
                });
                verificationCodeManager.initLoad();
            }else{
                toAccountLogin();
            }

        }else if (v == mRelativeLayoutAcceptAgreement) {
            mCheckBoxAcceptAgreement.setChecked(!mCheckBoxAcceptAgreement.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the width from the tw_dp_300 dimension and lets the height wrap the content.
        // Touching outside does not close the dialog, so the user must finish or cancel a login
        // explicitly.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int viewWidth;
            int id = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
            viewWidth = (int) getActivity().getResources().getDimension(id);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(viewWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The phone field is filled here, once the views exist, and before initOneLogin may show
        // the phone panel on resume.
        initHistoryAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isRunResumed) {
            initOneLogin();
        }
            isRunResumed  = true;

    }

    protected void initHistoryAccount(){
        LoginInfo loginInfo =  viewModel.getLastLoginPhone(getActivity());
        // The last phone number used is put in the field, with the cursor at its end so the user
        // can edit right away.
        mEditTextPhone.setText(loginInfo.getU());
        mEditTextPhone.setSelection(mEditTextPhone.getText().length());
    }

    protected void initOneLogin(){
        // mOnlyLoginType 1 or 2 forces the account or phone panel. All switch icons then become
        // INVISIBLE (space kept) and one-tap login is skipped, so the user cannot move to another
        // method.
        if(mOnlyLoginType == 1) {
                selectContent(CONTENT_SHOW_TYPE_ACCOUNT);
        }else if(mOnlyLoginType == 2){
            selectContent(CONTENT_SHOW_TYPE_PHONE);
        }
        if(mOnlyLoginType !=0){
            mImageViewOtherPhone.setVisibility(View.INVISIBLE);
            mImageViewOtherAccount.setVisibility(View.INVISIBLE);
            mImageViewOtherWechat.setVisibility(View.INVISIBLE);
            mImageViewOtherDouyin.setVisibility(View.INVISIBLE);
            return;
        }
        if(mIsHaveOneLogin) {
                // This listener is the only link from the one-tap helper back to this dialog.
                // Every failure path falls back to the phone panel so the root, hidden during the
                // operator page, is visible again. onDestroy removes it.
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new TwOneLoginListenerImpl() {
                    @Override
                    public void onPreGetTokenSuccess(String operatorType, boolean requestTokenAuto) {
                        super.onPreGetTokenSuccess(operatorType, requestTokenAuto);
                        TwLoadingDialog.cancelDialogForLoading();
                        TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                    }

                    @Override
                    public void onPreGetTokenFail(int errorCode, String errorMessage) {
                        super.onPreGetTokenFail(errorCode, errorMessage);
                        TwLoadingDialog.cancelDialogForLoading();
                        selectContent(CONTENT_SHOW_TYPE_PHONE);
                    }

                    @Override
                    public void onOperationEvent(int operation) {
                        super.onOperationEvent(operation);
                        // 一键登录页面上切换到其他登录方式或关闭
                        if (operation == 3) {
                            selectContent(CONTENT_SHOW_TYPE_PHONE);
                        } else if (operation == 7) {
                            selectContent(CONTENT_SHOW_TYPE_WECHAT);
                        } else if (operation == 6) {
                            selectContent(CONTENT_SHOW_TYPE_ACCOUNT);
                        } else if (operation == 8) {
                            selectContent(CONTENT_SHOW_TYPE_DOUYIN);
                        }else if (operation == 5) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onRequestTokenFail(int errorCode, String errorMessage) {
                        super.onRequestTokenFail(errorCode, errorMessage);
                        ToastUtils.toastShow(getActivity(),errorMessage);
                        selectContent(CONTENT_SHOW_TYPE_PHONE);
                    }

                    @Override
                    public void onRequestTokenSuccess(String operatorType, String requestToken, String accessToken) {
                        super.onRequestTokenSuccess(operatorType, requestToken, accessToken);
                        TwLoadingDialog.showDialogForLoading(getActivity());
                        viewModel.oneLogin(operatorType, requestToken, accessToken);
                    }
                });

                // Same start-up as the phone icon click: use a ready token or prefetch one. The
                // root stays INVISIBLE until a callback or loginFail shows it.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                } else {
                    TwLoadingDialog.showDialogForLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
                mViewRoot.setVisibility(View.INVISIBLE);
            }else{
                // Without one-tap login, the phone panel is the default starting view.
                selectContent(CONTENT_SHOW_TYPE_PHONE);
            }
    }


    /**
     * The view model gets this dialog so it can call the public result callbacks. Field
     * initialisers and initView use the viewModel field, so this instance must exist before
     * initView runs.
     */
    @Override
    protected XGameLoginViewModel provide() {
        return new XGameLoginViewModel(this);
    }

    /**
     * Shows one panel and hides the other two, then shows the switch icons for the methods not on
     * screen. The WeChat and Douyin icons also follow their server switches. The root is always
     * made visible first, which undoes the hiding done for one-tap login.
     */
    protected void selectContent(int type) {
        mViewRoot.setVisibility(View.VISIBLE);
        switch (type) {
            case CONTENT_SHOW_TYPE_ACCOUNT:
                // The saved account list is fetched lazily the first time the account panel opens.
                // The server filters it, and filterAccountSuccess fills the list.
                if (mHistoryAccountLoginInfos == null) {
                    filterCurrentPackageAccount();
                }
                mLinearLayoutContentAccount.setVisibility(View.VISIBLE);
                mLinearLayoutContentPhone.setVisibility(View.GONE);
                mLinearLayoutContentWechat.setVisibility(View.GONE);

                mImageViewOtherPhone.setVisibility(View.VISIBLE);
                mImageViewOtherAccount.setVisibility(View.GONE);
                mImageViewOtherWechat.setVisibility(mSwitchWXLogin==0 ? View.GONE:View.VISIBLE);
                mImageViewOtherDouyin.setVisibility(mSwitchDYLogin==0 ? View.GONE:View.VISIBLE);
                break;
            case CONTENT_SHOW_TYPE_PHONE:
                mLinearLayoutContentAccount.setVisibility(View.GONE);
                mLinearLayoutContentPhone.setVisibility(View.VISIBLE);
                mLinearLayoutContentWechat.setVisibility(View.GONE);

                mImageViewOtherPhone.setVisibility(View.GONE);
                mImageViewOtherAccount.setVisibility(View.VISIBLE);
                mImageViewOtherWechat.setVisibility(mSwitchWXLogin==0 ? View.GONE:View.VISIBLE);
                mImageViewOtherDouyin.setVisibility(mSwitchDYLogin==0 ? View.GONE:View.VISIBLE);
                break;
            case CONTENT_SHOW_TYPE_WECHAT:
                mLinearLayoutContentAccount.setVisibility(View.GONE);
                mLinearLayoutContentPhone.setVisibility(View.GONE);
                mLinearLayoutContentWechat.setVisibility(View.VISIBLE);

                mImageViewOtherPhone.setVisibility(View.VISIBLE);
                mImageViewOtherAccount.setVisibility(View.VISIBLE);
                mImageViewOtherWechat.setVisibility(View.GONE);
                mImageViewOtherDouyin.setVisibility(mSwitchDYLogin==0 ? View.GONE:View.VISIBLE);
                break;
            case CONTENT_SHOW_TYPE_DOUYIN:

                break;
        }
    }

    /**
     * Builds the history dropdown over mHistoryAccountLoginInfos, marking the current account text
     * as selected. Its size comes from the input row: for a 400x40 px row, the popup is 360 px
     * wide and 100 px tall.
     */
    protected void initAccountListPopupWindow() {
        mAccountPopupWindow = new AccountPopupWindow(getActivity(),
                mHistoryAccountLoginInfos,
                new AccountPopupWindow.AccountPopupWindowCallback() {
                    @Override
                    public void onDelItem(String username) {
                        // After a delete, an empty list clears both fields. Otherwise the first
                        // remaining entry fills the fields and becomes the selected name, so the
                        // fields never keep a removed account.
                        if (mHistoryAccountLoginInfos.size() == 0) {
                            mAccountPopupWindow.dismiss();
                            mEditTextAccount.getText().clear();
                            mEditTextPassword.getText().clear();
                        } else {
                            mAccountPopupWindow.dismiss();

                            LoginInfo loginInfo = mHistoryAccountLoginInfos.get(0);

                            mEditTextAccount.setText(loginInfo.getU());
                            mEditTextAccount.setSelection(mEditTextAccount.getText().length());
                            mEditTextPassword.setText(loginInfo.getP());
                            mAccountPopupWindow.setSelectedName(loginInfo.getU());
                        }
                    }

                    @Override
                    public void onSelected(String username, String password) {
                        mAccountPopupWindow.dismiss();
                        mEditTextAccount.setText(username);
                        mEditTextAccount.setSelection(mEditTextAccount.getText().length());
                        mEditTextPassword.setText(password);
                    }
                },
                mEditTextAccount.getText().toString(),
                (int) (mLinearLayoutAccountInput.getWidth() * 0.9),
                (int) (mLinearLayoutAccountInput.getHeight() * 2.5));
    }

    /**
     * Builds the history list: first the app's internal saved logins, read from the end of that
     * list backwards, then the SD-card logins that the server result also contains and that have a
     * saved password. Duplicates are skipped using LoginInfo equality. A null server result keeps
     * only the internal entries. The first entry prefills the fields, and the popup is rebuilt to
     * match.
     */
    public void filterAccountSuccess(List<LoginInfo> loginInfoList) {
        TwLoadingDialog.cancelDialogForLoading();
        mHistoryAccountLoginInfos = new ArrayList<>();
        List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = innerLoginInfo.size() - 1; i > -1; i--) {
            if (!mHistoryAccountLoginInfos.contains(innerLoginInfo.get(i))) {
                mHistoryAccountLoginInfos.add(innerLoginInfo.get(i));
            }
        }
        if (loginInfoList != null) {
            List<LoginInfo> loginInfosFormSDCard = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = loginInfosFormSDCard.size() - 1; i > -1; i--) {
                if (!mHistoryAccountLoginInfos.contains(loginInfosFormSDCard.get(i))
                        && loginInfoList.contains(loginInfosFormSDCard.get(i))
                        && !TextUtils.isEmpty(loginInfosFormSDCard.get(i).getP())) {
                    mHistoryAccountLoginInfos.add(loginInfosFormSDCard.get(i));
                }
            }
        }
        if (mHistoryAccountLoginInfos.size() > 0) {
            mEditTextAccount.setText(mHistoryAccountLoginInfos.get(0).getU());
            mEditTextPassword.setText(mHistoryAccountLoginInfos.get(0).getP());
        }
        initAccountListPopupWindow();
    }

    /**
     * Sends every SD-card username, with an empty password, to the server as a JSON array of
     * {uname, pwd} objects. The loading dialog shown here is cancelled in filterAccountSuccess. An
     * exception while building the JSON skips the request, and the loading dialog is not shown.
     */
    protected void filterCurrentPackageAccount() {
        List<LoginInfo> loginInfos = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loginInfos.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", loginInfos.get(i).getU());
                jsonObject.put("pwd", "");
                jsonArray.put(jsonObject);
            }
            String accountsJson = jsonArray.toString();
            TwLoadingDialog.showDialogForLoading(getActivity());
            viewModel.filterAccountList(accountsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton one-tap listener so that later helper callbacks cannot reach this
        // destroyed dialog or its views.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mAccountPopupWindow != null) {
            mAccountPopupWindow.dismiss();
        }
    }

    /**
     * Stores the session id needed by the phone login and shows the server message. It then locks
     * the send label and starts the 60-second countdown; onFinish unlocks the label again.
     */
    public void sendCodeSuccess(BaseDataV2 baseModel) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), baseModel.getErrorMessage());
        mVerifyCodeSessionId = baseModel.getSessionId();
        if (mCountDownTimer != null) {
            mTextViewSendCode.setText(mCountDownTime + " s");
            mTextViewSendCode.setClickable(false);
            mTextViewSendCode.setEnabled(false);
            mCountDownTimer.start();
        }
    }

    /**
     * Unlocks the send label so the user can retry at once, and shows the error code and message.
     */
    public void sendCodeFail(int errorCode, String errorMessage) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), "发送验证码失败：[" + errorCode + ":" + errorMessage + "]");
        mTextViewSendCode.setClickable(true);
        mTextViewSendCode.setEnabled(true);
    }

    /**
     * Turns on auto-login, then saves the credentials. With needSaveSDCard they go to the shared
     * SD-card store tagged with the login type; otherwise they go to this app's shared
     * preferences. Next it sets the session, starts the floating service, and reports a
     * registration when reg is 1. If the response has no data, only the auto-login flag is set.
     */
    public void loginSuccess(LoginInfoBean loginInfoBean, String type, boolean needSaveSDCard) {
        TwLoadingDialog.cancelDialogForLoading();
        SPUtils.put(getActivity(), "isautologin", true);
        if (loginInfoBean.getData() != null) {
            if (needSaveSDCard) {
                LoginInfoUtils.addLoginInfoToSDCard(getActivity(),
                        loginInfoBean.getData().getUname(),
                        loginInfoBean.getData().getPwd(),
                        type,
                        true);
            } else {
                TwUtils.setSharePreferences(getActivity(), "eltator_account", loginInfoBean.getData().getUname());
                TwUtils.setSharePreferences(getActivity(), "eltator_password", loginInfoBean.getData().getPwd());
                TwUtils.setSharePreferences(getActivity(), "eltator_issave", true);
            }
            TwBaseInfo.gSessionObj.setInfoBean(getActivity(), loginInfoBean);
            TwLoginControl.getInstance().startFloatViewService(getActivity(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "",
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(),
                    loginInfoBean.getData().isFcm()
            );

            if (loginInfoBean.getData().getReg() == 1) {
                /** 用户通过注册登录 */
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname(), loginInfoBean.getData().getUid() + "");
            }
        }
    }

    public void loginFail(int code, String msg,String requestId) {

        // A hidden root means the failure came from one-tap login, so the phone panel is restored
        // before the error dialog is shown.
        if(mViewRoot.getVisibility()== View.INVISIBLE) {
            mViewRoot.setVisibility(View.VISIBLE);
            selectContent(CONTENT_SHOW_TYPE_PHONE);
        }
        TwLoadingDialog.cancelDialogForLoading();
        String errorMsg = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        // The error goes in a one-button dialog carrying the request id. If showing the dialog
        // throws, the same text is shown as a toast instead.
        try{
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            twCommomDialog.setContent(errorMsg).setRequestId(requestId).setDiaCancelable(true).setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        twCommomDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).show(getActivity().getFragmentManager(),"onAuthResult");
        }catch (Exception e){
            ToastUtils.toastShow(getActivity(),errorMsg);
        }
    }

    /**
     * Locks the send label before the request so repeated taps cannot send twice. sendCodeSuccess
     * and sendCodeFail decide when it unlocks.
     */
    protected void toSendCode() {
        mTextViewSendCode.setClickable(false);
        mTextViewSendCode.setClickable(false);
        viewModel.sendCode(mEditTextPhone.getText().toString());
        TwLoadingDialog.showDialogForLoading(getActivity());
    }

    /**
     * Leading and trailing spaces are trimmed from both fields before login.
     */
    protected void toAccountLogin() {
        TwLoadingDialog.showDialogForLoading(getActivity());
        viewModel.accountLogin(mEditTextAccount.getText().toString().trim(),
                mEditTextPassword.getText().toString().trim());
    }

    /**
     * Passes the current trimmed credentials along with the server's dialog data, so the handling
     * dialog can act on the same account.
     */
    public void showLoginErrorHandle(LoginInfoBean.Data.Dialog dialogInfo) {
        TwLoadingDialog.cancelDialogForLoading();
        LoginErrorHandleDialog loginErrorHandleDialog = new LoginErrorHandleDialog();
        loginErrorHandleDialog.setData(
                mEditTextAccount.getText().toString().trim(),
                mEditTextPassword.getText().toString().trim(),
                dialogInfo);
        loginErrorHandleDialog.show(getActivity(), "LoginErrorHandleDialog");
    }

    /**
     * Asks for agreement before a guarded action. The prompt cannot be cancelled. Agreeing checks
     * the box and runs onClick again with the original view, so the action continues and now gets
     * past the agreement check. If the user never agrees, nothing else happens.
     */
    protected void showVerifyAgreementLoginDialog(final View view) {
        final TwVerifyAgreementLoginDialog twVerifyAgreementLoginDialog = new TwVerifyAgreementLoginDialog();
        twVerifyAgreementLoginDialog.setText(
                "为保障您的合法权益，请阅读并同意用户服务协议和隐私政策",
                viewModel.getAgreementKeyWords(),
                viewModel.getAgreementUrls()
        );
        twVerifyAgreementLoginDialog.setCancelable(false);
        twVerifyAgreementLoginDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
            @Override
            public void onAgree() {
                twVerifyAgreementLoginDialog.dismiss();
                mCheckBoxAcceptAgreement.setChecked(true);
                onClick(view);
            }
        });
        twVerifyAgreementLoginDialog.show(getActivity().getFragmentManager(), "TwVerifyAgreementLoginDialog");
    }

}
