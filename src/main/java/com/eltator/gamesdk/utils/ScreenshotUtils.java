/*
 * Draws the current activity's decor view into a bitmap and inserts it as a PNG into the shared
 * image collection through MediaStore, then shows a toast on success. Any exception along the way
 * is logged and reported as false.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

public class ScreenshotUtils {
    /**
     * 把当前界面截图存入相册（Pictures/eltator），成功后提示并返回true。
     */
    public static boolean copytocustompicturelib(Activity activity) {
        try {
            View decor = activity.getWindow().getDecorView();
            // A view that has not been laid out yet has zero size, and createBitmap rejects zero
            // dimensions, so nothing is saved.
            if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
                return false;
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the decor view onto a canvas backed by the bitmap copies what the window
            // currently renders.
            decor.draw(new Canvas(bitmap));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "eltator_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/eltator");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // The stream is closed by try-with-resources after compressing; quality 100 is ignored
            // for PNG, which is lossless.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            com.eltator.gamesdk.statistics.util.ToastUtils.toastShow(activity, "账号信息已截图保存到相册");
            return true;
        } catch (Exception e) {
            LogUtil.e("截图保存失败 -> " + e);
        }
        return false;
    }
}
