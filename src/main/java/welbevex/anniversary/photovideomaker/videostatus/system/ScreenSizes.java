/*
 * Reports the screen width in pixels from the system display metrics, without needing a context.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

import android.content.res.Resources;

/**
 * Size of the device screen in pixels.
 */
public class ScreenSizes {

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
