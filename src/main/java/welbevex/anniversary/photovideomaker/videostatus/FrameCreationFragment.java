/*
 * Shows the saved frame files in a grid and opens the share screen for the tapped one. Creating
 * the view makes sure the frames folder exists when external storage is mounted, gathers its
 * entries into parallel name and path arrays plus a path list, and gives the list to FrameAdapter.
 * A tap passes the file's bare name and the tag Anniversary_Frame. Destroying the fragment wipes
 * the app's cache directory.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import app.backvideo.FrameAdapter;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class FrameCreationFragment extends Fragment {
    FrameAdapter adapter;
    GridView gridView;
    private View rootView;


    private String[] filePaths;
    private File[] files;
    private String[] fileNames;

    int selectedIndex;
    File folder;
    List<String> paths;

    /**
     * Works bottom-up, removing children before their directory, because File.delete refuses a
     * directory that is not empty. The first child that cannot be deleted makes it return false,
     * and the remaining entries stay on disk.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Deletes the cache directory itself along with everything under it. Exceptions are ignored,
     * so a failure goes unreported.
     */
    public static void clearCache(Context context) {
        try {
            File cache = context.getCacheDir();
            if (cache != null && cache.isDirectory()) {
                deleteRecursive(cache);
            }
        } catch (Exception ignore) {
        }
    }

    @TargetApi(19)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_creation_frame, container, false);
        Context context = getActivity();

        // A permitAll thread policy disables StrictMode detection on this thread, so the disk
        // access that follows does not trigger violations on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        paths = new ArrayList<>();


        // When storage is not mounted, folder is not reassigned. On the first view creation it is
        // still null, so nothing is listed and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            folder = new File(StorageUtil.getFramesDirectory());
            folder.mkdirs();

        }

        // Collect the saved frames
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Any name contains the empty string, so every directory entry passes this
                    // filter, subfolders included.
                    return name.contains("");

                }
            });

            // The three collections are filled at the same index, so a clicked position picks the
            // matching fileNames entry.
            filePaths = new String[files.length];

            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
                paths.add(files[i].getAbsolutePath());
            }
        }

        gridView = rootView.findViewById(R.id.gridview);
        adapter = new FrameAdapter(getActivity(), R.layout.listitem_mycreation,
                paths);
        gridView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {

                selectedIndex = position;

                Intent intent1 = new Intent(getActivity(), Activity_Share_Frame.class);
                intent1.putExtra("name", fileNames[position]);
                intent1.putExtra("type_frame", "Anniversary_Frame");
                // CLEAR_TOP pops the activities above an existing Activity_Share_Frame in the
                // task, rather than pushing a second one.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);


            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // onDestroy runs before onDetach, so the host activity is still available here.
            clearCache(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
