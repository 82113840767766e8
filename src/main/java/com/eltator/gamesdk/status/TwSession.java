/*
 * Two login paths fill the session. setInfoBean handles the newer login response: it copies each
 * field, maps null to empty, and remembers credentials for auto-login. setLoginReturn handles the
 * older phone-code response and sets only the session id, uid and name. Fields that a path does
 * not touch keep their previous values.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 当前登录会话（TwBaseInfo.gSessionObj）。未登录时各字段为空。
 */
public class TwSession {
    private String sessionid = "";
    private String uid = "";
    private String uname = "";
    private String phone = "";
    private int bindPhone;
    private String fcm = "";
    private int age;
    private LoginInfoBean infoBean;

    /**
     * 登录成功后写入账号信息，并记下账号密码（eltator_account/eltator_password），供下次自动登录读取。
     */
    public void setInfoBean(Context context, LoginInfoBean bean) {
        this.infoBean = bean;
        // The bean is stored even when it is null or has no data; in that case the other fields
        // keep their old values.
        if (bean == null || bean.getData() == null) {
            return;
        }
        LoginInfoBean.Data data = bean.getData();
        // An empty session id in the response keeps the current one rather than blanking it.
        if (!TextUtils.isEmpty(bean.getSessionId())) {
            sessionid = bean.getSessionId();
        }
        uid = data.getUid() == null ? "" : data.getUid();
        uname = data.getUname() == null ? "" : data.getUname();
        phone = data.getPhone() == null ? "" : data.getPhone();
        bindPhone = data.getBindPhone();
        fcm = data.isFcm() ? "1" : "0";
        age = data.getAge();
        // Credentials are saved only when a context, a user name and a password are all present,
        // so a login without a password does not overwrite the stored pair.
        if (context != null && !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(data.getPwd())) {
            TwUtils.setSharePreferences(context, "eltator_account", uname);
            TwUtils.setSharePreferences(context, "eltator_password", data.getPwd());
        }
    }

    /** 旧接口（手机验证码登录）登录成功：会话、账号取自它的返回 */
    public void setLoginReturn(LoginReturn o) {
        // Values are copied as returned, so a null from the response stays null here, unlike in
        // setInfoBean.
        sessionid = o.getSessionid();
        uid = o.getUid();
        uname = o.getUname();
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPhone() {
        return phone;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getAge() {
        return age;
    }
}
