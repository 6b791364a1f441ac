/*
 * Lets the user pick a background picture from a catalogue grouped into categories, optionally
 * with an adaptive banner ad. onCreate queues a request for category titles, and that response
 * builds a row of category labels and then starts a second request for the backgrounds themselves.
 * The backgrounds response keeps every item in allBackgrounds and, while selectedCategory is still
 * "List", shows only the items matching the first title. A category tap either filters
 * allBackgrounds locally or, if it is empty, requests that category. Picking an item loads its
 * full image with Glide, writes it as a JPEG under temp_background if no such file exists, and
 * returns that path.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.backvideo.AdManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import app.backvideo.AppUtils;
import com.google.android.gms.ads.AdRequest;
import app.backvideo.BackVideoAdapter;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.request.target.CustomTarget;
import app.backvideo.CardItem;
import com.bumptech.glide.request.transition.Transition;
import app.backvideo.RequestQueueProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CommonBackground extends Activity {
    /**
     * Container that receives one inflated label row per category title.
     */
    LinearLayout backgroundLayout;
    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    private RelativeLayout backLayout;
    public BackVideoAdapter backgroundAdapter;
    /**
     * Written by both response listeners; buildCategoryMenu reads the value the title response has
     * just set.
     */
    int successCode = 0;
    /**
     * Every item from the latest backgrounds response, with its category; cleared at the start of
     * each such response.
     */
    ArrayList<CardItem> allBackgrounds = new ArrayList<CardItem>();
    /**
     * Items shown for one category; the click listener clears it before refilling it.
     */
    ArrayList<CardItem> filteredBackgrounds = new ArrayList<CardItem>();
    /**
     * "List" marks the first load, before any category tap, and a tap replaces it with a real
     * title. backgroundType is posted with both requests.
     */
    String selectedCategory = "List", backgroundType = "background";
    /**
     * Category labels from the title response; entry 0 decides which items the first backgrounds
     * load shows.
     */
    ArrayList<LabelItem> categoryTitles = new ArrayList<>();
    private FrameLayout adContainer;
    private AdView adView;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Address for the backgrounds request; the two para methods return its parameter keys for
     * category and backgroundType.
     */
    public native String stringFromGetbackground();

    public native String stringFromGetbackgroundstpara1();

    public native String stringFromGetbackgroundstpara2();

    /**
     * Address for the category title request; the para1 method returns the key under which
     * backgroundType is posted.
     */
    public native String stringFromGetBackgroundTitle();

    public native String stringFromGetBackgroundTitlepara1();


    private void showEmptyState() {
    }

    /**
     * Converts the ad container's width to density-independent pixels for an anchored adaptive
     * banner. Example: a width of 0 on a 1080-pixel screen at density 2.75 gives 1080 / 2.75 =
     * 392.7, cast to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (in dp) to use for ad size.
        // This will ensure the ad fits within the screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Read only after layout because loadBannerAd runs from the post in onCreate; before
        // layout this would be 0.
        float adWidthPixels = adContainer.getWidth();

        // If the container width is 0, use the full width of the screen.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        // A new AdView is created on each call and kept in adView so onDestroy can release it.
        adView = new AdView(this);
        adView.setAdUnitId(AdConstants.bannerAdId);

        // Clean up any existing views
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_commonbackground);

        if (AdConstants.adsEnabled) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                // Posting defers the banner until the container has been laid out, so getAdSize
                // can use its measured width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        backgroundLayout = findViewById(R.id.lin_background);

        recyclerView = findViewById(R.id.rvVideoData);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // Only the titles are requested here; the backgrounds request follows from
        // buildCategoryMenu once titles exist.
        new LoadTitlesTask().execute();

        backLayout = findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView stays null when ads are disabled or the posted banner load has not yet run.
        if (adView != null) {
            adView.destroy();
        }
    }

    private class LoadTitlesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only queues the request; the Volley listeners run later on the main thread, so
         * onPostExecute does nothing tied to the response.
         */
        protected Void doInBackground(Void... v) {
            fetchCategoryTitles(
                    getApplicationContext());
            //called in doInBackground, executed on a separate thread
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void fetchCategoryTitles(Context context) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromGetBackgroundTitle(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);

                            successCode = jObj.getInt("success");

                            if (successCode == 1) {
                                JSONArray feedArray = jObj.getJSONArray("data");

                                for (int i = 0; i < feedArray.length(); i++) {
                                    // Each "data" entry is a plain string used as a category
                                    // label.
                                    String title = feedArray.getString(i);
                                    LabelItem item = new LabelItem();
                                    item.setLabel(title);

                                    categoryTitles.add(item);
                                    // The list is re-sorted after every addition, so it is in
                                    // sorted order when the loop ends.
                                    LabelItem.sortList(categoryTitles);
                                }

                            }

                            // Called for any parseable response, including one whose success is
                            // not 1, where buildCategoryMenu takes its empty branch; a parse
                            // failure skips it.
                            buildCategoryMenu();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {

                    // A failed title request adds no labels and starts no backgrounds load.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetBackgroundTitlepara1(), backgroundType);

                return params;
            }
        };
        RequestQueueProvider.getQueue(context).add(stringRequest);
    }

    private void buildCategoryMenu() {
        boolean status = false;
        // Backgrounds are requested only when the last success was 1 and at least one title
        // exists, which also keeps categoryTitles.get(0) in fetchBackgrounds in range.
        if (successCode == 1 && categoryTitles.size() > 0) status = true;
        if (status) {
            for (int i = 0; i < categoryTitles.size(); i++) {
                String title = categoryTitles.get(i).getLabel();

                LinearLayout myLayout = (LinearLayout) View.inflate(this, R.layout.listitem_menu_background, null);
                TextView tvTitle = myLayout.findViewById(R.id.txt_title);
                tvTitle.setText(title);
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.setTag(title);
                backgroundLayout.addView(myLayout);

                // Each label gets its own listener that holds its title.
                tvTitle.setOnClickListener(new CategoryClickListener(title));
            }

            new LoadBackgroundsTask().execute();
        } else {
            showEmptyState();
        }
    }

    /**
     * Shows the backgrounds of one category when its label is tapped.
     */
    public class CategoryClickListener implements View.OnClickListener {

        private final String category;
        public TextView titleView;

        public CategoryClickListener(String category) {
            this.category = category;
            this.titleView = titleView;
        }

        @Override
        public void onClick(View v) {
            // With nothing loaded yet, the category is requested from the server; since
            // selectedCategory is then no longer "List", the response shows every item it returns
            // rather than a filtered copy.
            if (allBackgrounds.size() == 0) {
                selectedCategory = category;
                new LoadBackgroundsTask().execute();
            } else {
                if (filteredBackgrounds.size() > 0) filteredBackgrounds.clear();
                for (int i = 0; i < allBackgrounds.size(); i++) {
                    // Case-insensitive match, so an item tagged "love" appears under a "Love"
                    // label. The copies carry the id, title and both addresses.
                    if (allBackgrounds.get(i).getCategory().equalsIgnoreCase(category)) {
                        String id = allBackgrounds.get(i).getId();
                        String title = allBackgrounds.get(i).getTitle();
                        String thumb_url = allBackgrounds.get(i).getThumbUrl();
                        String full_url = allBackgrounds.get(i).getFullUrl();

                        CardItem item = new CardItem();
                        item.setId(id);
                        item.setTitle(title);
                        item.setThumbUrl(thumb_url);
                        item.setFullUrl(full_url);

                        filteredBackgrounds.add(item);
                    }
                }

                // Shuffles filteredBackgrounds in place and rebinds the grid.
                showBackgrounds(filteredBackgrounds);
            }
        }
    }

    private class LoadBackgroundsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppUtils.showProgress(Activity_CommonBackground.this);
        }

        protected Void doInBackground(Void... v) {
            fetchBackgrounds(
                    getApplicationContext(),
                    selectedCategory);
            //called in doInBackground, executed on a separate thread
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void fetchBackgrounds(Context context, final String category) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromGetbackground(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);

                            successCode = jObj.getInt("success");

                            // Cleared before the success check, so a response whose success is not
                            // 1 leaves allBackgrounds empty and nothing is matched below.
                            if (allBackgrounds.size() > 0) allBackgrounds.clear();

                            if (successCode == 1) {
                                try {
                                    JSONArray feedArray = jObj.getJSONArray("data");
                                    for (int i = 0; i < feedArray.length(); i++) {
                                        // A non-object entry gives null and the next call throws;
                                        // the inner catch ends the loop, keeping the items already
                                        // parsed.
                                        JSONObject feedObj = feedArray.optJSONObject(i);
                                        String id = feedObj.optString("imgid");
                                        String title = feedObj.optString("imgtitle");
                                        String thumb_url = feedObj.optString("thumburl");
                                        String full_url = feedObj.optString("fullurl");
                                        String category = feedObj.optString("category");

                                        CardItem item = new CardItem();
                                        item.setId(id);
                                        item.setTitle(title);
                                        item.setThumbUrl(thumb_url);
                                        item.setFullUrl(full_url);
                                        item.setCategory(category);

                                        allBackgrounds.add(item);
                                    }
                                } catch (Exception e) {
                                    // JSON error
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after both catches, so it works on whatever allBackgrounds holds,
                        // collecting the items of the first category title for the initial view.
                        for (int i = 0; i < allBackgrounds.size(); i++) {

                            // Read inside the loop but the same first title for every item;
                            // buildCategoryMenu starts this request only when the title list is
                            // non-empty.
                            String category = categoryTitles.get(0).label;

                            if (allBackgrounds.get(i).getCategory().equalsIgnoreCase(category)) {
                                String id = allBackgrounds.get(i).getId();
                                String title = allBackgrounds.get(i).getTitle();
                                String thumb_url = allBackgrounds.get(i).getThumbUrl();
                                String full_url = allBackgrounds.get(i).getFullUrl();

                                CardItem item = new CardItem();
                                item.setId(id);
                                item.setTitle(title);
                                item.setThumbUrl(thumb_url);
                                item.setFullUrl(full_url);

                                filteredBackgrounds.add(item);
                            }
                        }

                        // The first load shows the first category's items; a load started by a
                        // category tap shows everything returned.
                        if (selectedCategory.equalsIgnoreCase("List")) {
                            showBackgrounds(filteredBackgrounds);
                        } else {
                            showBackgrounds(allBackgrounds);
                        }

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the progress indicator is hidden; the grid keeps its previous
                        // adapter, if any.
                        AppUtils.hideProgress();
                    }
                }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetbackgroundstpara1(), category);
                params.put(stringFromGetbackgroundstpara2(), backgroundType);

                return params;
            }
        };
        RequestQueueProvider.getQueue(context).add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.pauseAds();
    }

    /**
     * Shuffles the given list in place before binding it; the click handler reads the same list,
     * so position indexes the shuffled order.
     */
    public void showBackgrounds(ArrayList<CardItem> backgrounds) {

        AppUtils.hideProgress();
        Collections.shuffle(backgrounds);
        backgroundAdapter = new BackVideoAdapter(Activity_CommonBackground.this, backgrounds, new BackVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Loads the full image as a Bitmap; Glide delivers the result to the target below
                // on the main thread.
                Glide.with(Activity_CommonBackground.this)
                        .asBitmap() // Ensure you are getting the Bitmap
                        .load(backgrounds.get(position).getFullUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                String filepath = AppUtils.getDirectoryPath("temp_background");
                                String title = backgrounds.get(position).getTitle();
                                // Items the adapter did not download are written from the loaded
                                // bitmap, so the returned path always exists.
                                File file = new File(filepath + title + ".jpg");
                                // An existing file with the same title is reused as it is, so
                                // items sharing a title share one file and path.
                                if (!file.exists()) {
                                    try (FileOutputStream out = new FileOutputStream(file)) {
                                        // JPEG at quality 90 out of 100.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Intent i = new Intent();
                                i.putExtra("url_background", filepath + title + ".jpg");
                                i.putExtra("select_background", "url_bg");
                                // The result is set and the screen closed only after the bitmap
                                // has loaded; onLoadFailed is not overridden, so a failed load
                                // leaves this screen open with no result set.
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        });


            }
        });
        recyclerView.setAdapter(backgroundAdapter);
    }


}
