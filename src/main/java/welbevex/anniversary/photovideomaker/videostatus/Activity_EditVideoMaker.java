/*
 * Final settings screen of the multi-photo maker. All settings live on the shared USP_Application
 * except the theme address, which is kept in themeUrl. The seek bar sets the seconds per photo,
 * and the theme and music buttons open pickers whose results return through onActivityResult.
 * createVideo checks that music is chosen, writes the plain border to StorageUtil.overlayFile,
 * starts ImageCreationService with the theme address and opens the progress screen. writeBorder is
 * static so the single-photo editor can draw the same border at its own size.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import welbevex.anniversary.photovideomaker.videostatus.service.ImageCreationService;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Video maker settings after the photo order: theme, music and seconds per photo. Create writes
 * the frame overlay, starts ImageCreationService (which puts the chosen theme's overlay in its
 * place) and opens the progress screen.
 */
public class Activity_EditVideoMaker extends AppCompatActivity {
    static final int REQUEST_THEME = 101;
    static final int REQUEST_MUSIC = 102;
    USP_Application application;
    TextView themeText;
    TextView musicText;
    TextView durationText;
    /**
     * Null until a theme is picked; the service takes a null extra "theme" as a sign to keep the
     * plain border.
     */
    String themeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_edit_videomaker);
        application = USP_Application.getInstance();
        themeText = findViewById(R.id.tvTheme);
        musicText = findViewById(R.id.tvMusic);
        durationText = findViewById(R.id.tvDuration);
        if (!application.getSelectedImages().isEmpty()) {
            // Only the first selected photo is previewed; Glide loads it off the main thread.
            Glide.with(this).load(application.getSelectedImages().get(0).imagePath).into((ImageView) findViewById(R.id.ivPreview));
        }
        SeekBar durationBar = findViewById(R.id.sbDuration);
        // Progress is the duration minus one, the inverse of the listener below: a stored 3
        // seconds shows as progress 2.
        durationBar.setProgress((int) application.getFrameDuration() - 1);
        showDuration();
        // The listener is attached after setProgress, so restoring the stored value does not write
        // it back.
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 1 to 5 seconds per photo.
                application.setFrameDuration(progress + 1);
                showDuration();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btnTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_EditVideoMaker.this, Activity_Ann_ThemeEffect.class), REQUEST_THEME);
            }
        });
        findViewById(R.id.btnMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_EditVideoMaker.this, Activity_Ann_MusicList.class), REQUEST_MUSIC);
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
        showMusic();
    }

    void showDuration() {
        durationText.setText((int) application.getFrameDuration() + " sec per photo");
    }

    void showMusic() {
        if (application.getSelectedAudio() != null) {
            musicText.setText(application.getSelectedAudio().getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels and themeUrl as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_THEME && data != null) {
            // The theme picker returns its display name as "result" and its archive address as
            // "fullurl".
            themeText.setText(data.getStringExtra("result"));
            themeUrl = data.getStringExtra("fullurl");
        } else if (requestCode == REQUEST_MUSIC) {
            showMusic();
        }
    }

    /**
     * The progress screen loops the chosen track under the video, so music is required.
     */
    void createVideo() {
        if (application.getSelectedAudio() == null) {
            Toast.makeText(this, "Select music.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Must come before the service starts: the service may overwrite this same file with the
        // theme's overlay, and in the reverse order the plain border would replace the theme.
        writeBorder(StorageUtil.overlayFile, ImageCreationService.VIDEO_WIDTH, ImageCreationService.VIDEO_HEIGHT);
        // Cleared here, before the progress screen can read it, not only when the service starts.
        ImageCreationService.isImageComplete = false;
        // Shared flag on the application object, set before the progress screen opens and reads
        // it.
        application.isEditMode = false;
        startService(new Intent(this, ImageCreationService.class).putExtra("theme", themeUrl));
        startActivity(new Intent(this, Activity_Ann_Progress_VideoMaker.class));
    }

    /**
     * Writes the frame drawn over every video frame: a transparent PNG with a coloured border.
     */
    static void writeBorder(File file, int width, int height) {
        Bitmap border = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with the image: 720 / 40 = 18 pixels. The stroke is centred on
        // the bitmap's edges, so about half of it, 9 pixels, falls inside.
        paint.setStrokeWidth(width / 40f);
        paint.setColor(Color.parseColor("#E91E63"));
        new Canvas(border).drawRect(0, 0, width, height, paint);
        // Creates the target folder on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            border.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the file is needed after this, so the pixels are freed at once.
        border.recycle();
    }
}
