/*
 * Checks the card list screen using helpers shared from Activity_ListPhotoFrameTest. It waits for
 * the first card category to list its one item, taps it, and expects a card bitmap in
 * AppBitmapStore and the card editor started. It also checks that a failing item request closes
 * the loading dialog.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static welbevex.anniversary.photovideomaker.videostatus.Activity_ListPhotoFrameTest.loadingEndsWhenItemsFail;
import static welbevex.anniversary.photovideomaker.videostatus.Activity_ListPhotoFrameTest.shown;
import static welbevex.anniversary.photovideomaker.videostatus.Activity_ListPhotoFrameTest.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_ListCardsTest {
    /**
     * The content server is started once for the whole class. The failure helper starts it again
     * when it finishes.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void listsCardsOfFirstCategoryAndOpensCardEditor() throws Exception {
        // Clearing the shared bitmap lets the wait below detect the one loaded by this tap.
        AppBitmapStore.cardBitmap = null;
        final Activity_ListCards activity = Robolectric.buildActivity(Activity_ListCards.class).setup().get();
        // Server cards: Love (hearts), Wishes, Birthday; only the first category shows.
        waitFor(() -> shown(activity) == 1);
        RecyclerView grid = activity.findViewById(R.id.rvVideoData);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        // The whole cell takes the tap, not an inner view.
        grid.getChildAt(0).performClick();
        // The bitmap arrives asynchronously, so it is polled for.
        waitFor(() -> AppBitmapStore.cardBitmap != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_EditCards.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cardsRequestErrorEndsTheLoading() throws Exception {
        // Uses a server that answers titles but returns HTTP 500 for item lists.
        loadingEndsWhenItemsFail(Activity_ListCards.class);
    }
}
