/*
 * Drives a two-step account upgrade screen for the logged-in session user. Step one confirms a
 * verification code, and step two submits a new account name and password. onClick checks the
 * input and passes each request to the AccountUpgradeModel built in provide. The public success
 * and failure methods update the screen: verifyCodeSuccess swaps the step layouts,
 * sendVerifyCodeSuccess locks the resend label behind a 60-second CountDownTimer, and
 * accountUpgradeSuccess logs the user out. The root view and the timer are cached in fields, so a
 * re-created view reuses both.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.AccountUpgradeModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class AccountUpgradeFragment extends AbsFragmentController<AccountUpgradeModel> implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls; only the first call inflates it, binds the child
     * views below and attaches the click listeners.
     */
    private View mView;
    private ImageView mImageViewBack;
    /**
     * Step one container (phone and code); verifyCodeSuccess hides it and shows the step two
     * container declared next.
     */
    private RelativeLayout mRelativeLayoutStep1;
    private RelativeLayout mRelativeLayoutStep2;
    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private Button mButtonNext;
    private Button mButtonSubmit;
    private TextView mTextViewSendCode;
    private EditText mEditTextNewAccount;
    private EditText mEditTextNewPassword;
    private CheckBox mCheckBoxHidePassword;
    //倒计时长
    private int mCountDownTime = 60;
    //倒计时
    private CountDownTimer mCountDownTimer;

    /**
     * The label text comes from mCountDownTime, not millisUntilFinished, so onFinish must reset it
     * to 60 for the next run. onCreateView calls it only once: the reused view keeps the running
     * timer.
     */
    private void initCountDownTimer() {
        //实现倒计时的效果，当倒计时结束时，利用onFinish方法将按钮的点击事件恢复
        mCountDownTimer = new CountDownTimer(60000L, 1000L) {
            // Shows the count before decrementing it, so a fresh run starts its label at 60 s and
            // the number drops by one on each tick.
            @Override
            public void onTick(long millisUntilFinished) {
                mTextViewSendCode.setText(mCountDownTime + " s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                // Turns the label back on as both clickable and enabled, undoing what
                // sendVerifyCodeSuccess switched off, so a new code can be requested.
                mCountDownTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
            }
        };
    }

    /**
     * Shows a success toast, then reports a logout through the plugin result listener.
     */
    public void accountUpgradeSuccess(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "账号升级成功");
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    @Override
    public void onClick(View v) {
        // Each branch below sends its interval report first, so the report goes out even when the
        // checks that follow reject the input and return early.
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mTextViewSendCode) {
            LogReportUtils.getDefault().onIntervalReport("240");
            // The check reads the phone from the session object, not from mEditTextPhone, whose
            // text is only a masked copy for display; a session phone that fails isMobileNumber
            // blocks the request.
            if (!TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())) {
                ToastUtils.toastShow(getActivity(), "手机号码异常");
                return;
            }
            viewModel.sendVerifyCode(TwBaseInfo.gSessionObj.getUname());
        } else if (v == mButtonNext) {
            LogReportUtils.getDefault().onIntervalReport("245");
            if (!TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())) {
                ToastUtils.toastShow(getActivity(), "手机号码异常");
                return;
            }
            // Only emptiness is checked here; any format rules for the code are left to
            // verifyCode.
            if (TextUtils.isEmpty(mEditTextCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            viewModel.verifyCode(mEditTextCode.getText().toString());
        } else if (v == mButtonSubmit) {
            LogReportUtils.getDefault().onIntervalReport("250");
            if (TextUtils.isEmpty(mEditTextNewAccount.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新账号");
                return;
            }
            if (TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }
            // Sends the current session's uname and uid together with the new account and password
            // from step two; both fields must be non-empty to reach this call.
            viewModel.accountUpgrade(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), mEditTextNewAccount.getText().toString(), mEditTextNewPassword.getText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account_upgrade"), container, false);
            mImageViewBack = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            mRelativeLayoutStep1 = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_step1"));
            mRelativeLayoutStep2 = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_step2"));
            mEditTextPhone = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
            mEditTextCode = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
            mTextViewSendCode = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_get_code"));
            mButtonNext = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_next"));
            mEditTextNewAccount = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_account"));
            mEditTextNewPassword = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_password"));
            mCheckBoxHidePassword = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_hide_password"));
            mButtonSubmit = mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_submit"));
            mTextViewSendCode.setOnClickListener(this);
            mImageViewBack.setOnClickListener(this);
            mButtonNext.setOnClickListener(this);
            mButtonSubmit.setOnClickListener(this);
        }
        // Runs on every onCreateView, not only on first inflate, so the masked phone follows the
        // current session even when the cached view is reused.
        mEditTextPhone.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
        //设置手机号为不可编辑
        mEditTextPhone.setFocusable(false);
        // With both focus modes off, the field cannot be focused by keyboard or by touch, so it
        // stays display-only.
        mEditTextPhone.setFocusableInTouchMode(false);
        //初始化倒计时
        if (mCountDownTimer == null) {
            initCountDownTimer();
        }
        //切换密码的显示与隐藏
        mCheckBoxHidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text through VISIBLE_PASSWORD; unchecked
                // masks it again with PASSWORD.
                if (isChecked) {
                    mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //如果选中，显示密码
                } else {
                    mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //否则隐藏密码
                }
                // Changing the input type can move the cursor, so the selection is set to the text
                // length, e.g. index 8 for an 8-character password, putting it after the last
                // character.
                mEditTextNewPassword.setSelection(mEditTextNewPassword.getText().toString().length());
                //保持光标的位置
            }
        });
        // Registers the inflate-finished report with code 230 for this view each time it is
        // returned.
        addViewInflateFinishReport(mView, new String[]{"230"});
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁计时器
        if (mCountDownTimer != null) {
            // Cancelling stops pending onTick and onFinish calls from writing to the label after
            // the fragment is destroyed.
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected AccountUpgradeModel provide() {
        return new AccountUpgradeModel(this);
    }

    /**
     * Shows the failure code, message and request id in one toast; the screen stays on its current
     * step.
     */
    public void requestFail(int code, String message, String requestId) {
        ToastUtils.toastShow(getActivity(), "错误码：+" + code + "  " + message + "[requestId" + requestId + "]");
    }

    public void sendVerifyCodeSuccess(BaseDataV2 data) {
        // The toast shows the response's getErrorMessage text even on this success path.
        ToastUtils.toastShow(getActivity(), data.getErrorMessage());
        if (mCountDownTimer != null) {
            // Writes the current count at once so the label changes before the first tick arrives;
            // clickable and enabled both stay off until onFinish restores them.
            mTextViewSendCode.setText(mCountDownTime + " s");
            //当发送验证码后，将此按钮不可点击，避免重复申请验证码
            mTextViewSendCode.setClickable(false);
            mTextViewSendCode.setEnabled(false);
            //开启倒计时
            mCountDownTimer.start();
        }
    }

    public void verifyCodeSuccess(BaseDataV2 data) {
        // Only visibility changes here: the code field keeps its text, and the back button still
        // pops the whole fragment rather than returning to step one.
        mRelativeLayoutStep1.setVisibility(View.GONE);
        mRelativeLayoutStep2.setVisibility(View.VISIBLE);
    }
}
