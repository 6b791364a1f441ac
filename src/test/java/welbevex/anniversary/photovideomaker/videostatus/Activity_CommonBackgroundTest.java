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

import java.io.File;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_CommonBackgroundTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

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
        tabs.getChildAt(1).findViewById(R.id.txt_title).performClick();
        assertEquals(2, shown(grid));

        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.llMain).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("url_bg", result.getStringExtra("select_background"));
        File picked = new File(result.getStringExtra("url_background"));
        assertTrue(picked.getName().equals("Sky.jpg") || picked.getName().equals("Leaf.jpg"));
        assertTrue(picked.length() > 0);
    }
}
