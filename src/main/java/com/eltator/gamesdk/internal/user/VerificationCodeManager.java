/*
 * Decides whether to show a verification dialog. The decision uses cached init data from shared
 * preferences: only a passportCheck value of 1 opens the dialog. The caller builds the manager
 * with an activity and a listener, then calls initLoad. The listener is passed to the dialog,
 * which reports success or failure through it.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.VerificationDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * 验证码管理类
 *
 * 配置项 passportCheck 为 1 时显示验证码弹窗
 */
public class VerificationCodeManager {
    private final Activity mActivity;
    private final boolean isVerify = false;
    private final VerifyAfterListern verifyAfterListern;

    public VerificationCodeManager(Activity activity, VerifyAfterListern verifyAfterListern) {
        mActivity = activity;
        this.verifyAfterListern = verifyAfterListern;
    }

    /**
     * Reuses a dialog already registered under "verificationDialog"; only a newly created one
     * receives the listener and text. It is added with the same duplicate guard and synchronous
     * commit as the login dialog.
     */
    private void showVerificationView(InitBean initBean){
        FragmentManager fragmentMgr = mActivity.getFragmentManager();
        VerificationDialog verificationDialog = (VerificationDialog) fragmentMgr.findFragmentByTag("verificationDialog");
        if (verificationDialog == null){
            verificationDialog = new VerificationDialog();
            verificationDialog.setVerifyAfterListern(verifyAfterListern);
            verificationDialog.setBaseText(initBean.getData().getUiConfig().getPassportCheckStr());
        }
        if (verificationDialog != null && !verificationDialog.isAdded() && !verificationDialog.isVisible()
                && !verificationDialog.isRemoving()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentMgr.beginTransaction().add(verificationDialog, "verificationDialog").commitNowAllowingStateLoss();
            } else {
                fragmentMgr.beginTransaction().add(verificationDialog, "verificationDialog").commitAllowingStateLoss();
                fragmentMgr.executePendingTransactions();
            }
        }
    }

    public void initLoad(){
        if (mActivity == null) {
            return;
        }
        // An empty or missing cache means nothing is shown.
        String initData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            final InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null && initBean.getData().getUiConfig().getPassportCheck() == 1) {
                // Posted to the UI thread because the fragment transaction in showVerificationView
                // must run on the main thread, while initLoad may be called from elsewhere.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVerificationView(initBean);
                    }
                });
            }
        }
    }

    public interface VerifyAfterListern{
        /**
         * 验证成功
         */
        void verifySuccessfully();

        /**
         * 验证失败
         */
        void verificationFailed();
    }
}
