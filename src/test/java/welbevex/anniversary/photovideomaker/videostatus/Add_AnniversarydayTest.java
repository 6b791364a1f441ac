package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Add_AnniversarydayTest {

    private Add_Anniversaryday open(String y, String m, String d) {
        Intent i = new Intent().putExtra("is_save", "1").putExtra("year", y).putExtra("month", m).putExtra("day", d);
        return Robolectric.buildActivity(Add_Anniversaryday.class, i).setup().get();
    }

    private void set(Add_Anniversaryday a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String save(Add_Anniversaryday a) {
        a.findViewById(R.id.btn_save_birthday).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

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
        assertEquals("Please select a date by Date Picker.", save(a));
        set(a, R.id.et_bd_d, "31");
        set(a, R.id.et_bd_m, "2");
        assertEquals("Please select a Valid date by Date Picker.", save(a));
        set(a, R.id.et_bd_d, "5");
        set(a, R.id.title, "A");
        assertEquals("Please provide all info.", save(a));
        set(a, R.id.title, "Our Day");
        ((CheckBox) a.findViewById(R.id.reminder_bday)).setChecked(true);
        assertEquals("Please provide all info.", save(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveStoresTheRowSchedulesBothRemindersAndOpensTheView() {
        // Tomorrow, so the day-before reminder (today 23:59) is always ahead. The on-day one is
        // moved into this year, so on December 31 (tomorrow = January 1) it has passed and is skipped.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        boolean sameYear = day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        Add_Anniversaryday a = open("2017", "1", "1");
        set(a, R.id.et_bd_d, "" + d);
        set(a, R.id.et_bd_m, "" + m);
        set(a, R.id.et_bd_y, "" + y);
        set(a, R.id.title, "Our Day");
        pickTime(a, R.id.reminder_bday, R.id.reminder_bday_layout, 9, 5);
        pickTime(a, R.id.reminder_1day, R.id.reminder_1day_layout, 23, 59);
        assertEquals("9:05 AM", ((EditText) a.findViewById(R.id.reminder_bday_time)).getText().toString());
        a.findViewById(R.id.btn_save_birthday).performClick();

        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Add_AnniversaryView.class.getName(), view.getComponent().getClassName());
        int id = Integer.parseInt(view.getStringExtra("id"));
        AnniversaryDbHelper helper = new AnniversaryDbHelper(a);
        Cursor c = helper.getAnniversaryById(helper.getReadableDatabase(), id);
        assertTrue(c.moveToFirst());
        assertEquals("Our Day", c.getString(1));
        assertEquals(String.format("%d-%02d-%02d", y, m, d), c.getString(3));
        assertEquals("9:05", c.getString(6));
        assertEquals("23:59", c.getString(7));

        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(s.triggerAtTime);
            alarms.add(shadowOf(s.operation).getRequestCode() + " day" + at.get(Calendar.DAY_OF_YEAR) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        List<String> expected = new ArrayList<>();
        if (sameYear) expected.add((id + 100) + " day" + day.get(Calendar.DAY_OF_YEAR) + " 9:5");
        expected.add(id + " day" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + " 23:59");
        assertEquals(expected.toString(), expected.size(), alarms.size());
        assertTrue(alarms.toString(), alarms.containsAll(expected));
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
        Cursor c = helper.getAnniversariesOnDates(db, "03-05", "03-06");
        assertTrue(c.moveToFirst());
        assertEquals("2017-03-05", c.getString(3));
    }
}
