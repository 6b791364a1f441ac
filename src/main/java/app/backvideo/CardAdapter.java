/*
 * Adapts common.FrameAdapter to card taps: the constructor wraps the given listener in the base
 * OnItemClickListener, which passes the view and adapter position unchanged to onCardClick. The
 * listener is called on every tap, so it must not be null.
 */
package app.backvideo;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import common.FrameAdapter;

/**
 * Grid of server cards: the frame grid's cells (thumbnail; a tap reports its position), reported
 * as card clicks.
 */
public class CardAdapter extends FrameAdapter {
    public CardAdapter(Activity activity, ArrayList<CardItem> cards, final OnCardClickListener listener) {
        super(activity, cards, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onCardClick(view, position);
            }
        });
    }

    public interface OnCardClickListener {
        void onCardClick(View view, int position);
    }
}
