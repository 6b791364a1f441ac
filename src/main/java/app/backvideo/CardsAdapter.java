/*
 * Adds nothing to the same-package FrameAdapter: layout and paths pass straight through, so its
 * getView builds each cell.
 */
package app.backvideo;

import android.content.Context;

import java.util.List;

/**
 * Grid of saved card images ("My creations"); cells as FrameAdapter.
 */
public class CardsAdapter extends FrameAdapter {
    public CardsAdapter(Context context, int layoutRes, List<String> paths) {
        super(context, layoutRes, paths);
    }
}
