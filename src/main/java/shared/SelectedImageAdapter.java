/*
 * Binds each selected photo from the shared USP_Application into a thumbnail with a remove
 * control. Removal goes through the application object, the whole strip is then rebound, and the
 * optional listener learns which MediaItem was removed.
 */
package shared;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import welbevex.anniversary.photovideomaker.videostatus.R;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

/**
 * Strip of the selected photos in the picker. A tap removes that entry from the selection.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedHolder> {
    private final Activity activity;
    private final USP_Application app = USP_Application.getInstance();
    private ItemClickListener<Object> itemClickListener;
    public boolean isExpanded = false;

    public SelectedImageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        // Captured at bind time so the listener still gets the removed item after the list has
        // shifted.
        final MediaItem item = app.getSelectedImages().get(position);
        Glide.with(activity).load(item.imagePath).into(holder.image);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because earlier removals shift positions. NO_POSITION means the
                // row is no longer bound to data, so the tap is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // Removal is by index because the same MediaItem object can be in the selection
                // more than once, so the index picks the tapped entry.
                app.removeSelectedImage(index);
                // Every later position moves down by one, so all rows are rebound.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return app.getSelectedImages().size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View remove;

        SelectedHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView1);
            remove = itemView.findViewById(R.id.ivRemove);
        }
    }
}
