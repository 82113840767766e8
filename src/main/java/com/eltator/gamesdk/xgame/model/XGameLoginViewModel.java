/*
 * Drives the login dialog: account, one-tap and phone-code login, sending the phone code,
 * filtering saved accounts, and the agreement links shown on the dialog. Repository calls and the
 * two direct encrypted POSTs deliver results only while isActive holds. Success reaches
 * loginSuccess with a source tag ("account", "onelogin" or "phone"), and failure reaches loginFail
 * or sendCodeFail. Saved login records are filtered locally to mobile-number accounts. The
 * agreement getters stay empty until initAgreementKeyWordsInfo fills them from a cached JSON
 * string.
 */
package com.eltator.gamesdk.xgame.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.xgame.XGameLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class XGameLoginViewModel extends AbsViewModel<XGameLoginDialog> {
    /**
     * Parallel with mAgreementUrls: the title at index i pairs with the URL at index i, because
     * initAgreementKeyWordsInfo adds to both lists in the same loop pass.
     */
    private List<String> mAgreementKeyWords = new ArrayList<>();
    private List<String> mAgreementUrls = new ArrayList<>();

    public XGameLoginViewModel(XGameLoginDialog dialog) {
        super(dialog);
    }

    /**
     * matches requires the whole string to fit: 11 digits, a leading 1, then a digit from 2 to 9,
     * then nine more digits. "13812345678" passes, while "10812345678" fails at the second digit
     * and "+8613812345678" fails at the plus sign. Null or empty input returns false before the
     * regex runs.
     */
    private boolean isMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String regex = "[1][23456789]\\d{9}";
        return number.matches(regex);
    }


    public void accountLogin(String username, String password) {
        AccessRepository.provide().loginByAccount(username, password, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMsg, String url, String params, String requestId) {
                // Reported before the isActive check, so the failure is logged even after the
                // dialog is destroyed. oneLogin reports nothing.
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMsg, url, params);
                if (isActive()) {
                    view.get().loginFail(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (!isActive()) {
                    return;
                }
                // Only this one server code, with data present, shows the response's dialog
                // instead of logging in. Any other code, including other non-zero ones, still
                // reaches loginSuccess.
                if (loginInfoBean.getErrorCode() == 30050020
                        && loginInfoBean.getData() != null) {
                    view.get().showLoginErrorHandle(loginInfoBean.getData().getDialog());
                    return;
                }
                view.get().loginSuccess(loginInfoBean, "account", true);
            }

        });
    }

    @Override
    protected boolean isActive() {

        return view != null
                && view.get() != null
                && !view.get().isDestroyed();
    }

    public void oneLogin(String processId, String token, String authcode) {
        AccessRepository.provide().loginByOnceLogin(processId, token, authcode, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMsg, String url, String params, String requestId) {
                if (isActive()) {
                    view.get().loginFail(errorCode, errorMsg, requestId);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {

                if (isActive()) {
                    // Unlike accountLogin, a non-zero code in a delivered response becomes
                    // loginFail, using the response's own message and request id.
                    if (loginInfoBean.getErrorCode() == 0) {
                        view.get().loginSuccess(loginInfoBean, "onelogin", false);

                    } else {
                        view.get().loginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), loginInfoBean.getRequestId());
                    }
                }

            }
        });
    }

    public void filterAccountList(String accountsJson) {
        AccessRepository.provide().filterAccountList(accountsJson, new Contract.OnAccountFilterCallback() {

            @Override
            public void onFilterSuccess(AccountFilterBean infos) {
                if (!isActive()) {
                    return;
                }
                // A non-zero code, missing data or a missing user list all yield null. A transport
                // failure below also yields null, so the dialog sees null rather than an error.
                if (infos.getErrorCode() == 0 && infos.getData() != null && infos.getData().getUserList() != null) {
                    view.get().filterAccountSuccess(infos.getData().getUserList());
                } else {
                    view.get().filterAccountSuccess(null);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String request) {
                if (isActive()) {
                    view.get().filterAccountSuccess(null);
                }
            }
        });
    }


    /**
     * Returns the field itself, not a copy, so a later initAgreementKeyWordsInfo call changes what
     * earlier callers hold.
     */
    public List<String> getAgreementKeyWords() {
        return mAgreementKeyWords;
    }

    public List<String> getAgreementUrls() {
        return mAgreementUrls;
    }

    public List<LoginInfo> getInnerLoginPhoneAccount(Activity activity) {
        List<LoginInfo> account = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());
        List<LoginInfo> newAccount = new ArrayList<>();
        // Keeps the stored order and drops every entry whose user name is not a mobile number.
        for (int i = 0; i < account.size(); i++) {
            if (isMobileNumber(account.get(i).getU())) {
                newAccount.add(account.get(i));
            }
        }
        return newAccount;
    }

    public LoginInfo getLastLoginPhone(Activity activity) {
        List<LoginInfo> phoneAccounts = getInnerLoginPhoneAccount(activity);
        // Takes the final entry of the filtered list. With no phone accounts it returns an empty
        // LoginInfo rather than null.
        if (phoneAccounts.size() > 0) {
            return phoneAccounts.get(phoneAccounts.size() - 1);
        } else {
            return new LoginInfo();
        }

    }

    public void initAgreementKeyWordsInfo(Context context) {
        String json = (String) SPUtils.get(context, "initbeforebean数据", "");
        // With no cached JSON, or with no keyword list in it, the method returns before clearing,
        // so lists from an earlier call stay as they were.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        InitBeforeBean resultData = JsonUtils.fromJson(json, InitBeforeBean.class);
        if (resultData != null && resultData.getData() != null) {
            InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = resultData.getData().getUserOnceDetail();
            if (userOnceDetail != null && userOnceDetail.getKeyword() != null) {
                List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = userOnceDetail.getKeyword();
                mAgreementKeyWords.clear();
                mAgreementUrls.clear();
                for (int i = 0; i < keyword.size(); i++) {
                    // A name containing the first marker becomes one fixed title, a name
                    // containing the second becomes another, and any other name is kept as is. The
                    // URL is added in every case, which keeps both lists the same length.
                    if (keyword.get(i).getName().contains("服务")) {
                        mAgreementKeyWords.add("用户服务协议");
                    } else if (keyword.get(i).getName().contains("隐私")) {
                        mAgreementKeyWords.add("隐私政策");
                    } else {
                        mAgreementKeyWords.add(keyword.get(i).getName());
                    }
                    mAgreementUrls.add(keyword.get(i).getUrl());
                }
            }


        }

    }

    //发送验证码
    public void sendCode(String phone) {
        // Posts the phone with encryption on. Transport errors and a non-zero code in the response
        // both go to sendCodeFail, and only code 0 reaches sendCodeSuccess.
        TwHttpUtils.getInstance().postV2()
                .url("https://api.sdkhost.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String params) {
                        if (isActive()) {
                            view.get().sendCodeFail(errorCode, errorMsg);
                        }
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (isActive()) {
                            if (baseDataV2.getErrorCode() == 0) {
                                view.get().sendCodeSuccess(baseDataV2);
                            } else {
                                view.get().sendCodeFail(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                            }

                        }
                    }
                });
    }


    //验证码和登录
    public void verifyCodeAndLogin(String phone, String verifyCode, String sessionId) {
        // Sends the phone, the entered code and the caller's sessionId in one encrypted request.
        // Code 0 logs in with the tag "phone", and any other code or a transport error goes to
        // loginFail.
        TwHttpUtils.getInstance().postV2()
                .url("https://api.sdkhost.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", verifyCode)
                .addParams("sessionid", sessionId)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int errorCode, String errorMsg, String url, String params) {
                if (isActive()) {
                    view.get().loginFail(errorCode, errorMsg, requestId);
                }
            }

            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    if (loginInfoBean.getErrorCode() == 0) {
                        view.get().loginSuccess(loginInfoBean, "phone", true);
                    } else {
                        view.get().loginFail(loginInfoBean.getErrorCode(),loginInfoBean.getErrorMessage(), loginInfoBean.getRequestId());
                    }
                }
            }

        });
    }


}
