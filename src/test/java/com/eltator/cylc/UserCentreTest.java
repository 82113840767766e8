/*
 * Robolectric tests that log in through the shared helpers and then drive the SDK's user centre
 * the way a player would: the float button, the home menu and the account pages behind it. Each
 * test opens the menu with openUserCentre, reaches fragments by tag through page and shown, and
 * finds views by their resource-id names. Verification codes come from the test server through
 * codeFor, which works only after sendCode has seen the countdown start. Results are read from
 * toasts carrying server codes, from the messages sent back to the game through sent(), and from
 * the session's phone number in TwBaseInfo.gSessionObj.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.server.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserCentreTest extends GameTest {
    /**
     * Role report the game sends as Req_dataReport; the activity-page test expects its role_id r1
     * and server_id 7 in the loaded address.
     */
    private static final String ROLE = "{\"data_type\":3,\"role_career\":\"法师\",\"uid\":\"1001\",\"server_id\":7,"
            + "\"server_name\":\"七服\",\"role_name\":\"甲\",\"role_level\":12,\"role_id\":\"r1\",\"fight\":300,\"role_sex\":1}";

    /**
     * True once any message to the game starts with ResLoginOut; it does not count them, so a
     * logout sent twice would still pass here.
     */
    private boolean loggedOut() {
        return sent().stream().anyMatch(s -> s.startsWith("ResLoginOut"));
    }

    /** A way out of the account tells the game once and closes the user centre with the float button. */
    private void loggedOutWithTheUserCentre() {
        // The idle after the wait runs the UI work queued along with the logout, so the dialog and
        // float-button checks see the settled state.
        waitFor(this::loggedOut);
        idle();
        assertNull(shown("HomeMenuDialogFragment"));
        assertNull(floatButtonOrNull());
        // Counting the messages catches a logout reported to the game more than once.
        assertEquals(1, sent().stream().filter(s -> s.startsWith("ResLoginOut")).count());
    }

    @Test
    public void floatButtonDragsAndOpensTheHomeMenuWithTheUserAndTheServersMenu() {
        loginByPhone();
        View ball = floatButton();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Start position, kept so the drag can be measured against it.
        float x = ball.getX(), y = ball.getY();
        // A drag from (10,10) to (10,160) is dy = 150 and dx = 0, so the ball should end 150 px
        // lower in the same column, within 1 px.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 10, 160);
        touch(ball, MotionEvent.ACTION_UP, 10, 160);
        assertEquals(y + 150, ball.getY(), 1);
        assertEquals(x, ball.getX(), 1);
        // A drag must not count as a tap, so no menu may open.
        assertTrue(shown("HomeMenuDialogFragment") == null);

        // While the menu is open the ball is GONE; closing the menu brings it back.
        View menu = openUserCentre();
        assertEquals(View.GONE, ball.getVisibility());
        // The shown user name is the login phone with a "tw" prefix.
        assertEquals("tw" + PHONE, ((TextView) find(menu, "eltator_tv_user_name")).getText().toString());
        AdapterView<?> list = find(menu, "twanan_list_view_menu");
        // The menu rows fill in after the dialog shows, so wait for all three before reading their
        // labels.
        waitFor(() -> list.getChildCount() == 3);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) find(list.getChildAt(i), "eltator_tv_label")).getText().toString());
        }
        assertEquals("[活动, 礼包, 客服]", labels.toString());
        // With no role reported, the account page is the one the menu shows first; compare the
        // activity-page test.
        page("AccountFragment");

        click(menu, "eltator_iv_close");
        waitFor(() -> shown("HomeMenuDialogFragment") == null);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    /** Taps "get code" in a code row and waits until the app holds the code (its countdown runs). */
    private static void sendCode(View row) {
        // The text ends in " s" only while the countdown runs, which starts after the code
        // request; codeFor called after this can find the code.
        click(row, "eltator_tv_get_code");
        TextView send = find(row, "eltator_tv_get_code");
        waitFor(() -> send.getText().toString().endsWith(" s"));
    }

    @Test
    public void bindPhoneChecksTheCodeThenBindsTheNumber() {
        // An account login has no phone yet, so the phone entry opens the bind page rather than
        // the replace page.
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        click(openUserCentre(), "eltator_rl_binding_phone");
        View bind = page("BindPhoneFragment");
        type(bind, "eltator_et_phone", "13900000001");
        sendCode(bind);
        String code = codeFor("13900000001");
        // A wrong code that always differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(bind, "eltator_et_verify_code", code.equals("000000") ? "111111" : "000000");
        click(bind, "eltator_btn_ok");
        // Toast 30030004 is the refusal of the wrong code; the typed phone and the sent code stay,
        // so only the code field is retyped.
        waitForToast("30030004");
        type(bind, "eltator_et_verify_code", code);
        click(bind, "eltator_btn_ok");
        View account = page("AccountFragment");
        // Once bound, the account page's label changes to the replace wording.
        assertEquals("换绑手机", ((TextView) find(account, "eltator_tv_bind_phone")).getText().toString());
        // The session's phone updates after the page returns, so it is waited for.
        waitFor(() -> "13900000001".equals(TwBaseInfo.gSessionObj.getPhone()));
    }

    @Test
    public void replaceBoundPhoneVerifiesTheOldNumberFirst() {
        // A phone login already has a bound number, so the same entry opens the replace page.
        loginByPhone();
        click(openUserCentre(), "eltator_rl_binding_phone");
        View replace = page("ReplaceBindPhoneFragment");
        View verify = find(replace, "eltator_verify_phone_view");
        View bind = find(replace, "eltator_bind_phone_view");
        // The new-number step stays hidden until the old number is verified.
        assertEquals(View.GONE, bind.getVisibility());
        sendCode(verify);
        // No phone is typed in the first step: it verifies the number already bound (PHONE).
        type(verify, "eltator_et_verify_code", codeFor(PHONE));
        click(verify, "eltator_btn_ok");
        // Success swaps the steps: the verify view hides and the bind view shows.
        waitFor(() -> bind.isShown() && !verify.isShown());
        type(bind, "eltator_et_phone", "13900000002");
        sendCode(bind);
        type(bind, "eltator_et_verify_code", codeFor("13900000002"));
        click(bind, "eltator_btn_ok");
        page("AccountFragment");
        waitFor(() -> "13900000002".equals(TwBaseInfo.gSessionObj.getPhone()));
    }

    @Test
    public void quickAccountUpgradesToANamedOneThatLogsIn() {
        loginByPhone();
        openUserCentre();
        click(page("AccountFragment"), "eltator_rl_account_upgrade");
        View upgrade = page("AccountUpgradeFragment");
        // The bound phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0000", ((TextView) find(upgrade, "eltator_et_phone")).getText().toString());
        sendCode(upgrade);
        type(upgrade, "eltator_et_verify_code", codeFor(PHONE));
        click(upgrade, "eltator_btn_next");
        // Step two, naming the new account, shows only after the code is accepted.
        waitFor(() -> find(upgrade, "eltator_rl_step2").isShown());
        type(upgrade, "eltator_et_new_account", "player9");
        type(upgrade, "eltator_et_new_password", "pass999");
        click(upgrade, "eltator_btn_submit");
        // Submitting the upgrade ends the session; the new name and password must then log in.
        loggedOutWithTheUserCentre();
        loginByAccount("player9", "pass999");
    }

    @Test
    public void modifyPasswordRefusesAWrongOldOneAndTheNewOneLogsIn() {
        SdkServer.addAccount("player1", "secret1", "");
        loginByAccount("player1", "secret1");
        openUserCentre();
        click(page("AccountFragment"), "eltator_rl_update_password");
        View modify = page("ModifyPasswordFragment");
        // An account login asks for the old password, so its row shows.
        assertTrue(find(modify, "eltator_ll_old_password").isShown());
        type(modify, "eltator_et_old_password", "wrong");
        type(modify, "eltator_et_new_password", "newpass1");
        type(modify, "eltator_et_new_password2", "newpass1");
        click(modify, "eltator_btn_modify");
        // Toast 30010002 refuses the wrong old password; the new passwords stay typed, so only the
        // old one is retyped.
        waitForToast("30010002");
        type(modify, "eltator_et_old_password", "secret1");
        click(modify, "eltator_btn_modify");
        // A changed password ends the session before the new one is tried.
        loggedOutWithTheUserCentre();
        loginByAccount("player1", "newpass1");
    }

    @Test
    public void aBoundPhoneReplacesTheOldPasswordWhenModifying() {
        loginByPhone();
        click(openUserCentre(), "eltator_rl_update_password");
        View modify = page("ModifyPasswordFragment");
        View verify = find(modify, "eltator_view_verify_phone");
        sendCode(verify);
        type(verify, "eltator_et_verify_code", codeFor(PHONE));
        click(verify, "eltator_btn_ok");
        // Verifying the bound phone replaces the old-password check: the form shows only after the
        // code is accepted.
        waitFor(() -> find(modify, "eltator_rl_modify_password").isShown() && !verify.isShown());
        assertTrue(!find(modify, "eltator_ll_old_password").isShown());
        type(modify, "eltator_et_new_password", "newpass2");
        type(modify, "eltator_et_new_password2", "newpass2");
        click(modify, "eltator_btn_modify");
        waitFor(this::loggedOut);
    }

    @Test
    public void agreementsShowTheServiceThenThePrivacyPage() {
        loginByPhone();
        click(openUserCentre(), "eltator_rl_server_agreement");
        View agreement = page("AgreementFragment");
        WebView web = first(agreement, WebView.class);
        // Both agreements load into the same WebView from the server with isTop=0; the radio
        // button switches which one is loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/xieyi.html?isTop=0"));
        click(agreement, "eltator_rb_privacy_agreement");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy.html?isTop=0"));
    }

    /** Pre-init data that lists the personal-information and third-party-sharing pages but has no account-deletion section. */
    @Test
    public void theAccountPageOpensThePrivacyListsOfTheAgreement() {
        // Base address of the test server; the keyword URLs below are built on it.
        String server = System.getProperty("eltator.server");
        // Dropping logoutDetail from the pre-init data removes the account-deletion section.
        SdkServer.section("init_before", "logoutDetail", null);
        // Each keyword entry pairs a list's name with its URL; the account page shows one row for
        // each and opens that URL.
        SdkServer.section("init_before", "userOnceDetail", "{\"winSwitch\":1,\"updateDate\":\"2024-01-01\",\"gameTitle\":\"用户协议\","
                + "\"gameText\":\"请阅读《个人信息收集清单》和《第三方信息共享清单》。\",\"keyword\":[{\"name\":\"《个人信息收集清单》\",\"url\":\""
                + server + "/info.html\"},{\"name\":\"《第三方信息共享清单》\",\"url\":\"" + server + "/share.html\"}]}");
        loginByPhone();
        openUserCentre();
        View account = page("AccountFragment");
        assertTrue(find(account, "eltator_rl_person_info").isShown() && find(account, "eltator_rl_third_share_info").isShown());
        click(account, "eltator_rl_person_info");
        // A row's tap starts an activity whose "url" extra is the keyword's URL.
        assertEquals(server + "/info.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(account, "eltator_rl_third_share_info");
        assertEquals(server + "/share.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Sends one accelerometer reading with gravity only on z: positive z is face up and negative z
     * is face down. The idle lets the listener's UI changes run.
     */
    private static void turn(SensorManager sensors, float gravityZ) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, gravityZ}).build());
        idle();
    }

    @Test
    public void hiddenFloatButtonTogglesEachTimeThePhoneIsTurnedOver() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login so that getDefaultSensor finds one when the SDK
        // looks for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loginByPhone();
        View ball = floatButton();
        View menu = openUserCentre();
        click(page("AccountFragment"), "eltator_rl_hide_float_view");
        View hide = page("HiddenFloatFragment");
        assertEquals("开启隐藏", ((TextView) find(hide, "eltator_btn_start_hide")).getText().toString());
        click(hide, "eltator_btn_start_hide");
        // Switching hide mode on turns the button into its cancel label.
        assertEquals("取消隐藏", ((TextView) find(hide, "eltator_btn_start_hide")).getText().toString());
        turn(sensors, -9.8f);
        assertEquals(View.GONE, ball.getVisibility());
        click(menu, "eltator_iv_close");
        waitFor(() -> shown("HomeMenuDialogFragment") == null);
        // After the menu closes the ball stays GONE, because the face-down turn hid it.
        assertEquals(View.GONE, ball.getVisibility());
        // Only turning face down toggles: the face-up reading changes nothing, and the second
        // face-down shows the ball again.
        turn(sensors, 9.8f);
        assertEquals(View.GONE, ball.getVisibility());
        turn(sensors, -9.8f);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void deleteAccountChecksTheRealNameThenLogsOut() {
        loginByPhone();
        // One-element array so the anonymous callback can set the flag.
        boolean[] named = {false};
        // The real name is registered straight through the repository; a failure is ignored, so
        // the wait below would time out.
        AccessRepository.provide().accountFcm("11010119900307001X", "张三", new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean bean) {
                named[0] = true;
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
            }
        });
        waitFor(() -> named[0]);
        click(openUserCentre(), "eltator_rl_account_delete");
        click(page("DeleteAccountFragment"), "eltator_btn_ok");
        View realName = page("DeleteAccountRealNameFragment");
        // A name that does not match the registered identity number must be refused.
        type(realName, "eltator_et_real_name", "李四");
        type(realName, "eltator_et_id_card", "11010119900307001X");
        click(realName, "eltator_btn_delete_account");
        // Toast 30040001 is that refusal; the identity number stays and only the name is retyped.
        waitForToast("30040001");
        type(realName, "eltator_et_real_name", "张三");
        click(realName, "eltator_btn_delete_account");
        // Deletion shows its own success dialog and closes the menu, but the game is not told
        // until that dialog's left button is tapped.
        waitFor(() -> shown("deleteSuccess") != null);
        assertTrue(shown("HomeMenuDialogFragment") == null);
        assertTrue(!loggedOut());
        click(shown("deleteSuccess").getView(), "eltator_btn_common_left");
        waitFor(this::loggedOut);
    }

    /** In landscape, as the game runs, the user centre lists its menu in a vertical list. */
    @Test
    @Config(qualifiers = "land")
    public void logoutFromTheAccountPageTellsTheGame() {
        loginByPhone();
        View menu = openUserCentre();
        // In the landscape layout the menu is a ListView.
        assertTrue(find(menu, "twanan_list_view_menu") instanceof ListView);
        click(menu, "eltator_rl_account_logout");
        loggedOutWithTheUserCentre();
    }

    @Test
    public void onceTheGameSentItsRoleTheMenuOpensOnTheActivityPage() {
        loginByPhone();
        // Reporting a role makes the menu open on the activity web page, whose address carries the
        // role's fields.
        fromGame("Req_dataReport", ROLE);
        View menu = openUserCentre();
        String url = shadowOf(first(page("ChildPageWebViewFragment"), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("/activity.html?id=1&") && url.contains("&role_id=r1") && url.contains("&server_id=7"));
        // The account tab is unchecked on that start and opens the account page when tapped.
        assertTrue(!((RadioButton) find(menu, "eltator_rb_account")).isChecked());
        click(menu, "eltator_rb_account");
        page("AccountFragment");
    }
}
