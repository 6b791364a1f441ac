/*
 * Caches the icon and name views of one list row, looking them up once when the holder is built so
 * that binding the row later needs no further findViewById calls.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AppViewHolder extends RecyclerView.ViewHolder {


    public ImageView appIcon;
    public TextView appName;

    public AppViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.id.appicon);
        appName = itemView.findViewById(R.id.appname);
        RelativeLayout rl= itemView.findViewById(R.id.rel_cardList);

    }
}
