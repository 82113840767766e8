/*
 * Serves the account fragment with two loads: VIP info through BusinessRepository, and fresh login
 * info by session id through AccessRepository. loadVipInfo raises the fragment's loading
 * indicator, and both of its callbacks cancel the shared TwLoadingDialog before checking
 * isActive(). updateLoginInfo shows that same dialog on the given activity. On success it writes
 * the result into the global TwBaseInfo.gSessionObj and then notifies an optional listener.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class AccountViewModel extends AbsViewModel<AccountFragment> {

    public AccountViewModel(AccountFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * Requires a present fragment, since view.get() is used directly before the request. A
     * VipInfoBean goes to loadVipInfoSuccess and a failure goes to onRequestFail, each only while
     * isActive() holds.
     */
    public void loadVipInfo() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                // The cancel sits outside the isActive() check, so it runs even when the fragment
                // has been destroyed by the time the reply arrives.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().loadVipInfoSuccess(vipInfoBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String info, String requestId) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().onRequestFail(code, info, requestId);
                }
            }
        });
    }


    /**
     * 更新登录信息
     *
     * @param activity
     * @param sessionId
     * @param listener
     */
    public void updateLoginInfo(final Activity activity
            , String sessionId, final AccountFragment.OnUpdateUserInfoListener listener) {
        // The same activity is later used to store the login info and to show the failure toast,
        // so it must stay usable until the reply comes back.
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().loadLoginInfoData(sessionId, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                // The dialog is always cancelled. The info is stored in TwBaseInfo.gSessionObj and
                // the listener told only while the fragment is alive. Otherwise the loaded info is
                // not stored.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    //更新通行证信息
                    TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                    if (listener != null) {
                        listener.onUpdateSuccess();
                    }
                }
            }

            @Override
            public void onLoginFail(int status, String msg, String url, String params, String requestId) {
                // On failure only a toast is shown, built from status and msg; url, params and
                // requestId are ignored, and the listener is never called.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    ToastUtils.toastShow(activity,
                            "更新信息失败（错误码：" + status + "   " + msg + "） ");
                }
            }
        });
    }
}
