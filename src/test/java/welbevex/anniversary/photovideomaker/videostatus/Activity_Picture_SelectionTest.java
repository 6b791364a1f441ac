/*
 * Checks the Done button in Video_Maker mode. With one selected photo it shows a toast and starts
 * nothing. With two it opens the rearrange screen and finishes the selection screen. The selection
 * lives on the application object, so each click sees every photo added so far.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class Activity_Picture_SelectionTest {
    @Test
    public void videoMakerDoneNeedsTwoPhotosThenOpensRearrange() {
        USP_Application app = USP_Application.getInstance();
        // creationMode is a static field, so it has to be set before the activity is built for the
        // screen to start in Video_Maker mode.
        StorageUtil.creationMode = "Video_Maker";
        app.addSelectedImage(new MediaItem());
        Activity_Picture_Selection activity = Robolectric.buildActivity(Activity_Picture_Selection.class).setup().get();

        activity.findViewById(R.id.rel_done).performClick();
        assertEquals("Select minimum 2 Images.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second photo goes into the same shared selection after the screen already exists,
        // and the very next click then counts two.
        app.addSelectedImage(new MediaItem());
        activity.findViewById(R.id.rel_done).performClick();
        assertEquals(Activity_Picture_Rearrange.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
