/*
 * Checks the rating prompt's three answers. Remind-later closes the dialog and lets the next init
 * show a new one. No-thanks and rate both stop further prompts, and rate also opens the app's
 * store listing. Whether an init showed a dialog is judged by whether the latest dialog changed,
 * because an init that shows nothing leaves the old dialog as the latest.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    @Test
    public void laterAsksAgainNoThanksStopsAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRater.init(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        // Remind-later only dismisses the dialog; it does not stop later prompts.
        first.findViewById(R.id.dial_remind).performClick();
        assertFalse(first.isShowing());

        AppRater.init(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.dial_nothanks).performClick();

        AppRater.init(activity);
        // The same dialog as before means this init created none.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStoreListingAndStopsAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRater.init(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dial_rate).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent names this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Rating also dismisses the prompt.
        assertFalse(dialog.isShowing());
        AppRater.init(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
