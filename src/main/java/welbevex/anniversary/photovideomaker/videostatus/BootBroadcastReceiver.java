/*
 * Reschedules alarms for anniversaries that fall today or tomorrow, each time a broadcast arrives.
 * It builds zero-padded MM-dd keys for both days and queries the matching rows through
 * AnniversaryDbHelper. For each row it picks the on-the-day alarm or the advance alarm by
 * comparing the stored day with today, and sets either one for today at the stored hour and
 * minute.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar cal = Calendar.getInstance();
        int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        int mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
        // Moves cal one day forward, and it stays on tomorrow for the month computed in the query
        // below.
        cal.add(Calendar.DATE, 1);
        int day_after = cal.get(Calendar.DAY_OF_MONTH);

        // Zero-pads to "MM-dd" keys. For example, 5 March gives "03-05" for today and "03-06" for
        // tomorrow; tomorrow's month comes from cal, so 31 March gives "04-01".
        String month = String.valueOf(mCurrentMonth);
        if (mCurrentMonth < 10) {
            month = "0" + mCurrentMonth;
        }
        String today = String.valueOf(mCurrentDay);
        if (mCurrentDay < 10) {
            today = "0" + mCurrentDay;
        }
        String tomorrow = String.valueOf(day_after);
        if (day_after < 10) {
            tomorrow = "0" + day_after;
        }

        AnniversaryDbHelper dbHelper = new AnniversaryDbHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Calendar.MONTH is zero-based, so a value below 9 means months 1 to 9, which need a
        // leading zero.
        Cursor cursor = dbHelper.getAnniversariesOnDates(
                database,
                month + "-" + today,
                (cal.get(Calendar.MONTH) < 9 ? "0" : "") + (cal.get(Calendar.MONTH) + 1) + "-" + tomorrow);

        if (cursor.moveToFirst()) {
            do {
                String anniversary = cursor.getString(3);
                int birthdayAlarm = cursor.getInt(4);
                int beforeAlarm = cursor.getInt(5);
                // The day is the third dash-separated part of the stored date. The query returns
                // only today's and tomorrow's keys, so a day that differs from today marks the row
                // as tomorrow's.
                int anniversaryDay = Integer.parseInt(anniversary.split("-", -1)[2]);
                Calendar calendar = Calendar.getInstance();

                // A flag of 1 in column 4 or column 5 enables that alarm kind. A row whose
                // matching flag is off gets no alarm.
                if (mCurrentDay == anniversaryDay && birthdayAlarm == 1) {
                    String time = cursor.getString(6);
                    String[] arrOfStr = time.split(":", -1);
                    // Column 6 is read as hour:minute, and only those fields are set, so the date
                    // stays today and the seconds keep their current value.
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrOfStr[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(arrOfStr[1]));
                    AlarmScheduler scheduler = new AlarmScheduler(context);
                    // The on-the-day alarm uses the row id plus 100 and type 0, which keeps its id
                    // apart from the advance alarm's plain row id and type 1.
                    scheduler.scheduleAlarm(
                            calendar,
                            cursor.getInt(0) + 100,
                            cursor.getString(1),
                            0,
                            cursor.getString(2),
                            anniversary);
                } else if (mCurrentDay != anniversaryDay && beforeAlarm == 1) {
                    // The advance alarm takes its time from column 7 and fires today, one day
                    // before the anniversary.
                    String time = cursor.getString(7);
                    String[] arrOfStr = time.split(":", -1);
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrOfStr[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(arrOfStr[1]));
                    AlarmScheduler scheduler = new AlarmScheduler(context);
                    scheduler.scheduleAlarm(
                            calendar,
                            cursor.getInt(0),
                            cursor.getString(1),
                            1,
                            cursor.getString(2),
                            anniversary);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        dbHelper.close();
    }
}
