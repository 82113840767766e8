// Stand-in for the phone's camera (a device that isn't here), as the scan login looks through it: see the class comment.
package com.eltator.camera;

import android.graphics.Bitmap;

/**
 * A plain stand-in of the camera: it "sees" the picture put in front of it with show() (by a test, or whoever drives the
 * program), and takePicture() returns that picture, or null while it sees nothing.
 */
public final class ScanCamera {
    private static Bitmap picture;

    public static void show(Bitmap seen) {
        picture = seen;
    }

    public static Bitmap takePicture() {
        return picture;
    }
}
