/*
 * Builds its view tree in code instead of from a layout: a vertical column of three TextViews that
 * is the view's only child. setStyles changes nothing but the background, and setNativeAd copies
 * the ad's three texts into the column, so the two calls may come in either order.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native-ad template: shows the ad's headline, body and call-to-action texts on the style's
 * background.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;
    private final TextView bodyView;
    private final TextView callToActionView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        bodyView = new TextView(context);
        callToActionView = new TextView(context);
        column.addView(headlineView);
        column.addView(bodyView);
        column.addView(callToActionView);
        addView(column);
    }

    public void setStyles(TextStyle styles) {
        // A style without a background leaves the current one in place.
        if (styles.getBackground() != null) {
            setBackground(styles.getBackground());
        }
    }

    /**
     * Each text the ad lacks is set as null, which leaves that TextView empty.
     */
    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
    }
}
