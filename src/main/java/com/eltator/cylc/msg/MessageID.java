/*
 * Message names shared by the game script and native code. Each Req name is registered as a native
 * handler, each Res name is sent back to the script, and the other names are only logged when they
 * arrive.
 */
package com.eltator.cylc.msg;

public class MessageID {
    public static final String sendToNative = "sendToNative";//发送给native
    public static final String onState = "@onState";//发送给native
    public static final String onError = "@onError";//发送给native
    public static final String onJSError = "@onJSError";//发送给native
    public static final String ReqGetVersion = "ReqGetVersion";

    /**
     * Handled as an SDK logout in MessageManager.
     */
    public static final String Req_deleteAccount = "Req_deleteAccount";//删除账号
    public static final String ResLoginOut = "ResLoginOut";
    public static final String ResLogin = "ResLogin";

    public static final String ReqLogin = "ReqLogin";
    public static final String Req_OpenUrl = "Req_OpenUrl";
    public static final String Req_apiPay = "Req_apiPay";
    public static final String Req_dataReport = "Req_dataReport";
    public static final String ReqSafeArea = "ReqSafeArea";
    public static final String ResSafeArea = "ResSafeArea";
    public static final String ResVersionFinish = "ResVersionFinish";
}
