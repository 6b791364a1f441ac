/*
 * Shows a grid of downloadable photo frames grouped into server-defined categories and opens the
 * editor with the frame the user taps. When a network is present, onCreate starts LoadTitlesTask,
 * whose fetchTitles POST fills and sorts categories and then calls buildMenu. buildMenu adds one
 * menu entry per category and starts LoadFramesTask, whose fetchFrames POST fills allFrames and
 * hands a list to showFrames. The fields categories, allFrames, filteredFrames, listType and
 * status are shared by these steps, so frames can only be filtered after the titles response has
 * set categories. Endpoint URL and parameter names come from native methods backed by the library
 * loaded in the static block.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.backvideo.AdManager;
import app.backvideo.AppUtils;
import app.backvideo.CardItem;
import app.backvideo.RequestQueueProvider;
import common.FrameAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import info.hoang8f.widget.FButton;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

public class Activity_ListPhotoFrame extends Activity {
    /**
     * Category labels from the titles response, kept in LabelItem.sortList order; fetchFrames uses
     * index 0 as the default category.
     */
    ArrayList<LabelItem> categories = new ArrayList<>();
    /**
     * Every card from the latest frames response. An empty list tells CategoryClickListener to ask
     * the server instead of filtering locally.
     */
    ArrayList<CardItem> allFrames = new ArrayList<>();
    /**
     * Cards of one category, rebuilt as copies holding id, title, thumbnail and full URL.
     */
    ArrayList<CardItem> filteredFrames = new ArrayList<>();
    /**
     * Category sent with the frames request; "List" means no category has been picked yet.
     */
    String listType = "List";
    /**
     * The "success" value of whichever request answered last; buildMenu treats 1 as having data.
     */
    int status = 0;
    LinearLayout backgroundLayout;
    private LinearLayout adBackLayout;
    public FrameAdapter adapter;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Sent as a parameter by both the titles and the frames request.
     */
    String frameType = "frame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_ann_photoframe);

        // The ad template stays hidden unless an ad arrives; exceptions while building the loader
        // are swallowed so the screen still opens.
        if (AdConstants.adsEnabled) {
            try {
                AdLoader.Builder adBuilder = new AdLoader.Builder(this, AdConstants.nativeAdId);
                adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TextStyle.Builder builder = new TextStyle.Builder();
                        builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        TextStyle styles = builder.build();
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                });
                AdLoader adLoader = adBuilder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
            }
        }

        if (isNetworkAvailable()) {
            backgroundLayout = findViewById(R.id.lin_background);

            recyclerView = findViewById(R.id.rvVideoData);
            // Three columns per row; GridLayoutManager extends LinearLayoutManager, so it fits the
            // field's type.
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            // doInBackground only queues a Volley request, so the categories arrive later in the
            // response listener, not in onPostExecute.
            new LoadTitlesTask().execute();
            adBackLayout = findViewById(R.id.lin_ad_back);
            adBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_ListPhotoFrame.this.onBackPressed();
                }
            });
        } else {
            // recyclerView and backgroundLayout stay unset on this path; the dialog's button goes
            // back to Activity_StartPage with FLAG_ACTIVITY_CLEAR_TOP.
            final Dialog noInternetDialog = new Dialog(this);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setContentView(R.layout.no_internet_dialog);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setCanceledOnTouchOutside(true);
            FButton btnTryAgain = noInternetDialog.findViewById(R.id.btn_try_again);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noInternetDialog.dismiss();
                    Intent intent = new Intent(Activity_ListPhotoFrame.this, Activity_StartPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            noInternetDialog.show();
        }
    }


    /**
     * Runs from the titles response listener. With status 1 and, for example, three categories, it
     * adds three menu entries in sorted order and then requests frames with the current listType.
     * Any other status, or no categories, goes to showEmptyState, which does nothing.
     */
    private void buildMenu() {
        boolean hasData = status == 1 && categories.size() > 0;
        if (hasData) {
            int len = categories.size();
            for (int i = 0; i < len; i++) {
                String label = categories.get(i).getLabel();
                LinearLayout categoryLayout = (LinearLayout) View.inflate(this, R.layout.listitem_menu, null);
                TextView titleView = categoryLayout.findViewById(R.id.txt_title);
                titleView.setText(label);
                titleView.setTextColor(Color.WHITE);
                titleView.setTag(label);
                backgroundLayout.addView(categoryLayout);
                // Each listener holds its own label, so a tap filters by the category of that
                // entry.
                titleView.setOnClickListener(new CategoryClickListener(label));
            }
            new LoadFramesTask().execute();
        } else {
            showEmptyState();

        }
    }

    /**
     * Hides the progress shown by LoadFramesTask and replaces the adapter each time it is called.
     */
    public void showFrames(final ArrayList<CardItem> frames) {
        AppUtils.hideProgress();
        // Shuffles in place, so the list passed in is reordered too. The click handler reads that
        // same list, so a position refers to the shuffled order.
        Collections.shuffle(frames);
        adapter = new FrameAdapter(this, frames, new FrameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Glide.with(Activity_ListPhotoFrame.this)
                        .asBitmap()
                        .load(frames.get(position).getFullUrl())
						.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                                // The bitmap is left in this static field before the edit screen
                                // starts; the Intent carries no extras.
                                AppBitmapStore.frameBitmap = resource;

                                Intent intent = new Intent(Activity_ListPhotoFrame.this, Activity_EditPhotoFrame.class);
                                startActivity(intent);
                            }

                            // No resource is held beyond the static field, so nothing is released
                            // here.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });


            }

        });
        recyclerView.setAdapter(adapter);
    }

    private void showEmptyState() {

    }

    /**
     * Filters the downloaded frames by one category, or fetches them when none are loaded yet.
     */
    public class CategoryClickListener implements View.OnClickListener {
        private final String categoryName;
        public TextView titleView;

        public CategoryClickListener(String categoryName) {
            this.categoryName = categoryName;
            this.titleView = titleView;
        }

        @Override
        public void onClick(View v) {
            // No frames loaded yet: the label becomes listType, so fetchFrames sends it and then
            // shows the whole response rather than the first-category subset.
            if (allFrames.size() == 0) {
                listType = categoryName;
                new LoadFramesTask().execute();
            } else {
                // Example: allFrames holds 10 cards, 4 of them with category "love"; tapping
                // "Love" matches those 4 (case ignored) and shows them.
                if (filteredFrames.size() > 0) {
                    filteredFrames.clear();
                }
                for (int i = 0; i < allFrames.size(); i++) {
                    if (allFrames.get(i).getCategory().equalsIgnoreCase(categoryName)) {
                        String id = allFrames.get(i).getId();
                        String title = allFrames.get(i).getTitle();
                        String thumb = allFrames.get(i).getThumbUrl();
                        String full = allFrames.get(i).getFullUrl();

                        CardItem card = new CardItem();
                        card.setId(id);
                        card.setTitle(title);
                        card.setThumbUrl(thumb);
                        card.setFullUrl(full);
                        filteredFrames.add(card);
                    }
                }
                showFrames(filteredFrames);
            }

        }
    }

    /**
     * Wraps fetchTitles; the request is only queued here and its result handled by the Volley
     * listener.
     */
    private class LoadTitlesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            fetchTitles(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }
    }

    /**
     * Wraps fetchFrames with the current listType.
     */
    private class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            fetchFrames(getApplicationContext(), listType);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request is queued. showFrames hides it once a
            // response is displayed, the error listener when the request fails.
            AppUtils.showProgress(Activity_ListPhotoFrame.this);
        }
    }


    /**
     * Posts the category and frameType to the frames endpoint and parses the reply into CardItems.
     * Each data entry needs imgid, imgtitle, thumburl, fullurl and category; missing keys become
     * empty strings through optString.
     */
    public void fetchFrames(final Context context, final String category) {
        RequestQueue requestQueue = RequestQueueProvider.getQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, stringFromGetframe(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // If the reply is not JSON or lacks "success", this throws before allFrames is
                    // cleared, so the previous frames are kept.
                    status = jObj.getInt("success");
                    // Each successful parse replaces the previous frames rather than adding to
                    // them.
                    if (allFrames.size() > 0) {
                        allFrames.clear();
                    }
                    if (status == 1) {
                        try {
                            JSONArray dataArray = jObj.getJSONArray("data");
                            // An entry that is not an object gives null from optJSONObject, fails
                            // on optString and ends the loop in the inner catch; cards added
                            // before it are kept.
                            for (int x = 0; x < dataArray.length(); x++) {
                                JSONObject eachData = dataArray.optJSONObject(x);
                                String id = eachData.optString("imgid");
                                String title = eachData.optString("imgtitle");
                                String thumb = eachData.optString("thumburl");
                                String full = eachData.optString("fullurl");
                                String category = eachData.optString("category");
                                CardItem card = new CardItem();
                                card.setId(id);
                                card.setTitle(title);
                                card.setThumbUrl(thumb);
                                card.setFullUrl(full);
                                card.setCategory(category);
                                allFrames.add(card);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Collects the frames whose category matches the first sorted label, ignoring
                // case. Example: with categories [Love, Family] and a reply of 5 "Love" and 3
                // "Family" frames, 5 cards are added here.
                for (int i = 0; i < allFrames.size(); i++) {
                    if (allFrames.get(i).getCategory().equalsIgnoreCase(categories.get(0).label)) {
                        String id = allFrames.get(i).getId();
                        String title = allFrames.get(i).getTitle();
                        String thumb = allFrames.get(i).getThumbUrl();
                        String full = allFrames.get(i).getFullUrl();

                        CardItem card = new CardItem();
                        card.setId(id);
                        card.setTitle(title);
                        card.setThumbUrl(thumb);
                        card.setFullUrl(full);
                        filteredFrames.add(card);
                    }
                }
                // "List" means no category was picked yet, so the first category is shown
                if (listType.equalsIgnoreCase("List")) {
                    showFrames(filteredFrames);
                } else {
                    showFrames(allFrames);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.hideProgress();
            }
        }) {
            // Volley calls this when building the form-encoded POST body; the keys come from the
            // native methods.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetframestpara1(), category);
                params.put(stringFromGetframestpara2(), frameType);

                return params;
            }
        };

        requestQueue.add(request);

    }


    /**
     * Posts frameType to the titles endpoint. A reply such as
     * {"success":1,"data":["Love","Family"]} adds two LabelItems; the error listener does nothing,
     * so no menu is built when the request fails.
     */
    public void fetchTitles(Context context) {
        RequestQueue requestQueue = RequestQueueProvider.getQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, stringFromGetFrameTitle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jObj = new JSONObject(response);
                    status = jObj.getInt("success");
                    if (status == 1) {
                        JSONArray dataArray = jObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Items of data are plain strings, not objects.
                            String label = dataArray.getString(i);
                            LabelItem labelItem = new LabelItem();
                            labelItem.setLabel(label);

                            categories.add(labelItem);
                            // Sorting runs after every add, so the list is in sortList order
                            // once the loop ends. fetchFrames takes its default category from
                            // index 0 of that order.
                            LabelItem.sortList(categories);
                        }
                    }
                    // Called whatever the status, so buildMenu decides between the menu and the
                    // empty state; it is skipped only when parsing throws.
                    buildMenu();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(stringFromGetFrameTitlepara1(), frameType);
                return params;
            }
        };

        requestQueue.add(request);

    }

    /**
     * A network that is still connecting counts as available; no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused whenever this screen leaves the foreground.
        AdManager.pauseAds();
    }

    /**
     * Returns the titles endpoint URL used by fetchTitles.
     */
    public native String stringFromGetFrameTitle();

    /**
     * Returns the parameter name under which fetchTitles sends frameType.
     */
    public native String stringFromGetFrameTitlepara1();

    /**
     * Returns the parameter name under which fetchFrames sends the category.
     */
    public native String stringFromGetframestpara1();

    /**
     * Returns the parameter name under which fetchFrames sends frameType.
     */
    public native String stringFromGetframestpara2();

    /**
     * Returns the frames endpoint URL used by fetchFrames.
     */
    public native String stringFromGetframe();

    static {
        // Runs when the class is initialised, before onCreate, so the native methods are bound
        // before the first request is built.
        System.loadLibrary("native-lib");
    }
}
