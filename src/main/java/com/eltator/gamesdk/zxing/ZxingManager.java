/*
 * A singleton that takes one picture through ScanCamera, decodes a QR code from it with ZXing and
 * sends the decoded text as the code parameter of a qr_login request. A failed decode or a request
 * error only shows a toast; on success a toast is shown and the listener stored by startScan is
 * called.
 */
package com.eltator.gamesdk.zxing;

import android.app.Activity;
import android.graphics.Bitmap;

import com.eltator.camera.ScanCamera;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码登录的入口（账号页的"扫一扫"，init数据scanSwitch为1时才显示）：用相机拍一张，解出二维码里的登录码，
 * 以当前登录的账号把这个码登录上（qr_login），成功后回调listener。
 */
public class ZxingManager {
    private static ZxingManager instance;
    /**
     * Replaced on each startScan, so only the latest caller is notified.
     */
    private IQRScanLoginSuccessListener mListener;

    public static synchronized ZxingManager getInstance() {
        if (instance == null) {
            instance = new ZxingManager();
        }
        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        mListener = listener;
        final Activity activity = TwConnectSDK.getInstance().getActivity();
        // Decoding runs on the calling thread before any request is built; a null picture or no
        // readable QR code ends here with a toast.
        String code = decode(ScanCamera.takePicture());
        if (code == null) {
            ToastUtils.toastShow(activity, "未识别到二维码");
            return;
        }
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("qr_login")
                .addParams("code", code)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(activity, "扫码登录失败：" + msg);
                    }

                    @Override
                    protected void onNext(BaseData t) {
                        ToastUtils.toastShow(activity, "扫码登录成功");
                        mListener.onQRLoginSuccess();
                    }
                });
    }

    /** 图里的二维码文字，没有二维码时为null */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        // Pixels are copied row by row with a stride equal to the width, the packed ARGB layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns luminance into black and white for the reader; not-found,
            // checksum and format errors all extend ReaderException and give null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
