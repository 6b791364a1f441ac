/*
 * Provides a screen for adding or editing an anniversary record: a date, a title, an optional
 * photo and two optional reminders, one on the date and one a day before it. onCreate reads the
 * "is_save" extra; 1 means add, with the date taken from extras, and any other value loads the row
 * by id through AnniversaryDbHelper and fills the fields. The date and time pickers write into two
 * shared Calendar fields and into the time strings bdayTime and oneDayTime, which save later
 * checks, stores and hands to AlarmScheduler. A picked image is shrunk and written to internal
 * storage by savePhoto, whose path goes into photoPath for the row. When ads are enabled, a banner
 * is loaded after layout and follows the activity lifecycle.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Add_Anniversaryday extends androidx.appcompat.app.AppCompatActivity {
    EditText dayInput;
    EditText monthInput;
    EditText yearInput;
    EditText titleInput;
    EditText oneDayTimeInput;
    EditText bdayTimeInput;
    CheckBox oneDayReminderBox;
    CheckBox bdayReminderBox;
    ImageView bdayButton;
    LinearLayout saveLayout;
    LinearLayout backLayout;
    ImageView selectPhotoButton;
    LinearLayout oneDayLayout;
    LinearLayout bdayLayout;
    TextView oneDayTextView;
    TextView bdayTextView;

    ImageView oneDayImageView;
    ImageView bdayImageView;
    ImageView photoView;
    Context appContext;
    /**
     * Holds the chosen date and the day-before reminder time; save moves it back one day before
     * scheduling.
     */
    Calendar oneDayCalendar;
    /**
     * Holds the chosen date and the on-the-day reminder time; the date picker's listener writes
     * its result here.
     */
    Calendar bdayCalendar;

    /**
     * Reminder times as stored in the row, with the hour unpadded and the minute padded, such as
     * 9:05; they stay null until loaded from the row or set by the time picker.
     */
    String oneDayTime;
    String bdayTime;
    /**
     * Hour and minute strings that onCreate parses into the calendars; they start at the current
     * time and are replaced by the stored time when that reminder is on.
     */
    String oneDayHour;
    String oneDayMinute;
    String bdayHour;
    String bdayMinute;

    /**
     * Date parts as strings; add mode replaces them with the intent extras, edit mode with the
     * stored date.
     */
    String day = "16";
    /**
     * Absolute path of the saved photo, or null when none was chosen or loaded; it is stored with
     * the row.
     */
    String photoPath = null;
    String month = "03";
    String year = "2017";
    /**
     * 1 adds a new row; any other value edits the row recordId.
     */
    int saveMode;

/**
 * Set only when saveMode is not 1; used for the update and as the base of both alarm request
 * codes.
 */
