/*
 * Drives BackVideoAdapter inside a real RecyclerView laid out by Robolectric, with images served
 * by the local ContentServer. A tap on a row starts a download of the item's full image into
 * temp_background and sets the adapter's isDownloading flag. The click listener gets the row's
 * position only after the file is written. The wait loops let real time pass and also run what was
 * posted to the main looper, because the result arrives only through both. The second test checks
 * that a failed download restores its row, and that a finished one reports the position it was
 * started for even after its holder is rebound.
 */
package app.backvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import contentserver.ContentServer;
import welbevex.anniversary.photovideomaker.videostatus.R;

@RunWith(RobolectricTestRunner.class)
public class BackVideoAdapterTest {

    @Test
    public void tapDownloadsTheImageThenReportsTheClick() throws Exception {
        String server = ContentServer.start();
        File target = new File(AppUtils.getDirectoryPath("temp_background"), "Pink.jpg");
        // Deleting the file first makes the length check below prove that this tap wrote it, since
        // a file left by an earlier run would pass it anyway.
        target.delete();
        CardItem item = new CardItem();
        item.setTitle("Pink");
        item.setThumbUrl(server + "/background/pink.png");
        item.setFullUrl(server + "/background/pink.png");
        ArrayList<CardItem> items = new ArrayList<>();
        items.add(item);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the reported position; -1 means the listener has not fired, and the wait loop
        // below relies on that.
        final int[] clicked = {-1};
        BackVideoAdapter adapter = new BackVideoAdapter(activity, items, new BackVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand is what creates the first row's views, so findViewById
        // can reach them.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0).findViewById(R.id.llMain);
        // Before any tap the row shows its download overlay, because the image is not on disk yet.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rlDownload).getVisibility());

        row.performClick();
        // The second tap arrives while the first download is still running, so the adapter shows a
        // wait toast instead of starting another download.
        row.performClick();
        assertEquals("Please wait until download is complete.", ShadowToast.getTextOfLatestToast());
        // Up to 200 rounds of 50 ms, about 10 s, each running queued main-thread work, until the
        // listener reports a position.
        for (int i = 0; i < 200 && clicked[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, clicked[0]);
        assertTrue(target.length() > 0);
        // After success the overlay is hidden and isDownloading is cleared, so later taps are
        // taken again.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rlDownload).getVisibility());
        assertTrue(!adapter.isDownloading);
    }

    @Test
    public void failedDownloadFreesTheRowAndACompletedOneReportsItsOwnItemAfterScrolling() throws Exception {
        String server = ContentServer.start();
        ArrayList<CardItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each row's file is its title plus .jpg, as in the first test, deleted first so that
            // every row starts undownloaded.
            new File(AppUtils.getDirectoryPath("temp_background"), "Row" + i + ".jpg").delete();
            CardItem item = new CardItem();
            item.setTitle("Row" + i);
            item.setThumbUrl(server + "/background/pink.png");
            // Only row 0 points at a path the server does not have, so only its download fails.
            item.setFullUrl(server + (i == 0 ? "/background/missing.png" : "/background/pink.png"));
            items.add(item);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {-1};
        final BackVideoAdapter adapter = new BackVideoAdapter(activity, items, (view, position) -> clicked[0] = position);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A 200-pixel-high list shows only the first few rows, which is what lets scrolling
        // recycle row 1's holder for another item.
        list.measure(480, 200);
        list.layout(0, 0, 480, 200);

        // Row 0's download fails: the row shows its download button again and taps are taken.
        View row0 = list.getChildAt(0);
        row0.findViewById(R.id.llMain).performClick();
        // The loop waits for isDownloading to clear, which is how the end of the failed download
        // shows.
        for (int i = 0; i < 100 && adapter.isDownloading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(!adapter.isDownloading);
        assertEquals(View.GONE, row0.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.imgDownload).getVisibility());

        // Row 1 is tapped, then scrolled away so that its holder shows another item when the download ends.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        holder.itemView.findViewById(R.id.llMain).performClick();
        // Scrolls in 100-pixel steps, up to 20, until the holder is bound again (a negative
        // position means it is unbound) to an item other than 1.
        for (int i = 0; i < 20 && (holder.getAdapterPosition() == 1 || holder.getAdapterPosition() < 0); i++) {
            list.scrollBy(0, 100);
        }
        int shows = holder.getAdapterPosition();
        assertTrue(shows > 1);
        for (int i = 0; i < 200 && clicked[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The listener gets 1, the item that was tapped, not the position the holder shows now.
        assertEquals(1, clicked[0]);
        // The holder still shows the item it was rebound to, and its overlay stays visible because
        // that item was never downloaded.
        assertEquals(shows, holder.getAdapterPosition());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rlDownload).getVisibility());
    }
}
