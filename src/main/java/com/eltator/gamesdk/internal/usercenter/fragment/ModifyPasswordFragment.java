/*
 * Shows a password change screen that takes one of two paths depending on whether the session has
 * a bound phone. With a bound phone (getBindPhone() == 1) the user first sends and enters an SMS
 * code, and verifyCodeSuccess() then reveals the password form without the old-password row.
 * Otherwise the form shows at once and the old password is required. Clicks are checked here and
 * passed to the ModifyPasswordViewModel built in provide(), while the public success and
 * requestFail methods update the screen. A 60-second timer, built in onCreateView and cancelled in
 * onDestroy, locks the send-code text between sends.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.ModifyPasswordViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Acts as the click listener for four views and the checked-change listener for the three
 * show-password boxes, telling the sources apart by view reference or id.
 */
public class ModifyPasswordFragment extends AbsFragmentController<ModifyPasswordViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView mImageViewBack;
    private View mVerifyPhoneView;
    private RelativeLayout mRelativeLayoutModifyPassword;
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonVerifyPhone;
    private LinearLayout mLinearLayoutOldPassword;
    private CheckBox mCheckBoxHideOldPassword;
    private CheckBox mCheckBoxHideNewPassword;
    private CheckBox mCheckBoxHideNewPassword2;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPassword2;
    private Button mButtonModifyPassword;
    private CountDownTimer mCountDownTimerSendCode;
    /**
     * Seconds shown on the send-code text. The timer counts it down and reset it to 60 when it
     * finishes, so it must start equal to the timer's full length.
     */
    private int mSendCodeSecondsNumber = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name at runtime through
        // TwUtils.addRInfo rather than through generated R constants.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_modify_password"), container, false);
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mVerifyPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_view_verify_phone"));
        mRelativeLayoutModifyPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_modify_password"));
        mLinearLayoutOldPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_old_password"));
        mEditTextPhone = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
        mEditTextVerifyCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
        mTextViewSendCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_get_code"));
        mButtonVerifyPhone = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        mCheckBoxHideOldPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_old_password"));
        mCheckBoxHideNewPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_new_password"));
        mCheckBoxHideNewPassword2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_new_password2"));
        mEditTextOldPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_old_password"));
        mEditTextNewPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_password"));
        mEditTextNewPassword2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_password2"));
        mButtonModifyPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_modify"));

        mImageViewBack.setOnClickListener(this);
        mButtonVerifyPhone.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonModifyPassword.setOnClickListener(this);

        mCheckBoxHideOldPassword.setOnCheckedChangeListener(this);
        mCheckBoxHideNewPassword.setOnCheckedChangeListener(this);
        mCheckBoxHideNewPassword2.setOnCheckedChangeListener(this);

        // Picks the starting panel. A bound phone shows the code-verification view with a masked
        // number that can't be focused or edited; any other value shows the password form
        // directly.
        if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
            mVerifyPhoneView.setVisibility(View.VISIBLE);
            mEditTextPhone.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
            mEditTextPhone.setFocusable(false);//这个是不可编辑的
            mEditTextPhone.setFocusableInTouchMode(false);
        } else {
            mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
        }

        addViewInflateFinishReport(view,"280");

        // The timer is only created here and does not run; sendCodeSuccess() starts it.
        initCountDown();


        return view;
    }

    private void initCountDown() {
        // Ticks every second for 60 seconds. The first onTick comes right after start(), so the
        // text reads "59 s", then "58 s" and so on. The isAdded() checks skip UI work once the
        // fragment is no longer attached.
        mCountDownTimerSendCode = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!isAdded()) return;
                mSendCodeSecondsNumber--;
                mTextViewSendCode.setText(mSendCodeSecondsNumber + " s");
            }

            public void onFinish() {
                if (!isAdded()) return;
                // Restores the counter and the label and makes the text clickable again, so
                // another code can be requested.
                mSendCodeSecondsNumber = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonVerifyPhone) {
            LogReportUtils.getDefault().onIntervalReport("284");
            // Only emptiness is checked here; whether the code is right is left to
            // viewModel.verifyCode.
            if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            viewModel.verifyCode(mEditTextVerifyCode.getText().toString());
        } else if (v == mTextViewSendCode) {
            LogReportUtils.getDefault().onIntervalReport("282");
            // The number validated is the session's stored phone, not the masked field, and the
            // request itself is made with the user name.
            if (TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())) {
                viewModel.sendCode(TwBaseInfo.gSessionObj.getUname());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == mButtonModifyPassword) {
            // The old password is required only when no phone is bound. After phone verification
            // the field may be empty, and an empty string is then sent as the old password.
            if (TextUtils.isEmpty(mEditTextOldPassword.getText().toString()) && TwBaseInfo.gSessionObj.getBindPhone() != 1) {
                ToastUtils.toastShow(getActivity(), "请输入旧密码");
                return;
            }
            if (TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            // The two new-password fields must match exactly; for example "abc1" and "abc1 "
            // differ, and nothing is sent.
            if (!mEditTextNewPassword.getText().toString().equals(mEditTextNewPassword2.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "两次新密码输入不一致");
                return;
            }
            // The report and the request happen only after all three checks pass.
            LogReportUtils.getDefault().onIntervalReport("286");
            viewModel.modifyPassword(TwBaseInfo.gSessionObj.getUname(), mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks stop once the fragment is destroyed.
        if (mCountDownTimerSendCode != null) {
            mCountDownTimerSendCode.cancel();
        }
    }

    /**
     * Puts the code, message and request id in one toast. For example, code 1002, message "x" and
     * id "r1" read "错误码：1002 x[requestId=r1]".
     */
    public void requestFail(int code, String message, String requestId) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message + "[requestId=" + requestId + "]");
    }

    /**
     * Swaps the verification view for the password form and hides the old-password row, because
     * the verified code replaces the old password on this path.
     */
    public void verifyCodeSuccess() {
        mVerifyPhoneView.setVisibility(View.GONE);
        mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
        mLinearLayoutOldPassword.setVisibility(View.GONE);
    }

    /**
     * Starts the countdown and makes the send-code text unclickable until onFinish() re-enables
     * it. The null check covers a call that arrives before onCreateView created the timer.
     */
    public void sendCodeSuccess() {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");
        if (mCountDownTimerSendCode != null) {
            mCountDownTimerSendCode.start();
            mTextViewSendCode.setClickable(false);
        }
    }

    /**
     * After a change, the saved auto-login flag is cleared and the plugin listener's onLogout()
     * fires, so the user has to sign in again with the new password.
     */
    public void modifyPasswordSuccess() {
        ToastUtils.toastShow(getActivity(), "修改密码成功");
        SPUtils.put(getActivity().getApplicationContext(), "isautologin", false);
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    /**
     * Hands this fragment to the view model it creates, so the model holds a reference to the
     * public result methods above.
     */
    @Override
    protected ModifyPasswordViewModel provide() {
        return new ModifyPasswordViewModel(this);
    }

    /**
     * Checked means show. Each box switches its own field between visible-password and password
     * input types, then puts the cursor after the last character so typing continues at the end.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == mCheckBoxHideOldPassword.getId()) {
            if (isChecked) {
                mEditTextOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mEditTextOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            mEditTextOldPassword.setSelection(mEditTextOldPassword.getText().toString().length());
        } else if (buttonView.getId() == mCheckBoxHideNewPassword.getId()) {
            if (isChecked) {
                mEditTextNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mEditTextNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            mEditTextNewPassword.setSelection(mEditTextNewPassword.getText().toString().length());
        } else if (buttonView.getId() == mCheckBoxHideNewPassword2.getId()) {
            if (isChecked) {
                mEditTextNewPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mEditTextNewPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            mEditTextNewPassword2.setSelection(mEditTextNewPassword2.getText().toString().length());
        }
    }
}
