/*
 * ArrayAdapter over file paths: getView reuses or inflates the given layout, loads the file into
 * img_thumb with Glide and writes the last segment of the path into txt_name.
 */
package app.backvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import welbevex.anniversary.photovideomaker.videostatus.R;

/**
 * Grid of saved frame images ("My creations"): a thumbnail and the file name per path.
 */
public class FrameAdapter extends ArrayAdapter<String> {
    private final int layoutRes;

    public FrameAdapter(Context context, int layoutRes, List<String> paths) {
        super(context, layoutRes, paths);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both of its views are overwritten below, so no old
        // content remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        File file = new File(getItem(position));
        Glide.with(getContext()).load(file).into((ImageView) view.findViewById(R.id.img_thumb));
        ((TextView) view.findViewById(R.id.txt_name)).setText(file.getName());
        return view;
    }
}
