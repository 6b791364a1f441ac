/*
 * Runs the app's start screen: it asks for storage, audio and camera permissions, warns when
 * offline, saves the screen size, and wires up the start, rate and more buttons. Two background
 * tasks post the package name to URLs returned by native methods. They parse at most six app
 * entries each, into allAds and exitAds. When each task finishes, showAdView builds a three-column
 * grid from allAds, once the all-ads request has reported success. An install report is sent only
 * on first launch. Separately, a static queue of callables is drained on the main thread every 250
 * ms once polling starts, so any thread can hand work to the UI thread.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import info.hoang8f.widget.FButton;

public class Activity_StartPage extends Activity {
    /**
     * Work handed over from any thread; the concurrent queue lets producers add while the main
     * thread polls, and tasks come out in the order they were added.
     */
    protected static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * Bound to the main looper, whichever thread first loads this class (FFmpeg callbacks queue
     * tasks from their own threads).
     */
    protected static final Handler uiHandler = new Handler(Looper.getMainLooper());

    // Runs all queued tasks, then reschedules itself every 250 ms.
    protected static final Runnable taskPoller = new Runnable()
    {
        public void run()
        {
            Callable<Object> task;

            do
            {
                task = pendingTasks.poll();

                if (null != task)
                {
                    // A thrown exception is swallowed, so the remaining queued tasks still run in
                    // this pass.
                    try
                    {
                        task.call();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            while (null != task);

            // Reposts this same runnable, so once started the polling never ends; a task added
            // during a pass is picked up in that pass, because the loop drains until poll returns
            // null.
            uiHandler.postDelayed(this, 250);
        }
    };
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private CloseReceiver closeReceiver;
    /**
     * Key of the flag that checkFirstRun sets, in the preferences file named after the package.
     */
    private static String installPrefKey = "install_pref_usp_anniversaryvideomaker";
    FButton startButton;
    FButton rateButton;
    FButton moreButton;
    RecyclerView adRecycler;
    /**
     * Filled by loadAllAds on a background thread, then read on the UI thread by showAdView and by
     * the AdAdapter that shares this list.
     */
    ArrayList<AdInfo> allAds = new ArrayList<>();
    /**
     * Filled by loadExitAds; AdInfo.cachedAds ends up pointing at this same list.
     */
    ArrayList<AdInfo> exitAds = new ArrayList<>();
    /**
     * Holds the success value of the all-ads request. showAdView needs it to be 1.
     */
    int adStatus = 0;

    /**
     * The callable runs later on the main thread, about 250 ms at most, but only once
     * startTaskPolling has been called.
     */
    public static void queueTask(Callable<Object> task)
    {
        pendingTasks.add(task);
    }

    private Context context;
    private Activity activity;
    private SharedPreferences prefs;
    TextView privacyText;

    private void hideAdView() {
    }

    // Returns whether the app has run before and marks it as run.
    private boolean checkFirstRun() {
        // commit writes synchronously, so the flag is stored before returning; the first launch
        // reads false and every later launch reads true.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        boolean installed = preferences.getBoolean(installPrefKey, false);
        if (!installed) {
            preferences.edit().putBoolean(installPrefKey, true).commit();
        }
        return installed;
    }

    /**
     * Stops at the first permission not granted, so true needs all four; the list matches the one
     * in requestPermissions.
     */
    private boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(context, perms);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static {
        // Loaded when the class loads, before any of the native URL getters below can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Each returns the URL that the matching load or report method posts to.
     */
    public native String stringFromGetExitAds();
    public native String stringFromGetAllAds();
    public native String stringFromGetUpDownCount();
    /**
     * Runs on the ExitAdsTask background thread; posts packagename as a form field, and only a
     * success value of 1 in the JSON reply fills exitAds.
     */
    private void loadExitAds() {
        String url = stringFromGetExitAds();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String jsonResponse = EntityUtils.toString(httpEntity);

            JSONObject jsonobject = new JSONObject(jsonResponse);
            // The int is turned into text and parsed back, so exitStatus gets exactly the server's
            // success value.
            String status = jsonobject.getInt("success") + "";
            int exitStatus = Integer.parseInt(status);

            if (exitStatus == 1) {
                JSONArray JSONArray = jsonobject.getJSONArray("data");
                // Takes the first six entries; with fewer, getJSONObject throws, the catch ends
                // the loop, and the entries added so far remain, so four entries give four exit
                // ads.
                for (int i = 0; i < 6; i++) {
                    JSONObject current = JSONArray.getJSONObject(i);
                    String app_name = current.getString("app_name");
                    String package_name = current.getString("package_name");
                    String app_icon = current.getString("app_icon");
                    AdInfo theOne = new AdInfo();
                    theOne.setAppName(app_name);
                    theOne.setPackageName(package_name);
                    theOne.setIconUrl(app_icon);
                    exitAds.add(theOne);
                    // Assigns the list reference rather than a copy, so later additions to exitAds
                    // show through cachedAds too.
                    AdInfo.setCachedAds(exitAds);
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on the AllAdsTask background thread; adStatus is set before data is parsed, so a parse
     * failure after that leaves adStatus at 1 with a partial list, while a failed request or
     * missing success leaves it at 0.
     */
    private void loadAllAds() {
        String url = stringFromGetAllAds();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String jsonResponse = EntityUtils.toString(httpEntity);


            JSONObject jsonobject = new JSONObject(jsonResponse);
            String status = jsonobject.getInt("success") + "";
            adStatus = Integer.parseInt(status);
            if (adStatus == 1) {
                JSONArray JSONArray = jsonobject.getJSONArray("data");
                // Same six-entry rule as loadExitAds.
                for (int i = 0; i < 6; i++) {
                    JSONObject current = JSONArray.getJSONObject(i);
                    String app_name = current.getString("app_name");
                    String package_name = current.getString("package_name");
                    String app_icon = current.getString("app_icon");

                    AdInfo ai = new AdInfo();
                    ai.setAppName(app_name);
                    ai.setPackageName(package_name);
                    ai.setIconUrl(app_icon);

                    allAds.add(ai);
                    AdInfo.notifyAds(allAds);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, falls back to the web
     * page for the same package.
     */
    private void openStore(String appName, String packageName) {
        try {
            Intent goToMarket = null;
            goToMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * super is not called, so back does not finish this screen; the exit screen opens on top of
     * it.
     */
    @Override
    public void onBackPressed() {
        Intent exit = new Intent(context , AdViewExitActivity.class);
        startActivity(exit);
    }

    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Request code 1 is the one onRequestPermissionsResult checks, and results come back in
        // this array's order.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * Must run after setContentView, since it looks up the buttons in the inflated layout.
     */
    private void initViews() {
        startButton = findViewById(R.id.f_start_button);
        rateButton = findViewById(R.id.f_rate_button);
        moreButton = findViewById(R.id.f_more_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(Activity_StartPage.this, Activity_MainPage.class);
                // CLEAR_TOP finishes any screens above an existing main page in the task.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first; when offline, only a toast is shown.
                if (isNetworkAvailable()) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    context.getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(),"No Internet Connection..",Toast.LENGTH_SHORT).show();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConstants.developerStoreUrl)));
            }
        });

        IntentFilter filter = new IntentFilter(
                "ACTION_CLOSE");

        // Lets another screen close this one by broadcasting ACTION_CLOSE.
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);
        // checkFirstRun returns false only on first launch, so the install report is sent once per
        // install.
        if (checkFirstRun() == false) {
            new UpDownCountTask().execute();
        }

        // Each task calls showAdView when it finishes; AsyncTask's default serial executor runs
        // them one after the other in this order.
        new AllAdsTask().execute();
        new ExitAdsTask().execute();

    }
    /**
     * Runs reportUpDownCount off the main thread, where network calls are not allowed; nothing is
     * done with the result.
     */
    private class UpDownCountTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            reportUpDownCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Runs loadExitAds in the background; onPostExecute runs on the UI thread and calls
     * showAdView.
     */
    private class ExitAdsTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            loadExitAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAdView();
        }
    }
    /**
     * Runs on the UI thread from each task's onPostExecute. It shows allAds only, never exitAds,
     * and only once.
     */
    private void showAdView(){
        // adRecycler being null is the once-only guard: it is set below on the first successful
        // call, so a task that finishes later falls to the else branch.
        if (adStatus == 1 && allAds.size() > 0 && adRecycler == null){

                RelativeLayout layout = findViewById(R.id.adView);

                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, then added to the adView container by hand.
                View rootView = inflater.inflate(
                        R.layout.layout_local_start_adview, null);

                layout.addView(rootView);
                privacyText = rootView.findViewById(R.id.txt_start_privacy);
                Spanned htmlText = Html.fromHtml(AdConstants.adsHtmlLink);
                privacyText.setText(htmlText);
                privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Privacy_Policy_activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                adRecycler = rootView.findViewById(R.id.ad_recycle_view);
                adRecycler.setHasFixedSize(true);
                // The grid is sized once; allAds is already complete here, because loading
                // finished before onPostExecute ran.
                adRecycler.setLayoutFrozen(true);
                // Three columns, so six entries fill two rows.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                adRecycler.setLayoutManager(layoutManager);
                AdAdapter adapter = new AdAdapter(context, allAds);
                adRecycler.setAdapter(adapter);
                ItemClickSupport.of(adRecycler)
                        .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                                // position indexes allAds, the same list the adapter shows.
                                openStore(allAds.get(position).getAppName(), allAds.get(position).getPackageName());
                            }
                        });
        } else {
            hideAdView();
        }
    }
    /**
     * Runs loadAllAds in the background; its result reaches the screen only through adStatus and
     * allAds, which showAdView reads in onPostExecute.
     */
    private class AllAdsTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            loadAllAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAdView();
        }
    }
    /**
     * The reply body is read and discarded, and request errors are swallowed, so the call only
     * informs the server.
     */
    private void reportUpDownCount() {
        String url = stringFromGetUpDownCount();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String jsonResponse = EntityUtils.toString(httpEntity);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }
    }
    public static void startTaskPolling() {
        // Starts the taskPoller chain after 250 ms; each call posts the runnable again.
        uiHandler.postDelayed(taskPoller, 250);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available; no active network gives
        // false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(
                R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_startpage);
        // Set before hasPermissions and initViews, which both use context.
        context = this;
        activity = this;
        // Runtime permission checks only run above Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (hasPermissions() == false) {
                requestPermissions();
            }
        }
        // The dialog does not stop setup: initViews still runs, and the ad requests fail quietly
        // when offline.
        if (!isNetworkAvailable()) {
            final Dialog dialog = new Dialog(Activity_StartPage.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            FButton btn_try_again = dialog.findViewById(R.id.btn_try_again);

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Restarting with CLEAR_TOP finishes this instance and creates a fresh one,
                    // which runs the network check again.
                    Intent startPage = new Intent(Activity_StartPage.this, Activity_StartPage.class);
                    startPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startPage);

                }
            });

            dialog.show();
        }

        Activity_StartPage.startTaskPolling();

        // Screen size in pixels is saved to the default preferences under screenWidth and
        // screenHeight.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edt = prefs.edit();
        edt.putInt("screenWidth", width);
        edt.putInt("screenHeight", height);
        edt.commit();
        initViews();
    }

    /**
     * Finishes this activity when an ACTION_CLOSE broadcast arrives.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_CLOSE")) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews.
        unregisterReceiver(closeReceiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {


            }
        }
    }

    /**
     * Holds one ad's name, package and icon URL; the fields start as empty strings, not null.
     */
    public static class AdInfo {
        String appName = "";
        String packageName = "";
        String iconUrl = "";
        /**
         * Static, so it outlives the activity; setCachedAds replaces the list reference.
         */
        public static ArrayList<AdInfo> cachedAds = new ArrayList<>();

        public static ArrayList<AdInfo> getCachedAds() {
            return cachedAds;
        }

        public static void setCachedAds(ArrayList<AdInfo> ads) {
            cachedAds = ads;
        }

        public static void notifyAds(ArrayList<AdInfo> ads) {
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setIconUrl(String iconU) {
            iconUrl = iconU;
        }

        public void setAppName(String name) {
            appName = name;
        }

        public void setPackageName(String packgName) {
            packageName = packgName;
        }
    }

    /**
     * Binds each AdInfo to a grid cell; it keeps the list it was given, not a copy, so it shows
     * the activity's allAds.
     */
    public class AdAdapter extends RecyclerView.Adapter<AppViewHolder> {
        ArrayList<AdInfo> items = new ArrayList<>();
        Context context;

        public AdAdapter(Context ctx, ArrayList<AdInfo> mDatas) {
            items = mDatas;
            context = ctx;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            AdInfo current = items.get(position);
            // Glide shows the loading image while fetching and on failure; override sizes the
            // request to the icon view's current width and height.
            Glide.with(context).load(current.getIconUrl()).apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif).error(R.drawable.ic_loading_gif).override(holder.appIcon.getWidth(), holder.appIcon.getHeight())).into(holder.appIcon);
            holder.appName.setText(current.getAppName());
            // 12 is in scaled pixels, the unit that setTextSize(float) uses.
            holder.appName.setTextSize(12);

        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so layout params apply but the
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_start_adview, parent, false);
            AppViewHolder vh = new AppViewHolder(view);
            return vh;
        }
    }

}
