/*
 * Drives the other ways in: one-click login with the number taken from
 * OneKeyAuthClient.PHONE_PROPERTY, WeChat, the older phone views placed straight into the
 * activity, and the password reset. Window visibility marking is switched on before each test, and
 * both properties are cleared after it, so a number set by one test can't reach the next. Buttons
 * on the auth pages have no ids here, so button finds them by text across the shown dialogs and
 * tap presses them.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.WeChatLoginView;
import com.eltator.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.login.TwLoginByPhoneNunView;
import com.eltator.gamesdk.login.TwLoginByPhoneNunView_qudao;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.server.SdkServer;
import com.onekey.auth.OneKeyAuthClient;
import com.wechat.auth.WeChatAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other ways in: one-click, WeChat, the older phone-login views, and the forgotten password. */
public class LoginWaysTest extends GameTest {
    /**
     * A separate number, used both for one-click login and as the phone bound to player5.
     */
    private static final String PHONE = "13700000000";

    /** As on a device, the windows that show are visible, so a screen learns that it shows (onVisibilityAggregated). */
    @Before
    public void markWindowsVisible() {
        // Set before startGame, so the windows the test creates are marked visible from the start.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void clearSettings() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        System.clearProperty(OneKeyAuthClient.PHONE_PROPERTY);
    }

    private String savedAccount() {
        return TwUtils.getStringKeyForValue(activity, "eltator_account");
    }

    /** A button with this text on a dialog that shows, or null. */
    private static Button button(String text) {
        // Only dialogs that are still showing are searched, and the first match in ShadowDialog's
        // order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                Button found = button(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // Depth-first like GameTest.first but ignoring visibility. The condition in the loop
        // header ends the loop at once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(String text) {
        // Polls because the auth page appears after the login request has been handled.
        waitFor(() -> button(text) != null);
        button(text).performClick();
        idle();
    }

    @Test
    public void oneClickLoginTakesTheDevicesNumber() {
        System.setProperty(OneKeyAuthClient.PHONE_PROPERTY, PHONE);
        startGame();
        fromGame("ReqLogin", "");
        tap("本机号码一键登录");
        waitFor(this::loggedIn);
        // One-click login saves the account as "tw" followed by the number.
        assertEquals("tw" + PHONE, savedAccount());
        assertNull(shown("logindialog"));
    }

    @Test
    public void withoutTheNumberTheDialogFallsBackToPhoneLogin() {
        startGame();
        fromGame("ReqLogin", "");
        screen(PhoneLoginView.class);
        // With no number set, the one-click button is never offered and the phone-login view shows
        // instead.
        assertNull(button("本机号码一键登录"));
    }

    @Test
    public void theAuthPagesButtonsSwitchTheLoginScreenOrClose() {
        System.setProperty(OneKeyAuthClient.PHONE_PROPERTY, PHONE);
        startGame();
        fromGame("ReqLogin", "");
        tap("账号登录");
        screen(AccountLoginView.class);
        // Back from the account screen returns to the auth page, whose close button then dismisses
        // the login dialog.
        click(shown("logindialog").getView(), "eltator_include_tittle_bar_img_back");
        tap("关闭");
        waitFor(() -> shown("logindialog") == null);
        assertTrue(!loggedIn());
    }

    @Test
    public void weChatLoginFromTheWeChatScreen() {
        System.setProperty(OneKeyAuthClient.PHONE_PROPERTY, PHONE);
        startGame();
        fromGame("ReqLogin", "");
        tap("微信登录");
        View weChat = screen(WeChatLoginView.class);
        click(weChat, "eltator_rl_accept_agreement");
        click(weChat, "eltator_wechat_login_btn");
        waitFor(this::loggedIn);
        // WeChat login saves the account as "wx_" followed by WeChatAuthClient.USER_CODE.
        assertEquals("wx_" + WeChatAuthClient.USER_CODE, savedAccount());
    }

