/*
 * Drives the phone-verification step of a password reset: the user asks for an SMS code for a
 * known account, types it in, and on success the account name and session are passed on to the
 * next step. Taps go to the presenter, which was built with this view as its callback target.
 * Results come back through onCodeSent, onError and onCodVerified, and each of these first closes
 * the loading dialog opened before the request. The session id from onCodeSent is kept in a field
 * and sent with the later code check, so sending a code has to come before the next step.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordPhoneVerifyViewModel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：找回密码-设置新密码 手机验证层级
 */

public class ResetPasswordPhoneVerifyView extends FrameLayout implements View.OnClickListener, ResetPasswordPhoneVerifyViewModel.IResetPasswordPhoneVerify {
    /**
     * Held weakly so this view does not itself keep the activity alive; it is read once during
     * construction, while the constructor argument still holds the activity.
     */
    private final WeakReference<Activity> activityRef;
    private View rootView;
    private CountDownTimerButton sendCodeButton;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button nextButton;
    private String userName;
    /**
     * Full number supplied by the caller. The field only ever shows a masked form of it, and
     * validation checks this value, not the field text.
     */
    private String phoneNumber;
    private ResetPasswordPhoneVerifyViewModel presenter;
    /**
     * Null until onCodeSent stores the id returned with the sent code, so a next-step tap before
     * then passes null to the presenter.
     */
    private String sessionId;

    public ResetPasswordPhoneVerifyView(Activity context, String userName, String phoneNumber) {
        super(context);
        activityRef = new WeakReference<>(context);
        presenter = new ResetPasswordPhoneVerifyViewModel(this);
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        initViews(activityRef.get());
    }

    private void initViews(Activity context) {
        rootView = inflate(context, TwUtils.addRInfo(context, "layout",
                "eltator_view_reset_password_phone_verify"), this);
        phoneEditText = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_reset_pwd_phone_verify_ev"));
        codeEditText = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_reset_pwd_phone_verify_ev_phone_code"));
        sendCodeButton = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_reset_pwd_phone_verify_btn_send"));
        sendCodeButton.setOnClickListener(this);
        nextButton = rootView.findViewById(TwUtils.addRInfo(context, "id",
                "eltator_reset_pwd_phone_verify_btn_next"));
        nextButton.setOnClickListener(this);

        // The phone number is display-only: it is masked and made non-focusable so it cannot be
        // edited.
        phoneEditText.setText(TwUtils.hideNumberForPhone(phoneNumber));
        phoneEditText.setFocusable(false);
        phoneEditText.setFocusableInTouchMode(false);

    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            //设置, "发送验证码" 链接上报
            LogReportUtils.getDefault().onIntervalReport("122");
            if (!TwUtils.isMobileNumber(phoneNumber)) {
                ToastUtils.toastShow(getContext(), "请正确输入手机号码");
                return;
            }
            // getContext() is the Activity passed to the constructor, so the cast holds. The
            // dialog is closed again in whichever callback answers the request.
            TwLoadingDialog.showDialogForLoading((Activity) getContext());
            presenter.requestVerifyCode(userName);
        }
        if (view == nextButton) {
            //设置, "下一步" 链接上报
            LogReportUtils.getDefault().onIntervalReport("124");
            // An empty code is ignored with no toast and no request.
            if (!TextUtils.isEmpty(codeEditText.getText())) {
                TwLoadingDialog.showDialogForLoading((Activity) getContext());
                presenter.VerifyCode(codeEditText.getText().toString(), sessionId);
            }
        }
    }

    /**
     * 发送验证码成功
     */
    @Override
    public void onCodeSent(BaseDataV2 baseData) {
        TwLoadingDialog.cancelDialogForLoading();
        sessionId = baseData.getSessionId();
        // The countdown starts only after the server confirms the code was sent, so a failed
        // request does not start it.
        sendCodeButton.startCountDown();
    }

    /**
     * 请求失败
     */
    @Override
    public void onError(int errCode, String errMsg, String requestId) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), errMsg);
    }

    /**
     * 验证码校验成功
     */
    @Override
    public void onCodVerified(BaseDataV2 baseData) {
        try {
            TwLoadingDialog.cancelDialogForLoading();
            // Resetting the button label and clearing the entered code returns the screen to its
            // first state. The posted JSON carries uname and session, the two keys
            // ResetPasswordView reads from its data argument.
            sendCodeButton.setText("获取验证码");
            codeEditText.getText().clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uname", userName);
            jsonObject.put("session", baseData.getSessionId());
            EventBus.getDefault().post(new LoginEvent(jsonObject.toString(), Contract.TYPE_PASSWORD_RESET));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
