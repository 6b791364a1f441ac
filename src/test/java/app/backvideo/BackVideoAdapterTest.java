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
        target.delete();
        CardItem item = new CardItem();
        item.setTitle("Pink");
        item.setThumbUrl(server + "/background/pink.png");
        item.setFullUrl(server + "/background/pink.png");
        ArrayList<CardItem> items = new ArrayList<>();
        items.add(item);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0).findViewById(R.id.llMain);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rlDownload).getVisibility());

        row.performClick();
        row.performClick();
        assertEquals("Please wait until download is complete.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 200 && clicked[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, clicked[0]);
        assertTrue(target.length() > 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rlDownload).getVisibility());
        assertTrue(!adapter.isDownloading);
    }
}
