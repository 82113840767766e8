/*
 * Shared plumbing for the v2 repositories. params builds an ordered parameter map, and builder
 * points a TwHttpUtils POST at the v2 base URL plus the interface name. post runs the request with
 * a BaseCallback that routes errorCode 0 to Ok. Every other result, including transport errors,
 * goes to Fail together with the callback's requestId.
 */
package com.eltator.gamesdk.data.source;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;

import java.util.LinkedHashMap;
import java.util.Map;

/** 仓库共用的 v2 请求：errorCode 为 0 时交给 ok，否则（含网络失败）onDataNotAvailable(码, 信息, requestId) */
public final class Remote {
    public interface Fail {
        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface Ok<T> {
        void on(T t);
    }

    /** kv：键、值交替；extra 可为 null */
    public static Map<String, String> params(Map<String, String> extra, String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Pairs are read two at a time, and an odd trailing key is dropped. For example,
        // ("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        // Added after the pairs, so a key in extra overrides the same key from kv.
        if (extra != null) m.putAll(extra);
        return m;
    }

    public static String url(String name) {
        return BaseService.V2_URL + name;
    }

    public static TwHttpUtils.Builder builder(String name, Map<String, String> params) {
        TwHttpUtils.Builder b = TwHttpUtils.getInstance().postV2().url(url(name));
        for (Map.Entry<String, String> e : params.entrySet()) b.addParams(e.getKey(), e.getValue());
        return b;
    }

    public static <T> void post(String name, Class<T> cls, final Ok<T> ok, final Fail fail, String... kv) {
        post(name, params(null, kv), cls, ok, fail);
    }

    public static <T> void post(String name, Map<String, String> params, Class<T> cls, final Ok<T> ok, final Fail fail) {
        builder(name, params).build().execute(new BaseCallback<T>(cls) {
            @Override
            protected void onError(int status, String error, String url, String params) {
                // Transport failures pass the HTTP status where a server error code would go.
                fail.onDataNotAvailable(status, error, requestId);
            }

            @Override
            protected void onNext(T t) {
                if (errorCode == 0) ok.on(t);
                else fail.onDataNotAvailable(errorCode, errorMessage, requestId);
            }
        });
    }
}
