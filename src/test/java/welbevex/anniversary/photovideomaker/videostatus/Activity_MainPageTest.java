/*
 * Checks two tiles on the main page. The frame tile opens the frame list only after an
 * interstitial step has run on the main looper. The quiz tile opens its address in a browser
 * intent with a fixed package.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainPageTest {
    @Test
    public void frameTileShowsTheInterstitialThenOpensTheFrameList() {
        Activity_MainPage page = Robolectric.buildActivity(Activity_MainPage.class).setup().get();
        // Without storage access the page asks for it (instead of loading the gallery).
        assertNotNull(shadowOf(page).getLastRequestedPermission());
        // Drains any activity started during setup so that the next read reflects only the tile
        // tap.
        shadowOf(page).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.lin_anniversary_frame).performClick();
        // Nothing starts directly on the tap. The list opens only after the looper runs the step
        // that follows the interstitial.
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_ListPhotoFrame.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizTileOpensTheQuizInACustomTab() {
        Activity_MainPage page = Robolectric.buildActivity(Activity_MainPage.class).setup().get();
        page.findViewById(R.id.lin_quiz_play).performClick();
        Intent tab = shadowOf(page).getNextStartedActivity();
        // The quiz opens as a view intent on a fixed address, targeted by package at a specific
        // browser.
        assertEquals("https://672.win.qureka.com", tab.getDataString());
        assertEquals("com.android.chrome", tab.getPackage());
    }
}
