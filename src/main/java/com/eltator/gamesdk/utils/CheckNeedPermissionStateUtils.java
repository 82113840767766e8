/*
 * Returns true only below Android 10 when write storage is not yet granted; a true result means
 * storage should be requested before saving an image.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class CheckNeedPermissionStateUtils {
    /**
     * 保存图片到相册是否还需要存储权限：Android 10起写自己的图片不需要，之前的版本看是否已授予。
     */
    public static boolean checkNeedStoragePermissionState(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
