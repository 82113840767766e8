/*
 * Implemented by the game and passed to TwAPI.initSDK. onInitResult comes straight from TwAPI, and
 * onExitResult is posted by TwAPI.exit. Login, pay and logout results arrive through
 * PluginResultListener on the main thread.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The host game's answers from the SDK: init, login, pay (10 success / 11 fail / 33 cancel), logout, account deletion,
 * exit and extensions.
 */
public interface TwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(TwUser user);

    void onPayResult(int code);

    void onLogoutResult(int code);

    void onDeleteAccountResult(boolean success);

    void onExitResult(boolean success);

    void onExtension(ExtensionBean eb);
}
