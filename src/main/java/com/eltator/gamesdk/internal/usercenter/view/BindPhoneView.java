/*
 * Custom layout that binds a new phone number to the logged-in account. The user asks for an SMS
 * code and enters it; the code is checked and the number is then bound through BindPhoneViewModel.
 * onClick validates the input and shows a loading dialog, and results come back through the public
 * On... methods. OnVerifyCodeSuccess chains straight into the bind request. A 60-second
 * CountDownTimer disables the get-code control after a code is sent. The type string from setType
 * goes into every request and, when it is "4", adds interval reports.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.internal.usercenter.model.BindPhoneViewModel;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class BindPhoneView extends RelativeLayout implements View.OnClickListener {

    private EditText phoneInput, codeInput;
    private TextView getCodeView;
    private Button okButton;

    private String sessionId;
    private String type;

    // 倒计时
    private int countdown = 60;
    /**
     * Created once in initViews and reused for every send; it is cancelled when the view detaches.
     */
    private CountDownTimer timer;

    private OnBindPhoneSuccessListener listener;

    private BindPhoneViewModel presenter;

    public BindPhoneView(Context context) {
        this(context, null);
    }

    public BindPhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindPhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    private void initViews(Context context) {
        presenter = new BindPhoneViewModel(this);
        // Layout and ids are looked up by name through TwUtils.addRInfo, so these names must exist
        // in the host's resources.
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_view_bind_phone"), this);
        phoneInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_phone"));
        codeInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_verify_code"));
        getCodeView = findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_get_code"));
        okButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_ok"));

        getCodeView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Ticks every second for 60 seconds. The label comes from countdown, not from
        // millisUntilFinished, so it reads 60, 59 and so on. onFinish resets countdown to 60 and
        // re-enables the control for the next send.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(countdown + " s");
                countdown--;
            }

            @Override
            public void onFinish() {
                countdown = 60;
                getCodeView.setText("获取验证码");
                getCodeView.setClickable(true);
                getCodeView.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view == getCodeView) {
            if(TwUtils.isMobileNumber(phoneInput.getText().toString())){
                // Rejects a number equal to the one already stored in the session and asks for a
                // new one instead.
                if(!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getPhone()) && TwBaseInfo.gSessionObj.getPhone().equals(phoneInput.getText().toString())){
                    ToastUtils.toastShow(getContext(), "请输入新的手机号码");
                }else {
                    // Type "4" adds interval report 320 before the send; other types send without
                    // reporting.
                    if("4".equals(type)){
                        LogReportUtils.getDefault().onIntervalReport("320");
                    }
                    // OnSendCodeSuccess or OnFail dismisses this dialog.
                    TwLoadingDialog.showDialogForLoading((Activity)getContext());
                    presenter.sendSMS(TwBaseInfo.gSessionObj.getUname(),phoneInput.getText().toString() , type);
                }
            }else {
                ToastUtils.toastShow(getContext(), "请正确输入电话号码");
            }
        } else if (view == okButton) {
            // Only emptiness is checked here; whether the code is correct is decided by the verify
            // request.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
            } else {
                if("4".equals(type)){
                    // Type "4" reports 330 before the check, just as the send path reports 320.
                    LogReportUtils.getDefault().onIntervalReport("330");
                }
                TwLoadingDialog.showDialogForLoading((Activity)getContext());
                // The dialog stays up across the check and the bind that follows; OnBindPhoneSuccess or
                // OnFail dismisses it.
                presenter.verifyCode(codeInput.getText().toString(), type, phoneInput.getText().toString());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops pending ticks from updating the label of a detached view.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setOnBindPhoneSuccessListener(OnBindPhoneSuccessListener listener) {
        this.listener = listener;
    }

    public void setType(String type){
        this.type = type;
    }

    /**
     * Dismisses the dialog from onClick, shows the server message and stores the session id. It
     * then disables the get-code control and starts the countdown. The label is set before start,
     * so it reads "60 s" at once.
     */
    public void OnSendCodeSuccess(BaseDataV2 data){
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), data.getErrorMessage());
        this.sessionId = data.getSessionId();
        if (timer != null) {
            getCodeView.setText(countdown + " s");
            getCodeView.setClickable(false);
            getCodeView.setEnabled(false);
            timer.start();
        }
    }

    public void OnVerifyCodeSuccess(BaseDataV2 data){
        // Leaves the loading dialog up and immediately requests the bind with the session user
        // name and the number now in the phone field. Editing that field between the send and the
        // check therefore changes which number gets bound.
        presenter.bindPhone(TwBaseInfo.gSessionObj.getUname(), phoneInput.getText().toString());
    }

    public void OnBindPhoneSuccess(BaseDataV2 data){
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), data.getErrorMessage());
        // The listener is optional; without one, a successful bind only shows the toast.
        if(listener!=null){
            listener.OnBindSuccess();
        }
    }

    public void OnFail(int code, String msg, String request){
        TwLoadingDialog.cancelDialogForLoading();
        // For example, code 1001, msg "x" and request "r" produce the prefix, then "1001
        // x[requestId=r]".
        ToastUtils.toastShow(getContext() , "错误码：" + code + " " + msg + "[requestId=" + request + "]");
    }

    public interface BindPhoneCallback {
        void onBindSuccess();
    }

    /**
     * Receives a notification after each successful bind, once the dialog is dismissed.
     */
    public interface OnBindPhoneSuccessListener{
        void OnBindSuccess();
    }
}
