/*
 * Each test lays out a MultiTouchView at 320×480, gives it a solid red photo through
 * setPinchWidget, and renders it with native graphics. Pixel colours are sampled before and after
 * synthetic touch sequences. A one-finger drag must translate the photo. A two-finger gesture must
 * scale it by the change in finger span and rotate it by the change in finger angle.
 */
package welbevex.anniversary.photovideomaker.videostatus.photoborderview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiTouchViewTest {
    /**
     * A fresh 320×480 bitmap is drawn for every sample, so each call reflects the view's current
     * transform. Areas the photo does not cover come out white.
     */
    private static int pixel(MultiTouchView view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void dragMovesThePhoto() {
        MultiTouchView view = new MultiTouchView(RuntimeEnvironment.getApplication(), null);
        // Without a layout the view has no size, and draw would have nothing to place the photo
        // in.
        view.layout(0, 0, 320, 480);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setPinchWidget(photo);
        // The photo starts across the screen width (320 px on this display), centred at 160,160.
        assertEquals(Color.RED, pixel(view, 50, 160));

        // The finger moves 100 px right. The 320-px photo then spans x 100..420, so x=50 turns
        // white while x=150 stays red.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 160, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 260, 160, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 260, 160, 0));

        assertEquals(Color.WHITE, pixel(view, 50, 160));
        assertEquals(Color.RED, pixel(view, 150, 160));
    }

    /**
     * This builds a two-pointer event with pointer IDs 0 and 1. The obtain arguments after the
     * coordinates are meta state, button state, x and y precision, device ID, edge flags, source
     * and flags, all left at 0 or 1.
     */
    private static MotionEvent twoFingers(long time, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        return MotionEvent.obtain(0, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchAndTurnScaleAndRotateThePhoto() {
        MultiTouchView view = new MultiTouchView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 320, 480);
        // An 80×20 photo fitted to the 320-px width becomes 320×80.
        Bitmap photo = Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setPinchWidget(photo);
        // A 320x80 strip across the screen at y=160.
        assertEquals(Color.RED, pixel(view, 20, 160));

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 160, 0));
        // The pointer index, 1, is packed into the action bits so the view sees the second finger
        // go down.
        view.onTouchEvent(twoFingers(30, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 160, 210, 160));
        // Ten steps turn the fingers a quarter turn about 160,160 while their span doubles.
        for (int i = 1; i <= 10; i++) {
            // Step i turns the finger line by i×9° and widens the half-span from 50 to 50+5i. At
            // i=10 the fingers are vertical at 160,60 and 160,260, which is twice the original
            // 100-px span, a quarter turn.
            double angle = Math.PI / 2 * i / 10;
            float half = 50 + 5 * i;
            float dx = (float) (half * Math.cos(angle)), dy = (float) (half * Math.sin(angle));
            view.onTouchEvent(twoFingers(30 + 30 * i, MotionEvent.ACTION_MOVE, 160 - dx, 160 - dy, 160 + dx, 160 + dy));
        }
        // The second finger is lifted first, then the first, at the final positions.
        view.onTouchEvent(twoFingers(400, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 60, 160, 260));
        view.onTouchEvent(MotionEvent.obtain(0, 430, MotionEvent.ACTION_UP, 160, 60, 0));

        // Now upright and twice as long: 160 px wide, reaching from y=-160 to y=480.
        assertEquals(Color.WHITE, pixel(view, 20, 160));
        // The 320×80 strip, doubled to 640×160 and turned upright about 160,160, covers x 80..240
        // and y -160..480. x=20 is now outside it and 160,400 inside.
        assertEquals(Color.RED, pixel(view, 160, 400));
    }
}
