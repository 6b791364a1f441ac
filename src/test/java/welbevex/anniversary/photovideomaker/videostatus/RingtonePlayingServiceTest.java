/*
 * An AlarmReceiver broadcast with status true starts RingtonePlayingService, which plays a raw
 * tone and posts a foreground notification. That notification's content intent opens AlarmOff,
 * whose button sends a status-false intent back through the receiver to stop playback. The service
 * instance built first is later fed further start intents directly through onStartCommand. This
 * tests state carried across reminders, such as the player and the playing flag.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayingServiceTest {

    @Before
    public void tones() {
        // The shadow MediaPlayer needs media info for every data source before it can prepare.
        // Each source is given a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void firedAlarmsRingAndNotifyUntilAlarmOffStopsThem() {
        Application app = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("status", true)
                .putExtra("id", 107).putExtra("type", 0).putExtra("title", "Our Day").putExtra("anniversary", "2017-03-05"));
        // The receiver only starts the service, so the intent it started is taken from the shadow
        // application and used to build the service.
        RingtonePlayingService service = Robolectric.buildService(RingtonePlayingService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(service.player.isPlaying());
        assertEquals(R.raw.alarm_saniwa_anniversary, shadowOf(service.player).getSourceResId());
        // The notification ID follows from the reminder extras. id 107 with type 0 gives 257 here,
        // and id 8 with type 1 gives 158 below.
        assertEquals(257, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Its, Our Day Anniversary Wish Reminder.",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString());

        // The tone ends unheeded; the next reminder still rings and notifies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("status", true)
                .putExtra("id", 8).putExtra("type", 1).putExtra("title", "Our Day").putExtra("anniversary", "2017-03-05"));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(service.player.isPlaying());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(158, shadowOf(service).getLastForegroundNotificationId());

        // AlarmOff is started from the notification's saved content intent, so it sees the extras
        // the service put there. For type 1 the title reads "Before 1 Day", and "2017-03-05" is
        // shown as "5th March, 2017 ".
        Activity off = Robolectric.buildActivity(AlarmOff.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Its, Our Day Before 1 Day Anniversary Wish Reminder.", ((TextView) off.findViewById(R.id.birthday_title)).getText().toString());
        assertEquals("5th March, 2017 ", ((TextView) off.findViewById(R.id.addAnniversaryday)).getText().toString());
        off.findViewById(R.id.alarm_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Successfully Off!", ShadowToast.getTextOfLatestToast());
        // The stop broadcast reaches AlarmReceiver, which hands it on to the service.
        Intent stop = shadowOf(app).getNextStartedService();
        assertFalse(stop.getBooleanExtra("status", true));
        // The stop intent is handed to the same service, which must stop the player and clear its
        // playing flag.
        service.onStartCommand(stop, 0, 3);
        assertFalse(service.player.isPlaying());
        assertFalse(service.playing);
    }
}
