// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropRequest (not the real library).
package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Unlike SimpleCropView's CropRequest, this one has no output size or compression options.
 */
public class CropRequest {
    private final CropImageView cropImageView;

    public CropRequest(CropImageView cropImageView) {
        this.cropImageView = cropImageView;
    }

    public void execute(CropCallback callback) {
        cropImageView.cropAsync(callback);
    }
}
