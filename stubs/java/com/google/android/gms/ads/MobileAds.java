// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (not the real SDK): only the
// members this app calls. Nothing is fetched; loads elsewhere answer with placeholder ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, while the SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }
}
