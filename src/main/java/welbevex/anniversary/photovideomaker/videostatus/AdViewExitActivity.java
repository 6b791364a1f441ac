/*
 * Exit confirmation screen that also shows a grid of other apps to open in the store. initViews
 * wires the privacy link and three buttons, then shows the grid from Activity_StartPage.AdInfo's
 * cache, or, when the cache is empty, fetches the list on a background AsyncTask. That task posts
 * a form to the address returned by the native method and fills the cache before showAdGrid runs
 * on the main thread. Tapping a grid cell opens that package's store page.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class AdViewExitActivity extends Activity implements View.OnClickListener {
    TextView privacyText;

    FButton yesButton, noButton, rateButton;

    private Context context;
    /**
     * Replaced by the cached list in initViews and showAdGrid; fetchAds appends to it.
     */
    ArrayList<Activity_StartPage.AdInfo> apps = new ArrayList<>();
    /**
     * The server's success field; only 1 leads to parsing the list.
     */
    int successFlag ;

    RecyclerView adRecyclerView;


    /**
     * Empty: with no ads the grid is simply left unset.
     */
    private void hideAdGrid() {


    }

    /**
     * Runs on the AsyncTask's worker thread. Sends the package name as a form field and expects
     * JSON holding success and a data array. It reads exactly six entries, so a shorter array
     * throws JSONException, which is swallowed; network and parse errors end the fetch the same
     * way.
     */
    private void fetchAds() {

        String response = "";
        HttpClient client = new DefaultHttpClient();
        // The endpoint comes from the native library loaded in the static block.
        HttpPost post = new HttpPost(stringFromExitactivityAds());

        try {
            List<NameValuePair> nameValuePair = new ArrayList<>(3);

            nameValuePair.add(new BasicNameValuePair("packagename", context.getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePair));

            HttpResponse execute = client.execute(post);
            HttpEntity resEntityGet = execute.getEntity();
            response = EntityUtils.toString(resEntityGet);

            JSONObject json = new JSONObject(response);

            successFlag = json.getInt("success");

            if (successFlag == 1) {

                JSONArray jsonAds = json.getJSONArray("data");
                int adLen = 6;

                for( int i = 0; i< adLen; i++){

                    JSONObject jsonAd = jsonAds.getJSONObject(i);

                    String adAppName = jsonAd.getString("app_name");
                    String adDesc = jsonAd.getString("app_desc");
                    String adPackageName = jsonAd.getString("package_name");
                    String adAppIconUrl = jsonAd.getString("app_icon");

                    Activity_StartPage.AdInfo appInfo = new Activity_StartPage.AdInfo();

                    appInfo.setAppName(adAppName);
                    appInfo.setPackageName(adPackageName);
                    appInfo.setIconUrl(adAppIconUrl);

                    apps.add(appInfo);
                    // The cache is set after each add, so after a failure it still holds every
                    // entry parsed before it.
                    Activity_StartPage.AdInfo.setCachedAds(apps);

                }
            }


        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {

        }

    }

    /**
     * Tries the market: URI first; if no app can handle it, opens the web store page for the same
     * package.
     */
    private void openStore(String appName, String packageName) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ifPlayStoreNotInstalled) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void initViews() {

        TextView textView = findViewById(R.id.txt_nav);

        privacyText = findViewById(R.id.txt_exit_privacy);

        // adsHtmlLink is shown as styled HTML text; the whole label, not one span, opens the
        // privacy screen.
        Spanned strHtml = Html.fromHtml(AdConstants.adsHtmlLink);
        privacyText.setTextColor(Color.WHITE);
        privacyText.setText(strHtml);


        privacyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Privacy_Policy_activity.class);
                // If the privacy screen is already in the task, the activities above it are
                // cleared and that instance is reused.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        yesButton = findViewById(R.id.btnyes);
        noButton = findViewById(R.id.btnno);
        rateButton = findViewById(R.id.btnrate);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        // A non-empty cache from an earlier fetch skips the network request.
        apps = Activity_StartPage.AdInfo.getCachedAds();

        if (apps.size() > 0) {

            showAdGrid();

        } else {

            new FetchAdsTask().execute();

        }

    }

    /**
     * Reloads the cache, which the fetch may have filled, and builds a three-column vertical grid
     * only if it holds anything.
     */
    private void showAdGrid() {

        boolean isDataAvailable = false;

        apps = Activity_StartPage.AdInfo.getCachedAds();

        if (apps.size() > 0)
            isDataAvailable = true;


        if (isDataAvailable) {

            adRecyclerView = findViewById(R.id.ad_exit_recycle_view);
            adRecyclerView.setHasFixedSize(true);
            // Freezing stops layout and scroll updates on the grid.
            adRecyclerView.setLayoutFrozen(true);

            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

            ((LinearLayoutManager) gridLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);

            adRecyclerView.setLayoutManager(gridLayoutManager);

            AdListAdapter adapter = new AdListAdapter(context, apps);
            adRecyclerView.setAdapter(adapter);

            // Clicks look up apps at click time, the same list the adapter was given.
            ItemClickSupport.of(adRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    openStore(apps.get(position).getAppName(), apps.get(position).getPackageName());
                }
            });

        } else {
            hideAdGrid();
        }
    }


    /**
     * Shows each cached app's icon and name; it keeps the list it was given rather than a copy.
     */
    public class AdListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        ArrayList<Activity_StartPage.AdInfo> items = new ArrayList<>();
        Context context;

        public AdListAdapter(Context ctx, ArrayList<Activity_StartPage.AdInfo> arrayList) {
            this.items = arrayList;
            this.context = ctx;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
         Activity_StartPage.AdInfo appInfo = items.get(position);
            // Loads the icon by URL, with the loading drawable shown both while loading and on
            // error, sized to the icon view's current width and height.
            Glide.with(context)
                    .load(appInfo.getIconUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif).error(R.drawable.ic_loading_gif).override(holder.appIcon.getWidth(), holder.appIcon.getHeight()))
                    .into(holder.appIcon);

            holder.appName.setText(appInfo.getAppName());
           holder.appName.setTextSize(12);

        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exit_adview, parent, false);
            return new AppViewHolder(view);
        }
    }


    /**
     * Keeps the HTTP call off the main thread; onPostExecute then builds the grid on the main
     * thread.
     */
    private class FetchAdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            fetchAds();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            showAdGrid();
        }
    }

    /**
     * True when an active network is connected or connecting; checked before opening the rate
     * link.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    /**
     * Empty, so the back key is ignored; one of the buttons must be used.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnyes:

                // No break: after broadcasting ACTION_CLOSE, yes falls through to the no case and
                // also finishes this screen.
                sendBroadcast(new Intent("ACTION_CLOSE"));

            case R.id.btnno:

                finish();
                break;
            case R.id.btnrate:

                if (isNetworkAvailable()) {

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store page open in a task of its own.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } else {
                    Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.layout_local_exit_adview);

        // Set before initViews, because the click handlers, the fetch and the adapter all use it.
        context = AdViewExitActivity.this;

        initViews();

    }




    static {
        // Loads native-lib the first time the class is used, before stringFromExitactivityAds can
        // be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; fetchAds uses its result as the POST target.
     */
    public native String stringFromExitactivityAds();

}
