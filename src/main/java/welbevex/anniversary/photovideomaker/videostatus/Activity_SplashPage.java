/*
 * Full-screen splash that saves the screen size in pixels to default shared preferences and, after
 * 5000 ms, moves on to the start page. When ads are enabled it loads an interstitial in parallel.
 * If the ad has loaded by the time the delay ends, it is shown first, and its dismiss or
 * show-failure callback opens the start page. If no ad is ready, the start page opens at once and
 * the splash finishes.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Activity_SplashPage extends Activity
{

    public static boolean videoStatusListShown = false;
    private Context context;
    SharedPreferences preferences;
    private InterstitialAd interstitialAd;
    /**
     * Created with the activity, so it posts onto the looper of the thread that built it;
     * onDestroy clears everything queued on it.
     */
    private final Handler handler = new Handler();

    /**
     * When an ad is loaded this only shows it; navigation then happens in the full-screen
     * callbacks set up in loadInterstitialAd.
     */
    private void openStartPage() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Intent intent = new Intent(context, Activity_StartPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public boolean isTablet(Context context)
    {
        // screen size class is large (3) or xlarge (4)
        boolean isXLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isXLarge || isLarge;
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs asynchronously; a failure leaves the field null, so openStartPage falls
        // through to direct navigation.
        InterstitialAd.load(this, AdConstants.interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Activity_SplashPage.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Activity_SplashPage.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The field is nulled before calling openStartPage, so that call takes the
                        // navigation branch instead of trying to show the same ad again.
                        Activity_SplashPage.this.interstitialAd = null;
                        openStartPage();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Activity_SplashPage.this.interstitialAd = null;
                        // A fresh interstitial is requested before the start page opens and this
                        // activity finishes.
                        loadInterstitialAd();
                        Intent intent = new Intent(context, Activity_StartPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isTablet(getApplicationContext());
        setContentView(R.layout.activity_splashpage);
        context = this;
        if (AdConstants.adsEnabled) {
            try {
                loadInterstitialAd();
            } catch (Exception e) {

            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = this.preferences.edit();
        // Width and height are stored in pixels under "screenWidth" and "screenHeight"; commit
        // writes them synchronously before the delayed step is posted.
        edit.putInt("screenWidth", widthPixels);
        edit.putInt("screenHeight", heightPixels);
        edit.commit();
        // After 5000 ms the ad is shown or the start page opens, depending on whether an
        // interstitial loaded in time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openStartPage();
            }
        }, 5000);
    }

    // Leaving the splash before the 5000 ms drops the pending step, so no start page follows.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
