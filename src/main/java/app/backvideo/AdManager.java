package app.backvideo;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequestBuilder;

/**
 * Static hooks of the list screens: starts file downloads (PRDownloader) and the pause hook every
 * list screen calls from onPause.
 */
public class AdManager {

    /**
     * A download of url into dirPath/fileName; build() gives the request, start(listener) runs it.
     */
    public static DownloadRequestBuilder createDownloadBuilder(String url, String dirPath, String fileName) {
        return PRDownloader.download(url, dirPath, fileName);
    }

    /**
     * Called from onPause of the list screens. Their banners are paused and destroyed by the
     * screens themselves, so nothing is held here to pause.
     */
    public static void pauseAds() {
    }
}
