/*
 * Routes messages from the game script to native handlers on the activity's Egret runtime.
 * initMsgs keeps the activity and its already initialized runtime, then registers one lambda per
 * message name; each lambda hands the name and payload to handleMsg, which switches on the name.
 * Log-style names are only logged, and payment and role-data requests are read from JSON into SDK
 * parameter objects and submitted. Account deletion becomes an SDK logout, and version requests
 * get an empty ResVersionFinish reply.
 */
package com.eltator.cylc.msg;

import android.util.Log;

import com.eltator.cylc.MainActivity;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwAPI;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    public static MessageManager ins = new MessageManager();
    private MainActivity mainBaseActivity;
    public EgretNativeAndroid nativeAndroid;
    public void initMsgs(MainActivity mainBaseActivity) {
        this.mainBaseActivity = mainBaseActivity;
        this.nativeAndroid = mainBaseActivity.nativeAndroid;
        // Only these eight names reach handleMsg; ReqLogin, Req_OpenUrl and ReqSafeArea are
        // registered by the activity itself.
        addCallBack(MessageID.sendToNative);
        addCallBack(MessageID.onState);
        addCallBack(MessageID.onError);
        addCallBack(MessageID.onJSError);

        addCallBack(MessageID.ReqGetVersion);
        addCallBack(MessageID.Req_apiPay);
        addCallBack(MessageID.Req_dataReport);
        addCallBack(MessageID.Req_deleteAccount);
    }

    public void sendMsg(String msgName, String params) {
        // A null payload is sent as an empty string, which handlerReqGetVersion relies on.
        params = params == null ? "" : params;
        nativeAndroid.callExternalInterface(msgName, params);
    }

    private void addCallBack(String msgName) {
        // The lambda captures msgName, so one handleMsg can tell which registered name fired.
        nativeAndroid.setExternalInterface(msgName, message ->
                MessageManager.ins.handleMsg(msgName, message)
        );
    }

    private void handleMsg(String msgId, String message) {
        switch (msgId) {
            case MessageID.sendToNative:
            case MessageID.onState:
            case MessageID.onError:
            case MessageID.onJSError:
                Log.e(msgId, message);
                break;
            case MessageID.ReqGetVersion:
                handlerReqGetVersion(message);
                break;
            case MessageID.Req_apiPay:
                handleReq_apiPay(message);
                break;
            case MessageID.Req_dataReport:
                handleReq_dataReport(message);
                break;
            case MessageID.Req_deleteAccount:
                handleReq_deleteAccount();
                break;

        }

    }

    /**
     * The whole request fails, with the exception printed and no payment started, if any of uid,
     * ext, money, product_id, product_name, product_desc, role_id, role_level, role_name,
     * server_id or server_name is missing or of the wrong type. Buy count 1, coin count 100 and
     * vip "0" are fixed, not read from the message.
     */
    private void handleReq_apiPay(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            TWPayParams twPayParams = new TWPayParams();
            twPayParams.setUserId(jsonObject.getString("uid"));
            twPayParams.setBuyNum(1);
            twPayParams.setCoinNum(100);
            twPayParams.setExtension(jsonObject.getString("ext"));
            twPayParams.setPrice(jsonObject.getInt("money"));
            twPayParams.setProductId(jsonObject.getString("product_id"));
            twPayParams.setProductName(jsonObject.getString("product_name"));
            twPayParams.setProductDesc(jsonObject.getString("product_desc"));
            twPayParams.setRoleId(jsonObject.getString("role_id"));
            twPayParams.setRoleLevel(jsonObject.getInt("role_level"));
            twPayParams.setRoleName(jsonObject.getString("role_name"));
            // server_id arrives as a number and is passed on as text, e.g. 7 becomes "7".
            twPayParams.setServerId(String.valueOf(jsonObject.getInt("server_id")));
            twPayParams.setServerName(jsonObject.getString("server_name"));
            twPayParams.setVip("0");
            TwAPI.getInstance().payV2(mainBaseActivity, twPayParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data types 2, 3 and 4 are copied through, and 3 and 4 also require role_career; any other
     * data_type leaves the type unset here and the profession empty.
     */
    private void handleReq_dataReport(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            TWUserExtraData extraData = new TWUserExtraData();
            String role_career = "";

            int data_type = jsonObject.getInt("data_type");
            if (data_type == 2) {
                extraData.setDataType(2);
            } else if (data_type == 3) {
                extraData.setDataType(3);
                role_career = jsonObject.getString("role_career");
            } else if (data_type == 4) {
                extraData.setDataType(4);
                role_career = jsonObject.getString("role_career");

            }
            extraData.setEventType("");
            extraData.setAdditionalParameters("");

            // uid is read as a string and parsed to int, e.g. "1024" becomes 1024; server_id and
            // role_level go the other way, from int to text.
            extraData.setUserID(Integer.parseInt(jsonObject.getString("uid")));
            extraData.setServerID(String.valueOf(jsonObject.getInt("server_id")));
            extraData.setServerName(jsonObject.getString("server_name"));
            extraData.setRoleName(jsonObject.getString("role_name"));
            extraData.setRoleLevel(String.valueOf(jsonObject.getInt("role_level")));
            extraData.setRoleID(jsonObject.getString("role_id"));
            extraData.setMoneyNum("0");
            extraData.setRoleCreateTime(0);
            extraData.setGuildId("null");
            extraData.setGuildName("null");
            extraData.setGuildLevel("0");
            extraData.setGuildLeader("null");
            // fight becomes the power value and role_sex the gender; the fields after this that
            // are not read from the message get fixed values.
            extraData.setPower(jsonObject.getInt("fight"));
            extraData.setProfessionid(0);
            extraData.setProfession(role_career);
            extraData.setRoleGender(jsonObject.getInt("role_sex"));
            extraData.setProfessionroleid(0);
            extraData.setProfessionrolename("无");
            extraData.setVip(9);
            extraData.setRoleGradeDesc("角色等级描述，对应角色等级数字在用户端显示的等级描述");
            // Current time in whole seconds since the Unix epoch.
            extraData.setRoleGradeUTime(System.currentTimeMillis() / 1000);
            extraData.setBalance("角色现有游戏货币币种，例如单位分，元，大洋，元宝，钻石等");
            extraData.setTotalPayAmount("角色累计消费游戏货币");
            extraData.setTotalOnlineTime(10000);
            TwAPI.getInstance().submitExtendData(mainBaseActivity, extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletion is passed to the SDK as a plain logout. When the SDK reports it, the activity's
     * callback clears the cached login and sends ResLoginOut.
     */
    private void handleReq_deleteAccount() {
        TwAPI.getInstance().logout(mainBaseActivity);
    }

    /**
     * The payload is only printed; the reply is always ResVersionFinish with an empty payload.
     */
    private void handlerReqGetVersion(String message) {
        System.out.println("所选版本:" + message);
        ins.sendMsg(MessageID.ResVersionFinish, null);
    }


}
