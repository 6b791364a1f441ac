// Stand-in for PRDownloader's com.downloader.PRDownloader (not the real library): entry point that
// builds download requests; see request.DownloadRequest for the download itself.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    /** Nothing to set up: this stand-in keeps no database of downloads. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
