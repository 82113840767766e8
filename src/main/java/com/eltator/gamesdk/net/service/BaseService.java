/*
 * Builds every server URL from one host string. The static constants are computed once when the
 * class loads, so setting the server system property afterwards changes only the results of host()
 * and onServer(), not the constants.
 */
package com.eltator.gamesdk.net.service;

/**
 * 服务器地址。主机取系统属性 eltator.server（例如本机的服务端替身 http://127.0.0.1:8765），类加载时取一次；
 * 未设置时用默认主机；所有地址都由主机拼出。
 */
public class BaseService {
    public static final String DEFAULT_HOST = "https://api.gamesdk.example";

    public static String host() {
        String h = System.getProperty("eltator.server");
        return h == null || h.isEmpty() ? DEFAULT_HOST : h;
    }

    /** 设了 eltator.server 时，地址的 scheme://主机 换成它（代码自己写死主机的地址用） */
    public static String onServer(String url) {
        String server = System.getProperty("eltator.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    /** 老接口（带 do 参数） */
    public static final String BASE_URL = host() + "/api.php";
    /** 数据接口（公告已读等，带 do 参数） */
    public static final String DATAS_URL = host() + "/datas.php";
    /** v2 接口前缀，后接接口名 */
    public static final String V2_URL = host() + "/v2022/";
    /** 初始化前（协议、权限）与初始化 */
    public static final String INIT_BEFORE_URL = V2_URL + "init_before";
    public static final String INIT_URL = V2_URL + "init";
    /** 日志上报 */
    public static final String REPORT_URL = V2_URL + "report";
    /** 用户协议页 */
    public static final String XIEYIHTML = host() + "/xieyi.html";
}
