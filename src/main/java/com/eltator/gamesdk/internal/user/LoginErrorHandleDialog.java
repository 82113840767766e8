/*
 * Shows a dialog after a login attempt that needs extra verification, where the user re-verifies
 * with an SMS code or with the last six characters of an ID card and the login is then completed.
 * The caller passes the account, password and server dialog info through setData before the view
 * is built, and initView then fills the tips panel and routes clicks to onClick. Choosing a method
 * switches to the verify panel and records mVerifyType. Once six characters are typed, the input
 * callback asks the view model to retry the login. The view model answers through loginSuccess,
 * loginFail, sendCodeSuccess and sendCodeFail, and each of these closes the loading dialog opened
 * before the request.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.internal.user.model.login.LoginErrorHandleViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DensityUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CodeEditView;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.view.login.LoginFrameLayout;

public class LoginErrorHandleDialog extends AbsDialogFragmentViewController<LoginErrorHandleViewModel> implements View.OnClickListener
{
    /**
     * Server-supplied dialog content: the message text, which verify buttons to show, and the
     * phone number named in the SMS tips. It is set only through setData.
     */
    private LoginInfoBean.Data.Dialog mDialogInfo;
    /**
     * The credentials of the failed login, resent unchanged with every verification request.
     */
    private String                    mUsername;
    private String                    mPassword;

    private RelativeLayout   mRelativeLayoutTips;
    private RelativeLayout   mRelativeLayoutVerifyContent;
    private ImageView        mImageViewClose;
    private TextView         mTextViewContent;
    private Button           mButtonPhoneVerify;
    private Button           mButtonIDCardVerify;
    private ImageView        mImageViewBack;
    private TextView         mTextViewVerifyTitle;
    private TextView         mTextViewVerifyTips;
    private TextView         mTextViewSendCode;
    private CodeEditView     mEditViewVerifyCode;
    /**
     * Drives the resend countdown. It is built in initView and started only after a code has been
     * sent successfully.
     */
    private CountDownTimer   mSendCodeCountDownTimer;

    /**
     * Values for mVerifyType. The code-entry callback compares against these to choose which reset
     * request to send.
     */
    public final String TYPE_VERIFY_PHONE  = "verify_phone";
    public final String TYPE_VERIFY_IDCARD = "verify_idcard";

    /**
     * Empty until a verify button is pressed, so text completed before that sends no request.
     */
    private String mVerifyType         = "";
    /**
     * Session id from sendCodeSuccess, passed along with the SMS code. It stays empty if no send
     * has succeeded.
     */
    private String mPhoneVerifySessionId = "";

    /**
     * Seconds shown on the resend label. It drops by one per tick and goes back to 60 on finish or
     * on Back.
     */
    private int mCountDownTime = 60;

    @Override
    public String getLayoutId()
    {
        return "eltator_dialog_login_error_handle";
    }

    @Override
    public void initView(View view)
    {
        // Views are looked up by resource name through TwUtils.addRInfo rather than through
        // generated R ids.
        mRelativeLayoutTips = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_tips"));
        mRelativeLayoutVerifyContent = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_verify_content"));

        mImageViewClose = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_close"));
        mTextViewContent = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_content"));
        mButtonPhoneVerify = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_verify"));
        mButtonIDCardVerify = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_idcard_verify"));
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back"));
        mTextViewVerifyTitle = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_title_verify"));
        mTextViewVerifyTips = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_tips"));
        mTextViewSendCode = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        mEditViewVerifyCode = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));

        mImageViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mButtonPhoneVerify.setOnClickListener(this);
        mButtonIDCardVerify.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);

        // Needs setData to have run before the view is built. Without it the message is not set
        // and both verify buttons keep the visibility the layout gives them.
        if (mDialogInfo != null)
        {
            mTextViewContent.setText(mDialogInfo.getMessage());
            if (mDialogInfo.isBindIdCard())
            {
                mButtonIDCardVerify.setVisibility(View.VISIBLE);
            }
            if (mDialogInfo.isBindPhone())
            {
                mButtonPhoneVerify.setVisibility(View.VISIBLE);
            }
        }

        // The total length is fixed here from mCountDownTime, 60 s with 1 s ticks. onTick shows
        // the counter field rather than millisUntilFinished and then decrements it, so the label
        // reads 60s, 59s and so on.
        mSendCodeCountDownTimer = new CountDownTimer(mCountDownTime * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                mTextViewSendCode.setText(mCountDownTime + "s");
                mCountDownTime--;
            }

            @Override
            public void onFinish()
            {
                // Putting the counter back to 60 and re-enabling the label lets the user request
                // another code.
                mCountDownTime = 60;
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
                mTextViewSendCode.setText("重发");
            }
        };

        mEditViewVerifyCode.setOnInputEndCallBack(new CodeEditView.inputEndListener()
        {
            @Override
            public void afterTextChanged(String str)
            {
                // Six or more characters triggers the request, the same threshold for the SMS code
                // and the six-character ID card suffix. The full text is read back from the view
                // rather than taken from str.
                if (str.length() >= 6)
                {
                    if (mVerifyType.equals(TYPE_VERIFY_PHONE))
                    {
                        viewModel.resetLoginByPhoneCode(mUsername, mPassword, mEditViewVerifyCode.getText(), mPhoneVerifySessionId);
                        TwLoadingDialog.showDialogForLoading(getActivity());
                    } else if (mVerifyType.equals(TYPE_VERIFY_IDCARD))
                    {
                        viewModel.resetLoginByIdCard(mUsername, mPassword, mEditViewVerifyCode.getText());
                        TwLoadingDialog.showDialogForLoading(getActivity());
                    }
                }
            }

            @Override
            public void input(String str)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v == mImageViewClose)
        {
            dismiss();
        } else if (v == mImageViewBack)
        {
            // Back returns to the tips panel and stops any running countdown. Resetting the
            // counter to 60 makes a later phone verification start from a full count.
            mRelativeLayoutTips.setVisibility(View.VISIBLE);
            mRelativeLayoutVerifyContent.setVisibility(View.GONE);
            mEditViewVerifyCode.clearText();
            if (mSendCodeCountDownTimer != null)
            {
                mSendCodeCountDownTimer.cancel();
            }
            mCountDownTime = 60;
        } else if (v == mButtonPhoneVerify)
        {
            // Pressing phone verify requests a code at once. The resend label stays disabled until
            // sendCodeSuccess starts the countdown or sendCodeFail re-enables it.
            mRelativeLayoutTips.setVisibility(View.GONE);
            mRelativeLayoutVerifyContent.setVisibility(View.VISIBLE);

            mTextViewVerifyTitle.setText("请填写手机短信验证码");
            mTextViewVerifyTips.setText("号码已发送至" + mDialogInfo.getPhone());
            mTextViewSendCode.setVisibility(View.VISIBLE);

            mVerifyType = TYPE_VERIFY_PHONE;
            mEditViewVerifyCode.clearText();
            // SMS codes use a number keyboard, while the ID card branch below switches to a text
            // keyboard.
            mEditViewVerifyCode.setInputType(getActivity(), EditorInfo.TYPE_CLASS_NUMBER);

            viewModel.sendCode(mUsername);
            mTextViewSendCode.setClickable(false);
            mTextViewSendCode.setEnabled(false);
            TwLoadingDialog.showDialogForLoading(getActivity());
        } else if (v == mButtonIDCardVerify)
        {
            mRelativeLayoutTips.setVisibility(View.GONE);
            mRelativeLayoutVerifyContent.setVisibility(View.VISIBLE);

            mTextViewVerifyTitle.setText("实名验证");
            mTextViewVerifyTips.setText("请输入身份证后6位进行验证");
            mTextViewSendCode.setVisibility(View.GONE);

            mVerifyType = TYPE_VERIFY_IDCARD;
            mEditViewVerifyCode.clearText();
            mEditViewVerifyCode.setInputType(getActivity(), EditorInfo.TYPE_CLASS_TEXT);
        } else if (v == mTextViewSendCode)
        {
            // Resend follows the same disable-then-request sequence as the first send.
            viewModel.sendCode(mUsername);
            mTextViewSendCode.setClickable(false);
            mTextViewSendCode.setEnabled(false);
            TwLoadingDialog.showDialogForLoading(getActivity());
        }
    }

    @Override
    protected LoginErrorHandleViewModel provide()
    {
        // The view model holds this controller and calls back into the public result methods
        // below.
        return new LoginErrorHandleViewModel(this);
    }

    public void setData(String username, String password, LoginInfoBean.Data.Dialog dialogInfo)
    {
        mUsername = username;
        mPassword = password;
        mDialogInfo = dialogInfo;
    }

    /**
     * Stores the returned credentials and the session, reports a login event, turns on auto-login
     * and password saving, then starts the floating view service before closing.
     */
    public void loginSuccess(LoginInfoBean loginInfoBean)
    {
        TwLoadingDialog.cancelDialogForLoading();

        LoginInfoUtils.addLoginInfoToSDCard(getActivity(), loginInfoBean.getData().getUname(),
                loginInfoBean.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(), loginInfoBean);
        Boom.create("login").message(LoginFrameLayout.toEventJson(loginInfoBean)).endEvent();
        SPUtils.put(getActivity(), "isautologin", true);
        SPUtils.put(getActivity(), "savepsd", true);
        TwLoginControl.getInstance()
                .startFloatViewService(getActivity(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(),
                        true, "", "1",
                        loginInfoBean.getData().getCancelResetLogin(),
                        loginInfoBean.getData().getCancelResetMsg(),
                        loginInfoBean.getData().isFcm());
        dismiss();
    }

    public void loginFail(int code, String msg, String bizId)
    {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), "错误码：[" + code + ", " + msg + "]");
        // Every failure closes the dialog except this one code, which leaves it open so the user
        // can enter the code again.
        if (code != 30060034)
        {
            dismiss();
        }
    }

    public void sendCodeSuccess(BaseDataV2 baseDataV2)
    {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), baseDataV2.getErrorMessage());

        // Kept for resetLoginByPhoneCode. Each successful send replaces the previous session id.
        mPhoneVerifySessionId = baseDataV2.getSessionId();

        if (mSendCodeCountDownTimer != null)
        {
            mSendCodeCountDownTimer.start();
        }
    }

    public void sendCodeFail(int code, String msg)
    {
        TwLoadingDialog.cancelDialogForLoading();
        // On failure the label is re-enabled with the resend text and no countdown, so the user
        // can retry at once.
        mTextViewSendCode.setClickable(true);
        mTextViewSendCode.setEnabled(true);
        mTextViewSendCode.setText("重发");
        ToastUtils.toastShow(getActivity(), "错误码：[" + code + ", " + msg + "]");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the label after the dialog is
        // destroyed.
        if (mSendCodeCountDownTimer != null)
        {
            mSendCodeCountDownTimer.cancel();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Width comes from a named dimension resource, a smaller one on tablets, and height
            // wraps the content. Touching outside does not dismiss the dialog.
            int id = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            if (DensityUtil.isPad(getActivity()))
            {
                id = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_180");
            }
            int width = (int) getActivity().getResources().getDimension(id);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width,
                    height);
        }
    }
}
