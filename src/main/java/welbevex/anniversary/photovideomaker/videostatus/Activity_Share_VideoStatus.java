/*
 * Plays a finished video in a loop and lets the user share it to Facebook, Instagram, Twitter,
 * WhatsApp or a system chooser. The video's path arrives as the launching intent's EXTRA_TEXT
 * string. onCreate stores it in videoPath and videoFile, and every share handler reads videoFile
 * when it is clicked. Each app button checks that the app is installed, then that a network is up,
 * then sends the file through a FileProvider URI to the first matching share activity. A banner ad
 * loads after layout when ads are enabled, and the back and done buttons leave for the start page
 * or main page.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdSize;

import java.io.File;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class Activity_Share_VideoStatus extends AppCompatActivity
{

    /**
     * Set to this activity in onCreate before initViews; the share handlers use it to build
     * FileProvider URIs.
     */
    private Context context;
    LinearLayout instagramLayout;
    LinearLayout twitterLayout;
    LinearLayout whatsappLayout;
    LinearLayout facebookLayout;
    LinearLayout moreLayout;
    String videoPath;
    /**
     * Built from the intent's path in onCreate; the share handlers and the "more" scan read it
     * only at click time, so assigning it after initViews still works.
     */
    private File videoFile;
    private RelativeLayout backLayout;
    private RelativeLayout doneLayout;
    public VideoView videoView;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Answers by lookup: getPackageInfo returns when the package exists and throws
     * NameNotFoundException otherwise, which maps to false.
     */
    private boolean isPackageInstalled(String packageName)
    {
        PackageManager packageManager = getPackageManager();
        try
        {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException unused)
        {
            return false;
        }
    }


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    private void initViews()
    {
        this.instagramLayout = findViewById(R.id.lin_insta);
        this.twitterLayout = findViewById(R.id.lin_twitter);
        this.whatsappLayout = findViewById(R.id.lin_whatsapp);
        this.facebookLayout = findViewById(R.id.lin_facebook);
        this.moreLayout = findViewById(R.id.lin_more);
        backLayout = findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneLayout = findViewById(R.id.rel_done);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Share_VideoStatus.this, Activity_MainPage.class);
                // CLEAR_TOP removes the activities above an existing main page in the back stack
                // instead of stacking a new copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        facebookLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Checks run in a fixed order, install first and then network, so each failure
                // shows its own toast and nothing is sent.
                if (Activity_Share_VideoStatus.this.isPackageInstalled("com.facebook.katana"))
                {
                    if (isNetworkAvailable())
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        // The authority is the app's package name plus ".provider"; it has to
                        // match a FileProvider declared for this app, or getUriForFile throws
                        // IllegalArgumentException.
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, Activity_Share_VideoStatus.this.context.getApplicationContext().getPackageName() + ".provider", new File(Activity_Share_VideoStatus.this.videoFile.getAbsolutePath())));
                        // Picks the first resolving activity whose class name contains "facebook"
                        // and sends the intent straight to it, skipping the chooser.
                        for (ResolveInfo next : view.getContext().getPackageManager().queryIntentActivities(intent, 0))
                        {
                            if (next.activityInfo.name.contains("facebook"))
                            {
                                ComponentName componentName = new ComponentName(next.activityInfo.applicationInfo.packageName, next.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.putExtra(Intent.EXTRA_TEXT, AdConstants.creditText);
                                intent.setFlags(270532608);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
                                return;
                            }
                        }
                        // No resolving activity matched the keyword, so the click ends with no
                        // message.
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Facebook application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });

        // Same steps as the Facebook button, but matching on "instagram".
        this.instagramLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (Activity_Share_VideoStatus.this.isPackageInstalled("com.instagram.android"))
                {
                    if (isNetworkAvailable())
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, Activity_Share_VideoStatus.this.context.getApplicationContext().getPackageName() + ".provider", new File(Activity_Share_VideoStatus.this.videoFile.getAbsolutePath())));
                        for (ResolveInfo next : view.getContext().getPackageManager().queryIntentActivities(intent, 0))
                        {
                            if (next.activityInfo.name.contains("instagram"))
                            {
                                ComponentName componentName = new ComponentName(next.activityInfo.applicationInfo.packageName, next.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.putExtra(Intent.EXTRA_TEXT, AdConstants.creditText);
                                intent.setFlags(270532608);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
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

        // Same steps as the Facebook button, but matching on "twitter".
        this.twitterLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (Activity_Share_VideoStatus.this.isPackageInstalled("com.twitter.android"))
                {
                    if (isNetworkAvailable())
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, Activity_Share_VideoStatus.this.context.getApplicationContext().getPackageName() + ".provider", new File(Activity_Share_VideoStatus.this.videoFile.getAbsolutePath())));
                        for (ResolveInfo next : view.getContext().getPackageManager().queryIntentActivities(intent, 0))
                        {
                            if (next.activityInfo.name.contains("twitter"))
                            {
                                ComponentName componentName = new ComponentName(next.activityInfo.applicationInfo.packageName, next.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.putExtra(Intent.EXTRA_TEXT, AdConstants.creditText);
                                intent.setFlags(270532608);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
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

        // Same steps as the other app buttons, matching on "whatsapp", except that no credit text
        // is added to the intent.
        this.whatsappLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (Activity_Share_VideoStatus.this.isPackageInstalled("com.whatsapp"))
                {
                    if (isNetworkAvailable())
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, Activity_Share_VideoStatus.this.context.getApplicationContext().getPackageName() + ".provider", new File(Activity_Share_VideoStatus.this.videoFile.getAbsolutePath())));
                        for (ResolveInfo next : view.getContext().getPackageManager().queryIntentActivities(intent, 0))
                        {
                            if (next.activityInfo.name.contains("whatsapp"))
                            {
                                ComponentName componentName = new ComponentName(next.activityInfo.applicationInfo.packageName, next.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(270532608);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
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

        // No install or network check here: the file is first scanned into the media store, and
        // the content URI returned by the scan is what gets shared.
        this.moreLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MediaScannerConnection.scanFile(Activity_Share_VideoStatus.this, new String[]{Activity_Share_VideoStatus.this.videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
                {
                    public void onScanCompleted(String path, Uri uri)
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        Activity_Share_VideoStatus activity = Activity_Share_VideoStatus.this;
                        // The chooser's title is the video's absolute path.
                        activity.startActivity(Intent.createChooser(intent, activity.videoFile.getAbsolutePath()));
                    }
                });
            }
        });
    }

    /**
     * Returns an anchored adaptive banner size for the container's width, converted from pixels to
     * dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = adContainer.getWidth();
        // container not laid out yet: use the screen width
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Example: a 1080-pixel-wide container at density 2.75 gives (int)(1080 / 2.75) = 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called from the runnable posted in onCreate. removeAllViews makes sure only the new AdView
     * sits in the container, so a repeat call never stacks banners.
     */
    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId(AdConstants.bannerAdId);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void onBackPressed()
    {
        // super finishes this activity first; the start page is then launched with CLEAR_TOP, so
        // an existing start page in the stack is reused rather than duplicated.
        super.onBackPressed();
        Intent intent = new Intent(this, Activity_StartPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_share_videostatus);
        // Only runs when ads are enabled; any exception while finding the container or posting is
        // swallowed, so the screen still works without a banner.
        if (AdConstants.adsEnabled) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                // Posting defers loadAd until after the first layout pass, so createAdSize can
                // usually read the container's real width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }
        // Must be assigned before initViews, because the share handlers call context to build
        // FileProvider URIs.
        this.context = this;
        initViews();
        this.videoView = findViewById(R.id.videoView);
        // The path comes from EXTRA_TEXT. If the extra is missing, new File(null) throws
        // NullPointerException, so the caller must always supply it.
        String stringExtra = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        this.videoPath = stringExtra;
        this.videoFile = new File(stringExtra);
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.setRepeatMode(1);
        // Playback starts only once the player reports it is prepared. Calling start earlier would
        // have no loaded media to play.
        this.videoView.setOnPreparedListener(new OnPreparedListener()
        {
            @Override
            public void onPrepared()
            {
                Activity_Share_VideoStatus.this.videoView.start();
            }
        });
        AppRater.init(this.context);
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy. adView is still null when ads are
        // disabled or loadAd never ran, hence the check.
        this.videoView.release();
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    public void onStop()
    {
        super.onStop();
        // Pauses only if playback is running, so the video stops while the screen is hidden.
        if (this.videoView.isPlaying())
        {
            this.videoView.pause();
        }
    }


    public boolean isNetworkAvailable()
    {
        // Asks the connectivity service for the active network. No active network gives null and
        // therefore false, and a network that is still connecting already counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
