/*
 * Second step of the phone login. It shows a masked phone number, asks LoginPhoneCodeViewModel
 * whether the account has a bound phone, and in either case requests a code for the account. A
 * successful send stores the session id and starts the button countdown. Typing a sixth character
 * submits the account, the code and that session id. On success it saves auto-login flags, starts
 * the float view service tagged "phone" and reports a registration when the server flags one; an
 * auth error also posts a back event.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CodeEditView;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.model.login.LoginPhoneCodeViewModel;

public class PhoneLoginCodeView extends LoginFrameLayout implements View.OnClickListener {
    private CountDownTimerButton sendCodeButton;
    private TextView phoneText;
    private String account;
    private String displayPhone;
    /**
     * Set only by a successful onCodeSent and null until then. checkAndLogin receives whatever it
     * holds when the sixth character is typed.
     */
    private String sessionId;
    private CodeEditView codeEditView;
    private LoginPhoneCodeViewModel presenter;
    private View rootView;


    public PhoneLoginCodeView(Activity activity, String account) {
        super(activity);
        this.account = account;
        initViews(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            //点击发送验证码
            LogReportUtils.getDefault().onIntervalReport("82");
            presenter.sendCode(account);
        }
    }

    private void initViews(Activity activity) {
        rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_login_phone_code"), this);
        sendCodeButton = rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_code_btn_send"));
        sendCodeButton.setOnClickListener(this);
        phoneText = rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_tv"));
        codeEditView = rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_ev_code"));
        codeEditView.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String code) {

            }

            @Override
            public void afterTextChanged(String code) {
                // Fires each time the length becomes exactly 6, so deleting and retyping a digit
                // submits again.
                if (code.length() == 6) {
                    LogReportUtils.getDefault().onIntervalReport("85");
                    TwLogUtils.w("verification code entered");
                    TwLoadingDialog.showDialogForLoading(getActivityReference(), "登录中...", false);
                    presenter.checkAndLogin(account, codeEditView.getText(), sessionId);
                }
            }
        });
        // Created after the listener is set but before checkAccount, whose reply calls back into
        // this view and uses presenter to send the code.
        presenter = new LoginPhoneCodeViewModel(this);
        //首先掩码为无效手机号,直到后端返回有没有绑定过手机号
        phoneText.setText("***********");
        presenter.checkAccount(activity, account);
        LogReportUtils.getDefault().onIntervalReport("760");
    }

    public void requestFail(int code, String msg) {
        LogUtil.e("查询账号是否绑定手机异常 " + code + "  " + msg);
        displayPhone = account;
        // The pattern keeps the first three and last four of an 11-digit run and masks the middle
        // four, so 13812345678 shows as 138****5678; text without such a run is shown unchanged.
        phoneText.setText(displayPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        //查询失败时仍向该账号发送验证码
        presenter.sendCode(account);
    }

    /**
     * In both branches sendCode receives account, not displayPhone; the bound phone only changes
     * what is shown.
     */
    public void checkAccountSuccess(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        //1,该账号存在绑定的手机号，手机号码掩码后显示，发送短信至绑定的手机号
        //2,该账号不存在绑定手机号，手机号掩码显示，发送短信至手机号
        if (checkAccountHasPhoneBean.getData() != null &&
                !TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            displayPhone = checkAccountHasPhoneBean.getData().getPhone();
            phoneText.setText(displayPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            presenter.sendCode(account);
        } else {
            displayPhone = account;
            phoneText.setText(displayPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            presenter.sendCode(account);
        }
    }


    public void onCodeSent(BaseDataV2 baseData, String errorMsg) {
        // A non-empty error message means the send failed. It is toasted, sessionId keeps its old
        // value and no countdown starts.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toastShow(rootView.getContext(), errorMsg);
        } else {
            sessionId = baseData.getSessionId();
            sendCodeButton.startCountDown();
        }
    }

    /**
     * These static accessors expose private fields to other classes in the login flow.
     */
    public static String getAccount(PhoneLoginCodeView phoneLoginCodeView) {
        return phoneLoginCodeView.account;
    }

    public static CodeEditView getCodeEditView(PhoneLoginCodeView phoneLoginCodeView) {
        return phoneLoginCodeView.codeEditView;
    }

    public static String getSessionId(PhoneLoginCodeView phoneLoginCodeView) {
        return phoneLoginCodeView.sessionId;
    }

    public static LoginPhoneCodeViewModel getPresenter(PhoneLoginCodeView phoneLoginCodeView) {
        return phoneLoginCodeView.presenter;
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean infoBean) {
        super.handleLoginSuccess(infoBean);
        // super has already closed the loading dialog and stored the session; the flags, the
        // service start and the report run only when the reply carries data.
        if (infoBean.getData() != null) {
            //记住密码自动登录的开关
            SPUtils.put(getContext(), "isautologin", true);
            SPUtils.put(getContext(), "savepsd", true);

            TwLoginControl.getInstance().startFloatViewService(getActivityReference(), infoBean.getData().getUname(), infoBean.getData().getPwd(), true,
                    "phone", "1", infoBean.getData().getCancelResetLogin(), infoBean.getData().getCancelResetMsg(), infoBean.getData().isFcm());
            // A reg value of 1 triggers a registration report with the user name and the uid
            // converted to a string.
            if (infoBean.getData().getReg() == 1) {
                //手机号注册时上报注册
                LogReportUtils.getDefault().onRegisterReport(infoBean.getData().getUname(),
                        infoBean.getData().getUid() + "");
            }
        }
    }

    @Override
    public void showAuthErrorDialog(int code, String msg, String requestId) {
        // The base error dialog is shown first, then a back event is posted so the flow leaves
        // this screen.
        super.showAuthErrorDialog(code, msg, requestId);
        EventBus.getDefault().post(new LoginEvent("back", Contract.TYPE_BACK));
    }
}
