/*
 * A phone-number login form built on a second layout: one button asks for an SMS code for the
 * typed number, the other submits that code. getVerificationCode posts the number and keeps the
 * reply in commentResult. verifyCodeAndLogin sends that reply's session id with the typed code, so
 * login needs a prior successful code request. It has no agreement gate, no extra verification
 * step and no report before the requests. On success the login reply goes into the global session
 * and the float view service starts with TwBaseInfo.gChannelId as the argument where the other
 * login view passes "1".
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class TwLoginByPhoneNunView_qudao extends FrameLayout implements View.OnClickListener {
    /**
     * Host Activity, cast from the constructor's context; a non-Activity context makes the cast
     * throw ClassCastException.
     */
    private Activity activity;
    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTimerButton codeButton;
    private Button loginButton;
    /**
     * Reply from the last successful code request, null until one succeeds; its session id links
     * the login request to that code.
     */
    private CommentHttpResult commentResult;
    private final View rootView;

    /**
     * Used when the view is placed in a layout. The context must be an Activity, as below.
     */
    public TwLoginByPhoneNunView_qudao(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        // Inflates the layout named through TwUtils.addRInfo into this view; inflate returns the
        // given root, so rootView is this view.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), this);
        // Runs after inflation, since initView finds its children in rootView.
        initView();
    }

    public TwLoginByPhoneNunView_qudao(Context context) {
        super(context);
        activity = (Activity) context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), this);
        initView();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The phone number goes to the server as typed, without a format or empty check here.
        TwLoadingDialog.showDialogForLoading(activity, "验证码发送中", true);
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", phoneInput.getText().toString())
                .build()
                .execute(new CallBackAdapter<CommentHttpResult>(CommentHttpResult.class) {
                    @Override
                    public void onNext(CommentHttpResult result) {
                        // The countdown starts only on success; an error only shows the server
                        // message.
                        codeButton.startCountDown();
                        // Saving the reply is what allows verifyCodeAndLogin to send its request.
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
            // Unlike the other phone login view, no interval report is sent before requesting the
            // code.
            getVerificationCode();
        } else if (v == loginButton) {
            // Login goes straight to the code check, with no agreement or extra verification step
            // first.
            verifyCodeAndLogin();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // All four views are required: a missing id leaves a null field, and the
        // setOnClickListener calls below would throw.
        phoneInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
        codeInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
        codeButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
        loginButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));

        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

    }

    /**
     * 验证验证码，执行登录逻辑
     */
    private void verifyCodeAndLogin() {
        // Without a stored code reply, the user only sees a toast asking for a code first, and no
        // request is sent.
        if (commentResult != null) {
            TwLoadingDialog.showDialogForLoading(activity, "登录中...", true);
            // Sends the stored session id as phpsessid with the typed code.
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", commentResult.getSessionid())
                    .addParams("code", codeInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        public void onNext(LoginReturn loginReturn) {
                            // Saved in the global session before the float view service starts.
                            TwBaseInfo.gSessionObj.setLoginReturn(loginReturn);
                            // Uses TwBaseInfo.gContext cast to Activity, and passes
                            // TwBaseInfo.gChannelId in the argument position where the other phone
                            // login view passes "1".
                            TwLoginControl.getInstance().startFloatViewService((Activity) TwBaseInfo.gContext, loginReturn.getUname(), loginReturn.getPwd(), true, "",
                                    TwBaseInfo.gChannelId,loginReturn.getCancel_reset_login(),loginReturn.getCancel_reset_msg(),true);
                            //注册上报
                            if (loginReturn.getReg() == 1) {
                                // Sent only when the reply's reg field equals 1.
                                LogReportUtils.getDefault().onRegisterReport(loginReturn.getUname(), loginReturn.getUid());
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Only the server message is shown; this view has no onErrorData
                            // override, so no login error report is sent here.
                            ToastUtils.toastShow(activity, msg);
                        }
                    });
        } else {
            // Reached when login is pressed before any code request has succeeded.
            ToastUtils.toastShow(activity, "请先获取验证码");
        }
    }

}
