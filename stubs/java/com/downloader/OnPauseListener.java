// Stand-in for PRDownloader's com.downloader.OnPauseListener (not the real library).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
