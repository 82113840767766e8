/*
 * Process-wide singleton holding the game Activity and the logged-in user. The Activity is the
 * source for the context, the application and the manifest meta-data. TwAPI.attach sets the
 * Activity, login success sets the user and logout clears it.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * SDK持有的游戏Activity、应用的meta-data和当前登录用户。
 */
public class TWSDK {
    private static final TWSDK instance = new TWSDK();
    private Activity mActivity;
    private TwUser mUser;

    public static TWSDK getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    public Application getApplication() {
        return mActivity == null ? null : mActivity.getApplication();
    }

    /** 应用的meta-data（AndroidManifest application下），取不到时为null */
    public Bundle getMetaData() {
        if (mActivity == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed, otherwise ApplicationInfo.metaData is not filled in.
            return mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 当前登录用户，未登录为null */
    public TwUser getUser() {
        return mUser;
    }

    public void setUser(TwUser user) {
        mUser = user;
    }
}
