// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.LoadRequest (not the real library).
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

/**
 * Unlike SimpleCropView's LoadRequest, this one has no initial frame or thumbnail options.
 */
public class LoadRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    public LoadRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(LoadCallback callback) {
        cropImageView.loadAsync(sourceUri, callback);
    }
}
