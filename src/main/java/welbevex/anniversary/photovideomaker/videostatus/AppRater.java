/*
 * Shows a rate-the-app dialog and keeps two values in the app's private SharedPreferences file
 * named after the package. init records the launch time and then shows the dialog unless the
 * don't-show flag is set. The rate and no-thanks buttons set that flag, while remind only
 * dismisses, so the dialog comes back on the next init. init must run before showRateDialog is
 * called directly, because it fills the static app name and package name the dialog uses.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.hoang8f.widget.FButton;

public class AppRater {
    private static String appName = "";
    private static String packageName = "";
    /**
     * Key of the last launch time. Only saveLastLaunchTime in this class uses it, and nothing here
     * reads it back.
     */
    private static String lastLaunchPrefKey = "last_launch_pref";
    private static String dontShowPrefKey = "dont_show_pref";

    public static void init(Context ctx) {
        Resources resources = ctx.getResources();
        appName = resources.getString(R.string.app_name);
        packageName = ctx.getPackageName();

        // Save last launch time
        saveLastLaunchTime(ctx, System.currentTimeMillis());

        if (ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getBoolean(dontShowPrefKey, false)) {
            return;
        }
        showRateDialog(ctx);
    }

    public static void saveDontShowPref(Context ctx, boolean dontshow) {

        SharedPreferences prefs =ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dontShowPrefKey, dontshow);
        // commit writes to disk on the calling thread before returning, unlike apply.
        editor.commit();
    }

    public  static void saveLastLaunchTime(Context ctx,long timeNow) {

        SharedPreferences prefs =ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastLaunchPrefKey, timeNow);
        editor.commit();
    }

    public static void showRateDialog(final Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside does not close the dialog. Back still cancels it, because cancelable
        // stays at its default.
        dialog.setCanceledOnTouchOutside(false);
        final TextView txt_title = dialog.findViewById(R.id.txt_title);
        txt_title.setText(appName);
        final TextView txt_desc = dialog.findViewById(R.id.txt_desc);
        txt_desc.setText("Please take a moment to rate us.\n Thanks for your support!");

        // The casts need the views with these ids in rate_dialog to be FButtons, or a
        // ClassCastException is thrown.
        Button rateButton = (FButton) dialog.findViewById(R.id.dial_rate);
        Button remindButton = (FButton) dialog.findViewById(R.id.dial_remind);
        Button noThanksButton = (FButton) dialog.findViewById(R.id.dial_nothanks);

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is saved before the store is opened, so the dialog stays off even if
                // opening the store fails.
                saveDontShowPref(ctx, true);
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)));
                } catch (ActivityNotFoundException e) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ packageName)));
                }
                dialog.dismiss();
            }
        });

        remindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveDontShowPref(ctx, true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
