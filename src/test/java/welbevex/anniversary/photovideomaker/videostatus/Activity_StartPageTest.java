package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_StartPageTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstRunCountsTheInstallShowsHouseAdsAndStartOpensTheMenu() throws Exception {
        String pkg = "welbevex.anniversary.photovideomaker.videostatus";
        int installs = ContentServer.installCount(pkg);
        Activity_StartPage page = Robolectric.buildActivity(Activity_StartPage.class).setup().get();
        RelativeLayout adView = page.findViewById(R.id.adView);
        waitUntil(() -> adView.getChildCount() > 0 && Activity_StartPage.AdInfo.getCachedAds().size() > 0);

        RecyclerView grid = page.findViewById(R.id.ad_recycle_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
        assertEquals(installs + 1, ContentServer.installCount(pkg));

        page.findViewById(R.id.f_start_button).performClick();
        assertEquals(Activity_MainPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.onBackPressed();
        assertEquals(AdViewExitActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
