/*
 * Generates the video frames off the main thread. onStartCommand clears isImageComplete and starts
 * a new thread. That thread may replace the overlay with the theme's, writes every frame JPEG into
 * the work directory, sets the flag and stops the service. createImages reads the application's
 * selected photos, fits each one with fitPhoto and fills videoImages with the ordered frame paths
 * only after all files are written. Readers therefore wait for isImageComplete before using that
 * list.
 */
package welbevex.anniversary.photovideomaker.videostatus.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Turns the selected photos into the frames of the video maker: 30 frames per photo, the first
 * FADE_FRAMES fading in over the photo before. The frame paths go, in order, into
 * USP_Application.videoImages; isImageComplete tells the progress screen they are all written.
 * The chosen theme (the address of its archive, extra "theme") gives the overlay of every frame.
 */
public class ImageCreationService extends Service {
    public static final int VIDEO_WIDTH = 720;
    public static final int VIDEO_HEIGHT = 720;
    public static final int FRAMES_PER_PHOTO = 30;
    static final int FADE_FRAMES = 10;
    /**
     * Volatile so the progress screen, on another thread, sees the write made by the worker
     * thread.
     */
    public static volatile boolean isImageComplete = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isImageComplete = false;
        // A null intent is treated as no theme.
        final String theme = intent == null ? null : intent.getStringExtra("theme");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (theme != null) {
                    writeThemeOverlay(theme);
                }
                createImages();
                // Set even when some frames failed to write, because errors for single frames are
                // only logged.
                isImageComplete = true;
                stopSelf();
            }
        }).start();
        // The system does not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    void createImages() {
        USP_Application app = USP_Application.getInstance();
        // Copied so that changes to the application's list during the run do not affect this loop.
        ArrayList<MediaItem> photos = new ArrayList<>(app.getSelectedImages());
        File dir = StorageUtil.getWorkDir();
        StorageUtil.prepareDirectory(dir.getAbsolutePath());
        ArrayList<String> frames = new ArrayList<>();
        Bitmap previous = null;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < photos.size(); i++) {
            Bitmap photo = fitPhoto(photos.get(i).imagePath);
            // Holds the 11 distinct files for this photo, for j from 0 to FADE_FRAMES inclusive.
            String[] written = new String[FADE_FRAMES + 1];
            for (int j = 0; j <= FADE_FRAMES; j++) {
                Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawColor(Color.BLACK);
                // The previous photo goes under the fade frames only; at j = 10 the new photo is
                // opaque and would cover it anyway.
                if (previous != null && j < FADE_FRAMES) {
                    paint.setAlpha(255);
                    canvas.drawBitmap(previous, 0, 0, paint);
                }
                // Alpha rises in steps of 25.5: j = 0 gives 0, j = 4 gives 102 and j = 10 gives
                // 255. The first photo has nothing to fade from, so it is drawn opaque in all its
                // frames.
                paint.setAlpha(previous == null ? 255 : 255 * j / FADE_FRAMES);
                canvas.drawBitmap(photo, 0, 0, paint);
                // The name i_j keeps each photo's files apart.
                File file = new File(dir, i + "_" + j + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                frame.recycle();
                written[j] = file.getAbsolutePath();
            }
            // The last frame stays on screen for the rest of the photo's slot.
            for (int j = 0; j < FRAMES_PER_PHOTO; j++) {
                // Entries 0 to 10 name distinct files and entries 11 to 29 repeat file 10, so each
                // photo fills exactly 30 slots; 3 photos give 90 entries from 33 files.
                frames.add(written[Math.min(j, FADE_FRAMES)]);
            }
            // Kept for the next photo's fade, so it is not recycled here.
            previous = photo;
        }
        // Filled only after every file of this run is written.
        app.videoImages.clear();
        app.videoImages.addAll(frames);
    }

    /**
     * The chosen theme's archive holds its overlay (a PNG with a transparent middle): stretched to
     * the video size it replaces the editor's plain border. Without it the plain border stays.
     */
    static void writeThemeOverlay(String url) {
        // Reads the archive straight from the network stream; only the chosen PNG is stored.
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // The first entry ending in .png is used, and later entries are not read.
                if (entry.getName().endsWith(".png")) {
                    // decodeStream reads only the current entry's bytes from the zip stream.
                    Bitmap overlay = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(zip), VIDEO_WIDTH, VIDEO_HEIGHT, true);
                    try (FileOutputStream out = new FileOutputStream(StorageUtil.overlayFile)) {
                        overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // Returns after the first overlay. Reaching the end without one, or any
                    // exception, leaves the file the editor wrote.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo scaled to fit the frame, centred on black.
     */
    static Bitmap fitPhoto(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved image still covers both video sides, so
        // the decode is never smaller than the frame. Example: 3000 x 2000 gives 2 (1500 x 1000)
        // and stops, because at 4 the height would be 500. If the bounds read fails, the sizes are
        // -1 and the loop does not run.
        while (bounds.outWidth / (options.inSampleSize * 2) >= VIDEO_WIDTH && bounds.outHeight / (options.inSampleSize * 2) >= VIDEO_HEIGHT) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        Bitmap fitted = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        if (source != null) {
            // Fit-inside: 1500 x 1000 gives min(0.48, 0.72) = 0.48, so the photo is 720 x 480 and
            // centred with top 120.
            float scale = Math.min((float) VIDEO_WIDTH / source.getWidth(), (float) VIDEO_HEIGHT / source.getHeight());
            int w = Math.round(source.getWidth() * scale);
            int h = Math.round(source.getHeight() * scale);
            int left = (VIDEO_WIDTH - w) / 2;
            int top = (VIDEO_HEIGHT - h) / 2;
            canvas.drawBitmap(source, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            // The decoded source is freed once drawn; only the 720-pixel square is returned.
            source.recycle();
        }
        return fitted;
    }
}
