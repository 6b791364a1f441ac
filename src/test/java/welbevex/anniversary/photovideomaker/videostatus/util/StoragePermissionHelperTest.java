/*
 * StoragePermissionHelper reports whether read and write external storage are still ungranted.
 * requestPermission asks the wrapped activity for both at once.
 */
package welbevex.anniversary.photovideomaker.videostatus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionHelperTest {
    @Test
    public void asksForStorageUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoragePermissionHelper manager = new StoragePermissionHelper(activity);
        assertTrue(manager.needsPermission());
        manager.requestPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The requested array must match in this read-then-write order.
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting both through the shadow application turns needsPermission false without any
        // permission-result callback.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertFalse(manager.needsPermission());
    }
}
