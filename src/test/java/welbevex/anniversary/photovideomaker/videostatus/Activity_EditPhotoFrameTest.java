/*
 * Exercises the frame and card editors. A helper registers a red PNG behind a content Uri, answers
 * the editor's gallery pick with it, and presses save, returning the intent the editor starts
 * next. The frame test then decodes the saved file from the frames folder and checks that it keeps
 * the frame's size and shows the photo through it. The card test checks that the same flow saves
 * into the cards folder.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_EditPhotoFrameTest {
    /** Picks a red photo, saves, and returns the share intent the editor started. */
    private Intent pickPhotoAndSave(Activity editor) {
        // Lets the editor finish its startup work before the pick button is used.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver returns a fresh stream of the PNG bytes each time the editor
        // opens this Uri.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        editor.findViewById(R.id.btn_pick_photo).performClick();
        // The pick goes out as a startActivityForResult. Its intent is then used to route the fake
        // result back to the editor.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Idling lets the editor apply the picked photo before saving.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_save_frame).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void saveWritesFramePngIntoFramesFolderAndOpensShare() throws Exception {
        // A frame with a transparent window: the photo shows through it in the saved image.
        AppBitmapStore.frameBitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        Activity editor = Robolectric.buildActivity(Activity_EditPhotoFrame.class).setup().get();
        Intent share = pickPhotoAndSave(editor);

        assertEquals(Activity_Share_Frame.class.getName(), share.getComponent().getClassName());
        assertEquals("Anniversary_Frame", share.getStringExtra("type_frame"));
        File saved = new File(StorageUtil.getFramesDirectory(), share.getStringExtra("name"));
        Bitmap result;
        try (FileInputStream in = new FileInputStream(saved)) {
            result = BitmapFactory.decodeStream(in);
        }
        assertNotNull(result);
        // The saved image takes the frame's 90x160 size, not the 40x40 photo's.
        assertEquals(90, result.getWidth());
        assertEquals(160, result.getHeight());
        assertTrue(hasRed(result));
    }

    @Test
    public void cardEditorSavesIntoCardsFolder() {
        // A 60x60 fully transparent card plays the part that frameBitmap plays in the frame test.
        AppBitmapStore.cardBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Activity editor = Robolectric.buildActivity(Activity_EditCards.class).setup().get();
        Intent share = pickPhotoAndSave(editor);

        assertEquals("Anniversary_Cards", share.getStringExtra("type_frame"));
        assertTrue(new File(StorageUtil.getCardsDirectory(), share.getStringExtra("name")).isFile());
    }

    /**
     * Scans every pixel and returns true at the first exact opaque red match. It returns false
     * only after the whole image is checked.
     */
    private static boolean hasRed(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
