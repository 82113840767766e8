/*
 * Opens the user centre after a phone login and walks its pages: announcements, service, the
 * landscape menu with its third-party prompt, recharge records, VIP, notices and scan login. Lists
 * are read through row(), which waits for an exact row count and builds a fresh row view from the
 * adapter. They are tapped through tap(). State set on SdkServer, such as a paid order, a read
 * notice or a used login code, is what the later checks read back.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltator.camera.ScanCamera;
import com.eltator.gamesdk.internal.pay.TwPayContract;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.server.SdkServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The user centre's other pages, from the home menu with the server stand-in. */
public class UserCentrePagesTest extends GameTest {

    /** Row i as the list draws it, once the list holds count rows. */
    private static View row(AdapterView<?> list, int count, int i) {
        // Waiting for an exact count keeps a list that is still loading from being read. The row
        // is built anew with no view to reuse, so it reflects the adapter's current data rather
        // than a view on screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter().getView(i, null, list);
    }

    private static void tap(AdapterView<?> list, int position) {
        // The position also serves as the item id passed to the list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private WebView webPage() {
        return first(page("ChildPageWebViewFragment"), WebView.class);
    }

    @Test
    public void announcementsListThenOpenOneByItsContentOrItsAddress() {
        loginByPhone();
        click(openUserCentre(), "eltator_rb_announcement");
        ListView list = find(page("AnnouncementFragment"), "eltator_list_view_announcement");
        assertEquals("欢迎来到游戏", text(row(list, 2, 0), "eltator_tv_title"));
        tap(list, 0);
        assertEquals("公告详情", text(page("ChildPageWebViewFragment"), "eltator_tv_title"));
        // The first announcement opens from its content, loaded into the web view as data; the
        // second, below, opens by its address.
        assertTrue(shadowOf(webPage()).getLastLoadDataWithBaseURL().data.contains("祝您游戏愉快"));
        click(page("ChildPageWebViewFragment"), "eltator_iv_back");
        // Looked up again after going back instead of reusing the earlier reference.
        list = find(page("AnnouncementFragment"), "eltator_list_view_announcement");
        row(list, 2, 1);
        tap(list, 1);
        assertTrue(shadowOf(webPage()).getLastLoadedUrl().endsWith("/fcm.html"));
    }

