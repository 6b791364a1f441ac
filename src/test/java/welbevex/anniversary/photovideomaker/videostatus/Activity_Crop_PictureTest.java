package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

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
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image-path", photo.getAbsolutePath()).putExtra("select_type", "Single_Video");
        Activity_Crop_Picture activity = Robolectric.buildActivity(Activity_Crop_Picture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap result = AppBitmapStore.singleImageBitmap;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(screenWidth < 1500);
        assertEquals(screenWidth, result.getWidth());
        assertEquals(screenWidth, result.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Ann_EditSingleImage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("realPath", false));
        assertTrue(activity.isFinishing());
    }
}
