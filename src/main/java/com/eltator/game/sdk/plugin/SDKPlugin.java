/*
 * Eager singleton owning the single PluginResultListener. TwAPI.initSDK hands it the game's
 * callback, and the rest of the SDK reports results through getPluginResultListener. It also shows
 * the one-button bind-phone prompt.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.dialog.TwCommomDialog;

/**
 * 把SDK各处的结果交给游戏：initSDK时放入游戏的TwSDKCallBack，由PluginResultListener转交。
 */
public class SDKPlugin {
    private static final SDKPlugin instance = new SDKPlugin();
    private final PluginResultListener mPluginResultListener = new PluginResultListener();

    public static SDKPlugin getInstance() {
        return instance;
    }

    public PluginResultListener getPluginResultListener() {
        return mPluginResultListener;
    }

    public void setSDKCallBack(TwSDKCallBack callBack) {
        mPluginResultListener.setSDKCallBack(callBack);
    }

    /** 提示绑定手机（BindPhoneSwitchManager按服务器开关调用） */
    public void showBindPhoneDialog(Activity activity) {
        // A finishing or destroyed activity cannot host the dialog, so the prompt is skipped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final TwCommomDialog dialog = new TwCommomDialog();
        // The only button just dismisses the dialog; no binding starts here.
        dialog.setTitle("绑定手机")
                .setContent("为了您的账号安全，请在用户中心绑定手机号")
                .setShowOneBtn(true)
                .setLeftBtnText("知道了")
                .setLiftClickListener(v -> dialog.dismiss())
                .show(activity, "bindPhoneDialog");
    }
}
