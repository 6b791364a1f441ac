/*
 * Plays back a finished video and offers ways to share it, with an optional adaptive banner ad.
 * onCreate inflates the layout, queues the ad load, then binds views, reads the video path from
 * the launching intent and wires the player listeners, in that order, because each step uses the
 * fields set by the one before. A single Handler runnable polls the player every 100 ms to drive
 * the time labels and seek bar; it is started by startProgressUpdates and cancelled by completion,
 * seek-bar touches, showControls and onDestroy. Each share button builds a SEND intent around a
 * content URI for the same video file.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdSize;

import java.io.File;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;
import welbevex.anniversary.photovideomaker.videostatus.view.MyVideoView;

public class Activity_Share_VideoMaker extends AppCompatActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Share buttons; each gets its own click handler in initViews.
     */
    LinearLayout facebookLayout,instagramLayout,twitterLayout,whatsappLayout,moreLayout;
    /**
     * Built from videoPath in loadVideoFromIntent and read by every share handler when it builds
     * the stream URI.
     */
    private File videoFile;
    private FrameLayout adContainer;
    /**
     * Holds this activity; the share handlers pass it to FileProvider, because inside their
     * anonymous listeners plain "this" is the listener.
     */
    private Context hostContext;
    private AdView adView;
    /**
     * Grows by 100 on each progressUpdater tick.
     */
    public Long elapsedMillis = 0L;
    public Handler handler = new Handler();
    public ImageView playPauseButton;
    /**
     * Polls the player every 100 ms. It reschedules itself only while completed is false, so the
     * completion listener ends the loop and a later start must call startProgressUpdates again.
     * The seek bar's max is the duration in milliseconds, so the raw current position can be used
     * as the progress value.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if (!completed) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis = elapsedMillis + 100;
                currentTimeView.setText(StorageUtil.formatTime((long) videoView.getCurrentPosition()));
                totalTimeView.setText(StorageUtil.formatTime((long) videoView.getDuration()));
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };
    String videoPath;
    public MyVideoView videoView;
    public TextView currentTimeView, totalTimeView;
    private RelativeLayout backLayout, doneLayout;

    public SeekBar seekBar;
    /**
     * Set true by the completion listener and cleared when onClick restarts playback;
     * progressUpdater stops rescheduling while it is true.
     */
    public boolean completed;
    public int currentPosition;

    /**
     * Reads the path under the standard EXTRA_TEXT key; the intent must carry it, because new
     * File(null) throws a NullPointerException before the player is touched.
     */
    private void loadVideoFromIntent() {
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
    }

    private void setupPlayerListeners() {
        this.videoView.setOnPlayPauseListener(this);
        // Runs once the media is ready: it seeks just past the start, sizes the seek bar to the
        // duration in milliseconds, fills both time labels and starts playback. An
        // IllegalStateException from the player is only logged, leaving the labels and seek bar as
        // they were.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.seekTo(100);
                    seekBar.setMax(mediaPlayer.getDuration());
                    // The returned value is not stored.
                    scaleSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    currentTimeView.setText(StorageUtil.formatTime(mediaPlayer.getCurrentPosition()));
                    totalTimeView.setText(StorageUtil.formatTime(mediaPlayer.getDuration()));
                    videoView.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        // The clicker view, the video surface and the play/pause icon all route to onClick, so a
        // tap on any of them toggles playback.
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // On completion the updater is cancelled and both labels show the full duration, since the
        // last poll may have stopped short of the end.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                handler.removeCallbacks(progressUpdater);
                currentTimeView.setText(StorageUtil.formatTime((long) mediaPlayer.getDuration()));
                totalTimeView.setText(StorageUtil.formatTime((long) mediaPlayer.getDuration()));
            }
        });
    }

    /**
     * Asks the package manager for the package; getPackageInfo throws NameNotFoundException for an
     * unknown package name, which is turned into false.
     */
    private boolean isPackageInstalled(String str) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    private void initViews() {
        videoView = (MyVideoView) findViewById(R.id.videoView);
        currentTimeView = (TextView) findViewById(R.id.tvDuration1);
        totalTimeView = (TextView) findViewById(R.id.tvDuration);
        playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
        instagramLayout = (LinearLayout) findViewById(R.id.lin_insta);
        twitterLayout = (LinearLayout) findViewById(R.id.lin_twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.lin_whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.lin_facebook);
        moreLayout = (LinearLayout) findViewById(R.id.lin_more);


        backLayout = (RelativeLayout) findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Returns to the main page without finishing this activity itself; FLAG_ACTIVITY_CLEAR_TOP
        // clears the activities above an existing main page instance in the task.
        doneLayout = (RelativeLayout) findViewById(R.id.rel_done);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(Activity_Share_VideoMaker.this, Activity_MainPage.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });



        // Needs the app to be installed and a network, each failure shown as a toast. It resolves
        // every activity that accepts a video SEND, then targets the first whose class name
        // contains the keyword. If none matches, the click returns without a message.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPackageInstalled("com.facebook.katana")) {
                    if (isNetworkAvailable()) {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("video/*");
                        share.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                        // The authority is the package name plus ".provider";
                        // FileProvider.getUriForFile throws IllegalArgumentException unless a
                        // provider with that authority is declared and its paths cover the file.
                        share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(hostContext, hostContext.getApplicationContext().getPackageName() + ".provider", new File(videoFile.getAbsolutePath())));
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(share, 0)) {
                            if (resolveInfo.activityInfo.name.contains("facebook")) {
                                // Setting the component explicitly sends the intent straight to
                                // the matched activity with no chooser; NEW_TASK is needed because
                                // the view's context is used to launch it.
                                share.addCategory("android.intent.category.LAUNCHER");
                                share.putExtra("android.intent.extra.TEXT", AdConstants.creditText);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                                view.getContext().startActivity(share);
                                return;
                            }
                        }
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Facebook application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });



        // Same flow as the previous button, with a different package name and class-name keyword.
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPackageInstalled("com.instagram.android")) {
                    if (isNetworkAvailable()) {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("video/*");
                        share.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                        share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(hostContext, hostContext.getApplicationContext().getPackageName() + ".provider", new File(videoFile.getAbsolutePath())));
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(share, 0)) {
                            if (resolveInfo.activityInfo.name.contains("instagram")) {
                                share.addCategory("android.intent.category.LAUNCHER");
                                share.putExtra("android.intent.extra.TEXT", AdConstants.creditText);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                                view.getContext().startActivity(share);
                                return;
                            }
                        }
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Instagram application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });



        // Same flow again, with its own package name and keyword.
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPackageInstalled("com.twitter.android")) {
                    if (isNetworkAvailable()) {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("video/*");
                        share.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                        share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(hostContext, hostContext.getApplicationContext().getPackageName() + ".provider", new File(videoFile.getAbsolutePath())));
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(share, 0)) {
                            if (resolveInfo.activityInfo.name.contains("twitter")) {
                                share.addCategory("android.intent.category.LAUNCHER");
                                share.putExtra("android.intent.extra.TEXT", AdConstants.creditText);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                                view.getContext().startActivity(share);
                                return;
                            }
                        }
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Twitter application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });





        // Same flow, except this intent carries no credit text in EXTRA_TEXT.
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPackageInstalled("com.whatsapp")) {
                    if (isNetworkAvailable()) {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("video/*");
                        share.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                        share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(hostContext, hostContext.getApplicationContext().getPackageName() + ".provider", new File(videoFile.getAbsolutePath())));
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(share, 0)) {
                            if (resolveInfo.activityInfo.name.contains("whatsapp")) {
                                share.addCategory("android.intent.category.LAUNCHER");
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                                view.getContext().startActivity(share);
                                return;
                            }
                        }
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Whatsapp application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });



        // Scans the file first, so the callback receives a media URI. That callback builds a
        // generic SEND and opens the system chooser, titled with the file's absolute path. The
        // scanner calls back off the main thread, and a failed scan passes a null URI.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MediaScannerConnection.scanFile(Activity_Share_VideoMaker.this, new String[]{videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("video/*");
                        share.putExtra("android.intent.extra.STREAM", uri);
                        Activity_Share_VideoMaker.this.startActivity(Intent.createChooser(share, videoFile.getAbsolutePath()));
                    }
                });
            }
        });
    }

    /**
     * Converts the available width from pixels to dp for the adaptive banner size, e.g. 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float f = displayMetrics.density;
        float width = (float) this.adContainer.getWidth();
        // Width is 0 until the container has been laid out; the full screen width is used then.
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / f));
    }

    /**
     * Called through adContainer.post in onCreate, so it normally runs after layout, when
     * getAdSize can read a real container width. Clearing the container first means a repeat call
     * leaves only the new AdView in it.
     */
    private void loadAd() {

        this.adView = new AdView(this);
        this.adView.setAdUnitId(AdConstants.bannerAdId);
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        AdSize adSize = getAdSize();
        this.adView.setAdSize(adSize);
        AdRequest request = new AdRequest.Builder().build();
        this.adView.loadAd(request);
    }

    /**
     * super.onBackPressed finishes this activity, and then the main page is started with
     * CLEAR_TOP, which brings back an existing instance instead of stacking another.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Activity_MainPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shared by the video surface, its clicker and the play/pause icon. Restarting playback clears
     * completed so the updater keeps running, but this method does not post it; hideControls or a
     * seek-bar release does that.
     */
    public void onClick(View view) {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        } else {
            this.videoView.start();
            this.completed = false;
        }
    }

    /**
     * The ad lookup sits in its own try block, so a missing or wrong container view skips only the
     * ad. The ad load is posted, so it runs after this method returns.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_share_videomaker);
        this.hostContext = this;
        if (AdConstants.adsEnabled) {
            try {
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                this.adContainer.post(new Runnable() {
                    public void run() {
                        loadAd();
                    }
                });
            } catch (Exception unused) {
            }
        }

        // Order matters: loadVideoFromIntent needs videoView and setupPlayerListeners needs every
        // view bound here.
        initViews();
        loadVideoFromIntent();
        setupPlayerListeners();

        AppRater.init(hostContext);

    }

    /**
     * Stops the player and drops any queued updater tick before teardown, so no pending runnable
     * touches views afterwards. The banner is destroyed only if loadAd created one.
     */
    public void onDestroy() {
        this.videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressUpdater);
        com.google.android.gms.ads.BaseAdView banner = this.adView;
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only pauses; onResume does not resume playback, so the user restarts it with a tap.
     */
    public void onPause() {
        super.onPause();
        this.videoView.pause();
    }

    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Stops polling while the thumb is dragged, so the 100 ms ticks don't move it back to the
     * playing position.
     */
    public void onStartTrackingTouch(SeekBar seekBar2) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    /**
     * Since the seek bar's max is the duration in milliseconds, its progress is passed to seekTo
     * as a position. Polling restarts only if the player is still playing; when paused, it stays
     * off until playback resumes.
     */
    public void onStopTrackingTouch(SeekBar seekBar2) {
        this.handler.removeCallbacks(this.progressUpdater);
        // The scaled value is stored in currentPosition, but the seek below uses the raw progress.
        this.currentPosition = scaleSeekPosition(seekBar2.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(seekBar2.getProgress());
        if (this.videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Stops the updater and fades the play/pause icon in over 500 ms; fillAfter keeps it at full
     * alpha after the animation ends.
     */
    @Override
    public void showControls() {
        Handler handler2 = this.handler;
        if (handler2 != null) {
            Runnable runnable = this.progressUpdater;
            if (runnable != null) {
                handler2.removeCallbacks(runnable);
            }
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Restarts the updater and fades the icon out over 500 ms, hiding it once the fade ends so it
     * stays invisible whatever the fill state.
     */
    @Override
    public void hideControls() {
        startProgressUpdates();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                playPauseButton.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses the standard connectivity service; no active network gives false, while a network that
     * is connected or still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Treats progress as a percentage of the duration in whole seconds, then returns milliseconds.
     * The int cast comes before the multiplication, so the result is always a whole second, e.g.
     * progress 50 and duration 12345 give 12345/1000 = 12, then 50/100*12 = 6.0, then 6000.
     */
    public int scaleSeekPosition(int progress, int duration) {
        double d = (double) progress;
        double d2 = (double) (duration / 1000);
        return (int) ((d / 100.0d) * d2) * 1000;
    }

    /**
     * Removing before posting keeps a single chain of ticks; two chains would each reschedule
     * themselves, doubling the label updates and the elapsedMillis rate.
     */
    public void startProgressUpdates() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }
}
