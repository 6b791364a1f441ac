// Stand-in for PRDownloader's com.downloader.OnProgressListener (not the real library).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
