// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.CropCallback (not the real library).
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
