// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (not the real SDK): the banner
// view; all its work is in BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
