/*
 * Runs the SDK login flow from a single shared instance. login either auto-logs in or shows a
 * login dialog fragment. Auto-login needs the saved flag plus a stored account and password, and
 * shows a loading popup whose callbacks re-authenticate with the stored credentials or fall back
 * to the dialog. The dialog fragment class comes from the skin configuration. Every successful
 * path ends in startFloatViewService, which copies session data into the SDK, dismisses the
 * dialog, saves credentials, shows a welcome toast and the float view, and sends a JSON payload to
 * the plugin result listener. The "logindialog" fragment tag links lookup, showing and dismissal.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.internal.SkinManager;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.popwindows.TwSwiAccountLoadingPop;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.xgame.XGameLoginDialog;

import org.json.JSONObject;

public class TwLoginControl {
    /**
     * Created on the first getInstance call and then returned to every caller, so the popup field
     * below is shared across all logins.
     */
    private static TwLoginControl mLoginControl;
    /**
     * Built once, with the activity passed to the first initAutoLogin call, and reused on every
     * later call.
     */
    private TwSwiAccountLoadingPop mTwSwiAccountLoadingPop;

    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }

    /**
     * Returns the fragment already registered under "logindialog" if there is one, so a dialog
     * that is already shown is not duplicated. Otherwise it builds the skin class named in
     * SkinManager, with separate skins for the XGame mode. It falls back to the default dialog
     * when the name is empty or reflection fails. Cancelability is read from manifest metadata and
     * applied only to newly built dialogs.
     */
    private BaseDialogFragment ObtainTwLoginDialog(FragmentManager fragmentMgr, Activity activity) {
        BaseDialogFragment loginDialog = (BaseDialogFragment) fragmentMgr.findFragmentByTag("logindialog");
        String clazz;
        if (loginDialog == null) {
            if (TwConnectSDK.getInstance().isUseXGameSDK()) {
                clazz = SkinManager.getInstance().getSkinUiClassForLoginX();
                LogUtil.e("小游戏clazz = " + clazz);
                if (!TextUtils.isEmpty(clazz)) {
                    try {
                        // A class that cannot be loaded or instantiated, or is not an
                        // XGameLoginDialog, throws here; the catch then uses the default dialog.
                        loginDialog = (XGameLoginDialog) Class.forName(clazz).newInstance();
                    } catch (Exception e) {
                        // 默认
                        loginDialog = new XGameLoginDialog();
                    }
                } else {
                    // 默认
                    loginDialog = new XGameLoginDialog();
                }
            } else {
                clazz = SkinManager.getInstance().getSkinUiClassForLogin();
                if (!TextUtils.isEmpty(clazz)) {
                    try {
                        // The cast rejects skin classes that are not LoginDialog subclasses, and
                        // the catch substitutes the default.
                        loginDialog = (LoginDialog) Class.forName(clazz)
                                .newInstance();
                    } catch (Exception e) {
                        // 默认
                        loginDialog = new LoginDialog();
                    }
                } else {
                    loginDialog = new LoginDialog();
                }
            }
            //是否可取消
            loginDialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_LOGIN_UNCANCELABLE"));
        }
        LogUtil.e("login 类 = " + loginDialog.getClass().getName());
        return loginDialog;
    }

    public void login(final Activity activity, final String channelId) {
        LogUtil.e("twlogincontrol  login");
        // Removes any float view from a previous session before a new login starts.
        TwFloatView.getInstance().onDestroyFloatView();
        //取到是否自动登录的信息
        if ((boolean) SPUtils.get(activity, "isautologin", false)
                && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))
                && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            LogUtil.e("twlogincontrol 自动login");
            //直接登录
            initAutoLogin(activity, channelId);
        } else {
            LogUtil.e("twlogincontrol 显示弹窗");
            // Resets the stored login type before manual login; note that this uses the SDK's
            // current activity, not the activity passed in.
            SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", "");
            FragmentManager fragmentManager = activity.getFragmentManager();

            BaseDialogFragment loginDialog = ObtainTwLoginDialog(fragmentManager, activity);
            //显示登录弹窗
            showLoginDialog(fragmentManager, loginDialog);
        }
    }

    /**
     * Returns early if the activity is finishing, or if the popup is already showing, so repeated
     * calls do not stack popups or replace its callback mid-login.
     */
    private void initAutoLogin(final Activity activity, final String channelId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mTwSwiAccountLoadingPop == null) {
            mTwSwiAccountLoadingPop = new TwSwiAccountLoadingPop(activity);
        }
        if (mTwSwiAccountLoadingPop.isShowing()) {
            return;
        }
        mTwSwiAccountLoadingPop.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                // Credentials are read again when the callback fires, so they reflect storage at
                // that moment rather than when the popup opened.
                final String uname = TwUtils.getStringKeyForValue(activity, "eltator_account");
                String password = TwUtils
                        .getStringKeyForValue(activity, "eltator_password");
                AccessRepository.provide().loginByAccount(uname, password,
                        new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
                    @Override
                    public void onLoginFail(int code, String msg, String url, String params, String requestId) {
                        TwLoadingDialog.cancelDialogForLoading();
                        // Clearing the flag before calling login makes login take the dialog
                        // branch; without it a failed auto-login would restart auto-login again.
                        SPUtils.put(activity, "isautologin", false);
                        //登录失败  提示错误信息
                        ToastUtils.toastShow(activity, msg+"[requestId="+requestId+"]");
                        //重新显示登录弹窗
                        login(activity, channelId);
                    }

                    @Override
                    public void onLoginSuccess(LoginInfoBean loginBean) {
                        TwBaseInfo.gSessionObj.setInfoBean(activity, loginBean);
                        // The password passed on comes from the server response, not from the
                        // stored value.
                        startFloatViewService(activity, uname, loginBean.getData().getPwd(), true,
                                "account", channelId,
                                loginBean.getData().getCancelResetLogin(),
                                loginBean.getData().getCancelResetMsg(),
                                loginBean.getData().isFcm());
                    }
                });

            }

            @Override
            public void swiAccount() {
                TwFloatView.getInstance().onDestroyFloatView();
                // Cleared for the same reason as on failure, so the following login call shows the
                // dialog.
                SPUtils.put(activity.getApplication(), "isautologin", false);
                login(activity, channelId);
            }
        });
        mTwSwiAccountLoadingPop.setOutsideTouchable(false);
        mTwSwiAccountLoadingPop.showPop();
    }

    private void showLoginDialog(FragmentManager fragmentMgr, BaseDialogFragment loginDialog) {
        // Adds the fragment only if it is not already attached, visible or being removed, which
        // prevents a duplicate-add failure when login is called twice.
        if (loginDialog != null && !loginDialog.isAdded() && !loginDialog.isVisible()
                && !loginDialog.isRemoving()) {
            // On N and later, commitNow applies the add at once. Earlier versions commit and then
            // flush pending transactions, so on both paths the fragment can be found by tag right
            // after this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentMgr.beginTransaction().add(loginDialog, "logindialog").commitNowAllowingStateLoss();
            } else {
                fragmentMgr.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                fragmentMgr.executePendingTransactions();
            }
        }
    }

    /**
     * Logs in with the given credentials. Success is acted on only when isInput is true:
     * auto-login and password saving are switched on, the session is stored, the float view
     * starts, and the registration success dialog opens. On failure only a toast with the request
     * id appears. The context must be an Activity, because it is cast for both dialogs.
     */
    public void startAutoLogin(final Context context, final String account, final String password, final boolean isInput, final String channelId) {
        final String session = "" + SPUtils.get(TwBaseInfo.gContext, "sessionid", "");
        try {
            AccessRepository.provide().loginByAccount(account, password,
                    new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
                @Override
                public void onLoginFail(int code, String msg, String url, String params, String requestId) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, msg+"[requestId="+requestId+"]");
                }

                @Override
                public void onLoginSuccess(LoginInfoBean results) {
                    if (isInput) {
                        SPUtils.put(context, "isautologin", true);
                        SPUtils.put(context, "savepsd", true);
                        // Set before startFloatViewService, which runs the authentication check
                        // that TwAuthenticationNoticeDialog performs after login.
                        TwAuthenticationNoticeDialog.isRegister = true;
                        TwBaseInfo.gSessionObj.setInfoBean(context, results);
                        startFloatViewService((Activity) context, account, password, true, "account", channelId,
                                results.getData().getCancelResetLogin(),
                                results.getData().getCancelResetMsg(),
                                results.getData().isFcm());
                        RegisterSuccessDialog.startDialog((Activity) context, account, password, results.getData().getUname(), "" + results.getData().getUid());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareStartFloatViewService(final Activity context, final String uname, String pwd,
                                             boolean isregister, String channelId, LoginReturn loginReturn) {
    }

    //启动悬浮球
    public void startFloatViewService(final Activity context, final String uname, String pwd,
                                      boolean isregister, String loginType, String channelId,
                                      int cancel_reset_login, String cancel_reset_msg, boolean isAutoAge) {
        // Stops if the activity is finishing or destroyed, because the fragment, toast and
        // float-view work below all need a live window.
        if (context == null || context.isFinishing()) {
            return;
        }
        // The isDestroyed check runs only on API levels above JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
            return;
        }
        if (TwBaseInfo.gSessionObj != null) {
            // An empty fcm value becomes 0; any other value must parse as an integer, or
            // NumberFormatException leaves this method.
            TwConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm()));
            TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
        }
        String mAgentId = CommonFunctionUtils.getAgentId(context);
        String mSiteId = CommonFunctionUtils.getSiteId(context);
        // 检查身份实名制弹窗
        TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(context);
        LogUtil.i("mAgentId = " + mAgentId);
        LogUtil.i("mSiteId = " + mSiteId);
        String mDeviceID = Util.getDeviceParams(context);
        TwLoadingDialog.cancelDialogForLoading();
        // Looks the dialog up by the shared tag, so whichever login path opened it is closed here.
        BaseDialogFragment loginDialog = (BaseDialogFragment) context.getFragmentManager()
                .findFragmentByTag("logindialog");
        if (loginDialog != null) {
            loginDialog.dismissAllowingStateLoss();
        }

        // Credentials are written to storage only when both the name and the password are
        // non-empty.
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
            LoginInfoUtils.addLoginInfoToSDCard(context, uname, pwd, loginType, isregister);
        }
        // The toast uses the account-loading layout as a custom view, pinned to the top edge with
        // the account name in its text.
        View toastRoot = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_swiaccountloading"), null);
        TextView mTextView = toastRoot.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_loading_text"));
        mTextView.setText("亲爱的" + uname + ",欢迎回来");
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        TwFloatView.getInstance().showFloatView(context);
        //登录回调参数
        String eltatorLoginParam = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), mDeviceID, mAgentId, mSiteId);
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(eltatorLoginParam, channelId);
        BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(context, BindPhoneSwitchManager.LOGIN);
        // The authentication dialog is shown only when the server response did not report
        // automatic age handling.
        if (!isAutoAge) {
            AuthenticationDialog authenticationDialog = AuthenticationDialog.newInstance("");
            authenticationDialog.show(context.getFragmentManager(), "authenticationDialog");
        }
    }

    /**
     * Builds the login result JSON with a fixed platflag of "1". On Android, JSONObject.put with a
     * null value removes the key, so null arguments are simply left out of the output. A put that
     * throws leaves only the fields added before it.
     */
    private String getEltatorLoginParam(String openid, String sessionid, String deviceid, String agentId, String siteId) {
        JSONObject mLogin = new JSONObject();
        try {
            mLogin.put("openid", openid);
            mLogin.put("sessionid", sessionid);
            mLogin.put("uuid", deviceid);
            mLogin.put("agent_id", agentId);
            mLogin.put("site_id", siteId);
            mLogin.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLogin.toString();
    }

    /**
     * 显示提示弹窗
     *
     * @param context
     * @param dataTips
     */
    public void showDataTipsDialog(Activity context, DialogDataTipsBean dataTips) {
        // Shows a single-button dialog with the server's message and back-button label; the button
        // only dismisses it.
        final TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setShowOneBtn(true);
        twCommomDialog.setDisplayType(1);
        twCommomDialog.setContentTextSize(12);
        twCommomDialog.setContent(dataTips.getMsge());
        twCommomDialog.setLeftBtnText(dataTips.getButton().getUser_back());
        twCommomDialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twCommomDialog.dismiss();
            }
        });
        twCommomDialog.show(context.getFragmentManager(), "loginCommonDialog");
    }
}
