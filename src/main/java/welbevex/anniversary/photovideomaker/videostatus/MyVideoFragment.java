/*
 * Lists the videos in the my_video directory in a grid and opens the share screen for the tapped
 * one. onCreateView starts a worker thread that builds one VideoItem per file, sorts the list with
 * MediaSorter and posts message 100. The handler then installs the adapter on the main thread.
 * videoList is written by the worker and read on the main thread only after that message.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import app.backvideo.AppUtils;
import app.backvideo.MediaSorter;
import app.backvideo.MyVideoAdapter;
import welbevex.anniversary.photovideomaker.videostatus.view.VideoItem;

public class MyVideoFragment extends Fragment {
    private MyVideoAdapter adapter;
    private GridView gridView;
    /**
     * This handler has no looper argument, so it runs on the thread that builds this fragment.
     * showVideos touches views, so that must be the main thread. Message 100 shows the list while
     * the fragment is still added, and 101 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100 && MyVideoFragment.this.isAdded()) {
                MyVideoFragment.this.showVideos();
            }
        }
    };
    private ArrayList<VideoItem> videoList;

    private View view;


    /**
     * If directory.list returns null, list.length throws inside the outer try, and the result is
     * reported as 101, the same as a missing directory.
     */
    private void loadVideos() {
        new Thread(new Runnable() {
            public void run() {
                int i;
                try {
                    File directory = new File(AppUtils.getDirectoryPath("my_video"));
                    if (directory.isDirectory()) {
                        MyVideoFragment.this.videoList = new ArrayList();
                        String[] list = directory.list();
                        i = 0;
                        while (i < list.length) {
                            try {
                                File file = new File(directory, list[i]);
                                VideoItem item = new VideoItem();
                                // i counts directory entries, not kept items, so a skipped file
                                // leaves a gap in the indices. For example, if entry 1 fails, the
                                // list holds indices 0 and 2.
                                item.setIndex(i);
                                item.setDate(file.lastModified());
                                item.setPath(file.getAbsolutePath());
                                item.setName(file.getName());
                                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                                try {
                                    mRetriever.setDataSource(MyVideoFragment.this.getActivity(), Uri.fromFile(file));
                                    // extractMetadata returns null when no duration is stored, and
                                    // parseLong then throws. The inner catch drops that file
                                    // without stopping the loop.
                                    item.setDuration(Long.parseLong(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                } finally {
                                    // finally releases the native retriever for each file,
                                    // including files whose metadata fails.
                                    mRetriever.release();
                                }
                                MyVideoFragment.this.videoList.add(item);
                            } catch (Exception e) {
                            }
                            i++;
                        }
                        MediaSorter.sort(MyVideoFragment.this.videoList);
                        MyVideoFragment.this.handler.sendEmptyMessage(100);
                        return;
                    }
                    MyVideoFragment.this.handler.sendEmptyMessage(101);
                } catch (Exception e2) {
                    MyVideoFragment.this.handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    /**
     * Called only from the handler, which runs on the main thread after onCreateView has returned.
     * So gridView is already assigned, even though loadVideos starts before it is set.
     */
    private void showVideos() {
        this.adapter = new MyVideoAdapter(getActivity(), R.layout.video_item, this.videoList);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent intent = new Intent(MyVideoFragment.this.getActivity(), Activity_Share_VideoMaker.class);
                // Grid positions index videoList directly because the adapter is built from that
                // same list. The path travels under the standard Intent.EXTRA_TEXT key.
                intent.putExtra("android.intent.extra.TEXT", MyVideoFragment.this.videoList.get(i).getPath());
                MyVideoFragment.this.startActivity(intent);
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.activity_creation_video, viewGroup, false);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadVideos();
        this.gridView = view.findViewById(R.id.gv_my_video);


        return view;
    }
}
