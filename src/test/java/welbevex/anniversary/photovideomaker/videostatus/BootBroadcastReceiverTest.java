/*
 * Checks that the boot receiver rescans saved anniversaries and schedules only the reminders due
 * now: today's on-day reminder and tomorrow's day-before one, both for tonight. Rows are dated in
 * 2017 on today's month and day or later, so the match must be by month and day, not by year.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    /**
     * Builds 2017-MM-dd for today moved by daysFromToday; for example, 1 on March 5 gives
     * 2017-03-06, and on December 31 it rolls over to 2017-01-01.
     */
    private static String in2017(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return String.format("2017-%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void rescanSchedulesTodaysAndTomorrowsReminders() {
        Application app = RuntimeEnvironment.getApplication();
        AnniversaryDbHelper helper = new AnniversaryDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        long today = helper.insertAnniversary(db, "Today", null, in2017(0), 1, 1, "23:59", "23:59");
        long tomorrow = helper.insertAnniversary(db, "Tomorrow", null, in2017(1), 1, 1, "23:58", "23:58");
        // Same day but with the on-day flag 0, so it must schedule nothing, even though its
        // day-before flag is on.
        helper.insertAnniversary(db, "Today, reminder off", null, in2017(0), 0, 1, null, "23:59");
        // Five days ahead lies outside both windows.
        helper.insertAnniversary(db, "Later", null, in2017(5), 1, 1, "23:59", "23:59");
        db.close();

        new BootBroadcastReceiver().onReceive(app, new Intent(app, BootBroadcastReceiver.class));

        Set<String> alarms = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(s.triggerAtTime);
            alarms.add(shadowOf(s.operation).getRequestCode() + "@" + at.get(Calendar.DAY_OF_YEAR) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Set<String> expected = new TreeSet<>();
        // Today's on-day alarm carries request code id + 100, and tomorrow's day-before alarm
        // carries the bare id. Both are due on today's day of year; today's day-before reminder
        // and the later row add nothing.
        expected.add((today + 100) + "@" + doy + " 23:59");
        expected.add(tomorrow + "@" + doy + " 23:58");
        // Set equality also fails on any extra alarm.
        assertEquals(expected, alarms);
    }
}
