/*
 * Runs when the user confirms a deletion. It removes the row by id through a writable
 * AnniversaryDbHelper. Only when at least one row was deleted does it also delete the stored photo
 * file, remove the entry at the clicked position from the list screen's items, and refresh the
 * shared adapter. A failed delete shows a toast and leaves the list unchanged; the database and
 * helper are closed in both cases.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ItemActionListener actionListener;

    DeleteConfirmListener(ItemActionListener itemActionListener) {
        actionListener = itemActionListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AnniversaryDbHelper dbHelper = new AnniversaryDbHelper(this.actionListener.clickListener.activity.context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (dbHelper.deleteAnniversary(database, this.actionListener.id) > 0) {
            if (!(this.actionListener.photoPath == null || this.actionListener.photoPath.isEmpty())) {
                new File(this.actionListener.photoPath).delete();
            }
            this.actionListener.clickListener.activity.items.remove(this.actionListener.position);
            Add_AnniversaryList.listAdapter.notifyDataSetChanged();
            // When the last row is removed, the empty message replaces the list, matching what
            // onResume shows.
            if (Add_AnniversaryList.listAdapter.isEmpty()) {
                this.actionListener.clickListener.activity.listView.setVisibility(View.GONE);
                this.actionListener.clickListener.activity.emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this.actionListener.clickListener.activity.context, "There was an error to delete this.", Toast.LENGTH_SHORT).show();
        }
        database.close();
        dbHelper.close();
    }
}
