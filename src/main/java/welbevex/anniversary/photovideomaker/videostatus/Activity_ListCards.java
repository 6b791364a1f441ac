/*
 * Shows a grid of card images fetched from a server and grouped by category, and opens a tapped
 * card in the card editor. If ads are enabled, onCreate requests a native ad. With a network, it
 * starts LoadCategoriesTask: that POST response fills categories, and buildCategoryMenu adds one
 * label per category and starts LoadCardsTask. The cards response fills allCards, copies the first
 * category's cards into filteredCards and displays them through showCards. Tapping a label filters
 * allCards in memory, or fetches again when allCards is empty. Tapping a card loads its full image
 * with Glide, puts it in AppBitmapStore.cardBitmap and starts Activity_EditCards. Request URLs and
 * parameter names come from native methods.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.backvideo.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import app.backvideo.AppUtils;
import com.bumptech.glide.request.target.CustomTarget;
import app.backvideo.CardAdapter;
import app.backvideo.CardItem;
import com.bumptech.glide.request.transition.Transition;
import app.backvideo.RequestQueueProvider;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import info.hoang8f.widget.FButton;

public class Activity_ListCards extends Activity {

    private LinearLayout adBackButton;
    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public CardAdapter adapter;
    /**
     * Holds the "success" value of whichever response arrived last; buildCategoryMenu reads it
     * straight after the categories response. A value of 1 means the data array can be read.
     */
    int status = 0;
    /**
     * allCards holds every fetched card with its category. filteredCards holds copies of one
     * category's cards, without the category; a label tap clears it before refilling it.
     */
    ArrayList<CardItem> allCards = new ArrayList<>();
    ArrayList<CardItem> filteredCards = new ArrayList<>();
    /**
     * Sent as the category parameter of the cards request and then checked in its response. While
     * it is "List", the response shows only the first category. After a label tap finds allCards
     * empty, it holds that label, so the response shows allCards as returned.
     */
    String viewMode = "List";
    /**
     * Sent as a parameter in both requests.
     */
    String cardType = "card";
    ArrayList<LabelItem> categories = new ArrayList<>();
    LinearLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_listcards);

        // AdMob Integration
        if (AdConstants.adsEnabled) {
            try {
                com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConstants.nativeAdId);
                builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                        TextStyle.Builder styleBuilder = new TextStyle.Builder();
                        // A transparent background lets the template take on the screen
                        // background.
                        styleBuilder.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        TextStyle styles = styleBuilder.build();
                        // The template view stays hidden in the layout until an ad has actually
                        // loaded.
                        TemplateView template = Activity_ListCards.this.findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                });
                com.google.android.gms.ads.AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                // Ignore
            }
        }

        // The network is checked only here. Without one, the list is never set up and the dialog
        // below offers a way back to the start page.
        if (isNetworkAvailable()) {
            backgroundLayout = findViewById(R.id.lin_background);
            recyclerView = findViewById(R.id.rvVideoData);
            // Three columns per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            layoutManager = gridLayoutManager;
            recyclerView.setLayoutManager(gridLayoutManager);
            // The task only enqueues a Volley request. Volley performs it on its own threads and
            // delivers the response on the main thread, so the task returns at once.
            new LoadCategoriesTask().execute();

            adBackButton = findViewById(R.id.lin_ad_back);
            adBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_ListCards.this.onBackPressed();
                }
            });
        } else {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            FButton tryAgainBtn = dialog.findViewById(R.id.btn_try_again);
            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // CLEAR_TOP brings back an existing start page instance, if one is in the
                    // task, and removes the screens above it.
                    Intent intent = new Intent(Activity_ListCards.this, Activity_StartPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Activity_ListCards.this.startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Counts a connection that is still being set up as available, so a later request can still
     * fail.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void showEmptyState() {
    }

    /**
     * Runs inside the categories response. With status 1 and at least one category, it inflates
     * one listitem_menu row per category into backgroundLayout, attaches a click listener to its
     * title, and starts the single cards fetch. Otherwise it calls showEmptyState, which does
     * nothing.
     */
    private void buildCategoryMenu() {
        if (status == 1 && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                String title = categories.get(i).getLabel();
                LinearLayout menuItem = (LinearLayout) View.inflate(this,
                        R.layout.listitem_menu,
                        null);
                TextView titleText = menuItem.findViewById(R.id.txt_title);

                titleText.setText(title);
                titleText.setTextColor(Color.WHITE);
                titleText.setTag(title);
                backgroundLayout.addView(menuItem);
                titleText.setOnClickListener(new CardCategoryClickListener(title));
            }
            new LoadCardsTask().execute();
        } else {
            showEmptyState();
        }
    }

    /**
     * Hides the progress shown by LoadCardsTask and builds a new adapter on each call. The shuffle
     * reorders the list that was passed in, which is filteredCards or allCards itself, so a later
     * filter sees the shuffled order.
     */
    public void showCards(final ArrayList<CardItem> cards) {
        AppUtils.hideProgress();
        Collections.shuffle(cards);
        adapter = new CardAdapter(this, cards, new CardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(View view, int position) {
                // The card is looked up in the list given to this call, at the adapter position.
                // The editor opens only once Glide has decoded the full-size image.
                com.bumptech.glide.Glide.with(Activity_ListCards.this).asBitmap().load(cards.get(position).getFullUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        AppBitmapStore.cardBitmap = bitmap;
                        Intent intent = new Intent(Activity_ListCards.this, Activity_EditCards.class);
                        Activity_ListCards.this.startActivity(intent);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * One instance per category label, holding the label text it filters by.
     */
    public class CardCategoryClickListener implements View.OnClickListener {
        private final String categoryName;
        public TextView titleView;

        public CardCategoryClickListener(String title) {
            categoryName = title;
            titleView = titleView;
        }

        @Override
        public void onClick(View v) {
            // No cards are loaded yet, so the tap fetches again with the label as the category
            // parameter. Because viewMode is no longer "List", the response shows allCards as
            // returned.
            if (allCards.size() == 0) {
                viewMode = categoryName;
                new LoadCardsTask().execute();
                return;
            }
            if (filteredCards.size() > 0) {
                filteredCards.clear();
            }
            // The match ignores case. For example, with cards in "Love", "love" and "Birthday",
            // tapping "Love" shows 2 cards.
            for (int i = 0; i < allCards.size(); i++) {
                if (allCards.get(i).getCategory().equalsIgnoreCase(categoryName)) {
                    String cardId = allCards.get(i).getId();
                    String cardTitle = allCards.get(i).getTitle();
                    String imgUrl = allCards.get(i).getThumbUrl();
                    String realUrl = allCards.get(i).getFullUrl();
                    CardItem cardItem = new CardItem();
                    cardItem.setId(cardId);
                    cardItem.setTitle(cardTitle);
                    cardItem.setThumbUrl(imgUrl);
                    cardItem.setFullUrl(realUrl);
                    filteredCards.add(cardItem);
                }
            }
            showCards(filteredCards);
        }
    }

    /**
     * POSTs categoryName and cardType, then rebuilds allCards from the response. Missing JSON keys
     * become empty strings through optString. An exception inside the loop is swallowed, which
     * keeps the cards parsed so far. A network error only hides the progress.
     */
    public void fetchCards(Context context, final String categoryName) {
        RequestQueueProvider.getQueue(context).add(
                new StringRequest(Request.Method.POST, stringFromGetcards(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject response = new JSONObject(s);
                            status = response.getInt("success");
                            // allCards is emptied before checking status, so an unsuccessful
                            // response leaves it empty.
                            if (allCards.size() > 0) {
                                allCards.clear();
                            }
                            if (status == 1) {
                                try {
                                    JSONArray data = response.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.optJSONObject(i);
                                        String id = item.optString("imgid");
                                        String title = item.optString("imgtitle");
                                        String thumb = item.optString("thumburl");
                                        String full = item.optString("fullurl");
                                        String category = item.optString("category");
                                        CardItem cardItem = new CardItem();
                                        cardItem.setId(id);
                                        cardItem.setTitle(title);
                                        cardItem.setThumbUrl(thumb);
                                        cardItem.setFullUrl(full);
                                        cardItem.setCategory(category);
                                        allCards.add(cardItem);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Collect the cards of the first category
                        for (int i = 0; i < allCards.size(); i++) {
                            String category = allCards.get(i).getCategory();
                            if (!category.equalsIgnoreCase(categories.get(0).label)) {
                                continue;
                            }
                            String cardId = allCards.get(i).getId();
                            String cardTitle = allCards.get(i).getTitle();
                            String imgUrl = allCards.get(i).getThumbUrl();
                            String realUrl = allCards.get(i).getFullUrl();
                            CardItem cardItem = new CardItem();
                            cardItem.setId(cardId);
                            cardItem.setTitle(cardTitle);
                            cardItem.setThumbUrl(imgUrl);
                            cardItem.setFullUrl(realUrl);
                            filteredCards.add(cardItem);
                        }
                        if (viewMode.equalsIgnoreCase("List")) {
                            showCards(filteredCards);
                        } else {
                            showCards(allCards);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AppUtils.hideProgress();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put(stringFromGetcardstpara1(), categoryName);
                        params.put(stringFromGetcardstpara2(), cardType);
                        return params;
                    }
                }
        );
    }

    /**
     * POSTs cardType and expects "data" as an array of category name strings. buildCategoryMenu
     * runs even when status is not 1 and then shows the empty state. A JSON error or a network
     * error builds no menu, and the screen stays empty.
     */
    public void fetchCategories(Context context) {
        RequestQueueProvider.getQueue(context).add(
                new StringRequest(Request.Method.POST, stringFromGetCardTitle(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject response = new JSONObject(s);
                            status = response.getInt("success");
                            if (status == 1) {
                                JSONArray categoriesArray = response.getJSONArray("data");
                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    String label = categoriesArray.getString(i);
                                    LabelItem labelItem = new LabelItem();
                                    labelItem.setLabel(label);
                                    categories.add(labelItem);
                                    // The list is re-sorted after each insert; the end order is
                                    // the same as one sort after the loop.
                                    LabelItem.sortList(categories);
                                }
                            }
                            buildCategoryMenu();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put(stringFromGetCardTitlepara1(), cardType);
                        return params;
                    }
                }
        );
    }

    static {
        // Loads the library behind the native methods below when the class is initialised, before
        // any of them can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Supply the categories request URL and its parameter name, then the cards request URL and its
     * two parameter names, in the order they are used above.
     */
    public native String stringFromGetCardTitle();
    public native String stringFromGetCardTitlepara1();
    public native String stringFromGetcards();
    public native String stringFromGetcardstpara1();
    public native String stringFromGetcardstpara2();

    @Override
    public void onPause() {
        super.onPause();
        // Pauses ads through AdManager whenever this screen leaves the foreground.
        AdManager.pauseAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exists only to call fetchCategories off the main thread; the real work and the callbacks are
     * handled by Volley.
     */
    private class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
        private LoadCategoriesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            fetchCategories(Activity_ListCards.this.getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private class LoadCardsTask extends AsyncTask<Void, Void, Void> {
        private LoadCardsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress shown here is hidden in showCards or on a request error, not in onPostExecute.
            AppUtils.showProgress(Activity_ListCards.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads viewMode when the task runs, so a label tap that sets viewMode just before
            // starting the task sends that label.
            Activity_ListCards.this.fetchCards(Activity_ListCards.this.getApplicationContext(), viewMode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
