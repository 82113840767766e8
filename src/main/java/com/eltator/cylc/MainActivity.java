/*
 * Hosts an Egret native runtime that shows an HTML5 game page full screen in landscape, and
 * bridges it to the TwAPI game SDK. onCreate prepares the window, config and runtime, and the SDK
 * is initialized only from the agreement callback. The SDK's init result calls enterGame, which
 * measures safe-area margins, builds the game URL, starts the runtime, registers the
 * script-to-native handlers here and in MessageManager, and sets the content view. loginInfo is
 * the login state shared between the SDK callbacks and the ReqLogin handler. Most lifecycle
 * callbacks are forwarded to the SDK after the superclass call.
 */
package com.eltator.cylc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.eltator.cylc.data.APPConfig;
import com.eltator.cylc.data.APPVersion;
import com.eltator.cylc.msg.MessageID;
import com.eltator.cylc.msg.MessageManager;
import com.eltator.cylc.utils.IpUntil;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MainActivity extends Activity {
    /**
     * Holds "userId:token" from the last SDK login. It is null before any login and after a logout
     * or account deletion, which makes the next ReqLogin start an SDK login instead of replying
     * from this cache.
     */
    private String loginInfo;//记录登陆的token

    /**
     * Safe-area insets in pixels, written by getCutoutInfo and read by the ReqSafeArea handler;
     * enterGame also puts the top one in the game URL. They stay 0 until set, for example on an
     * Android 9+ device whose cutout has no bounding rects.
     */
    private int screenTopMargin = 0;
    private int screenBottomMargin = 0;
    private int screenLeftMargin =0 ;
    private int screenRightMargin = 0;

    public EgretNativeAndroid nativeAndroid;
    /**
     * Kept so that initEltaTorSDK, which runs later from the agreement callback, can still pass
     * the creation bundle to the SDK.
     */
    private Bundle savedInstanceState;

    /**
     * 无论请求什么方向，都强制横屏
     *
     * @param requestedOrientation
     */
    @Override
    public void setRequestedOrientation(final int requestedOrientation) {
        // The argument is ignored, so every request, including the one in onCreate, ends up as
        // landscape.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 屏幕配置变化时通知SDK
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * 创建game
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Lays the content out under hidden status and navigation bars; the immersive flag keeps
        // the bars hidden until the user swipes them in.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Must run before preloadPath is read below, because it sets APPConfig.internalStorage;
        // without it that path would begin with the text null.
        APPVersion.ins.init(this);
        // Also needed before enterGame, since CHANNEL_ID chooses which index page the game URL
        // points to.
        getChannelId(); //获取当前游戏渠道id

        nativeAndroid = new EgretNativeAndroid(this);
        // Returning here leaves the activity without content and never shows the agreement, so
        // neither the SDK nor the game is started.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = APPConfig.ins.getAPP_preloadPath();
        TwAPI.getInstance().setScreenOrientation(1);
        TwAPI.getInstance().showAgreement(this, () -> {
            initEltaTorSDK();
        });
    }


    /**
     * Reads the integer manifest meta-data ELTATOR_GAME_CHANNEL_ID and stores it as text in the
     * static APPConfig.CHANNEL_ID, e.g. 12 becomes "12". A missing key reads as 0, and if the
     * package lookup fails the default is left unchanged.
     */
    private void getChannelId(){
        try {
            APPConfig.CHANNEL_ID = "" + getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("ELTATOR_GAME_CHANNEL_ID");
            Log.e("Tag"," channelId : " + APPConfig.CHANNEL_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels;
     * getCutoutInfo uses it as the top margin below Android 9.
     */
    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(id);
    }


    /**
     * SDK初始化
     */
    private void initEltaTorSDK() {
        TwAPI.getInstance().initSDK(MainActivity.this, savedInstanceState, new TwSDKCallBack() {

            @Override
            public void onInitResult(int code) {
                // The code is not checked, so each init result starts the game through enterGame.
                Log.e("eltator", "init success");
                //进入游戏
                enterGame();
            }

            @Override
            public void onLoginResult(TwUser twUser) {
                String userId = String.valueOf(twUser.getUserID());
                String token = twUser.getToken();
                // Stored as userId:token, e.g. user 1024 with token ab12 gives "1024:ab12". The
                // same string answers later ReqLogin requests without another SDK login.
                loginInfo = userId + ":" + token;
                nativeAndroid.callExternalInterface(MessageID.ResLogin, loginInfo);
                Log.e("eltator", "登录成功 userid: " + userId);
            }

            @Override
            public void onPayResult(int code) {
                // Codes 10, 11 and 33 are only logged and any other code is ignored; no result is
                // sent to the game from here.
                switch (code) {
                    case 11:
                        Log.i("eltator", "pay fail");
                        break;
                    case 10:
                        Log.i("eltator", "pay success");
                        break;
                    case 33:
                        Log.i("eltator", "pay cancel");
                        break;
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // Clearing the cache makes the next ReqLogin call the SDK login again; the game
                // learns of the logout from an empty ResLoginOut.
                loginInfo = null;
                nativeAndroid.callExternalInterface(MessageID.ResLoginOut, "");
                Log.e("eltator", "logout success");
            }

            @Override
            public void onDeleteAccountResult(boolean success) {
                // Account deletion is handled exactly like a logout.
                loginInfo = null;
                nativeAndroid.callExternalInterface(MessageID.ResLoginOut, "");
                Log.e("eltator", "deleteAccount success");
            }

            @Override
            public void onExitResult(boolean success) {
                // Shown whatever success is. The continue button only closes the dialog, while the
                // exit button finishes the activity and ends the process with System.exit(0).
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("模拟游戏退出确认框");
                builder.setMessage("仅是模拟，需改成游戏对话框");
                builder.setCancelable(true);
                builder.setPositiveButton("继续游戏",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.setNeutralButton("退出游戏", (dialog, which) -> {
                    finish();
                    System.exit(0);
                });
                builder.show();
            }

            @Override
            public void onExtension(ExtensionBean eb) {

            }
        });
    }

    /**
     * Registers the handlers the game script calls directly. enterGame calls this only after the
     * runtime has initialized, and MessageManager registers the remaining request names.
     */
    private void setExternalInterfaces() {//可以添加js调用原生的接口
        nativeAndroid.setExternalInterface(MessageID.ReqSafeArea, message -> {
            Point point = new Point();
            // Real size includes the system bar areas. Example: a real width of 2272 px and a left
            // inset of 80 px give x = 80 * 1136 / 2272 = 40; integer division drops any fraction,
            // and the other three margins are sent in raw pixels.
            getWindowManager().getDefaultDisplay().getRealSize(point);
            // 左侧安全边距换算到1136宽度的设计分辨率
            int x = screenLeftMargin * 1136 / point.x;
            Log.e("进入游戏,刘海高：", x +"");
            // 格式：上:下:左:右:
            String data = screenTopMargin + ":" + screenBottomMargin + ":" + x + ":" +screenRightMargin + ":";
            // With top 0, bottom 0, x 40 and right 0, the reply is "0:0:40:0:", including the
            // trailing colon.
            nativeAndroid.callExternalInterface(MessageID.ResSafeArea,data);
        });
        /**
         * 获取用户信息
         */
        nativeAndroid.setExternalInterface(MessageID.ReqLogin, message -> {
            Log.e("req from js:", message);
            // Without a cached login, the SDK login is started and the reply comes later from
            // onLoginResult; otherwise the cached string is sent back at once.
            if (loginInfo == null || loginInfo.length() == 0) {
                //请求登陆
                TwAPI.getInstance().login(MainActivity.this);
            } else {
                nativeAndroid.callExternalInterface(MessageID.ResLogin, loginInfo);
            }
        });

        nativeAndroid.setExternalInterface(MessageID.Req_OpenUrl, message -> {
            try {
                // Expects a JSON object with a linkUrl string. Malformed JSON or a missing key
                // raises JSONException, which is printed, and the request is dropped.
                JSONObject jsonObject = new JSONObject(message);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(jsonObject.getString("linkUrl")));
                // A URL that no installed activity resolves is skipped rather than passed to
                // startActivity.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public void enterGame() {
        // Runs first because the URL below reads screenTopMargin; on Android 9+ that field holds
        // only what the insets listener has stored by this moment.
        getCutoutInfo();
        // Example shape: the channel page URL followed by ?ip=<device
        // address>&safeTop=72&time=<current millis>, so each launch requests a different URL.
        String url = APPConfig.ins.getAPP_gameUrl() + "?ip=" + IpUntil.getIPAddress(this) +
                "&safeTop=" + screenTopMargin
                + "&time=" + System.currentTimeMillis();
        // On failure the return skips handler registration and the content view, leaving the game
        // unshown.
        if (!nativeAndroid.initialize(url)) {//原生切换入口
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setExternalInterfaces();
        // Must follow initialize, because initMsgs copies nativeAndroid from this activity and
        // registers handlers on it.
        MessageManager.ins.initMsgs(this);
        setContentView(nativeAndroid.getRootFrameLayout());
    }
    /**
     * On Android 9+, installs a listener that copies the cutout's safe insets into the margin
     * fields whenever window insets are applied. Older versions use the status bar height as the
     * top margin and 0 at the bottom.
     */
    public void getCutoutInfo() {
        //android9（包含9）及以上的系统才提供刘海屏接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //通过Window中的DecorView的WindowInsets获取刘海信息
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                if (insets == null) {
                    return null;
                }
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    Log.e("notch", "无刘海");
                } else {
                    List<Rect> rects = cutout.getBoundingRects();
                    // Only a cutout with bounding rects updates the margins; otherwise they keep
                    // their earlier values.
                    if (rects.size() > 0) {
                        Log.e(" ", "该手机有刘海");
                        screenLeftMargin = cutout.getSafeInsetLeft();
                        screenBottomMargin = cutout.getSafeInsetBottom();
                        screenTopMargin = cutout.getSafeInsetTop();
                        screenRightMargin = cutout.getSafeInsetRight();
                    }
                }
                // Returned unchanged, so the insets are not consumed and child views still receive
                // them.
                return insets;
            });
        } else {
            // 通知栏的高度
            screenTopMargin = getStatusBarHeight(getResources());
            screenBottomMargin = 0 ;
        }
    }

    /**
     * 通知activity的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始
     */
    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    /**
     * 停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    /**
     * 返回键时调用
     */
    @Override
    public void onBackPressed() {
        // No default back handling: it would finish the activity before the game confirms the exit.
        TwAPI.getInstance().exit(MainActivity.this);
    }

    /**
     * 按下返回键时通知SDK退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the SDK to exit; false is returned for every key, so no key is reported as
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(MainActivity.this);
        }
        return false;
    }

    /**
     * 通知activity新的intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    /**
     * 继续
     */
    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    /**
     * 存储数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    /**
     * activity销毁时通知SDK
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    /**
     * 切换焦点调用
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
