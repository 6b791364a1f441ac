/*
 * Lets the user place a photo under a frame bitmap and save the combined image. getFrameBitmap()
 * supplies the frame, getSaveDirectory() picks the folder and getFrameType() names the file, so a
 * subclass such as the card editor replaces only those three. After the first layout, fitFrame
 * sizes the editing area to the frame's proportions. A photo picked from the gallery is
 * downsampled and handed to the MultiTouchView, and saveFrame redraws that view and the frame at
 * the frame's full pixel size.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import welbevex.anniversary.photovideomaker.videostatus.photoborderview.MultiTouchView;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Puts a photo behind the frame picked in Activity_ListPhotoFrame (AppBitmapStore.frameBitmap): pick a
 * photo, move/pinch/turn it, Save writes the result as PNG into the frames folder and opens
 * Activity_Share_Frame with its name.
 */
public class Activity_EditPhotoFrame extends Activity {
    static final int PICK_PHOTO = 1;
    /**
     * Longest side in pixels that a picked photo may keep after power-of-two downsampling.
     */
    static final int MAX_PHOTO_SIDE = 1280;

    Bitmap frameBitmap;
    FrameLayout frameLayout;
    MultiTouchView photoView;

    protected Bitmap getFrameBitmap() {
        return AppBitmapStore.frameBitmap;
    }

    protected String getSaveDirectory() {
        return StorageUtil.getFramesDirectory();
    }

    protected String getFrameType() {
        return "Anniversary_Frame";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once through the hook so that a subclass decides the source; every later method
        // uses this field.
        frameBitmap = getFrameBitmap();
        // The bitmap lives only in memory; after the process was killed there is nothing to edit.
        if (frameBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_photoframe);
        frameLayout = findViewById(R.id.fl_edit_frame);
        photoView = findViewById(R.id.mtv_photo);
        ((ImageView) findViewById(R.id.img_edit_frame)).setImageBitmap(frameBitmap);
        final View editArea = findViewById(R.id.fl_edit_area);
        // Posted so that it runs after the first layout pass, when the edit area has a real size;
        // called directly here, both width and height would be 0.
        editArea.post(new Runnable() {
            @Override
            public void run() {
                fitFrame(editArea.getWidth(), editArea.getHeight());
            }
        });
        findViewById(R.id.btn_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.btn_save_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFrame();
            }
        });
    }

    /** Sizes the frame area to the frame's aspect ratio inside the free space. */
    void fitFrame(int width, int height) {
        // Fit-inside scale. Example: a 1000 x 1500 frame in a 1080 x 1500 area gives min(1.08,
        // 1.0) = 1.0, so the frame area becomes 1000 x 1500.
        float scale = Math.min((float) width / frameBitmap.getWidth(), (float) height / frameBitmap.getHeight());
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.width = Math.round(frameBitmap.getWidth() * scale);
        params.height = Math.round(frameBitmap.getHeight() * scale);
        frameLayout.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a content URI, is ignored without a message.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits. Example: 4000 x 3000 gives
            // 4000, then 2000, then 1000, so inSampleSize 4 yields about 1000 x 750. If the bounds
            // pass could not read the image, the sizes are -1 and the loop does not run.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PHOTO_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap photo;
            // The bounds pass has consumed the first stream, so the URI is opened again for the
            // real decode.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in, null, options);
            }
            // decodeStream returns null for data it cannot read; turning that into an IOException
            // lets the one catch block show the message.
            if (photo == null) {
                throw new IOException("not an image");
            }
            photoView.setPinchWidget(photo);
            // Redraws so the new photo appears without waiting for another touch.
            photoView.invalidate();
        } catch (IOException e) {
            Toast.makeText(this, "Could not open the photo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the photo view and the frame over it at the frame's own size, writes a PNG into the
     * save folder and opens the share screen.
     */
    void saveFrame() {
        int width = frameBitmap.getWidth();
        int height = frameBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White shows wherever neither the photo nor the frame covers the image.
        canvas.drawColor(Color.WHITE);
        // Skipped when the view has not been laid out, so the scale below never divides by zero.
        if (photoView.getWidth() > 0 && photoView.getHeight() > 0) {
            canvas.save();
            // Maps view coordinates onto frame pixels: a 500-pixel-wide view saved for a
            // 1000-pixel frame draws at 2x, so the photo keeps the place it had on screen.
            canvas.scale((float) width / photoView.getWidth(), (float) height / photoView.getHeight());
            photoView.draw(canvas);
            canvas.restore();
        }
        // Drawn last so the frame covers the photo, which shows only through the frame's
        // transparent parts.
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        File folder = new File(getSaveDirectory());
        // Creates missing folders; if that fails, opening the stream below throws and the save
        // toast is shown.
        folder.mkdirs();
        // Locale.ENGLISH keeps the month abbreviation the same whatever the device language.
        String name = getFrameType() + "_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".png";
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so that gallery apps list it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

        Intent intent = new Intent(this, Activity_Share_Frame.class);
        // The share screen receives only the file name and the type, and the type is the same
        // prefix that starts the name.
        intent.putExtra("name", name);
        intent.putExtra("type_frame", getFrameType());
        startActivity(intent);
    }
}
