/*
 * Exercises the add and edit screen through a few helpers. open builds it in save mode with a
 * preset date, set fills a field, save clicks save and returns the latest toast, and pickTime
 * ticks a reminder and confirms a time in its picker. The tests cover the order of validation
 * messages, the stored row and scheduled alarms after a save, and the zero-padded date that date
 * lookups rely on. They also cover photo picking through a shadow that reads the real file, and
 * editing that keeps the stored photo path on the reminder's intent.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Add_AnniversarydayTest {

    /**
     * An is_save value of "1" opens the screen to add a new row; the year, month and day extras
     * prefill the date fields as strings.
     */
    private Add_Anniversaryday open(String y, String m, String d) {
        Intent i = new Intent().putExtra("is_save", "1").putExtra("year", y).putExtra("month", m).putExtra("day", d);
        return Robolectric.buildActivity(Add_Anniversaryday.class, i).setup().get();
    }

    private void set(Add_Anniversaryday a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast text, which is still the previous toast if this click showed none.
     */
    private String save(Add_Anniversaryday a) {
        a.findViewById(R.id.btn_save_birthday).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Ticks the reminder before opening the picker, sets hour and minute on the latest dialog and
     * confirms. It then idles so the chosen time is written back to the field before the caller
     * reads it.
     */
    private void pickTime(Add_Anniversaryday a, int checkBox, int layout, int hour, int minute) {
        ((CheckBox) a.findViewById(checkBox)).setChecked(true);
        a.findViewById(layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveChecksTheFieldsInOrder() {
        Add_Anniversaryday a = open("2017", "3", "5");
        set(a, R.id.et_bd_d, "");
        // An empty day field fails first, before the date is checked for validity.
        assertEquals("Please select a date by Date Picker.", save(a));
        set(a, R.id.et_bd_d, "31");
        set(a, R.id.et_bd_m, "2");
        // Day 31 with month 2 is not a real date, so the second message appears.
        assertEquals("Please select a Valid date by Date Picker.", save(a));
        set(a, R.id.et_bd_d, "5");
        set(a, R.id.title, "A");
        // A one-letter title is rejected as missing info.
        assertEquals("Please provide all info.", save(a));
        set(a, R.id.title, "Our Day");
        ((CheckBox) a.findViewById(R.id.reminder_bday)).setChecked(true);
        // Ticking the on-day reminder without choosing a time fails the same check.
        assertEquals("Please provide all info.", save(a));
        // None of the failed saves started the view screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveStoresTheRowSchedulesBothRemindersAndOpensTheView() {
        // Tomorrow, so the day-before reminder (today 23:59) is always ahead. The on-day one is
        // moved into this year, so on December 31 (tomorrow = January 1) it has passed and is skipped.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // False only when today is December 31; in that case the on-day alarm is not expected.
        boolean sameYear = day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        Add_Anniversaryday a = open("2017", "1", "1");
        set(a, R.id.et_bd_d, "" + d);
        set(a, R.id.et_bd_m, "" + m);
        set(a, R.id.et_bd_y, "" + y);
        set(a, R.id.title, "Our Day");
        // 9:05 for the on-day reminder, and 23:59 tonight for the day-before one.
        pickTime(a, R.id.reminder_bday, R.id.reminder_bday_layout, 9, 5);
        pickTime(a, R.id.reminder_1day, R.id.reminder_1day_layout, 23, 59);
        assertEquals("9:05 AM", ((EditText) a.findViewById(R.id.reminder_bday_time)).getText().toString());
        a.findViewById(R.id.btn_save_birthday).performClick();

        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Add_AnniversaryView.class.getName(), view.getComponent().getClassName());
        // The view intent carries the new row's id, which the alarms below use for their request
        // codes.
        int id = Integer.parseInt(view.getStringExtra("id"));
        AnniversaryDbHelper helper = new AnniversaryDbHelper(a);
        Cursor c = helper.getAnniversaryById(helper.getReadableDatabase(), id);
        assertTrue(c.moveToFirst());
        // Column 1 holds the title, column 3 the date as yyyy-MM-dd, and columns 6 and 7 the two
        // reminder times, with the hour unpadded, as in 9:05.
        assertEquals("Our Day", c.getString(1));
        assertEquals(String.format("%d-%02d-%02d", y, m, d), c.getString(3));
        assertEquals("9:05", c.getString(6));
        assertEquals("23:59", c.getString(7));

        List<String> alarms = alarms(a);
        List<String> expected = new ArrayList<>();
        // The on-day alarm uses request code id + 100 and fires on tomorrow's day of year; its
        // minute reads 5, not 05, because alarms() joins raw ints.
        if (sameYear) expected.add((id + 100) + " day" + day.get(Calendar.DAY_OF_YEAR) + " 9:5");
        // The day-before alarm uses the id itself and fires today at 23:59.
        expected.add(id + " day" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + " 23:59");
        // The sizes must match too, so an extra alarm fails even when every expected one is
        // present.
        assertEquals(expected.toString(), expected.size(), alarms.size());
        assertTrue(alarms.toString(), alarms.containsAll(expected));

        // Saved again on coming back from the view: the day-before reminder stays one day before.
        a.findViewById(R.id.btn_save_birthday).performClick();
        // The id is read again from the new view intent rather than assumed to equal the first
        // one.
        int again = Integer.parseInt(shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        assertTrue(alarms(a).toString(), alarms(a).contains(again + " day" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + " 23:59"));
    }

    /**
     * Renders each scheduled alarm as request code, day of year and hour:minute; for example, code
     * 7 due at 9:05 gives 7 day<n> 9:5. The year is dropped, so only the day of year tells dates
     * apart.
     */
    private static List<String> alarms(Add_Anniversaryday a) {
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(s.triggerAtTime);
            alarms.add(shadowOf(s.operation).getRequestCode() + " day" + at.get(Calendar.DAY_OF_YEAR) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        return alarms;
    }

    @Test
    public void dayIsStoredPaddedSoTheDateLookupFindsDaysOneToNine() {
        // An unticked reminder schedules no alarm.
        Add_Anniversaryday a = open("2017", "3", "5");
        set(a, R.id.title, "Our Day");
        a.findViewById(R.id.btn_save_birthday).performClick();
        assertTrue(shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        AnniversaryDbHelper helper = new AnniversaryDbHelper(a);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both bounds are month-day strings, and 03-05 matches only because the day was saved as
        // 05 rather than 5.
        Cursor c = helper.getAnniversariesOnDates(db, "03-05", "03-06");
        assertTrue(c.moveToFirst());
        assertEquals("2017-03-05", c.getString(3));
    }

    /** Reads the picked file as the platform does; Robolectric's own answers a blank 100x100 bitmap for any address. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMedia {
        /**
         * Replaces the static getBitmap while this shadow is active, decoding whatever stream the
         * resolver opens. For a missing file, openInputStream throws, which the unreadable case
         * below relies on.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = ReadingMedia.class)
    public void pickedPhotoIsSavedAndAnUnreadableOneKeepsIt() throws Exception {
        Add_Anniversaryday a = open("2017", "3", "5");
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The picked image is 400 by 200, while the assertion below expects the saved file to
            // be 200 wide.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 2 with result -1, which is RESULT_OK, is the photo-pick result the screen
        // handles.
        a.onActivityResult(2, -1, new Intent().setData(Uri.fromFile(png)));
        String saved = a.photoPath;
        assertEquals(200, BitmapFactory.decodeFile(saved).getWidth());
        // A file that does not exist cannot be opened, and photoPath must still hold the earlier
        // picture.
        a.onActivityResult(2, -1, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.png"))));
        assertEquals(saved, a.photoPath);
    }

    @Test
    public void editKeepsTheStoredPhotoOnTheReminder() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String date = String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        AnniversaryDbHelper helper = new AnniversaryDbHelper(RuntimeEnvironment.getApplication());
        // The row is dated tomorrow, with the on-day flag 0, the day-before flag 1 and the
        // day-before time 23:59, so saving schedules exactly that one alarm for tonight.
        long id = helper.insertAnniversary(helper.getWritableDatabase(), "Our Day", "/data/our.jpeg", date, 0, 1, null, "23:59");
        // An is_save value of "0" together with an id opens the existing row for editing.
        Intent edit = new Intent().putExtra("is_save", "0").putExtra("id", "" + id);
        Add_Anniversaryday a = Robolectric.buildActivity(Add_Anniversaryday.class, edit).setup().get();
        a.findViewById(R.id.btn_save_birthday).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm's saved intent carries the stored photo path under imagePath.
        assertEquals("/data/our.jpeg", shadowOf(alarm.operation).getSavedIntent().getStringExtra("imagePath"));
    }
}
