/*
 * Lets the user choose the reminder tone and a voice switch, storing both in the
 * "AnniversaryVideoMaker" preferences that RingtonePlayingService reads. Each spinner choice
 * commits "Anntone" and plays a preview through a single MediaPlayer, which is stopped on back and
 * released on destroy. The checkbox commits "voice_enable", and the save button writes the spinner
 * position again and confirms with a toast. When AdConstants.adsEnabled is set, an adaptive banner
 * sized to the container is loaded after layout.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends AppCompatActivity {

    Context context;
    LinearLayout backButton;
    SharedPreferences preferences;
    MediaPlayer player;


    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Converts the container width from pixels to dp by dividing by the screen density. For
     * example, 1080 px at density 2.75 gives 392 dp, which is passed to the adaptive banner size.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels; }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Replaces whatever the container held with a fresh AdView. The size has to be set before
     * loadAd is called.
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
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player.isPlaying())
        {
            player.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_settings);

        if(AdConstants.adsEnabled) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                // Posting defers the load until the container has been laid out, so createAdSize
                // can read a real width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        backButton = findViewById(R.id.lin_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferences = context.getSharedPreferences("AnniversaryVideoMaker", Context.MODE_PRIVATE);

        final Spinner spinner = findViewById(R.id.spinner);
        // The order of tone_array has to match the index-to-tone mapping below and in
        // RingtonePlayingService.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.tone_array, R.layout.spinner_item);
        spinner.setAdapter(arrayAdapter);

        final CheckBox enable_voiceOnOff = findViewById(R.id.voice_enable);

         // The spinner reports its initial selection to the listener once it is laid out. Opening
         // the screen therefore also re-saves and previews the saved tone.
         spinner.setSelection(preferences.getInt("Anntone", 0));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long arg3) {

                // Each selection is saved at once and previews the tone; the earlier preview is
                // stopped and released first so only one plays.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("Anntone",position);
                editor.commit();

                if(player!=null && player.isPlaying())
                {
                    player.stop();
                }
                if (player != null) player.release();
                // Uses the same index mapping as the service: 1 to 7 are the named tones, and
                // anything else is alarm_saniwa_anniversary.
                player = MediaPlayer.create(Settings.this, position==1 ? R.raw.alarm_magical_ring :
                        position==2 ? R.raw.alarm_bell :
                                position==3 ? R.raw.alarm_bells :
                                        position==4 ? R.raw.alarm_nice_tone :
                                                position==5 ? R.raw.alarm_hiphop :
                                                        position==6 ? R.raw.alarm_sweet :
                                                                position==7 ? R.raw.alarm_drum :
                                                                        R.raw.alarm_saniwa_anniversary);
                player.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A missing key defaults to true, so the box starts checked until the user clears it.
        enable_voiceOnOff.setChecked(preferences.getBoolean("voice_enable", true));
        enable_voiceOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor;
                if (isChecked) {

                    editor = preferences.edit();
                    editor.putBoolean("voice_enable", true);
                    editor.commit();
                } else {

                    editor = preferences.edit();
                    editor.putBoolean("voice_enable", false);
                    editor.commit();
                }
            }
        });

        LinearLayout saveLayout = findViewById(R.id.setting_save);
        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SharedPreferences.Editor edit = preferences.edit();
                // onItemSelected has already committed the same position, so this mainly gives the
                // user an explicit save with a toast.
                edit.putInt("Anntone", spinner.getSelectedItemPosition());
                edit.commit();

                Toast.makeText(context , "Successfully Saved", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the banner and the preview player before the activity is torn down.
        if(adView!=null) adView.destroy();
        if(player!=null) player.release();
        super.onDestroy();
    }
}
