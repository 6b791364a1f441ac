/*
 * Opens a three-choice dialog titled with the tapped entry's name. The choice goes to an
 * ItemActionListener that carries the entry's id, photo path and row position.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final Add_AnniversaryList activity;

    ItemClickListener(Add_AnniversaryList add_AnniversaryList) {
        activity = add_AnniversaryList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        // position indexes activity.items directly, so items must stay in the same order as the
        // adapter's rows.
        AnniversaryEntry entry = activity.items.get(position);
        int id_ = entry.getId();
        String name_ = entry.getTitle();
        String photoPath = entry.getPhotoPath();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle("Info: " + name_);
        // The order of these labels fixes the values ItemActionListener tests: 0 is View, 1 is
        // Edit, 2 is Delete.
        builder.setItems(new CharSequence[]{"View", "Edit", "Delete"}, new ItemActionListener(this, id_, photoPath, position));
        builder.create().show();
    }
}
