// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not the real SDK): only the
// members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
