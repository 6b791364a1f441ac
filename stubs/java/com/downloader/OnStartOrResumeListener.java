// Stand-in for PRDownloader's com.downloader.OnStartOrResumeListener (not the real library).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
