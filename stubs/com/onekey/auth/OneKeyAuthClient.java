// Stand-in for the carrier one-click login SDK (number pre-fetch and the carrier's auth page that hands out a login
// token). That SDK can't be had here. Without the system property onekey.phone it answers "not available" on the main
// thread, so the SDK's own code falls back to the phone + SMS-code login. With it (this device's number) it answers as a
// carrier does: the pre-fetch succeeds, and the auth page (a plain dialog) shows the masked number; its login button
// hands back that number as the token (the server stand-in takes the token for that phone), and its other buttons
// report the page's events: 3 other phone, 1 account, 2 register (hidden on request), 7 WeChat, 5 close; back is 4.
package com.onekey.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OneKeyAuthClient {
    public static final String PHONE_PROPERTY = "onekey.phone";
    private static final String OPERATOR = "CM";
    private static final String[] EVENT_NAMES = {"其他手机号登录", "账号登录", "注册账号", "微信登录", "关闭"};
    private static final int[] EVENTS = {3, 1, 2, 7, 5};

    public interface AuthListener {
        void onSuccess(String operatorType, String token, String authCode);

        void onFail(int code, String msg);

        /** 授权页已显示 */
        default void onPageShown() {
        }

        /** 授权页上的其他操作（见文件头） */
        default void onEvent(int event) {
        }
    }

    public static void preGetNumber(Context context, String appId, final AuthListener listener) {
        final String phone = System.getProperty(PHONE_PROPERTY, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phone.isEmpty()) {
                    listener.onFail(-1, "本机号码一键登录不可用");
                } else {
                    listener.onSuccess(OPERATOR, null, null);
                }
            }
        });
    }

    public static void requestToken(Activity activity, String agreementUrl, boolean hideRegister, final AuthListener listener) {
        final String phone = System.getProperty(PHONE_PROPERTY, "");
        if (phone.isEmpty()) {
            preGetNumber(activity, null, listener);
            return;
        }
        final Dialog page = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(activity);
        number.setText(phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7));
        box.addView(number);
        addButton(box, page, "本机号码一键登录", new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(OPERATOR, phone, Long.toHexString(System.nanoTime()));
            }
        });
        for (int i = 0; i < EVENTS.length; i++) {
            final int event = EVENTS[i];
            if (event != 2 || !hideRegister) {
                addButton(box, page, EVENT_NAMES[i], new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(event);
                    }
                });
            }
        }
        page.setOnCancelListener(dialog -> listener.onEvent(4));
        page.setContentView(box);
        page.show();
        listener.onPageShown();
    }

    private static void addButton(LinearLayout box, final Dialog page, String text, final Runnable action) {
        Button button = new Button(box.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            page.dismiss();
            action.run();
        });
        box.addView(button);
    }
}
