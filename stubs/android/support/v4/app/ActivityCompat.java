// Stand-in for the support library's ActivityCompat (served only as an AAR): the two static calls the SDK makes,
// handed on to the platform's own Activity methods.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
