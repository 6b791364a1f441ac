/*
 * Hosts AudioListFragment in fl_music_list and keeps the current choice: the track in
 * selectedMusic, its name in tvSelectedMusic and a list position in selectedPosition. The public
 * members are how other classes update these. Done hands the track to the shared USP_Application
 * and returns RESULT_OK, which both editors treat as the cue to refresh their music label. Back
 * leaves without a result.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import common.MusicItem;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

/**
 * Music picker: hosts AudioListFragment (the device's mp3 tracks). Done stores the chosen track
 * as the application's selected audio and returns RESULT_OK.
 */
public class Activity_Ann_MusicList extends AppCompatActivity {
    public MusicItem selectedMusic;
    public boolean localMusicSelected = false;
    /**
     * -1 means that no row of this screen's own list is chosen.
     */
    int selectedPosition = -1;
    private TextView selectedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ann_music_list);
        selectedName = findViewById(R.id.tvSelectedMusic);
        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and adding another would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_music_list, new AudioListFragment()).commit();
        }
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rel_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both makers loop the track to the video's length, so it must have a length.
                if (selectedMusic == null || selectedMusic.duration <= 0) {
                    Toast.makeText(Activity_Ann_MusicList.this, "Select music.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored on the application rather than put in the result intent, so any later
                // screen can read it.
                USP_Application.getInstance().setSelectedAudio(selectedMusic);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Changes only the label; selectedMusic is set separately.
     */
    public void onMusicSelected(String name) {
        selectedName.setText(name);
    }

    /**
     * Clears the choice of this screen's own list; the local list then holds the choice.
     */
    public void resetSelection() {
        selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
