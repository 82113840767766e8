/*
 * Drives a four-step password recovery dialog: the user enters an account, the phone number found
 * for it is shown, an SMS code is requested and checked, and then a new password is submitted.
 * Each button press checks its input, shows a loading dialog and calls the view model. The public
 * success and failure callbacks cancel that loading dialog and move the screen on through
 * selectType. Two session ids carry state between steps: the id from sending a code goes to code
 * verification, and the id from a successful verification goes to the reset request. One 60-second
 * CountDownTimer limits how often a code can be resent.
 */
package com.eltator.gamesdk.xgame;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.xgame.model.XGameForgetPasswordViewModel;

public class XGameForgetPasswordDialog extends AbsDialogFragmentViewController<XGameForgetPasswordViewModel>
        implements View.OnClickListener{
    /**
     * The back button relies on these values being consecutive: onClick subtracts one, so 1003
     * (reset) returns to 1002 (phone) and 1002 returns to 1001 (account). TYPE_TIPS is outside
     * that chain.
     */
    protected static final int TYPE_ACCOUNT_VERIFY = 1001;
    protected static final int TYPE_PHONE_VERIFY = 1002;
    protected static final int TYPE_RESET_PASSWORD = 1003;
    protected static final int TYPE_TIPS = 1004;

    private ImageView mImageViewBack;
    private ImageView mImageViewClose;
    private LinearLayout mLinearLayoutAccountVerify;
    private LinearLayout mLinearLayoutPhoneVerify;
    private LinearLayout mLinearLayoutResetPassword;
    private LinearLayout mLinearLayoutTips;
    private EditText mEditTextAccount;
    private Button mButtonAccountVerify;
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonPhoneVerify;
    private EditText mEditTextPassword1;
    private EditText mEditTextPassword2;
    private CheckBox mCheckBoxPwdHideAndShow1;
    private CheckBox mCheckBoxPwdHideAndShow2;
    private Button mButtonResetPassword;
    private Button mButtonCallServer;

    /**
     * Holds which of the four step constants is on screen. Only selectType writes it, and the back
     * button reads it.
     */
    private int mCurrentType;
    /**
     * Created once in initView and reused for every resend, so its length is fixed when it is
     * built. selectType and onDestroy cancel it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Seconds left before another code can be requested; it also sets the timer length when the
     * timer is built. It stays at 60 while idle, onTick counts it down, and onFinish and entering
     * the phone step reset it to 60.
     */
    private int mTime = 60;

    //服务器返回的验证码sessionID
    private String mVerifyCodeSessionId;
    //服务器返回的验证码验证成功的sessionID
    private String mVerifyCodeSuccessSessionId;

    //服务器返回的在线客服链接
    private String mServiceOnline;
    //服务器返回的微信公众号二维码链接
    private String mServiceKzhUrl;

    /**
     * initView prefills the account field from this, so setCurrentUsername must be called before
     * the view is built. After a successful account check it is replaced by the trimmed account
     * text.
     */
    public String mCurrentUsername;

    public static XGameForgetPasswordDialog newInstance() {
        XGameForgetPasswordDialog dialog = null;
        try{
            dialog = new XGameForgetPasswordDialog();
        }catch (Exception e){
            dialog = new XGameForgetPasswordDialog();
        }
        return dialog;
    }

    @Override
    protected XGameForgetPasswordViewModel provide() {
        return new XGameForgetPasswordViewModel(this);
    }

    /**
     * The duration is read from mTime when the timer is built, which is 60 when initView calls
     * this, giving 60000 ms with one tick per second. onTick decrements mTime and shows it, so 60
     * becomes 59 and the label reads "59s". onFinish restores 60, the default label and the
     * clickable state that sendPhoneVerifyCodeSuccess removed.
     */
    private void initCountDownTimer(){
        mCountDownTimer = new CountDownTimer(1000L*mTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTime--;
                mTextViewSendCode.setText(mTime + "s");
            }

            @Override
            public void onFinish() {
                mTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
            }
        };
    }

    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_forget_password";
    }

    @Override
    public void initView(View view) {
        // Resource ids are looked up by name through TwUtils.addRInfo. Every field here must be
        // found before selectType below touches the layouts and icons.
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mImageViewClose = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        mLinearLayoutAccountVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_account_verify"));
        mLinearLayoutPhoneVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_phone_verify"));
        mLinearLayoutResetPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_reset_password"));
        mLinearLayoutTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_tips"));

        mEditTextAccount = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_account"));
        mButtonAccountVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_verify_account"));

        mEditTextPhone = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
        mEditTextVerifyCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
        mTextViewSendCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_send_code"));
        mButtonPhoneVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_phone_verify"));

        mEditTextPassword1 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_password_1"));
        mEditTextPassword2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_password_2"));
        mCheckBoxPwdHideAndShow1 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_pwd_hide_and_show_1"));
        mCheckBoxPwdHideAndShow2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_pwd_hide_and_show_2"));
        mButtonResetPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_reset_password"));
        mButtonCallServer = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_call_sever"));

        mImageViewBack.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mButtonAccountVerify.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonPhoneVerify.setOnClickListener(this);
        mButtonResetPassword.setOnClickListener(this);
        mButtonCallServer.setOnClickListener(this);

        // When checked, the password shows as plain text; when unchecked, it is masked. Afterwards
        // the cursor is put back at the end of the text.
        mCheckBoxPwdHideAndShow1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mEditTextPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mEditTextPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEditTextPassword1.setSelection(mEditTextPassword1.getText().length());
            }
        });
        // Applies the same show/hide toggle to the confirmation field.
        mCheckBoxPwdHideAndShow2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mEditTextPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mEditTextPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEditTextPassword2.setSelection(mEditTextPassword2.getText().length());
            }
        });

        // The phone field only displays the number returned by the account check and cannot be
        // edited.
        mEditTextPhone.setEnabled(false);
        mEditTextAccount.setText(mCurrentUsername);

        selectType(TYPE_ACCOUNT_VERIFY);
        initCountDownTimer();
        //首先尝试从SP中获取
        String initJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initJson)) {
            InitBean bean = JsonUtils.fromJson(initJson, InitBean.class);
            if (bean != null && bean.getData() != null) {
                mServiceOnline = bean.getData().getCustomer().getOnkf();
                mServiceKzhUrl = bean.getData().getCustomer().getGzh_url();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog on the first step and steps back one from the phone and reset
        // steps. On the tips step the back icon is hidden and this branch does nothing.
        if(v == mImageViewBack) {
            if(mCurrentType == TYPE_ACCOUNT_VERIFY) {
                dismiss();
            }else if(mCurrentType == TYPE_PHONE_VERIFY || mCurrentType == TYPE_RESET_PASSWORD) {
                selectType(mCurrentType - 1);
            }
        }else if(v == mImageViewClose) {
            dismiss();
        }else if(v == mButtonAccountVerify) {
            // An empty or whitespace-only account is rejected with a toast before any request;
            // otherwise the trimmed text is sent.
            if(TextUtils.isEmpty(mEditTextAccount.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(),"请输入账号");
                return;
            }
            TwLoadingDialog.showDialogForLoading(getActivity());
            viewModel.checkAccount(mEditTextAccount.getText().toString().trim());
        }else if(v == mTextViewSendCode) {
            // Requests a code for the trimmed account text, not for the phone field. The label is
            // only disabled once sendPhoneVerifyCodeSuccess runs.
            TwLoadingDialog.showDialogForLoading(getActivity());
            viewModel.sendPhoneVerifyCode(mEditTextAccount.getText().toString().trim());
        }else if(v == mButtonPhoneVerify) {
            // The code is checked together with the session id from sendPhoneVerifyCodeSuccess. If
            // no code was sent since the phone step opened, that id is the empty string that
            // selectType set.
            if(TextUtils.isEmpty(mEditTextVerifyCode.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(),"请输入验证码");
                return;
            }
            TwLoadingDialog.showDialogForLoading(getActivity());
            viewModel.VerifyCode(mEditTextVerifyCode.getText().toString().trim(),mVerifyCodeSessionId);
        }else if(v == mButtonResetPassword) {
            // Both fields are compared after trimming, so an empty second field fails the match
            // unless the first is empty too, which this check already rejects. The reset carries
            // the session id from verifyCodeSuccess.
            if(TextUtils.isEmpty(mEditTextPassword1.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(),"请输入新密码");
                return;
            }
            if(!mEditTextPassword1.getText().toString().trim().equals(mEditTextPassword2.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(),"两次密码输入不一致");
                return;
            }
            TwLoadingDialog.showDialogForLoading(getActivity());
            viewModel.resetPassword(mEditTextPassword1.getText().toString().trim(),mVerifyCodeSuccessSessionId);
        }else if(v == mButtonCallServer) {
            // If a QR code link is cached, the follow-account dialog is shown, and it reads the
            // same cache itself. Otherwise the online service page opens with mServiceOnline as
            // its url extra.
            if (!TextUtils.isEmpty(mServiceKzhUrl)) {
                XGameWxGzhDialog dialog = new XGameWxGzhDialog();
                dialog.show(getActivity().getFragmentManager(), "XGameWxGzhDialog");
            } else {
                //打开客服界面
                Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                intent.putExtra("url", mServiceOnline);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any later onTick or onFinish call from writing to the destroyed views;
        // the field is nulled so later callbacks skip the timer.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        // The window only exists once the dialog is created, hence the null checks. The width is
        // fixed to the tw_dp_330 dimension, looked up by name, and the height wraps the content.
        // Touches outside the dialog do not close it.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dp_330 = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(dp_330);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCurrentUsername(String username) {
        mCurrentUsername = username;
    }

    /**
     * 请求失败时的回调
     * @param code
     * @param message
     */
    public void requestFail(int code,String message,String requestId) {
        // Closes the loading dialog opened by whichever click started the request, then shows the
        // code, message and request id in one toast.
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(),"错误码[" + code + "," + message + "]requestId=" + requestId);
    }

    /**
     * 请求账号验证成功后的回调
     */
    public void verifyAccountSuccess(CheckAccountHasPhoneBean bean) {
        TwLoadingDialog.cancelDialogForLoading();
        // A non-empty phone number moves to the phone step, which also resets the timer and both
        // session ids. A null bean, null data or empty phone goes to the tips step, which only
        // offers closing.
        if(bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getPhone())) {
            //有手机存在
            selectType(TYPE_PHONE_VERIFY);
            // The account is remembered only after the server has accepted it, so later steps use
            // the name that was checked.
            mCurrentUsername = mEditTextAccount.getText().toString().trim();
            mEditTextPhone.setText(bean.getData().getPhone());
        }else {
            //没手机存在
            selectType(TYPE_TIPS);
        }
    }

    /**
     * 发送验证码成功后的回调
     * @param baseDataV2
     */
    public void sendPhoneVerifyCodeSuccess(BaseDataV2 baseDataV2) {
        TwLoadingDialog.cancelDialogForLoading();
        // This id is kept for VerifyCode. The label is disabled and the countdown started, so a
        // new code can only be asked for after onFinish, 60 seconds later.
        mVerifyCodeSessionId = baseDataV2.getSessionId();
        mTextViewSendCode.setClickable(false);
        mTextViewSendCode.setEnabled(false);
        // The label shows "60" without a unit until the first tick replaces it with a seconds
        // count ending in "s".
        mTextViewSendCode.setText("" + mTime);
        // The timer is null only after onDestroy, and then no countdown is started.
        if(mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * 验证码验证成功后的回调
     * @param dataV2
     */
    public void verifyCodeSuccess(BaseDataV2 dataV2) {
        TwLoadingDialog.cancelDialogForLoading();
        // This second id, not the one from sending the code, is what resetPassword receives.
        mVerifyCodeSuccessSessionId = dataV2.getSessionId();
        selectType(TYPE_RESET_PASSWORD);
    }

    /**
     * 重置密码成功后的回调
     * @param dataV2
     */
    public void resetPasswordSuccess(BaseDataV2 dataV2) {
        TwLoadingDialog.cancelDialogForLoading();
        // The server's message field is shown as the success text before the dialog closes.
        ToastUtils.toastShow(getActivity(),dataV2.getErrorMessage());
        dismiss();
    }

    /**
     * 切换不同的动态
     * @param type
     */
    protected void selectType(int type) {
        // Records the step, then shows exactly one of the four layouts. The back icon shows on
        // every step except tips, where the close icon replaces it. A value outside the four
        // constants is stored but changes no view.
        mCurrentType = type;
        switch (mCurrentType) {
            case TYPE_ACCOUNT_VERIFY:
                mLinearLayoutAccountVerify.setVisibility(View.VISIBLE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);
                break;
            case TYPE_PHONE_VERIFY:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.VISIBLE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);

                // Entering the phone step, whether going forward or back from reset, drops both
                // session ids and stops any running countdown. A fresh code must then be requested
                // and verified before a reset.
                mVerifyCodeSessionId = "";
                mVerifyCodeSuccessSessionId = "";
                if(mCountDownTimer != null)
                    mCountDownTimer.cancel();
                mTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
                break;
            case TYPE_RESET_PASSWORD:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.VISIBLE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);
                break;
            case TYPE_TIPS:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.VISIBLE);

                mImageViewBack.setVisibility(View.GONE);
                mImageViewClose.setVisibility(View.VISIBLE);
                break;
        }
    }
}
