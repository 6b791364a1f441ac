/*
 * ArrayAdapter over saved VideoItem objects: getView reuses or inflates the row layout, lets Glide
 * draw a frame from the video file, and fills the name and duration labels from the item.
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
import java.util.ArrayList;
import java.util.Locale;

import welbevex.anniversary.photovideomaker.videostatus.R;
import welbevex.anniversary.photovideomaker.videostatus.view.VideoItem;

/**
 * Grid of saved videos ("My creations"): a frame of the video, its name and its length (m:ss).
 */
public class MyVideoAdapter extends ArrayAdapter<VideoItem> {
    private final int layoutRes;

    public MyVideoAdapter(Context context, int layoutRes, ArrayList<VideoItem> videos) {
        super(context, layoutRes, videos);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        VideoItem video = getItem(position);
        Glide.with(getContext()).load(new File(video.getPath())).into((ImageView) view.findViewById(R.id.img_thumb));
        ((TextView) view.findViewById(R.id.txt_name)).setText(video.getName());
        // The duration is taken as milliseconds and cut to whole seconds. For example, 125900 ms
        // gives 125 s, shown as 2:05. Minutes do not wrap into hours, so 3725 s shows 62:05.
        long seconds = video.getDuration() / 1000;
        ((TextView) view.findViewById(R.id.txt_duration)).setText(String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60));
        return view;
    }
}
