/*
 * RecyclerView adapter over a CardItem list that it does not copy. Each row inflates
 * listitem_theme, Glide loads the item's thumbnail URL and the title is set. A click listener set
 * at bind time forwards taps to the OnItemClickListener given to the constructor. The list size is
 * read on every getItemCount call, so changes to the list appear after a notify call.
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
 * Grid of the server's video themes: thumbnail and title; a tap reports the position.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private final Activity activity;
    private final ArrayList<CardItem> items;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ThemeAdapter(Activity activity, ArrayList<CardItem> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, int position) {
        CardItem item = items.get(position);
        // Glide.with(activity) ties the load to the activity's lifecycle, so the load stops when
        // the activity is destroyed.
        Glide.with(activity).load(item.getThumbUrl()).into(holder.thumbnail);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right if rows moved after binding.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
