/*
 * Works out how much time has passed between an anniversary date and a chosen current date, and
 * shows the result in a dialog. The dialog gives the years, months and days, the totals in months,
 * weeks, days, hours, minutes and seconds, and the wait until the next anniversary. Six text
 * fields hold the day, month and year of both dates; date pickers fill them, and each calculation
 * reads them back, checks them with a strict parser and then works with Joda-Time. Messages appear
 * as toasts and, while the voice_enable preference is true or absent, are also spoken through the
 * TextToSpeech instance built in onCreate. onCreate also requests storage permissions, loads an
 * optional banner ad and schedules a repeating broadcast alarm.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.Days;
import org.joda.time.PeriodType;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

/**
 * Most handlers rely on fields assigned in onCreate, namely prefs, context, the six EditTexts and
 * tts, so none of the public methods may run before onCreate has finished.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate only when voice_enable is true at that moment. Every speak call checks
     * the same preference again, and onDestroy shuts the instance down.
     */
    TextToSpeech tts;
    EditText birthDayInput, birthMonthInput, birthYearInput, currentDayInput, currentMonthInput, currentYearInput;
    ImageView currentDateButton, birthDateButton;
    LinearLayout operationLayout, calculateButton, clearButton, saveButton, extraLayout;
    /**
     * Opened on the AnniversaryVideoMaker file in private mode. Every read of the voice_enable key
     * falls back to true when the key is missing, so speech is on by default.
     */
    SharedPreferences prefs;
    AlarmManager alarmManager;
    Intent bootIntent;
    /**
     * Built with request code -1 and FLAG_UPDATE_CURRENT. Each onCreate therefore refers to the
     * same pending broadcast, and the alarm set with it replaces the one set before.
     */
    PendingIntent alarmPendingIntent;
    LinearLayout backButton;
    /**
     * These seed the date each picker first shows. showDatePicker updates them, so a picker that
     * is opened again starts at the date last chosen.
     */
    Calendar birthDateCalendar, currentDateCalendar;
    /**
     * Set to this activity in onCreate; showResultDialog builds its Dialog on it.
     */
    Context context;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Filled by hasStoragePermissions and turned into the array that onCreate passes to
     * requestPermissions.
     */
    private List<String> permissionsNeeded = new ArrayList<String>();
    private List<String> permissionsRejected = new ArrayList<String>();

    /**
     * Returns true only when both the read and the write storage permissions are granted. As a
     * side effect it leaves the missing permission names in permissionsNeeded.
     */
    private boolean hasStoragePermissions() {
        // Emptied first so that a repeated call does not add the same permission name twice.
        permissionsNeeded.clear();
        int WriteStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int ReadStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (WriteStoragePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        if (ReadStoragePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        if (permissionsNeeded.isEmpty())
            return true;
        return false;
    }

    /**
     * A field that holds only whitespace counts as empty, because the text is trimmed before the
     * comparison.
     */
    public static boolean isFieldFilled(EditText editText) {
        if (editText.getText().toString().trim().equals(""))
            return false;
        return true;
    }

    /**
     * Works out an anchored adaptive banner size whose width is in density-independent pixels. For
     * example, 1080 px at a density of 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // Before layout the container reports a width of 0, so the full screen width in pixels is
        // used in its place.
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh AdView, puts it in the container, sizes it from the container's current width
     * and requests an ad. The reference stays in adView so the lifecycle methods can pause, resume
     * and destroy it.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(AdConstants.bannerAdId);

        // Clears the container first so that a second call swaps in the new banner rather than
        // stacking it beside the old one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Accepts a year-month-day string only if it names a real calendar day. For example,
     * "2023-2-30" fails, because the strict parser will not roll February 30 over into March, and
     * the method returns false.
     */
    public static boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // In lenient mode out-of-range fields would wrap into the next month or year, so an
        // impossible day would pass the check.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate);
        } catch (ParseException parseException) {
            return false;
        }
        return true;
    }

    /**
     * Validates the six fields the same way showResultDialog does, hiding the keyboard first, and
     * then hands the display and the speech over to showResultDialog. Its failure messages match
     * the ones in showResultDialog.
     */
    public void calculate(View view) {
        String nextBirthdayComeIn;
        if (isFieldFilled(currentDayInput) && isFieldFilled(currentMonthInput) && isFieldFilled(currentYearInput) && isFieldFilled(birthDayInput) && isFieldFilled(birthMonthInput) && isFieldFilled(birthYearInput)) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            // The date parts are read as plain integers. The emptiness check above makes sure each
            // field has some text.
            int currentDay = Integer.parseInt(currentDayInput.getText().toString());
            int currentMonth = Integer.parseInt(currentMonthInput.getText().toString());
            int currentYear = Integer.parseInt(currentYearInput.getText().toString());
            int birthDay = Integer.parseInt(birthDayInput.getText().toString());
            int birthMonth = Integer.parseInt(birthMonthInput.getText().toString());
            int birthYear = Integer.parseInt(birthYearInput.getText().toString());
            // The parts are joined without zero padding, for example "2024-3-5". SimpleDateFormat
            // ignores the number of pattern letters for numeric fields when parsing, unless they
            // are needed to separate adjacent fields, so such strings still match yyyy-MM-dd.
            String currentDateStr = currentYear + "-" + currentMonth + "-" + currentDay;
            String birthDateStr = birthYear + "-" + birthMonth + "-" + birthDay;
            if (isValidDate(currentDateStr) && isValidDate(birthDateStr)) {
                // A year-month-day period counts whole years, then whole months, then the leftover
                // days. For example, from the 15th of April to the 10th of June of the same year
                // it gives 0 years, 1 month and 26 days.
                Period datePeriod = new Period(new LocalDate(birthYear, birthMonth, birthDay), new LocalDate(currentYear, currentMonth, currentDay), PeriodType.yearMonthDay());
                int yearDifference = datePeriod.getYears();
                int dayDifference = datePeriod.getDays();
                int monthDifference = datePeriod.getMonths();
                StringBuilder append = new StringBuilder();
                StringBuilder sb = new StringBuilder();
                sb.append(yearDifference);
                // Only values above 1 take the plural, so both 0 and 1 are followed by the
                // singular word.
                sb.append((yearDifference > 1 ? " years " : " year "));
                StringBuilder append2 = append.append(sb.toString());
                StringBuilder sb2 = new StringBuilder();
                sb2.append(monthDifference);
                sb2.append((monthDifference > 1 ? " months " : " month "));
                StringBuilder append3 = append2.append(sb2.toString());
                StringBuilder sb3 = new StringBuilder();
                sb3.append(dayDifference);
                sb3.append((dayDifference > 1 ? " days." : " day."));
                String ageMessage = append3.append(sb3.toString()).toString();
                Calendar calendar = Calendar.getInstance();
                // The next-anniversary text is computed only when the birth year is not after the
                // device's current year.
                if (calendar.get(Calendar.YEAR) >= birthYear) {
                    // The target is the anniversary's month and day moved into next calendar year,
                    // measured from today's device date. Only the month and day parts are used.
                    // For example, today the 10th of March and an anniversary on the 5th of June
                    // give 1 year, 2 months and 26 days, shown as 2 months and 26 days.
                    Period datePeriod3 = new Period(LocalDate.now(), new LocalDate(birthYear, birthMonth, birthDay).withYear(calendar.get(Calendar.YEAR) + 1), PeriodType.yearMonthDay());
                    int birthdayComeInDays = datePeriod3.getDays();
                    int birthdayComeInMonths = datePeriod3.getMonths();
                    StringBuilder append5 = new StringBuilder().append("After ");
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(birthdayComeInMonths);
                    sb4.append((birthdayComeInMonths > 1 ? " months " : " month "));
                    StringBuilder append6 = append5.append(sb4.toString());
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(birthdayComeInDays);
                    sb5.append((birthdayComeInDays > 1 ? " days " : " day "));
                    nextBirthdayComeIn = (append6.append(sb5.toString()).toString()) + "later.";
                } else {
                    nextBirthdayComeIn = "Invalid Anniversary for Next Anniversary Calculation.";
                }
                // Both stamps take the current time of day from new DateTime(), so the hour,
                // minute and second totals are whole multiples of a day. For example, 10 days
                // apart gives 240 hours, 14400 minutes and 864000 seconds when no clock change
                // falls between them.
                DateTime birthDateStamp = new DateTime().withDate(birthYear, birthMonth, birthDay);
                DateTime currentDateStamp = new DateTime().withDate(currentYear, currentMonth, currentDay);
                String allTotal = "Total Months: " + Months.monthsBetween(birthDateStamp, currentDateStamp).getMonths() +
                        "\nTotal Weeks: " + Weeks.weeksBetween(birthDateStamp, currentDateStamp).getWeeks() +
                        "\nTotal Days: " + Days.daysBetween(birthDateStamp, currentDateStamp).getDays() +
                        "\nTotal Hours: " + Hours.hoursBetween(birthDateStamp, currentDateStamp).getHours() +
                        "\nTotal Minutes: " + Minutes.minutesBetween(birthDateStamp, currentDateStamp).getMinutes() +
                        "\nTotal Seconds: " + new Duration(birthDateStamp, currentDateStamp).getStandardSeconds();
                // showResultDialog speaks the result, so it is not spoken here as well.
                showResultDialog();
                return;
            }
            // Reached when every field is filled but at least one of the two dates fails the
            // strict parse.
            if (prefs.getBoolean("voice_enable", true)) {
                tts.speak("Please select a Valid date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
            }
            Toast.makeText(getApplicationContext(), "Please select a Valid date by Date Picker.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached when any of the six fields is empty or whitespace only.
        if (prefs.getBoolean("voice_enable", true)) {
            tts.speak("Please select a date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
        }
        Toast.makeText(getApplicationContext(), "Please select a date by Date Picker.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Click entry point that takes a View; it simply runs clearFields.
     */
    public void clear(View view) {
        clearFields();
    }

    /**
     * Opens Add_Anniversaryday with the year, month and day as string extras and is_save set to
     * "1". FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    public void openAddAnniversary(int birthYear, int birthMonth, int birthDay) {
        Intent intent = new Intent(this, Add_Anniversaryday.class);
        intent.putExtra("year", "" + birthYear);
        intent.putExtra("month", "" + birthMonth);
        intent.putExtra("day", "" + birthDay);
        intent.putExtra("is_save", "1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish() is called explicitly as well.
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_bar_main);
        // Asks only for the storage permissions that are missing. The request code 23 is the one
        // onRequestPermissionsResult checks for.
        if (!hasStoragePermissions()) {
            ActivityCompat.requestPermissions(MainActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 23);
        }

        if (AdConstants.adsEnabled) {
            // adContainer and adView stay null when ads are off, which is why the lifecycle
            // methods test adView for null.
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Posting defers loadBannerAd until the container has been laid out, so buildAdSize
            // can usually read a real width rather than 0.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }


        calculateButton = (LinearLayout) findViewById(R.id.btn_calculate);
        clearButton = (LinearLayout) findViewById(R.id.btn_clear);
        saveButton = (LinearLayout) findViewById(R.id.btn_save);


        backButton = (LinearLayout) findViewById(R.id.lin_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // prefs must be assigned before the tts check and the click handlers below, since each of
        // them reads voice_enable.
        prefs = getSharedPreferences("AnniversaryVideoMaker", MODE_PRIVATE);
        context = this;
        currentDateCalendar = Calendar.getInstance();
        birthDateCalendar = Calendar.getInstance();
        operationLayout = (LinearLayout) findViewById(R.id.lo_op);
        extraLayout = (LinearLayout) findViewById(R.id.lo_extra);
        TextView tv_age = (TextView) findViewById(R.id.age);
        TextView tv_birth_day_come = (TextView) findViewById(R.id.birth_day_come);
        TextView tv_extra = (TextView) findViewById(R.id.extra);
        currentDayInput = (EditText) findViewById(R.id.et_cd_d);
        currentMonthInput = (EditText) findViewById(R.id.et_cd_m);
        currentYearInput = (EditText) findViewById(R.id.et_cd_y);
        birthDayInput = (EditText) findViewById(R.id.et_bd_d);
        birthMonthInput = (EditText) findViewById(R.id.et_bd_m);
        birthYearInput = (EditText) findViewById(R.id.et_bd_y);
        currentDateButton = (ImageView) findViewById(R.id.btn_cd);
        birthDateButton = (ImageView) findViewById(R.id.btn_bd);
        // The current-date fields start at today's date. Calendar.MONTH is zero-based, so 1 is
        // added before display; the birth fields start empty.
        currentDayInput.setText(Integer.toString(currentDateCalendar.get(Calendar.DAY_OF_MONTH)));
        currentMonthInput.setText(Integer.toString(currentDateCalendar.get(Calendar.MONTH) + 1));
        currentYearInput.setText(Integer.toString(currentDateCalendar.get(Calendar.YEAR)));

        // Target 2 routes the picked date into the birth fields. The current-date button passes 1,
        // and showDatePicker treats any value other than 2 as the current date.
        birthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(birthDateCalendar, 2);
            }
        });

        currentDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(currentDateCalendar, 1);
            }
        });
        if (prefs.getBoolean("voice_enable", true)) {
            // The instance is assigned before onInit can run, so the listener can refer to tts. If
            // voice is off at this point, tts stays null.
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {
                    // English is applied only when the engine starts without error.
                    if (status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.ENGLISH);
                    }
                }
            });
        }

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        bootIntent = new Intent(this, BootBroadcastReceiver.class);
        alarmPendingIntent = PendingIntent.getBroadcast(this, -1, bootIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP with the current time fires the broadcast at once and then about every twelve
        // hours. Because the same PendingIntent is reused, this replaces any alarm an earlier
        // onCreate scheduled.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, alarmPendingIntent);

        // This button goes straight to showResultDialog, which does its own validation; the
        // keyboard is not hidden on this path.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResultDialog();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
        // Runs the same validation and messages as save_birthday before opening the add screen
        // with the birth date.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three birth fields matter here; the current-date fields are not read.
                if (isFieldFilled(birthDayInput) && isFieldFilled(birthMonthInput) && isFieldFilled(birthYearInput)) {
                    int birth_day = Integer.parseInt(birthDayInput.getText().toString());
                    int birth_month = Integer.parseInt(birthMonthInput.getText().toString());
                    int birth_year = Integer.parseInt(birthYearInput.getText().toString());
                    String birthDateStr = birth_year + "-" + birth_month + "-" + birth_day;
                    if (isValidDate(birthDateStr)) {
                        openAddAnniversary(birth_year, birth_month, birth_day);
                        return;
                    }
                    if (prefs.getBoolean("voice_enable", true)) {
                        tts.speak("Please select a Valid anniversary date by Datepicker.", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    Toast.makeText(getApplicationContext(), "Please select a Valid anniversary date by Datepicker.", Toast.LENGTH_SHORT).show();

                    return;
                }
                if (prefs.getBoolean("voice_enable", true)) {
                    tts.speak("Please select anniversary date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
                }
                Toast.makeText(getApplicationContext(), "Please select anniversary date by Date Picker.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null when ads are disabled or the posted load has not run yet. tts is null
        // when voice was off at creation.
        if (adView != null) {
            adView.destroy();
        }
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on this activity's request code and only when at least one storage permission
        // is still denied.
        if (requestCode == 23 && (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            // shouldShowRequestPermissionRationale returns false for both permissions, so the
            // settings prompt is shown instead of asking again.
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) && !(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE"))) {
                // The dialog cannot be dismissed by tapping outside it or pressing back. The
                // button labelled Cancel just closes it, and the one labelled Ok opens the app's
                // system settings page.
                new AlertDialog.Builder(MainActivity.this).setTitle("Permissions Required").setMessage("Please allow permission for storage").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the app-details settings action with a package: URI built from this
                        // app's package name.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MainActivity.this.startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Empties only the birth fields and leaves the current-date fields as they are. It also hides
     * the two result layouts, then confirms by toast and, when enabled, by speech.
     */
    public void clearFields() {
        birthDayInput.setText("");
        birthMonthInput.setText("");
        birthYearInput.setText("");
        operationLayout.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
        if (prefs.getBoolean("voice_enable", true)) {
            tts.speak("Successfully clear.", TextToSpeech.QUEUE_FLUSH, null);
        }
        Toast.makeText(this, "Successfully Clear! ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Click entry point that takes a View. It opens the add-anniversary screen when the three
     * birth fields hold a real date; otherwise it reports an empty or invalid date.
     */
    public void save_birthday(View view) {
        if (isFieldFilled(birthDayInput) && isFieldFilled(birthMonthInput) && isFieldFilled(birthYearInput)) {
            int birth_day = Integer.parseInt(birthDayInput.getText().toString());
            int birth_month = Integer.parseInt(birthMonthInput.getText().toString());
            int birth_year = Integer.parseInt(birthYearInput.getText().toString());
            String birthDateStr = birth_year + "-" + birth_month + "-" + birth_day;
            if (isValidDate(birthDateStr)) {
                openAddAnniversary(birth_year, birth_month, birth_day);
                return;
            }
            if (prefs.getBoolean("voice_enable", true)) {
                tts.speak("Please select a Valid anniversary date by Datepicker.", TextToSpeech.QUEUE_FLUSH, null);
            }
            Toast.makeText(getApplicationContext(), "Please select a Valid anniversary date by Datepicker.", Toast.LENGTH_SHORT).show();

            return;
        }
        if (prefs.getBoolean("voice_enable", true)) {
            tts.speak("Please select anniversary date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
        }
        Toast.makeText(getApplicationContext(), "Please select anniversary date by Date Picker.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the result dialog first, then reads and validates all six fields. The dialog is shown
     * only when both dates parse, and the speech is queued before it appears. If validation fails,
     * the dialog is thrown away and a toast is shown instead.
     */
    public void showResultDialog() {
        String birthdayComeIn;
        // this.context is assigned in onCreate, so this method must not run before onCreate.
        final Dialog resultDialog = new Dialog(this.context);
        // FEATURE_NO_TITLE must be requested before setContentView.
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.anniversarydialog);
        TextView nextBirthdayMessage = (TextView) resultDialog.findViewById(R.id.nextbday);
        TextView ageMessageTxt = (TextView) resultDialog.findViewById(R.id.agetext);
        TextView txt_month = (TextView) resultDialog.findViewById(R.id.monthtext);
        TextView txt_weeks = (TextView) resultDialog.findViewById(R.id.weektext);
        TextView txt_days = (TextView) resultDialog.findViewById(R.id.daystext);
        TextView txt_hours = (TextView) resultDialog.findViewById(R.id.hourtext);
        TextView txt_minuts = (TextView) resultDialog.findViewById(R.id.minuttext);
        TextView txt_second = (TextView) resultDialog.findViewById(R.id.secondtext);
        ImageView close = (ImageView) resultDialog.findViewById(R.id.close);
        if (isFieldFilled(currentDayInput) && isFieldFilled(currentMonthInput) && isFieldFilled(currentYearInput) && isFieldFilled(birthDayInput) && isFieldFilled(birthMonthInput) && isFieldFilled(birthYearInput)) {
            int currentDay = Integer.parseInt(currentDayInput.getText().toString());
            int currentMonth = Integer.parseInt(currentMonthInput.getText().toString());
            int currentYear = Integer.parseInt(currentYearInput.getText().toString());
            int birthDay = Integer.parseInt(birthDayInput.getText().toString());
            int birthMonth = Integer.parseInt(birthMonthInput.getText().toString());
            int birthYear = Integer.parseInt(birthYearInput.getText().toString());
            String currentDateStr = currentYear + "-" + currentMonth + "-" + currentDay;
            String birthDateStr = birthYear + "-" + birthMonth + "-" + birthDay;
            if (isValidDate(currentDateStr) && isValidDate(birthDateStr)) {
                Period datePeriod = new Period(new LocalDate(birthYear, birthMonth, birthDay), new LocalDate(currentYear, currentMonth, currentDay), PeriodType.yearMonthDay());
                int yearDifference = datePeriod.getYears();
                int dayDifference = datePeriod.getDays();
                int monthDifference = datePeriod.getMonths();
                StringBuilder append = new StringBuilder();
                StringBuilder sb = new StringBuilder();
                sb.append(yearDifference);
                // The dialog text separates its parts with " ,", unlike the one in calculate, so
                // the spoken sentence has pauses between them.
                sb.append((yearDifference > 1 ? " years ," : " year ,"));
                StringBuilder append2 = append.append(sb.toString());
                StringBuilder sb2 = new StringBuilder();
                sb2.append(monthDifference);
                sb2.append((monthDifference > 1 ? " months ," : " month ,"));
                StringBuilder append3 = append2.append(sb2.toString());
                StringBuilder sb3 = new StringBuilder();
                sb3.append(dayDifference);
                sb3.append((dayDifference > 1 ? " days" : " day"));
                String ageMessage2 = append3.append(sb3.toString()).toString();
                Calendar calendar = Calendar.getInstance();
                // Same rule as in calculate: the wait is computed only when the birth year is not
                // after the current year.
                if (calendar.get(Calendar.YEAR) >= birthYear) {
                    Period datePeriod2 = new Period(LocalDate.now(), new LocalDate(birthYear, birthMonth, birthDay).withYear(calendar.get(Calendar.YEAR) + 1), PeriodType.yearMonthDay());
                    int birthdayComeInDays = datePeriod2.getDays();
                    int birthdayComeInMonths = datePeriod2.getMonths();
                    // The builder starts out empty here, with no "After" prefix, because the
                    // spoken sentence supplies "will come" itself.
                    StringBuilder append5 = new StringBuilder().append(new StringBuilder());
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(birthdayComeInMonths);
                    sb4.append((birthdayComeInMonths > 1 ? " months ," : " month ,"));
                    StringBuilder append6 = append5.append(sb4.toString());
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(birthdayComeInDays);
                    sb5.append((birthdayComeInDays > 1 ? " days " : " day "));
                    birthdayComeIn = append6.append(sb5.toString()).toString();
                } else {
                    birthdayComeIn = "Invalid Anniversary for Next Anniversary Calculation.";
                }
                // The wall-clock time of day cancels out, as in calculate, so the totals depend
                // only on the two calendar days.
                DateTime birthDateStamp = new DateTime().withDate(birthYear, birthMonth, birthDay);
                DateTime currentDateStamp = new DateTime().withDate(currentYear, currentMonth, currentDay);
                String allTotal = "Total Months: " + Months.monthsBetween(birthDateStamp, currentDateStamp).getMonths() +
                        "\nTotal Weeks: " + Weeks.weeksBetween(birthDateStamp, currentDateStamp).getWeeks() +
                        "\nTotal Days: " + Days.daysBetween(birthDateStamp, currentDateStamp).getDays() +
                        "\nTotal Hours: " + Hours.hoursBetween(birthDateStamp, currentDateStamp).getHours() +
                        "\nTotal Minutes: " + Minutes.minutesBetween(birthDateStamp, currentDateStamp).getMinutes() +
                        "\nTotal Seconds: " + new Duration(birthDateStamp, currentDateStamp).getStandardSeconds();
                // QUEUE_FLUSH drops any speech still queued, so the earlier messages give way to
                // this result.
                if (prefs.getBoolean("voice_enable", true)) {
                    tts.speak("You age is " + ageMessage2 + " Your next anniversary will come " + birthdayComeIn + " Thanks.", TextToSpeech.QUEUE_FLUSH, null);
                }
                // The totals are computed again as separate strings, one for each TextView in the
                // dialog.
                String resultMonth = String.valueOf(Months.monthsBetween(birthDateStamp, currentDateStamp).getMonths());
                String resultWeek = String.valueOf(Weeks.weeksBetween(birthDateStamp, currentDateStamp).getWeeks());
                String resultDay = String.valueOf(Days.daysBetween(birthDateStamp, currentDateStamp).getDays());
                String resultHour = String.valueOf(Hours.hoursBetween(birthDateStamp, currentDateStamp).getHours());
                String resultMinut = String.valueOf(Minutes.minutesBetween(birthDateStamp, currentDateStamp).getMinutes());
                String resultSecond = String.valueOf(new Duration(birthDateStamp, currentDateStamp).getStandardSeconds());

                nextBirthdayMessage.setText(birthdayComeIn);
                ageMessageTxt.setText(ageMessage2);
                txt_month.setText(resultMonth);
                txt_weeks.setText(resultWeek);
                txt_days.setText(resultDay);
                txt_hours.setText(resultHour);
                txt_minuts.setText(resultMinut);
                txt_second.setText(resultSecond);
                // The close listener is attached only on the success path, which is the only path
                // where the dialog is shown.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                    }
                });
                resultDialog.show();
                return;
            }
            if (prefs.getBoolean("voice_enable", true)) {
                tts.speak("Please select a Valid date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
            }
            Toast.makeText(getApplicationContext(), "Please select a Valid date by Date Picker.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prefs.getBoolean("voice_enable", true)) {
            tts.speak("Please select a date by Date Picker.", TextToSpeech.QUEUE_FLUSH, null);
        }
        Toast.makeText(getApplicationContext(), "Please select a date by Date Picker.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The calendar argument only sets the date the dialog opens on. The chosen date is written
     * into birthDateCalendar and the birth fields when target is 2, and into the current-date ones
     * otherwise.
     */
    public void showDatePicker(Calendar calendar, final int target) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (target == 2) {
                    birthDateCalendar.set(year, monthOfYear, dayOfMonth);
                    birthDayInput.setText(Integer.toString(dayOfMonth));
                    // DatePicker reports months from 0, so 1 is added to match the 1-to-12 month
                    // the fields and isValidDate expect.
                    birthMonthInput.setText(Integer.toString(monthOfYear + 1));
                    birthYearInput.setText(Integer.toString(year));
                    return;
                }
                // Any target other than 2 falls through to here, so the current date is the
                // default destination.
                currentDateCalendar.set(year, monthOfYear, dayOfMonth);
                currentDayInput.setText(Integer.toString(dayOfMonth));
                currentMonthInput.setText(Integer.toString(monthOfYear + 1));
                currentYearInput.setText(Integer.toString(year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
