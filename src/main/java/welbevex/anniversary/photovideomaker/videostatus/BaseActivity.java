/*
 * A shared activity base that throttles clicks with a timestamp, requires the application object
 * to be USP_Application, and runs StorageUtil.createAppFolders each time an activity resumes.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class BaseActivity
        extends androidx.appcompat.app.AppCompatActivity
        implements View.OnClickListener, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    private long lastClickTime;

    /**
     * Drops a click that comes less than 500 ms after the last accepted one. For example, clicks
     * at 1000, 1300 and 1600 ms keep the first and third, because an ignored click does not move
     * the timestamp.
     */
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 500L) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws ClassCastException unless the manifest's application class is
        // USP_Application or a subclass of it.
        USP_Application application = (USP_Application) getApplicationContext();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        StorageUtil.createAppFolders();
    }


}
