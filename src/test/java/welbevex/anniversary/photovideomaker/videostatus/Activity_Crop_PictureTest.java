/*
 * Exercises the crop screen with PNGs written into the app folder, passing the file path and a
 * "select_type" extra. "Single_Video" forces a square crop and stores the result in
 * AppBitmapStore.singleImageBitmap before opening the single-image editor. "BG_Editor" shows the
 * ratio tab strip, keeps a free crop in AppBitmapStore.resultBitmap, and hands it to the eraser.
 * The last test clicks the ratio and rotate buttons in sequence and checks the crop size after
 * each click.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.isseiaoki.simplecropview.CropImageView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Crop_PictureTest {
    @Test
    public void singleVideoCropIsSquareScaledToScreenWidthAndOpensEditor() throws Exception {
        File photo = new File(StorageUtil.appFolder, "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2000x1500 source: its largest centred square is 1500x1500.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image-path", photo.getAbsolutePath()).putExtra("select_type", "Single_Video");
        Activity_Crop_Picture activity = Robolectric.buildActivity(Activity_Crop_Picture.class, intent).setup().get();
        // Idling lets the image finish loading into the crop view before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap result = AppBitmapStore.singleImageBitmap;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // This guard ensures the 1500 px square really has to be shrunk, so equal width and height
        // at screen width prove both the square ratio and the scaling.
        assertTrue(screenWidth < 1500);
        assertEquals(screenWidth, result.getWidth());
        assertEquals(screenWidth, result.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Ann_EditSingleImage.class.getName(), next.getComponent().getClassName());
        // The editor is told through the "realPath" extra to use the stored bitmap.
        assertTrue(next.getBooleanExtra("realPath", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bgEditorCropIsFreeAndHandsThePictureToTheEraser() throws Exception {
        File photo = new File(StorageUtil.appFolder, "subject.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image-path", photo.getAbsolutePath()).putExtra("select_type", "BG_Editor");
        Activity_Crop_Picture activity = Robolectric.buildActivity(Activity_Crop_Picture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In BG_Editor mode the ratio tab strip is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Free mode keeps the whole 3:1 picture, scaled to the screen width.
        Bitmap result = AppBitmapStore.resultBitmap;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, result.getWidth());
        // A 600x200 source keeps its 3:1 shape: for a screen width W the result is W by W/3, with
        // integer division.
        assertEquals(result.getWidth() / 3, result.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Picture_Eraser.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ratioButtonsAndRotationsChangeTheCropFrame() throws Exception {
        File photo = new File(StorageUtil.appFolder, "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600x1200 source, so every expected size below is computed from that frame.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image-path", photo.getAbsolutePath()).putExtra("select_type", "BG_Editor");
        Activity_Crop_Picture activity = Robolectric.buildActivity(Activity_Crop_Picture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // Each button gives the largest centred frame of its ratio: width x height of the crop.
        Object[][] expected = {{R.id.buttonFree, "1600x1200"}, {R.id.button1_1, "1200x1200"}, {R.id.button3_4, "900x1200"},
                {R.id.button9_16, "675x1200"}, {R.id.button16_9, "1600x900"}, {R.id.buttonCustom, "1600x1142"},
                {R.id.buttonCircle, "1200x1200"}, {R.id.buttonFitImage, "1600x1200"}, {R.id.buttonRotateRight, "1200x1600"},
                {R.id.button16_9, "1200x675"}, {R.id.buttonRotateLeft, "1600x900"}};
        // Order matters: each click acts on the state left by the previous one. The rotation steps
        // in particular carry over to the ratio steps that follow.
        for (Object[] step : expected) {
            activity.findViewById((Integer) step[0]).performClick();
            // The cropped bitmap is taken from the view directly after each click, with no looper
            // idle in between.
            Bitmap crop = view.getCroppedBitmap();
            assertEquals(step[1], crop.getWidth() + "x" + crop.getHeight());
        }
    }
}
