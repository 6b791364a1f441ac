/*
 * Shows a grid of media items from the application's currently selected folder, loading each
 * thumbnail with Glide and drawing the item's count over it when the count is nonzero. What a tap
 * on a cell does depends on the shared creation mode. Multi-image modes add the item to the
 * application's selection up to a cap. Single-image modes open the crop screen, and the
 * gallery-pick mode hands the path back to the calling activity. Both the item lookup and the item
 * count read the application singleton on every call, so each bind shows its state at that moment.
 */
package app.backvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import shared.ItemClickListener;
import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.Activity_Crop_Picture;
import welbevex.anniversary.photovideomaker.videostatus.R;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>  {

    private LayoutInflater inflater;
    private RequestManager requestManager;
    private Context context;
    public ItemClickListener<Object> itemClickListener;
    /**
     * Shared application singleton that holds the folders, their images and the current selection;
     * the adapter keeps none of this data itself.
     */
    public USP_Application app = USP_Application.getInstance();
    /**
     * The context must be an Activity when the gallery-pick mode is used, because the click
     * handler casts it in order to finish with a result. One Glide request manager is created here
     * and reused for every bind.
     */
    public GalleryAdapter(Context context){
        inflater=LayoutInflater.from(context);
        this.requestManager=Glide.with(context);
        this.context=context;
    }
    /**
     * Looks the item up again in the selected folder's list on each call, so a position must fall
     * within the size getItemCount reported for that same folder.
     */
    private MediaItem getItem(int position){
        return (MediaItem) app.getImagesInFolder(this.app.getSelectedFolder()).get(position);

    }
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MediaItem item=getItem(position);
        holder.textView.setSelected(true);
        // A count of zero shows no text over a transparent background; any other count, such as 3,
        // shows "3" over a translucent dark fill.
        String s = item.count == 0 ? "" : String.valueOf(item.count);
        holder.textView.setText(s);
        this.requestManager.load(item.imagePath).into(holder.imageView);
        holder.textView.setBackgroundColor(item.count == 0 ? Color.TRANSPARENT : Color.parseColor("#50000000"));


        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null drawable means Glide put no image into this cell, so the tap is refused
                // before any mode handling.
                if(holder.imageView.getDrawable()==null){
                    Toast.makeText(app,"Image currpted or not support.",Toast.LENGTH_SHORT).show();
                }else {
                    // Selection limit and follow-up action depend on the current creation mode
                    if (StorageUtil.creationMode != null && StorageUtil.creationMode == "Video_Maker") {
                        // Adds only while fewer than 25 images are selected: with 24 selected the
                        // tap adds the 25th, and with 25 it shows the limit message.
                        if (app.getSelectedImages().size() >= 25) {
                            Toast.makeText(app, "Maximum 25 images allowed.", Toast.LENGTH_LONG).show();
                        } else {
                            app.addSelectedImage(item);
                            // Rebinds just this row so its count label matches the item after the
                            // selection changed.
                            notifyItemChanged(position);
                        }
                    } else if (StorageUtil.creationMode != null && StorageUtil.creationMode == "Video_Status") {
                        // Same flow as the branch above, with a cap of 8.
                        if (app.getSelectedImages().size() >= 8) {
                            Toast.makeText(app, "Maximum 8 images allowed.", Toast.LENGTH_LONG).show();
                        } else {
                            app.addSelectedImage(item);
                            notifyItemChanged(position);
                        }
                    } else if (StorageUtil.creationMode != null && StorageUtil.creationMode == "Single_Maker") {
                        // Opens the crop screen unless more than one image is already selected,
                        // passing the path and a type tag for the crop activity.
                        if (app.getSelectedImages().size() > 1) {
                            Toast.makeText(app, "Maximum 1 images allowed.", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, Activity_Crop_Picture.class);
                            intent.putExtra("image-path", item.imagePath);
                            intent.putExtra("select_type", "Single_Video");
                            context.startActivity(intent);
                        }
                    } else if (StorageUtil.creationMode != null && StorageUtil.creationMode == "Advance_Photo") {
                        // Same as the previous branch, but the crop request carries a different
                        // type tag.
                        if (app.getSelectedImages().size() > 1) {
                            Toast.makeText(app, "Maximum 1 images allowed.", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, Activity_Crop_Picture.class);
                            intent.putExtra("image-path", item.imagePath);
                            intent.putExtra("select_type", "BG_Editor");
                            context.startActivity(intent);
                        }
                    } else if (StorageUtil.creationMode != null && StorageUtil.creationMode == "Gallery_Photo") {
                        if (app.getSelectedImages().size() > 1) {
                            Toast.makeText(app, "Maximum 1 images allowed.", Toast.LENGTH_LONG).show();
                        } else {
                            // Hands the chosen path back to the activity that started this one and
                            // closes it; the empty bundle adds no extras.
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.putExtra("image-path", item.imagePath);
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        }
                    }

                    // Runs after the mode handling on every tap on a loaded image, including a tap
                    // refused by a limit or one that has just finished the activity.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                }
            }
        });
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, so that RecyclerView can add the row itself.
        return new GalleryViewHolder(this.inflater.inflate(R.layout.listitems_by_allfolder, parent, false));
    }
    public void setOnItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getItemCount() {
        // Sized from the same selected-folder list that getItem indexes, so both must be read
        // while the same folder is selected.
        return app.getImagesInFolder(this.app.getSelectedFolder()).size();
    }

    /**
     * Holds the thumbnail, the count label and the separate view that receives taps for one grid
     * cell.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        View clickableView;

        GalleryViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.imageView1);
            this.textView = itemView.findViewById(R.id.textView1);
            this.clickableView = itemView.findViewById(R.id.clickableView);
        }
    }
}
