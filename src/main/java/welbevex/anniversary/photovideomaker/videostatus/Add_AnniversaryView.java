/*
 * Shows one saved anniversary, chosen by the "id" string extra, with its name, photo, formatted
 * date, the two alert settings and several elapsed-time figures. onCreate reads the row once
 * through AnniversaryDbHelper and closes the cursor. It then derives everything from the stored
 * yyyy-MM-dd date and today's date: an age in years, months and days, the months and days until
 * the anniversary in the next calendar year, and totals in months, weeks, days, hours, minutes and
 * seconds. Alert times stored as 24-hour H:mm strings are shown in 12-hour form. When enabled, the
 * banner ad is created after layout and follows the activity's pause, resume and destroy.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Duration;
import org.joda.time.Weeks;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Add_AnniversaryView extends AppCompatActivity {
    private FrameLayout adContainer;
    private AdView adView;
    TextView ageText;
    TextView birthDayText;
    LinearLayout backLayout;
    /**
     * Same sizing as the list screen: the container width in pixels, or the screen width before
     * layout, divided by density to get dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) adWidthPixels = (float) outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Days 11 to 13 always take "th"; otherwise the last digit decides, so 1 gives "1st", 22 gives
     * "22nd", 23 gives "23rd", 12 gives "12th" and 30 gives "30th".
     */
    private static String ordinalSuffix(int day) {
        if (day >= 11 && day <= 13) return day + "th";
        switch (day % 10) {
            case 1:  return day + "st";
            case 2:  return day + "nd";
            case 3:  return day + "rd";
            default: return day + "th";
        }
    }

    private void loadAd() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(AdConstants.bannerAdId);
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSize(computeAdSize());
        this.adView.loadAd(new AdRequest.Builder().build());
    }




    /**
     * Makes the toolbar's up arrow act like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ann_view);
        if (AdConstants.adsEnabled) {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Deferred so the container has its width when loadAd sizes the banner.
            this.adContainer.post(new Runnable() {
                @Override public void run() { loadAd(); }
            });
        }
        backLayout = (LinearLayout)findViewById(R.id.lin_back);
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ((FloatingActionButton)findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a share chooser for plain text addressed to the configured contact
                // address; the chooser title is empty.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{AdConstants.contactEmail});
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        this.ageText = (TextView) findViewById(R.id.age);
        this.birthDayText = (TextView) findViewById(R.id.birth_day_come);
        // The caller must pass the row id as a decimal string; a missing or non-numeric extra
        // makes parseInt throw before anything is shown.
        int id = Integer.parseInt(getIntent().getStringExtra("id"));
        AnniversaryDbHelper dbHelper = new AnniversaryDbHelper(Add_AnniversaryView.this);
        Cursor cursor = dbHelper.getAnniversaryById(dbHelper.getReadableDatabase(), id);
        // If no row matches the id, every view keeps the defaults from the layout.
        if (cursor.moveToFirst())
        {
            // Columns are read by position: name, photo path, date, the two alert flags, then
            // their two times.
            String name = cursor.getString(1);
            String photoPath = cursor.getString(2);
            String date = cursor.getString(3);
            int alertOnBd = cursor.getInt(4);
            int alertOnBad = cursor.getInt(5);
            String alertTimeBd = cursor.getString(6);
            String alertTimeBad = cursor.getString(7);
            cursor.close();
            dbHelper.close();
            TextView bdateText = (TextView) findViewById(R.id.addAnniversaryday);
            TextView bdAlertTime = (TextView) findViewById(R.id.alert_on_bd);
            TextView bdAlertTitle = (TextView) findViewById(R.id.alert_on_bd_title);
            TextView badAlertTime = (TextView) findViewById(R.id.alert_on_bad);
            TextView badAlertTitle = (TextView) findViewById(R.id.alert_on_bad_title);
            ImageView photoView = (ImageView) findViewById(R.id.photo_view);
            ((TextView) findViewById(R.id.birthday_title)).setText(name);
            // A null or empty path falls back to the bundled profile image.
            if (photoPath == null || photoPath.isEmpty())
            {
                photoView.setImageResource(R.drawable.profile);
            }
            else
            {
                photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
            }
            try {
                // The day is taken from the split string so the suffix can be attached, and the
                // rest is formatted in English: "2015-08-02" becomes "2nd August, 2015 ". A parse
                // failure is only logged, and the date text is left unchanged.
                String[] cal = date.split("-", -1);
                Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                bdateText.setText(ordinalSuffix(Integer.parseInt(cal[2])) + new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH).format(dt));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String minut, AmPm;
            int hour;
            // The title reflects the flag; the time line is shown only when the flag is 1.
            if (alertOnBd == 1) {
                bdAlertTitle.setText("Anniversary Alert: On");
            } else {
                bdAlertTitle.setText("Anniversary Alert: Off");
            }
            if (alertOnBd == 1) {
                // Converts a 24-hour "H:mm" string. Minutes under 10 get a leading zero, hour 0
                // becomes 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12 as PM. So "14:5" becomes
                // "2:05 PM" and "0:30" becomes "12:30 AM".
                String[] alTime = alertTimeBd.split(":", -1);
                int minut2 = Integer.parseInt(alTime[1]);
                hour = Integer.parseInt(alTime[0]);
                minut = "" + minut2;
                if (minut2 < 10) {
                    minut = "0" + minut2;
                }
                if (hour == 0) {
                    hour = 12;
                    AmPm = "AM";
                } else if (hour >= 12) {
                    if (hour != 12) {
                        hour -= 12;
                    }
                    hour = Integer.parseInt(Integer.toString(hour));
                    AmPm = "PM";
                } else {
                    hour = Integer.parseInt(Integer.toString(hour));
                    AmPm = "AM";
                }
                bdAlertTime.setText(hour+":"+minut+" "+AmPm);
            } else {
                bdAlertTime.setVisibility(View.GONE);
            }
            if (alertOnBad == 1) {
                badAlertTitle.setText("Alert before a day: On");
            } else {
                badAlertTitle.setText("Alert before a day: Off");
            }
            if (alertOnBad == 1) {
                // Same 12-hour conversion as the on-the-day alert above.
                String[] alTime = alertTimeBad.split(":", -1);
                int minut2 = Integer.parseInt(alTime[1]);
                hour = Integer.parseInt(alTime[0]);
                minut = "" + minut2;
                if (minut2 < 10) {
                    minut = "0" + minut2;
                }
                if (hour == 0) {
                    hour = 12;
                    AmPm = "AM";
                } else if (hour >= 12) {
                    if (hour != 12) {
                        hour -= 12;
                    }
                    hour = Integer.parseInt(Integer.toString(hour));
                    AmPm = "PM";
                } else {
                    hour = Integer.parseInt(Integer.toString(hour));
                    AmPm = "AM";
                }
                badAlertTime.setText(hour+":"+minut+" "+AmPm);
            } else {
                badAlertTime.setVisibility(View.GONE);
            }
            int bd_year, bd_month, bd_day, current_year, current_month, current_day;
            String[] bdate = date.split("-", -1);
            bd_year = Integer.parseInt(bdate[0]);
            // The stored month is 1-based, as Joda-Time wants it; today's Calendar.MONTH gets + 1.
            bd_month = Integer.parseInt(bdate[1]);
            bd_day = Integer.parseInt(bdate[2]);
            Calendar cal1 = Calendar.getInstance();
            current_year = cal1.get(Calendar.YEAR);
            current_month = cal1.get(Calendar.MONTH) + 1;
            current_day = cal1.get(Calendar.DAY_OF_MONTH);
            String current_date = "cd " + current_year + "-" + current_month + "-" + current_day;

            //==========================================Age Calculation Start Here==================================//
            Period period = new Period(new LocalDate(bd_year, bd_month, bd_day), new LocalDate(current_year, current_month, current_day), PeriodType.yearMonthDay());
            // Joda splits the span into whole years, then months, then days; from 2015-08-20 to
            // 2024-03-10 that gives 8 years, 6 months, 19 days.
            int y = period.getYears();
            int d = period.getDays();
            int m = period.getMonths();
            // A unit is plural only when its value exceeds 1, so both 0 and 1 read as singular, as
            // in "0 year, 1 month, 5 days".
            String age = new StringBuilder().append(new StringBuilder().append(y > 1 ? y + " years, " : y + " year, ").append(m > 1 ? m + " months, " : m + " month, ").append(d > 1 ? d + " days" : d + " day").toString()).toString();
        //==========================================Age Calculation End Here==================================
        //==========================================Next Anniversary Calculation Start Here==================================//
        Calendar calendar = Calendar.getInstance();
        current_date = "";
        // Computed only when the stored year is no later than the current one; a future year gets
        // the fixed message instead.
        if (calendar.get(Calendar.YEAR) >= bd_year) {
            // The target is the anniversary's month and day in the next calendar year, and only
            // the months and days of the period are shown. From 2024-06-10 to 2025-03-05 the text
            // is "8 months 23 days ".
            Period periodNextAnniversary = new Period(LocalDate.now(), new LocalDate(bd_year, bd_month, bd_day).withYear(calendar.get(Calendar.YEAR) + 1), PeriodType.yearMonthDay());
            int nextAnniversary_days = periodNextAnniversary.getDays();
            int nextAnniversary_months = periodNextAnniversary.getMonths();
            current_date = new StringBuilder().append(new StringBuilder().append(nextAnniversary_months > 1 ? nextAnniversary_months + " months " : nextAnniversary_months + " month ").append(nextAnniversary_days > 1 ? nextAnniversary_days + " days " : nextAnniversary_days + " day ").toString()).toString();
        } else {
            current_date = "Invalid Anniversary for Next Anniversary Calculation.";
        }
        //==========================================Next Anniversary Calculation End Here==================================//
        //=============Age Details==============
        DateTime today = new DateTime().withDate(current_year, current_month, current_day);
        // Same time of day as today: a later stamp would make the spans a moment short of whole days.
        DateTime anniversary = today.withDate(bd_year, bd_month, bd_day);
        String ageDetails = new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("Total Months: "+Months.monthsBetween(anniversary, today).getMonths()+"\n").append("Total Weeks: "+Weeks.weeksBetween(anniversary, today).getWeeks()+"\n").toString()).append("Total Days: "+Days.daysBetween(anniversary, today).getDays()+"\n").toString()).append("Total Hours: "+Hours.hoursBetween(anniversary, today).getHours()+"\n").toString()).append("Total Minutes: "+Minutes.minutesBetween(anniversary, today).getMinutes()+"\n").toString()).append("Total Seconds: "+new Duration(anniversary, today).getStandardSeconds()).toString();
        ageText.setText(age);
        birthDayText.setText(current_date);
        // Months, weeks, days, hours and minutes count whole units, while the seconds come from
        // the millisecond Duration. For exactly 100 days with no clock change, that gives 14
        // weeks, 2400 hours, 144000 minutes and 8640000 seconds.
        String total_month = String.valueOf(Months.monthsBetween(anniversary, today).getMonths());
        // current_date is reused here to hold the week count shown in weektext.
        current_date = String.valueOf(Weeks.weeksBetween(anniversary, today).getWeeks());
        String total_day = String.valueOf(Days.daysBetween(anniversary, today).getDays());
        String total_hour = String.valueOf(Hours.hoursBetween(anniversary, today).getHours());
        String total_minute = String.valueOf(Minutes.minutesBetween(anniversary, today).getMinutes());
        String total_second = String.valueOf(new Duration(anniversary, today).getStandardSeconds());
        //=============Age Details==============

            TextView weektext = (TextView) findViewById(R.id.weektext);
            TextView daystext = (TextView) findViewById(R.id.daystext);
            TextView hourtext = (TextView) findViewById(R.id.hourtext);
            TextView minuttext = (TextView) findViewById(R.id.minuttext);
            TextView secondtext = (TextView) findViewById(R.id.secondtext);
            ((TextView) findViewById(R.id.monthtext)).setText(total_month);
            weektext.setText(current_date);
            daystext.setText(total_day);
            hourtext.setText(total_hour);
            minuttext.setText(total_minute);
            secondtext.setText(total_second);

        }
    }


    /**
     * adView stays null when ads are off or the posted loadAd has not run yet, hence the null
     * checks here and in onPause and onResume.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @Override protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
