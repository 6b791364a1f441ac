/*
 * Checks that the application's app-open ad, loaded once the main page starts, is shown when the
 * app comes back to the foreground and is then replaced by a fresh load. The manager and its ad
 * are read from private fields by reflection, so renaming appOpenManager or appOpenAd breaks this
 * test.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void theApplicationsAdShowsWhenTheAppComesBackToTheForeground() {
        // A device creates lifecycle-process's initializer at process start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity_MainPage> main = Robolectric.buildActivity(Activity_MainPage.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenManager manager = ReflectionHelpers.getField(USP_Application.getInstance(), "appOpenManager");
        AppOpenAd loaded = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull(loaded);

        main.pause().stop();
        // ProcessLifecycleOwner reports the move to the background only after a short delay, so
        // the looper runs for a second before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No callback yet means the ad was not shown while the app was in the background.
        assertNull(loaded.getFullScreenContentCallback());
        main.restart().start().resume();
        // A callback set on return to the foreground is taken as the sign that the ad was shown.
        assertNotNull(loaded.getFullScreenContentCallback());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the field holds a newly loaded ad, not the one just shown.
        assertNotSame(loaded, ReflectionHelpers.getField(manager, "appOpenAd"));
    }
}
