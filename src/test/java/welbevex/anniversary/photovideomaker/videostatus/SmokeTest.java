package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resourcesLoad() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Anniversary Photo Video Maker", a.getString(R.string.app_name));
        new androidx.appcompat.widget.AppCompatTextView(a);
    }
}
