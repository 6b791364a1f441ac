/*
 * Runs the slideshow export screen: a background thread joins the chosen music into one track,
 * waits for the image service to finish the frames, builds the FFmpeg argument list and hands it
 * to EncodeTask on another thread. Progress comes back through progressPercent and returnCode,
 * which EncodeTask writes, and through the static percentageView and progressBar, which
 * ProgressUpdater reads on the UI thread. A 10 s CountDownTimer started with the encode decides
 * whether the try-again button shows. Cancel deletes the partial output, stops the timer and
 * closes the screen, and a native ad fills a placeholder when ads are enabled.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;

import welbevex.anniversary.photovideomaker.videostatus.service.ImageCreationService;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class Activity_Ann_Progress_VideoMaker extends AppCompatActivity {

    /**
     * Null until startCountdown runs, which is why cancelCountdown checks it before cancelling.
     */
    private CountDownTimer countDownTimer = null;
    private File audioFile;
    int finishFlag;
    private NativeAd nativeAd;
    /**
     * False on every tick and true once the 10 s have run out.
     */
    private boolean timerFinished;
    Button cancelButton;
    File concatFile;
    /**
     * Stays empty until startVideoEncode names the file, so a cancel before then builds a File for
     * "" that does not exist and deletes nothing.
     */
    String outputPath = "";

    /**
     * Static so ProgressUpdater can reach the views without a reference to this activity;
     * findViews sets them in onCreate before any worker thread starts.
     */
    public static TextView percentageView;
    public static ProgressBar progressBar;
    Button tryAgainButton;
    /**
     * Built by startVideoEncode and read by EncodeTask.run on its own thread.
     */
    public String[] commandArgs;
    /**
     * Holds the result of the audio join, then the encode's result once it ends; the cancel button
     * passes it to FFmpeg.cancel.
     */
    long returnCode;
    /**
     * Written by EncodeTask.onStatistics and read by ProgressUpdater and the timer's onFinish.
     */
    int progressPercent;
    /**
     * Video length in seconds, set in onCreate before the pipeline thread starts.
     */
    float totalDuration;
    USP_Application application;


    /**
     * Builds audio.txt and concatenates it into cache/audio.mp3. Video encoding starts only if
     * FFmpeg returns 0, or at once, without music, when none is chosen.
     */
    private void buildAudioConcat() {
        concatFile = new File(StorageUtil.listDir, "audio.txt");
        File cacheDir = StorageUtil.cacheDir;
        this.audioFile = new File(cacheDir, "audio.mp3");
        // Both lists are appended to, never rewritten, so the old files are removed first; without
        // this a try-again would double every line of audio.txt.
        this.audioFile.delete();
        this.concatFile.delete();
        int count = 0;
        // Repeat the music track in the list until it covers the whole video.
        while (true) {
            try {
                // Single quotes in the path become '\'' so the concat list's quoting survives
                // names with apostrophes. If this throws, the check below throws too and takes the
                // no-music route.
                appendAudioList(String.format("file '%s'", this.application.getSelectedAudio().path.replace("'", "'\\''")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Music duration is in ms and video length in s, hence the ×1000. With 9.0 s and a
                // 4000 ms track, the checks see 0, 4000, 8000, 12000, so 4 lines (16 s) are
                // written. The encode's -t trims the extra. A track of unknown (zero) length is
                // listed once.
                if (!(this.totalDuration * 1000.0f <= this.application.getSelectedAudio().duration * count) && this.application.getSelectedAudio().duration > 0) {
                    count++;
                    continue;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // No music chosen: the frames are encoded without it.
                startVideoEncode();
                return;
            }
            // Joins every listed copy of the track into cache/audio.mp3. On a nonzero result
            // neither the encode nor the countdown starts, and returnCode keeps that code.
            long cmdResult = FFmpeg.execute(new String[]{"-f", "concat", "-safe", "0", "-i", this.concatFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", this.audioFile.getAbsolutePath()});
            this.returnCode = cmdResult;
            if (cmdResult == 0) {
                startVideoEncode();
            }
            return;
        }
    }


    /**
     * Binds each asset view of ad_unified and fills it from the ad. A missing asset hides its
     * view: the icon with GONE, the rest with INVISIBLE so they keep their space. setNativeAd
     * comes last, after every view is in place.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad whose video starts unmuted. A newly loaded ad destroys the one it
     * replaces and is shown in fl_adplaceholder in place of whatever was there; a failed load
     * leaves the placeholder as it was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConstants.nativeAdId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (Activity_Ann_Progress_VideoMaker.this.nativeAd != null) {
                    Activity_Ann_Progress_VideoMaker.this.nativeAd.destroy();
                }
                Activity_Ann_Progress_VideoMaker.this.nativeAd = nativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                Activity_Ann_Progress_VideoMaker.this.populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Appends one line to listDir/audio.txt, creating the folder and the file if needed. The
     * writer is opened and closed on each call, and an IOException is printed and that line
     * dropped.
     */
    public static void appendAudioList(String str) {
        File file = StorageUtil.listDir;
        if (!file.exists()) {
            file.mkdirs();
        }
        File audioTxt = new File(file, "audio.txt");
        if (!audioTxt.exists()) {
            try {
                audioTxt.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(audioTxt, true));
            writer.append(str);
            writer.newLine();
            writer.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same as appendAudioList, but for video.txt, the frame list that the encode reads.
     */
    public static void appendVideoList(String str) {
        File file = StorageUtil.listDir;
        if (!file.exists()) {
            file.mkdirs();
        }
        File videoTxt = new File(file, "video.txt");
        if (!videoTxt.exists()) {
            try {
                videoTxt.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(videoTxt, true));
            writer.append(str);
            writer.newLine();
            writer.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private void findViews() {
        percentageView = findViewById(R.id.tvPercentage);
        progressBar = findViewById(R.id.circleView);
        cancelButton = findViewById(R.id.btn_cancel);
        tryAgainButton = findViewById(R.id.btn_try_again);
    }

    /**
     * Runs on the thread that buildAudioConcat started: it starts the timer, blocks until the
     * frames are ready, writes video.txt, builds commandArgs and starts EncodeTask.
     */
    private void startVideoEncode() {
        // The timer needs the UI thread's looper; this runs on the pipeline's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountdown();
            }
        });
        // Wait until the image service has written all frames, or the screen is closed.
        while (!ImageCreationService.isImageComplete && !isFinishing()) {
            SystemClock.sleep(100);
        }
        // Returning here keeps a closed screen from starting an encode.
        if (isFinishing()) {
            return;
        }
        File outputFile = new File(StorageUtil.getOutputDir(), "/" + generateVideoName());
        this.outputPath = outputFile.getAbsolutePath();

        File file = StorageUtil.listDir;
        File videoTxt = new File(file, "video.txt");
        // Removed before the loop for the same reason as audio.txt: the list is only ever appended
        // to.
        videoTxt.delete();

        // One "file '…'" line per entry of videoImages, in list order, so the frame order follows
        // that list.
        for (int index = 0; index < application.videoImages.size(); index++) {
            appendVideoList(String.format("file '%s'", new Object[]{application.videoImages.get(index)}));
        }

        if (application.getSelectedAudio() == null) {
            // The input rate is 30 / frameDuration, so 2.0 gives "15.0". Without music the output
            // is forced to 30 fps. -safe 0 lets the list hold absolute paths.
            this.commandArgs = new String[]{StorageUtil.getFfmpegOption(this), "-r", String.valueOf(30.0f / application.getFrameDuration()), "-f", "concat", "-safe", "0", "-i", videoTxt.getAbsolutePath(), "-r", "30", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", this.outputPath};
        } else {
            // With music there are three inputs: the frame list, the overlay image drawn at 0:0 on
            // every frame, and audio.mp3. -t totalDuration cuts the repeated track to the video's
            // length, and the output keeps the input rate instead of 30 fps.
            this.commandArgs = new String[]{"-r", String.valueOf(30.0f / application.getFrameDuration()), "-f", "concat", "-safe", "0", "-i", videoTxt.getAbsolutePath(), "-i", StorageUtil.overlayFile.getAbsolutePath(), "-i", this.audioFile.getAbsolutePath(), "-filter_complex", "overlay= 0:0", "-strict", "experimental", "-r", String.valueOf(30.0f / application.getFrameDuration()), "-t", String.valueOf(this.totalDuration), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", this.outputPath};
        }

        // FFmpeg runs on its own thread, so this pipeline thread ends here.
        new Thread(new EncodeTask(this)).start();
    }


    private String generateVideoName() {
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language is.
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }



    /**
     * 10 s timer, ticking every second. When it ends, try-again is shown only if progress is still
     * 0 or already 100 and the encode has failed; in between, or while it runs, it stays hidden.
     */
    void startCountdown() {
        this.countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Activity_Ann_Progress_VideoMaker.this.timerFinished = false;
            }

            @Override
            public void onFinish() {
                Activity_Ann_Progress_VideoMaker.this.timerFinished = true;
                Activity_Ann_Progress_VideoMaker.this.finishFlag = 1;
                // During the encode returnCode still holds 0 (the join's result, or the default
                // when there is no music), so a timer that ends mid-encode keeps the button
                // hidden.
                if ((Activity_Ann_Progress_VideoMaker.this.progressPercent == 0 || Activity_Ann_Progress_VideoMaker.this.progressPercent == 100) && Activity_Ann_Progress_VideoMaker.this.returnCode != 0) {
                    Activity_Ann_Progress_VideoMaker.this.tryAgainButton.setVisibility(View.VISIBLE);
                } else {
                    Activity_Ann_Progress_VideoMaker.this.tryAgainButton.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    @Override

    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_progress_videomaker);

        // Any exception from the ad request is swallowed, so the export goes on without the ad.
        if (AdConstants.adsEnabled) {
            try {
                loadNativeAd();
            } catch (Exception e) {
            }
        }
        this.application = USP_Application.getInstance();
        findViews();

        // One second less than frames × frame time: 5 images at 2.0 s each give 10.0 − 1.0 = 9.0
        // s.
        this.totalDuration = (this.application.getFrameDuration() * ((float) this.application.getSelectedImages().size())) - 1.0f;
        // The music join, the wait for the frames and the encode's start run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                buildAudioConcat();
            }
        }).start();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the partial video, stops the timer so onFinish cannot touch a closing
                // screen, then asks FFmpeg to stop before finishing.
                File outputFile = new File(Activity_Ann_Progress_VideoMaker.this.outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Activity_Ann_Progress_VideoMaker.this.cancelCountdown();
                FFmpeg.cancel(Activity_Ann_Progress_VideoMaker.this.returnCode);
                Activity_Ann_Progress_VideoMaker.this.finish();

            }
        });
        // Hides itself and reruns the whole pipeline from buildAudioConcat, which deletes both
        // lists before writing them again.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Ann_Progress_VideoMaker.this.tryAgainButton.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Activity_Ann_Progress_VideoMaker.this.buildAudioConcat();
                    }
                }).start();
            }
        });
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attrSet) {
        return super.onCreateView(str, context, attrSet);
    }

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attrSet) {
        return super.onCreateView(view, str, context, attrSet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the image service whenever this screen stops being visible, including when
        // EncodeTask opens the share screen over it.
        stopService(new Intent(this, ImageCreationService.class));
    }

    /**
     * Safe to call before startCountdown has run; the cancel button, onDestroy and EncodeTask on
     * success all call it.
     */
    void cancelCountdown() {
        CountDownTimer countDownTimer2 = this.countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
    }
}
