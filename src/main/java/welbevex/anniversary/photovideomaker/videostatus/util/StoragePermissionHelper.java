/*
 * Checks and requests the read and write external storage permissions on behalf of one activity.
 */
package welbevex.anniversary.photovideomaker.videostatus.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage access for the gallery: callers ask needsPermission() and either request it or load the
 * gallery (USP_Application.loadGallery). The grant comes back to the activity's
 * onRequestPermissionsResult.
 */
public class StoragePermissionHelper {
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true as soon as either permission is missing, and false only when both are granted.
     */
    public boolean needsPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission() {
        // Asks for both permissions in one call with request code 1, the code the activity's
        // onRequestPermissionsResult receives.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
    }
}
