/*
 * Shows a scrollable list of video statuses that a user can browse by category and open in a
 * preview screen. onCreate wires eleven category layouts to this activity and starts
 * VideoLoadTask, whose background step queues a Volley POST through fetchVideos. The response
 * listener parses the JSON into allVideos, builds the Love subset in filteredVideos and hands one
 * of the two lists to showVideos, which shuffles it and installs a fresh VideoAdapter. Later
 * category taps filter allVideos locally into filteredVideos and go back to the network only while
 * allVideos is still empty, after storing the tapped category in the category field so the next
 * request sends it. The request address and the two POST parameter names come from native methods
 * in the library loaded by the static initializer.
 */
package welbevex.anniversary.photovideomaker.videostatus.videofragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import app.backvideo.AdManager;
import app.backvideo.AppUtils;
import app.backvideo.RequestQueueProvider;
import app.backvideo.VideoAdapter;
import app.backvideo.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.anniversary.photovideomaker.videostatus.Activity_Preview_VideoStatus;
import welbevex.anniversary.photovideomaker.videostatus.Activity_SplashPage;
import welbevex.anniversary.photovideomaker.videostatus.R;

/**
 * The activity is itself the click listener for every category layout, so onClick dispatches on
 * the id of the tapped view.
 */
public class Activity_Anniversary_VideoStatus extends Activity
        implements View.OnClickListener {
    /**
     * Holds the last value read from the response's "success" field; only 1 lets the data array be
     * parsed. It keeps its old value when the response is not valid JSON, because the parse fails
     * before this field is assigned.
     */
    int success = 0;
    /**
     * Holds every item parsed from the latest successful response, with its category kept. Only
     * fetchVideos fills it; onClick treats a non-empty list as loaded and filters it instead of
     * sending a new request.
     */
    ArrayList<VideoItem> allVideos = new ArrayList<VideoItem>();
    /**
     * Sent with the next request and read again when the response arrives. The starting value
     * "List" makes the first response show only the Love subset; onClick overwrites it only while
     * allVideos is empty.
     */
    String category = "List";
    /**
     * Fixed value posted under the second native parameter name with every request.
     */
    String spectrumParam = "Spectrum";
    /**
     * Holds the subset of allVideos for one category, as copies that carry no category.
     * fetchVideos builds it for Love and each category tap rebuilds it, and it is the list shown
     * after a tap.
     */
    ArrayList<VideoItem> filteredVideos = new ArrayList<VideoItem>();
    public RecyclerView videoRecycler;
    /**
     * showVideos replaces this with a new instance on every call rather than updating the existing
     * one.
     */
    public VideoAdapter adapter;
    private RelativeLayout backLayout;
    private LinearLayout loveLayout, birthdayLayout, englishLayout, sadLayout, hindiLayout,
            gujaratiLayout, punjabiLayout, deshbhaktiLayout, dialogueLayout,
            teluguLayout, tamilLayout;
    /**
     * onCreate sets this to a grid with a single column.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Shuffles the given list in place and shows it through a new VideoAdapter whose click handler
     * opens the preview screen for the tapped item. Because the shuffle acts on the caller's list,
     * passing allVideos or filteredVideos reorders that field too, and the positions the adapter
     * reports index into the shuffled order.
     */
    public void showVideos(ArrayList<VideoItem> videos) {
        // The loading indicator shown in onPreExecute is dismissed here, or by the error listener
        // when the request fails.
        AppUtils.hideProgress();
        // videoStatusListShown is a static flag on the splash screen, and the else branch sets it. Once it
        // is set, later calls take this first branch. Only this branch passes a "thumburl" extra
        // to the preview screen.
        if (Activity_SplashPage.videoStatusListShown == true) {
            // Shuffling before the adapter is built gives each showing a new random order, even
            // when the same category is tapped again.
            Collections.shuffle(videos);
            // The listener closes over the videos argument, so position must index that same list;
            // every extra is read from the item at that position.
            adapter = new VideoAdapter(this, videos, new VideoAdapter.OnVideoClickListener() {
                @Override
                public void onItemClick(View v, int position) {


                    Intent intObj = new Intent(Activity_Anniversary_VideoStatus.this, Activity_Preview_VideoStatus.class);
                    intObj.putExtra("videoUrl", videos.get(position).getVideoUrl());
                    intObj.putExtra("webmUrl", videos.get(position).getWebmUrl());
                    intObj.putExtra("urltitle", videos.get(position).getTitle());
                    intObj.putExtra("thumburl", videos.get(position).getThumbUrl());

                    startActivity(intObj);
                }
            });
        } else {
            Activity_SplashPage.videoStatusListShown = true;
            Collections.shuffle(videos);
            adapter = new VideoAdapter(this, videos, new VideoAdapter.OnVideoClickListener() {
                @Override
                public void onItemClick(View v, int position) {


                    Intent intObj = new Intent(Activity_Anniversary_VideoStatus.this, Activity_Preview_VideoStatus.class);
                    intObj.putExtra("videoUrl", videos.get(position).getVideoUrl());
                    intObj.putExtra("webmUrl", videos.get(position).getWebmUrl());
                    intObj.putExtra("urltitle", videos.get(position).getTitle());

                    startActivity(intObj);
                }
            });
        }

        // Setting the new adapter replaces whatever list was shown before, including with an empty
        // list when no item matched.
        videoRecycler.setAdapter(adapter);
    }

    /**
     * Queues one POST request and returns at once; nothing in this method waits for the reply.
     * getParams captures the category argument and sends it to the server, while the response
     * listener reads the category field instead when it chooses which list to show.
     */
    public void fetchVideos(Context context, final String category) {
        // stringFromSpectrumVideo supplies the address the request is sent to.
        StringRequest request = new StringRequest(
                Request.Method.POST, stringFromSpectrumVideo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // If the reply is not valid JSON, the JSONException handler catches
                            // the failure before allVideos is cleared. The previous items then
                            // stay in place, and the Love pass below still runs over them.
                            JSONObject obj = new JSONObject(response);
                            // getInt throws if "success" is absent or not numeric, which also
                            // skips the clear below.
                            success = obj.getInt("success");
                            // Clearing before parsing makes each valid reply replace the list
                            // instead of adding to it; when "success" is anything but 1, the list
                            // ends up empty.
                            if (allVideos.size() > 0) {
                                allVideos.clear();
                            }
                            if (success == 1) {
                                try {
                                    // A missing "data" array or a null entry throws inside this
                                    // inner try and is swallowed. Items added before the failure
                                    // are kept and the rest are dropped: a three-entry array whose
                                    // second element is not an object yields one item.
                                    JSONArray video_detail = obj.getJSONArray("data");
                                    for (int i = 0; i < video_detail.length(); i++) {
                                        JSONObject videoObject = video_detail.optJSONObject(i);
                                        // optString returns a default instead of throwing for a
                                        // missing key, so an entry that lacks a field still
                                        // becomes an item.
                                        String vidid = videoObject.optString("videoid");
                                        String videourl = videoObject.optString("videourl");
                                        String thumburl = videoObject.optString("thumburl");
                                        String webmurl = videoObject.optString("webm");
                                        String videoTitle = videoObject.optString("title");
                                        String videoCategory = videoObject.optString("category");

                                        VideoItem videoItem = new VideoItem();
                                        videoItem.setVideoId(vidid);
                                        videoItem.setVideoUrl(videourl);
                                        videoItem.setThumbUrl(thumburl);
                                        videoItem.setWebmUrl(webmurl);
                                        videoItem.setTitle(videoTitle);
                                        videoItem.setCategory(videoCategory);
                                        // Items are appended in the order of the data array;
                                        // showVideos shuffles that order later.
                                        allVideos.add(videoItem);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Collect the "Love" videos for the default list
                        for (int i = 0; i < allVideos.size(); i++) {
                            // equalsIgnoreCase lets "love" or "LOVE" match as well. filteredVideos
                            // is appended to here without being cleared first, so any entries it
                            // already holds stay in it.
                            if (allVideos.get(i).getCategory().equalsIgnoreCase("Love")) {
                                String videoid = allVideos.get(i).getVideoId();
                                String videourl = allVideos.get(i).getVideoUrl();
                                String thumburl = allVideos.get(i).getThumbUrl();
                                String webmurl = allVideos.get(i).getWebmUrl();
                                String videoTitle = allVideos.get(i).getTitle();

                                // The copy sets every field except the category.
                                VideoItem videoItem = new VideoItem();
                                videoItem.setVideoId(videoid);
                                videoItem.setVideoUrl(videourl);
                                videoItem.setThumbUrl(thumburl);
                                videoItem.setWebmUrl(webmurl);
                                videoItem.setTitle(videoTitle);
                                filteredVideos.add(videoItem);
                            }
                        }

                        // Reads the field, not the parameter. With the starting "List" the Love
                        // subset is shown; after a category tap has set the field, the whole
                        // parsed list is shown without local filtering. For example, tapping Sad
                        // before any data arrived posts "Sad" and then displays every item in the
                        // reply.
                        if (Activity_Anniversary_VideoStatus.this.category.equalsIgnoreCase("List")) {
                            showVideos(filteredVideos);
                        } else {
                            showVideos(allVideos);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only hides the loading indicator and leaves allVideos as it was, so if that list
                // is empty the next category tap sends a fresh request.
                AppUtils.hideProgress();
            }
        }) {

            // Volley calls this when it builds the POST body; both key names come from native
            // methods.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the server.
                Map<String, String> params = new HashMap<String, String>();

                // Here category is the fetchVideos parameter captured by the anonymous class,
                // which shadows the field of the same name.
                params.put(stringFromSpectrumVideostpara1(), category);
                params.put(stringFromSpectrumVideostpara2(), spectrumParam);

                return params;
            }
        };

        // Adding the request to the shared queue is the whole hand-off; the response or error
        // arrives later through the listeners above.
        RequestQueueProvider.getQueue(context).add(request);
    }

    /**
     * Each of the eleven cases applies the same rule to its own category name: request while
     * nothing is loaded, otherwise filter the cached list.
     */
    @Override
    public void onClick(View view) {
        // A view id that is not listed matches no case, so the tap does nothing.
        switch (view.getId()) {
            case R.id.llLove:
                // An empty allVideos means nothing has loaded yet or the last reply had no usable
                // data. The tapped category is then stored and a new load starts, and the list
                // refreshes only when that reply arrives.
                if (allVideos.size() == 0) {
                    category = "Love";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        // Clearing first keeps items from an earlier tap, or from the initial Love
                        // pass, out of this category's list.
                        filteredVideos.clear();
                    }
                    // Walks the whole cached list and copies the matching items, so a tap needs no
                    // network round trip. If nothing matches, showVideos receives an empty list
                    // and the list on screen becomes empty.
                    for (int i = 0; i < allVideos.size(); i++) {

                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Love")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    // showVideos shuffles filteredVideos itself in place.
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llBirthday:
                if (allVideos.size() == 0) {
                    // The same literal serves two purposes: it is posted as the request value now,
                    // and later it is matched against item categories.
                    category = "Birthday";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        // An item is kept only if its category equals "Birthday" apart from letter
                        // case; a value with extra spaces around it would not match.
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llEnglish:
                if (allVideos.size() == 0) {
                    category = "English";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("English")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llSad:
                if (allVideos.size() == 0) {
                    category = "Sad";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Sad")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llHindi:
                if (allVideos.size() == 0) {
                    category = "Hindi";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Hindi")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llGujarati:
                if (allVideos.size() == 0) {
                    category = "Gujarati";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Gujarati")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llPunjabi:
                if (allVideos.size() == 0) {
                    category = "Punjabi";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Punjabi")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llDeshbhakti:
                if (allVideos.size() == 0) {
                    category = "Deshbhakti";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Deshbhakti")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llDialogue:
                if (allVideos.size() == 0) {
                    category = "Dialogue";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Dialogue")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llTelugu:
                if (allVideos.size() == 0) {
                    category = "Telugu";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Telugu")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
            case R.id.llTamil:
                if (allVideos.size() == 0) {
                    category = "Tamil";
                    new VideoLoadTask().execute();
                } else {
                    //Filter by selected category
                    if (filteredVideos.size() > 0) {
                        filteredVideos.clear();
                    }
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getCategory().equalsIgnoreCase("Tamil")) {
                            String videoid = allVideos.get(i).getVideoId();
                            String videourl = allVideos.get(i).getVideoUrl();
                            String thumburl = allVideos.get(i).getThumbUrl();
                            String webmurl = allVideos.get(i).getWebmUrl();
                            String videoTitle = allVideos.get(i).getTitle();

                            VideoItem videoItem = new VideoItem();
                            videoItem.setVideoId(videoid);
                            videoItem.setVideoUrl(videourl);
                            videoItem.setThumbUrl(thumburl);
                            videoItem.setWebmUrl(webmurl);
                            videoItem.setTitle(videoTitle);
                            filteredVideos.add(videoItem);
                        }
                    }
                    showVideos(filteredVideos);
                }
                break;
        }
    }

    /**
     * Builds the screen, binds every category layout to onClick, sets up a one-column list and
     * starts the first load while category is still "List". The recycler gets its layout manager
     * before the load starts, so showVideos has a ready target when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the slide animations to the transition that brought this screen up.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_anniversary_videostatus);

        // These lookups depend on setContentView having run first; otherwise they return null and
        // the listener calls below throw.
        loveLayout = findViewById(R.id.llLove);
        birthdayLayout = findViewById(R.id.llBirthday);
        englishLayout = findViewById(R.id.llEnglish);
        sadLayout = findViewById(R.id.llSad);
        hindiLayout = findViewById(R.id.llHindi);
        gujaratiLayout = findViewById(R.id.llGujarati);
        punjabiLayout = findViewById(R.id.llPunjabi);
        deshbhaktiLayout = findViewById(R.id.llDeshbhakti);
        dialogueLayout = findViewById(R.id.llDialogue);
        teluguLayout = findViewById(R.id.llTelugu);
        tamilLayout = findViewById(R.id.llTamil);

        videoRecycler = findViewById(R.id.rvVideoData);


        loveLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        englishLayout.setOnClickListener(this);
        sadLayout.setOnClickListener(this);
        hindiLayout.setOnClickListener(this);
        gujaratiLayout.setOnClickListener(this);
        punjabiLayout.setOnClickListener(this);
        deshbhaktiLayout.setOnClickListener(this);
        dialogueLayout.setOnClickListener(this);
        teluguLayout.setOnClickListener(this);
        tamilLayout.setOnClickListener(this);

        // A GridLayoutManager with a span count of 1 lays the items out in a single column.
        layoutManager = new GridLayoutManager(this, 1);
        videoRecycler.setLayoutManager(layoutManager);
        // The first load posts "List" as the category, so the Love items of the reply fill the
        // list.
        new VideoLoadTask().execute();

        // The back area only forwards to onBackPressed.
        backLayout = findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses ads whenever the screen leaves the foreground.
        AdManager.pauseAds();
    }

    /**
     * Wraps fetchVideos so the loading indicator appears before the request is queued. Because the
     * request is asynchronous, doInBackground returns as soon as it is queued and onPostExecute
     * runs before the reply; showVideos or the error listener hides the indicator.
     */
    private class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the category field at the moment the task runs, which is why onClick assigns
            // the field before calling execute.
            fetchVideos(getApplicationContext(), category);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the indicator is shown, with this activity
            // as its host, before the background step starts.
            AppUtils.showProgress(Activity_Anniversary_VideoStatus.this);
        }
    }

    /**
     * Returns the address the POST request is sent to; its body is in the native library loaded
     * below.
     */
    public native String stringFromSpectrumVideo();

    /**
     * Returns the key under which the category is posted.
     */
    public native String stringFromSpectrumVideostpara1();

    /**
     * Returns the key under which spectrumParam is posted.
     */
    public native String stringFromSpectrumVideostpara2();

    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library cannot be found, loadLibrary throws and the class fails to initialize.
        System.loadLibrary("native-lib");
    }
}
