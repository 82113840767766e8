/*
 * Checks how MainActivity answers messages from the game once it is entered. A role report is kept
 * in TwConnectSDK's extra data and forwarded to SdkServer, and a report missing a key leaves the
 * kept data as it was. Account deletion ends with a logout message to the game, and the back key
 * opens an exit-confirmation dialog. Each test calls startGame first and then injects messages
 * through fromGame.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


public class GameMessagesTest extends GameTest {
    /**
     * The %d takes data_type and the %s the role name. server_id and role_level are JSON numbers,
     * but the kept data hands them back as the strings "7" and "12", which the assertions below
     * expect.
     */
    private static final String ROLE = "{\"data_type\":%d,\"role_career\":\"法师\",\"uid\":\"1001\",\"server_id\":7,"
            + "\"server_name\":\"七服\",\"role_name\":\"%s\",\"role_level\":12,\"role_id\":\"r1\",\"fight\":300,\"role_sex\":1}";

    @Test
    public void roleDataIsKeptAndReported() {
        startGame();
        // Reports of data_type 2, 3 and 4 each overwrite the kept role, so the name checked is
        // always the one built from the type just sent.
        for (int type = 2; type <= 4; type++) {
            fromGame("Req_dataReport", String.format(ROLE, type, "角色" + type));
            TWUserExtraData kept = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            assertEquals("角色" + type, kept.getRoleName());
            assertEquals("7", kept.getServerID());
            assertEquals("12", kept.getRoleLevel());
        }
        // Reports reach the server from a network thread, so the count is polled. Three passes of
        // the loop must leave exactly three "report role" entries.
        waitFor(() -> SdkServer.requests.stream().filter("report role"::equals).count() == 3);
    }

    @Test
    public void roleDataWithAMissingKeyChangesNothing() {
        startGame();
        fromGame("Req_dataReport", String.format(ROLE, 2, "甲"));
        String before = TwConnectSDK.getInstance().getUserExtraDataString();
        // Removing the role_career pair, comma included, still leaves valid JSON, so the report of
        // type 3 fails only for the missing key. The kept string must stay the one from the type 2
        // report.
        fromGame("Req_dataReport", String.format(ROLE, 3, "乙").replace("\"role_career\":\"法师\",", ""));
        assertEquals(before, TwConnectSDK.getInstance().getUserExtraDataString());
    }

    @Test
    public void deleteAccountLogsOutAndTellsTheGame() {
        startGame();
        fromGame("Req_deleteAccount", "");
        // Only the newest message to the game is checked, so whatever was sent during start-up
        // does not matter.
        assertEquals("ResLoginOut:", sent().get(sent().size() - 1));
    }

    @Test
    public void backKeyAsksTheGameToConfirmExit() {
        startGame();
        // The key press goes straight to onKeyDown, and idle then lets the dialog it posts appear.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("模拟游戏退出确认框", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
