/*
 * Tests for the login dialog's other skin, turned on by writing a meta-data flag into the app's
 * package info before each test, ahead of startGame. The game asks for login with ReqLogin, and
 * each test fills the dialog's phone or account panel as a player would, with codes from the
 * server through codeFor. Server refusals appear in the onAuthResult dialog, which errorShown
 * reads and dismisses so a later one can be seen again. The tests also cover picking a saved
 * account from shared storage, the password reset in steps, and the official-account help dialog.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The X login skin, as an app built with the meta-data ELTATOR_USE_XGAME_SDK shows it. */
public class XGameLoginTest extends GameTest {
    @Before
    public void useXGameSkin() {
        Application app = RuntimeEnvironment.getApplication();
        // The metaData of the internal package info is what the app's application info returns, so
        // the flag must be set here, before the game starts.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("ELTATOR_USE_XGAME_SDK", true);
    }

    private View loginDialog() {
        startGame();
        fromGame("ReqLogin", "");
        waitFor(() -> shown("logindialog") != null);
        return shown("logindialog").getView();
    }

    private String errorShown() {
        waitFor(() -> shown("onAuthResult") != null);
        // The message is read before dismissing; tapping the left button closes the dialog, so the
        // next wait cannot find a stale one.
        String text = ((TextView) find(shown("onAuthResult").getView(), "eltator_tv_common_content")).getText().toString();
        click(shown("onAuthResult").getView(), "eltator_btn_common_left");
        return text;
    }

    @Test
    public void theSkinOpensWithoutTheAgreementSection() {
        // Without the agreement section the dialog must still build; typing into the phone field
        // fails if it did not.
        SdkServer.section("init_before", "userOnceDetail", null);
        type(loginDialog(), "eltator_et_phone", PHONE);
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        View dialog = loginDialog();
        type(dialog, "eltator_et_phone", PHONE);
        click(dialog, "eltator_tv_send_code");
        TextView send = find(dialog, "eltator_tv_send_code");
        waitFor(() -> send.getText().toString().endsWith(" s"));
        String code = codeFor(PHONE);
        // A wrong code that always differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(dialog, "eltator_et_verify_code", code.equals("000000") ? "111111" : "000000");
        click(dialog, "eltator_btn_phone_login");
        // Consent asked first; agreeing goes on with the login.
        click(shown("TwVerifyAgreementLoginDialog").getView(), "eltator_btn_agree");
        assertTrue(errorShown().contains("30030004"));
        assertTrue(!loggedIn());
        // The second try needs no consent dialog, because the agreement was accepted on the first.
        type(dialog, "eltator_et_verify_code", code);
        click(dialog, "eltator_btn_phone_login");
        waitFor(this::loggedIn);
        assertEquals(null, shown("logindialog"));
        // The real-name check that follows takes the skin's layout, with the official-account panel.
        waitFor(() -> shown("authenticationDialog") != null);
        // find fails if the skin's real-name layout lacks the official-account panel.
        find(shown("authenticationDialog").getView(), "eltator_ll_qr_customer");
    }

    private View accountPanel() {
        View dialog = loginDialog();
        // The other-account icon swaps the phone panel for the account panel.
        click(dialog, "eltator_iv_other_account");
        assertTrue(find(dialog, "eltator_ll_content_account").isShown());
        return dialog;
    }

    @Test
    public void accountAndPasswordLogIn() {
        SdkServer.addAccount("player1", "secret1", "");
        View dialog = accountPanel();
        // Ticking the agreement first means no consent dialog comes before the login.
        click(dialog, "eltator_rl_accept_agreement");
        type(dialog, "eltator_et_account", "player1");
        click(dialog, "eltator_btn_account_login");
        // An empty password is refused with a message about pwd.
        assertTrue(errorShown().contains("pwd"));
        type(dialog, "eltator_et_password", "secret1");
        click(dialog, "eltator_btn_account_login");
        waitFor(this::loggedIn);
    }

