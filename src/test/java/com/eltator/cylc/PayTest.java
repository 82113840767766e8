/*
 * Drives the SDK's pay flow through GameTest's helpers: after a login the game sends Req_apiPay
 * with the PAY JSON, the pay dialog opens, and a pay way is tapped. Outcomes are read from three
 * places. The first is the game's results, logged as "pay success", "pay fail" or "pay cancel"
 * lines. The second is the orders stored in tw_order.db, and the third is the request names
 * counted on SdkServer. Tests on the native app path set TwMobileSecurePayer's static paid flag,
 * which unpaid() clears after every test so it cannot carry into the next one.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.internal.pay.TwPayContract;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Req_apiPay after a login: the order, the pay dialog, each pay way and the result the game gets. */
public class PayTest extends GameTest {
    /**
     * One fixed order of 6 on server 3; one test deletes the money key from this text to build an
     * incomplete message.
     */
    private static final String PAY = "{\"uid\":\"g1\",\"ext\":\"x\",\"money\":6,\"product_id\":\"p60\",\"product_name\":\"60钻石\","
            + "\"product_desc\":\"钻石\",\"role_id\":\"r1\",\"role_level\":10,\"role_name\":\"勇者\",\"server_id\":3,\"server_name\":\"三区\"}";

    @After
    public void unpaid() {
        TwMobileSecurePayer.setPaid(false);
    }

    /** The game asks to pay; returns the open pay dialog's view. */
    private View pay() {
        fromGame("Req_apiPay", PAY);
        waitFor(() -> shown("twPayDialog") != null);
        return shown("twPayDialog").getView();
    }

    /** Taps a pay way (the debounce of the taps before is over). */
    private void choose(View dialog, String way) {
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        IsFastClickUtils.setFastClickTrue("default");
        click(dialog, way);
    }

    /** What the game's onPayResult was called with, in order. */
    private static List<String> results() {
        // A log line must match the whole pattern, so other messages under the tag are dropped.
        // The list keeps log order and spans the whole test, which is why callers take a subList
        // from a size they noted earlier.
        return ShadowLog.getLogsForTag("eltator").stream().map(l -> l.msg).filter(m -> m.matches("pay (success|fail|cancel)")).collect(Collectors.toList());
    }

    /** The saved orders: order id and the channel saved with it. */
    private List<String> savedOrders() {
        List<String> orders = new ArrayList<>();
        // The database is opened read-only on every call, so each call sees the rows as they are
        // now; try-with-resources closes both cursor and database before the list is returned.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("tw_order.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT orderId, payParams FROM tw_order", null)) {
            while (c.moveToNext()) {
                // The regex keeps only the paymentChannel value from the stored payParams: order
                // TW12 with payParams {"paymentChannel":"wx"} gives "TW12 wx". A payParams without
                // that key is kept whole.
                orders.add(c.getString(0) + " " + c.getString(1).replaceAll(".*\"paymentChannel\":\"(\\w*)\".*", "$1"));
            }
        }
        return orders;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with Robolectric's package manager makes the SDK see that app as
        // installed, so it takes the app path instead of the QR code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** How many requests of this name the server stand-in received. */
    private static long received(String name) {
        // The count is taken under the SdkServer class lock, the same monitor that any static
        // synchronized SdkServer method holds.
        synchronized (SdkServer.class) {
            return SdkServer.requests.stream().filter(name::equals).count();
        }
    }

    @Test
    public void theDialogShowsTheProductPriceAndRoleOfTheServersOrder() {
        loginByPhone();
        View dialog = pay();
        assertEquals("60钻石", ((TextView) find(dialog, "eltator_dialog_pay_tv_game_hint")).getText().toString());
        assertEquals("6", ((TextView) find(dialog, "eltator_dialog_pay_tv_price")).getText().toString());
        assertEquals("勇者", ((TextView) find(dialog, "eltator_dialog_pay_tv_game_name")).getText().toString());
        assertEquals("[三区]", ((TextView) find(dialog, "eltator_dialog_pay_tv_service_name")).getText().toString());
        assertEquals("确认订单", ((TextView) find(dialog, "eltator_include_tittle_tv")).getText().toString());
        // The id doubles as the failure message, so a mismatch shows the id that was made.
        assertTrue(TwPayContract.lastPayOrderId, TwPayContract.lastPayOrderId.matches("TW\\d+"));
    }

