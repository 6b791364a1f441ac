/*
 * PictureEraserView turns picture pixels transparent in one of two modes. Mode 0 erases along a
 * touch stroke drawn 20 px above the finger. MODE_MAGIC flood-fills the connected area around the
 * touched pixel whose colour is within a percentage threshold. Each erase becomes an undo step,
 * canUndo and canRedo track the stacks, and getResultBitmap returns the current result. The tests
 * build pictures with known colour bands and check alpha and colour at chosen points.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class PictureEraserViewTest {
    /**
     * Each channel is 240 for LIGHT and 224 for GREY. LIGHT therefore differs by 16 from GREY, by
     * 15 from white and by 240 from black.
     */
    static final int LIGHT = 0xFFF0F0F0, GREY = 0xFFE0E0E0;

    /** A 100x100 picture in a 100x100 view, so view and picture coordinates are the same. */
    static PictureEraserView eraser(Bitmap picture) {
        return new PictureEraserView(RuntimeEnvironment.getApplication(), picture, 100, 100, 100, 100);
    }

    /**
     * Every event uses time 0; only the action and position matter to the view.
     */
    static void touch(PictureEraserView view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchErasesUnderTheBrushAndUndoRedoFollowTheStroke() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Opaque, as a decoded JPEG is: erased pixels must still let what is under them show.
        picture.setHasAlpha(false);
        PictureEraserView view = eraser(picture);
        view.setMode(0);
        view.setBrushSize(10);
        // With circle space 20, the brush is drawn 20 px above the finger, as the stroke below
        // relies on.
        view.setCircleSpace(20);
        assertFalse(view.canUndo());

        // The brush sits 20 px above the finger: a finger line at y=70 erases along y=50.
        touch(view, MotionEvent.ACTION_DOWN, 20, 70);
        touch(view, MotionEvent.ACTION_MOVE, 50, 70);
        touch(view, MotionEvent.ACTION_UP, 80, 70);
        Bitmap erased = view.getResultBitmap();
        // The point 50,50 lies on the erased line. 50,70 is the finger's own line and stays red.
        // 5,50 is 15 px left of where the stroke starts, outside the size-10 brush.
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)));
        assertEquals(Color.RED, erased.getPixel(50, 70));
        assertEquals(Color.RED, erased.getPixel(5, 50));
        // Drawing the result over green shows whether an erased pixel is truly transparent even
        // though the source was marked opaque.
        Bitmap over = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        over.eraseColor(Color.GREEN);
        new Canvas(over).drawBitmap(erased, 0, 0, null);
        assertEquals(Color.GREEN, over.getPixel(50, 50));

        assertTrue(view.canUndo());
        // Undo restores the red pixel and moves the stroke to the redo stack. Redo erases it again
        // and empties that stack.
        view.undo();
        assertEquals(Color.RED, view.getResultBitmap().getPixel(50, 50));
        assertFalse(view.canUndo());
        assertTrue(view.canRedo());
        view.redo();
        assertEquals(0, Color.alpha(view.getResultBitmap().getPixel(50, 50)));
        assertFalse(view.canRedo());
    }

    @Test
    public void magicErasesTheConnectedAreaWithinTheThreshold() {
        // Left: light (x < 25) and grey (25..49); black stripe 50..59; white right of it.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[100 * 100];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 100;
            pixels[i] = x < 25 ? LIGHT : x < 50 ? GREY : x < 60 ? Color.BLACK : Color.WHITE;
        }
        picture.setPixels(pixels, 0, 100, 0, 0, 100, 100);
        PictureEraserView view = eraser(picture);
        view.setMode(PictureEraserView.MODE_MAGIC);
        // With threshold 0, only pixels exactly equal to the touched LIGHT pixel and connected to
        // it are erased. That covers the whole x<25 band, including 10,90, but none of the grey.
        view.setMagicThreshold(0);

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        Bitmap exact = view.getResultBitmap();
        assertEquals(0, Color.alpha(exact.getPixel(10, 90)));
        assertEquals(GREY, exact.getPixel(30, 10));

        // 10 % of 255 covers light-to-grey (16) and light-to-white (15), but the black stripe
        // keeps the white area apart.
        view.setMagicThreshold(10);
        view.applyMagic();
        Bitmap wider = view.getResultBitmap();
        assertEquals(0, Color.alpha(wider.getPixel(30, 10)));
        assertEquals(Color.BLACK, wider.getPixel(55, 10));
        assertEquals(Color.WHITE, wider.getPixel(80, 10));

        view.undo();
        // A single undo brings LIGHT back at 10,10. So the re-run did not stack on top of the
        // exact-match erase as a second step.
        assertEquals(LIGHT, view.getResultBitmap().getPixel(10, 10));
    }
}
