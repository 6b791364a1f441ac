/*
 * Activity_Anniversary_VideoStatus loads a video catalogue from a URL and shows the Love category
 * in rvVideoData first. The category buttons filter the list, and clicking an item starts
 * Activity_Preview_VideoStatus with the item's title and video URL. A fetch that fails must still
 * dismiss the loading dialog. waitFor polls the main looper until a condition holds.
 */
package welbevex.anniversary.photovideomaker.videostatus.videofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import welbevex.anniversary.photovideomaker.videostatus.Activity_Preview_VideoStatus;
import welbevex.anniversary.photovideomaker.videostatus.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Anniversary_VideoStatusTest {

    /**
     * This allows up to 200 rounds of idle plus 50 ms, about ten seconds. It then asserts the
     * condition once more, so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * -1 tells "no adapter yet" apart from an adapter with no items.
     */
    static int shown(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsLoveFirstFiltersByCategoryAndOpensPreview() throws Exception {
        String server = ContentServer.start();
        Activity_Anniversary_VideoStatus activity = Robolectric.buildActivity(Activity_Anniversary_VideoStatus.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rvVideoData);
        // Server catalogue: Love x2, Birthday, Sad; the first list shows Love only.
        waitFor(() -> shown(list) == 2);

        // The Birthday filter keeps the single Birthday entry of the four.
        activity.findViewById(R.id.llBirthday).performClick();
        assertEquals(1, shown(list));

        // The RecyclerView is measured and laid out by hand so that its item views exist and item
        // 0 can be clicked.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Preview_VideoStatus.class.getName(), preview.getComponent().getClassName());
        assertEquals("Cake Day", preview.getStringExtra("urltitle"));
        // The video URL is the catalogue's path resolved against the server's base address.
        assertEquals(server + "/spectrum/status.mp4", preview.getStringExtra("webmUrl"));
    }

    @Test
    public void failedFetchHidesTheLoadingDialog() throws Exception {
        // Starting and then stopping the server yields an address that no longer answers. Pointing
        // the property at it makes the activity's fetch fail.
        String server = ContentServer.start();
        ContentServer.stop();
        System.setProperty(ContentServer.PROPERTY, server);
        Robolectric.buildActivity(Activity_Anniversary_VideoStatus.class).setup();
        // The latest dialog is the loading one. The test waits until it is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
