/*
 * Renders a photo slideshow video behind a template overlay with FFmpeg and shows progress while
 * it runs. onCreate measures the template, then startVideoCreation writes a watermark PNG, builds
 * one FFmpeg command from the template, the application's image paths and the watermark, and runs
 * it asynchronously alongside a 10 s countdown. The statistics callback installed in onResume
 * feeds updateProgress through Activity_StartPage.queueTask, turning elapsed encode time into a
 * percentage on the static progress views. When FFmpeg returns 0 the temp folder is deleted, the
 * output is media-scanned and the share screen opens with its path.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.backvideo.AppUtils;
import com.google.android.gms.ads.AdRequest;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.BitmapUtil;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class Activity_VideoStatusCreator extends AppCompatActivity {
    USP_Application app;
    public Activity activity;
    /**
     * Null until the first startCountdown; each call replaces it, and cancelCountdown stops only
     * the one held here.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Template length in whole seconds, set once in onCreate; updateProgress clamps it to the
     * range 1 to 30 before dividing.
     */
    public int durationSeconds;
    /**
     * False while the countdown ticks, true once it has run out.
     */
    private boolean timerFinished;
    int timerState;
    /**
     * Latest FFmpeg statistics snapshot; cleared by resetSession before each run so updateProgress
     * ignores figures from an earlier run until new ones arrive.
     */
    private Statistics session;
    /**
     * Last shown percent, kept between 0 and 100; the countdown's onFinish reads it to choose
     * whether the retry button shows.
     */
    float progressPercent;
    private NativeAd nativeAd;
    private String sourcePath;
    /**
     * Assigned by startVideoCreation just before FFmpeg starts; the cancel and retry buttons
     * delete this file, and a successful run hands it to the share screen.
     */
    String outputPath;
    /**
     * Static so the views are reachable through the class; onCreate reassigns both each time the
     * activity is created.
     */
    public static TextView percentageText;
    public static ProgressBar progressBar;
    Button cancelButton;
    Button tryAgainButton;

    /**
     * Clears old statistics, then runs the command off the main thread; the completion callback
     * goes back through Activity_StartPage.queueTask before touching the activity. Only return
     * code 0 leads anywhere, so after an error or cancel this screen stays up and the countdown's
     * retry button is the way on.
     */
    private void executeCommand(String[] command) {
        resetSession();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, final int returnCode) {
                // Writes the finished session's output to logcat at INFO level.
                Config.printLastCommandOutput(Log.INFO);
                Activity_VideoStatusCreator.this.postToUi();
                Activity_StartPage.queueTask(new Callable() {
                    @Override
                    public Object call() {
                        // 0 is FFmpeg's success code; any other code falls through to return null
                        // with no action.
                        if (returnCode == 0) {
                            Activity_VideoStatusCreator.this.cancelCountdown();
                            // The temp folder is removed only after a successful render, so a
                            // failed one can be retried from the same files.
                            StorageUtil.deleteFolder(StorageUtil.getTempDirPath());
                            // Adds the new file to the media store so gallery apps can list it;
                            // the completion listener does nothing.
                            MediaScannerConnection.scanFile(Activity_VideoStatusCreator.this,
                                    new String[]{Activity_VideoStatusCreator.this.outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                            Intent intent = new Intent(Activity_VideoStatusCreator.this, Activity_Share_VideoStatus.class);
                            // The share screen receives the output path under the standard
                            // EXTRA_TEXT key.
                            intent.putExtra("android.intent.extra.TEXT", Activity_VideoStatusCreator.this.outputPath);
                            Activity_VideoStatusCreator.this.startActivity(intent);
                            // Finishing drops this screen from the back stack, so going back from
                            // sharing does not return to the progress view.
                            Activity_VideoStatusCreator.this.finish();
                        }
                        return null;
                    }

                });
            }
        });
    }

    /**
     * Binds each native ad asset to its view in ad_unified. A null optional asset is hidden:
     * INVISIBLE (4) keeps its space, while the icon uses GONE (8) so the layout closes up.
     * setNativeAd comes last, after every asset is in place.
     */
    private void populateAdView(NativeAd unifiedNativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(4);
        } else {
            adView.getBodyView().setVisibility(0);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(4);
        } else {
            adView.getCallToActionView().setVisibility(0);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(8);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(0);
        }
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(4);
        } else {
            adView.getPriceView().setVisibility(0);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(4);
        } else {
            adView.getStoreView().setVisibility(0);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(0);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(0);
        }
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Requests one native ad with video sound on; on success any earlier ad is destroyed, a fresh
     * ad view is inflated and swapped into the placeholder. A failed load only calls the
     * superclass, leaving the placeholder as laid out.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConstants.nativeAdId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Destroying the old ad before dropping the reference releases its resources.
                if (Activity_VideoStatusCreator.this.nativeAd != null) {
                    Activity_VideoStatusCreator.this.nativeAd.destroy();
                }
                Activity_VideoStatusCreator.this.nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = Activity_VideoStatusCreator.this.findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) Activity_VideoStatusCreator.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                Activity_VideoStatusCreator.this.populateAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Both callbacks go into the library's global Config; calling this from onResume reinstalls
     * them each time the screen returns to the foreground.
     */
    public void initFFmpegCallbacks() {
        registerLogCallback();
        registerStatisticsCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot touch the retry button after the activity is
        // gone; the FFmpeg run is not cancelled here.
        cancelCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        initFFmpegCallbacks();
    }

    /**
     * Empty, so the back key does nothing; the cancel button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videostatus_creator);
        this.activity = this;
        // Ad errors are swallowed so a failing ad request cannot keep the render from starting.
        if (AdConstants.adsEnabled) {
            try {
                loadNativeAd();
            } catch (Exception e) {
            }
        }
        // Holds the image paths that startVideoCreation reads, so it must be set before that call.
        this.app = USP_Application.getInstance();
        // Set before the duration probe below and before the command is built, both of which read
        // it.
        this.sourcePath = StorageUtil.templatePath;
        percentageText = findViewById(R.id.tvPercentage);
        progressBar = findViewById(R.id.circleView);
        // Whole seconds, truncated: a 29,900 ms template gives 29. An unreadable template leaves 0.
        MediaPlayer player = MediaPlayer.create(this.activity, Uri.parse(this.sourcePath));
        if (player != null) {
            this.durationSeconds = player.getDuration() / 1000;
            player.release();
        }

        cancelButton = findViewById(R.id.btn_cancel);
        tryAgainButton = findViewById(R.id.btn_try_again);

        // Rendering starts before the click listeners are attached, so outputPath is already
        // assigned by the time either button can be pressed.
        startVideoCreation();


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removes a partly written output before leaving.
                File file = new File(outputPath);
                if (file.exists())
                    file.delete();

                cancelCountdown();
                // Stops the running FFmpeg session before the screen closes.
                FFmpeg.cancel();
                finish();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays hidden until the next countdown's onFinish decides again.
                tryAgainButton.setVisibility(View.GONE);
                // A render still running is stopped and its partial output deleted, so only the new
                // one reports back and opens the share screen.
                FFmpeg.cancel();
                new File(outputPath).delete();
                startVideoCreation();
            }
        });
    }

    /**
     * Does nothing if no countdown was ever started.
     */
    void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Restarts the 10 s countdown, rewrites the watermark, then adds inputs in a fixed order:
     * template as input 0, each application image path as 1 to n, watermark last. The filter graph
     * names inputs 1 to 8 and 9 by position, so it expects exactly eight image paths.
     */
    public void startVideoCreation() {

        startCountdown();

        // write the resized watermark image to the app folder
        try {
            // Scaled to 150 × 40; PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap watermark = BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.watermark), 150, 40);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            watermark.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // createNewFile does nothing if the file already exists; the stream below then
            // overwrites its contents.
            File f = new File(AppUtils.getAppFolder() + "watermark.png");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();


        } catch (IOException e) {
            // On a write failure the path below is still used, so FFmpeg reads whatever watermark
            // file is already there.
            e.printStackTrace();
        }

        File watermark = new File(AppUtils.getAppFolder(), "watermark.png");


        List<String> arguments = new ArrayList<>();

        arguments.add("-i");
        arguments.add(sourcePath);

        // Images follow the template in list order, so image i becomes FFmpeg input i + 1.
        for (int i = 0; i < app.getImagePaths().size(); i++) {
            arguments.add("-i");
            arguments.add(app.getImagePaths().get(i));
        }

        // add watermark path
        arguments.add("-i");
        // With eight images this is input 9, the index the filter overlays.
        arguments.add(watermark.getAbsolutePath());

        arguments.add("-filter_complex");

        // template overlay on a slideshow of the eight photos, watermark in the corner
        String filter =
                "[0]scale=540:960[0_scalled]; " +
                        "[0_scalled]split=2[color][alpha]; " +
                        "[color]crop=540:960:0:0[color]; " +
                        "[alpha]crop=540:960:0:0[alpha]; " +
                        "[color][alpha]alphamerge[ovrly]; " +
                        "[1]scale=540:960,setsar=1[1_scalled]; " +
                        "[2]scale=540:960,setsar=1[2_scalled]; " +
                        "[3]scale=540:960,setsar=1[3_scalled]; " +
                        "[4]scale=540:960,setsar=1[4_scalled]; " +
                        "[5]scale=540:960,setsar=1[5_scalled]; " +
                        "[6]scale=540:960,setsar=1[6_scalled]; " +
                        "[7]scale=540:960,setsar=1[7_scalled]; " +
                        "[8]scale=540:960,setsar=1[8_scalled]; " +
                        "[1_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v1]; " +
                        "[2_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v2]; " +
                        "[3_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v3]; " +
                        "[4_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v4]; " +
                        "[5_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v5]; " +
                        "[6_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v6]; " +
                        "[7_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v7]; " +
                        "[8_scalled]zoompan=z='if(lte(zoom,1.0),1.2,max(1.001,zoom-0.0015))':d=25*3:s=540x960,fade=t=in:st=0:d=1,fade=t=out:st=2.75:d=1[v8]; " +
                        "[v1][v2][v3][v4][v5][v6][v7][v8]concat=n=8:v=1:a=0,format=yuv420p[concatenated_video]; " +
                        "[concatenated_video][ovrly]overlay=0:0[base_video];" +

                        "[base_video][9]overlay=enable='between(t,0,15)':x=(main_w-overlay_w-30)[watermarked_part1]; " +
                        "[watermarked_part1][9]overlay=enable='between(t,15,30)':x=(main_w-overlay_w-30)";



        // The template is scaled to 540 × 960 and alpha-merged with itself to form the overlay
        // layer. Each photo is scaled, then zoompan jumps to zoom 1.2 and drops by 0.0015 per
        // frame for 75 frames (25 × 3, 3 s at zoompan's default 25 fps), fading in over the first
        // second. Eight 3 s clips concatenate to 24 s under the template, and the watermark goes
        // 30 px from the right edge in two passes, 0–15 s and 15–30 s, with y left at 0.
        arguments.add(filter);


        // The same 30 s figure that updateProgress clamps to; changing one means changing the
        // other.
        arguments.add("-t");
        arguments.add(String.valueOf(30));  // force video for 30 seconds

        // Any audio stream is copied as is, without re-encoding.
        arguments.add("-c:a");
        arguments.add("copy");

        // Codec extradata is written once in the container header.
        arguments.add("-flags");
        arguments.add("+global_header");


        // create output name
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy-kkmmss");
        String format = s.format(new Date());
        // The directory path is used as a prefix with no separator added.
        outputPath = AppUtils.getDirectoryPath("Videos") + format + ".mp4";

        arguments.add(outputPath);
        executeCommand(arguments.toArray(new String[arguments.size()]));
    }

    /**
     * Installs a callback that discards each log message.
     */
    public void registerLogCallback() {
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage logMessage) {
            }
        });
    }

    /**
     * Each statistics update from FFmpeg's thread goes through Activity_StartPage.queueTask before
     * the field is written and the views are updated.
     */
    public void registerStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(final Statistics statistics) {
                Activity_StartPage.queueTask(new Callable() {
                    @Override
                    public Object call() {
                        Activity_VideoStatusCreator.this.session = statistics;
                        Activity_VideoStatusCreator.this.updateProgress();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Called before each run so neither the field nor the library's stored statistics carry over
     * from an earlier command.
     */
    protected void resetSession() {
        this.session = null;
        Config.resetStatistics();
    }

    /**
     * Queues a task that only returns null.
     */
    protected void postToUi() {
        Activity_StartPage.queueTask(new Callable() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Ten seconds with 1 s ticks; the ticks only reset the flag, and onFinish does the real work.
     */
    void startCountdown() {
        CountDownTimer timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                Activity_VideoStatusCreator.this.timerFinished = false;
            }

            @Override
            public void onFinish() {
                Activity_VideoStatusCreator.this.timerFinished = true;
                Activity_VideoStatusCreator.this.timerState = 1;

                // After 10 s, retry shows if no progress has arrived (0) or the encode reached 100
                // but success has not yet closed the screen; any value in between hides it.
                if( Activity_VideoStatusCreator.this.progressPercent == 0 || Activity_VideoStatusCreator.this.progressPercent == 100)
                    tryAgainButton.setVisibility(View.VISIBLE);
                else
                    tryAgainButton.setVisibility(View.GONE);
            }
        };
        this.countDownTimer = timer;
        timer.start();
    }

    /**
     * Turns FFmpeg's elapsed output time in ms into a whole percent of the expected length and
     * shows it; does nothing until a snapshot with time above 0 exists.
     */
    protected void updateProgress() {
        if (this.session != null) {
            int time = this.session.getTime();
            if (time > 0) {
                BigDecimal bigDecimal = new BigDecimal(time);
                // The output is cut at 30 s, so a longer template counts as 30 s; 0 counts as 1 s.
                int seconds = Math.max(1, Math.min(this.durationSeconds, 30));

                // The value times 100, divided by that many seconds × 1000, rounded half-up (mode 4)
                // to a whole number: 12,345 over a 30 s template gives 41.
                String s = bigDecimal.multiply(new BigDecimal(100)).divide(new BigDecimal(seconds * 1000), 0, 4).toString();


                // Capped at 100 so the bar and the label never go past full.
                if (Float.parseFloat(s) > Float.parseFloat("100")) {

                    this.progressPercent = 100;
                } else

                    this.progressPercent = (Float.parseFloat(s));

                // The int cast truncates, but s is already a whole number, so the value is
                // unchanged.
                progressBar.setProgress(Integer.parseInt(String.valueOf((int) this.progressPercent)));
                StringBuilder sb = new StringBuilder();
                sb.append(Integer.parseInt(String.valueOf((int) this.progressPercent)));
                sb.append("% ");
                percentageText.setText(sb.toString());

                return;
            }

        }
    }
}
