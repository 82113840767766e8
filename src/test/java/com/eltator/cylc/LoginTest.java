/*
 * Covers the main login flows against SdkServer: phone and SMS code, account and password,
 * registration, the saved-account list, device verification, the saved-login banner and a saved
 * login the server rejects. Accounts are added with SdkServer.addAccount before the game starts,
 * and codes are read with codeFor once the send button shows its countdown. Several tests restart
 * within a single test by destroying the controller and calling startGame again, which keeps the
 * same server and whatever the app saved.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.server.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {
    /** The app has the code's session once its countdown ("59s") runs. */
    private static void waitUntilCodeSent(TextView send) {
        // The countdown text ends in "s", as in "59s", and is taken as the sign that the code
        // request succeeded.
        waitFor(() -> send.getText().toString().endsWith("s"));
    }

    private void typeCode(String code) {
        // The code field wraps an EditText, and the first shown one gets the text; idle then runs
        // whatever the change posts.
        first(find(screen(PhoneLoginCodeView.class), "eltator_phone_login_ev_code"), EditText.class).setText(code);
        idle();
    }

    @Test
    public void newUserLogsInByPhoneAndSmsCode() {
        startGame();
        fromGame("ReqLogin", "");
        View dialog = screen(PhoneLoginView.class);
        ((EditText) find(dialog, "eltator_phone_login_ev_phone")).setText(PHONE);
        click(dialog, "eltator_rl_accept_agreement");
        click(dialog, "eltator_phone_login_btn_get_code");
        waitUntilCodeSent(find(screen(PhoneLoginCodeView.class), "eltator_phone_login_code_btn_send"));
        String code = codeFor(PHONE);
        // Picks a wrong code that surely differs from the real one: if the real code is "000000",
        // "111111" is typed instead.
        typeCode(code.equals("000000") ? "111111" : "000000");
        // A rejected code shows a toast with the error number, and the dialog stays open without
        // any login being sent.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("30030004"));
        assertTrue(!loggedIn());
        assertNotNull(shown("logindialog"));
        typeCode(code);
        waitFor(this::loggedIn);
    }

    private void fillAccount(View account, String name, String password) {
        ((EditText) find(account, "eltator_account_login_ev")).setText(name);
        ((EditText) find(account, "eltator_account_login_ev_pwd")).setText(password);
    }

    @Test
    public void accountLoginChecksFieldsAgreementAndPassword() {
        SdkServer.addAccount("player1", "secret1", "");
        startGame();
        View account = accountScreen();
        // With both fields empty, the check fails locally with a toast before any agreement or
        // server step.
        click(account, "eltator_phone_login_btn");
        assertEquals("请确认账号或密码不为空~", ShadowToast.getTextOfLatestToast());

        fillAccount(account, "player1", "wrong");
        click(account, "eltator_phone_login_btn");
        // The agreement is not ticked, so the login first asks for it in a dialog. Agreeing sends
        // the wrong password, which ends in the onAuthResult dialog.
        waitFor(() -> shown("TwVerifyAgreementLoginDialog") != null);
        click(shown("TwVerifyAgreementLoginDialog").getView(), "eltator_btn_agree");
        waitFor(() -> shown("onAuthResult") != null);
        assertTrue(!loggedIn());

        fillAccount(account, "player1", "secret1");
        click(account, "eltator_phone_login_btn");
        waitFor(this::loggedIn);
        // The account saved on the device is the one just logged in.
        assertEquals("player1", TwUtils.getStringKeyForValue(activity, "eltator_account"));
    }

    @Test
    public void registerOffersARandomAccountThenLogsInAndShowsIt() {
        startGame();
        fromGame("ReqLogin", "");
        click(screen(PhoneLoginView.class), "eltator_phone_login_tv_register");
        View register = screen(RegisterView.class);
        EditText name = find(register, "eltator_account_register_ev");
        waitFor(() -> name.length() > 0);
        String offered = name.getText().toString();
        click(register, "eltator_account_register_refresh");
        waitFor(() -> name.length() > 0 && !name.getText().toString().equals(offered));
        ((EditText) find(register, "eltator_account_register_password")).setText("pass123");
        click(register, "eltator_rl_accept_agreement");
        click(register, "eltator_account_register_btn");
        waitFor(() -> loggedIn() && shown("twRegisterSuccessDialog") != null);
        TextView shownAccount = find(shown("twRegisterSuccessDialog").getView(), "eltator_tv_account");
        assertTrue(shownAccount.getText().toString().contains(name.getText().toString()));
    }

    @Test
    public void savedAccountsShowTheLastOneAndTheDropdownPicksAndDeletes() {
        SdkServer.addAccount("player1", "secret1", "");
        SdkServer.addAccount("player2", "secret2", "");
        // Each pass logs in, sends the game's delete-account message and destroys the activity, so
        // the final start sees both accounts saved.
        for (String[] user : new String[][]{{"player1", "secret1"}, {"player2", "secret2"}}) {
            startGame();
            View account = accountScreen();
            click(account, "eltator_rl_accept_agreement");
            fillAccount(account, user[0], user[1]);
            click(account, "eltator_phone_login_btn");
            waitFor(this::loggedIn);
            fromGame("Req_deleteAccount", "");
            controller.pause().stop().destroy();
        }
        startGame();
        fromGame("ReqLogin", "");
        View fast = screen(FastLoginView.class);
        // The account used most recently is the one preselected.
        assertEquals("player2", ((TextView) find(fast, "eltator_fast_login_tv_selected")).getText().toString());
        click(dropdownRow(fast, "player1"), "eltator_history_account");
        assertEquals("player1", ((TextView) find(fast, "eltator_fast_login_tv_selected")).getText().toString());
        // Deleting player2's row must leave only player1 in the list.
        click(dropdownRow(fast, "player2"), "eltator_iv_del_account");
        assertEquals("[player1]", dropdownNames(fast).toString());
    }

    private List<String> dropdownNames(View fast) {
        List<String> names = new ArrayList<>();
        ListView list = openDropdown(fast);
        // Each call opens the dropdown again and reads the newest popup. Only rows that are
        // ViewGroups are read as account rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row with the same child
            // views the list would show.
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup) {
                names.add(((TextView) find(row, "eltator_history_account")).getText().toString());
            }
        }
        return names;
    }

    private View dropdownRow(View fast, String name) {
        ListView list = openDropdown(fast);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup && ((TextView) find(row, "eltator_history_account")).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private ListView openDropdown(View fast) {
        click(fast, "eltator_fast_login_more");
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void loginErrorOnANewDeviceIsVerifiedByPhoneCode() {
        SdkServer.addAccount("player3", "secret3", "13900000000");
        startGame();
        View account = accountScreen();
        // The account was last used on another phone.
        boolean[] done = {false};
        // Logging in directly through AccessRepository under the UUID "old-phone" records the
        // account on that device. The UUID is changed before the login through the UI, so that
        // login comes from a different device id.
        Util.setUUID("old-phone");
        AccessRepository.provide().loginByAccount("player3", "secret3", new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int code, String msg, String url, String params, String requestId) {
            }

            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        Util.setUUID("");
        click(account, "eltator_rl_accept_agreement");
        fillAccount(account, "player3", "secret3");
        click(account, "eltator_phone_login_btn");
        // That login raises LoginErrorHandleDialog. Phone verification then sends a code to the
        // account's bound number, 13900000000.
        waitFor(() -> shown("LoginErrorHandleDialog") != null);
        View error = shown("LoginErrorHandleDialog").getView();
        click(error, "eltator_btn_phone_verify");
        waitUntilCodeSent(find(error, "eltator_tv_send_code"));
        String code = codeFor("13900000000");
        first(find(error, "eltator_et_verify_code"), EditText.class).setText(code);
        waitFor(this::loggedIn);
        // The login event that goes to the analytics log holds no password.
        assertTrue(ShadowLog.getLogsForTag("Boom").stream().anyMatch(l -> l.msg.startsWith("login end status=true")));
        assertTrue(ShadowLog.getLogsForTag("Boom").stream().noneMatch(l -> l.msg.contains("secret3")));
    }

    @Test
    public void savedLoginLogsInBehindTheBannerOrSwitchesAccount() {
        SdkServer.addAccount("player1", "secret1", "");
        startGame();
        View account = accountScreen();
        click(account, "eltator_rl_accept_agreement");
        fillAccount(account, "player1", "secret1");
        click(account, "eltator_phone_login_btn");
        waitFor(this::loggedIn);
        // The false pass waits out the banner and must log in; the true pass presses switch
        // account and must stay logged out.
        for (boolean switchAccount : new boolean[]{false, true}) {
            controller.pause().stop().destroy();
            startGame();
            fromGame("ReqLogin", "");
            View banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(((TextView) find(banner, "eltator_tv_loading_text")).getText().toString().contains("player1"));
            if (switchAccount) {
                click(banner, "eltator_btn_swi_account");
                screen(FastLoginView.class);
                assertTrue(!loggedIn());
            } else {
                // Advancing the looper 3000 ms lets the banner's delay run out, and the automatic
                // login then completes.
                later(3000);
                waitFor(this::loggedIn);
                assertEquals(null, shown("logindialog"));
            }
        }
    }

    @Test
    public void savedAccountLoginAsksForTheAgreementFirst() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        fromGame("Req_deleteAccount", "");
        fromGame("ReqLogin", "");
        click(screen(FastLoginView.class), "eltator_fast_login_btn");
        waitFor(() -> shown("TwVerifyAgreementLoginDialog") != null);
        // After the delete-account message, the agreement dialog holds the saved login back, so
        // only the first login has been sent.
        assertEquals(1, logins());
        click(shown("TwVerifyAgreementLoginDialog").getView(), "eltator_btn_agree");
        waitFor(() -> logins() == 2);
    }

    @Test
    public void savedLoginThatTheServerRejectsOpensTheLoginDialog() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        // The password was changed elsewhere.
        SdkServer.addAccount("player1", "secret2", "");
        controller.pause().stop().destroy();
        startGame();
        fromGame("ReqLogin", "");
        // The saved login runs after the banner's delay and is refused with the old password; the
        // login dialog then opens on the fast-login screen.
        later(3000);
        waitForToast("密码错误");
        screen(FastLoginView.class);
        assertTrue(!loggedIn());
    }
}
