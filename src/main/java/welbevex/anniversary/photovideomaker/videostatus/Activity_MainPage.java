/*
 * Shows the home menu, whose layouts each open another screen, and loads ads alongside it.
 * onCreate first empties the cache directory and hands off to the progress screen if image
 * creation is still running. Otherwise it sets the layout, starts ad setup, either requests
 * storage permission or loads the gallery, and attaches a click listener to each layout. Four
 * tiles can route through an interstitial: they store a target code in pendingTarget, and the ad's
 * dismiss callback reads it back to start the matching screen; with no ad ready they navigate at
 * once. Several tiles write the static StorageUtil.creationMode before opening the next screen,
 * and the latest native ad fills a placeholder frame until onDestroy releases it.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.service.ImageCreationService;
import info.hoang8f.widget.FButton;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StoragePermissionHelper;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;
import welbevex.anniversary.photovideomaker.videostatus.videofragment.Activity_Anniversary_VideoStatus;

public class Activity_MainPage extends BaseActivity {
    /**
     * Menu layouts looked up by id in onCreate, where each one gets its click listener.
     */
    LinearLayout myCreationLayout,advanceFrameLayout,videoStatusLayout;
    LinearLayout normalVideoLayout, createVideoLayout, anniversaryFrameLayout,backMainLayout,playGameLayout;
    LinearLayout anniversaryCardsLayout,annCalculateLayout,annRemainderLayout,quizPlayLayout;
    /**
     * Blink animation loaded in onCreate and started on the quiz tile.
     */
    Animation blinkAnimation;
    /**
     * A loaded interstitial ready to show, or null when none is ready. The tile handlers test it
     * for null to choose between showing the ad first and navigating at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * The native ad currently displayed in the placeholder, kept so it can be destroyed when a
     * newer ad replaces it or when the activity is destroyed.
     */
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;



    StoragePermissionHelper permissionHelper;
    /**
     * Code of the screen to open once the interstitial closes: 0 photo frame list, 1 card list, 2
     * creation tabs, 3 picture selection. A tile handler writes it before showing the ad, and
     * onAdDismissedFullScreenContent reads it. It starts at 0, the Java default for an int field.
     */
    int pendingTarget;
    USP_Application app;

    /**
     * True while ImageCreationService runs, as reported by USP_Application; onCreate uses it to
     * skip the menu entirely.
     */
    private boolean isImageServiceRunning() {
        return USP_Application.isServiceRunning(this, ImageCreationService.class);
    }
    /**
     * Registers each asset view of the inflated ad layout by id, then copies the ad's headline,
     * body, button text, icon, price, store, rating and advertiser into them. An optional asset
     * the ad lacks is hidden: every such view except the icon uses INVISIBLE, which keeps its
     * space in the layout, while a missing icon uses GONE so its space collapses.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing, so check before trying to display them.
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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

        // getStarRating returns a Double, so floatValue converts it for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view is registered and filled, so the ad is attached to a
        // fully prepared view.
        adView.setNativeAd(nativeAd);
    }
    /**
     * Builds an AdLoader for the native unit id in AdConstants, adds a listener that swaps each
     * loaded ad into fl_adplaceholder, sets the video options and a failure listener, then sends
     * one request. Loading is asynchronous, so results arrive only through these listeners.
     */
    private void loadNativeAd() {
        String admobNativeId = AdConstants.nativeAdId;

        AdLoader.Builder builder = new AdLoader.Builder(this, admobNativeId);

        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@androidx.annotation.NonNull com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                // The previous ad gets destroy() before its reference is overwritten, so this field only
                // ever holds the latest ad.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);
                // Removing the old children first keeps a single ad view in the placeholder, even
                // after repeated loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video creatives inside native ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // A failed load goes only to the superclass handler; the placeholder is left unchanged.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);


    }
    // The last native ad is released with this screen.
    @Override
    protected void onDestroy() {
        // Null when no native ad ever finished loading, for example when ads are disabled or the
        // request failed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = USP_Application.getInstance();
        // The application's cache directory is emptied on each creation of this screen, before the
        // service check.
        final File cacheDir = USP_Application.getInstance().getCacheDir();

        StorageUtil.cleanDir(cacheDir);
        // While ImageCreationService is still working, the menu is skipped: the progress screen
        // opens with no transition and this activity finishes. The early return means no layout,
        // ad or listener setup happens in that case.
        if (isImageServiceRunning()) {
            startActivity(new Intent(this, Activity_Ann_Progress_VideoMaker.class));
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        // The slide animation applies only on the normal path into the menu.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_mainpage);
        // App-level ad setup runs before this screen's own native and interstitial requests
        // further down.
        app.initAds();

        permissionHelper = new StoragePermissionHelper(this);
        // Exactly one of the two paths runs on each creation: ask for storage access, or load the gallery.
        if (permissionHelper.needsPermission()) {
            permissionHelper.requestPermission();
        } else {
            USP_Application.getInstance().loadGallery();
        }

        myCreationLayout = findViewById(R.id.lin_my_creation);
        createVideoLayout = findViewById(R.id.lin_create_video);
        normalVideoLayout = findViewById(R.id.lin_normalvideo);
        anniversaryFrameLayout = findViewById(R.id.lin_anniversary_frame);
        anniversaryCardsLayout = findViewById(R.id.lin_anniversary_cards);
        advanceFrameLayout = findViewById(R.id.lin_advance_frame);

        videoStatusLayout=findViewById(R.id.lin_video_status);
        backMainLayout = findViewById(R.id.llBackMain);
        annCalculateLayout=findViewById(R.id.lin_ann_calculate);

        annRemainderLayout=findViewById(R.id.lin_ann_remainder);
        playGameLayout=findViewById(R.id.llplaygame);
        quizPlayLayout=findViewById(R.id.lin_quiz_play);

        blinkAnimation= AnimationUtils.loadAnimation(this,R.anim.blink);
        // The quiz tile blinks from the moment the menu appears.
        quizPlayLayout.startAnimation(blinkAnimation);


        // With no active or connecting network a dialog opens over the menu; touching outside it
        // dismisses it.
        if (!isNetworkAvailable()) {
            Dialog dialog=new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            FButton tryAgain = dialog.findViewById(R.id.btn_try_again);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Try again dismisses the dialog and opens the start page with CLEAR_TOP,
                    // which clears the activities above an existing start page instance in the
                    // task and brings it forward.
                    Intent intent=new Intent(Activity_MainPage.this,Activity_StartPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();

        }

        // The try block catches only exceptions thrown while starting the requests; failures that
        // happen later arrive through the ad callbacks instead.
        if(AdConstants.adsEnabled) {
            try {
                loadNativeAd();
                loadInterstitialAd();
            } catch (Exception e) {
                // Ad loading failures are ignored
            }
        }

        playGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web page in a custom tab whose toolbar uses the app's primary colour.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Activity_MainPage.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();

                // Setting the package limits the intent to that single browser package.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Activity_MainPage.this, Uri.parse("https://672.win.qureka.com"));


            }
        });

        quizPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same custom tab setup and address as the game tile.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Activity_MainPage.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();

                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Activity_MainPage.this, Uri.parse("https://672.win.qureka.com"));


            }
        });
        annCalculateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity with CLEAR_TOP; no creation mode or ad is involved.
                Intent intent=new Intent(Activity_MainPage.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });


        annRemainderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Activity_Age_MainPage directly, with no ad and no creation mode.
                Intent intent = new Intent(Activity_MainPage.this, Activity_Age_MainPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        backMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tile behaves like a system back press.
                onBackPressed();
            }
        });
        normalVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // creationMode is a shared static field. Each tile that launches
                // Activity_Picture_Selection sets its own value first, and that value is the only
                // difference between those tiles.
                StorageUtil.creationMode = "Single_Maker";
                Intent intent = new Intent(Activity_MainPage.this, Activity_Picture_Selection.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        createVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendingTarget and creationMode are both set before the null check. When navigation
                // is deferred to the ad callback, the mode is already in place when
                // Activity_Picture_Selection starts.
                pendingTarget = 3;
                StorageUtil.creationMode = "Video_Maker";
                // Example: with an ad loaded, it is shown and the dismiss callback later opens
                // Activity_Picture_Selection through code 3; with none loaded, that screen opens
                // immediately.
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_MainPage.this);
                } else {
                    Intent intent = new Intent(Activity_MainPage.this, Activity_Picture_Selection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // This handler leaves StorageUtil.creationMode unchanged.
        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 maps to Activity_TabShare in the dismiss callback, the same screen the
                // direct path opens.
                pendingTarget = 2;
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_MainPage.this);
                } else {
                    Intent intent = new Intent(Activity_MainPage.this, Activity_TabShare.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        anniversaryFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 maps to Activity_ListPhotoFrame in the dismiss callback, matching the
                // direct path.
                pendingTarget = 0;
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_MainPage.this);
                } else {
                    Intent intent = new Intent(Activity_MainPage.this, Activity_ListPhotoFrame.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        anniversaryCardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 maps to Activity_ListCards in the dismiss callback, matching the direct
                // path.
                pendingTarget = 1;
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_MainPage.this);
                } else {
                    Intent intent = new Intent(Activity_MainPage.this, Activity_ListCards.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        advanceFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advance_Photo mode opens picture selection straight away, with no interstitial
                // in between.
                StorageUtil.creationMode = "Advance_Photo";
                Intent intent = new Intent(Activity_MainPage.this, Activity_Picture_Selection.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        videoStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video_Status mode goes to the video status screen rather than picture selection,
                // and no ad is shown first.
                StorageUtil.creationMode="Video_Status";
                Intent intent =new Intent(Activity_MainPage.this, Activity_Anniversary_VideoStatus.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false; a
     * network that is still connecting already counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    /**
     * Each successful load registers its callbacks on the new ad. Callback onAdDismissedFullScreenContent() requests the next
     * ad, so requests keep chaining for as long as this activity is used.
     */
    public void loadInterstitialAd() {
        // Each call sends a fresh request. It runs once from onCreate and again from each
        // dismissed or failed show.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdConstants.interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd ad) {
                // Stored only once loading succeeds, so a tile clicked before then navigates
                // directly.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before the next load starts, so a tile clicked while that load
                        // is pending navigates without an ad instead of showing the one already
                        // used.
                        interstitialAd = null;
                        loadInterstitialAd();

                        // Continue with the originally selected navigation
                        Intent intent;
                        // pendingTarget holds whichever tile was clicked last. It was written
                        // before interstitialAd.show was called, so that tile's screen is the one
                        // opened here.
                        switch (pendingTarget) {
                            case 0:
                                intent = new Intent(Activity_MainPage.this, Activity_ListPhotoFrame.class);
                                break;
                            case 1:
                                intent = new Intent(Activity_MainPage.this, Activity_ListCards.class);
                                break;
                            case 2:
                                intent = new Intent(Activity_MainPage.this, Activity_TabShare.class);
                                break;
                            case 3:
                                intent = new Intent(Activity_MainPage.this, Activity_Picture_Selection.class);
                                break;
                            // This class only writes 0 to 3, so the default applies only to some
                            // other value, and then no screen opens.
                            default:
                                return;
                        }
                        // CLEAR_TOP matches the direct paths, so both routes open the target
                        // screen the same way.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
                        // As after a dismissed ad: the field is cleared, the next ad requested
                        // and the chosen tile's screen opened.
                        interstitialAd = null;
                        // Reusing the dismiss handler sets the field to null again, starts the
                        // next load and opens the target screen.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad, so tiles navigate directly. No retry is issued here,
                // and in this class the next request comes only from onCreate.
                interstitialAd = null;
            }
        });
    }
}
