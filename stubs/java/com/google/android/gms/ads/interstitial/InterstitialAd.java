// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd (not the
// real SDK): loading and showing are FullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Context and request are ignored, and no ad is fetched.
        answerLoad(adUnitId, new InterstitialAd(), loadCallback);
    }
}
