/*
 * Custom layout that confirms the account's existing phone number. It shows the session's number
 * masked and read-only and lets the user request an SMS code and submit it. It also offers a
 * customer-service link read from cached init data. Clicks go through VerifyPhoneViewModel, which
 * calls back sendCodeSuccess, verifyCodeSuccess or requestFail. A 60-second CountDownTimer locks
 * the get-code control after a code is sent. Hosts set the request type with setType and learn of
 * success through a VerifyPhoneCallback.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.internal.usercenter.model.VerifyPhoneViewModel;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class VerifyPhoneView extends RelativeLayout implements View.OnClickListener {

    private EditText phoneInput, codeInput;
    private TextView getCodeView, serviceView;
    private Button okButton;

    private String type;

    // 倒计时
    private int countdown = 60;
    private CountDownTimer timer;

    private VerifyPhoneCallback listener;

    private String serviceUrl;

    private VerifyPhoneViewModel presenter;

    public VerifyPhoneView(Context context) {
        this(context, null);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_view_verify_phone"), this);

        phoneInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_phone"));
        codeInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_verify_code"));
        getCodeView = findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_get_code"));
        okButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_ok"));
        serviceView = findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_service"));
        getCodeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        presenter = new VerifyPhoneViewModel(this);

        // The phone field is for display only. The number is masked and focus is turned off so it
        // cannot be edited, and no request reads this field back.
        if(!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getPhone())) {
            phoneInput.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
        }else {
            // Without a session phone the field stays empty and editable, but sending still uses
            // only the user name.
            ToastUtils.toastShow(getContext(), "手机号码信息获取异常");
        }

        // The service URL comes from the init response cached under INITLOGINDATA. An empty cache,
        // a null parse result or null data leaves serviceUrl null, and a click on the service link
        // then shows a toast.
        String initJson = (String) SPUtils.get(getContext(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initJson)) {
            InitBean info = JsonUtils.fromJson(initJson, InitBean.class);
            if (info != null && info.getData() != null) {
                serviceUrl = info.getData().getCustomer().getOnkf();
            }
        }

        // Same countdown scheme as BindPhoneView: countdown drives the label through 60, 59 and so
        // on, and onFinish resets it to 60 and re-enables the control.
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

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (view == getCodeView) {
            // The report and the request go out before the dialog is shown; sendCodeSuccess or
            // requestFail dismisses the dialog.
            LogReportUtils.getDefault().onIntervalReport("840");
            presenter.sendSMS(TwBaseInfo.gSessionObj.getUname(), type);
            TwLoadingDialog.showDialogForLoading((Activity)getContext());
        } else if (view == okButton) {
            // Only emptiness is checked, and no dialog is shown for the verify request, although
            // its callbacks still cancel one.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
            } else {
                presenter.verifyCode(codeInput.getText().toString(), type);
            }
        } else if (view == serviceView) {
            LogReportUtils.getDefault().onIntervalReport("850");
            // serviceUrl is null when no usable init data was cached.
            if (TextUtils.isEmpty(serviceUrl)) {
                ToastUtils.toastShow(getContext(), "没配置客服信息");
            } else {
                // Opens the service page in TwCommonWebActivity, passing the address as the "url"
                // extra.
                Intent intent = new Intent(getContext(), TwCommonWebActivity.class);
                intent.putExtra("url", serviceUrl);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setOnVerifyCodeListener(VerifyPhoneCallback listener) {
        this.listener = listener;
    }

    public void sendCodeSuccess(BaseDataV2 data){
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), data.getErrorMessage());
        // Unlike BindPhoneView, the label is not set before start, so the text changes on the
        // first onTick.
        if (timer != null) {
            timer.start();
            getCodeView.setClickable(false);
            getCodeView.setEnabled(false);
        }
    }

    public void requestFail(int code, String msg, String request){
        TwLoadingDialog.cancelDialogForLoading();
        // For example, code 1001, msg "x" and request "r" produce the prefix, then "1001
        // x[requestId=r]" with two spaces.
        ToastUtils.toastShow(getContext() , "错误码：" + code + "  " + msg + "[requestId=" + request + "]");
    }

    public void verifyCodeSuccess(){
        TwLoadingDialog.cancelDialogForLoading();
        if (listener != null) {
            // Runs only after the server accepted the code; if no listener is set, nothing else
            // happens.
            listener.onVerifySuccess();
        }
    }

    /**
     * Callback type taken by setOnVerifyCodeListener; onVerifySuccess runs after each successful
     * check.
     */
    public interface VerifyPhoneCallback {
        void onVerifySuccess();
    }

    public interface OnVerifyCodeListener {
        void onVerifyCodeSuccess();
    }
}
