// Stand-in for the outside captcha service (the puzzle/slider check shown before login or register when the init
// config asks for it). That service can't be had here: this stand-in passes every check, answering on the main thread
// with a made-up validate string, so the SDK's own flow runs on.
package com.captcha.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaptchaClient {

    public interface CaptchaListener {
        void onVerified(String validate);

        void onFailed(int code, String msg);
    }

    public static void verify(Activity activity, String scene, final CaptchaListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVerified("standin-" + System.currentTimeMillis());
            }
        });
    }
}
