/*
 * Reads the skin UI class names for the login, alternate login and pay dialogs from TWSDK's
 * metadata under fixed keys, passing an empty string as the default and returning one when no
 * metadata is available. The single instance is created on first use of getInstance and shared
 * afterwards.
 */
package com.eltator.gamesdk.internal;

import com.eltator.game.sdk.TWSDK;

/**
 * 存储皮肤包选择
 *
 */

public class SkinManager {

    public final String key_loginx = "TW_XLOGIN_DIALOG";
    public final String key_login = "TW_LOGIN_DIALOG";
    public final String key_pay = "TW_PAY_DIALOG";

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SkinManager() {
    }

    /**
     * 获取登陆界面皮肤包
     */
    public String getSkinUiClassForLogin() {
        if (TWSDK.getInstance().getMetaData() != null) {
            return TWSDK.getInstance().getMetaData().getString(key_login,"");
        }
        return "";
    }

    /**
     * 获取登陆界面皮肤包
     */
    public String getSkinUiClassForLoginX() {
        if (TWSDK.getInstance().getMetaData() != null) {
            return TWSDK.getInstance().getMetaData().getString(key_loginx,"");
        }
        return "";
    }

    /**
     * 获取支付界面皮肤包
     */
    public String getSkinUiClassForPay() {
        if (TWSDK.getInstance().getMetaData() != null) {
            return TWSDK.getInstance().getMetaData().getString(key_pay,"");
        }
        return "";
    }


    /**
     * The JVM initializes this holder class once, on its first access, so the instance is created
     * lazily and thread-safely without locking.
     */
    private static class SingletonHolder {
        private static final SkinManager INSTANCE = new SkinManager();
    }

}
