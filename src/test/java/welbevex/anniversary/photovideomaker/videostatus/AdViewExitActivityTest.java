/*
 * Checks the exit screen against a local content server that is started once before all tests and
 * stopped after them, so both tests share it. With an empty ad cache, the screen must fetch a
 * six-item grid whose items open store pages. Its rate button must open the listing, its no button
 * must close only itself, and its yes button must also close the start page.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdViewExitActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void withNothingCachedFetchesTheGridATapOpensTheStore() throws Exception {
        // An empty cache is the case under test: the grid has to come from the fetch, not from
        // stored entries.
        Activity_StartPage.AdInfo.setCachedAds(new ArrayList<Activity_StartPage.AdInfo>());
        // The fetch is held back until the screen has been laid out once, as on a device.
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted while this override is in place is queued in held instead of
        // running, so nothing is fetched during setup.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
        // The executor is reset before the queued tasks run, so any task they submit goes to the
        // normal executor and is not added to held while held is being iterated.
        ShadowPausedAsyncTask.reset();
        for (Runnable task : held) {
            task.run();
        }
        // Waits for the real fetch from the server; the grid has children only once its adapter
        // has data and has been laid out.
        Activity_StartPageTest.waitUntil(() -> grid.getChildCount() > 0);

        assertEquals(6, grid.getAdapter().getItemCount());
        // Child 4 is the fifth item, so its store link ends in five.
        grid.getChildAt(4).performClick();
        assertEquals("market://details?id=org.example.placeholder.five", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void noStaysRateOpensTheListingYesClosesTheStartPageToo() {
        Activity_StartPage page = Robolectric.buildActivity(Activity_StartPage.class).setup().get();
        // The start page is built first and left alive, so the test can see whether this screen's
        // yes button finishes it.
        AdViewExitActivity stay = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        stay.findViewById(R.id.btnrate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + page.getPackageName(),
                shadowOf(stay).getNextStartedActivity().getDataString());
        stay.findViewById(R.id.btnno).performClick();
        // Idling runs the posted finish before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stay.isFinishing());
        assertFalse(page.isFinishing());

        // A fresh exit screen is needed because the first one is already finishing.
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exit.isFinishing());
        assertTrue(page.isFinishing());
    }
}