    @Test
    public void theOlderPhoneViewsInAnAppsLayoutSendACodeAndLogIn() {
        startGame();
        String[] phones = {"13600000001", "13600000002"};
        for (int i = 0; i < phones.length; i++) {
            // Each view is built with an empty attribute set and added over the game as an app
            // layout would hold it.
            AttributeSet attrs = Robolectric.buildAttributeSet().build();
            View view = i == 0 ? new TwLoginByPhoneNunView(activity, attrs) : new TwLoginByPhoneNunView_qudao(activity, attrs);
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            click(view, "eltator_btn_getverificationcode");
            // Asking for a code with no phone entered ends in a toast and no request.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("参数不能为空"));

            ((EditText) find(view, "eltator_phonenum_input")).setText(phones[i]);
            TextView send = find(view, "eltator_btn_getverificationcode");
            send.performClick();
            waitFor(() -> send.getText().toString().endsWith("s"));
            ((EditText) find(view, "eltator_verificationcode_input")).setText(codeFor(phones[i]));
            // Only the first view carries the agreement checkbox, so only that view refuses to log
            // in before it is ticked.
            if (i == 0) {
                // The first view shows the agreement: login waits until it is ticked.
                click(view, "eltator_btn_login_phonenum");
                assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
                click(view, "eltator_cb_accept_agreement");
            }
            click(view, "eltator_btn_login_phonenum");
            // An effectively final copy for the lambda; each view must add exactly one login,
            // giving 1 and then 2.
            long count = i + 1;
            waitFor(() -> logins() == count);
            assertEquals("tw" + phones[i], savedAccount());
        }
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCodeElseTheServiceTipsShow() {
        SdkServer.addAccount("player5", "old123", PHONE);
        SdkServer.addAccount("player6", "pass6", "");
        startGame();
        fromGame("ReqLogin", "");
        click(screen(PhoneLoginView.class), "eltator_phone_login_tv_account");
        View account = screen(AccountLoginView.class);
        ((EditText) find(account, "eltator_account_login_ev")).setText("player6");
        // player6 has no bound phone, so the reset shows the service tips. Closing that screen
        // returns to the account check.
        click(account, "eltator_account_login_tv_reset_pwd");
        click(screen(ResetPasswordAccountVerifyView.class), "eltator_reset_pwd_account_verify_btn_next");
        screen(ForgetPasswordServiceTipsView.class);
        click(shown("logindialog").getView(), "eltator_include_tittle_bar_img_close");

        View verify = screen(ResetPasswordAccountVerifyView.class);
        ((EditText) find(verify, "eltator_reset_pwd_account_verify_ev")).setText("player5");
        click(verify, "eltator_reset_pwd_account_verify_btn_next");
        // player5 has PHONE bound, so the reset goes on to phone-code verification.
        View phone = screen(ResetPasswordPhoneVerifyView.class);
        TextView send = find(phone, "eltator_reset_pwd_phone_verify_btn_send");
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("s"));
        ((EditText) find(phone, "eltator_reset_pwd_phone_verify_ev_phone_code")).setText(codeFor(PHONE));
        click(phone, "eltator_reset_pwd_phone_verify_btn_next");
        View reset = screen(ResetPasswordView.class);
        ((EditText) find(reset, "eltator_view_reset_password_ev_new")).setText("new456");
        ((EditText) find(reset, "eltator_view_reset_password_ev_new_repeat")).setText("new456");
        click(reset, "eltator_view_reset_password_btn_next");

        account = screen(AccountLoginView.class);
        click(account, "eltator_rl_accept_agreement");
        ((EditText) find(account, "eltator_account_login_ev")).setText("player5");
        ((EditText) find(account, "eltator_account_login_ev_pwd")).setText("old123");
        // After the reset the old password is refused with the onAuthResult dialog, and only the
        // new one logs in.
        click(account, "eltator_phone_login_btn");
        waitFor(() -> shown("onAuthResult") != null);
        ((EditText) find(account, "eltator_account_login_ev_pwd")).setText("new456");
        click(account, "eltator_phone_login_btn");
        waitFor(this::loggedIn);
        assertEquals("player5", savedAccount());
    }
}
