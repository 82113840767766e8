/*
 * Serves as a single shared entry point for login, payment and deeplink handling, and hands most
 * of the work to other classes. Login calls pass through to TwLoginControl. Payment builds a pay
 * dialog, a skin-provided class when one is configured, and adds it to the activity. Deeplinks
 * schedule a floating view to appear and later be removed through a handler bound to the thread
 * that created the instance. getInstance creates one instance lazily, and it holds the continue
 * flag and that handler.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.internal.SkinManager;
import com.eltator.gamesdk.internal.pay.dialog.PayDialog;
import com.eltator.gamesdk.status.TwBaseInfo;

public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    private static TwControlCenter instance;
    private boolean isContinue = true;
    /**
     * Delay in milliseconds before the deeplink float is removed: 1,800,000 ms, which is thirty
     * minutes.
     */
    private final int showDeeplinkFloatTime = 1800000;
    /**
     * Message 0 creates the float on TwBaseInfo.gContext, which must be an Activity for the cast
     * to succeed, and message 1 destroys it. Other values are ignored.
     */
    private final Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
                    break;
                case 1:
                    TwDeeplinkFloat.getInstance().destroyLinkFloat();
                    break;
            }
        }
    };

    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    public void autoLogin(final Context ctx, final String account, final String pwd, final boolean isInput, String channelId) {
        TwLoginControl.getInstance().startAutoLogin(ctx, account, pwd, isInput, channelId);
    }

    /**
     * Returns an empty string when there is no session or when reading the name throws.
     */
    public String getAccount(Context ctx) {
        String account = "";
        try {
            if (TwBaseInfo.gSessionObj != null) {
                account = TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return account;
    }

    public String getVersion() {
        return "" + TwVersion.getVersionCode();
    }

    public boolean isContinue() {
        return this.isContinue;
    }

    public void pay(Context ctx, TWPayParams params) {
        PayDialog dialog;
        try {
            // A non-empty skin path is instantiated by reflection. An empty path, or any failure
            // such as a missing class or one that is not a PayDialog, falls back to the default
            // dialog.
            String path = SkinManager.getInstance().getSkinUiClassForPay();
            if (!TextUtils.isEmpty(path)) {
                dialog = (PayDialog) Class.forName(path).newInstance();
            } else {
                dialog = new PayDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = new PayDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", params);
        dialog.setArguments(bundle);
        if (dialog.isAdded() || dialog.isVisible() || dialog.isRemoving()) {
            ((Activity) ctx).getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        } else {
            ((Activity) ctx).getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
        }
        // ctx must be an Activity here and above, because it is cast to reach the fragment manager
        // and to show the bind-phone prompt.
        BindPhoneSwitchManager.getDefault().showdialog((Activity) ctx, BindPhoneSwitchManager.BEFORE_FIRST_PAY);
    }

    /**
     * Registration logs in with the new credentials through the same auto-login path.
     */
    public void registerSuccess(Context ctx, String account, String pwd, boolean isInput, String channelId) {
        autoLogin(ctx, account, pwd, isInput, channelId);
    }

    public void setContinue(boolean acontinue) {
        this.isContinue = acontinue;
    }

    public void setDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                // A missing or non-numeric os or type makes Integer.valueOf throw. The catch logs
                // it and no float is scheduled.
                int os = Integer.valueOf(uri.getQueryParameter("os")).intValue();
                int type = Integer.valueOf(uri.getQueryParameter("type")).intValue();
                Log.i("twDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                // For os=1 and type=1 the float appears after one second and is removed thirty
                // minutes later.
                if (os == 1 && type == 1) {
                    this.popupHandler.sendEmptyMessageDelayed(0, 1000);
                    this.popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }
}
