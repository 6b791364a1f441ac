/*
 * Screen flow: onCreate shows AppBitmapStore.resultBitmap as the cut-out, and the background
 * button starts the picker for a result. onActivityResult loads the chosen file behind the
 * cut-out, and save draws the whole frame container into a PNG and opens the share screen. The
 * cut-out bitmap is read only once, in onCreate, so it has to be stored before this screen opens.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Places the cut-out from the background eraser over a background picked in
 * Activity_CommonBackground, saves the picture as a PNG into the frames folder ("My creations"
 * lists it) and opens its share screen.
 */
public class Activity_AdvancePhotoFrame extends AppCompatActivity {
    /**
     * Request code that ties the picker's reply to this screen in onActivityResult.
     */
    static final int PICK_BACKGROUND = 1;
    FrameLayout container;
    ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_photoframe);
        container = findViewById(R.id.frame_container);
        backgroundView = findViewById(R.id.img_background);
        ((ImageView) findViewById(R.id.img_cutout)).setImageBitmap(AppBitmapStore.resultBitmap);

        findViewById(R.id.btn_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_AdvancePhotoFrame.this, Activity_CommonBackground.class), PICK_BACKGROUND);
            }
        });
        findViewById(R.id.rel_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current background unchanged.
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null) {
            Glide.with(this).load(new File(data.getStringExtra("url_background"))).into(backgroundView);
        }
    }

    void savePicture() {
        // The bitmap has the container's on-screen size in pixels, and draw renders the background
        // and cut-out as they are laid out, so the file matches what is shown.
        Bitmap picture = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(picture));
        File folder = new File(StorageUtil.getFramesDirectory());
        folder.mkdirs();
        String name = "Advance_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality value is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the method returns before the share step, so the share screen
            // never opens for a file that was not written.
            Toast.makeText(this, "Could not save the picture.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, Activity_Share_Frame.class);
        // Only the file name is passed, with "Anniversary_Frame" as the frame type.
        intent.putExtra("name", name);
        intent.putExtra("type_frame", "Anniversary_Frame");
        startActivity(intent);
    }
}
