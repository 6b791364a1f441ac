/*
 * Passes bitmaps and flags between screens through static fields. Values stay until a screen
 * overwrites them, because nothing here clears them. The two helpers map display rotation
 * constants to degrees and close a stream without throwing.
 */
package welbevex.anniversary.photovideomaker.videostatus.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Surface;

import java.io.Closeable;
import java.io.IOException;

/**
 * Bitmaps handed from one screen to the next, too large for an Intent.
 */
public class AppBitmapStore {
    /** Frame picked in the photo-frame list. */
    public static Bitmap frameBitmap;
    /** Card picked in the card list. */
    public static Bitmap cardBitmap;
    /** Square crop for the single-photo video. */
    public static Bitmap singleImageBitmap;
    /** Crop for the background eraser, then the eraser's result. */
    public static Bitmap resultBitmap;
    public static int scaledHeight;
    public static boolean useCrop;
    public static boolean fromEditor;

    /**
     * Rotation of the screen in degrees: 0, 90, 180 or 270.
     */
    public static int getOrientationInDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A null stream is ignored and an IOException is only logged; other exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
