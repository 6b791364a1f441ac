package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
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
    public void withNothingCachedFetchesTheGrid() throws Exception {
        Activity_StartPage.AdInfo.setCachedAds(new ArrayList<Activity_StartPage.AdInfo>());
        // The fetch is held back until the screen has been laid out once, as on a device.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
        ShadowPausedAsyncTask.reset();
        for (Runnable task : held) {
            task.run();
        }
        Activity_StartPageTest.waitUntil(() -> grid.getChildCount() > 0);

        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void yesClosesTheStartPageToo() {
        Activity_StartPage page = Robolectric.buildActivity(Activity_StartPage.class).setup().get();
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exit.isFinishing());
        assertTrue(page.isFinishing());
    }
}
