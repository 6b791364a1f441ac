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
    private static int pixel(MultiTouchView view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void dragMovesThePhoto() {
        MultiTouchView view = new MultiTouchView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 320, 480);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setPinchWidget(photo);
        // The photo starts across the screen width (320 px on this display), centred at 160,160.
        assertEquals(Color.RED, pixel(view, 50, 160));

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 160, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 260, 160, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 260, 160, 0));

        assertEquals(Color.WHITE, pixel(view, 50, 160));
        assertEquals(Color.RED, pixel(view, 150, 160));
    }
}
