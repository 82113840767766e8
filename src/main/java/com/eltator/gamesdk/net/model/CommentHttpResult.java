/*
 * Holds the session id that the older verification-code endpoint returns. The caller must send it
 * back when submitting the code.
 */
package com.eltator.gamesdk.net.model;

/**
 * 旧接口发送验证码的返回：校验验证码时要带回的会话 id。
 */
public class CommentHttpResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
