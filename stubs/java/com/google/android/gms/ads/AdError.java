// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError (not the real SDK).
package com.google.android.gms.ads;

public class AdError {
    /**
     * The arguments are discarded, unlike the SDK's AdError, which keeps code, message and domain.
     */
    public AdError(int code, String message, String domain) {
    }
}
