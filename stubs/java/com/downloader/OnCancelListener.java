// Stand-in for PRDownloader's com.downloader.OnCancelListener (not the real library).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
