// Stand-in for Google Mobile Ads' com.google.android.gms.ads.BaseAdView (not the real SDK): a banner
// that, once loaded, shows a plain grey box with the word "Ad" at its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Shows a placeholder view on the main looper, unless the ad unit ID is empty. */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // Unlike the SDK, which fetches a banner over the network, this stub only swaps in a grey
        // placeholder box after the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adUnitId.isEmpty()) {
                    return;
                }
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.DKGRAY);
                label.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(label, new LayoutParams(adSize.getWidthInPixels(getContext()),
                        adSize.getHeightInPixels(getContext()), Gravity.CENTER));
            }
        });
    }

    /** No refresh timer in this stand-in, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
