/*
 * Runs WeChat login in two asynchronous steps. WeChatAuthClient returns an authorization code,
 * then AccessRepository exchanges it for a LoginInfoBean. On success the code stores the
 * auto-login flags and the session, then passes the account to TwLoginControl to finish login and
 * show the float view. On failure it only closes the loading dialog and shows the error code.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.content.Context;

import com.eltator.game.sdk.connect.ThirdLoginHelper;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.wechat.auth.WeChatAuthClient;

/**
 * 微信登录：向微信取授权码，服务器按授权码登录微信账号，之后与其他登录方式一样保存账号、通知游戏
 */
public class WeChatLoginHelper implements ThirdLoginHelper {

    @Override
    public void login(final Context context) {
        WeChatAuthClient.sendAuth(context, code -> {
            // The loading dialog appears only once a code arrives and cannot be cancelled by the
            // user; the failure branch closes it.
            TwLoadingDialog.showDialogForLoading(context, "登录中...", false);
            AccessRepository.provide().loginByWeChat(code, new Contract.LoginCallback() {
                @Override
                public void onLoginFail(int errCode, String msg, String url, String params, String requestId) {
                    TwLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(context, "错误码：" + errCode + "  " + msg);
                }

                @Override
                public void onLoginSuccess(LoginInfoBean bean) {
                    SPUtils.put(context, "isautologin", true);
                    SPUtils.put(context, "savepsd", true);
                    TwBaseInfo.gSessionObj.setInfoBean(context, bean);
                    // Casts the global TwBaseInfo.gContext to Activity instead of using the passed
                    // context, so that global must hold an activity here. The login type is passed
                    // as wechat.
                    TwLoginControl.getInstance().startFloatViewService((Activity) TwBaseInfo.gContext, bean.getData().getUname(), bean.getData().getPwd(), true,
                            "wechat", "1", bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(), bean.getData().isFcm());
                    // Only reg equal to 1 sends a registration report for this uid.
                    if (bean.getData().getReg() == 1) {
                        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid());
                    }
                }
            });
        });
    }
}
