/*
 * A phone-number login form: the user asks for an SMS code for the typed number, then submits that
 * code to log in. getVerificationCode posts the number and keeps the reply in commentResult.
 * verifyCodeAndLogin sends that reply's session id with the typed code, so login can only proceed
 * after a code request has succeeded. onClick routes the two buttons, and before login it checks
 * the optional agreement checkbox and, when the SDK asks for it, an extra verification step. A
 * successful login is stored in the global session and starts the float view service.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.widget.TwLoadingDialog;

@Deprecated
public class TwLoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
    /**
     * Host Activity, taken by casting the constructor's context and used for dialogs and toasts; a
     * non-Activity context makes the cast throw ClassCastException.
     */
    private Activity activity;
    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTimerButton codeButton;
    private Button loginButton;
    /**
     * Reply from the last successful code request, null until one succeeds; a later success
     * overwrites it and with it the session id sent at login.
     */
    private CommentHttpResult commentResult;
    private final View rootView;
    private View agreementLayout;
    /**
     * Stays null unless isCheck() is true and the layout holds the agreement row, and onClick
     * gates login on it only when it is non-null.
     */
    private CheckBox agreementCheckBox;
    private TextView agreementTextView;

    /**
     * Used when the view is placed in a layout. The context must be an Activity, as below.
     */
    public TwLoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        // Inflates the layout named through TwUtils.addRInfo and attaches it to this view; with a
        // non-null root, inflate returns that root, so rootView is this view.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum"), this);
        // Must follow inflation, because initView looks up its children in rootView.
        initView();
    }

    public TwLoginByPhoneNunView(Context context) {
        super(context);
        activity = (Activity) context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum"), this);
        initView();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The phone number is sent exactly as typed, with no format or empty check here.
        TwLoadingDialog.showDialogForLoading(activity, "验证码发送中", true);
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", phoneInput.getText().toString())
                .build()
                .execute(new CallBackAdapter<CommentHttpResult>(CommentHttpResult.class) {
                    @Override
                    public void onNext(CommentHttpResult result) {
                        // The countdown starts only after the server accepts the request; on error
                        // it is not started.
                        codeButton.startCountDown();
                        // Storing the reply is what lets verifyCodeAndLogin send a request instead
                        // of showing the "get a code first" toast.
                        commentResult = result;
                        ToastUtils.toastShow(activity, "发送验证码成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == codeButton) {

            // The report is sent on every press, before the request and whatever its outcome.
            LogReportUtils.getDefault().onIntervalReport("80");
            getVerificationCode();

        } else if (v == loginButton) {
            // 显示了协议却未勾选时不登录
            if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                ToastUtils.toastShow(activity, "请先阅读并同意用户协议");
                return;
            }
            // When the SDK requires verification, login waits for the verification to succeed.
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                // Login continues only from the dialog's success callback, so a failed
                // verification leaves the form as it was.
                showVerificationDialog();
            } else {
                verifyCodeAndLogin();
            }
        }
    }

    private void showVerificationDialog() {
        // The listener links the verification dialog back to this view, and initLoad starts the
        // check.
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(activity, new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                verifyCodeAndLogin();
            }

            // Left empty: nothing runs on failure, and the user can press login again.
            @Override
            public void verificationFailed() {

            }
        });
        verificationCodeManager.initLoad();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Looked up first, so that the agreement setup below runs only when this layout actually
        // has the agreement row.
        agreementLayout = rootView.findViewById(TwUtils.addRInfo("id", "ilAcceptAgreement"));


        phoneInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
        codeInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
        codeButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
        loginButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));

        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Agreement UI is wired only when the SDK's isCheck() flag is set; otherwise
        // agreementCheckBox stays null and login is not gated on it.
        if (TwConnectSDK.getInstance().isCheck()) {
            if (agreementLayout != null) {
                agreementCheckBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
                agreementTextView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
                if (agreementTextView != null) {
                    // setFlags replaces every paint flag with underline alone, which is why
                    // anti-aliasing is set again on the next line.
                    agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    agreementTextView.getPaint().setAntiAlias(true);
                    agreementTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens TwCommonWebActivity with BaseService.XIEYIHTML passed as the
                            // "url" extra.
                            getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class)
                                    .putExtra("url", BaseService.XIEYIHTML));
                        }
                    });
                }
                // The row is made visible only in this branch.
                agreementLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 验证验证码，执行登录逻辑
     */
    private void verifyCodeAndLogin() {
        // commentResult is set only by a successful code request, so pressing login first shows a
        // toast and sends nothing.
        if (commentResult != null) {

            LogReportUtils.getDefault().onIntervalReport("90");

            TwLoadingDialog.showDialogForLoading(activity, "登录中...", true);
            // The stored session id is sent as phpsessid together with the typed code, tying this
            // check to the earlier code request.
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", commentResult.getSessionid())
                    .addParams("code", codeInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        public void onNext(LoginReturn loginReturn) {
                            // The reply is saved in the global session before the float view
                            // service starts.
                            TwBaseInfo.gSessionObj.setLoginReturn(loginReturn);
                            // Uses TwBaseInfo.gContext cast to Activity rather than this view's
                            // activity, and passes the account name and password from the server
                            // reply.
                            TwLoginControl.getInstance().startFloatViewService((Activity) TwBaseInfo.gContext, loginReturn.getUname(), loginReturn.getPwd(), true, "", "1",
                                    loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);
                            //注册上报
                            if (loginReturn.getReg() == 1) {
                                // The register report runs only when the reply's reg field is 1;
                                // any other value skips it.
                                LogReportUtils.getDefault().onRegisterReport(loginReturn.getUname(), loginReturn.getUid());
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.toastShow(activity, msg);
                        }

                        @Override
                        public void onErrorData(int code, String msg, String cid, String reg_ip) {
                            // Keeps the adapter's own handling, then reports the login error with
                            // the first argument 1 and the server's cid and reg_ip.
                            super.onErrorData(code, msg, cid, reg_ip);
                            LogReportUtils.getDefault().onLoginErrorReport(1, code, msg, cid, reg_ip);
                        }
                    });
        } else {
            ToastUtils.toastShow(activity, "请先获取验证码");
        }
    }

}