int recordId;

    private AdView adView;
    private FrameLayout adContainer;


    /**
     * Returns true when the text has any non-whitespace character, so a field holding only spaces
     * counts as empty.
     */
    public static boolean isFilled(EditText editText) {
        String str = editText.getText().toString().trim();
        return !str.equals("");

    }

    /**
     * Converts the container width from pixels to density-independent units for the adaptive
     * banner; for example 1080 px at density 2.75 gives 392. A width of 0, as before layout, falls
     * back to the full screen width.
     */
    private com.google.android.gms.ads.AdSize createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = (float) adContainer.getWidth();
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        // The adaptive size call takes the width in dp and picks a banner height for the current
        // orientation.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));

    }

    /**
     * Builds a new AdView on each call and replaces whatever the container held, so only one
     * banner is attached; the size is set before loadAd is called.
     */
    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId(AdConstants.bannerAdId);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        AdRequest build = new AdRequest.Builder().build();
        adView.loadAd(build);
    }

    /**
     * Strict parsing rejects dates that do not exist, so 2017-2-30 fails instead of rolling into
     * March, while 2017-3-5 passes because the numeric fields accept single digits.
     */
    public static boolean isValidDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setLenient(false);
        try {
            simpleDateFormat.parse(str);
            return true;
        } catch (ParseException unused) {
            return false;
        }
    }

    /**
     * Treats the toolbar's up arrow the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Request code 1 reads a small Bitmap from the result extras and shows it at once; any other
     * code loads the full image from the returned URI. A non-null bitmap from either branch goes
     * to savePhoto, which also shows the saved file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap;
        Bitmap bitmap2 = null;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode != 1) {
                try {
                    // A failed read leaves bitmap2 null, so nothing is saved.
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmap = bitmap2;
            } else {
                Bitmap bitmap3 = (Bitmap) intent.getExtras().get("data");
                photoView.setImageBitmap(bitmap3);
                bitmap = bitmap3;
            }
            if (bitmap != null) savePhoto(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the views, then fills the date and reminder fields from the extras or the stored row
     * before any listeners are attached.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.addanniversaryday_layout);
        if (AdConstants.adsEnabled) {
            adContainer = findViewById(R.id.ad_view_container);
            // Posting defers loadAd until the container has been laid out, so createAdSize can
            // read its real width.
            adContainer.post(new Runnable() {
                public void run() {
                    loadAd();
                }
            });
        }
        backLayout = findViewById(R.id.lin_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appContext = getApplicationContext();

        oneDayTextView = findViewById(R.id.onedaytext);
        bdayTextView = findViewById(R.id.bdaytext);
        oneDayImageView = findViewById(R.id.ondayimg);
        bdayImageView = findViewById(R.id.bdayimg);
        dayInput = findViewById(R.id.et_bd_d);
        monthInput = findViewById(R.id.et_bd_m);
        yearInput = findViewById(R.id.et_bd_y);
        titleInput = findViewById(R.id.title);
        oneDayTimeInput = findViewById(R.id.reminder_1day_time);
        bdayTimeInput = findViewById(R.id.reminder_bday_time);
        oneDayReminderBox = findViewById(R.id.reminder_1day);
        bdayReminderBox = findViewById(R.id.reminder_bday);
        bdayButton = findViewById(R.id.btn_bd);
        saveLayout = findViewById(R.id.btn_save_birthday);
        selectPhotoButton = findViewById(R.id.select_photo);
        oneDayLayout = findViewById(R.id.reminder_1day_layout);
        bdayLayout = findViewById(R.id.reminder_bday_layout);
        photoView = findViewById(R.id.photo_view);
        Intent intent2 = getIntent();
        // The is_save extra must hold an integer string, otherwise parseInt throws here.
        saveMode = Integer.parseInt(intent2.getStringExtra("is_save"));
        bdayCalendar = Calendar.getInstance();
        oneDayCalendar = Calendar.getInstance();
        // Both reminder times start at the current hour and minute; edit mode overwrites them only
        // for reminders stored as on.
        bdayHour  = Integer.toString(bdayCalendar.get(Calendar.HOUR_OF_DAY));
        bdayMinute = Integer.toString(bdayCalendar.get(Calendar.MINUTE));
        oneDayHour = Integer.toString(oneDayCalendar.get(Calendar.HOUR_OF_DAY));
        oneDayMinute = Integer.toString(oneDayCalendar.get(Calendar.MINUTE));
        // Add mode takes the date from the year, month and day extras; edit mode loads the stored
        // row instead.
        if (saveMode == 1) {
            setTitle("Add Anniversary");
            year = intent2.getStringExtra("year");
            month = intent2.getStringExtra("month");
            day = intent2.getStringExtra("day");
        } else {
            setTitle("Edit Anniversary");
            recordId = Integer.parseInt(intent2.getStringExtra("id"));
            AnniversaryDbHelper  dueDbHelper = new AnniversaryDbHelper(this);
            SQLiteDatabase db = dueDbHelper.getReadableDatabase();
            Cursor cursor = dueDbHelper.getAnniversaryById(db, recordId);
            // Columns are read by position: 1 title, 2 photo path, 3 date as year-month-day, 4 and
            // 5 the on-the-day and day-before flags, 6 and 7 their times.
            if (cursor.moveToFirst()) {
                String title = cursor.getString(1);
                photoPath = cursor.getString(2);
                String dateStr = cursor.getString(3);
                int bdayReminderFlag = cursor.getInt(4);
                int oneDayReminderFlag = cursor.getInt(5);
                bdayTime = cursor.getString(6);
                oneDayTime = cursor.getString(7);
                titleInput.setText(title);
                if (photoPath == "" || photoPath == null) {
                    photoView.setImageResource(R.drawable.profile);
                } else {
                    photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                }
                // The stored date, for example 2017-03-05, splits into year 2017, month 03 and day
                // 05.
                String[] dateParts = dateStr.split("-", -1);
                year = dateParts[0];
                month = dateParts[1];
                day = dateParts[2];
                bdayReminderBox.setChecked(bdayReminderFlag == 1);
                if (bdayReminderFlag == 1) {
                    // A stored time such as 9:05 splits into hour 9 and minute 05 for the calendar
                    // and is then shown in 12-hour form.
                    String[] timeParts = bdayTime.split(":", -1);
                    bdayHour = timeParts[0];
                    bdayMinute = timeParts[1];
                    int Hours, MINUTES;
                    Hours = Integer.parseInt(bdayHour);
                    MINUTES = Integer.parseInt(bdayMinute);
                    String AM_PM;
                    String mPlus = "" + MINUTES;
                    String hPlus = "" + Hours;
                    String timesetfinal;
                    // Minutes below 10 get a leading zero, so 5 shows as 05.
                    if (MINUTES < 10) {
                        mPlus = "0" + MINUTES;
                    }
                    // Hour 0 shows as 12 AM, 1 to 11 stay AM, 12 shows as 12 PM and 13 to 23 drop
                    // by 12, so 21:30 shows as 9:30 PM.
                    if (Hours == 0) {
                        hPlus = "12";
                        AM_PM = "AM";
                    } else if (Hours < 12) {
                        hPlus = Integer.toString(Hours);
                        AM_PM = "AM";
                    } else {
                        hPlus = Integer.toString((Hours==12?(Hours):(Hours-12)));
                        AM_PM = "PM";
                    }
                    timesetfinal = hPlus + ":" + mPlus + " " + AM_PM;
                    bdayTimeInput.setText(timesetfinal);
                } else {
                    // With this reminder off, its label is greyed and its icon and time field are
                    // disabled, matching the unchecked state of the checkbox listener.
                    bdayTextView.setTextColor(getResources().getColor(R.color.greycolor));
                    bdayImageView.setClickable(false);
                    bdayImageView.setEnabled(false);
                    bdayTimeInput.setClickable(false);
                    bdayTimeInput.setFocusable(false);
                    bdayTimeInput.setEnabled(false);
                }
                oneDayReminderBox.setChecked(oneDayReminderFlag == 1);
                if (oneDayReminderFlag == 1) {
                    String[] timeParts2 = oneDayTime.split(":", -1);
                    oneDayHour = timeParts2[0];
                    oneDayMinute = timeParts2[1];
                    int hour;
                    hour = Integer.parseInt(oneDayHour);
                    int minu = Integer.parseInt(oneDayMinute);
                    String AM_PM;
                    String mPlus = "" + minu;
                    String hPlus = "" + hour;
                    String timesetfinal;
                    if (minu < 10) {
                        mPlus = "0" + minu;
                    }
                    // Same 12-hour conversion as the on-the-day time; for example 0:07 shows as
                    // 12:07 AM.
                    if (hour == 0) {
                        hPlus = "12";
                        AM_PM = "AM";
                    } else if (hour < 12) {
                        hPlus = Integer.toString(hour);
                        AM_PM = "AM";
                    } else {
                        hPlus = Integer.toString((hour == 12 ? (hour) : (hour - 12)));
                        AM_PM = "PM";
                    }

                    timesetfinal = hPlus + ":" + mPlus + " " + AM_PM;
                    oneDayTimeInput.setText(timesetfinal);
                } else {

                    oneDayTextView.setTextColor(getResources().getColor(R.color.greycolor));
                    oneDayImageView.setClickable(false);
                    oneDayImageView.setEnabled(false);

                    oneDayTimeInput.setClickable(false);
                    oneDayTimeInput.setFocusable(false);
                    oneDayTimeInput.setEnabled(false);

                }
            }
            // The cursor and helper are closed whether or not a row was found.
            cursor.close();
            dueDbHelper.close();
        }
        // The month is reduced by one because Calendar months start at 0, so month 03 sets March;
        // these calendars seed both pickers.
        bdayCalendar.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), Integer.parseInt(bdayHour), Integer.parseInt(bdayMinute));
        oneDayCalendar.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), Integer.parseInt(oneDayHour), Integer.parseInt(oneDayMinute));

        dayInput.setText(day);
        monthInput.setText(month);
        yearInput.setText(year);
        // The date button opens the picker at bdayCalendar's current date.
        bdayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDatePicker(bdayCalendar, 2);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save(view);
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening. These fields are filled only through
        // the time picker.
        oneDayTimeInput.setInputType(InputType.TYPE_NULL);
        bdayTimeInput.setInputType(InputType.TYPE_NULL);
        // The row and the icon of each reminder both open the time picker; mode 1 targets the
        // day-before reminder and 2 the on-the-day one.
        oneDayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(view);
                showTimePicker(oneDayCalendar, 1);
            }
        });
        oneDayImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(view);
                showTimePicker(oneDayCalendar, 1);
            }
        });
        bdayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(view);
                showTimePicker(bdayCalendar, 2);
            }
        });
        bdayImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(view);
                showTimePicker(bdayCalendar, 2);
            }
        });
        // Request code 2 sends the result through the URI branch of onActivityResult.
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
        });
        // Checking turns the label black and enables the icon and time field; unchecking greys and
        // disables them, the same state onCreate sets for a stored flag of 0.
        oneDayReminderBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    oneDayTextView.setTextColor(getResources().getColor(R.color.black));
                    oneDayImageView.setClickable(true);
                    oneDayImageView.setEnabled(true);
                    oneDayTimeInput.setClickable(true);
                    oneDayTimeInput.setFocusable(true);
                    oneDayTimeInput.setEnabled(true);
                    return;
                }
                oneDayTextView.setTextColor(getResources().getColor(R.color.greycolor));
                oneDayImageView.setClickable(false);
                oneDayImageView.setEnabled(false);
                oneDayTimeInput.setClickable(false);
                oneDayTimeInput.setFocusable(false);
                oneDayTimeInput.setEnabled(false);
            }
        });
        // Same enable and disable pattern for the on-the-day reminder.
        bdayReminderBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    bdayTextView.setTextColor(getResources().getColor(R.color.black));
                    bdayImageView.setClickable(true);
                    bdayImageView.setEnabled(true);
                    bdayTimeInput.setClickable(true);
                    bdayTimeInput.setFocusable(true);
                    bdayTimeInput.setEnabled(true);
                    return;
                }
                bdayTextView.setTextColor(getResources().getColor(R.color.greycolor));
                bdayImageView.setClickable(false);
                bdayImageView.setEnabled(false);
                bdayTimeInput.setClickable(false);
                bdayTimeInput.setFocusable(false);
                bdayTimeInput.setEnabled(false);
            }
        });
    }

    /**
     * adView stays null when ads are off, so each lifecycle hook checks before forwarding.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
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
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Scales the bitmap to 100 pixels high while keeping its aspect ratio, so 400 by 300 becomes
     * 133 by 100, then writes it as a JPEG into internal files storage, recycles both bitmaps and
     * shows the file. photoPath changes only after the write succeeds; an exception before that
     * leaves it as it was.
     */
    public void savePhoto(Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) / ((float) bitmap.getHeight()) * 100.0f), 100, true);
        File filesDir = getApplicationContext().getFilesDir();
        // The file name is the current time to the second with a .jpeg suffix.
        String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());

        File file = new File(filesDir, format + ".jpeg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Both bitmaps are recycled only after compress has used them; the view shows a fresh
            // decode of the file instead.
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
            if (!(scaledBitmap == null || scaledBitmap.isRecycled())) {
                scaledBitmap.recycle();
            }
            photoPath = file.getAbsolutePath();
            photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens at the given calendar's date; on selection the listener writes into bdayCalendar and
     * fills the three fields, adding 1 to the zero-based month so March shows as 3.
     */
    public void showDatePicker(Calendar calendar, final int target) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        bdayCalendar.set(year, monthOfYear, dayOfMonth);
                        dayInput.setText(Integer.toString(dayOfMonth));
                        monthInput.setText(Integer.toString(monthOfYear + 1));
                        yearInput.setText(Integer.toString(year));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Opens a 12-hour picker at the given calendar's time. The chosen time is stored as the hour
     * plus the padded minute, for example 21:05, and shown as 9:05 PM; mode 1 updates the
     * day-before calendar and field, any other mode the on-the-day ones.
     */
    public void showTimePicker(Calendar calendar, final int mode) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String AM_PM;
                        String minuteText = "" + minute;
                        String hourText = "" + hourOfDay;
                        if (minute < 10) {
                            minuteText = "0" + minute;
                        }
                        String timesetfinal;
                        if (hourOfDay == 0) {
                            AM_PM = "AM";
                            hourText = "12";
                        } else if (hourOfDay < 12) {
                            AM_PM = "AM";
                            hourText = Integer.toString(hourOfDay);
                        } else {
                            AM_PM = "PM";
                            hourText = Integer.toString((hourOfDay == 12 ? (hourOfDay) : (hourOfDay - 12)));
                        }

                        timesetfinal = hourText + ":" + minuteText + " " + AM_PM;
                        if (mode == 1) {
                            oneDayCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            oneDayCalendar.set(Calendar.MINUTE, minute);
                            oneDayTime = hourOfDay + ":" + minuteText;
                            oneDayTimeInput.setText(timesetfinal);
                        } else {
                            bdayCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            bdayCalendar.set(Calendar.MINUTE, minute);
                            bdayTime = hourOfDay + ":" + minuteText;
                            bdayTimeInput.setText(timesetfinal);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();

    }

    /**
     * Checks in order that all three date fields are filled, that they form a real date, and that
     * the title has at least 2 characters and every enabled reminder has a time of at least 3
     * characters, such as 9:05; each failure shows its own toast. On success it writes the row,
     * schedules the alarms and opens Add_AnniversaryView with the row id.
     */
    public void save(View view) {
        if (isFilled(dayInput) && isFilled(monthInput) && isFilled(yearInput)) {

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

            int day, month, year;
            day = Integer.parseInt(dayInput.getText().toString());
            month = Integer.parseInt(monthInput.getText().toString());
            year = Integer.parseInt(yearInput.getText().toString());
            // The unpadded form, for example 2017-3-5, is checked here; the padded form is built
            // only for storage.
            if (isValidDate(year + "-" + month + "-" + day)) {
                String title = titleInput.getText().toString();
                // title_check starts at 1 only for a title of 2 or more characters, and each
                // enabled reminder multiplies it by 0 when its time is missing or short, so any
                // failed check leaves it at 0.
                int title_check = 0;
                if (title.length() >= 2) {
                    title_check = 1;
                }
                int bdayReminderFlag = bdayReminderBox.isChecked() ? 1 : 0;
                int oneDayReminderFlag = oneDayReminderBox.isChecked() ? 1 : 0;
                if (bdayReminderFlag == 1)
                    title_check *= (bdayTime == null || bdayTime.trim().length() < 3) ? 0 : 1;
                if (oneDayReminderFlag == 1)
                    title_check *= (oneDayTime == null || oneDayTime.length() < 3) ? 0 : 1;
                if (title_check == 1) {
                    // Month and day are zero-padded, so 2017, 3, 5 becomes "2017-03-05", the form
                    // strftime needs in the rescan.
                    String monStr = Integer.toString(month);
                    if (month < 10) {
                        monStr = "0" + month;
                    }
                    String birth = String.valueOf(year) + "-" + monStr + "-" + (day < 10 ? "0" + day : "" + day);
                    // Resets the date in both calendars to the typed date while keeping the
                    // reminder times chosen earlier.
                    bdayCalendar.set(year, month - 1, day);
                    oneDayCalendar.set(year, month - 1, day);
                    long id;
                    AnniversaryDbHelper mDbHelper = new AnniversaryDbHelper(getApplicationContext());
                    SQLiteDatabase db = mDbHelper.getWritableDatabase();
                    if (saveMode == 1) {
                        id = mDbHelper.insertAnniversary(db, title, photoPath, birth, bdayReminderFlag, oneDayReminderFlag, bdayTime, oneDayTime);
                        db.close();
                        mDbHelper.close();
                        // The on-the-day alarm uses the id plus 100 as its request code and the
                        // day-before alarm uses the id, so row 7 gets 107 and 7.
                        AlarmScheduler scheduler = new AlarmScheduler(appContext);
                        if (bdayReminderFlag == 1) scheduler.scheduleAlarm(bdayCalendar, Integer.parseInt(""+id)+100, title, 0, photoPath, birth);
                        // Moves back one day, so a date on the 1st gives an alarm on the last day
                        // of the previous month.
                        oneDayCalendar.add(Calendar.DATE, -1);
                        if (oneDayReminderFlag == 1) scheduler.scheduleAlarm(oneDayCalendar, Integer.parseInt(""+id), title, 1, photoPath, birth);



                        // The alarms above are already scheduled with whatever id was returned
                        // before this check runs.
                        if (id != -1) {
                            Intent intent = new Intent(this, Add_AnniversaryView.class);
                            intent.putExtra("id", "" + id);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Edit mode updates row recordId and schedules alarms with the same codes
                        // as an insert, recordId plus 100 and recordId.
                        int rowsUpdated = mDbHelper.updateAnniversary(db, recordId, title, photoPath, birth, bdayReminderFlag, oneDayReminderFlag, bdayTime, oneDayTime);
                        db.close();
                        mDbHelper.close();

                        AlarmScheduler scheduler = new AlarmScheduler(appContext);
                        if (bdayReminderFlag == 1) scheduler.scheduleAlarm(bdayCalendar, recordId+100, title, 0, photoPath, birth);
                        oneDayCalendar.add(Calendar.DATE, -1);
                        if (oneDayReminderFlag == 1) scheduler.scheduleAlarm(oneDayCalendar, recordId, title, 1, photoPath, birth);


                        // Any positive count of updated rows counts as success.
                        if (rowsUpdated > 0) {
                            Intent intent = new Intent(this, Add_AnniversaryView.class);
                            intent.putExtra("id", "" + recordId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please provide all info.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please select a Valid date by Date Picker.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please select a date by Date Picker.", Toast.LENGTH_SHORT).show();
        }
    }
}
