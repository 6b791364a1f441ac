/*
 * Fetches a list of theme items with one POST request and shows them, shuffled, in a two-column
 * grid, or shows a retry dialog when no network is active. onCreate starts LoadThemesTask, whose
 * background step only queues the Volley request built in fetchThemes. The response listener then
 * fills the shared themeItems list and calls shuffleAndShow, which hides the progress indicator
 * and binds a ThemeAdapter. Item clicks read back from that same themeItems list, so the order
 * after shuffling is what maps adapter positions to items.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.backvideo.AppUtils;
import app.backvideo.AdManager;
import app.backvideo.CardItem;
import app.backvideo.RequestQueueProvider;
import app.backvideo.ThemeAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows downloaded theme items in a two-column grid. Tapping one returns its title under "result"
 * (and its archive's address under "fullurl") with RESULT_OK and closes this screen.
 */
public class Activity_Ann_ThemeEffect extends Activity {
    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    private LinearLayout backLayout;
    public ThemeAdapter themeAdapter;
    /**
     * Holds the "success" value of the latest response; only the value 1 lets items be read from
     * "data".
     */
    int successCode = 0;
    /**
     * Filled by the response listener and shared with the adapter and click handler; it is cleared
     * at the start of each response, so a repeat load replaces the items rather than appending to
     * them.
     */
    ArrayList<CardItem> themeItems = new ArrayList<CardItem>();
    /**
     * category is posted as the first parameter value and fileType as the second, under key names
     * returned by the native methods.
     */
    String category = "anniversary", fileType = "zip";

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Returns the address that fetchThemes posts to.
     */
    public native String stringFromGetThemeEffect();

    /**
     * Returns the parameter key under which category is posted; stringFromGetThemeEffectstpara2
     * returns the key for fileType.
     */
    public native String stringFromGetThemeEffectstpara1();

    public native String stringFromGetThemeEffectstpara2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ann_theme_effect);

        // Without an active connection the grid is never set up and no request is made; only the
        // dialog below is shown.
        if (isNetworkAvailable()) {
            recyclerView = findViewById(R.id.rvVideoData);
            // Two columns per row, so for example twelve items fill six rows.
            layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);

            // Must run after the layout manager is set, because shuffleAndShow later attaches its
            // adapter to this recyclerView.
            new LoadThemesTask().execute();

            backLayout = findViewById(R.id.lin_ad_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

        } else {
            final Dialog dialog = new Dialog(Activity_Ann_ThemeEffect.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            Button button = dialog.findViewById(R.id.btn_try_again);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing Activity_StartPage in the task to
                    // the front and finishes the activities above it, this one included.
                    Intent i = new Intent(Activity_Ann_ThemeEffect.this, Activity_StartPage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

            dialog.show();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    private class LoadThemesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Paired with hideProgress in shuffleAndShow and in the error listener, the two ways a
            // queued request ends here.
            AppUtils.showProgress(Activity_Ann_ThemeEffect.this);
        }

        /**
         * Only enqueues the request; Volley runs the network call on its own threads and delivers
         * the listeners on the main thread, so onPostExecute runs before any response arrives and
         * does no work tied to it.
         */
        protected Void doInBackground(Void... v) {
            fetchThemes(
                    getApplicationContext(),
                    category);
            //called in doInBackground, executed on a separate thread
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void fetchThemes(Context context, final String param1) {

        // Volley sends the map from getParams as the form-encoded body of this POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromGetThemeEffect(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);

                            successCode = jObj.getInt("success");

                            // Clearing before the success check means a response with any success
                            // value other than 1 leaves the grid empty.
                            if (themeItems.size() > 0 ) themeItems.clear();

                            if (successCode == 1) {
                                try {
                                    JSONArray feedArray = jObj.getJSONArray("data");

                                    for (int i = 0; i < feedArray.length(); i++) {
                                        // A non-object entry yields null here and the following
                                        // optString throws; the inner catch then ends the loop,
                                        // keeping the items already added. Missing keys give empty
                                        // strings.
                                        JSONObject feedObj = (JSONObject) feedArray.optJSONObject(i);
                                        String id = feedObj.optString("imgid");
                                        String title = feedObj.optString("imgtitle");
                                        String thumb_url = feedObj.optString("thumburl");
                                        String full_url = feedObj.optString("fullurl");

                                        CardItem item = new CardItem();
                                        item.setId(id);
                                        item.setTitle(title);
                                        item.setThumbUrl(thumb_url);
                                        item.setFullUrl(full_url);


                                        themeItems.add(item);
                                    }
                                } catch (Exception e) {
                                    // JSON error
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both catches as well, so the progress indicator is hidden and
                        // the grid rebuilt whatever the parse outcome.
                        shuffleAndShow();
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();
                        // No adapter is attached on failure, so the grid stays empty.
                        Toast.makeText(Activity_Ann_ThemeEffect.this, "Could not load the themes.", Toast.LENGTH_SHORT).show();

                    }
                }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetThemeEffectstpara1(), param1);
                params.put(stringFromGetThemeEffectstpara2(), fileType);

                return params;
            }
        };
        RequestQueueProvider.getQueue(context).add(stringRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.pauseAds();
    }

    public void shuffleAndShow() {

        AppUtils.hideProgress();
        // Shuffles themeItems in place before the adapter is built, so adapter positions and the
        // click handler's themeItems.get(position) refer to the same order.
        Collections.shuffle(themeItems);
        themeAdapter = new ThemeAdapter(Activity_Ann_ThemeEffect.this, themeItems, new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent();
                i.putExtra("result", themeItems.get(position).getTitle());
                i.putExtra("fullurl", themeItems.get(position).getFullUrl());
                // The result and its extras reach the activity that started this one, when it was
                // started for a result.
                setResult(RESULT_OK, i);
                finish();
            }
        });
        recyclerView.setAdapter(themeAdapter);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or in the process of
        // connecting.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }
}
