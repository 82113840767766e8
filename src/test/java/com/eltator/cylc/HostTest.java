/*
 * Checks MainActivity's host behaviour after startGame: window flags, orientation, channel,
 * preload path, the game URL and the content view. It also checks the replies to the safe-area and
 * version requests, opening links sent by the game, and the logging of the game's log messages.
 * Messages go in through GameTest.fromGame, and replies are read from sent().
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.eltator.cylc.data.APPConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HostTest extends GameTest {

    @Test
    public void startLoadsTheGameUrlAndRegistersTheMessages() {
        startGame();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("5", APPConfig.CHANNEL_ID);
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/sqdk/preloadPath/", activity.nativeAndroid.config.preloadPath);
        assertTrue(activity.nativeAndroid.getUrl(),
                activity.nativeAndroid.getUrl().matches("https://cdn\\.game\\.example/h5_sqdk/index5\\.html\\?ip=[0-9.]*&safeTop=\\d+&time=\\d+"));
        assertEquals(activity.nativeAndroid.getRootFrameLayout(), shadowOf(activity).getContentView());
    }

    @Test
    public void safeAreaAndVersionAreAnswered() {
        startGame();
        fromGame("ReqSafeArea", "");
        fromGame("ReqGetVersion", "1.0.3");
        // Replies arrive in request order, so the safe-area reply is second from last and the
        // version reply is last.
        assertEquals("ResSafeArea:0:0:0:0:", sent().get(sent().size() - 2));
        assertEquals("ResVersionFinish:", sent().get(sent().size() - 1));
    }

    @Test
    public void openUrlStartsAViewIntentAndMalformedJsonOpensNothing() {
        startGame();
        // Truncated JSON must start no activity and must not throw out of fromGame, since the test
        // carries on after it.
        fromGame("Req_OpenUrl", "{\"linkUrl\": ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        // The package manager only resolves the VIEW intent for this URL after a browser is
        // registered, so opening the link is checked after this.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.org/news")), browser);
        fromGame("Req_OpenUrl", "{\"linkUrl\": \"https://example.org/news\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void gameLogsAreLogged() {
        startGame();
        fromGame("sendToNative", "hello");
        fromGame("@onState", "{\"state\":\"running\"}");
        fromGame("@onError", "boom");
        fromGame("@onJSError", "js");
        for (String[] log : new String[][]{{"sendToNative", "hello"}, {"@onState", "{\"state\":\"running\"}"}, {"@onError", "boom"}, {"@onJSError", "js"}}) {
            // Each message name doubles as the log tag, and the message text must appear as the
            // log line.
            assertTrue(log[0], ShadowLog.getLogsForTag(log[0]).stream().anyMatch(l -> l.msg.equals(log[1])));
        }
    }
}
