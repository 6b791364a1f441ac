/*
 * The Settings activity previews the chosen tone through its own player. Its save button stores
 * the tone index and the voice flag in the "AnniversaryVideoMaker" shared preferences. The test
 * then checks that RingtonePlayingService and MainActivity both pick up those saved values.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void tones() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void toneAndVoiceChoicesReachTheReminderAndTheCalculator() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        ((Spinner) s.findViewById(R.id.spinner)).setSelection(3);
        // The spinner's selection callback is posted, so the looper must be idled before the
        // preview player has its source.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.raw.alarm_bells, shadowOf(s.player).getSourceResId());
        ((CheckBox) s.findViewById(R.id.voice_enable)).setChecked(false);
        s.findViewById(R.id.setting_save).performClick();
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = s.getSharedPreferences("AnniversaryVideoMaker", 0);
        assertEquals(3, prefs.getInt("Anntone", 0));
        assertFalse(prefs.getBoolean("voice_enable", true));

        // This intent carries no type or anniversary extras; only the tone choice is checked here.
        Intent ring = new Intent().putExtra("status", true).putExtra("id", 1).putExtra("title", "Our Day");
        RingtonePlayingService service = Robolectric.buildService(RingtonePlayingService.class, ring).create().startCommand(0, 1).get();
        assertEquals(R.raw.alarm_bells, shadowOf(service.player).getSourceResId());
        // With voice disabled and saved, a newly built MainActivity leaves tts null.
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().tts);
    }
}
