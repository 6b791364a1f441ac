/*
 * Checks how a tap on a GalleryAdapter tile depends on StorageUtil.creationMode. In Video_Maker
 * mode the tap adds the photo to USP_Application's shared selection and raises the photo's count,
 * until the selection holds 25. In Single_Maker mode the same tap opens Activity_Crop_Picture for
 * the photo. The photo is a MediaStore row inserted before loadGallery runs.
 */
package app.backvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.Activity_Crop_Picture;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {
    @Test
    public void tapSelectsUpToTwentyFiveInVideoMakerAndCropsInSingleMaker() {
        USP_Application app = USP_Application.getInstance();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "DCIM");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        app.loadGallery();
        MediaItem photo = app.getImagesInFolder(app.getSelectedFolder()).get(0);
        // 24 blank items put the selection one below the limit, so the first tap reaches exactly
        // 25 and the second one goes over.
        for (int i = 0; i < 24; i++) {
            app.addSelectedImage(new MediaItem());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryAdapter adapter = new GalleryAdapter(activity);
        GalleryAdapter.GalleryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        StorageUtil.creationMode = "Video_Maker";
        // The mode is read at tap time, so setting it before binding and tapping is enough;
        // position 0 is the one inserted photo.
        adapter.onBindViewHolder(holder, 0);
        // Stands for the thumbnail Glide would have loaded.
        holder.imageView.setImageDrawable(new ColorDrawable());

        holder.clickableView.performClick();
        assertEquals(25, app.getSelectedImages().size());
        // count goes from 0 to 1 for a single add of this photo.
        assertEquals(1, photo.count);
        holder.clickableView.performClick();
        assertEquals(25, app.getSelectedImages().size());
        // The refused tap leaves the selection at 25 and explains why in a toast.
        assertEquals("Maximum 25 images allowed.", ShadowToast.getTextOfLatestToast());

        // Clearing the selection starts the crop case from an empty selection.
        app.clearAllSelection();
        StorageUtil.creationMode = "Single_Maker";
        holder.clickableView.performClick();
        // getNextStartedActivity returns the oldest started intent, so this also shows the
        // Video_Maker taps started no activity.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Crop_Picture.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.imagePath, crop.getStringExtra("image-path"));
        assertEquals("Single_Video", crop.getStringExtra("select_type"));
    }
}
