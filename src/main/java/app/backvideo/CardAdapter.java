package app.backvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import welbevex.anniversary.photovideomaker.videostatus.R;

/**
 * Grid of server cards: each cell shows the card's thumbnail; a tap reports its position.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    private final Activity activity;
    private final ArrayList<CardItem> cards;
    private final OnCardClickListener listener;

    public CardAdapter(Activity activity, ArrayList<CardItem> cards, OnCardClickListener listener) {
        this.activity = activity;
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_frame_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, int position) {
        Glide.with(activity).load(cards.get(position).getThumbUrl()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCardClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        CardViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_frame_thumb);
        }
    }

    public interface OnCardClickListener {
        void onCardClick(View view, int position);
    }
}
