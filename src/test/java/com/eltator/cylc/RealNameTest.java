/*
 * Covers the real-name form that appears after an account login when SdkServer has the account
 * unchecked. An empty or failing submission keeps the form open, and a passing one closes it and
 * posts one AntiOauthEvent. The help link opens the support page, and back logs out. The
 * bind-phone prompt is checked against whether the account has a phone. logInAgain starts the game
 * anew with the saved login, so checks after it see what the server kept.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.user.BindPhoneSwitchManager;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

public class RealNameTest extends GameTest {
    private final List<AntiOauthEvent> events = new ArrayList<>();

    /** EventBus 2 hands the dialog's AntiOauthEvent here. */
    public void onEvent(AntiOauthEvent event) {
        events.add(event);
    }

    /** A new start of the game, where the saved login signs in behind its banner. */
    private void logInAgain() {
        controller.pause().stop().destroy();
        startGame();
        fromGame("ReqLogin", "");
        later(3000);
        waitFor(this::loggedIn);
    }

    private void confirm(View form, String name, String idNumber) {
        ((EditText) find(form, "eltator_authentication_info_ev_name")).setText(name);
        ((EditText) find(form, "eltator_authentication_info_ev_verification_number")).setText(idNumber);
        click(form, "eltator_authentication_info_confirm");
    }

    @Test
    public void uncheckedAccountIsAskedUntilANameAndIdNumberCheck() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        View form = shown("authenticationDialog").getView();
        click(form, "eltator_authentication_info_confirm");
        assertEquals("实名信息为空~", ShadowToast.getTextOfLatestToast());

        // Seventeen characters, one fewer than the number that passes below; the server's refusal
        // comes back as a toast with a requestId while the form stays open.
        confirm(form, "张三", "11010120100101123");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("[requestId="));
        assertNotNull(shown("authenticationDialog"));

        // Registered only around the passing submission, so the single event counted comes from
        // it.
        EventBus.getDefault().register(this);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // year - 10 with 0101 puts the birth date on 1 January ten years back, so the holder is
        // ten, a minor, which the play-time notice after the next login relies on.
        confirm(form, "张三", "110101" + (year - 10) + "0101123X");
        waitFor(() -> shown("authenticationDialog") == null);
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        assertEquals("1", TwBaseInfo.gSessionObj.getFcm());
        assertEquals(1, TwConnectSDK.getInstance().getAuthenticationBean().getCode());

        // The server now knows the account as checked: the form stays away and, for a minor, the play-time notice shows.
        logInAgain();
        assertNull(shown("authenticationDialog"));
        assertNotNull(shown("twAuthenticationNoticeDialog"));
    }

    @Test
    public void skipInTheInitDataLetsTheLoginThroughUnasked() {
        SdkServer.skipRealName();
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        assertNull(shown("authenticationDialog"));
    }

    @Test
    public void helpOpensTheSupportPageAndBackLogsOut() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        View form = shown("authenticationDialog").getView();
        click(form, "eltator_authentication_info_for_help");
        // The support address is the eltator.server system property given to the test run, plus
        // /kf.html.
        assertEquals(System.getProperty("eltator.server") + "/kf.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(form, "eltator_iv_back");
        assertNull(shown("authenticationDialog"));
        assertTrue(sent().contains("ResLoginOut:"));
    }

    @Test
    public void bindPhonePromptShowsAfterLoginOnlyWithoutAPhone() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        waitFor(() -> shown("bindPhoneDialog") != null);

        SdkServer.addAccount("player1", "secret1", "13800000000");
        // The bean held from before the new login lets the wait below detect a freshly fetched
        // switch; without it the null check could pass before the prompt had any chance to show.
        BindPhoneSwitchBean first = BindPhoneSwitchManager.getDefault().getmBindPhoneSwitchBean();
        logInAgain();
        waitFor(() -> BindPhoneSwitchManager.getDefault().getmBindPhoneSwitchBean() != first);
        assertNull(shown("bindPhoneDialog"));
    }
}
