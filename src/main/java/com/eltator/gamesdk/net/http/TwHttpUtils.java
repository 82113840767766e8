/*
 * Sends form POSTs to the SDK server and hands the replies back on the main thread. A caller takes
 * a fresh Builder from one of the post methods, adds parameters and calls execute. execute layers
 * the Builder's parameters over getCommonParams, optionally adds a sign, URL-encodes the set and
 * runs the request on a shared daemon pool. The status, body text and error then reach
 * BaseCallback.deliver through a main-looper Handler, together with the final address and body.
 * The only shared state is the singleton and the thread pool.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 协议：每个请求都是表单 POST（application/x-www-form-urlencoded，UTF-8），带上 getCommonParams() 的公共参数；
 * 老接口（post()/postBASE_URL()/postDATAS_URL()）用 do 参数指名，v2 接口（postV2()）用地址最后一段指名。
 * 设了系统属性 eltator.server 时，任何地址的 scheme://主机 都换成它。setEncrypt(true) 只是多加一个
 * sign = MD5(按键排序的 k=v&k=v)。应答都是同一个 JSON 外壳：
 *   {"errorCode":0,"errorMessage":"...","requestId":"...","sessionId":"...","data":{...}}
 * errorCode 0 = 成功。BaseCallback/Callback 的 bean 由整个应答解析；CallBackAdapter 的 bean 由 data 解析。
 * 网络在后台线程，回调在主线程。
 */
public class TwHttpUtils {
    /**
     * These are the keys of the JSON shell every reply uses. They are package-visible so the
     * callbacks can read the same names.
     */
    static final String CODE = "errorCode", MSG = "errorMessage", REQUEST_ID = "requestId", DATA = "data";
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();
    /**
     * The cached pool grows a thread per concurrent request and reuses idle ones. Its threads are
     * daemons, so pending requests never keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tw-http");
        t.setDaemon(true);
        return t;
    });

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    /** 公共参数：appid、渠道、设备号、SDK 版本、时间，已登录时带 sessionid */
    public Map<String, String> getCommonParams() {
        // A LinkedHashMap keeps the insertion order, which is also the order the fields take in
        // the encoded body.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("appid", TwBaseInfo.gAppId == null ? "" : String.valueOf(TwBaseInfo.gAppId));
        m.put("channel_id", TwBaseInfo.gChannelId == null ? "" : TwBaseInfo.gChannelId);
        m.put("uuid", Util.getDeviceParams(TwBaseInfo.gContext));
        m.put("sdk_version", String.valueOf(TwVersion.getVersionCode()));
        // time is in whole seconds. For example, 1700000000123 ms gives "1700000000".
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // sessionid is added only when a session object exists and it holds a non-null id, so
        // calls made before login go out without it.
        if (TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getSessionid() != null) {
            m.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
        }
        return m;
    }

    /** 老接口，地址由 url() 给，接口名由 addDo() 给 */
    public Builder post() {
        // The address starts as null, so url() has to be called before execute().
        return new Builder(null);
    }

    /** v2 接口，地址由 url() 给 */
    public Builder postV2() {
        return new Builder(null);
    }

    public Builder postBASE_URL() {
        return new Builder(BaseService.BASE_URL);
    }

    public Builder postDATAS_URL() {
        return new Builder(BaseService.DATAS_URL);
    }

    public static class Builder {
        private String url;
        private boolean encrypt;
        /**
         * Parameters keep the order they were added in. Adding a key again replaces its value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(String url) {
            this.url = url;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addDo(String name) {
            params.put("do", name);
            return this;
        }

        public Builder addParams(String key, String value) {
            // A null value becomes "", so encode never receives a null value from this method.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder build() {
            // build() has no effect. It only returns the same Builder so the fluent chain reads
            // the same for every request.
            return this;
        }

        public <T> void execute(final BaseCallback<T> callback) {
            // The common parameters go in first and the caller's parameters go in over them. A key
            // the caller sets, such as time or sessionid, therefore replaces the common value.
            Map<String, String> all = new LinkedHashMap<>(getInstance().getCommonParams());
            all.putAll(params);
            if (encrypt) {
                StringBuilder s = new StringBuilder();
                // The TreeMap orders keys by String natural order, and the values are joined raw,
                // not URL-encoded. For example, {time=9, appid=5, do=x} gives
                // "appid=5&do=x&time=9". The sign key is added only after hashing, so it never
                // covers itself.
                for (Map.Entry<String, String> e : new TreeMap<>(all).entrySet()) {
                    s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                all.put("sign", MD5.getMD5String(s.toString()));
            }
            // The target address and the body are fixed on the calling thread. Later changes to
            // the Builder do not affect a request that is already queued.
            final String target = BaseService.onServer(url);
            final String body = encode(all);
            POOL.execute(() -> {
                // status stays -1 when the connection fails before any response code is read. It
                // can also be 200 with text still null when reading the body throws.
                int status = -1;
                String text = null, error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    status = c.getResponseCode();
                    // Only status 200 has its body read. Any other status yields an error string
                    // and a null text.
                    if (status == 200) {
                        try (InputStream in = c.getInputStream()) {
                            ByteArrayOutputStream bo = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            // read returns -1 at end of stream, which ends the loop. A read of 0
                            // bytes would also end it.
                            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
                            text = bo.toString("UTF-8");
                        }
                    } else {
                        error = "网络错误：" + status;
                    }
                    c.disconnect();
                } catch (Exception e) {
                    error = "网络连接失败：" + e.getMessage();
                }
                final int st = status;
                final String t = text, err = error;
                // A new main-looper Handler is created per reply. The callback always runs on the
                // UI thread, on success and on failure alike.
                new Handler(Looper.getMainLooper()).post(() -> callback.deliver(st, t, err, target, body));
            });
        }

        /**
         * Joins URLEncoder-encoded key=value pairs with '&' in map order. For example, {a="x y"}
         * gives "a=x+y".
         */
        private static String encode(Map<String, String> m) {
            StringBuilder s = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : m.entrySet()) {
                    s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (Exception ignored) {
            }
            return s.toString();
        }
    }
}
