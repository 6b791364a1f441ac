/*
 * Looks up a view by id, with the result type inferred from the caller instead of a cast.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.view.View;

public class ViewUtils {
    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
