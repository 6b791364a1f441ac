// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropRequest (not the real library).
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    public CropRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback callback) {
        cropImageView.cropAsync(callback);
    }
}
