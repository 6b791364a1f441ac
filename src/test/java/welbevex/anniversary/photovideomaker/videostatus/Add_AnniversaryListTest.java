/*
 * Drives the anniversary list screen on a fresh database through several steps: the empty state,
 * the add button's intent, a row inserted directly through the helper appearing after pause and
 * resume, and the view, edit and delete chooser. The helper choose opens the row's option dialog
 * and picks one entry. Each call therefore relies on the dialog it opened being the latest one.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Add_AnniversaryListTest {

    /**
     * Clicks row 0, then item which of the dialog that opens (0 view, 1 edit, 2 delete). Returns
     * the intent that choice started, or null if it started none.
     */
    private Intent choose(Add_AnniversaryList a, ListView list, int which) {
        list.performItemClick(null, 0, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, which, which);
        // Idling runs anything the choice posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listShowsSavedRowsAndOffersAddViewEditDelete() {
        ActivityController<Add_AnniversaryList> controller = Robolectric.buildActivity(Add_AnniversaryList.class).setup();
        Add_AnniversaryList a = controller.get();
        ListView list = a.findViewById(R.id.birthday_list_view);
        View empty = a.findViewById(R.id.empty_list_text);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());

        a.findViewById(R.id.lin_add_bday).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(Add_Anniversaryday.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("is_save"));
        // The add intent carries today's day of month as a string, so the expected value comes
        // from the live calendar rather than a fixed number.
        assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), add.getStringExtra("day"));

        // A row saved meanwhile shows when the list comes back, and the list is shown again.
        AnniversaryDbHelper helper = new AnniversaryDbHelper(a);
        long id = helper.insertAnniversary(helper.getWritableDatabase(), "Our Day", null, "2017-03-05", 0, 0, null, null);
        // The row was inserted behind the screen's back; pausing and resuming is what brings it
        // into the list here.
        controller.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Our Day", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The stored 2017-03-05 is shown as day with ordinal suffix, month name and year, followed
        // by a trailing space.
        assertEquals("5th March, 2017 ", ((TextView) row.findViewById(R.id.addAnniversaryday)).getText().toString());

        Intent view = choose(a, list, 0);
        assertEquals(Add_AnniversaryView.class.getName(), view.getComponent().getClassName());
        assertEquals("" + id, view.getStringExtra("id"));
        Intent edit = choose(a, list, 1);
        assertEquals(Add_Anniversaryday.class.getName(), edit.getComponent().getClassName());
        assertEquals("0", edit.getStringExtra("is_save"));
        assertEquals("" + id, edit.getStringExtra("id"));

        // Choosing delete starts no activity; it opens a confirmation dialog, which becomes the
        // latest one.
        choose(a, list, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // After the positive button, the row is gone from the database, not just from the list.
        assertFalse(helper.getAnniversaryById(helper.getReadableDatabase(), (int) id).moveToFirst());
    }
}
