/*
 * Lists the device's MP3 music as a single-choice checkbox list and passes the picked track to the
 * hosting Activity_Ann_MusicList. onCreateView starts LoadMusicTask. The task shows a progress
 * dialog, runs loadMusic on a worker thread and preselects the first track. Back on the main
 * thread it either builds the MusicAdapter or shows a toast when nothing was found. The fragment
 * fields musicList, selectedMusic and selectedName are shared by the task, the adapter and the
 * host activity. A row click clears the other checks, resets the host's own selection and hands
 * the track to the host through selectPosition.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.MusicItem;

public class AudioListFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    public ArrayList<MusicItem> musicList;
    public MusicItem selectedMusic;
    /**
     * The value "record" means no track is chosen. doInBackground writes it back for an empty
     * list, and onPostExecute tests for it to decide between showing the list and showing the
     * toast.
     */
    public String selectedName = "record";
    MusicAdapter adapter;
    LoadMusicTask loadMusicTask;

    /**
     * Null or empty names give false. The suffix test is case-sensitive, so "a.mp3" passes and
     * "a.MP3" does not.
     */
    private boolean isMp3(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.endsWith(".mp3");
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks MediaStore for external audio rows whose is_music column is non-zero, sorted by title
     * ascending. Only rows whose file path passes isMp3 are kept. For three rows with paths x.mp3,
     * y.wav and z.mp3, the result holds the x and z items in title order. The cursor is closed
     * before returning, so callers only ever hold plain MusicItem objects.
     */
    public ArrayList<MusicItem> loadMusic() {
        ArrayList<MusicItem> result = new ArrayList<>();
        String[] proj = new String[]{"_id", "title", "_data", "_display_name", "duration"};
        Cursor musicCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "is_music != 0", null, "title ASC");

        int idColoumIndex = musicCursor.getColumnIndex("_id");
        int songNameIndex = musicCursor.getColumnIndex("title");
        int displayNameIndex = musicCursor.getColumnIndex("_display_name");
        int pathNameIndex = musicCursor.getColumnIndex("_data");
        int durationIndex = musicCursor.getColumnIndex("duration");

        while (musicCursor.moveToNext()) {
            String path = musicCursor.getString(pathNameIndex);
            if (isMp3(path)) {
                MusicItem music = new MusicItem();
                musicCursor.getLong(idColoumIndex);
                music.title = musicCursor.getString(songNameIndex);
                music.path = path;
                music.duration = musicCursor.getLong(durationIndex);
                music.displayName = musicCursor.getString(displayNameIndex);
                result.add(music);
            }
        }
        musicCursor.close();
        return result;
    }

    /**
     * Needs musicList to be filled first. It is only called from onPostExecute, on the main
     * thread, after doInBackground has assigned the list.
     */
    public void setupRecyclerView() {

        adapter = new MusicAdapter(musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.activity_ann_music_list_offlinecutter, container, false);

        // On API levels above Gingerbread, every StrictMode thread check is switched off for the
        // calling (main) thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(AdConstants.adsEnabled) {
        }
        recyclerView = rootView.findViewById(R.id.rvMusicList);
        // A new task is created on every view creation because an AsyncTask instance can be
        // executed only once.
        loadMusicTask = new LoadMusicTask();
        loadMusicTask.execute();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving while the music still loads: the task no longer reaches the screen, and its
        // dialog is closed with it.
        loadMusicTask.cancel(false);
        loadMusicTask.progressDialog.dismiss();
    }

    /**
     * Runs as a three-step pipeline. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker between them. The background step writes the outer
     * fragment's fields, which are read only after it completes.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // When at least one track is found, item 0 becomes the default selection. The
            // adapter's selectedPosition stays -1, so a later click on row 0 still notifies the
            // host.
            musicList = loadMusic();
            if (musicList.size() > 0) {
                selectedMusic = musicList.get(0);
                selectedName = selectedMusic.getName();
            } else {
                selectedName = "record";
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The list is built only when a track was preselected, and the options menu is
            // refreshed so it can reflect the selection. The toast branch is reached only when
            // selectedName is still "record" and the list is empty.
            if (!selectedName.equals("record")) {
                setupRecyclerView();
                getActivity().supportInvalidateOptionsMenu();
            }else if (musicList.size() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "No Music found in device\nPlease add music in sdCard", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps at most one checked row. checkedStates maps a position to its checked flag, and
     * selectedPosition remembers the last row reported to the host.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

        int selectedPosition = -1;
        SparseBooleanArray checkedStates = new SparseBooleanArray();
        private ArrayList<MusicItem> items;

        MusicAdapter(ArrayList<MusicItem> items) {
            this.items = items;
            // A dummy entry at key -1 means no real position is checked at first, so every row
            // binds unchecked.
            checkedStates.put(-1, true);
        }

        public void selectPosition(int position) {
            // The host is notified only when the row changes. For example, clicking row 2 twice
            // produces one onMusicSelected call, though selectedPosition is set both times.
            if (selectedPosition != position) {
                selectedMusic = musicList.get(position);
                selectedName = selectedMusic.getName();
                ((Activity_Ann_MusicList) getActivity()).selectedMusic = selectedMusic;
                ((Activity_Ann_MusicList) AudioListFragment.this.getActivity()).onMusicSelected(selectedName);
            }
            selectedPosition = position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.checkBox.setText(items.get(position).displayName);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first keeps a single checked entry: after clicks on row 1 and then
                    // row 4, only key 4 is true.
                    checkedStates.clear();
                    checkedStates.put(position, true);
                    ((Activity_Ann_MusicList) getActivity()).resetSelection();
                    ((Activity_Ann_MusicList) getActivity()).setSelectedPosition(-1);
                    selectPosition(position);
                    ((Activity_Ann_MusicList) getActivity()).localMusicSelected = true;
                    // Rebinds every visible row so the previously checked box is redrawn
                    // unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_music_list, parent, false));
        }

        class MusicViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            MusicViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.radioMusicName);
            }
        }

    }
}
