/*
 * Tests the music picker screen against a MediaStore holding one inserted MP3. The screen loads
 * its tracks as background work and sets the list adapter when done. Tapping a track's radio
 * button and then Done stores that track as USP_Application's selected audio and sets RESULT_OK.
 * The second test checks that the loading dialog is closed when the activity is destroyed before
 * loading ends.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

@RunWith(RobolectricTestRunner.class)
public class Activity_Ann_MusicListTest {
    @Test
    public void tappedMp3BecomesTheSelectedAudioOnDone() throws Exception {
        USP_Application app = USP_Application.getInstance();
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.TITLE, "Song");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // The duration is in milliseconds and is asserted unchanged on the selected audio below.
        song.put(MediaStore.Audio.Media.DURATION, 3000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        Activity_Ann_MusicList activity = Robolectric.buildActivity(Activity_Ann_MusicList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMusicList);
        // The adapter appears only once the load ends, so waiting for it is waiting for the load.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact 480x800 specs give the list a size, so it lays out row 0 and
        // findViewHolderForAdapterPosition can return that row's holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioMusicName).performClick();
        activity.findViewById(R.id.rel_done).performClick();

        assertEquals("Song", app.getSelectedAudio().getName());
        assertEquals(3000, app.getSelectedAudio().duration);
        assertTrue(app.getSelectedAudio().path.endsWith(".mp3"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingWhileMusicLoadsClosesItsDialog() {
        final ArrayList<Runnable> loads = new ArrayList<>();
        // The AsyncTask's work is collected here instead of run, so the load can be held until
        // after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<Activity_Ann_MusicList> controller = Robolectric.buildActivity(Activity_Ann_MusicList.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying first and only then running the held work makes the load end after the user
        // has left; the idle then delivers its main-thread result.
        controller.pause().stop().destroy();
        for (Runnable load : loads) {
            load.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog was taken while the load was pending, and it must not stay showing once the
        // activity is gone.
        assertFalse(loading.isShowing());
    }
}
