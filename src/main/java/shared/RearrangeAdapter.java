/*
 * Reads everything from the shared USP_Application. getItemCount and each bind query
 * getSelectedImages, so every bind shows that list as it is at that moment, and swap edits the
 * list directly before telling RecyclerView about the move.
 */
package shared;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Collections;

import welbevex.anniversary.photovideomaker.videostatus.R;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;

/**
 * Grid of the selected photos in their order; drag moves swap entries of the selection itself.
 */
public class RearrangeAdapter extends RecyclerView.Adapter<RearrangeAdapter.RearrangeHolder> {
    private final Activity activity;
    private final USP_Application app = USP_Application.getInstance();

    public RearrangeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void swap(int from, int to) {
        // The list is changed before notifyItemMoved, so the animation and later binds read the
        // new order.
        Collections.swap(app.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public RearrangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RearrangeHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_rearrange, parent, false));
    }

    @Override
    public void onBindViewHolder(RearrangeHolder holder, int position) {
        Glide.with(activity).load(app.getSelectedImages().get(position).imagePath).into(holder.image);
        // Labels are one-based, so the first photo shows 1. The label comes from the bind
        // position, so it changes only when a row is bound.
        holder.number.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        // The count is the selection's current size; an empty selection shows no cells.
        return app.getSelectedImages().size();
    }

    static class RearrangeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        RearrangeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView1);
            number = itemView.findViewById(R.id.tvPosition);
        }
    }
}
