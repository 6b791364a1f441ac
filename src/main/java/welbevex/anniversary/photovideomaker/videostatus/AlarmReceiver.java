/*
 * Relays an alarm broadcast to RingtonePlayingService by copying six extras (status, id, type,
 * title, image path and anniversary date) into a new service intent.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Rebuilt on every broadcast, so only the latest service intent is kept.
     */
    Intent mServiceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean status = intent.getExtras().getBoolean("status");
        int id = intent.getExtras().getInt("id");
        int type = intent.getExtras().getInt("type");
        String title = intent.getExtras().getString("title");
        String imagePath = intent.getExtras().getString("imagePath");
        String anniversary = intent.getExtras().getString("anniversary");

        mServiceIntent = new Intent(context, RingtonePlayingService.class);
        mServiceIntent.putExtra("status", status);
        mServiceIntent.putExtra("id", id);
        mServiceIntent.putExtra("title", title);
        mServiceIntent.putExtra("type", type);
        mServiceIntent.putExtra("imagePath", imagePath);
        mServiceIntent.putExtra("anniversary", anniversary);

        intent.putExtra("anniversary", anniversary);

        // From Android 8.0 a background app may not start a plain service, so it is started as a
        // foreground service, which must call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(mServiceIntent);
        } else {
            context.startService(mServiceIntent);
        }
    }
}
