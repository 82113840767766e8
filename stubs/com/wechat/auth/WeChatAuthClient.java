// Stand-in for WeChat's sign-in (an app asks WeChat for an auth code; WeChat asks its user and hands the code back).
// WeChat can't be had here: this stand-in acts as if this device's WeChat user agreed, and answers on the main thread
// with that user's auth code, which the server stand-in takes for that WeChat user.
package com.wechat.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeChatAuthClient {
    public static final String USER_CODE = "standin_user";

    public interface AuthListener {
        void onCode(String code);
    }

    public static void sendAuth(Context context, final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCode(USER_CODE);
            }
        });
    }
}
