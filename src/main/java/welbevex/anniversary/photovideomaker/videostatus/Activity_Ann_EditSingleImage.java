/*
 * Builds the inputs of a single-photo video from a bitmap that an earlier screen leaves in
 * AppBitmapStore.singleImageBitmap. onCreate closes the screen if that bitmap is absent. Otherwise
 * it shows a 720-pixel square preview that preview() builds from the background colour,
 * photoLayer() and the border drawn by Activity_EditVideoMaker.writeBorder. The music button goes
 * through Activity_Ann_MusicList, which stores the track on the shared USP_Application, and
 * showMusic reads it back from there. createVideo requires a track, writes the base JPEG, the
 * photo PNG and the border into StorageUtil.appFolder, publishes the first two paths in AppUtils
 * and opens the progress screen.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.backvideo.AppUtils;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Single-photo video: shows the cropped photo, lets the user pick music, then writes the two
 * input images and the border the render passes read, and opens Activity_Ann_SingleImageProgress.
 */
public class Activity_Ann_EditSingleImage extends AppCompatActivity {
    /**
     * Side in pixels of every square written here; the preview, both input images and the border
     * share it, so all layers line up when drawn at (0, 0).
     */
    static final int SIZE = 720;
    static final int REQUEST_MUSIC = 102;
    /**
     * Fill of both the preview and the base image, so what the preview shows matches what is
     * rendered.
     */
    static final int BACKGROUND = Color.parseColor("#FCE4EC");
    USP_Application app;
    TextView musicText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_ann_edit_single_image);
        app = USP_Application.getInstance();
        // The crop screen hands the bitmap over in a static field; without it there is nothing to do.
        if (AppBitmapStore.singleImageBitmap == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(preview());
        musicText = findViewById(R.id.tvMusic);
        // The selection lives on the application object, so a track chosen earlier in the flow is
        // shown at once.
        showMusic();
        findViewById(R.id.btnMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_Ann_EditSingleImage.this, Activity_Ann_MusicList.class), REQUEST_MUSIC);
            }
        });
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rel_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVideo();
            }
        });
    }

    void showMusic() {
        if (app.getSelectedAudio() != null) {
            musicText.setText(app.getSelectedAudio().getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns RESULT_OK only after storing a track with a positive duration, so the
        // label is refreshed only then.
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
            showMusic();
        }
    }

    /**
     * What the video shows: the photo layer on the background with the border over it.
     */
    Bitmap preview() {
        Bitmap preview = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.drawColor(BACKGROUND);
        canvas.drawBitmap(photoLayer(), 0, 0, null);
        File border = new File(StorageUtil.appFolder, ".border.png");
        // Uses the video maker's border writer at this screen's size, so the preview shows the
        // same file the second pass reads.
        Activity_EditVideoMaker.writeBorder(border, SIZE, SIZE);
        canvas.drawBitmap(BitmapFactory.decodeFile(border.getAbsolutePath()), 0, 0, null);
        return preview;
    }

    /**
     * The photo fitted inside the square with a margin, on a transparent square.
     */
    Bitmap photoLayer() {
        Bitmap photo = AppBitmapStore.singleImageBitmap;
        Bitmap layer = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // 720 / 12 = 60 pixels on each side, which leaves a 600-pixel box for the photo.
        int margin = SIZE / 12;
        // The smaller ratio keeps the whole photo visible. Example: a 1200 x 800 photo gives
        // min(0.5, 0.75) = 0.5 and becomes 600 x 400.
        float scale = Math.min((SIZE - 2f * margin) / photo.getWidth(), (SIZE - 2f * margin) / photo.getHeight());
        int w = Math.round(photo.getWidth() * scale);
        int h = Math.round(photo.getHeight() * scale);
        // Centres the scaled photo; for 600 x 400 the rectangle is left 60, top 160, right 660,
        // bottom 560. The rest stays transparent so the base image shows through.
        Rect target = new Rect((SIZE - w) / 2, (SIZE - h) / 2, (SIZE - w) / 2 + w, (SIZE - h) / 2 + h);
        // A null source rectangle means the whole photo; the filter flag smooths the downscale.
        new Canvas(layer).drawBitmap(photo, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return layer;
    }

    /**
     * Image one is a plain square background, image two the photo layer; the border goes to
     * appFolder/.border.png for the second pass.
     */
    void createVideo() {
        if (app.getSelectedAudio() == null) {
            Toast.makeText(this, "Select music.", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap background = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        background.eraseColor(BACKGROUND);
        File base = new File(StorageUtil.appFolder, ".single_base.jpg");
        // save() recycles the bitmap after writing, so it must not be touched after this call.
        save(background, Bitmap.CompressFormat.JPEG, base);

        File front = new File(StorageUtil.appFolder, ".single_photo.png");
        // A fresh layer is built because save() recycles what it is given; PNG keeps the
        // transparent margin.
        save(photoLayer(), Bitmap.CompressFormat.PNG, front);

        // Written again even though preview() already wrote it, so the file is present when the
        // progress screen starts.
        Activity_EditVideoMaker.writeBorder(new File(StorageUtil.appFolder, ".border.png"), SIZE, SIZE);
        AppUtils.imagePathOne = base.getAbsolutePath();
        AppUtils.imagePathTwo = front.getAbsolutePath();
        // Both values are shared state on the application object and are set before startActivity,
        // so the next screen reads them already set.
        app.setSelectedIndex(0);
        app.videoReady = true;
        startActivity(new Intent(this, Activity_Ann_SingleImageProgress.class));
    }

    static void save(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters only for JPEG; PNG output is lossless whatever the quality
            // argument.
            bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recycled even when writing failed; the caller hands ownership of the bitmap to this
        // method.
        bitmap.recycle();
    }
}
