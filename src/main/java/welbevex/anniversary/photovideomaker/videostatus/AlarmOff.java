/*
 * Shows the screen for an anniversary alarm that has fired. It reads the record's id, title, image
 * path and date from the launching intent's extras, then shows the photo, the title and a
 * formatted date. It offers three actions, and each one cancels the notification under id plus 150
 * and the scheduled alarm under the plain id. Two of those actions then close this screen and open
 * another one.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlarmOff extends androidx.appcompat.app.AppCompatActivity {

    NotificationManager notificationManager;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_off);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The launching intent must carry extras, since getExtras() is used directly. id is final
        // so the click listeners below can capture it.
        final int id = AlarmOff.this.getIntent().getExtras().getInt("id");
        String title = AlarmOff.this.getIntent().getExtras().getString("title");
        String imagePath = AlarmOff.this.getIntent().getExtras().getString("imagePath");
        String anniversary = AlarmOff.this.getIntent().getExtras().getString("anniversary");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        ImageView imageView = findViewById(R.id.photo_view);
        // A null or empty path falls back to the bundled profile drawable instead of decoding a
        // file.
        if (imagePath != null && !imagePath.isEmpty()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            imageView.setImageResource(R.drawable.profile);
        }

        TextView date = findViewById(R.id.addAnniversaryday);

        TextView title_tv = findViewById(R.id.birthday_title);
        title_tv.setText(title);

        try {
            // The day comes from the third dash-separated part, so the date is expected as
            // yyyy-MM-dd. A date ending in -03-05 becomes 5th March, then its year and a trailing
            // space. Any parse failure, including a null date, is only printed and leaves the date
            // view with its layout text.
            int day = Integer.parseInt(anniversary.split("-", -1)[2]);
            anniversary = withOrdinalSuffix(day) + new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd").parse(anniversary));
            date.setText(anniversary);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button stopAlarm = findViewById(R.id.alarm_off);
        stopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel only removes a notification posted with the same id, so the offset of 150
                // has to match the one used when posting. This button leaves the screen open.
                notificationManager.cancel(id + 150);
                AlarmScheduler scheduler = new AlarmScheduler(getApplicationContext());
                scheduler.cancelAlarm(id);
            }
        });

        LinearLayout dayCelebrated = findViewById(R.id.lin_age_birthday);
        dayCelebrated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationManager.cancel(id + 150);
                AlarmScheduler scheduler = new AlarmScheduler(getApplicationContext());
                scheduler.cancelAlarm(id);

                // Both navigation actions close this screen and start their target with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of
                // that target in the task.
                finish();

                Intent addVideoIntent = new Intent(AlarmOff.this, Activity_MainPage.class);
                addVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addVideoIntent);
            }
        });

        LinearLayout mycreation = findViewById(R.id.lin_mycreation);
        mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationManager.cancel(id + 150);
                AlarmScheduler scheduler = new AlarmScheduler(getApplicationContext());
                scheduler.cancelAlarm(id);

                finish();

                Intent tabshare = new Intent(AlarmOff.this, Activity_TabShare.class);
                tabshare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tabshare);
            }
        });
    }

    /**
     * Picks the suffix from the last digit, but checks 11 to 13 first because they take th: 1
     * gives 1st, 12 gives 12th, 22 gives 22nd and 23 gives 23rd.
     */
    private static String withOrdinalSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

}
