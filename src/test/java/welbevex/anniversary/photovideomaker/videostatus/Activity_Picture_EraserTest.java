/*
 * Exercises the eraser screen on a 100x100 red picture placed in AppBitmapStore.resultBitmap. The
 * test strokes across the middle of the view in the Erase tab and the tab at index 2, and uses
 * undo, redo and reset. It then strokes in the tab at index 1 and presses Done. Done must write
 * the erased picture back to AppBitmapStore.resultBitmap and open the advanced frame screen.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Picture_EraserTest {

    /**
     * Sends a down at x 0 and an up at the view's full width on the same y, so the view sees one
     * horizontal stroke across it. Both events use time 0.
     */
    static void stroke(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    @Test
    public void startsOnEraseWithSlidersRepairsResetsAndHandsTheResultOn() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        AppBitmapStore.resultBitmap = picture;
        Activity_Picture_Eraser activity = Robolectric.buildActivity(Activity_Picture_Eraser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Starts on the Erase tab: brush panel shown, magic panel and title hidden.
        assertEquals(0, activity.eraserView.getMode());
        assertEquals(View.GONE, activity.findViewById(R.id.lnvAutoErase).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtTitleText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnvErase).getVisibility());

        // The picture fills the view's height, centred; a 40 px brush along its middle line.
        ((SeekBar) activity.findViewById(R.id.sbEraseSize)).setProgress(40);
        // The picture is scaled to AppBitmapStore.scaledHeight on each side and fills the view
        // height. The view's middle line therefore maps to bitmap row size / 2.
        int size = AppBitmapStore.scaledHeight, middle = activity.viewHeight / 2;
        stroke(activity.eraserView, middle);
        Bitmap erased = activity.eraserView.getResultBitmap();
        // With a 40 px brush, a radius of 20, a pixel 15 rows below the stroke is cleared, while
        // one 25 rows below keeps its red.
        assertEquals(0, Color.alpha(erased.getPixel(size / 2, size / 2 + 15)));
        assertEquals(Color.RED, erased.getPixel(size / 2, size / 2 + 25));

        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(2).select();
        assertEquals(View.GONE, activity.findViewById(R.id.lnvAutoErase).getVisibility());
        stroke(activity.eraserView, middle);
        assertEquals(Color.RED, activity.eraserView.getResultBitmap().getPixel(size / 2, size / 2));

        // Undoing an action enables redo.
        activity.findViewById(R.id.imgundo).performClick();
        assertTrue(activity.findViewById(R.id.imgredo).isEnabled());
        // Reset brings back the full red picture and clears history, so undo and redo are both
        // disabled and canUndo is false.
        activity.findViewById(R.id.imgreset).performClick();
        assertEquals(Color.RED, activity.eraserView.getResultBitmap().getPixel(size / 2, size / 2));
        assertFalse(activity.eraserView.canUndo());
        assertFalse(activity.findViewById(R.id.imgundo).isEnabled());
        assertFalse(activity.findViewById(R.id.imgredo).isEnabled());

        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
        // A stroke in the tab at index 1 leaves the centre transparent once Done hands the result
        // on.
        stroke(activity.eraserView, middle);
        activity.findViewById(R.id.imgDone).performClick();
        assertEquals(0, Color.alpha(AppBitmapStore.resultBitmap.getPixel(size / 2, size / 2)));
        assertEquals(Activity_AdvancePhotoFrame.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
