/*
 * Image picker that shows albums in a list, the current album's images in a three-column grid, and
 * the picked images in a four-column grid inside a sliding-up panel. Tap listeners keep the three
 * adapters in step, and after each change the count label is redrawn from
 * application.getSelectedImages(). StorageUtil.creationMode decides whether the done and clear-all
 * buttons show and what the done button requires: "Video_Maker" needs 2 to 25 images and
 * "Video_Status" needs exactly 8, then the rearrange screen opens unless this was started from
 * preview. Back from preview keeps the selection and returns RESULT_OK; otherwise it clears the
 * selection cache and all selections. onCreate binds the views, then creates the adapters, then
 * attaches listeners to those adapters, and each step needs the one before it.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import shared.AlbumAdapter;
import app.backvideo.GalleryAdapter;
import shared.ItemClickListener;
import shared.SelectedImageAdapter;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;
import welbevex.anniversary.photovideomaker.videostatus.view.EmptyRecyclerView;

public class Activity_Picture_Selection extends AppCompatActivity implements View.OnDragListener {

    /**
     * Its isExpanded flag is set by the panel expand and collapse handlers before each redraw.
     */
    public SelectedImageAdapter selectedAdapter;
    public GalleryAdapter imageAdapter;
    public USP_Application application;
    private SlidingUpPanelLayout slidingPanel;
    private RecyclerView albumRecycler;
    private RecyclerView imageRecycler;
    private EmptyRecyclerView selectedRecycler;
    private RelativeLayout backLayout;
    private RelativeLayout clearAllLayout;
    /**
     * Shows how many images are selected and is rewritten after every change to the selection.
     */
    public TextView countText;
    private View homeView;
    private Button clearButton;
    private AlbumAdapter albumAdapter;
    public boolean fromPreview = false;

    /**
     * Set in onPause so that onResume refreshes only when coming back, not on first start.
     */
    boolean paused = false;


    public Activity_Picture_Selection() {
        new Handler();
    }

    private RelativeLayout doneLayout;

    private void setupRecyclerViews() {
        albumAdapter = new AlbumAdapter(this);
        imageAdapter = new GalleryAdapter(this);
        selectedAdapter = new SelectedImageAdapter(this);

        albumRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        albumRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);

        // Gallery grid of three columns; picked images below use four.
        imageRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        imageRecycler.setAdapter(imageAdapter);

        selectedRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        selectedRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        selectedRecycler.setAdapter(selectedAdapter);
        // The picked grid shows the list_empty view when nothing is selected.
        selectedRecycler.setEmptyView(findViewById(R.id.list_empty));

        // The selection can already hold images on entry, so the count is set from it rather than
        // to zero.
        countText.setText(String.valueOf(application.getSelectedImages().size()) );
    }

    private void setupListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearSelection();
            }
        });

        albumAdapter.setOnItemClickListener(new ItemClickListener<Object>() {

            // Choosing an album changes only what the gallery grid shows, so only that adapter is
            // redrawn.
            @Override
            public void onItemClick(View view, Object item) {
                imageAdapter.notifyDataSetChanged();
            }
        });

        imageAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            // After a gallery tap, the count and the picked grid are redrawn from the
            // application's selection.
            @Override
            public void onItemClick(View view, Object o) {
                countText.setText(String.valueOf(application.getSelectedImages().size()) );
                selectedAdapter.notifyDataSetChanged();

            }
        });
        selectedAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            // The reverse path: a tap in the picked grid updates the count and redraws the gallery
            // so its marks match.
            @Override
            public void onItemClick(View view, Object o) {
                countText.setText(String.valueOf(application.getSelectedImages().size()) );
                imageAdapter.notifyDataSetChanged();

            }
        });

    }

    private void bindViews() {
        countText = findViewById(R.id.tvImageCount);
        albumRecycler = findViewById(R.id.rvAlbum);
        imageRecycler = findViewById(R.id.rvImageAlbum);
        selectedRecycler = findViewById(R.id.rvSelectedImagesList);
        slidingPanel = findViewById(R.id.sliding_layout);
        slidingPanel.setOnDragListener(this);
        // Only the header view starts a drag of the sliding panel.
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header));


        homeView = findViewById(R.id.linearHome);
        clearButton = findViewById(R.id.btnClear);

        backLayout = findViewById(R.id.rel_back);
        clearAllLayout= findViewById(R.id.rel_clearAll);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        clearAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                // The toast uses the application as its context.
                Toast.makeText(application, "Clear", Toast.LENGTH_SHORT).show();

            }
        });
        doneLayout = findViewById(R.id.rel_done);
        String str = StorageUtil.creationMode;
        // These three modes hide done and clear-all, so the done rules below apply only to the
        // other modes.
        if ((str != null && str == "Single_Maker") || ((str != null && str == "Advance_Photo") || (str != null && str == "Gallery_Photo"))) {
            doneLayout.setVisibility(View.GONE);
            clearAllLayout.setVisibility(View.GONE);
        }else {
            doneLayout.setVisibility(View.VISIBLE);
            clearAllLayout.setVisibility(View.VISIBLE);
        }


        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = StorageUtil.creationMode;
                // For example, 1 image shows the minimum toast, 26 show the maximum toast, and 10
                // continue.
                if (str != null && str == "Video_Maker") {
                    if (application.getSelectedImages().size() < 2) {
                        Toast.makeText(Activity_Picture_Selection.this, "Select minimum 2 Images.", Toast.LENGTH_LONG).show();
                    } else if (application.getSelectedImages().size() > 25) {
                        Toast.makeText(Activity_Picture_Selection.this, "Maximum 25 images allowed.", Toast.LENGTH_LONG).show();
                    } else {
                        // Rearrange opens on top and this screen then finishes, so back from
                        // rearrange does not return here; from preview it only finishes with
                        // RESULT_OK.
                        if (!fromPreview)
                            openRearrange();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (str != null && str == "Video_Status") {
                    // Exactly 8 are needed: 7 show the minimum toast and 9 show the maximum toast.
                    // Any mode other than these two does nothing on done.
                    if (application.getSelectedImages().size() < 8) {
                        Toast.makeText(Activity_Picture_Selection.this, "Select minimum 8 Images.", Toast.LENGTH_LONG).show();
                    } else if (application.getSelectedImages().size() > 8) {
                        Toast.makeText(Activity_Picture_Selection.this, "Maximum 8 images allowed.", Toast.LENGTH_LONG).show();
                    } else {
                        if (!fromPreview)
                            openRearrange();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
           
            }
        });
    }

    private void openRearrange() {
        Intent toActivity = new Intent(this, Activity_Picture_Rearrange.class);
        startActivity(toActivity);
    }

    @Override
    public void onBackPressed() {
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Leaving from the normal flow drops both the selection cache and every selection, so
            // the next visit starts empty.
            application.selectionCache.clear();
            application.clearAllSelection();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_picture_selection);

        application = USP_Application.getInstance();

        fromPreview = getIntent().hasExtra("extra_from_preview");

        bindViews();

        setupRecyclerViews();

        setupListeners();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onDrag(View view, DragEvent event) {
        // Returning false turns down the drag, so this listener gets no further drag events.
        return false;
    }

    public void onPanelAnchored(View panel) {
    }

    public void onPanelCollapsed(View panel) {
        // homeView is null until bindViews runs, hence the check.
        if (homeView != null) {
            homeView.setVisibility(View.VISIBLE);
        }
        // isExpanded is set before notifyDataSetChanged() so the adapter sees the new panel state.
        selectedAdapter.isExpanded = false;
        selectedAdapter.notifyDataSetChanged();

    }

    public void onPanelExpanded(View panel) {
        if (homeView != null) {
            // The home view is hidden while the panel is open and shown again when it collapses.
            homeView.setVisibility(View.GONE);
        }
        selectedAdapter.isExpanded = true;
        selectedAdapter.notifyDataSetChanged();

    }

    public void onPanelShown(View panel) {
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            // Redraws the count and both grids, because the selection may have changed on another
            // screen, such as rearrange.
            paused = false;
            countText.setText(String.valueOf(application.getSelectedImages().size()) );
            imageAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {

        // Removes from the last index down so each removal leaves the lower indices unchanged;
        // with 3 images it removes 2, then 1, then 0.
        for (int i = application.getSelectedImages().size() - 1; i >= 0; i--) {
            application.removeSelectedImage(i);
        }
        countText.setText("0");
        selectedAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }
}
