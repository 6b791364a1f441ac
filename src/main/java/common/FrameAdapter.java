/*
 * RecyclerView adapter over a CardItem list shared with the caller. Rows inflate
 * listitem_frame_thumb, Glide loads each frame's thumbnail URL into img_frame_thumb, and taps go
 * to the OnItemClickListener given to the constructor. CardAdapter subclasses it and renames the
 * callback.
 */
package common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.backvideo.CardItem;
import welbevex.anniversary.photovideomaker.videostatus.R;

/**
 * Grid of server frames: each cell shows the frame's thumbnail; a tap reports its position.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private final Activity activity;
    private final ArrayList<CardItem> frames;
    private final OnItemClickListener listener;

    public FrameAdapter(Activity activity, ArrayList<CardItem> frames, OnItemClickListener listener) {
        this.activity = activity;
        this.frames = frames;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_frame_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FrameViewHolder holder, int position) {
        // Glide.with(activity) binds the request to the activity's lifecycle, and a new load into
        // the same ImageView replaces the load a recycled holder started earlier.
        Glide.with(activity).load(frames.get(position).getThumbUrl()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, so rows that shifted after binding
                // still report where they are now.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so edits to that list need a notify call before
        // they appear.
        return frames.size();
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_frame_thumb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
