/*
 * Checks the hub screen's three buttons: the list button starts Add_AnniversaryList, the settings
 * button starts Settings, and the back button finishes the hub.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_Age_MainPageTest {

    @Test
    public void hubLeadsToTheSavedListAndToSettings() {
        // Each getNextStartedActivity call consumes one started intent, so the two checks read the
        // intents in click order.
        Activity_Age_MainPage hub = Robolectric.buildActivity(Activity_Age_MainPage.class).setup().get();
        hub.findViewById(R.id.lin_ann_list).performClick();
        assertEquals(Add_AnniversaryList.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.lin_settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.lin_back).performClick();
        assertTrue(hub.isFinishing());
    }
}
