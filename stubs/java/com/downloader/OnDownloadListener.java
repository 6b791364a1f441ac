// Stand-in for PRDownloader's com.downloader.OnDownloadListener (not the real library).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
