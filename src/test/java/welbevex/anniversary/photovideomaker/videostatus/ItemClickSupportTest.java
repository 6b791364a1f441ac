/*
 * Checks that ItemClickSupport attached to a RecyclerView reports the adapter position of a
 * clicked item view. The listener is set before the adapter and before layout, so children
 * attached later must still be handled. Measure and layout are run by hand because a view that is
 * never attached to a window is not laid out on its own.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {
    @Test
    public void clickOnAnItemReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // A one-element array lets the lambda write the clicked position; -1 means no click
        // arrived.
        final int[] clicked = {-1};
        // of gives the same instance for a recycler, and the setter returns it, so calls chain on
        // one object.
        assertSame(ItemClickSupport.of(recycler), ItemClickSupport.of(recycler).setOnItemClickListener(
                (parent, position, v) -> clicked[0] = position));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Three rows of 20 pixels fit in the 200-pixel-high recycler, so all three are
                // laid out and child 2 exists.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        recycler.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 100, 200);

        // Nothing is scrolled, so child index 2 is adapter position 2.
        recycler.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }
}
