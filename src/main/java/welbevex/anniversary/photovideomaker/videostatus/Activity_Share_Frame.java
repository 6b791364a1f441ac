package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Every field is filled in onCreate or by a click listener; none is set from the constructor, so
 * nothing here is usable before onCreate has run.
 */
public class Activity_Share_Frame extends Activity {
    
    /**
     * Set to this activity in onCreate; the share listeners use it to build FileProvider URIs and
     * to read the package name that forms the provider authority.
     */
    Context context;

    ImageView backImageView;
    LinearLayout instagramButton, twitterButton, whatsappButton, facebookButton, backButton, homeButton, moreButton;
    String frameUri, frameName;
    /**
     * The image that the share buttons send; it is built from the same directory and name as
     * frameUri, so the preview and the shared file match.
     */
    File imageFile;

    /**
     * Selects the storage directory: "Anniversary_Cards" or "Anniversary_Frame", compared ignoring
     * case; any other value leaves imageFile and frameUri null.
     */
    String frameType;
    boolean filerImage;
    
    /**
     * Shared by three share listeners, each of which replaces it with a new SEND intent on every
     * click, so no extras or flags carry over between clicks.
     */
    Intent shareIntent;
    PackageManager packageManager;
    /**
     * Holds the activity list from the most recent share query; it is overwritten on each such
     * click and read nowhere else in this class.
     */
    List<ResolveInfo> resolveInfos;

