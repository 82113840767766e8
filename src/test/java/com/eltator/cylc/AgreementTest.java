/*
 * Robolectric tests of the first-start flow: the agreement dialog, its clickable keywords opening
 * the web activity, the phone-state permission prompt, and what is remembered across restarts.
 * Helpers from GameTest launch the activity, wait for conditions and find dialogs and views by
 * resource name, and one test replaces the userOnceDetail section of init_before through SdkServer
 * before launching.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.server.SdkServer;

import org.junit.Test;

import java.security.Permission;

public class AgreementTest extends GameTest {
    /**
     * Permission whose prompt is looked up with shown and whose request intent is checked.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    @Test
    public void firstStartShowsTheAgreementThenAsksPermissionsAndEnters() {
        launch();
        waitFor(() -> agreement() != null);
        // The game must not be entered while the agreement is unanswered.
        assertTrue(!entered());
        TextView content = find(agreement().getView(), "eltator_tv_content");
        ClickableSpan[] keywords = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The default data gives exactly two keyword spans.
        assertEquals(2, keywords.length);
        for (ClickableSpan keyword : keywords) {
            // Each click has to start TwCommonWebActivity with a url on the local host, read from
            // the next started intent.
            keyword.onClick(content);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://127.0.0.1:"));
        }

        click(agreement().getView(), "eltator_btn_accept");
        waitFor(() -> shown(PHONE) != null);
        // The right button goes on to the system request, which Robolectric records as an
        // ACTION_REQUEST_PERMISSIONS intent naming the permission first.
        click(shown(PHONE).getView(), "eltator_btn_common_right");
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(PHONE, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        waitFor(this::entered);
    }

    @Test
    public void anAgreementWithoutKeywordsShowsItsText() {
        // Without a keyword list, the content view shows gameText exactly as given.
        SdkServer.section("init_before", "userOnceDetail", "{\"winSwitch\":1,\"updateDate\":\"2024-01-01\",\"gameTitle\":\"用户协议\","
                + "\"gameText\":\"请阅读并同意用户协议后开始游戏。\"}");
        launch();
        waitFor(() -> agreement() != null);
        assertEquals("请阅读并同意用户协议后开始游戏。", text(agreement().getView(), "eltator_tv_content"));
    }

    @Test
    public void laterStartWithTheSameAgreementDateEntersWithoutTheDialog() {
        // startGame completes a first start, so the relaunch, with the same agreement date, has to
        // enter with no agreement dialog.
        startGame();
        controller.pause().stop().destroy();
        launch();
        waitFor(this::entered);
        assertNull(agreement());
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        launch();
        waitFor(() -> agreement() != null);
        // A SecurityManager that throws in checkExit turns System.exit into a catchable exception,
        // and allowing every other permission keeps the test running; the previous manager is put
        // back in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            click(agreement().getView(), "eltator_btn_no_accept");
            fail("the app did not end");
        } catch (SecurityException e) {
            // Refusal ends the app with exit status 0, and the activity is already finishing.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertTrue(!entered());
    }

    @Test
    public void aRefusedPermissionIsNotAskedAgainOnTheNextStart() {
        startGame();
        waitFor(() -> shown(PHONE) != null);
        click(shown(PHONE).getView(), "eltator_btn_common_left");
        // The left button refuses, so no permission request intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
        launch();
        waitFor(this::entered);
        // On the next start the refused permission's dialog is not shown again, yet the game is
        // entered and a url is set on nativeAndroid.
        assertNull(shown(PHONE));
        assertNotNull(activity.nativeAndroid.getUrl());
    }
}
