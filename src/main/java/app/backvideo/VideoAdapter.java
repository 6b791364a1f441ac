/*
 * RecyclerView adapter over the caller's VideoItem list. Rows come from listitem_status_video, and
 * each is bound with its thumbnail URL through Glide and its title. A tap sends the view and the
 * holder's current position to the OnVideoClickListener. The listener is called without a check,
 * so it must not be null.
 */
package app.backvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import welbevex.anniversary.photovideomaker.videostatus.R;

/**
 * Rows of the online video-status catalogue: thumbnail and title; a tap reports the row.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private final Activity activity;
    private final ArrayList<VideoItem> videos;
    private final OnVideoClickListener listener;

    public VideoAdapter(Activity activity, ArrayList<VideoItem> videos, OnVideoClickListener listener) {
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating from the parent's context with attachToRoot false lets RecyclerView add the
        // row itself with the parent's layout params.
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_status_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, int position) {
        VideoItem video = videos.get(position);
        Glide.with(activity).load(video.getThumbUrl()).into(holder.thumbnail);
        holder.title.setText(video.getTitle());
        // A new listener is set on every bind, replacing the one a recycled row carried for its
        // old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's place now, which stays correct after inserts
                // or moves made since binding.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgStatusThumb);
            title = itemView.findViewById(R.id.txtStatusTitle);
        }
    }

    public interface OnVideoClickListener {
        void onItemClick(View view, int position);
    }
}
