/*
 * TwAPI.initSDK registers a WeChat helper under the name "wechat".
 */
package com.eltator.game.sdk.connect;

import android.content.Context;

/**
 * 第三方登录插件（如微信），由插件通过TwConnectSDK.putThirdLoginHelper登记。
 */
public interface ThirdLoginHelper {
    void login(Context context);
}
