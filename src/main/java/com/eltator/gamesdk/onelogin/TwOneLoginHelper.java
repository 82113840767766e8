/*
 * Call preGetToken first to warm up the carrier number lookup, then requestToken to show the
 * authorization page. Both forward every result to whichever listener is set when the callback
 * fires, and a callback is dropped while the listener is null. preGetTokenSuccess records whether
 * the last pre-fetch succeeded, and every requestToken outcome resets it.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;
import com.onekey.auth.OneKeyAuthClient;

/**
 * 包装运营商一键登录：预取号、拉起授权页取 token，结果转给当前的监听
 */
public class TwOneLoginHelper {
    /**
     * Read when a callback fires, not when the request starts, so replacing it mid-flow redirects
     * pending results to the new listener.
     */
    private AbstractTwOneLoginListener listener;
    private boolean preGetTokenSuccess = false;

    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
        this.listener = listener;
    }

    public boolean isPreGetTokenSuccess() {
        return preGetTokenSuccess;
    }

    public void preGetToken() {
        // Without app meta-data, the app id falls back to an empty string and the pre-fetch is
        // still sent.
        String appId = TWSDK.getInstance().getMetaData() == null ? "" : TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID");
        OneKeyAuthClient.preGetNumber(TWSDK.getInstance().getApplication(), appId, new OneKeyAuthClient.AuthListener() {
            @Override
            public void onSuccess(String operatorType, String token, String authCode) {
                preGetTokenSuccess = true;
                // requestTokenAuto is always passed as false from here.
                if (listener != null) listener.onPreGetTokenSuccess(operatorType, false);
            }

            @Override
            public void onFail(int code, String msg) {
                preGetTokenSuccess = false;
                if (listener != null) listener.onPreGetTokenFail(code, msg);
            }
        });
    }

    public void requestToken(Activity activity, String agreementUrl, boolean regHidden, boolean authFlag) {
        OneKeyAuthClient.requestToken(activity, agreementUrl, regHidden, new OneKeyAuthClient.AuthListener() {
            @Override
            public void onSuccess(String operatorType, String token, String authCode) {
                // 取号结果只能用一次
                preGetTokenSuccess = false;
                if (listener != null) listener.onRequestTokenSuccess(operatorType, token, authCode);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed authorization also clears the flag, so isPreGetTokenSuccess reports
                // false until preGetToken succeeds again.
                preGetTokenSuccess = false;
                if (listener != null) listener.onRequestTokenFail(code, msg);
            }

            @Override
            public void onPageShown() {
                if (listener != null) listener.onAuthActivityCreate();
            }

            @Override
            public void onEvent(int event) {
                if (listener != null) listener.onOperationEvent(event);
            }
        });
    }
}
