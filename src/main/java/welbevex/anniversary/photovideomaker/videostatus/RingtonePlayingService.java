/*
 * Handles reminder start intents, never binding. An intent with status true plays the tone saved
 * under "Anntone" in the same preferences file that Settings writes. It also posts a notification
 * that opens AlarmOff with the reminder's id, message, image path and anniversary. An intent with
 * status false and the same id stops that tone. player, playing and currentId persist across
 * onStartCommand calls for as long as the service instance lives, which is how a later stop
 * request finds the tone to silence. START_NOT_STICKY keeps the system from restarting the service
 * with no intent after it is killed.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

// Plays the chosen reminder tone and shows the reminder notification.

public class RingtonePlayingService extends Service {
    MediaPlayer player;
    int id, currentId;
    boolean playing;
    SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        preferences = getSharedPreferences("AnniversaryVideoMaker", MODE_PRIVATE);

        boolean status = intent.getExtras().getBoolean("status");
        id = intent.getExtras().getInt("id");
        String title = intent.getExtras().getString("title");
        String imagePath = intent.getExtras().getString("imagePath");
        String anniversary = intent.getExtras().getString("anniversary");
        int type =intent.getExtras().getInt("type");

        // A start is ignored while a tone is playing or when the id equals the last started one,
        // so a repeated start for the same alarm does not restart the sound. A tone that has
        // finished unheeded no longer blocks later reminders.
        if(!(player != null && player.isPlaying()) && status && currentId!=id)
        {
            // Maps the saved spinner index to a tone: 1 to 7 pick the named tones in spinner
            // order, and 0 or any other value falls to alarm_saniwa_anniversary. For example, s =
            // 3 plays alarm_bells. The same mapping appears in Settings, so the two must be
            // changed together.
            int s = preferences.getInt("Anntone", 0);

            // The previous tone, stopped or finished, is released before the next one is made.
            if (player != null) player.release();
            player = MediaPlayer.create(this, s==1 ? R.raw.alarm_magical_ring :
                    s==2 ? R.raw.alarm_bell :
                            s==3 ? R.raw.alarm_bells :
                                    s==4 ? R.raw.alarm_nice_tone :
                                            s==5 ? R.raw.alarm_hiphop :
                                                    s==6 ? R.raw.alarm_sweet :
                                                            s==7 ? R.raw.alarm_drum :
                                                                    R.raw.alarm_saniwa_anniversary);
            player.start();
            playing = true;
            currentId = id;

            String str;
            // Type 0 gives the same-day wording, and any other type gives the day-before wording.
            if (type ==0) {
                str = "Its, " + title +" Anniversary Wish Reminder.";
            } else {
                str = "Its, " + title +" Before 1 Day Anniversary Wish Reminder.";
            }
            // Carries the built message, not the raw title, so AlarmOff shows the same text as the
            // notification.
            Intent badgeIntent = new Intent(this, AlarmOff.class);
            badgeIntent.putExtra("id", id);
            badgeIntent.putExtra("title", str);
            badgeIntent.putExtra("imagePath", imagePath);
            badgeIntent.putExtra("anniversary", anniversary);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(badgeIntent);
            stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notify_manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Android O and later require a channel before notifying. Creating one with an
            // existing id does not make a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("AnniversaryChannel", "Anniversary Video Maker", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                notify_manager.createNotificationChannel(channel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "AnniversaryChannel");

                builder.setSmallIcon(R.drawable.profile);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setContentTitle("Anniversary Video Maker");
                builder.setContentText(str);
                builder.setAutoCancel(true);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The notification id is the reminder id plus 150, so reminder 7 uses 157. The
                // pre-O branch uses the same number, so a new reminder with the same id replaces
                // its notification.
                startForeground(id+150, builder.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "AnniversaryChannel");

                builder.setSmallIcon(R.drawable.profile);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setContentTitle("Anniversary Video Maker");
                builder.setContentText(str);
                builder.setAutoCancel(true);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(id+150, builder.build());
            }
        }
        // Stops the tone when the alarm that started it is switched off
        else if(playing && !status && currentId==id)
        {
            // Stops the tone without releasing the player. Release happens at the next start or in
            // onDestroy.
            player.stop();
            playing = false;
            // Resetting to -1 lets the same id ring again on a later start.
            currentId = -1;
        }
        return START_NOT_STICKY;
    }
}
