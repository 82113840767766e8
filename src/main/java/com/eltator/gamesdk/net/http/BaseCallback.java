/*
 * Turns a raw HTTP outcome into callbacks. deliver() routes transport errors to onError, parses
 * the text as a JSON object, and records code, message and request id. It then calls handle(),
 * which subclasses override to pick their own path.
 */
package com.eltator.gamesdk.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 请求回调（主线程）。onNext 拿到整个应答解析出的 bean，errorCode 不为 0 时也一样；
 * 网络或解析失败走 onError(状态, 错误, 地址, 参数)。errorCode、errorMessage、requestId 取自应答外壳。
 */
public abstract class BaseCallback<T> {
    protected final Class<T> clazz;
    protected int errorCode;
    protected String errorMessage = "";
    protected String requestId = "";

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onError(int status, String error, String url, String params);

    protected abstract void onNext(T t);

    /** 由 TwHttpUtils 在主线程调用 */
    void deliver(int status, String text, String error, String url, String params) {
        if (error != null) {
            onError(status, error, url, params);
            return;
        }
        JsonObject root;
        try {
            // Non-JSON text, or JSON that is not an object, ends in onError with a parse-error
            // message.
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            onError(status, "数据解析错误", url, params);
            return;
        }
        // A reply without the code key gets −1.
        errorCode = root.has(TwHttpUtils.CODE) ? root.get(TwHttpUtils.CODE).getAsInt() : -1;
        errorMessage = str(root, TwHttpUtils.MSG);
        requestId = str(root, TwHttpUtils.REQUEST_ID);
        handle(root, url, params);
    }

    void handle(JsonObject root, String url, String params) {
        // Parses the whole root, envelope included, into the bean.
        onNext(parse(root));
    }

    T parse(JsonElement e) {
        return new Gson().fromJson(e, clazz);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null both become "".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
