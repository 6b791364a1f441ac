/*
 * Exercises the background picker screen. A category strip filters a grid of server backgrounds,
 * and picking one writes an image file and returns its path. The first test runs against the
 * content server and checks the tab count, the filtering and the result extras. The second queues
 * the background tasks by hand so the server can be stopped between the titles request and the
 * backgrounds request, then feeds a locally backed item straight to the grid and checks that
 * picking it still writes a file.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.backvideo.AppUtils;
import app.backvideo.CardItem;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_CommonBackgroundTest {

    /**
     * Idles the main looper, then sleeps 50 ms, for at most 200 rounds, about ten seconds. The
     * final assertion fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns -1 while no adapter is set, which tells "not loaded yet" apart from a loaded but
     * empty list (0).
     */
    static int shown(RecyclerView grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    @Test
    public void listsFirstCategoryFiltersAndReturnsThePickedImageFile() throws Exception {
        ContentServer.start();
        final Activity_CommonBackground activity = Robolectric.buildActivity(Activity_CommonBackground.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.rvVideoData);
        // Server backgrounds: Colour (Pink), Nature (Sky, Leaf).
        waitFor(() -> shown(grid) == 1);
        ViewGroup tabs = activity.findViewById(R.id.lin_background);
        assertEquals(2, tabs.getChildCount());
        // Tapping the second tab, Nature, refilters the grid to its two items at once, with no
        // further wait.
        tabs.getChildAt(1).findViewById(R.id.txt_title).performClick();
        assertEquals(2, shown(grid));

        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.llMain).performClick();
        // Finishing is awaited rather than asserted because the picked image is written before the
        // result is set.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("url_bg", result.getStringExtra("select_background"));
        File picked = new File(result.getStringExtra("url_background"));
        // The returned file is named after the item title plus ".jpg". Either Nature item may sit
        // at position 0.
        assertTrue(picked.getName().equals("Sky.jpg") || picked.getName().equals("Leaf.jpg"));
        assertTrue(picked.length() > 0);
    }

    @Test
    public void failedBackgroundRequestHidesTheProgressAndALocalImageIsWrittenWherePicked() throws Exception {
        // Background tasks wait here until run, so the server can stop between the titles and the backgrounds.
        final ArrayList<Runnable> tasks = new ArrayList<>();
        // Every task the activity submits lands in this list instead of running, so the test
        // decides when each request happens.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        String server = ContentServer.start();
        Activity_CommonBackground activity = Robolectric.buildActivity(Activity_CommonBackground.class).setup().get();
        // Runs the first queued task, the titles request. Its completion queues the backgrounds
        // request as the second task.
        tasks.remove(0).run();
        waitFor(() -> tasks.size() == 1);
        // The loading dialog is still up while the backgrounds request waits in the queue.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ContentServer.stop();
        // The property aims the activity at the just-stopped server, so the backgrounds task run
        // next fails.
        System.setProperty(ContentServer.PROPERTY, server);
        tasks.remove(0).run();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // An item with a local image is not downloaded by the grid; picking it still returns a written file.
        File picked = new File(AppUtils.getDirectoryPath("temp_background"), "Local.jpg");
        // Deleting first means the later length check proves the file was written by the pick, not
        // left from an earlier run.
        picked.delete();
        CardItem item = new CardItem();
        item.setTitle("Local");
        // The full URL is a file path on disk, the item kind that the explanatory comment says the
        // grid does not download.
        item.setFullUrl(new File("stubs/content-server/data/background/sky.png").getAbsolutePath());
        ArrayList<CardItem> items = new ArrayList<>();
        items.add(item);
        activity.showBackgrounds(items);
        final RecyclerView grid = activity.findViewById(R.id.rvVideoData);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.llMain).performClick();
        waitFor(activity::isFinishing);
        // The expected path is temp_background/ plus the title "Local" plus ".jpg", matching how
        // the first test's names derive from titles.
        assertEquals(picked.getPath(), shadowOf(activity).getResultIntent().getStringExtra("url_background"));
        assertTrue(picked.length() > 0);
    }
}
