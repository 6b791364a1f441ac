/*
 * Tests the start page against the local content server, which is started once for the class and
 * stopped afterwards. startWithGrid builds the page and waits for the ad container to fill. It
 * then flushes AsyncTask's serial executor and the main looper so both ad tasks have delivered,
 * and checks the container holds exactly one child. The first test builds the page twice, expects
 * one more install counted on the server, and checks the grid, rate and more buttons. The offline
 * test expects the dialog's retry button to close it and restart the page.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;

import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Checks the condition before each round and polls at most 200 times with 50 ms sleeps, about
     * 10 s. On timeout it returns quietly and leaves the caller's asserts to fail.
     */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Activity_StartPage startWithGrid() throws InterruptedException {
        Activity_StartPage page = Robolectric.buildActivity(Activity_StartPage.class).setup().get();
        RelativeLayout adView = page.findViewById(R.id.adView);
        waitUntil(() -> adView.getChildCount() > 0);
        // Both ad tasks run on the serial executor: once this runs, each has posted its result.
        CountDownLatch tasksDone = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        tasksDone.await();
        // The tasks' results go through the main looper, so it is drained before the child count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child after both tasks delivered shows they did not each add a view.
        assertEquals(1, adView.getChildCount());
        return page;
    }

    @Test
    public void installIsCountedOnceAndGridRateMoreOpenTheirPages() throws Exception {
        String pkg = "welbevex.anniversary.photovideomaker.videostatus";
        int installs = ContentServer.installCount(pkg);
        Activity_StartPage page = startWithGrid();
        // The second start must not report again: the count rises by one over both starts.
        startWithGrid();
        assertEquals(installs + 1, ContentServer.installCount(pkg));

        RecyclerView grid = page.findViewById(R.id.ad_recycle_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Child 1 is the second grid item, whose link is the store page of the placeholder "two"
        // package.
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=org.example.placeholder.two", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.f_rate_button).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.f_more_button).performClick();
        assertEquals(AdConstants.developerStoreUrl, shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTryAgainOpensThePageAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity_StartPage page = Robolectric.buildActivity(Activity_StartPage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_try_again).performClick();

        assertFalse(dialog.isShowing());
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_StartPage.class.getName(), again.getComponent().getClassName());
        // Flags are compared whole, so the restart intent must carry FLAG_ACTIVITY_CLEAR_TOP and
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
    }
}
