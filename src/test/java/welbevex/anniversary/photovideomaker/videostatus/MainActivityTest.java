/*
 * Robolectric tests drive the date calculator screen by typing day, month and year into six
 * EditTexts, pressing its buttons, and reading back the result dialog, toasts, started intents and
 * scheduled alarms. setUp pins both the JDK and the Joda default time zone to UTC before the
 * activity is built, so day counts do not shift with the host zone. The helpers are used in a
 * fixed order: dates fills the fields, calculate clicks and drains the main looper, then text
 * reads one TextView out of the dialog that calculate returned.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Both zones are set before buildActivity, so that date work done from onCreate onward
        // already sees UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first three arguments go to the et_bd_ fields and the last three to the et_cd_ fields,
     * each group in day, month, year order. The values are raw strings, so empty or impossible
     * dates can be typed.
     */
    private void dates(String bd, String bm, String by, String cd, String cm, String cy) {
        ((EditText) activity.findViewById(R.id.et_bd_d)).setText(bd);
        ((EditText) activity.findViewById(R.id.et_bd_m)).setText(bm);
        ((EditText) activity.findViewById(R.id.et_bd_y)).setText(by);
        ((EditText) activity.findViewById(R.id.et_cd_d)).setText(cd);
        ((EditText) activity.findViewById(R.id.et_cd_m)).setText(cm);
        ((EditText) activity.findViewById(R.id.et_cd_y)).setText(cy);
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs any work the click posted before the dialog is looked up. If no
     * dialog was shown during the test, getLatestDialog returns null, which the missing-date test
     * relies on.
     */
    private Dialog calculate() {
        activity.findViewById(R.id.btn_calculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void calculateShowsPeriodTotalsAndNextAnniversary() {
        // onCreate also sets the 12-hourly rescan of the reminders.
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The first alarm found after setup is the repeating one set in onCreate. Its interval
        // must be half a day, and its PendingIntent must target BootBroadcastReceiver.
        ShadowAlarmManager.ScheduledAlarm rescan = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, rescan.interval);
        assertEquals(BootBroadcastReceiver.class.getName(),
                shadowOf(rescan.operation).getSavedIntent().getComponent().getClassName());

        // From 7 March 1990 to 27 March 2024 there are 34 years plus 20 days. The day count is
        // 34×365 + 9 leap days + 20 = 12439. From that, weeks are 12439/7 = 1777, hours ×24 =
        // 298536, minutes ×60 = 17912160, and seconds ×60 = 1074729600. Months are 34×12 = 408.
        dates("7", "3", "1990", "27", "3", "2024");
        Dialog d = calculate();
        assertTrue(d.isShowing());
        assertEquals("34 years ,0 month ,20 days", text(d, R.id.agetext));
        assertEquals("408", text(d, R.id.monthtext));
        assertEquals("1777", text(d, R.id.weektext));
        assertEquals("12439", text(d, R.id.daystext));
        assertEquals("298536", text(d, R.id.hourtext));
        assertEquals("17912160", text(d, R.id.minuttext));
        assertEquals("1074729600", text(d, R.id.secondtext));
        // The spoken text only has to start with the age string, so anything spoken after it is
        // ignored.
        assertTrue(shadowOf(activity.tts).getLastSpokenText().startsWith("You age is 34 years ,0 month ,20 days"));
        // The expected time to the next anniversary is derived from the real current date, up to 7
        // March of the following year. Its months and days are then matched as a prefix and a
        // substring of the nextbday text.
        Period next = Period.between(LocalDate.now(), LocalDate.of(LocalDate.now().getYear() + 1, 3, 7));
        assertTrue(text(d, R.id.nextbday).startsWith(next.getMonths() + " month"));
        assertTrue(text(d, R.id.nextbday).contains("," + next.getDays() + " day"));
        // The dialog's close button must dismiss it.
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void leapDayAndSpansOverSixtyEightYearsAreCalculated() {
        // Feb 29 has no anniversary in a common year, and the seconds no longer fit in an int.
        dates("29", "2", "1944", "1", "3", "2024");
        Dialog d = calculate();
        // 29 February 1944 to 1 March 2024 is 80 whole years plus 1 day. The single day gives
        // "day" rather than "days".
        assertEquals("80 years ,0 month ,1 day", text(d, R.id.agetext));
        long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.of(1944, 2, 29), LocalDate.of(2024, 3, 1));
        assertEquals(String.valueOf(days), text(d, R.id.daystext));
        // The span is 29221 days, and 29221×86400 = 2524694400 seconds. That is above
        // Integer.MAX_VALUE, so the expected value is computed in long arithmetic.
        assertEquals(String.valueOf(days * 86400L), text(d, R.id.secondtext));
    }

    @Test
    public void missingOrImpossibleDateIsToldNotCalculated() {
        // An empty day field shows the "select a date" toast and no dialog.
        dates("", "3", "1990", "27", "3", "2024");
        assertNull(calculate());
        assertEquals("Please select a date by Date Picker.", ShadowToast.getTextOfLatestToast());
        // 29 February 2023 does not exist. It gets the separate "Valid date" toast and still no
        // dialog.
        dates("29", "2", "2023", "27", "3", "2024");
        assertNull(calculate());
        assertEquals("Please select a Valid date by Date Picker.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveOpensTheAddFormWithTheDateAndClearEmptiesIt() {
        // Save passes the first date's three parts to Add_Anniversaryday as string extras, exactly
        // as typed, together with is_save "1".
        dates("5", "3", "2017", "27", "3", "2024");
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Add_Anniversaryday.class.getName(), next.getComponent().getClassName());
        assertEquals("2017", next.getStringExtra("year"));
        assertEquals("3", next.getStringExtra("month"));
        assertEquals("5", next.getStringExtra("day"));
        assertEquals("1", next.getStringExtra("is_save"));

        // Clear empties only the et_bd_ fields. The et_cd_ day keeps its 27.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_bd_y)).getText().toString());
        assertEquals("27", ((EditText) activity.findViewById(R.id.et_cd_d)).getText().toString());
        assertEquals("Successfully Clear! ", ShadowToast.getTextOfLatestToast());
        // Clear hides only the result area; the buttons stay.
        assertTrue(activity.findViewById(R.id.btn_calculate).isShown());
    }
}
