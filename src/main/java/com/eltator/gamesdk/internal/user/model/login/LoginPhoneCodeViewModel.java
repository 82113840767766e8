/*
 * Handles login by phone verification code for a PhoneLoginCodeView. sendCode asks the server to
 * send a code, checkAccount checks whether an account has a bound phone, and checkAndLogin submits
 * phone, code and session id to log in. The two phone requests go straight through TwHttpUtils as
 * encrypted posts, while the account check uses AccessRepository. The view is held weakly and each
 * callback skips it once it is gone. Login outcomes are also reported to LogReportUtils as
 * interval events 770 or 780.
 */
package com.eltator.gamesdk.internal.user.model.login;

import android.app.Activity;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.lang.ref.WeakReference;

public class LoginPhoneCodeViewModel {

    /**
     * Weak so that the view can be collected while requests are pending.
     */
    WeakReference<PhoneLoginCodeView> reference;

    public LoginPhoneCodeViewModel(PhoneLoginCodeView codeView) {
        reference = new WeakReference<>(codeView);
    }

    /**
     * If the view is still there it receives onCodeSent: the result with a null message on
     * success, or a null result with an error string otherwise.
     */
    public void sendCode(String phone) {
        //发送验证码
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.gameservice.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onError(int statusCode, String error, String url, String params) {
                if (reference.get() != null) {
                    reference.get().onCodeSent(null, error);
                }
            }

            @Override
            protected void onNext(BaseDataV2 result) {
                if (reference.get() != null) {
                    // An HTTP success can still carry a nonzero error code; that case builds a
                    // message from the literal prefix, the code, two spaces and the server text,
                    // so code 5 with text busy ends in "5  busy".
                    if (result.getErrorCode() == 0) {
                        reference.get().onCodeSent(result, null);
                    } else {
                        reference.get().onCodeSent(null, "错误码：" + result.getErrorCode() + "  " + result.getErrorMessage());
                    }
                }
            }
        });
    }

    public void checkAccount(String accountList) {
    }

    /**
     * Shows a loading dialog on context before the request; both callbacks cancel it before
     * checking the view, so it is closed even when the view has been collected.
     */
    public void checkAccount(final Activity context, String account) {
        TwLoadingDialog.showDialogForLoading(context);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean info) {
                TwLoadingDialog.cancelDialogForLoading();
                if(reference.get() != null) reference.get().checkAccountSuccess(info);
            }

            @Override
            public void onDataNotAvailable(int ret, String message, String requestId) {
                TwLoadingDialog.cancelDialogForLoading();
                if(reference.get() != null) reference.get().requestFail(ret, message);
            }
        });
    }

    public void checkAndLogin(String phone, String code, String sessionId) {
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.gameservice.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionId)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int statusCode, String error, String url, String params) {
                // A transport failure reports 780, the same event as a refused login, and passes
                // the HTTP status code to the view as the error code.
                LogReportUtils.getDefault().onIntervalReport("780");
                if(reference.get() != null) reference.get().handleLoginError(statusCode, error);
            }

            @Override
            protected void onNext(LoginInfoBean result) {
                if(reference.get() != null) {
                    if(result.getErrorCode() == 0) {
                        // Only error code 0 reports 770 and counts as a successful login.
                        LogReportUtils.getDefault().onIntervalReport("770");
                        reference.get().handleLoginSuccess(result);
                    }else {
                        LogReportUtils.getDefault().onIntervalReport("780");
                        // Error 30030004 goes to handleLoginError; every other nonzero code goes to
                        // showAuthErrorDialog along with the request id.
                        if(result.getErrorCode() == 30030004) {
                            reference.get().handleLoginError(result.getErrorCode(), result.getErrorMessage());
                        }else{
                            reference.get().showAuthErrorDialog(result.getErrorCode(), result.getErrorMessage(), result.getRequestId());
                        }
                    }
                }
            }
        });
    }
}
