/*
 * Shows a grid of card items, each with a remote thumbnail, and lets the user pick one as a
 * background image. An item whose full URL looks like a web address and whose image is not yet
 * saved in the temp_background directory gets a download overlay. Tapping such a row downloads the
 * image into that directory, shows percentage progress, and passes the click to the listener only
 * once the file is saved. Tapping a row without an overlay passes the click on at once. The shared
 * isDownloading flag allows one download at a time across all rows, and each row's size is set
 * from the screen size.
 */
package app.backvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welbevex.anniversary.photovideomaker.videostatus.R;

public class BackVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the context both for Glide image loads and for the toast shown during a download.
     */
    public Activity activity;
    private ArrayList<CardItem> items;
    OnItemClickListener listener;
    /**
     * Shared by every row. It is set when a download starts and cleared on cancel, error or
     * completion, and while it is set any tap only shows a toast.
     */
    public boolean isDownloading = false;

    public BackVideoAdapter(Activity activity, ArrayList<CardItem> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only VideoViewHolder instances,
        // whatever the view type.
        final BackVideoAdapter.VideoViewHolder holder = (BackVideoAdapter.VideoViewHolder) viewHolder;

        CardItem cardItem = items.get(position);
        // The waiting animation shows while the thumbnail loads, and icon128 replaces it if the
        // load fails.
        Glide.with(activity).load(cardItem.getThumbUrl()).error(R.drawable.icon128)
                .thumbnail(Glide.with(activity).load(R.drawable.icon_waiting_gif)).into(holder.thumbnail);

        // The title doubles as the file name: the saved image is title plus ".jpg" in
        // temp_background, so items with the same title share one saved file.
        final String fileName = cardItem.getTitle();

        String background_path = AppUtils.getDirectoryPath("temp_background") + fileName + ".jpg";


        Pattern patt = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+(:[0-9]+)?([/?].*)?$");
        Matcher m = patt.matcher(cardItem.getFullUrl());


        // Remote items that are not cached yet show the download overlay
        if (m.find() && !new File(background_path).exists()) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            // Progress and percentage are hidden explicitly because a recycled holder may still
            // show them from an earlier row.
            holder.progressBar.setVisibility(View.GONE);
            holder.percentageText.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);

        } else {
            holder.downloadLayout.setVisibility(View.GONE);
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isDownloading) {
                    Toast.makeText(activity, "Please wait until download is complete.", Toast.LENGTH_SHORT).show();
                } else if (holder.downloadLayout.getVisibility() == View.VISIBLE) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.percentageText.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    // The bar runs from 0 to 100 so it can take the whole-number percentage
                    // computed in onProgress.
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setMax(100);

                    isDownloading = true;

                    // The directory and file name match the path checked during binding, so once
                    // the file exists a later bind hides the overlay for this item.
                    DownloadRequest task = PRDownloader.download(cardItem.getFullUrl(), AppUtils.getDirectoryPath("temp_background"), fileName + ".jpg")
                            .build();
                    task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        public void onStartOrResume() {
                        }
                    });
                    task.setOnPauseListener(new OnPauseListener() {
                        public void onPause() {
                        }
                    });
                    // Cancelling restores the overlay to its idle look and releases the shared
                    // flag so other rows can be tapped.
                    task.setOnCancelListener(new OnCancelListener() {
                        public void onCancel() {
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.percentageText.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            isDownloading = false;
                        }
                    });
                    task.setOnProgressListener(new OnProgressListener() {
                        public void onProgress(Progress progressInfo) {
                            // Uses integer division, so the value rounds down. For example, 512 of
                            // 2048 bytes gives 25, and 100 appears only when every byte has
                            // arrived.
                            long perProgress = (progressInfo.currentBytes * 100) / progressInfo.totalBytes;
                            System.out.println(perProgress);
                            holder.percentageText.setText(String.valueOf(perProgress) + " %");
                            holder.progressBar.setProgress((int) perProgress);
                        }
                    });
                    task.start(new OnDownloadListener() {
                        public void onError(Error downloadError) {
                            // A failed download puts the overlay back so the row can be tapped again.
                            holder.progressBar.setVisibility(View.GONE);
                            holder.percentageText.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            isDownloading = false;
                        }

                        public void onDownloadComplete() {
                            // A holder recycled meanwhile shows another item: its overlay stays.
                            if (holder.getAdapterPosition() == position) holder.downloadLayout.setVisibility(View.GONE);
                            isDownloading = false;
                            // The click is forwarded only after the file is on disk, for the item tapped.
                            listener.onItemClick(view, position);
                        }
                    });

                } else {
                    // Uses the holder's current adapter position rather than the position captured
                    // at bind time, so a list change since binding is taken into account.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row its parent's layout params without
        // adding it; RecyclerView attaches the row itself.
        return new BackVideoAdapter.VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_back_video, parent, false));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public ImageView thumbnail, downloadButton;
        public ProgressBar progressBar;
        public RelativeLayout downloadLayout;
        public TextView percentageText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imgThumbnail);
            downloadButton = itemView.findViewById(R.id.imgDownload);
            mainLayout = itemView.findViewById(R.id.llMain);
            progressBar = itemView.findViewById(R.id.progressBar);
            percentageText = itemView.findViewById(R.id.tvPercentage);
            downloadLayout = itemView.findViewById(R.id.rlDownload);

            // Each row is sized so that three and a half rows fit across the screen width and five
            // down its height. For example, a 1080 by 1920 screen gives rows 308 pixels wide (1080
            // / 3.5 = 308.57, truncated) and 384 pixels high.
            int mDisplayWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int mDisplayHeight = itemView.getResources().getDisplayMetrics().heightPixels;

            double mOnePartWidth = (double) mDisplayWidth / 3.5;
            int mOnePartHeight = mDisplayHeight / 5;

            mainLayout.getLayoutParams().width = (int) mOnePartWidth;
            mainLayout.getLayoutParams().height = (int) mOnePartHeight;
        }
    }

    /**
     * Receives the tapped view and the position of the tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
