/*
 * VideoStatusFragment, the second page of Activity_TabShare, lists the video files found in the
 * AppUtils "Videos" directory in a grid. Clicking a grid item starts Activity_Share_VideoStatus
 * with the file's absolute path in EXTRA_TEXT. The test creates an empty mp4, registers a duration
 * for it, and switches the pager to that page. It then polls until the fragment's grid has an
 * adapter.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.backvideo.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusFragmentTest {
    @Test
    public void statusTabListsRenderedVideosAndOpensShare() throws Exception {
        // The creator writes to the "Videos" folder; My creations' second tab reads it.
        File video = new File(AppUtils.getDirectoryPath("Videos"), "15-12-2026-203000.mp4");
        video.createNewFile();
        // The shadow MediaMetadataRetriever has no real decoder. This registers the 24000 ms
        // duration it will report for this file's URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "24000");
        Activity_TabShare tabs = Robolectric.buildActivity(Activity_TabShare.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.wallet_viewpager)).setCurrentItem(1);
        GridView grid = null;
        // This allows up to 50 rounds, about one second. Each round sleeps so that work on other
        // threads can post its result, idles so those posts run, and then looks the grid up again
        // among the current fragments.
        for (int i = 0; i < 50 && (grid == null || grid.getAdapter() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
                if (page instanceof VideoStatusFragment) {
                    grid = page.getView().findViewById(R.id.gv_my_video);
                }
            }
        }
        assertEquals(1, grid.getAdapter().getCount());

        // Clicking position 0 with id 0 selects the only listed file.
        grid.performItemClick(grid, 0, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Activity_Share_VideoStatus.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra(Intent.EXTRA_TEXT));
    }
}
