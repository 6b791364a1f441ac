/*
 * Covers the splash screen's timed hand-off. Nothing starts before 5 s of main-looper time. Just
 * after that, the start page opens and the splash finishes. The second test reads the private
 * interstitialAd field by reflection and shows the ad once itself with the callback taken off, so
 * the splash hears nothing from that show. It then puts the callback back. The splash's own later
 * show fails, and the start page must still open on time.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_SplashPageTest {
    @Test
    public void afterFiveSecondsAndTheInterstitialOpensTheStartPage() {
        Activity_SplashPage splash = Robolectric.buildActivity(Activity_SplashPage.class).setup().get();
        // 4900 ms is just under the 5 s mark and the later 200 ms crosses it, so together the two
        // checks pin the hand-off between 4.9 and 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_StartPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheStartPage() throws Exception {
        Activity_SplashPage splash = Robolectric.buildActivity(Activity_SplashPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is drained first, and the field is then expected to hold an ad; if it were
        // null, the calls below would throw.
        Field field = Activity_SplashPage.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(splash);
        // Shown once already, so the splash's own show fails.
        FullScreenContentCallback callback = ad.getFullScreenContentCallback();
        // With the callback removed, this show sends no events to the splash, so only the splash's
        // own failed show can drive the hand-off.
        ad.setFullScreenContentCallback(null);
        ad.show(splash);
        shadowOf(Looper.getMainLooper()).idle();
        ad.setFullScreenContentCallback(callback);

        // 5100 ms of looper time passes the 5 s mark even if the delay was counted from setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_StartPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
