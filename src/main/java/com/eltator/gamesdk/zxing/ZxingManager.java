package com.eltator.gamesdk.zxing;

/**
 * 扫码登录的入口（账号页的"扫一扫"，init数据scanSwitch为1时才显示）：扫到登录码并确认后回调listener。
 * 扫码页和扫码登录请求还没有写，startScan目前只记下回调。
 */
public class ZxingManager {
    private static ZxingManager instance;
    private IQRScanLoginSuccessListener mListener;

    public static synchronized ZxingManager getInstance() {
        if (instance == null) {
            instance = new ZxingManager();
        }
        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        mListener = listener;
    }
}
