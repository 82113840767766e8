/*
 * Fetches the bind-phone switch settings from the server and decides whether to show the
 * bind-phone dialog at a given moment of play. initBindPhoneSwitch posts the current session id,
 * stores the returned bean, and immediately calls showdialog with the same moment code. showdialog
 * maps that code to one of the bean's three flags, and any non-zero flag shows the dialog through
 * SDKPlugin. The cached bean is shared through a lazily created singleton.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.status.TwBaseInfo;

public class BindPhoneSwitchManager {

    /**
     * Moment codes passed as num. BINDPHONESUCC is not mapped in showdialog, so it never shows the
     * dialog itself.
     */
    public static final int      LOGIN    = 1;//启动游戏
    public static final int      BEFORE_FIRST_PAY  = 2;
    public static final int      AFTER_FIRST_RECHARGE  = 3;
    public static final int      BINDPHONESUCC = 4;// 绑定成功关闭

    private static BindPhoneSwitchManager defaultInstance;

    private BindPhoneSwitchBean mBindPhoneSwitchBean;

    /**
     * Double-checked creation under the class lock yields one shared instance.
     */
    public static BindPhoneSwitchManager getDefault() {
        if (defaultInstance == null) {
            synchronized (BindPhoneSwitchManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BindPhoneSwitchManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Any non-zero flag value shows the dialog, and 0 suppresses it.
     */
    private void initBindPhoneDialog(Activity context, int num) {
        if (num == 0) {
            return;
        } else {
            SDKPlugin.getInstance().showBindPhoneDialog(context);
        }
    }

    public BindPhoneSwitchBean getmBindPhoneSwitchBean() {
        return mBindPhoneSwitchBean;
    }

    public void initBindPhoneSwitch(final Activity context, final int num) {
        if(context == null){
            return;
        }
        // On BINDPHONESUCC, all three flags of the cached bean are zeroed before the refetch, so
        // calls made before the response arrives return 0.
        if (num == BINDPHONESUCC) {
            if (mBindPhoneSwitchBean != null) {
                mBindPhoneSwitchBean.getData().setAfter_login(0);
                mBindPhoneSwitchBean.getData().setBefore_recharge(0);
                mBindPhoneSwitchBean.getData().setAfter_recharge(0);
            }
        }
        // TwBaseInfo.gSessionObj must already be set, because its session id is sent.
        String phpSessid = TwBaseInfo.gSessionObj.getSessionid();
        TwHttpUtils.getInstance().post().url("https://apisdk.gamesdk.example/bindPhoneSwitch.php").addDo("bindPhoneSwitch").addParams("phpsessid", phpSessid).build()
                .execute(new Callback<BindPhoneSwitchBean>(BindPhoneSwitchBean.class) {
                    @Override
                    protected void onError(int code, String reason) {
                        // Errors are only logged, and the previously cached bean stays in use.
                        Log.e("gamesdk", "initBindPhoneSwitch---" + reason);
                    }

                    @Override
                    protected void onNext(BindPhoneSwitchBean bean) {
                        mBindPhoneSwitchBean = bean;
                        showdialog(context,num);
                    }
                });
    }

    /**
     * Returns the flag it acted on. Example: num 2 with before_recharge 1 shows the dialog and
     * returns 1. With no bean yet, or an unmapped num, it returns 0.
     */
    public int showdialog(Activity context, int num) {
        int result = 0;
        if (mBindPhoneSwitchBean == null) {
            return 0;
        }

            switch (num) {
                case BEFORE_FIRST_PAY:
                    result = mBindPhoneSwitchBean.getData().getBefore_recharge();
                    break;
                case AFTER_FIRST_RECHARGE:
                    result = mBindPhoneSwitchBean.getData().getAfter_recharge();
                    break;
                case LOGIN:
                    result = mBindPhoneSwitchBean.getData().getAfter_login();
                    break;
                default:
                    result = 0;
                    break;
            }
        initBindPhoneDialog(context,result);
            return result;
    }

}
