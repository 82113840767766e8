/*
 * Holds the fields shared by the newer replies. Subclasses add only their own data field.
 */
package com.eltator.gamesdk.net.model;

/**
 * 新接口的公共返回：错误码（0 为成功）、提示信息、会话 id 和请求 id。
 */
public class BaseDataV2 {
    /**
     * When the key is missing from the reply, this int stays 0, which reads as success.
     */
    private int errorCode;
    private String errorMessage;
    private String sessionId;
    private String requestId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRequestId() {
        return requestId;
    }
}
