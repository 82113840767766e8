// Stand-in for the carrier one-click login SDK (number pre-fetch and the carrier's auth page that hands out a login
// token). That SDK can't be had here: this stand-in always answers "not available" on the main thread, so the SDK's
// own code falls back to the phone + SMS-code login.
package com.onekey.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OneKeyAuthClient {

    public interface AuthListener {
        void onSuccess(String operatorType, String token, String authCode);

        void onFail(int code, String msg);
    }

    public static void preGetNumber(Context context, String appId, AuthListener listener) {
        notAvailable(listener);
    }

    public static void requestToken(Activity activity, String agreementUrl, AuthListener listener) {
        notAvailable(listener);
    }

    private static void notAvailable(final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(-1, "本机号码一键登录不可用");
            }
        });
    }
}
