// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (not the real SDK): the
// callbacks a banner or AdLoader reports through.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
