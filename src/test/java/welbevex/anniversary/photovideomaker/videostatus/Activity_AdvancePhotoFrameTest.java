/*
 * Runs the photo frame editor end to end with real bitmap drawing. The cut-out comes in through
 * AppBitmapStore.resultBitmap. The background is picked by starting Activity_CommonBackground for
 * a result and feeding back a file path. Saving writes an image to the frames directory and opens
 * Activity_Share_Frame with the file's name. The saved pixels show the cut-out drawn over the
 * background.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_AdvancePhotoFrameTest {

    @Test
    public void placesCutOutOverPickedBackgroundSavesAndOpensShare() throws Exception {
        // Cut-out: red square in the middle, transparent around it.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 40; x < 60; x++) {
            for (int y = 40; y < 60; y++) {
                cutOut.setPixel(x, y, Color.RED);
            }
        }
        // The editor takes its cut-out from this static field, so it must be set before the
        // activity is built.
        AppBitmapStore.resultBitmap = cutOut;
        // The background is far smaller than the container, so a green corner pixel in the save
        // shows it was stretched to fill.
        File background = new File(StorageUtil.appFolder, "green.png");
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(background)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity_AdvancePhotoFrame activity = Robolectric.buildActivity(Activity_AdvancePhotoFrame.class).setup().get();
        activity.findViewById(R.id.btn_background).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_CommonBackground.class.getName(), pick.intent.getComponent().getClassName());
        // The result carries the path under url_background, with url_bg as select_background, and
        // this pair drives the editor's result handling.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("url_background", background.getAbsolutePath()).putExtra("select_background", "url_bg"));
        // The background appears after a delay, so the loop waits up to about 5 s for the view to
        // get a drawable before saving.
        for (int i = 0; i < 100 && activity.backgroundView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.findViewById(R.id.rel_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Share_Frame.class.getName(), share.getComponent().getClassName());
        assertEquals("Anniversary_Frame", share.getStringExtra("type_frame"));
        // The share intent carries only the file name, so the file is opened in
        // StorageUtil.getFramesDirectory().
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(StorageUtil.getFramesDirectory(), share.getStringExtra("name"))));
        assertEquals(activity.container.getWidth(), saved.getWidth());
        // The corner pixel comes from the background and the centre pixel from the red square, so
        // the cut-out was placed centred over it.
        assertEquals(Color.GREEN, saved.getPixel(5, 5));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
