/*
 * Adapter for older endpoints: empty default handlers, the loading dialog closed on every
 * delivery, and a handle() that unwraps the data object before choosing a callback.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 老接口的回调：先关掉加载框；errorCode 为 0 时 onNext(由 data 解析的 bean)；
 * 否则 data 存在时 onErrorData(码, 信息, data.cid, data.reg_ip)（默认转 onError），没有 data 时 onError。
 */
public class CallBackAdapter<T> extends Callback<T> {
    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(int code, String msg) {
    }

    public void onErrorData(int code, String msg, String cid, String regIp) {
        onError(code, msg);
    }

    @Override
    void deliver(int status, String text, String error, String url, String params) {
        // Closed before delivery, so the dialog also goes away on network and parse errors.
        TwLoadingDialog.cancelDialogForLoading();
        super.deliver(status, text, error, url, params);
    }

    @Override
    void handle(JsonObject root, String url, String params) {
        JsonElement data = root.get(TwHttpUtils.DATA);
        // Data that is an array or a primitive counts as no data.
        boolean hasData = data != null && data.isJsonObject();
        if (errorCode == 0) {
            // With code 0 and no data object, an empty JsonObject is parsed, so onNext gets a bean
            // with default fields.
            onNext(parse(hasData ? data : new JsonObject()));
        } else if (hasData) {
            // For example, {"code":1,"msg":"x","data":{"cid":"c"}} gives onErrorData(1, "x", "c",
            // "") because reg_ip is missing.
            onErrorData(errorCode, errorMessage, str(data.getAsJsonObject(), "cid"), str(data.getAsJsonObject(), "reg_ip"));
        } else {
            onError(errorCode, errorMessage);
        }
    }
}
