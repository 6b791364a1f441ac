/*
 * Opens the anniversary view for a row inserted directly with the date 2020-01-10 and an on-day
 * alert at 0:05. It compares the shown title, date, alert labels and elapsed-time texts with
 * values computed through java.time for today. Because those texts depend on the current date, the
 * expected strings are rebuilt on every run instead of being fixed.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class Add_AnniversaryViewTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Plural only when n is above 1: count(3, "day") gives "3 days", while 1 and 0 both stay
     * singular, as in "0 day".
     */
    private static String count(int n, String unit) {
        return n + (n > 1 ? " " + unit + "s" : " " + unit);
    }

    @Test
    public void showsAJanuaryAnniversaryWithElapsedTimeAndAlerts() {
        AnniversaryDbHelper helper = new AnniversaryDbHelper(RuntimeEnvironment.getApplication());
        long id = helper.insertAnniversary(helper.getWritableDatabase(), "Wedding", null, "2020-01-10", 1, 0, "0:05", null);
        // The id travels as a string extra, the same form the list and edit screens pass.
        Activity a = Robolectric.buildActivity(Add_AnniversaryView.class, new Intent().putExtra("id", "" + id)).setup().get();

        assertEquals("Wedding", text(a, R.id.birthday_title));
        assertEquals("10th January, 2020 ", text(a, R.id.addAnniversaryday));
        assertEquals("Anniversary Alert: On", text(a, R.id.alert_on_bd_title));
        // The stored 0:05 is shown on a 12-hour clock, so hour 0 becomes 12:05 AM.
        assertEquals("12:05 AM", text(a, R.id.alert_on_bd));
        assertEquals("Alert before a day: Off", text(a, R.id.alert_on_bad_title));
        // With the day-before alert off, its time field is hidden rather than left blank.
        assertEquals(View.GONE, a.findViewById(R.id.alert_on_bad).getVisibility());

        LocalDate start = LocalDate.of(2020, 1, 10), today = LocalDate.now();
        Period age = Period.between(start, today);
        assertEquals(count(age.getYears(), "year") + ", " + count(age.getMonths(), "month") + ", " + count(age.getDays(), "day"),
                text(a, R.id.age));
        // The expected countdown is measured to January 10 of the next year.
        Period next = Period.between(today, LocalDate.of(today.getYear() + 1, 1, 10));
        assertEquals(count(next.getMonths(), "month") + " " + count(next.getDays(), "day") + " ", text(a, R.id.birth_day_come));
        // Whole months and whole days between the two dates, shown as bare numbers.
        assertEquals("" + ChronoUnit.MONTHS.between(start, today), text(a, R.id.monthtext));
        assertEquals("" + ChronoUnit.DAYS.between(start, today), text(a, R.id.daystext));
    }
}
