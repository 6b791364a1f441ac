/*
 * Stretches a bitmap to a given size through Bitmap.createScaledBitmap; the aspect ratio is not
 * kept.
 */
package welbevex.anniversary.photovideomaker.videostatus.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Scales the bitmap to exactly width x height, filtered.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
