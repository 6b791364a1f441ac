/*
 * Shows the folder names that the shared USP_Application lists after loading the gallery, each
 * with its photo count, its first photo, and a tint when it is the selected folder. Selection
 * state lives only in the application object: a tap writes it there, rebinds every row, and passes
 * the folder name to an optional listener.
 */
package shared;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import welbevex.anniversary.photovideomaker.videostatus.R;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

/**
 * Album list of the picker. A tap makes the album the application's selected folder. The gallery
 * is read from MediaStore when the adapter is made.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private final Activity activity;
    private final USP_Application app = USP_Application.getInstance();
    private final ArrayList<String> folders;
    private ItemClickListener<Object> itemClickListener;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        // loadGallery runs before getAllFolders, so the names come from freshly read data.
        app.loadGallery();
        folders = app.getAllFolders();
    }

    public void setOnItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final String folder = folders.get(position);
        ArrayList<MediaItem> images = app.getImagesInFolder(folder);
        // For example, a folder "Camera" with 12 photos shows "Camera (12)".
        holder.name.setText(folder + " (" + images.size() + ")");
        // The check runs on every bind, so the tint follows the application's selected folder
        // rather than any state kept in the row.
        holder.itemView.setBackgroundColor(folder.equals(app.getSelectedFolder()) ? Color.parseColor("#30000000") : Color.TRANSPARENT);
        Glide.with(activity).load(images.get(0).imagePath).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.setSelectedFolder(folder);
                // Rebinding all rows clears the tint on the previously selected folder and sets it
                // on this one.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    // The listener is optional and receives the folder name as its item.
                    itemClickListener.onItemClick(v, folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        AlbumHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgAlbum);
            name = itemView.findViewById(R.id.tvAlbumName);
        }
    }
}
