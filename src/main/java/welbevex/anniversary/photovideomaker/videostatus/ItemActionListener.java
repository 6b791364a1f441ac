/*
 * Acts on the choice made in the View/Edit/Delete dialog for one list row, carrying that row's id,
 * photo path and list position from ItemClickListener.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

class ItemActionListener implements DialogInterface.OnClickListener {

    final ItemClickListener clickListener;
    final int id;
    final String photoPath;
    /**
     * Index into the list screen's items, used by DeleteConfirmListener to remove the same entry.
     */
    final int position;

    ItemActionListener(ItemClickListener itemClickListener, int id, String photoPath, int position) {
        clickListener = itemClickListener;
        this.id = id;
        this.photoPath = photoPath;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        // which is the index into the labels set by ItemClickListener. 0 opens the detail view, 1
        // opens the editor with is_save "0" and the id, and any other value (2, Delete) asks for
        // confirmation first.
        if (which == 0) {
            intent = new Intent(clickListener.activity, Add_AnniversaryView.class);
            intent.putExtra("id", "" + id);
        } else if (which != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.activity.context);
            builder.setTitle("Anniversary Warning!");
            builder.setIcon(R.drawable.icon128);
            builder.setMessage("Are you sure to delete this?");
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The deletion waits for Yes; this branch returns, so no activity is started.
            builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
            builder.show();
            return;
        } else {
            intent = new Intent(clickListener.activity, Add_Anniversaryday.class);
            intent.putExtra("is_save", "0");
            intent.putExtra("id", "" + id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        clickListener.activity.startActivity(intent);
    }
}
