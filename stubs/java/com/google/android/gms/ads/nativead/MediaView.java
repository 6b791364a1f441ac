// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.MediaView (not the real SDK):
// an empty frame, as the placeholder ads carry no media.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
