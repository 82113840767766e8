/*
 * Narrows BaseCallback to two hooks: handle branches on the inherited errorCode, and the
 * four-argument failure hook drops the url and params and forwards to the abstract two-argument
 * onError.
 */
package com.eltator.gamesdk.net.http;

import com.google.gson.JsonObject;

/** errorCode 为 0 时 onNext(整个应答的 bean)，否则及网络失败时 onError(码, 信息) */
public abstract class Callback<T> extends BaseCallback<T> {
    public Callback(Class<T> clazz) {
        super(clazz);
    }

    protected abstract void onError(int code, String reason);

    @Override
    protected void onError(int status, String error, String url, String params) {
        onError(status, error);
    }

    @Override
    void handle(JsonObject root, String url, String params) {
        // errorCode and errorMessage are inherited state and are read here, not from root. Any
        // nonzero code, including a negative one, takes the error branch.
        if (errorCode == 0) {
            onNext(parse(root));
        } else {
            onError(errorCode, errorMessage);
        }
    }
}
