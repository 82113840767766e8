/*
 * Callback run once a scanned login code has been accepted by the server.
 */
package com.eltator.gamesdk.zxing;

/**
 * 扫码登录成功的回调。
 */
public interface IQRScanLoginSuccessListener {
    void onQRLoginSuccess();
}
