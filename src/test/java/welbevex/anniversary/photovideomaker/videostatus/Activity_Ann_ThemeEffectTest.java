/*
 * Exercises the theme picker screen under Robolectric against a local content server. The first
 * test waits for the themes request to fill the grid, taps the first cell, and checks that the
 * screen finishes with OK and one of the two server titles under "result". The second points the
 * app at an address where nothing listens, and checks that the loading dialog closes and a toast
 * reports the failure.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_Ann_ThemeEffectTest {
    @Test
    public void listsServerThemesAndReturnsTheTappedTitle() throws Exception {
        ContentServer.start();
        try {
            Activity_Ann_ThemeEffect activity = Robolectric.buildActivity(Activity_Ann_ThemeEffect.class).setup().get();
            RecyclerView grid = activity.findViewById(R.id.rvVideoData);
            // Polls up to 200 times at 50 ms, about ten seconds in all. Each round idles the main
            // looper so that a reply posted from the network thread gets applied. The loop stops
            // as soon as the adapter exists and has items.
            for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, grid.getAdapter().getItemCount());
            // An exact 480x800 measure and layout makes the RecyclerView create and bind view
            // holders. Without it, findViewHolderForAdapterPosition has nothing to return.
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String title = shadowOf(activity).getResultIntent().getStringExtra("result");
            // Either server title is accepted, so the test does not depend on the order in which
            // the server lists them.
            assertTrue(Arrays.asList("Hearts", "Stars").contains(title));
            assertTrue(activity.isFinishing());
        } finally {
            ContentServer.stop();
        }
    }

    @Test
    public void failedRequestClosesTheProgressAndSaysSo() throws Exception {
        // A server that is gone: the request's connection is refused.
        String base = ContentServer.start();
        // Starting and then stopping the server at once leaves an address with no listener. The
        // property then points the activity at it, so the themes request fails.
        ContentServer.stop();
        System.setProperty(ContentServer.PROPERTY, base);
        try {
            Robolectric.buildActivity(Activity_Ann_ThemeEffect.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Same polling budget as above, but it ends when the dialog captured just after setup
            // is no longer showing.
            for (int i = 0; i < 200 && loading.isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(loading.isShowing());
            assertEquals("Could not load the themes.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Clearing the property in finally keeps later tests from inheriting the dead address.
            System.clearProperty(ContentServer.PROPERTY);
        }
    }
}