    @Test
    public void savedAccountDropdownPicksAnAccount() throws Exception {
        SdkServer.addAccount("player1", "secret1", "");
        SdkServer.addAccount("player2", "secret2", "");
        // Another game of the same publisher saved both on the shared storage, player2 last.
        File saved = new File(Environment.getExternalStorageDirectory(), "eltator/account.json");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "[{\"u\":\"player1\",\"p\":\"secret1\"},{\"u\":\"player2\",\"p\":\"secret2\"}]".getBytes(StandardCharsets.UTF_8));
        View dialog = accountPanel();
        waitFor(() -> text(dialog, "eltator_et_account").equals("player2"));
        click(dialog, "eltator_iv_more_account");
        // The dropdown is a popup whose content is a ListView; rows are built from its adapter
        // because the popup is not laid out.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows that are not ViewGroups are skipped; only the row for player1 is tapped.
            if (row instanceof ViewGroup && text(row, "eltator_history_account").equals("player1")) {
                click(row, "eltator_history_account");
            }
        }
        // Picking an account also fills its saved password.
        assertEquals("secret1", text(dialog, "eltator_et_password"));
        click(dialog, "eltator_rl_accept_agreement");
        click(dialog, "eltator_btn_account_login");
        waitFor(this::loggedIn);
        // A successful login stores the account name under the key eltator_account.
        assertEquals("player1", TwUtils.getStringKeyForValue(activity, "eltator_account"));
    }

    private View forgottenPassword(String account) {
        View dialog = accountPanel();
        type(dialog, "eltator_et_account", account);
        click(dialog, "eltator_tv_forget_password");
        View reset = shown("XGameForgetPasswordDialog").getView();
        // Verifying the account leads to the phone step when a phone is bound, or to a tips panel
        // when none is.
        click(reset, "eltator_btn_verify_account");
        return reset;
    }

    @Test
    public void forgottenPasswordIsResetInStepsAndTheNewOneLogsIn() {
        SdkServer.addAccount("player1", "secret1", "13900000000");
        View reset = forgottenPassword("player1");
        waitFor(() -> find(reset, "eltator_ll_phone_verify").isShown());
        // The phone step fills in the account's bound number.
        assertEquals("13900000000", text(reset, "eltator_et_phone"));
        click(reset, "eltator_tv_send_code");
        // The send button is disabled while the countdown runs, which shows the code was
        // requested.
        waitFor(() -> !find(reset, "eltator_tv_send_code").isEnabled());
        type(reset, "eltator_et_verify_code", codeFor("13900000000"));
        click(reset, "eltator_btn_phone_verify");
        waitFor(() -> find(reset, "eltator_ll_reset_password").isShown());
        type(reset, "eltator_et_password_1", "newpass");
        type(reset, "eltator_et_password_2", "newpas");
        click(reset, "eltator_btn_reset_password");
        // Mismatched new passwords are refused with a toast, and the reset stays open.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, "eltator_et_password_2", "newpass");
        click(reset, "eltator_btn_reset_password");
        waitFor(() -> shown("XGameForgetPasswordDialog") == null);
        // The reset returns to the login dialog with the account still filled, so only the new
        // password is typed.
        View dialog = shown("logindialog").getView();
        type(dialog, "eltator_et_password", "newpass");
        click(dialog, "eltator_rl_accept_agreement");
        click(dialog, "eltator_btn_account_login");
        waitFor(this::loggedIn);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void officialAccountDialogShowsTheQrImageAndCopiesTheName() {
        SdkServer.addAccount("player1", "secret1", "");
        // This account has no bound phone, so verification leads to the tips panel with the
        // customer-service button.
        View reset = forgottenPassword("player1");
        waitFor(() -> find(reset, "eltator_ll_tips").isShown());
        click(reset, "eltator_btn_call_sever");
        View official = shown("XGameWxGzhDialog").getView();
        assertEquals("关注公众号获取客服帮助", text(official, "eltator_tv_customer_text"));
        // The QR image arrives after the dialog shows, so the test waits for its drawable.
        waitFor(() -> ((ImageView) find(official, "eltator_iv_qr_customer")).getDrawable() != null);
        click(official, "eltator_btn_copy_wx");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the official account's name on the clipboard and confirms with a
        // toast.
        assertEquals("eltator_game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制公众号到粘贴板中", ShadowToast.getTextOfLatestToast());
    }
}
