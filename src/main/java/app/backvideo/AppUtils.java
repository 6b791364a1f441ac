/*
 * Static helpers that hold shared state: one ProgressDialog reference reused across screens, and
 * the two image paths that the single-photo video editor sets for later readers. Folder paths come
 * from StorageUtil.appFolder and always end in a separator, so a file name can be appended
 * directly.
 */
package app.backvideo;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * App-wide helpers: one loading dialog, the two image paths handed to the single-photo video,
 * and folder paths under the app folder.
 */
public class AppUtils {
    /** Base image and overlay image of the single-photo video (set by its editor). */
    public static String imagePathOne;
    public static String imagePathTwo;

    private static ProgressDialog progressDialog;

    /** Shows a loading dialog over the activity, replacing any earlier one. */
    public static void showProgress(Activity activity) {
        // Dismissing the old dialog first keeps only one on screen and releases the activity it
        // was shown over.
        hideProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so no finished activity
        // stays held.
        progressDialog = null;
    }

    /** The app folder, ending in a separator. */
    public static String getAppFolder() {
        return StorageUtil.appFolder.getAbsolutePath() + File.separator;
    }

    /** A folder under the app folder, created when missing, ending in a separator. */
    public static String getDirectoryPath(String folderName) {
        File folder = new File(getAppFolder(), folderName);
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }
}
