/*
 * Checks the selection reorder screen. Two items are placed in the application's shared
 * selected-image list, and one drag callback call moves position 1 to 0. The test then expects the
 * list swapped, minPos at 0 and the static isImageChanged flag set. Done, with
 * StorageUtil.creationMode set to "Video_Maker", must open the video maker editor.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class Activity_Picture_RearrangeTest {
    @Test
    public void dragReordersSelectionAndDoneOpensVideoEditor() {
        // The selected images live in the application instance, so the screen and the assertions
        // share one list.
        USP_Application app = USP_Application.getInstance();
        MediaItem first = new MediaItem();
        MediaItem second = new MediaItem();
        app.addSelectedImage(first);
        app.addSelectedImage(second);
        // The creation mode chosen here decides which screen Done opens.
        StorageUtil.creationMode = "Video_Maker";
        Activity_Picture_Rearrange activity = Robolectric.buildActivity(Activity_Picture_Rearrange.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvVideoAlbum);
        // An exact 480x800 layout creates view holders for both positions, which the drag call
        // needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // Calls the drag callback directly instead of simulating touch: it moves the holder at
        // position 1 onto position 0.
        activity.simpleCallback.onMoved(list, list.findViewHolderForAdapterPosition(1), 1, list.findViewHolderForAdapterPosition(0), 0, 0, 0);
        assertSame(second, app.getSelectedImages().get(0));
        assertSame(first, app.getSelectedImages().get(1));
        // After a move into position 0, minPos must equal 0.
        assertEquals(0, app.minPos);
        assertTrue(USP_Application.isImageChanged);

        activity.findViewById(R.id.rel_done).performClick();
        assertEquals(Activity_EditVideoMaker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
