/*
 * Builds small JSON payloads and posts them through TwHttpUtils to BaseService.REPORT_URL. Every
 * public method goes through send(). The bodies are built by json() from alternating key and value
 * arguments, or passed through as ready-made JSON. Replies are ignored, and only errors are
 * logged.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 打点上报：每条上报是一个report请求，参数event为事件名，data为事件内容的JSON。失败只记日志。
 */
public class LogReportUtils {
    private static final LogReportUtils instance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return instance;
    }

    private void send(final String event, String data) {
        // A null data becomes "{}", so the server always receives a JSON object string.
        TwHttpUtils.getInstance().postV2().url(BaseService.REPORT_URL)
                .addParams("event", event)
                .addParams("data", data == null ? "{}" : data)
                .build().execute(new Callback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int code, String reason) {
                        LogUtil.e("report " + event + " fail: " + code + " " + reason);
                    }

                    @Override
                    protected void onNext(BaseDataV2 bean) {
                    }
                });
    }

    /**
     * Takes alternating keys and values. An odd trailing key is dropped, so json("a", 1, "b")
     * gives {"a":1}. JSONObject.put with a null value leaves that key out.
     */
    private String json(Object... kv) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                object.put(String.valueOf(kv[i]), kv[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return object.toString();
    }

    /** 界面/步骤打点，code如"700" */
    public void onIntervalReport(String code) {
        send("interval", json("code", code));
    }

    public void onIntervalReport(String code, JSONObject data) {
        // Here data is nested as a JSON object under "data", not as a string.
        send("interval", json("code", code, "data", data));
    }

    /** 具名事件，data可为null */
    public void onReport(String event, JSONObject data) {
        // A null data is sent as "{}" by send().
        send(event, data == null ? null : data.toString());
    }

    /** 失败上报：type 1登录，4支付取消，5支付失败 */
    public void onLoginErrorReport(int type, int code, String msg, String url, String params) {
        send("error", json("type", type, "code", code, "msg", msg, "url", url, "params", params));
    }

    public void onLoginResult(String uname, String uid) {
        send("login", json("uname", uname, "uid", uid));
    }

    public void onRetainedReport(String uname, String uid) {
        send("retained", json("uname", uname, "uid", uid));
    }

    public void onRegisterReport(String uname, String uid) {
        send("register", json("uname", uname, "uid", uid));
    }

    /** 下单（打开支付界面） */
    public void onOrderReport(TWPayParams params) {
        // The whole pay-params object is serialized as the event body.
        send("order", JsonUtils.toJson(params));
    }

    public void onPayReport(TWPayParams params, String channel, boolean success) {
        // The order is stored as an already-serialized string, so it appears escaped inside the
        // outer object rather than as a nested object.
        send("pay", json("order", JsonUtils.toJson(params), "channel", channel, "success", success));
    }
}
