package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.user.BindPhoneSwitchManager;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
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

    private boolean loggedIn() {
        return sent().stream().anyMatch(s -> s.matches("ResLogin:\\d+:.+"));
    }

    /** The visible view of this type in the login dialog, or null. */
    private View screen(Class<?> type) {
        return shown("logindialog") == null ? null : visible(shown("logindialog").getView(), type);
    }

    private static View visible(View view, Class<?> type) {
        if (!view.isShown() || type.isInstance(view)) {
            return view.isShown() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visible(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The game asks for a login and the player signs in with an account and password. */
    private void logIn(String name, String password) {
        startGame();
        fromGame("ReqLogin", "");
        waitFor(() -> screen(PhoneLoginView.class) != null || screen(FastLoginView.class) != null);
        if (screen(FastLoginView.class) != null) {
            click(screen(FastLoginView.class), "eltator_fast_login_tv_more_choose");
        }
        click(screen(PhoneLoginView.class), "eltator_phone_login_tv_account");
        waitFor(() -> screen(AccountLoginView.class) != null);
        View account = screen(AccountLoginView.class);
        ((EditText) find(account, "eltator_account_login_ev")).setText(name);
        ((EditText) find(account, "eltator_account_login_ev_pwd")).setText(password);
        click(account, "eltator_rl_accept_agreement");
        click(account, "eltator_phone_login_btn");
        waitFor(this::loggedIn);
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
        logIn("player1", "secret1");
        View form = shown("authenticationDialog").getView();
        click(form, "eltator_authentication_info_confirm");
        assertEquals("实名信息为空~", ShadowToast.getTextOfLatestToast());

        confirm(form, "张三", "11010120100101123");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("[requestId="));
        assertNotNull(shown("authenticationDialog"));

        EventBus.getDefault().register(this);
        int year = Calendar.getInstance().get(Calendar.YEAR);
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
        logIn("player1", "secret1");
        assertNull(shown("authenticationDialog"));
    }

    @Test
    public void helpOpensTheSupportPageAndBackLogsOut() {
        SdkServer.addAccount("player1", "secret1", "");
        logIn("player1", "secret1");
        View form = shown("authenticationDialog").getView();
        click(form, "eltator_authentication_info_for_help");
        assertEquals(System.getProperty("eltator.server") + "/kf.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(form, "eltator_iv_back");
        assertNull(shown("authenticationDialog"));
        assertTrue(sent().contains("ResLoginOut:"));
    }

    @Test
    public void bindPhonePromptShowsAfterLoginOnlyWithoutAPhone() {
        SdkServer.addAccount("player1", "secret1", "");
        logIn("player1", "secret1");
        waitFor(() -> shown("bindPhoneDialog") != null);

        SdkServer.addAccount("player1", "secret1", "13800000000");
        BindPhoneSwitchBean first = BindPhoneSwitchManager.getDefault().getmBindPhoneSwitchBean();
        logInAgain();
        waitFor(() -> BindPhoneSwitchManager.getDefault().getmBindPhoneSwitchBean() != first);
        assertNull(shown("bindPhoneDialog"));
    }
}
