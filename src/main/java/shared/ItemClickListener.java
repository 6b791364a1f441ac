/*
 * Generic callback that receives the tapped view and the element bound to that row.
 */
package shared;

import android.view.View;

/**
 * Tap on a row of the picker lists, with the row's item.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
