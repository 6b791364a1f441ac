package app.backvideo;

/**
 * The pause hook every list screen calls from onPause.
 */
public class AdManager {

    /**
     * Called from onPause of the list screens. Their banners are paused and destroyed by the
     * screens themselves, so nothing is held here to pause.
     */
    public static void pauseAds() {
    }
}
