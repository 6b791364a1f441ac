/*
 * Turns the selected audio track and two images into a short video, showing progress, a retry
 * button and a native ad. On create, a worker thread builds a list that repeats the audio, joins
 * it with FFmpeg into audio.mp3, then calls startVideoRender, which builds the first-pass
 * arguments and starts VideoRenderTask on another thread. The render tasks write percentage,
 * ffmpegResult, videoPath and savedVideoPath back into this activity from their threads, and
 * update the static progress views through runnables posted to the UI thread. A 10-second
 * countdown started with rendering reads percentage and ffmpegResult to decide whether retry is
 * shown. Retry reruns the whole pipeline from the audio join, and cancel deletes the output files
 * and closes the screen.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import app.backvideo.AppUtils;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class Activity_Ann_SingleImageProgress extends AppCompatActivity {
    Button cancelButton;
    /**
     * Set to false on every tick and to true when the countdown finishes.
     */
    private boolean timerFinished;
    /**
     * Set to 1 when the countdown finishes.
     */
    int timerState;

    /**
     * Appends the line plus a line separator, because the file is opened in append mode. The
     * folder and file are created first if needed. Any IOException is printed and swallowed, so a
     * failed write leaves the list one entry short and the caller is not told.
     */
    public static void appendAudioList(String line) {
        File audioDir = StorageUtil.audioDir;
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        File file = new File(audioDir, "audio.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(line);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is a timestamp to the second, formatted with Locale.ENGLISH so month names do not
     * depend on the device language. Two calls within the same second return the same name.
     */
    public String generateVideoFileName() {
        return "AnniversaryTemp_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Rebuilds audio.mp3 from scratch. The old output and the old list are deleted first, because
     * appendAudioList only appends and old entries would otherwise stay in the list. One entry is
     * written on each pass, and the check runs after the write. For example, with a duration of
     * 3000 the loop writes five entries (i = 0 to 4) and stops when 4 * 3000 = 12000 reaches
     * 10000. A track of unknown (zero) length is written once.
     */
    public void joinAudioFiles() {
        this.audioListFile = new File(StorageUtil.audioDir, "audio.txt");
        File file = new File(StorageUtil.appFolder, "audio.mp3");
        this.audioFile = file;
        file.delete();
        this.audioListFile.delete();
        // Repeat the selected audio in the concat list until it covers 10 seconds.
        for (int i = 0; ; i++) {
            // Each entry is a concat-demuxer line with the path in single quotes. An embedded
            // quote becomes '\'' (close, escaped quote, reopen), so a path a'b is written as file
            // 'a'\''b'.
            appendAudioList(String.format("file '%s'", new Object[]{String.valueOf(this.app.getSelectedAudio().path).replace("'", "'\\''")}));
            if (((float) 10000) / 1.0f <= (((float) i) * this.app.getSelectedAudio().duration) || this.app.getSelectedAudio().duration <= 0) {
                // -f concat reads the list written above, and -safe 0 lets it hold absolute paths.
                // -c copy joins without re-encoding, which works here because every entry names
                // the same file.
                String[] concatArgs = new String[13];
                concatArgs[0] = "-f";
                concatArgs[1] = "concat";
                concatArgs[2] = "-safe";
                concatArgs[3] = "0";
                concatArgs[4] = "-i";
                concatArgs[5] = this.audioListFile.getAbsolutePath();
                concatArgs[6] = "-c";
                concatArgs[7] = "copy";
                concatArgs[8] = "-preset";
                concatArgs[9] = "ultrafast";
                concatArgs[10] = "-ac";
                concatArgs[11] = "2";
                concatArgs[12] = this.audioFile.getAbsolutePath();
                // FFmpeg.execute blocks until the join ends. Rendering starts only on result 0, and
                // only if the screen was not cancelled meanwhile. In either case the method returns
                // here, so the loop runs exactly one FFmpeg call.
                this.ffmpegResult = FFmpeg.execute(concatArgs);
                if (this.ffmpegResult == 0 && !isFinishing()) {
                    startVideoRender();
                }
                return;
            }
        }
    }

    /**
     * The timer is created only once rendering starts, so cancel or destroy can run while it is
     * still null.
     */
    void cancelTimer() {
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    void startCountdownTimer() {
        // The timer is kept in the field so that cancelTimer, onDestroy and RenderFinishTask can
        // stop it. It runs 10000 ms in total and ticks every 1000 ms.
        this.timer = new CountDownTimer((long) 10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Activity_Ann_SingleImageProgress.this.timerFinished = false;
            }

            @Override
            public void onFinish() {
                Activity_Ann_SingleImageProgress.this.timerFinished = true;
                Activity_Ann_SingleImageProgress activity_Ann_SingleImageProgress = Activity_Ann_SingleImageProgress.this;
                activity_Ann_SingleImageProgress.timerState = 1;
                // Retry appears only when progress is exactly 0 or 100 at the 10-second mark and the
                // join or a render pass has failed. Any value in between, or a render still
                // running, hides it.
                if ((activity_Ann_SingleImageProgress.percentage == 0 || Activity_Ann_SingleImageProgress.this.percentage == 100) && Activity_Ann_SingleImageProgress.this.ffmpegResult != 0) {
                    Activity_Ann_SingleImageProgress.this.retryButton.setVisibility(View.VISIBLE);
                } else {
                    Activity_Ann_SingleImageProgress.this.retryButton.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * The timer is started before rendering, so retry can appear if the render has failed with no
     * progress reported 10 seconds later.
     */
    private void startVideoRender() {
        // The timer needs the UI thread's looper; this runs on the join's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountdownTimer();
            }
        });
        // The first-pass clip goes into a hidden .temp_video folder under appFolder.
        // RenderFinishTask empties this folder after the final pass succeeds.
        File file2 = new File(StorageUtil.appFolder, ".temp_video");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // Kept in a field because the second pass reads this path as its input and cancel deletes
        // it.
        this.outputPath = new File(file2, generateVideoFileName()).getAbsolutePath();
        // Input 0 is the first image, looped. Input 1 is the second image, looped at 20 fps. Input
        // 2 is audio.mp3. The overlay draws input 1 over input 0, the maps keep that result and
        // the audio of input 2, and -t 15 bounds the length because both image inputs loop. The 15
        // seconds match the 15000 divisor used for progress.
        this.ffmpegArgs = new String[]{"-loop", "1", "-i", AppUtils.imagePathOne, "-loop", "1", "-framerate", "20", "-i", AppUtils.imagePathTwo, "-i", this.audioFile.getAbsolutePath(), "-filter_complex", "overlay=shortest=1[final_video]", "-y", "-map", "[final_video]", "-map", "2:a", "-t", "15", "-preset", "ultrafast", this.outputPath};
        // Both constructor arguments are this activity. VideoRenderTask reads ffmpegArgs through
        // one of them and writes its results through the other.
        new Thread(new VideoRenderTask(this, this)).start();
    }

    private NativeAd nativeAd;

    /**
     * Registers each asset view from the ad_unified layout, then fills it or hides it. A missing
     * icon is set to GONE, and every other missing asset is set to INVISIBLE so it keeps its
     * space. setNativeAd is called only after all views are registered and filled.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView nativeAdView) {
        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.ad_media);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(ad.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(ad);
    }

    /**
     * Requests one native ad for AdConstants.nativeAdId, with video ads not started muted. A load
     * failure only reaches the superclass handler, so the placeholder stays as it was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(Activity_Ann_SingleImageProgress.this, AdConstants.nativeAdId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The held ad is destroyed before it is replaced by the newly loaded one.
                if (Activity_Ann_SingleImageProgress.this.nativeAd != null) {
                    Activity_Ann_SingleImageProgress.this.nativeAd.destroy();
                }
                Activity_Ann_SingleImageProgress.this.nativeAd = nativeAd;
                FrameLayout frameLayout = (FrameLayout) Activity_Ann_SingleImageProgress.this.findViewById(R.id.fl_adplaceholder);
                NativeAdView nativeAdView = (NativeAdView) Activity_Ann_SingleImageProgress.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                Activity_Ann_SingleImageProgress.this.populateNativeAdView(nativeAd, nativeAdView);
                // Old views are removed first, so only the newest ad shows in the placeholder.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    // Back navigation is blocked while the video is being made.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps onFinish from touching the retry button after the screen
        // is gone. The held ad is released as well.
        cancelTimer();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    private CountDownTimer timer = null;
    private File audioListFile;
    /**
     * Written by joinAudioFiles and read by startVideoRender as the third FFmpeg input.
     */
    public File audioFile;

    /**
     * Supplies the selected audio track. RenderFinishTask resets its selection after a successful
     * render.
     */
    public USP_Application app;
    /**
     * Static, so ProgressReset, FinishProgressUpdater and the render tasks reach these views
     * without an activity reference. They hold the views of the most recently created instance.
     */
    public static ProgressBar  circleProgress;

    public static TextView percentageText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_ann_videomaker_progress);
        if (AdConstants.adsEnabled) {
            // Any exception from ad loading is dropped so that the render pipeline still starts.
            try {
                loadNativeAd();
            } catch (Exception e) {
            }
        }
        this.app = USP_Application.getInstance();
        percentageText = (TextView) findViewById(R.id.tvPercentage);
        circleProgress = (ProgressBar) findViewById(R.id.circleView);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.retryButton = (Button) findViewById(R.id.btn_try_again);
        // The concat call blocks, so the audio join and the render's start run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                joinAudioFiles();
            }
        }).start();
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            // Deletes the first-pass clip and, once set, the final video. It then stops the timer,
            // passes ffmpegResult to FFmpeg.cancel and finishes the activity. The finishing state
            // is what joinAudioFiles checks before it starts rendering.
            @Override
            public void onClick(View view) {
                File file = new File(Activity_Ann_SingleImageProgress.this.outputPath);
                if (file.exists()) {
                    file.delete();
                }
                // videoPath stays empty until VideoRenderTask chooses the final file after the
                // first pass succeeds.
                if (!Activity_Ann_SingleImageProgress.this.videoPath.toString().equalsIgnoreCase("")) {
                    File file2 = new File(Activity_Ann_SingleImageProgress.this.videoPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                }
                Activity_Ann_SingleImageProgress.this.cancelTimer();
                FFmpeg.cancel(Activity_Ann_SingleImageProgress.this.ffmpegResult);
                Activity_Ann_SingleImageProgress.this.finish();
            }
        });
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button first stops a second tap from starting another pipeline. The
                // rerun rebuilds the audio list and restarts the countdown.
                Activity_Ann_SingleImageProgress.this.retryButton.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Activity_Ann_SingleImageProgress.this.joinAudioFiles();
                    }
                }).start();
            }
        });
    }

    /**
     * Written by the render tasks from FFmpeg statistics on their threads. Read by the countdown
     * and by the progress runnables.
     */
    int percentage;
    /**
     * Return code of the latest FFmpeg.execute, where 0 means success. Written in turn by the
     * audio join, the first pass and the final pass, and it starts at 0.
     */
    long ffmpegResult;
    /**
     * Built by startVideoRender and read by VideoRenderTask for the first pass.
     */
    public String[] ffmpegArgs;

    public String outputPath = "";
    Button retryButton;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Set by RenderFinishTask to the final video path once the second pass succeeds.
     */
    String savedVideoPath;
    String videoPath = "";

}
