/*
 * Entry point that the game calls. It wires the game Activity into the SDK's shared state and
 * fronts init, login, pay, logout, exit and role reporting. Each setup step runs attach first so
 * TwConnectSDK, TWSDK, TwBaseInfo and TwUtils all point at the same Activity. The init_before and
 * init responses are saved to preferences and reused when a later request fails. Login, logout and
 * exit are posted to the main thread; payV2 creates the order first.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.VersionUpdateDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.internal.permission.PermissionDataManager;
import com.eltator.gamesdk.internal.user.TwControlCenter;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.WeChatLoginHelper;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.status.TwSession;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import org.json.JSONObject;

/**
 * 游戏调用SDK的唯一入口。
 * 顺序：showAgreement（init_before、协议、权限）→ 回调里initSDK（init）→ onInitResult；
 * 之后login/payV2/submitExtendData/logout/exit。生命周期方法在初始化之前调用也安全。
 */
public class TwAPI {
    /** onInitResult：1 init数据已取到，0 未取到（沿用上次保存的配置） */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 0;
    private static TwAPI instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept from the latest showAgreement so onActivityResult can forward to it; null before that.
     */
    private PermissionDataManager mPermissionDataManager;
    /** SDK约定：1横屏，0竖屏 */
    private int mScreenOrientation = 1;

    /**
     * Synchronized so two threads calling it first cannot create two instances with separate
     * handlers and permission managers.
     */
    public static synchronized TwAPI getInstance() {
        if (instance == null) {
            instance = new TwAPI();
        }
        return instance;
    }