    @Test
    public void serviceTabShowsTheCustomerBlockCopiesTheAccountAndOpensOnlineService() {
        loginByPhone();
        click(openUserCentre(), "eltator_rb_server");
        View service = page("CustomerServiceFragment");
        assertEquals("关注公众号获取客服帮助", text(service, "eltator_tv_customer_text"));
        click(service, "eltator_btn_copy_wx");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("eltator_game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(service, "eltator_btn_online_service");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/kf.html"));
    }

    /** In landscape, as the game runs, the menu is a list that takes a tap on a row. */
    @Test
    @Config(qualifiers = "land")
    public void aThirdPartyMenuPageOpensOnlyOnceTheUserAgrees() {
        loginByPhone();
        View menu = openUserCentre();
        AdapterView<?> items = find(menu, "twanan_list_view_menu");
        row(items, 3, 1);
        tap(items, 1);
        waitFor(() -> shown("ThirdTipsDialog") != null);
        // The left button declines: the prompt closes, the account page stays and no web page is
        // opened.
        click(shown("ThirdTipsDialog").getView(), "eltator_btn_common_left");
        waitFor(() -> shown("ThirdTipsDialog") == null);
        page("AccountFragment");
        tap(items, 1);
        waitFor(() -> shown("ThirdTipsDialog") != null);
        // Only the right button, which agrees, loads the gift page, and it loads with the page's
        // title bar hidden.
        click(shown("ThirdTipsDialog").getView(), "eltator_btn_common_right");
        assertTrue(shadowOf(webPage()).getLastLoadedUrl().endsWith("/gift.html"));
        assertTrue(!find(page("ChildPageWebViewFragment"), "eltator_rl_title_bar").isShown());
    }

    private View order(String product) {
        // Same order as PayTest's PAY except for the product name, which tells the records list
        // which of two orders it holds.
        fromGame("Req_apiPay", "{\"uid\":\"g1\",\"ext\":\"x\",\"money\":6,\"product_id\":\"p60\",\"product_name\":\"" + product + "\","
                + "\"product_desc\":\"钻石\",\"role_id\":\"r1\",\"role_level\":10,\"role_name\":\"勇者\",\"server_id\":3,\"server_name\":\"三区\"}");
        waitFor(() -> shown("twPayDialog") != null);
        return shown("twPayDialog").getView();
    }

    @Test
    public void rechargeRecordsListThePaidOrdersOfTheRangeAndAnEmptyRangeShowsTheEmptyView() {
        loginByPhone();
        // The first order is paid on the server and polled to success; the second is closed
        // unpaid, so the records must list only the paid one.
        click(order("300钻石"), "eltator_dialog_pay_ll_wxpay");
        SdkServer.markPaid(TwPayContract.lastPayOrderId);
        later(5000);
        waitFor(() -> shown("twPayDialog") == null);
        click(order("60钻石"), "eltator_dialog_pay_img_close");
        openUserCentre();
        click(page("AccountFragment"), "eltator_tv_recharge_record");
        View records = page("RechargeRecordFragment");
        ListView list = find(records, "eltator_list_view_record");
        assertEquals("300钻石", text(row(list, 1, 0), "eltator_tv_product_name"));
        assertTrue(!find(records, "eltator_tv_nodata_tips").isShown());
        ((EditText) find(records, "eltator_et_start_time")).setText("2020-01-01");
        ((EditText) find(records, "eltator_et_end_time")).setText("2020-01-31");
        // A fixed range long before this run, so no order made here falls in it and the empty view
        // must show.
        click(records, "eltator_btn_query");
        waitFor(() -> find(records, "eltator_tv_nodata_tips").isShown());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void vipPageShowsTheLevelAndTheRights() {
        loginByPhone();
        openUserCentre();
        View account = page("AccountFragment");
        // Waiting for the level text first means the page's VIP data has loaded before the rights
        // page is opened.
        waitFor(() -> text(account, "eltator_tv_vip").equals("当前等级VIP0"));
        click(account, "eltator_tv_check_equity");
        View vip = page("VipMemberFragment");
        assertEquals("当前等级VIP0", text(vip, "eltator_tv_vip"));
        assertEquals("还差100成长值可升级到VIP1", text(vip, "eltator_tv_progress"));
        assertEquals("生日礼包", text(row(find(vip, "eltator_list_view_rights"), 2, 1), "eltator_tv_name"));
    }

    @Test
    public void readingANoticeClearsItsMarkAndTheServerKeepsItRead() {
        loginByPhone();
        View menu = openUserCentre();
        RadioButton tab = find(menu, "eltator_rb_notice");
        // Index 2 of the compound drawables is the right-hand one; the tab carries it while a
        // notice is unread and loses it once that notice is read below.
        waitFor(() -> tab.getCompoundDrawables()[2] != null);
        click(menu, "eltator_rb_notice");
        ListView list = find(page("NoticeListFragment"), "listView");
        TextView title = find(row(list, 2, 0), "eltator_tv_title");
        assertEquals("新服开启", title.getText().toString());
        // 0xFFFF9A17 is the title colour before reading; after the tap the row shows 0xFF616161.
        assertEquals(0xFFFF9A17, title.getCurrentTextColor());
        tap(list, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/notice1.html"));
        // row() builds a new view on every call, so the wait calls it again instead of rereading
        // the title view held above.
        waitFor(() -> ((TextView) find(row(list, 2, 0), "eltator_tv_title")).getCurrentTextColor() == 0xFF616161);
        assertNull(tab.getCompoundDrawables()[2]);
        click(menu, "eltator_rb_account");
        click(menu, "eltator_rb_notice");
        ListView again = find(page("NoticeListFragment"), "listView");
        // Leaving the tab and coming back reloads the list. The first notice keeps the read colour
        // and the second the unread one, so the read mark came back from the server.
        waitFor(() -> ((TextView) find(row(again, 2, 1), "eltator_tv_title")).getCurrentTextColor() == 0xFFFF9A17);
        assertEquals(0xFF616161, ((TextView) find(row(again, 2, 0), "eltator_tv_title")).getCurrentTextColor());
    }

    private static Bitmap qrPicture(String text) throws Exception {
        // Each of the 200 by 200 matrix cells becomes one pixel, black where the cell is set and
        // white elsewhere, giving ScanCamera a picture of the code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    @Test
    public void scanningALoginCodeLogsItInOnceOnTheServer() throws Exception {
        SdkServer.showScan();
        String code = SdkServer.qrLoginCode();
        loginByPhone();
        openUserCentre();
        View account = page("AccountFragment");
        click(account, "eltator_tv_scan");
        // Before ScanCamera has been given a picture, the scan finds no code.
        waitForToast("未识别到二维码");
        ScanCamera.show(qrPicture(code));
        click(account, "eltator_tv_scan");
        waitForToast("扫码登录成功");
        // The server records the code as used by "tw" plus the test phone number.
        assertEquals("tw" + PHONE, SdkServer.qrLoggedIn(code));
        click(account, "eltator_tv_scan");
        // A code works only once: scanning it again after the login is refused as no longer valid.
        waitForToast("二维码已失效");
    }
}
