// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (not the
// real SDK): what an interstitial or app-open ad reports while it is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
