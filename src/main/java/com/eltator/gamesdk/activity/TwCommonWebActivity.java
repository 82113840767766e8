/*
 * Shows a web page inside the app with one draggable close button, taking the address and options
 * from the intent extras "url", "action" and "directLoad". initViews puts a code-built WebView
 * into the blank container and sets up the button drag, then initWebView sets up the WebView,
 * exposes the JavaScript bridges, may wrap the address in a session-signed login redirect, and
 * records which hosts may load in place. TwWebViewClient keeps links to those hosts in the page
 * and hands other hosts to an outside app, injects close-button scripts after each page, and
 * reports the action once. File-chooser requests from the page park their callbacks in fields that
 * onActivityResult answers and clears.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 应用内Web展示，仅关闭按钮
 */
public class TwCommonWebActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout blankView;
    private ImageView backButton;
    private String pageTitle;
    /**
     * Single-Uri upload callback set by the openFileChooser overloads; onActivityResult answers it
     * once and then sets it to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser; it gets a one-element array on success or null on
     * cancel.
     */
    private ValueCallback<Uri[]> filePathCallback;
    public static final int REQUEST_FILE_CODE = 0x02;
    /**
     * Makes the interval report fire at most once per activity instance, on the first finished
     * page.
     */
    private boolean reportSent;
    /**
     * Value of the "action" extra; when it is null or empty, no report is sent.
     */
    private String action;
    private static final int RESULT_CANCEL_CODE = 0x01;

    /**
     * Set by onKeyDown just before goBack, so the next shouldOverrideUrlLoading call lets the
     * WebView handle the URL itself and clears the flag.
     */
    private boolean goingBack;

    /**
     * Raw screen Y of the last accepted touch event, used as the base for the next move delta.
     */
    private int lastTouchY = 0;
    /**
     * True once a move has shifted the button, so the following ACTION_UP is consumed instead of
     * becoming a click.
     */
    private boolean dragging = false;
    /**
     * Lowest allowed translation, computed lazily once the button has a measured height; 0 means
     * not yet computed.
     */
    private int maxTranslationY = 0;

    private Uri cameraUri;

    /** 本页打开的站点（intent 给的地址和登录跳转的地址）；别的站点的链接交给浏览器 */
    private final List<String> pageHosts = new ArrayList<>();

    public ValueCallback<Uri> uploadMessage2;
    public ValueCallback<Uri[]> filePathCallback2;

    /**
     * Seconds since the epoch, taken when the activity object is built; the same value goes into
     * the time parameter and into the signed string.
     */
    private final long loginTime = System.currentTimeMillis() / 1000;
    /**
     * Empty when there is no session. Otherwise it is the login endpoint query with session id,
     * uid, time and an MD5 sign over sessionid + time + uid + a fixed suffix, ending in "&url=" so
     * an encoded target can be appended. It is built at construction, so it reflects the session
     * at that moment.
     */
    private final String loginUrlPrefix = (TwBaseInfo.gSessionObj == null) ? "" : BaseService.onServer("http://www.gameportal.example/api/hdlogin/")
            + "sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time="
            + loginTime + "&sign="
            + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + loginTime + TwBaseInfo.gSessionObj.getUid()
            + "YOUR_SIGN_SECRET") + "&url=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // API 26 and 27 request free sensor orientation and all other levels request sensor
        // portrait; the request is made before super.onCreate.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion == Build.VERSION_CODES.O || currentApiVersion == Build.VERSION_CODES.O_MR1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime through TwUtils.addRInfo, so it must hold the
        // three ids that initViews looks up.
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_webview"));

        initViews();
    }

    /**
     * @Description 初始化布局
     */
    private void initViews() {
        progressBar = this.findViewById(TwUtils.addRInfo(this, "id", "eltator_webview_pb"));
        blankView = this.findViewById(TwUtils.addRInfo(this, "id", "eltator_ll_blank_view"));
        backButton = this.findViewById(TwUtils.addRInfo(this, "id", "eltator_iv_back"));

        // The WebView is built in code and fills blankView; onDestroy later detaches and destroys
        // it.
        webView = new WebView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        blankView.addView(webView);

        // initWebView needs the webView field set, so it has to run after the WebView is created.
        initWebView();
        //Y轴百分比：
        int screenHeight = DisplayUtil.getScreenHeight(this);
        // Starts the button a quarter of the way down the screen, e.g. a height of 1920 gives 480
        // px.
        backButton.setTranslationY(screenHeight / 4f);

        backButton.setOnClickListener(this);
        // 拖动返回按钮上下移动
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y is in screen coordinates, so moving the button does not move the point of
                // reference the way view-relative Y would.
                int curY = (int) event.getRawY();
                // Before layout the height is 0, so the event is left to the click handling.
                if (backButton.getMeasuredHeight() == 0) return false;
                // Computed once, e.g. a screen of 1920 and a button of 120 give a limit of 1800.
                if (maxTranslationY == 0) {
                    int screenHeight = DisplayUtil.getScreenHeight(TwCommonWebActivity.this);
                    maxTranslationY = screenHeight - backButton.getMeasuredHeight();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // New position is the current translation plus the finger's movement since the
                    // last accepted event, e.g. 480 + (530 − 500) = 510.
                    float translationY = curY - lastTouchY + backButton.getTranslationY();
                    // A move out of bounds returns before lastTouchY is updated, so the next delta
                    // is still measured from the last accepted point.
                    if (translationY < 0 || translationY > maxTranslationY) {
                        return false;
                    }
                    dragging = true;
                    backButton.setTranslationY(translationY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An up with no drag returns false, so the view's own handling turns it into a
                    // click and onClick closes the page.
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                }

                lastTouchY = curY;

                // DOWN is passed on so the view can track a click; a consumed MOVE or a dragged UP
                // keeps that click from firing after a drag.
                return event.getAction() != MotionEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * @Description 初始化WebView
     */
    private void initWebView() {
        // 获取Action事件
        action = getIntent().getStringExtra("action");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);

        //设置缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        //js交互
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // This later call replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is the
        // one in effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        //添加js监听 这样html就能调用客户端
        webView.addJavascriptInterface(new ImageJsBridge(this), "imagelistner");
        // The same bridge class is exposed under two names, so pages may call either one.
        webView.addJavascriptInterface(new SdkJsBridge(this), "twAndMixedSDK");
        webView.addJavascriptInterface(new SdkJsBridge(this), "centerTwSDK");

        webView.setWebViewClient(new TwWebViewClient());
        // This default client is replaced by the anonymous client set further down, which handles
        // file choosers and progress.
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
        //true 不加载图片 其他是加载图片
        webView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP resources are not loaded into HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String url = getIntent().getStringExtra("url");
        boolean directLoad = getIntent().getBooleanExtra("directLoad", false);

        // With an empty address nothing is loaded and no host is recorded, so every later link in
        // TwWebViewClient goes to an outside app.
        if (!TextUtils.isEmpty(url)) {
            // Addresses with the checked marker, or any address when directLoad is true, load
            // unchanged.
            if (!url.contains("53kf") && !directLoad) {
                // The live-chat address gets close_btn=1, added with "&" when a query already
                // exists and with "?" otherwise.
                if (url.contains("livechat.gameportal.example")) {
                    if (url.contains("?")) {
                        url = url + "&close_btn=1";
                    } else {
                        url = url + "?close_btn=1";
                    }
                } else if (TwBaseInfo.gSessionObj != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid())) {
                    // Unless the address already carries phpsessid and time, it is wrapped in the
                    // login redirect, e.g. target "a?b=1" becomes the prefix followed by
                    // "a%3Fb%3D1".
                    if (!(url.contains("phpsessid=") && url.contains("time="))) {
                        url = loginUrlPrefix + Uri.encode(url);
                    } else {
                        LogUtil.e("in params url : " + url);
                    }
                }
            }

            // Records both the raw extra's host and the host of the final address, so both the
            // login redirect and the target can load in place.
            pageHosts.add(Uri.parse(getIntent().getStringExtra("url")).getHost());
            pageHosts.add(Uri.parse(url).getHost());
            webView.loadUrl(url);
        }

        // The openFileChooser overloads have no @Override because older WebView versions look them
        // up by signature; all three paths end in launchFileChooser.
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                uploadMessage = uploadMsg;
                launchFileChooser();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                LogUtil.i("test", "openFileChooser 2");
                uploadMessage = uploadMsg;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                launchFileChooser();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // Once hidden at 100, the bar is not made visible again here, so later page
                    // loads show no bar.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                TwCommonWebActivity.this.filePathCallback = filePathCallback;
                launchFileChooser();
                // Returning true promises the WebView that the callback will be invoked, which
                // onActivityResult does on success or cancel.
                return true;
            }
        });

        // Downloads are not handled here; the download URL is passed to whatever app handles
        // ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //点击下载后，获取到url，跳转到浏览器
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Pages loaded from file URLs may not read other files or origins; these setters exist
            // from API 16.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(false);

        // Handles back while the WebView has focus; unlike onKeyDown it goes back without setting
        // goingBack.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {   // 表示按返回键时的操作
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * WebView Client
     */
    public class TwWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("www", "onPageFinished" + url);

            // Runs after every finished page, including in-page navigations, so each new page gets
            // the close hooks.
            injectBackButtonScript();

            //有事件的第一次加载才上报，
            if (!TextUtils.isEmpty(action) && !reportSent) {
                reportSent = true;
                LogReportUtils.getDefault().onIntervalReport(action);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            // A URL reached by going back is left to the WebView itself, and the flag is cleared.
            if (goingBack) {
                goingBack = false;
                return false;
            } else if (!pageHosts.contains(Uri.parse(url).getHost())) {
                // 别的站点的页面不在带 JS 接口的本页里加载
                try {
                    // Hosts not recorded in pageHosts open in an outside app, so the bridges are
                    // never exposed to them; a missing handler is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("no app for url : " + url);
                }
            } else {
                if (view != null) {
                    view.loadUrl(url);
                }
            }
            // Always true, so the WebView never loads the URL on its own; allowed hosts are loaded
            // again through loadUrl.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history steps back inside the page; without history the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView != null) {
                goingBack = true;
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All teardown errors are swallowed; the WebView is detached from the window before
        // destroy, and the field is nulled so injectBackButtonScript skips afterwards.
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            CookieSyncManager.getInstance().stopSync();

            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
        }
    }

    /**
     * Same close-only shape as ImageJsBridge.
     */
    public class JavascriptInterfacesImage {

        public JavascriptInterfacesImage(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            // Called from the JavaScript bridge thread; finish only asks the activity to close.
            finish();
        }
    }

    /**
     * Same members as SdkJsBridge, except that startActivityUrl here does not catch
     * ActivityNotFoundException.
     */
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }

        @JavascriptInterface
        public String getCommonParams() {
            // Returns "" when there are no common params, otherwise a JSON object with every key
            // and value pair.
            Map<String, String> result = TwHttpUtils.getInstance().getCommonParams();
            if (result == null) {
                return "";
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    Set<String> keySet = result.keySet();
                    for (String key : keySet) {
                        jsonObject.put(key, result.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
        }

        @JavascriptInterface
        public void switchUser() {
            // Closes the page first, then tells the plugin's result listener that the user logged
            // out.
            TwCommonWebActivity.this.finish();
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }

        @JavascriptInterface
        public String getUserData() {
            // Builds a JSON object with appid, role and server fields when stored extra data
            // parses, and session fields when a session exists; on an error the fields added so
            // far are still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", TwBaseInfo.gAppId);
                if (!TextUtils.isEmpty(TwConnectSDK.getInstance().getUserExtraDataString())) {
                    TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
                    if (twUserExtraData != null) {
                        jsonObject.put("server_id", twUserExtraData.getServerID());
                        jsonObject.put("server_name", twUserExtraData.getServerName());
                        jsonObject.put("role_id", twUserExtraData.getRoleID());
                        jsonObject.put("role_name", twUserExtraData.getRoleName());
                        jsonObject.put("role_level", twUserExtraData.getRoleLevel());
                    }
                }

                if (TwBaseInfo.gSessionObj != null) {
                    jsonObject.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
                    jsonObject.put("user_id", TwBaseInfo.gSessionObj.getUid());
                    jsonObject.put("user_name", TwBaseInfo.gSessionObj.getUname());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void startActivityUrl(String url) {
            LogUtil.e("url = " + url);
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Opens any URI the page passes in through ACTION_VIEW.
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The button is the only view registered with this listener; its click closes the page.
        if (view == backButton) {
            finish();
        }
    }

    /**
     * Like TwWebViewClient, but it loads every URL in place with no host check.
     */
    class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("www", "onPageFinished" + url);

            // Same once-only report logic as TwWebViewClient.onPageFinished.
            injectBackButtonScript();

            //有事件的第一次加载才上报，
            if (!TextUtils.isEmpty(action) && !reportSent) {
                reportSent = true;
                LogReportUtils.getDefault().onIntervalReport(action);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            if (goingBack) {
                goingBack = false;
                return false;
            } else {
                if (view != null) {
                    view.loadUrl(url);
                }
                return true;
            }
        }

    }

    /**
     * Binds the first element with class bnt-back, goBack or back to imagelistner.closeActivity.
     * Each class goes in its own loadUrl, so a page missing one element only fails that snippet in
     * its own script; the catch sees only Java exceptions.
     */
    private void injectBackButtonScript() {

        if (webView != null) {
            try {
                webView.loadUrl("javascript:(function(){"
                        + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                        + "btnback.onclick=function(){"
                        + "window.imagelistner.closeActivity(); "
                        + "};"
                        + "})();");
                webView.loadUrl("javascript:(function(){"
                        + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                        + "btnback.onclick=function(){"
                        + "window.imagelistner.closeActivity(); "
                        + "};"
                        + "})();");

                webView.loadUrl("javascript:(function(){"
                        + "var btnback=document.getElementsByClassName(\"back\")[0];"
                        + "btnback.onclick=function(){"
                        + "window.imagelistner.closeActivity(); "
                        + "};"
                        + "})();");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage() + "---bnt-back is null");
            }
        }

    }

    /**
     * Opens any openable file type with request code 0, which is the only code onActivityResult
     * handles.
     */
    private void launchFileChooser() {
        //允许使用文件管理器上传
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        TwCommonWebActivity.this.startActivityForResult(Intent.createChooser(intent, "选择操作"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success with code 0, each pending callback gets data.getData(), which is null when no
        // intent came back; the multi-Uri callback gets a one-element array that may hold null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (null != uploadMessage) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;

                }
                if (null != filePathCallback) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Exposed to pages as "imagelistner"; it offers only the close call used by the injected
     * scripts.
     */
    public class ImageJsBridge {

        public ImageJsBridge(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }
    }

    /**
     * Exposed as both "twAndMixedSDK" and "centerTwSDK", giving pages session data, common params,
     * outside links, close and logout.
     */
    public class SdkJsBridge {

        public SdkJsBridge(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }

        @JavascriptInterface
        public String getCommonParams() {
            // An empty string means there are no common params, so callers must handle "" as well
            // as a JSON object.
            Map<String, String> result = TwHttpUtils.getInstance().getCommonParams();
            if (result == null) {
                return "";
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    Set<String> keySet = result.keySet();
                    for (String key : keySet) {
                        jsonObject.put(key, result.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
        }

        @JavascriptInterface
        public String getUserData() {

            // appid is always present; role fields need stored extra data that parses, and session
            // fields need an active session.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", TwBaseInfo.gAppId);

                if (!TextUtils.isEmpty(TwConnectSDK.getInstance().getUserExtraDataString())) {
                    TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
                    if (twUserExtraData != null) {
                        jsonObject.put("server_id", twUserExtraData.getServerID());
                        jsonObject.put("server_name", twUserExtraData.getServerName());
                        jsonObject.put("role_id", twUserExtraData.getRoleID());
                        jsonObject.put("role_name", twUserExtraData.getRoleName());
                        jsonObject.put("role_level", twUserExtraData.getRoleLevel());
                    }

                }

                if (TwBaseInfo.gSessionObj != null) {
                    jsonObject.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
                    jsonObject.put("user_id", TwBaseInfo.gSessionObj.getUid());
                    jsonObject.put("user_name", TwBaseInfo.gSessionObj.getUname());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void startActivityUrl(String url) {
            LogUtil.e("url = " + url);
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // A URI that no app can open is only logged, so the call from the page never throws.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("no app for url : " + url);
            }
        }

        @JavascriptInterface
        public void switchUser() {
            // Closes the page, then signals logout to the plugin listener so the game can switch
            // accounts.
            TwCommonWebActivity.this.finish();
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }
    }
}
