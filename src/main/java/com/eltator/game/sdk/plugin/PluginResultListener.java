/*
 * Turns internal SDK outcomes into session updates and game callbacks. Each handler first updates
 * SDK-side state (the TWSDK user, the TwBaseInfo session, local order rows, reports). It then uses
 * toGame to reach the game's TwSDKCallBack, which runs inline on the main thread or is posted
 * there from any other thread. SDKPlugin sets the callback during initSDK; until then toGame drops
 * every delivery, but the state changes still happen.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.status.TwSession;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;

import org.json.JSONObject;

/**
 * SDK内部结果的出口。回调游戏都在主线程；initSDK之前（没有TwSDKCallBack）只做SDK自己的部分。
 */
public class PluginResultListener {
    /**
     * Bound to the main looper, so posted game callbacks and UI work run on the UI thread whatever
     * thread reported the result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TwSDKCallBack mCallBack;

    void setSDKCallBack(TwSDKCallBack callBack) {
        mCallBack = callBack;
    }

    public TwSDKCallBack getSDKCallBack() {
        return mCallBack;
    }

    private void toGame(final Runnable r) {
        // A result reported before initSDK is dropped here, not queued for later.
        if (mCallBack == null) {
            return;
        }
        onMain(r);
    }

    private void onMain(final Runnable r) {
        // On the main thread the work runs at once, before this method returns; from any other
        // thread it runs on a later pass of the main loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    /**
     * 登录完成：json为{openid, sessionid, uuid, agent_id, site_id, platflag}，游戏收到用户id和session token。
     */
    public void onLoginSuccess(String json, String channelId) {
        // Starts from the session's values, so a missing key or unparsable json keeps the last
        // known name and token; e.g. json {"openid":"a"} gives uname "a" with the session's token.
        String uname = TwBaseInfo.gSessionObj == null ? "" : TwBaseInfo.gSessionObj.getUname();
        String token = TwBaseInfo.gSessionObj == null ? "" : TwBaseInfo.gSessionObj.getSessionid();
        try {
            JSONObject object = new JSONObject(json);
            uname = object.optString("openid", uname);
            token = object.optString("sessionid", token);
        } catch (Exception e) {
            LogUtil.e("onLoginSuccess json -> " + e);
        }
        // The user id always comes from the session, never from json; it is "" when there is no
        // session.
        final TwUser user = new TwUser(TwBaseInfo.gSessionObj == null ? "" : TwBaseInfo.gSessionObj.getUid(), uname, token);
        TWSDK.getInstance().setUser(user);
        LogUtil.i("login success channel=" + channelId + " uid=" + user.getUserID());
        toGame(() -> mCallBack.onLoginResult(user));
    }

    /** 登出：清空会话、关掉用户中心、收起悬浮球、不再自动登录，游戏收到onLogoutResult。界面在主线程收（网页的JS在它自己的线程调进来） */
    public void onLogout() {
        // Replaced rather than set to null, so code that reads gSessionObj after logout finds an
        // empty session object.
        TwBaseInfo.gSessionObj = new TwSession();
        TWSDK.getInstance().setUser(null);
        final Activity activity = TwConnectSDK.getInstance().getActivity();
        // Auto login is turned off on disk at once; the dialog and float view cleanup follow on
        // the main thread.
        SPUtils.put(activity, "isautologin", false);
        onMain(() -> {
            // dismissAllowingStateLoss closes the user centre without throwing if the activity has
            // already saved its state.
            DialogFragment userCentre = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
            if (userCentre != null) {
                userCentre.dismissAllowingStateLoss();
            }
            TwFloatView.getInstance().onDestroyFloatView();
        });
        // Logout always reports code 1 to the game.
        toGame(() -> mCallBack.onLogoutResult(1));
    }

    /** 支付结果 10成功 / 11失败 / 33取消 */
    public void onResult(final int code, String msg) {
        LogUtil.i("pay result " + code + " " + msg);
        toGame(() -> mCallBack.onPayResult(code));
    }

    /** 实名认证成功 */
    public void onRealNameSuccess(int code, int age) {
        // TwConnectSDK.getAuthenticationBean hands these values to readers; each call overwrites
        // both.
        TwConnectSDK.getInstance().getAuthenticationBean().setCode(code);
        TwConnectSDK.getInstance().getAuthenticationBean().setAge(age);
    }

    /** 订单已确认支付，删除本地未决订单记录 */
    public void deleteDatabaseOrder(TWPayParams params) {
        // Needs both the params and an Activity for the database; without either, the local row
        // stays.
        if (params != null && TwConnectSDK.getInstance().getActivity() != null) {
            OrderDbUtils.getDefault().deleteOrderInfo(TwConnectSDK.getInstance().getActivity(), params.getOrderID());
        }
    }

    /** 查单失败、结果未知的订单：上报，本地记录留待下次核对 */
    public void checkOrderResult(int orderHash, String payParams) {
        try {
            JSONObject data = new JSONObject(payParams);
            // The hash is added to the parsed params; if payParams is not valid JSON, nothing is
            // reported and only a log line is written.
            data.put("order_hash", orderHash);
            LogReportUtils.getDefault().onReport("SDK_ORDER_UNKNOWN", data);
        } catch (Exception e) {
            LogUtil.e("checkOrderResult -> " + e);
        }
    }

    /** 账号信息有变（如绑定手机），重新拉取登录信息 */
    public void onUpdateLoginInfo() {
        // With no session or an empty session id there is nothing to refresh.
        if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getSessionid().isEmpty()) {
            return;
        }
        AccessRepository.provide().loadLoginInfoData(TwBaseInfo.gSessionObj.getSessionid(), new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int code, String msg, String url, String params, String requestId) {
                LogUtil.e("onUpdateLoginInfo fail " + code + " " + msg);
            }

            @Override
            public void onLoginSuccess(LoginInfoBean info) {
                // On success the new info is stored into the current session with the current
                // Activity; a failure only logs.
                TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), info);
            }
        });
    }
}
