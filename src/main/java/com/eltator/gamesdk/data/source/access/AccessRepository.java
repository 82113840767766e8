/*
 * Account requests on the v2 interface, all from one shared instance. Login-type calls go through
 * the private login, which reports failures with the interface URL and a copy of the parameters
 * without the password. The other calls use Remote.post, passing the callback's success method as
 * Ok and the callback itself as Fail, since each of those callback interfaces extends Remote.Fail.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.Remote;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.util.HashMap;
import java.util.Map;

/** 账号相关请求（v2 接口，接口名见各方法） */
public class AccessRepository {
    /**
     * Created eagerly and holds no fields, so provide() always returns the same object.
     */
    private static final AccessRepository INSTANCE = new AccessRepository();

    public static AccessRepository provide() {
        return INSTANCE;
    }

    public void loginByAccount(String user, String pwd, Contract.LoginCallback callback) {
        loginByAccount(user, pwd, null, callback);
    }

    /** extra：last_id_card，或 phone_code + sessionid（登录异常验证） */
    public void loginByAccount(String user, String pwd, HashMap<String, String> extra, Contract.LoginCallback callback) {
        // extra is merged after uname and pwd, so a same-named key in extra would replace them.
        login("login", Remote.params(extra, "uname", user, "pwd", pwd), callback);
    }

    /** 一键登录：运营商返回的三个值依次传入 */
    public void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback) {
        login("once_login", Remote.params(null, "process_id", processId, "token", token, "authcode", authcode), callback);
    }

    /** 微信登录：微信返回的授权码 */
    public void loginByWeChat(String code, Contract.LoginCallback callback) {
        login("wechat_login", Remote.params(null, "code", code), callback);
    }

    /** 用会话重新取登录信息 */
    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        login("login_info", Remote.params(null, "sessionid", sessionId), callback);
    }

    private void login(String name, final Map<String, String> params, final Contract.LoginCallback cb) {
        // Built here rather than taken from the callback's url argument, so both failure paths
        // carry this interface's v2 address.
        final String url = Remote.url(name);
        // 上报用的参数不带密码
        Map<String, String> shown = new HashMap<>(params);
        // Removing the key from a copy leaves the map that is actually sent intact. Only the key
        // pwd is dropped; every other key is reported as it is.
        shown.remove("pwd");
        // Turned into text once, before the request, and reused by both failure paths.
        final String text = shown.toString();
        Remote.builder(name, params).build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int status, String error, String u, String p) {
                // Transport errors pass the HTTP status as the code.
                cb.onLoginFail(status, error, url, text, requestId);
            }

            @Override
            protected void onNext(LoginInfoBean bean) {
                // Code 30050020 also counts as success, but only when the reply carries
                // data.dialog. Without it, or with any other nonzero code, onLoginFail receives
                // the server's code and message.
                if (errorCode == 0 || (errorCode == 30050020 && bean.getData() != null && bean.getData().getDialog() != null)) {
                    cb.onLoginSuccess(bean);
                } else {
                    cb.onLoginFail(errorCode, errorMessage, url, text, requestId);
                }
            }
        });
    }

    /** json = [{"uname":..,"pwd":..},...]，留下本服务器认识的账号 */
    public void filterAccountList(String json, Contract.OnAccountFilterCallback cb) {
        // The whole account list goes as one JSON string under the single key accounts.
        Remote.post("filter_account", AccountFilterBean.class, cb::onFilterSuccess, cb, "accounts", json);
    }

    public void accountFcm(String idCard, String realName, Contract.OnFcmCallback cb) {
        Remote.post("fcm", FcmBean.class, cb::onFcmSuccess, cb, "id_card", idCard, "real_name", realName);
    }

    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback cb) {
        Remote.post("login_error_send_code", BaseDataV2.class, cb::onRequestSuccess, cb, "uname", account);
    }

    public void register(String account, String pwd, Contract.RegisterCallback cb) {
        Remote.post("register", RegisterBean.class, cb::onRegistered, cb, "uname", account, "pwd", pwd);
    }

    public void loadRandomAccount(Contract.GetAccessCallback cb) {
        // No kv pairs, so only the request's common parameters are sent.
        Remote.post("random_account", FastRegisterBean.class, cb::onRandomAccessLoaded, cb);
    }

    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone cb) {
        Remote.post("check_account_phone", CheckAccountHasPhoneBean.class, cb::onCheckResult, cb, "uname", account);
    }

    /** 找回密码：给账号绑定的手机发码，应答的 sessionId 用于校验 */
    public void resetSendCode(String uname, Contract.OnCommonCallback cb) {
        Remote.post("reset_send_code", BaseDataV2.class, cb::onRequestSuccess, cb, "uname", uname);
    }

    /** 校验找回密码的码，应答的 sessionId 用于重置 */
    public void resetVerifyCode(String code, String sessionId, Contract.OnCommonCallback cb) {
        Remote.post("reset_verify_code", BaseDataV2.class, cb::onRequestSuccess, cb, "code", code, "sessionid", sessionId);
    }

    public void resetPassword(String sessionId, String newPassword, Contract.OnCommonCallback cb) {
        // The new password is sent under the same key pwd that login uses. This call goes through
        // Remote.post, so nothing is stripped from any report.
        Remote.post("reset_password", BaseDataV2.class, cb::onRequestSuccess, cb, "sessionid", sessionId, "pwd", newPassword);
    }

    public void modifyPassword(String user, String oldPwd, String newPwd, Contract.OnCommonCallback cb) {
        // The old and new passwords travel as separate keys, old_pwd and pwd.
        Remote.post("modify_password", BaseDataV2.class, cb::onRequestSuccess, cb, "uname", user, "old_pwd", oldPwd, "pwd", newPwd);
    }

    public void accountUpgrade(String user, String uid, String newUser, String newPwd, Contract.OnCommonCallback cb) {
        Remote.post("account_upgrade", BaseDataV2.class, cb::onRequestSuccess, cb, "uname", user, "uid", uid, "new_uname", newUser, "pwd", newPwd);
    }

    public void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback cb) {
        // The identity details are sent together with uid and session. Success arrives as a plain
        // BaseDataV2.
        Remote.post("delete_account", BaseDataV2.class, cb::onRequestSuccess, cb, "uid", uid, "sessionid", sessionId, "id_card", idCard, "real_name", realName);
    }

    public void bingPhone(String user, String phone, Contract.OnBindPhoneCallback cb) {
        Remote.post("bind_phone", BaseDataV2.class, cb::onBindPhoneSuccess, cb, "uname", user, "phone", phone);
    }
}
