/*
 * After login, shows a one-button notice about allowed play times when the session's fcm is "1"
 * and its age is from 1 to 17. The static isRegister flag suppresses the notice once, for a
 * freshly registered account.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.view.View;

import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 登录后的防沉迷提示：已实名的未成年账号登录时提示可玩时段
 */
public class TwAuthenticationNoticeDialog extends TwCommomDialog {
    /**
     * 刚注册的账号（先展示注册成功页，不提示）
     */
    public static boolean isRegister = false;

    public static void checkAuthenticationAfterLogin(Activity activity) {
        boolean register = isRegister;
        // The flag is consumed on every call, so it suppresses only the next check.
        isRegister = false;
        if (register || TwBaseInfo.gSessionObj == null || !"1".equals(TwBaseInfo.gSessionObj.getFcm())) {
            return;
        }
        int age;
        try {
            // The age is parsed from its text form, so any value that is not a plain integer skips
            // the notice.
            age = Integer.parseInt(String.valueOf(TwBaseInfo.gSessionObj.getAge()));
        } catch (Exception e) {
            return;
        }
        // Ages of 0 or below and 18 or above pass silently. For example, 17 shows the notice and
        // 18 does not.
        if (age <= 0 || age >= 18) {
            return;
        }
        final TwAuthenticationNoticeDialog dialog = new TwAuthenticationNoticeDialog();
        dialog.setContent("您的账号已完成实名认证，属于未成年人。根据国家防沉迷规定，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏。")
                .setShowOneBtn(true)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
    }
}