    private void attach(Activity activity) {
        TwConnectSDK.getInstance().setActivity(activity);
        TWSDK.getInstance().setActivity(activity);
        // TwBaseInfo and TwUtils keep their own static references, so all four are refreshed
        // together; otherwise parts of the SDK would use an older Activity.
        TwBaseInfo.gContext = activity;
        TwUtils.setContext(activity);
    }

    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /**
     * 取init_before数据（存于"initbeforebean数据"），按需弹隐私协议；同意（或无需同意）后申请服务器列出的权限，
     * 并回调listener。拒绝协议则退出应用。
     */
    public void showAgreement(final Activity activity, final PermissionDataManager.PermissionListener listener) {
        attach(activity);
        TwHttpUtils.getInstance().postV2().url(BaseService.INIT_BEFORE_URL).build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    protected void onError(int status, String error, String url, String params) {
                        LogUtil.e("init_before失败 -> " + status + " " + error);
                        // A failed request does not stop the flow: startAgreement falls back to
                        // the saved copy.
                        startAgreement(activity, null, listener);
                    }

                    @Override
                    protected void onNext(InitBeforeBean bean) {
                        // A non-zero errorCode counts as a failure and also takes the saved-data
                        // fallback.
                        startAgreement(activity, errorCode == 0 ? bean : null, listener);
                    }
                });
    }

    private void startAgreement(Activity activity, InitBeforeBean bean, final PermissionDataManager.PermissionListener listener) {
        // The game closed while the request was in flight; nothing is shown and listener is never
        // called.
        if (activity.isFinishing()) {
            return;
        }
        if (bean != null && bean.getData() != null) {
            // Only a response with data is saved, so a bad response never overwrites the last good
            // copy.
            SPUtils.put(activity, "initbeforebean数据", JsonUtils.toJson(bean));
        } else {
            // 取不到时用上次保存的
            String json = (String) SPUtils.get(activity, "initbeforebean数据", "");
            // With no saved copy either, bean stays null and PermissionDataManager receives null.
            bean = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, InitBeforeBean.class);
        }
        TwConnectSDK.getInstance().setInitBeforeBean(bean);
        final PermissionDataManager manager = new PermissionDataManager(bean);
        mPermissionDataManager = manager;
        // Runs once the agreement step succeeds: the permission dialog is prepared first, then the
        // game is told it can go on to initSDK.
        manager.setPermissionListener(() -> {
            manager.preparePermissionDialog();
            listener.onPermissionManagerSuccess();
        });
        manager.initShowAgreementDialog();
    }

    /**
     * 初始化：取init配置存于"INITLOGINDATA"，回调onInitResult。callBack收到登录、支付、登出、退出的结果。
     */
    public void initSDK(final Activity activity, Bundle savedInstanceState, final TwSDKCallBack callBack) {
        attach(activity);
        // Registered before the network request, so any result reported during init can reach the
        // game.
        SDKPlugin.getInstance().setSDKCallBack(callBack);
        TwConnectSDK.getInstance().putThirdLoginHelper("wechat", new WeChatLoginHelper());
        // A repeated init keeps the existing session; a new one is created only when none exists.
        if (TwBaseInfo.gSessionObj == null) {
            TwBaseInfo.gSessionObj = new TwSession();
        }
        TwBaseInfo.gRuntimeEnvironment = isEmulator() ? TwBaseInfo.DeviceType.emulator : TwBaseInfo.DeviceType.actual_phone;
        Bundle metaData = TWSDK.getInstance().getMetaData();
        // String.valueOf keeps numeric meta-data working, since an APPID the manifest parsed as a
        // number becomes its decimal text; without the key, gAppId keeps its previous value.
        if (metaData != null && metaData.get("ELTATOR_APPID") != null) {
            TwBaseInfo.gAppId = String.valueOf(metaData.get("ELTATOR_APPID"));
        }
        TwHttpUtils.getInstance().postV2().url(BaseService.INIT_URL).build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    protected void onError(int status, String error, String url, String params) {
                        LogUtil.e("init失败 -> " + status + " " + error);
                        finishInit(activity, callBack, INIT_FAIL);
                    }

                    @Override
                    protected void onNext(InitBean bean) {
                        // Success needs errorCode 0, a bean and its data; anything else reports
                        // INIT_FAIL and leaves the saved config untouched.
                        if (errorCode == 0 && bean != null && bean.getData() != null) {
                            SPUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(bean));
                            // The update prompt is shown before onInitResult, so the game gets the
                            // result with the dialog already open.
                            showUpdate(activity, bean.getData().getUpdate());
                            finishInit(activity, callBack, INIT_SUCCESS);
                        } else {
                            LogUtil.e("init失败 -> " + errorCode + " " + errorMessage);
                            finishInit(activity, callBack, INIT_FAIL);
                        }
                    }
                });
    }

    /** init带更新数据（有新版本）时弹更新提示 */
    private void showUpdate(Activity activity, InitBean.Data.Update update) {
        // No update data or a closing activity: nothing is shown.
        if (update == null || activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(VersionUpdateDialog.UPDATETIP, update.getUpdateTip());
        args.putString(VersionUpdateDialog.UPDATETYPE, update.getUpdateType());
        args.putString(VersionUpdateDialog.DOWNLOADPATH, update.getDownloadPath());
        args.putString(VersionUpdateDialog.DOWNLOADTYPE, update.getDownloadType());
        args.putString(VersionUpdateDialog.VERSIONNAME, update.getVersionName());
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "VersionUpdateDialog");
    }

    private void finishInit(Activity activity, TwSDKCallBack callBack, int code) {
        // A finishing activity gets no init result at all, so a game that closed during init must
        // not wait for one.
        if (!activity.isFinishing() && callBack != null) {
            callBack.onInitResult(code);
        }
    }

    private static boolean isEmulator() {
        // Matches common emulator build markers; a device that matches none is treated as a real
        // phone.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** 以下可能在游戏的JS线程调用：转到主线程，payV2的回调本就在主线程 */
    public void login(final Activity activity) {
        // Posting runs the call on a later main-loop pass, even when login is called on the main
        // thread.
        mHandler.post(() -> TwLoginControl.getInstance().login(activity, TwBaseInfo.gChannelId));
    }

    public void logout(final Activity activity) {
        mHandler.post(() -> TwConnectSDK.getInstance().sdkLogout(activity));
    }

    /** 服务器先按params创建订单，订单号和可用代金券放入params后打开支付弹窗；下单失败即支付失败(11) */
    public void payV2(final Activity activity, final TWPayParams params) {
        // On success the server's order id and vouchers are written into the same params object
        // the game passed, then the pay dialog opens.
        PaymentRepository.provide().createOrder(params, new Contract.CreateOrderCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                ToastUtils.toastShow(activity, "下单失败，错误码：" + code + " " + msg + "[requestId=" + requestId + "]");
                // Reported as 11 so the game sees an ordinary pay failure; the toast shows the
                // code and request id.
                SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
            }

            @Override
            public void onOrderCreated(TWOrder order) {
                params.setOrderID(order.getData().getOrderID());
                params.setVoucher(order.getData().getVoucher());
                TwControlCenter.getInstance().pay(activity, params);
            }
        });
    }

    /** 游戏退出：交给游戏自己的退出确认 */
    public void exit(Activity activity) {
        mHandler.post(() -> {
            // The callback is read when the posted work runs, so exit before initSDK does nothing.
            TwSDKCallBack callBack = SDKPlugin.getInstance().getPluginResultListener().getSDKCallBack();
            if (callBack != null) {
                callBack.onExitResult(true);
            }
        });
    }

    /** 保存角色数据（TwConnectSDK.getUserExtraDataString读取）并上报 */
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        if (extraData == null) {
            return;
        }
        // Stored before reporting, so the role data stays available even if building the report
        // fails.
        String json = JsonUtils.toJson(extraData);
        TwConnectSDK.getInstance().setUserExtraDataString(json);
        try {
            LogReportUtils.getDefault().onReport("role", new JSONObject(json));
        } catch (Exception e) {
            LogUtil.e("submitExtendData -> " + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only after showAgreement has created a manager.
        if (mPermissionDataManager != null) {
            mPermissionDataManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // Deep links that arrive while the game runs go to TwControlCenter; a null intent is
            // ignored.
            TwControlCenter.getInstance().setDeeplink(intent);
        }
    }

    public void onDestroy() {
        // Closes the SDK windows tied to the Activity: the loading dialog, the deeplink float and
        // the float ball.
        TwLoadingDialog.cancelDialogForLoading();
        TwDeeplinkFloat.getInstance().destroyLinkFloat();
        TwFloatView.getInstance().onDestroyFloatView();
    }

    /**
     * These hooks do nothing; the game can still call them from each matching lifecycle callback.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
