/*
 * Tests the saved-work screen, a pager of four tabs. The first test places one video in my_video
 * with a 5000 ms duration stub and one PNG in the frames folder. It waits for the video grid's
 * adapter to appear, because the listing arrives later. It then moves to tab 2, finds the frame
 * fragment's grid, and checks that a tap opens the frame share screen with the file name and type.
 * The other tests check that select_tab picks the starting page and that tearing the screen down
 * before its loaders finish does not crash.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.backvideo.AppUtils;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class Activity_TabShareTest {
    @Test
    public void tabsListSavedVideosFramesAndCards() throws Exception {
        File video = new File(AppUtils.getDirectoryPath("my_video"), "video_1.mp4");
        video.createNewFile();
        // The metadata is keyed by the file's URI data source, so the screen gets 5000 ms as this
        // video's duration when it reads it through MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(
                org.robolectric.RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        new File(StorageUtil.getFramesDirectory()).mkdirs();
        File frame = new File(StorageUtil.getFramesDirectory(), "frame_1.png");
        frame.createNewFile();

        // External storage is reported mounted before the activity is built, so the state already
        // holds when the screen first lists files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_TabShare tabs = Robolectric.buildActivity(Activity_TabShare.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.wallet_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Polls at most 50 times with 20 ms sleeps, about 1 s, until the video grid has an
        // adapter.
        for (int i = 0; i < 50 && ((GridView) tabs.findViewById(R.id.gv_my_video)).getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GridView videos = tabs.findViewById(R.id.gv_my_video);
        assertEquals(1, videos.getAdapter().getCount());

        // Index 2 is the third tab; draining the looper lets the pager create and attach that
        // fragment before the fragment list is searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView frames = null;
        // The fragment is found by type and its gridView field read directly; frames stays null if
        // no such fragment is attached, and the next assert then throws.
        for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
            if (page instanceof FrameCreationFragment) {
                frames = ((FrameCreationFragment) page).gridView;
            }
        }
        assertEquals(1, frames.getAdapter().getCount());
        // Position 0 with id 0 is the only file in the frames folder.
        frames.performItemClick(frames, 0, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Activity_Share_Frame.class.getName(), open.getComponent().getClassName());
        assertEquals("frame_1.png", open.getStringExtra("name"));
        assertEquals("Anniversary_Frame", open.getStringExtra("type_frame"));
    }

    @Test
    public void opensOnTheTabTheCallerAsksFor() {
        Intent open = new Intent().putExtra("select_tab", 2);
        Activity_TabShare tabs = Robolectric.buildActivity(Activity_TabShare.class, open).setup().get();
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.wallet_viewpager)).getCurrentItem());
    }

    @Test
    public void leavingBeforeTheVideosAreReadDoesNotCrash() throws Exception {
        ActivityController<Activity_TabShare> controller = Robolectric.buildActivity(Activity_TabShare.class);
        // Holding the main queue's lock keeps the loaders' "done" messages out until the screen is gone.
        synchronized (Looper.getMainLooper().getQueue()) {
            // The whole lifecycle, through destroy, runs while the lock is held; afterwards the
            // looper is drained ten times over about 200 ms so any late results reach the
            // destroyed screen, and the test passes if nothing throws.
            controller.setup().pause().stop().destroy();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