    /**
     * Returns true when the package manager can resolve the package name, for example true for an
     * installed "com.whatsapp" and false when it is absent.
     */
    private boolean isAppInstalled(String packageName) {
        boolean installed = false;
        try {
            // Only the absence of the package matters here, shown by
            // NameNotFoundException; any other exception propagates.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return installed;
    }

    /**
     * The ad currently shown; kept so it can be destroyed when a newer ad arrives or when the
     * activity is destroyed.
     */
    private NativeAd nativeAd;

    /**
     * Registers each asset view with the ad view, fills the ones the ad supplies and hides the
     * rest. setNativeAd is called last so that the ad is attached only after every asset view is
     * in place.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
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
        // A missing icon uses GONE, so it gives up its layout space; the other optional assets use
        // INVISIBLE and keep their space, so the layout does not shift.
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
        // Binding the ad to the fully populated view lets the ads library track clicks and
        // impressions on the registered asset views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a loader for the configured native ad unit and sends one request. The result arrives
     * later on the listener, which swaps the new ad into the placeholder.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConstants.nativeAdId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The old ad is released before its reference is replaced; otherwise it could no
                // longer be destroyed from onDestroy.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent, so the view is attached only when it is added to the
                // placeholder below.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateAdView(ad, adView);
                // Clearing first keeps at most one ad view in the placeholder when a later load
                // replaces an earlier one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads in the native format start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());

        // A failed load only calls the base handler, so the placeholder simply stays empty.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });

        // Returns at once; loading is asynchronous and reports through the listeners set above.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The check returns false when
     * there is no active network, and true while one is connected or still connecting.
     */
    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The mask keeps only the size bits of screenLayout. For example, size bits of 3 (large) or 4
     * (xlarge) give true, while 2 (normal) gives false.
     */
    public boolean isTablet(Context context) {
        // Large and extra-large screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public Bitmap downloadBitmap(String image_URL) {
        Bitmap bitmap = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream inputStream = null;
        try {
            URLConnection openConnection = new URL(image_URL).openConnection();
            openConnection.connect();
            inputStream = openConnection.getInputStream();
            // Reads the stream through an 8192-byte buffer, which cuts the number of small reads
            // that the decoder triggers on the raw stream.
            bufferedInputStream = new BufferedInputStream(inputStream, 8192);
            // decodeStream returns null rather than throwing when the bytes are not a supported
            // image, so a null result can also mean an unreadable file.
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered wrapper is closed first and the raw stream second. Each close has its
            // own catch, so a failure in one still lets the other run.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns to the start page instead of the previous screen: this activity finishes and the
     * start page is launched with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(this, Activity_StartPage.class);
        // Activities above an existing start page are
        // cleared instead of stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Plays the slide-in-from-right animation as this screen opens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        isTablet(getApplicationContext());
        setContentView(R.layout.activity_share_frame);
        context = this;
        // The ad load is guarded twice: by the global switch, and by catching any exception thrown
        // while building or sending the request, so an ad failure cannot stop the screen from
        // opening.
        if (AdConstants.adsEnabled) {
            try {
                loadNativeAd();
            } catch (Exception ignored) {

            }
        }
        AppRater.init(context);
        backButton = (LinearLayout) findViewById(R.id.lin_backbtn);
        homeButton = (LinearLayout) findViewById(R.id.lin_homebtn);
        this.backImageView = (ImageView) findViewById(R.id.imgView_back_image);
        this.instagramButton = (LinearLayout) findViewById(R.id.lin_insta);
        this.twitterButton = (LinearLayout) findViewById(R.id.lin_twitter);
        this.whatsappButton = (LinearLayout) findViewById(R.id.lin_whatsapp);
        this.facebookButton = (LinearLayout) findViewById(R.id.lin_facebook);
        this.moreButton = (LinearLayout) findViewById(R.id.lin_more);
        backButton = (LinearLayout) findViewById(R.id.lin_backbtn);
        homeButton = (LinearLayout) findViewById(R.id.lin_homebtn);
        TextView textView = (TextView) findViewById(R.id.txtnavshare);
        // When there are no extras, the three fields keep their defaults: null names and a false
        // filerImage.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.frameName = extras.getString("name");
            this.filerImage = extras.getBoolean("Filer_Image");
            this.frameType = extras.getString("type_frame");
        }
        if (this.frameType.equalsIgnoreCase("Anniversary_Cards")) {
            if (this.filerImage) {
                this.imageFile = new File(StorageUtil.getCardsDirectory() + "/" + this.frameName);
                this.frameUri = Uri.parse("file://" + StorageUtil.getCardsDirectory() + "/" + this.frameName).toString();
            } else {
                this.imageFile = new File(StorageUtil.getCardsDirectory() + "/" + this.frameName);
                this.frameUri = Uri.parse("file://" + StorageUtil.getCardsDirectory() + "/" + this.frameName).toString();
            }
        } else if (this.frameType.equalsIgnoreCase("Anniversary_Frame")) {
            if (this.filerImage) {
                this.imageFile = new File(StorageUtil.getFramesDirectory() + "/" + this.frameName);
                this.frameUri = Uri.parse("file://" + StorageUtil.getFramesDirectory() + "/" + this.frameName).toString();
            } else {
                this.imageFile = new File(StorageUtil.getFramesDirectory() + "/" + this.frameName);
                this.frameUri = Uri.parse("file://" + StorageUtil.getFramesDirectory() + "/" + this.frameName).toString();
            }
        }
        // The image is decoded on the main thread during onCreate; if decoding yields null, the
        // ImageView is left without a bitmap.
        Bitmap downloadBitmap = downloadBitmap(this.frameUri);
        this.backImageView.setImageBitmap(downloadBitmap);
        // The back button only finishes this activity, unlike the system back key, which goes to
        // the start page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Share_Frame.this.finish();
            }
        });
        // Finishes this screen and brings up the main page with CLEAR_TOP, so an existing main
        // page instance is reused with the activities above it removed.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Share_Frame.this.finish();
                Intent intent = new Intent(Activity_Share_Frame.this, Activity_MainPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Activity_Share_Frame.this.startActivity(intent);
            }
        });
        // Shares to the app whose package is com.facebook.katana. The intent goes straight to the
        // first matching activity instead of through a chooser.
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context applicationContext;
                String message;
                if (!Activity_Share_Frame.this.isAppInstalled("com.facebook.katana")) {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "Facebook application is not installed.";
                } else if (Activity_Share_Frame.this.isNetworkConnected()) {
                    final Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // The subject comes from a tag stored on the clicked view under the app_name
                    // key; if no tag was set, the extra is null.
                    intent.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                    // FileProvider turns imageFile into a content URI under the
                    // "<package>.provider" authority. That authority has to match the provider
                    // declared for this app, or getUriForFile throws.
                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_Share_Frame.this.context, Activity_Share_Frame.this.context.getApplicationContext().getPackageName() + ".provider", Activity_Share_Frame.this.imageFile));
                    Activity_Share_Frame.this.packageManager = view.getContext().getPackageManager();
                    // Lists every activity that accepts this SEND intent; the loop below picks the
                    // first one whose class name contains the service keyword.
                    List<ResolveInfo> list = Activity_Share_Frame.this.packageManager.queryIntentActivities(intent, 0);
                    Activity_Share_Frame.this.resolveInfos = list;
                    for (ResolveInfo resolveInfo : list) {
                        if (resolveInfo.activityInfo.name.contains("facebook")) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            intent.addCategory("android.intent.category.LAUNCHER");
                            // Adds the configured credit text alongside the image; only this share
                            // target receives a text extra.
                            intent.putExtra("android.intent.extra.TEXT", AdConstants.creditText);
                            // setFlags replaces any earlier flags on this intent, so the target
                            // opens in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            view.getContext().startActivity(intent);
                            return;
                        }
                    }
                    // When no resolved activity matches the keyword, the click ends here with no
                    // toast and nothing launched.
                    return;
                } else {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "No Internet Connection...";
                }
                // The install check runs before the network check. The toast reports whichever
                // check failed first.
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context applicationContext;
                String message;
                if (!Activity_Share_Frame.this.isAppInstalled("com.instagram.android")) {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "Instagram application is not installed.";
                } else if (Activity_Share_Frame.this.isNetworkConnected()) {
                    // A fresh intent is stored in the shared field, so extras and flags from an
                    // earlier click never leak into this one.
                    Activity_Share_Frame.this.shareIntent = new Intent("android.intent.action.SEND");
                    Activity_Share_Frame.this.shareIntent.setType("image/png");
                    Intent intent = Activity_Share_Frame.this.shareIntent;
                    intent.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                    Uri imageUri = FileProvider.getUriForFile(Activity_Share_Frame.this.context, Activity_Share_Frame.this.context.getApplicationContext().getPackageName() + ".provider", Activity_Share_Frame.this.imageFile);
                    intent.putExtra("android.intent.extra.STREAM", imageUri);
                    // The query runs against the same intent that will be launched, so the chosen
                    // component is known to accept the image/png SEND action.
                    for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(Activity_Share_Frame.this.shareIntent, 0)) {
                        if (resolveInfo.activityInfo.name.contains("instagram")) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            Activity_Share_Frame.this.shareIntent.addCategory("android.intent.category.LAUNCHER");
                            // setFlags replaces the flag set, so the share target runs in its own
                            // task and is reset if that task already exists.
                            Activity_Share_Frame.this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            Activity_Share_Frame.this.shareIntent.setComponent(componentName);
                            view.getContext().startActivity(Activity_Share_Frame.this.shareIntent);
                            return;
                        }
                    }
                    // When no activity name contains "instagram", the click does nothing visible.
                    return;
                } else {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "No Internet Connection...";
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        this.twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context applicationContext;
                String message;
                if (!Activity_Share_Frame.this.isAppInstalled("com.twitter.android")) {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "Twitter application is not installed.";
                } else if (Activity_Share_Frame.this.isNetworkConnected()) {
                    // Same flow as the other direct shares. The only differences are the package
                    // checked, the class-name keyword and the toast text.
                    Activity_Share_Frame.this.shareIntent = new Intent("android.intent.action.SEND");
                    Activity_Share_Frame.this.shareIntent.setType("image/png");
                    Intent intent = Activity_Share_Frame.this.shareIntent;
                    intent.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                    Uri imageUri = FileProvider.getUriForFile(Activity_Share_Frame.this.context, Activity_Share_Frame.this.context.getApplicationContext().getPackageName() + ".provider", Activity_Share_Frame.this.imageFile);
                    intent.putExtra("android.intent.extra.STREAM", imageUri);
                    Activity_Share_Frame.this.packageManager = view.getContext().getPackageManager();
                    List<ResolveInfo> queryIntentActivities = Activity_Share_Frame.this.packageManager.queryIntentActivities(Activity_Share_Frame.this.shareIntent, 0);
                    Activity_Share_Frame.this.resolveInfos = queryIntentActivities;
                    for (ResolveInfo resolveInfo : queryIntentActivities) {
                        // The first activity whose class name contains "twitter" wins; the match
                        // is case-sensitive, so a differently cased name is skipped.
                        if (resolveInfo.activityInfo.name.contains("twitter")) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            Activity_Share_Frame.this.shareIntent.addCategory("android.intent.category.LAUNCHER");
                            Activity_Share_Frame.this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            Activity_Share_Frame.this.shareIntent.setComponent(componentName);
                            view.getContext().startActivity(Activity_Share_Frame.this.shareIntent);
                            return;
                        }
                    }
                    return;
                } else {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    // The two-dot "No Internet Connection.." text here and in the next listener
                    // differs from the three-dot text used by the first two listeners.
                    message = "No Internet Connection..";
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context applicationContext;
                String message;
                if (!Activity_Share_Frame.this.isAppInstalled("com.whatsapp")) {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "Whatsapp application is not installed.";
                } else if (Activity_Share_Frame.this.isNetworkConnected()) {
                    // Builds the same image/png SEND intent as the other direct shares; only the
                    // package and keyword checks differ.
                    Activity_Share_Frame.this.shareIntent = new Intent("android.intent.action.SEND");
                    Activity_Share_Frame.this.shareIntent.setType("image/png");
                    Intent intent = Activity_Share_Frame.this.shareIntent;
                    intent.putExtra("android.intent.extra.SUBJECT", (String) view.getTag(R.string.app_name));
                    Uri imageUri = FileProvider.getUriForFile(Activity_Share_Frame.this.context, Activity_Share_Frame.this.context.getApplicationContext().getPackageName() + ".provider", Activity_Share_Frame.this.imageFile);
                    intent.putExtra("android.intent.extra.STREAM", imageUri);
                    Activity_Share_Frame.this.packageManager = view.getContext().getPackageManager();
                    List<ResolveInfo> queryIntentActivities = Activity_Share_Frame.this.packageManager.queryIntentActivities(Activity_Share_Frame.this.shareIntent, 0);
                    Activity_Share_Frame.this.resolveInfos = queryIntentActivities;
                    for (ResolveInfo resolveInfo : queryIntentActivities) {
                        // Any activity whose class name contains "whatsapp" qualifies, so the
                        // first match in the order the package manager returns is launched.
                        if (resolveInfo.activityInfo.name.contains("whatsapp")) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            Activity_Share_Frame.this.shareIntent.addCategory("android.intent.category.LAUNCHER");
                            Activity_Share_Frame.this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            Activity_Share_Frame.this.shareIntent.setComponent(componentName);
                            view.getContext().startActivity(Activity_Share_Frame.this.shareIntent);
                            return;
                        }
                    }
                    return;
                } else {
                    applicationContext = Activity_Share_Frame.this.getApplicationContext();
                    message = "No Internet Connection..";
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        // Skips the install and network checks and sends no subject. The system chooser lets the
        // user pick any app that accepts a PNG.
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/png");
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Activity_Share_Frame.this.context, Activity_Share_Frame.this.context.getApplicationContext().getPackageName() + ".provider", Activity_Share_Frame.this.imageFile));
                // createChooser wraps the intent so the picker appears on every click, even when
                // the user has set a default app for this action.
                Activity_Share_Frame.this.startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }
}
