/*
 * Robolectric tests for the SDK's web page activity, the version-update prompt with its download
 * service, and the deep-link float. A web page is opened by taking the intent the SDK started and
 * building TwCommonWebActivity from it, so the same intent can be reopened or changed. JavaScript
 * bridges are called by reflection on the objects registered with the WebView's shadow. Update
 * tests publish a release one version above the SDK's own through SdkServer before the game
 * starts, then run TwDownLoadService on the intent the prompt started; delays are driven with
 * later.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The SDK's web page, the update prompt with its download, and the deep-link float. */
public class WebPageTest extends GameTest {
    /**
     * Role report whose role_name, server_id and role_level come back from getUserData, the
     * numbers as strings.
     */
    private static final String ROLE = "{\"data_type\":2,\"role_career\":\"法师\",\"uid\":\"1001\",\"server_id\":7,"
            + "\"server_name\":\"七服\",\"role_name\":\"小明\",\"role_level\":12,\"role_id\":\"r1\",\"fight\":300,\"role_sex\":1}";
    /**
     * One above the SDK's own version code, so the published release counts as newer and the
     * prompt shows.
     */
    private static final int NEW_VERSION = TwVersion.getVersionCode() + 1;

    /** The login dialog's service button asks for the web page; Android starts it from that intent. */
    private Intent servicePageIntent() {
        startGame();
        fromGame("ReqLogin", "");
        waitFor(() -> shown("logindialog") != null);
        // The title bar's menu image is the login dialog's service button.
        click(shown("logindialog").getView(), "eltator_include_tittle_bar_img_meun");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The target is checked so that callers can build TwCommonWebActivity straight from this
        // intent.
        assertEquals(TwCommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity open(Intent intent) {
        // setup takes the activity through create, start and resume, so the page has loaded before
        // the test reads it.
        return Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        // The WebView is the first child of eltator_ll_blank_view, where the activity adds it.
        return (WebView) ((ViewGroup) find(page.getWindow().getDecorView(), "eltator_ll_blank_view")).getChildAt(0);
    }

    /** The page's JavaScript calls a method of a bridge by name. */
    private static Object js(Activity page, String bridge, String method, String... args) throws Exception {
        // The bridge's method is looked up with one String parameter per argument, so no arguments
        // finds the no-argument method. A method with other parameter types is not reachable this
        // way, and getMethod throws if the name does not match.
        Object object = shadowOf(webView(page)).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        return object.getClass().getMethod(method, types).invoke(object, (Object[]) args);
    }

    @Test
    public void aPageLoadsItsAddressAndClosesFromItsBackButton() {
        Activity page = open(servicePageIntent());
        // The service button opens the server's kf.html.
        assertEquals(System.getProperty("eltator.server") + "/kf.html", shadowOf(webView(page)).getLastLoadedUrl());
        click(page.getWindow().getDecorView(), "eltator_iv_back");
        assertTrue(page.isFinishing());
    }

    /** The page reads no files, loads no plain-http scripts into a secure page and keeps its bridges to its own site. */
    @Test
    public void aPageKeepsToItsOwnSite() throws Exception {
        Activity page = open(servicePageIntent());
        WebView web = webView(page);
        WebSettings settings = web.getSettings();
        // All three file-access switches must be off.
        assertFalse(settings.getAllowFileAccess() || settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        String own = System.getProperty("eltator.server") + "/faq.html";
        // A link to the server's own site is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // A link to another site is not loaded: the last loaded address stays the same, and the
        // link goes to another activity as the intent's data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());
        // An address that no installed app opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js(page, "centerTwSDK", "startActivityUrl", "nosuchapp://open");
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPageOpenedAfterLoginSignsInOnTheServerFirst() throws Exception {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        // After an account login the real-name dialog appears; its help link starts the web page.
        waitFor(() -> shown("authenticationDialog") != null);
        click(shown("authenticationDialog").getView(), "eltator_authentication_info_for_help");
        Intent help = shadowOf(activity).getNextStartedActivity();
        Activity page = open(help);

        String sessionId = TwBaseInfo.gSessionObj.getSessionid();
        String server = System.getProperty("eltator.server");
        String loaded = shadowOf(webView(page)).getLastLoadedUrl();
        // With a session, the page first loads the server's sign-in script with the session id and
        // user id, and the target page goes in its url parameter.
        assertTrue(loaded, loaded.startsWith(server + "/api/hdlogin/sdk_android.php?phpsessid=" + sessionId + "&userid="));
        assertEquals(server + "/kf.html", Uri.parse(loaded).getQueryParameter("url"));
        // A page address with its own query goes to the sign-in whole.
        String withQuery = server + "/kf.html?from=help&lang=cn";
        // The same help intent is reused with its url extra replaced.
        loaded = shadowOf(webView(open(help.putExtra("url", withQuery)))).getLastLoadedUrl();
        assertEquals(withQuery, Uri.parse(loaded).getQueryParameter("url"));
        JSONObject user = new JSONObject((String) js(page, "twAndMixedSDK", "getUserData"));
        assertEquals("player1", user.getString("user_name"));
        assertEquals(sessionId, user.getString("session_id"));
    }

    @Test
    public void thePagesJsClosesItAndReadsTheRoleTheGameReported() throws Exception {
        Intent intent = servicePageIntent();
        // The role is reported after the intent is taken but before the page opens; the bridge
        // reads it when called.
        fromGame("Req_dataReport", ROLE);
        Activity page = open(intent);
        JSONObject user = new JSONObject((String) js(page, "twAndMixedSDK", "getUserData"));
        assertEquals("小明", user.getString("role_name"));
        assertEquals("7", user.getString("server_id"));
        assertEquals("12", user.getString("role_level"));
        assertEquals(String.valueOf(TwVersion.getVersionCode()), new JSONObject((String) js(page, "centerTwSDK", "getCommonParams")).getString("sdk_version"));
        // Each of the three bridges has its own closeActivity; a fresh page is opened for each
        // because the last one has finished.
        for (String bridge : new String[]{"imagelistner", "twAndMixedSDK", "centerTwSDK"}) {
            page = open(intent);
            js(page, bridge, "closeActivity");
            assertTrue(bridge, page.isFinishing());
        }
    }

    /** Android calls a page's JavaScript on a thread of the WebView's own; here the page is opened from the user centre. */
    @Test
    public void switchingUserOnThePageLogsTheGameOut() throws Exception {
        loginByPhone();
        View ball = floatButton();
        click(openUserCentre(), "eltator_rb_server");
        click(page("CustomerServiceFragment"), "eltator_btn_online_service");
        Activity page = open(shadowOf(activity).getNextStartedActivity());
        // Holds the thread's exception so the test thread can rethrow it.
        Exception[] failed = {null};
        // Calls the bridge off the main thread, as a WebView does; join waits for it, then idle
        // runs whatever the call posted back to the main thread.
        Thread bridge = new Thread(() -> {
            try {
                js(page, "centerTwSDK", "switchUser");
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (failed[0] != null) {
            throw failed[0];
        }
        idle();
        assertTrue(page.isFinishing());
        // The float button is taken out of its window, leaving it with no parent.
        assertNull(ball.getParent());
        assertNull(shown("HomeMenuDialogFragment"));
        // The last message to the game is the logout with an empty payload.
        assertEquals("ResLoginOut:", sent().get(sent().size() - 1));
    }

    /**
     * updateType and downloadType go to the server as given: with "2","2" the prompt downloads in
     * the app, "1" as downloadType opens a browser, and "3" as updateType forces the update.
     */
    private View updatePrompt(String updateType, String downloadType) {
        SdkServer.release(NEW_VERSION, updateType, downloadType);
        startGame();
        waitFor(() -> shown("VersionUpdateDialog") != null);
        return shown("VersionUpdateDialog").getView();
    }

    private String downloadPath() {
        return System.getProperty("eltator.server") + "/download/game_" + NEW_VERSION + ".apk";
    }

    /** Android runs the service that the prompt asked for. */
    private void runDownload() {
        // The prompt asks for the download service rather than running it; the test runs it here.
        Intent download = shadowOf(activity).getNextStartedService();
        // The task id is the file's full download address.
        assertEquals(downloadPath(), download.getStringExtra("downloadTaskId"));
        // startCommand with flags 0 and start id 1; waiting for the progress dialog to close
        // covers both success and failure.
        Robolectric.buildService(TwDownLoadService.class, download).create().startCommand(0, 1);
        waitFor(() -> shown("downLoadDialog") == null);
    }

    @Test
    public void theUpdatePromptShowsTheServersTextAndUpdateDownloadsTheFile() throws Exception {
        View prompt = updatePrompt("2", "2");
        assertTrue(((TextView) find(prompt, "eltator_tv_version_upgrade")).getText().toString().startsWith("发现新版本 " + NEW_VERSION));
        click(prompt, "eltator_tv_confirm");
        assertNull(shown("VersionUpdateDialog"));
        assertNotNull(shown("downLoadDialog"));
        runDownload();
        // The file goes to the app's external Downloads folder, named after the new version.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_" + NEW_VERSION + ".apk");
        // The body the test server serves for this path, repeated 2000 times; comparing the whole
        // text shows the file was written out completely.
        String served = ("stand-in package /download/game_" + NEW_VERSION + ".apk\n").repeat(2000);
        assertEquals(served, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadClosesItsProgressAndSaysSo() {
        click(updatePrompt("2", "2"), "eltator_tv_confirm");
        // With the server stopped before the service runs, the request fails, and the toast
        // reports it.
        SdkServer.stop();
        runDownload();
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBrowserUpdateOpensTheAddressAndTellsHowToInstall() {
        click(updatePrompt("2", "1"), "eltator_tv_confirm");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // A browser update sends ACTION_VIEW with the download address and shows a tips dialog on
        // how to install.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(downloadPath(), browser.getDataString());
        assertNotNull(shown("tipsDialog"));
        assertNull(shown("VersionUpdateDialog"));
    }

    @Test
    public void closeClosesThePromptWithoutDownloading() {
        View prompt = updatePrompt("2", "2");
        // A type-2 update shows its close button, and closing it starts no service.
        assertEquals(View.VISIBLE, find(prompt, "eltator_iv_close_dia").getVisibility());
        click(prompt, "eltator_iv_close_dia");
        assertNull(shown("VersionUpdateDialog"));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aForcedUpdateHasNoClose() {
        View prompt = updatePrompt("3", "2");
        // A type-3 update hides the close button and cannot be cancelled.
        assertEquals(View.GONE, find(prompt, "eltator_iv_close_dia").getVisibility());
        assertFalse(shown("VersionUpdateDialog").isCancelable());
    }

    @Test
    public void aDeepLinkWithOsAndType1ShowsTheFloatUntilThirtyMinutesPass() {
        startGame();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Window child count before any deep link, so the float shows up as one extra child.
        int views = decor.getChildCount();
        // A link with type=2 adds nothing; only os=1 together with type=1 adds the float.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cylc://game?os=1&type=2")));
        // later lets the delayed handling of the new intent run.
        later(1000);
        assertEquals(views, decor.getChildCount());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cylc://game?os=1&type=1")));
        later(1000);
        assertEquals(views + 1, decor.getChildCount());
        // The float is a TextView appended after the existing children.
        assertTrue(decor.getChildAt(views) instanceof TextView);
        // After 30 × 60 × 1000 = 1,800,000 ms the float is removed.
        later(30 * 60 * 1000);
        assertEquals(views, decor.getChildCount());
    }
}
