/*
 * Schedules and cancels one-shot broadcast alarms for AlarmReceiver that carry an anniversary's
 * id, title, type, image path and text. The constructor builds one Intent that both methods reuse
 * and change. Extras set by scheduleAlarm therefore stay on it when cancelAlarm later sends it.
 * The alarm id is the PendingIntent request code, which pairs a cancel with its schedule.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.Calendar;

public class AlarmScheduler {
    Context context;
    Intent alarmIntent;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;

    @SuppressLint("WrongConstant")
    public AlarmScheduler(Context contextObject){
        context = contextObject;
        alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelAlarm(final int alarm_id){
        // Must match the broadcast PendingIntent created in scheduleAlarm
        pendingIntent = PendingIntent.getBroadcast(context, alarm_id, alarmIntent, 0);
        if(pendingIntent!=null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            // After the alarm is removed, the receiver is notified at once with status false and
            // the id, so it can react to the reminder being switched off.
            alarmIntent.putExtra("status", false);
            alarmIntent.putExtra("id", alarm_id);
            context.sendBroadcast(alarmIntent);
            Toast.makeText(context, "Successfully Off!", Toast.LENGTH_SHORT).show();
        }
    }

    public void scheduleAlarm(Calendar c, final int alarm_id, final String name, final int type, final String imagePath, String anniversary){
        alarmIntent.putExtra("status", true);
        alarmIntent.putExtra("id", alarm_id);
        alarmIntent.putExtra("title",name);
        alarmIntent.putExtra("type",type);
        alarmIntent.putExtra("imagePath",imagePath);
        alarmIntent.putExtra("anniversary",anniversary);
        // Keeps month, day and time but moves the date into the current year. If that moment has
        // already passed, the method sets no alarm at all. For example, a March date checked in
        // June is skipped.
        c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));

        if(c.getTimeInMillis() > System.currentTimeMillis()) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // id. AlarmManager then replaces the earlier alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(context, alarm_id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From KitKat on, set() may be batched and delayed, so setExact is used to fire on
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