    @Test
    public void eachPayWayRecordsTheOrderAndUnpaidEndsInFailWithTheOrderKept() {
        loginByPhone();
        // Gets one entry per pay way tried. No order here is ever paid, so none is removed, and
        // after the last way savedOrders must hold all four in this order.
        List<String> kept = new ArrayList<>();
        // WeChat and Alipay without their apps: QR codes, polled for two minutes.
        for (String way : new String[]{"eltator_dialog_pay_ll_wxpay", "eltator_dialog_pay_ll_zfbpay"}) {
            View dialog = pay();
            choose(dialog, way);
            kept.add(TwPayContract.lastPayOrderId + (way.contains("wx") ? " wx" : " zfb"));
            // Checked right after the tap: the order is saved as soon as a way is chosen, before
            // any payment or query.
            assertEquals(kept, savedOrders());
            waitFor(() -> find(dialog, "eltator_dialog_pay_ll_qr").isShown());
            long before = received("order_query");
            // 120000 matches the two minutes of polling, after which the dialog closes on its own
            // with a fail.
            later(120000);
            waitFor(() -> shown("twPayDialog") == null);
            assertTrue(received("order_query") > before);
            assertEquals("pay fail", results().get(results().size() - 1));
        }
        // WeChat's app: its web page, then one query on return.
        install("com.tencent.mm");
        View dialog = pay();
        choose(dialog, "eltator_dialog_pay_ll_wxpay");
        kept.add(TwPayContract.lastPayOrderId + " wx");
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent page = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TwWebReActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("wei", page.getStringExtra("bg"));
        assertTrue(page.getStringExtra("pay_url").contains(TwPayContract.lastPayOrderId));
        // Noted before the result comes back, so the subList below holds only what this return
        // produced. With two fails from the loop, subList(2, 3) must be exactly one fail.
        int results = results().size();
        shadow.receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> shown("twPayDialog") == null);
        assertEquals(List.of("pay fail"), results().subList(results, results().size()));
        // Alipay's app (channel 1): the native call answers unpaid, the dialog asks the server once.
        install("com.eg.android.AlipayGphone");
        dialog = pay();
        long before = received("order_query");
        results = results().size();
        choose(dialog, "eltator_dialog_pay_ll_zfbpay");
        kept.add(TwPayContract.lastPayOrderId + " zfb");
        waitFor(() -> shown("twPayDialog") == null);
        // Exactly one more query: the app path asks the server once instead of polling as the QR
        // path does.
        assertEquals(before + 1, received("order_query"));
        assertEquals(List.of("pay fail"), results().subList(results, results().size()));
        assertEquals(kept, savedOrders());
    }

    @Test
    public void closingTheDialogOrTheBackKeyCancels() {
        loginByPhone();
        click(pay(), "eltator_dialog_pay_img_close");
        waitFor(() -> shown("twPayDialog") == null);
        pay();
        shown("twPayDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown("twPayDialog") == null);
        assertEquals(List.of("pay cancel", "pay cancel"), results());
        // Back while a QR code is shown also stops asking the server.
        View dialog = pay();
        choose(dialog, "eltator_dialog_pay_ll_wxpay");
        waitFor(() -> find(dialog, "eltator_dialog_pay_ll_qr").isShown());
        shown("twPayDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown("twPayDialog") == null);
        long queries = received("order_query");
        // This is the two-minute window plus one more second; had polling outlived the back key,
        // order_query would have grown.
        later(120000);
        later(1000);
        assertEquals(queries, received("order_query"));
        assertEquals(List.of("pay cancel", "pay cancel", "pay cancel"), results());
    }

    @Test
    public void aMessageWithAMissingKeyStartsNothingAndNoLoginGetsNoOrder() {
        startGame();
        fromGame("Req_apiPay", PAY);
        waitFor(() -> !results().isEmpty());
        assertEquals(List.of("pay fail"), results());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("30000001"));
        assertNull(shown("twPayDialog"));
        // Ends this activity before the logged-in half of the test.
        controller.pause().stop().destroy();

        loginByPhone();
        fromGame("Req_apiPay", PAY.replace("\"money\":6,", ""));
        later(1000);
        // The count spans the whole test, so 1 also shows that the login-less request sent no
        // create_order, while the incomplete message still reached the server once.
        assertEquals(1, received("create_order"));
        assertNull(shown("twPayDialog"));
        // Still the single fail from the first half: the message without money opened no dialog
        // and gave the game no new result.
        assertEquals(List.of("pay fail"), results());
    }

    @Test
    public void paidNativeAlipayReachesSuccessOnceAndRemovesTheOrder() {
        install("com.eg.android.AlipayGphone");
        // Set before the login so the native call answers paid; unpaid() clears it afterward.
        TwMobileSecurePayer.setPaid(true);
        loginByPhone();
        choose(pay(), "eltator_dialog_pay_ll_zfbpay");
        waitFor(() -> shown("twPayDialog") == null);
        assertEquals(List.of("pay success"), results());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid order is removed from tw_order.db, unlike the unpaid ones kept in the test above.
        assertTrue(savedOrders().isEmpty());
    }

    @Test
    public void pollingFindsTheOrderPaidOnTheServer() {
        loginByPhone();
        choose(pay(), "eltator_dialog_pay_ll_wxpay");
        assertEquals(1, savedOrders().size());
        SdkServer.markPaid(TwPayContract.lastPayOrderId);
        // Moves time on five seconds so polling can ask the server again after markPaid.
        later(5000);
        waitFor(() -> shown("twPayDialog") == null);
        assertEquals(List.of("pay success"), results());
        assertTrue(savedOrders().isEmpty());
    }
}
