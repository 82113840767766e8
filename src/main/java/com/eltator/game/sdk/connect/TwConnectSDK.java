/*
 * Shared state that the SDK's screens read: the current Activity, the init_before data, the game's
 * last role report, the real-name status and the plugin login helpers, all in one eager singleton.
 * The switches are computed on every call from this state, from the init JSON saved under
 * "INITLOGINDATA" or from manifest meta-data, so they follow the latest saved data. getInitBean,
 * setBindPhoneResult and the logout path need the Activity that TwAPI.attach sets; before attach
 * they see null.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.user.BindPhoneSwitchManager;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK与游戏的连接：当前Activity、init_before数据、角色数据和各开关。
 */
public class TwConnectSDK {
    private static final TwConnectSDK instance = new TwConnectSDK();
    private Activity mActivity;
    private InitBeforeBean mInitBeforeBean;
    /**
     * Starts as "" and the setter maps null to "", so readers never get null here.
     */
    private String mUserExtraData = "";
    private final AuthenticationBean mAuthenticationBean = new AuthenticationBean();
    /**
     * A plain HashMap, so a second put under the same name replaces the earlier helper.
     */
    private final Map<String, ThirdLoginHelper> mThirdLoginHelpers = new HashMap<>();

    public static TwConnectSDK getInstance() {
        return instance;
    }

    /** 官方渠道（渠道号1） */
    public static boolean isEltator() {
        return "1".equals(TwBaseInfo.gChannelId);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public InitBeforeBean getInitBeforeBean() {
        return mInitBeforeBean;
    }

    public void setInitBeforeBean(InitBeforeBean initBeforeBean) {
        mInitBeforeBean = initBeforeBean;
    }

    /** 游戏最近一次上报的角色数据（TWUserExtraData的JSON），未上报时为"" */
    public String getUserExtraDataString() {
        return mUserExtraData;
    }

    public void setUserExtraDataString(String json) {
        mUserExtraData = json == null ? "" : json;
    }

    private InitBean getInitBean() {
        // Reads the JSON that TwAPI.initSDK saved after a good init, so after a failed init the
        // previous launch's config still applies. With no saved value this returns null, and every
        // switch built on it reads false.
        String json = (String) SPUtils.get(mActivity, "INITLOGINDATA", "");
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, InitBean.class);
    }

    /** 登录、注册前是否要过图形验证：init配置uiConfig.passportCheck == 1 */
    public boolean isNeedVerification() {
        InitBean bean = getInitBean();
        // Each level of the chain is null-checked, so missing config means no verification instead
        // of an exception.
        return bean != null && bean.getData() != null && bean.getData().getUiConfig() != null
                && bean.getData().getUiConfig().getPassportCheck() == 1;
    }

    /** 是否需要勾选用户协议：init_before的userOnceDetail.winSwitch == 1 */
    public boolean isCheck() {
        return mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null
                && mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1;
    }

    /** 是否用X版登录界面：meta-data ELTATOR_USE_XGAME_SDK */
    public boolean isUseXGameSDK() {
        // Each getMetaData call queries PackageManager again; if the key is absent the default
        // false is used.
        return TWSDK.getInstance().getMetaData() != null && TWSDK.getInstance().getMetaData().getBoolean("ELTATOR_USE_XGAME_SDK", false);
    }

    /** 没有登记该插件时为null */
    public ThirdLoginHelper getThirdLoginHelper(String name) {
        return mThirdLoginHelpers.get(name);
    }

    public void putThirdLoginHelper(String name, ThirdLoginHelper helper) {
        mThirdLoginHelpers.put(name, helper);
    }

    public AuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }

    /** 登出当前账号，游戏收到onLogoutResult */
    public void sdkLogout(Activity activity) {
        // Hands all logout work to PluginResultListener.onLogout, which clears the session, closes
        // SDK windows and notifies the game.
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    /** 绑定手机成功（100）后，绑定手机提示不再弹出 */
    public void setBindPhoneResult(int code, String msg) {
        // Any other code, or no Activity yet, leaves the bind-phone switch unchanged.
        if (code == 100 && mActivity != null) {
            BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(mActivity, BindPhoneSwitchManager.BINDPHONESUCC);
        }
    }

    /**
     * 实名状态：code为实名结果（1已实名），age为年龄。
     */
    public static class AuthenticationBean {
        /**
         * Both values stay 0 until PluginResultListener.onRealNameSuccess sets them.
         */
        private int code;
        private int age;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
