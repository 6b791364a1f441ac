/*
 * Binds three layouts in onCreate. Back finishes this screen, while the list and settings layouts
 * start Add_AnniversaryList and Settings without finishing, so leaving either of those returns
 * here.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hub of the reminder module: leads to the saved anniversaries and to the tone and voice settings.
 */
public class Activity_Age_MainPage extends AppCompatActivity {
    /**
     * Fields kept only so click listeners can be set in onCreate.
     */
    LinearLayout backLayout, listLayout, settingsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_mainpage);
        backLayout = findViewById(R.id.lin_back);
        listLayout = findViewById(R.id.lin_ann_list);
        settingsLayout = findViewById(R.id.lin_settings);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whichever screen opened this hub.
                finish();
            }
        });
        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Age_MainPage.this, Add_AnniversaryList.class));
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Age_MainPage.this, Settings.class));
            }
        });
    }
}
