/*
 * Lets the user reorder picked images in a two-column grid by dragging, then saves or passes them
 * on before moving to the next screen. Each drag swaps items in the RearrangeAdapter, lowers the
 * application's minPos to the smallest index touched, and sets the global isImageChanged flag. On
 * done, a creation mode other than "Video_Maker" runs SaveImagesTask, which copies the
 * application's selected images to numbered JPEGs in the temp directory and stores those paths
 * back on the application. Finishing returns RESULT_OK when opened with "extra_from_preview";
 * otherwise it starts the editor that matches the creation mode. An adaptive banner ad is loaded
 * after layout and follows the activity lifecycle, and edit mode is on from create until
 * finishing.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import shared.MediaItem;
import shared.RearrangeAdapter;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;
import welbevex.anniversary.photovideomaker.videostatus.view.EmptyRecyclerView;

public class Activity_Picture_Rearrange extends AppCompatActivity {

    /**
     * Grid of images to reorder; shows the list_empty view when the adapter has no items.
     */
    private EmptyRecyclerView rvVideoAlbum;
    private FrameLayout adContainer;
    private AdView adview;
    /**
     * Shared application singleton, set in onCreate; it holds the image lists, minPos and the
     * edit-mode flag used here.
     */
    public USP_Application application;
    public RearrangeAdapter videoAlbumAdapter;
    private RelativeLayout backLayout;
    private RelativeLayout doneLayout;
    /**
     * Created and shown in SaveImagesTask.onPreExecute and dismissed in onPostExecute, so it stays
     * null until the first save.
     */
    ProgressDialog progressDialog;


    // Lets the user drag the images to change their order.
    androidx.recyclerview.widget.ItemTouchHelper.Callback simpleCallback = new androidx.recyclerview.widget.ItemTouchHelper.Callback() {
        // Swiping is not among the flags returned by getMovementFlags, so this is never reached
        // and is left empty.
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is allowed in all four directions because the grid has two columns, so items
            // also move sideways; no swipe flags are passed.
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true accepts every move, which makes ItemTouchHelper call onMoved, where
            // the swap is done.
            return true;
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int dx, int dy) {
            Activity_Picture_Rearrange.this.videoAlbumAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // minPos keeps the smallest index any drag has touched: starting at 10, a move from 5
            // to 4 and then one from 7 to 8 leaves it at 4.
            Activity_Picture_Rearrange.this.application.minPos = Math.min(Activity_Picture_Rearrange.this.application.minPos, Math.min(fromPos, toPos));
            USP_Application.isImageChanged = true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The adapter is refreshed only once actionState is back to 0, not after each swap during
            // the drag.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                Activity_Picture_Rearrange.this.videoAlbumAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Set from the intent extra; decides whether finishing returns a result or opens the next
     * screen.
     */
    public boolean fromPreview = false;
    /**
     * Snapshot of the application's selected images, replaced on the UI thread in onPreExecute
     * before saveImages reads it in the background.
     */
    private ArrayList<MediaItem> images = new ArrayList<>();
    /**
     * Output of saveImages: one temp JPEG path per image that was written, in list order.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_picture_rearrange);

        if (AdConstants.adsEnabled) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                // Posting defers loading until the container is laid out, so buildAdSize can read
                // its real width; any exception is swallowed so a missing container does not stop
                // the screen from opening.
                adContainer.post(new Runnable() {

                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            } catch (Exception e) {
            }
        }


        fromPreview = getIntent().hasExtra("extra_from_preview");

        application = USP_Application.getInstance();
        // Edit mode stays on while this screen is open and is cleared in finishWithResult.
        application.isEditMode =true;
        // Views must be bound first because setupRecycler uses rvVideoAlbum.
        bindViews();
        setupRecycler();
    }


    public void onResume() {
        super.onResume();

        if (adview != null) {
            adview.resume();
        }

        // Redraws on each return to the screen so changes made elsewhere, such as a replaced
        // image, show up.
        if (videoAlbumAdapter != null) {
            videoAlbumAdapter.notifyDataSetChanged();
        }
    }



    private void setupRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,  GridLayoutManager.VERTICAL, false);
        videoAlbumAdapter = new RearrangeAdapter(this);

        rvVideoAlbum.setLayoutManager(gridLayoutManager);
        rvVideoAlbum.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        rvVideoAlbum.setEmptyView(findViewById(R.id.list_empty));
        rvVideoAlbum.setAdapter(videoAlbumAdapter);

        // Hooks simpleCallback to the grid so long-press drags reorder items.
        new androidx.recyclerview.widget.ItemTouchHelper(simpleCallback).attachToRecyclerView(rvVideoAlbum);
    }

    private void bindViews() {
        rvVideoAlbum = findViewById(R.id.rvVideoAlbum);

        backLayout = findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneLayout = findViewById(R.id.rel_done);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = StorageUtil.creationMode;
                // Only modes other than "Video_Maker" re-save the images; "Video_Maker" skips the
                // task and continues at once.
                if (str == null || str != "Video_Maker") {
                    new SaveImagesTask().execute();
                } else
                    finishWithResult();
            }
        });
    }

    /**
     * For each image with a path, decodes it, compresses it to JPEG at quality 70 in memory and
     * writes it to "<temp>/<index>.jpg". Names follow the list index, so if item 1 fails, the
     * saved files are 0.jpg and 2.jpg and selectedPaths holds those two in order. Any failure is
     * printed and that item is skipped.
     */
    private void saveImages() {

        selectedPaths.clear();
        // Readies the temp directory before any file is written into it.
        StorageUtil.prepareDirectory(StorageUtil.getTempDirPath());
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).imagePath;
          
            if (path != null) {
                try {
                    // decodeFile returns null for an unreadable file; the compress call then
                    // throws and the catch below skips that image.
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 70, bytes);

                    File f = new File(StorageUtil.getTempDirPath() + "/" + i + ".jpg");
                    f.createNewFile();
                    // try-with-resources closes the stream even if the write throws.
                    try (FileOutputStream fo = new FileOutputStream(f)) {
                        fo.write(bytes.toByteArray());
                    }
                    selectedPaths.add(StorageUtil.getTempDirPath() + "/" + i + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * onPreExecute runs on the UI thread to show the dialog and snapshot the selection,
     * doInBackground writes the files and swaps the application's path list, and onPostExecute
     * dismisses the dialog and continues.
     */
    class SaveImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            saveImages();
            application.getImagePaths().clear();
            // The application's path list is emptied, then replaced by the newly written temp
            // paths.
            application.setImagePaths(selectedPaths);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            finishWithResult();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Activity_Picture_Rearrange.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading....");
            progressDialog.show();
            images.clear();
            // The copy is taken here, before the background step starts, so saveImages works on a
            // fixed list.
            images = new ArrayList<>(application.getSelectedImages());
        }
    }


    private void finishWithResult() {
        // Cleared on every exit path, including back from preview, which also routes here.
        application.isEditMode = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            openNextScreen();
        }
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner, falling back to the
     * screen width when the container has no width yet; for example, 1080 px at density 2.75 gives
     * 392 dp.
     */
    private com.google.android.gms.ads.AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    private void loadBannerAd() {
        adview = new AdView(this);
        adview.setAdUnitId(AdConstants.bannerAdId);

        // Empties the container first so it holds only this AdView.
        adContainer.removeAllViews();
        adContainer.addView(adview);

        com.google.android.gms.ads.AdSize adSize = buildAdSize();
        adview.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adview.loadAd(adRequest);
    }

    private void openNextScreen() {
        String str = StorageUtil.creationMode;
        // "Video_Maker" opens the video editor; any other mode, or none, opens the status creator.
        startActivity(str != null && str == "Video_Maker" ? new Intent(this, Activity_EditVideoMaker.class) : new Intent(this, Activity_VideoStatusCreator.class));

    }

    @Override
    public void onPause() {

        // The ad is paused before super.onPause and destroyed before super.onDestroy.
        if (adview != null) {
            adview.pause();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {

        if (adview != null) {
            adview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From preview, back also goes through finishWithResult, so edit mode is cleared and
        // RESULT_OK is returned.
        if (fromPreview) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 coming back with result 1001 is handled; any other result is ignored.
        if (requestCode == 100 && resultCode == 1001) {
            if (data.getExtras() != null) {
                // String.valueOf turns a missing "uri_new" extra into the text "null" rather than
                // throwing.
                String uri = String.valueOf(data.getExtras().get("uri_new"));
                MediaItem mediaItem = new MediaItem();
                mediaItem.setImagePath(uri);
                // Replaces the item at the returned position in the application, then redraws only
                // that cell.
                application.replaceImage(mediaItem, data.getExtras().getInt("position"));
                RecyclerView.Adapter adapter = videoAlbumAdapter;
                if (adapter != null)
                    adapter.notifyItemChanged(data.getExtras().getInt("position"));
            }
        }
    }
}
