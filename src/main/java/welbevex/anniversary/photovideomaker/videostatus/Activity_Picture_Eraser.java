/*
 * Lets the user erase, repair or zoom a picture on a PictureEraserView and hands the edited bitmap
 * to Activity_AdvancePhotoFrame. onCreate binds the views and registers a one-shot global layout
 * listener. When layout finishes, that listener records the height of mainLayout and loads
 * profile.png. initEraserView then posts a runnable that scales the bitmap, builds the eraser view
 * and calls setupTabs, which adds the tabs and seek bar listeners. Most listeners dereference
 * eraserView, which stays null until that posted runnable runs. The static AppBitmapStore carries
 * the bitmap in and out of the screen.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.annotation.TargetApi;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import welbevex.anniversary.photovideomaker.videostatus.system.PictureEraserView;
import welbevex.anniversary.photovideomaker.videostatus.system.ScreenSizes;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

public class Activity_Picture_Eraser extends AppCompatActivity {
    private ImageView redoButton;
    private RelativeLayout mainLayout;
    private TabLayout tabLayout;
    private TextView titleText;
    private LinearLayout backButton;
    private LinearLayout doneButton;
    private TextView offsetCount;
    private SeekBar offsetSeekBar;
    private TextView smoothCount;
    private SeekBar smoothSeekBar;
    /**
     * Created only inside the runnable posted by initEraserView; every tab, slider and button
     * handler below reads it, so none of them may run before that runnable.
     */
    PictureEraserView eraserView;
    private SeekBar eraseSizeSeekBar;
    private TextView eraseSizeCount;
    private TextView eraseSizeMessage;
    private SeekBar autoEraseSeekBar;
    private TextView autoEraseCount;

    private LinearLayout autoEraseLayout;
    private LinearLayout eraseLayout;
    private LinearLayout eraseHeaderLayout;
    private ImageView undoButton;
    private ImageView resetButton;


    /**
     * The starting bitmap comes from AppBitmapStore.resultBitmap. It is replaced by profile.png
     * when the layout listener decodes that file, and kept only if reading the file throws an
     * IOException.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_picture_eraser);
        bitmap = AppBitmapStore.resultBitmap;



        bindViews();
        setupLayoutListener();
        setupClickListeners();
    }


    /**
     * The listener is attached only if the observer is alive; otherwise no bitmap is loaded and no
     * eraser view is ever created.
     */
    private void setupLayoutListener(){
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new LayoutReadyListener());
        }
    }
    public void setupClickListeners() {

        doneButton.setOnClickListener(new DoneClickListener());
        backButton.setOnClickListener(new BackClickListener());
        undoButton.setOnClickListener(new UndoClickListener());
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                eraserView.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Resetting clears the view's history as far as this screen shows, so both buttons
                // are disabled directly rather than by asking canUndo or canRedo.
                eraserView.reset();
                undoButton.setEnabled(false);
                undoButton.setAlpha(0.3f);
                redoButton.setEnabled(false);
                redoButton.setAlpha(0.3f);

            }
        });



    }

    public void initSliders(){

    }
    double density;

    /**
     * The runnable is posted so it runs after the layout pass that set measuredHeight. Both the
     * image size and the view box depend on that measured height.
     */
    private void initEraserView(){
        density = getResources().getDisplayMetrics().density;
        mainLayout.post(new Runnable() {
            public void run() {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The eraser view fills the full screen width and the measured layout height,
                // while the bitmap inside it may be smaller.
                viewHeight = measuredHeight;
                // Runs after layout so measuredHeight is set. The image is scaled to
                // ScreenSizes.getWidth() times its aspect ratio, capped at the measured view
                // height. For example, a 1080 result with an 800x600 bitmap gives 1080*600/800 =
                // 810, which is kept if the view is 1500 tall.
                int scaledHeight1 = (ScreenSizes.getWidth() * bitmap.getHeight()) / bitmap.getWidth();
                if (scaledHeight1 <= viewHeight) {
                    AppBitmapStore.scaledHeight = scaledHeight1;
                } else {
                    AppBitmapStore.scaledHeight = viewHeight;
                }
                // The width keeps the original aspect ratio for the chosen height and is rounded
                // up. Example: an 800x600 bitmap at height 810 gives exactly 1080; if the cap
                // lowered the height to 700, 700*800/600 = 933.33 becomes 934.
                bitmapWidth = (int) Math.ceil((float) AppBitmapStore.scaledHeight * bitmap.getWidth() / bitmap.getHeight());

                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, AppBitmapStore.scaledHeight, false);
                // The view receives both the scaled bitmap size and the larger screen-width by
                // view-height box it is laid out in.
                eraserView = new PictureEraserView(Activity_Picture_Eraser.this, bitmap, bitmapWidth, AppBitmapStore.scaledHeight, screenWidth, viewHeight);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
                lp.addRule(13);
                eraserView.setLayoutParams(lp);
                mainLayout.addView(eraserView);
                // Both of these are overridden in setupTabs, which sets mode 0 and the circle
                // space from the offset slider.
                eraserView.setMode(PictureEraserView.MODE_MAGIC);
                eraserView.setCircleSpace(20);
                setupTabs();

            }
        });
    }

    /**
     * These hold the view box (viewHeight, screenWidth), the working bitmap and its scaled width,
     * and the mainLayout height captured by the layout listener.
     */
    int viewHeight;
    int screenWidth;
    Bitmap bitmap;
    int bitmapWidth = 0;
    int measuredHeight = 0;

    private void setupTabs(){
        try {
            TabLayout.Tab magic = tabLayout.newTab();
            magic.setText("Magic");
            magic.setIcon(R.drawable.icon_magic);
            tabLayout.addTab(magic);

            TabLayout.Tab erase = tabLayout.newTab();
            erase.setText("Erase");
            erase.setIcon(R.drawable.icon_erase);
            tabLayout.addTab(erase);
            // The selected-tab listener is attached only after this select call, so choosing Erase
            // here does not run onTabSelected. The matching mode is set by hand below, and the
            // panel visibility stays as inflated.
            erase.select();

            TabLayout.Tab repair = tabLayout.newTab();
            repair.setText("Repair");
            repair.setIcon(R.drawable.icon_repir);
            tabLayout.addTab(repair);

            TabLayout.Tab zoom = tabLayout.newTab();
            zoom.setText("Zoom");
            zoom.setIcon(R.drawable.icon_zoom);
            tabLayout.addTab(zoom);

            eraserView.setMode(0);
            // Tab positions 0 to 3 follow the order the tabs were added above: Magic, Erase,
            // Repair, Zoom. onTabSelected switches on those positions.
            tabLayout.addOnTabSelectedListener(new TabSelectedListener());

            offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());
            eraseSizeSeekBar.setOnSeekBarChangeListener(new EraseSizeSeekListener());

            smoothSeekBar.setOnSeekBarChangeListener(new SmoothSeekListener());

            autoEraseSeekBar.setOnSeekBarChangeListener(new AutoEraseSeekListener());

            initSliders();
            // The slider listeners are already attached, so these setProgress calls can run them
            // as well. The lines after them push the same values into the view and labels again.
            // The labels show half the progress, so 50 shows "25" and 5 shows "2".
            eraseSizeSeekBar.setProgress(50);
            smoothSeekBar.setProgress(5);
            eraserView.setBrushSize(eraseSizeSeekBar.getProgress());
            eraserView.setEraseSmooth(smoothSeekBar.getProgress());

            eraseSizeCount.setText("" + (eraseSizeSeekBar.getProgress() / 2));
            eraserView.setCircleSpace(offsetSeekBar.getProgress());
            offsetCount.setText("" + (offsetSeekBar.getProgress() / 2));

            smoothCount.setText("" + (smoothSeekBar.getProgress() / 2));

            // The value -1 is opaque white as an ARGB int, so the secondary progress, track
            // background and thumb turn white while the progress part takes seekColor.
            tintSeekBar(smoothSeekBar, getResources().getColor(R.color.seekColor), -1, -1);
            tintSeekBar(offsetSeekBar, getResources().getColor(R.color.seekColor), -1, -1);
            tintSeekBar(eraseSizeSeekBar, getResources().getColor(R.color.seekColor), -1, -1);
            tintSeekBar(autoEraseSeekBar, getResources().getColor(R.color.seekColor), -1, -1);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the magic threshold is zeroed even if tab setup threw
        // partway.
        resetMagicThreshold();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tintSeekBar(SeekBar seekbar, int colorStartGradient, int colorEndGradient, int colorBackGroundTrack) {
        LayerDrawable d = (LayerDrawable) seekbar.getProgressDrawable();

        Drawable progress = d.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgress = d.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = d.findDrawableByLayerId(android.R.id.background);

        Drawable thumb = seekbar.getThumb();

        // SRC_ATOP tints only the drawable's existing non-transparent pixels, which keeps each
        // layer's shape.
        progress.setColorFilter(colorStartGradient, PorterDuff.Mode.SRC_ATOP);
        secondaryProgress.setColorFilter(colorEndGradient, PorterDuff.Mode.SRC_ATOP);
        background.setColorFilter(colorBackGroundTrack, PorterDuff.Mode.SRC_ATOP);
        thumb.setColorFilter(colorEndGradient, PorterDuff.Mode.SRC_ATOP);

        d.setDrawableByLayerId(android.R.id.progress, progress);
        d.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
        d.setDrawableByLayerId(android.R.id.background, background);
    }


    public void bindViews(){

        titleText = findViewById(R.id.txtTitleText);

        eraseHeaderLayout = findViewById(R.id.lnvEraseHeader);
        offsetCount = findViewById(R.id.txtOffsetCount);
        smoothCount = findViewById(R.id.txtSmoothCount);
        offsetSeekBar = findViewById(R.id.sb_Offset);


        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);


        mainLayout = findViewById(R.id.mainLayout);





        autoEraseLayout = findViewById(R.id.lnvAutoErase);
        autoEraseCount = findViewById(R.id.txtAutoEraseCount);
        autoEraseSeekBar = findViewById(R.id.sb_AutoErasePortion);




        eraseLayout = findViewById(R.id.lnvErase);
        eraseSizeCount = findViewById(R.id.txtEraseSizeCount);
        eraseSizeSeekBar = findViewById(R.id.sbEraseSize);

        smoothSeekBar = findViewById(R.id.sb_Smooth);


        undoButton = findViewById(R.id.imgundo);
        redoButton = findViewById(R.id.imgredo);
        resetButton = findViewById(R.id.imgreset);




        tabLayout = findViewById(R.id.simpleTabLayout);
        eraseSizeMessage = findViewById(R.id.txtEraseSizeMessage);

        // Undo and redo start disabled and dimmed to 0.3 alpha. The update methods below turn them
        // on once the eraser view reports history.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);

    }

    /**
     * Runs once at the end of setupTabs and again each time the Magic tab is chosen, so every
     * magic session starts from threshold 0.
     */
    public void resetMagicThreshold() {
        autoEraseSeekBar.setProgress(0);
        eraserView.setMagicThreshold(0);
    }

    class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= 16) {
                // The listener removes itself at once; otherwise every later layout pass would
                // reload the file and add another eraser view. On SDK levels below 16 nothing here
                // runs, so no eraser view is created.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                measuredHeight = mainLayout.getMeasuredHeight();

                // With a cropfile extra, that string is used as a directory containing
                // profile.png. Without it, profile.png is read from the app-private imageDir
                // directory. Both branches then call initEraserView.
                if(getIntent().hasExtra("cropfile")){
                    try (FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    initEraserView();
                }else {
                    File f1 = new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", 0), "profile.png");
                    try (FileInputStream in = new FileInputStream(f1)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    initEraserView();
                }
            }
        }


    }

   /**
    * Enabled means full alpha, disabled means 0.3 alpha; updateUndoButton follows the same rule
    * using canUndo.
    */
   public void updateRedoButton() {
        if (eraserView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
            return;
        }
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    public void updateUndoButton() {
        if (eraserView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
            return;
        }
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        public void onTabReselected(TabLayout.Tab tab) {

        }

        public void onTabUnselected(TabLayout.Tab tab) {


        }

        public void onTabSelected(TabLayout.Tab tab) {

            switch (tab.getPosition()) {
                case 0:
                    // Magic mode always restarts from threshold 0 and shows the colour-pick hint
                    // and the auto-erase slider in place of the brush panels.
                    eraserView.setMode(PictureEraserView.MODE_MAGIC);
                    resetMagicThreshold();
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText("Select a color to erase");

                    eraseHeaderLayout.setVisibility(View.GONE);
                    autoEraseLayout.setVisibility(View.VISIBLE);

                    eraseLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    eraserView.setMode(0);
                    titleText.setVisibility(View.GONE);

                    eraseHeaderLayout.setVisibility(View.VISIBLE);
                    autoEraseLayout.setVisibility(View.GONE);

                    eraseLayout.setVisibility(View.VISIBLE);
                    eraseSizeMessage.setText("Eraser Brush Size");
                    break;
                case 2:
                    // Repair shares the brush panel with Erase and only changes the mode and the
                    // label text.
                    eraserView.setMode(PictureEraserView.MODE_REPAIR);
                    titleText.setVisibility(View.GONE);

                    eraseHeaderLayout.setVisibility(View.VISIBLE);
                    autoEraseLayout.setVisibility(View.GONE);

                    eraseLayout.setVisibility(View.VISIBLE);
                    eraseSizeMessage.setText("Repair Brush Size");
                    break;
                case 3:

                    // Zoom hides the offset header and the auto-erase slider but leaves the brush
                    // size panel visible.
                    eraserView.setMode(PictureEraserView.MODE_ZOOM);
                    titleText.setVisibility(View.VISIBLE);

                    eraseHeaderLayout.setVisibility(View.GONE);
                    autoEraseLayout.setVisibility(View.GONE);

                    eraseLayout.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText("Zoom & Move");
                    break;
            }
        }
    }


    class AutoEraseSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The label is padded to two digits, so progress 7 shows "07". The threshold is stored
            // first and then applied according to the current mode, and refresh redraws the view
            // whatever the mode.
            autoEraseCount.setText(String.format("%02d", seekBar.getProgress()));
            eraserView.setMagicThreshold(seekBar.getProgress());

            if (eraserView.getMode() == PictureEraserView.MODE_MAGIC) {
                eraserView.applyMagic();
            } else if (eraserView.getMode() == PictureEraserView.MODE_AUTO_ERASE) {
                eraserView.applyAutoErase();
            }
            eraserView.refresh();

        }

    }

    class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            // The label shows half the progress while the view receives the full value; progress 9
            // shows "04" and sets smoothing to 9.
            smoothCount.setText(String.format("%02d", progress / 2));

            eraserView.setEraseSmooth(progress);

        }

    }

    class EraseSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // As with smoothing, the label shows half and the brush gets the full progress, so 50
            // shows "25" and brush size 50.
            eraseSizeCount.setText(String.format("%02d", progress / 2));

            eraserView.setBrushSize(progress);

        }

    }

    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows a quarter of the progress, so 30 shows "07". The circle space
            // changes only in mode 0 or repair mode; in other modes the slider and label move but
            // the view does not.
            offsetCount.setText(String.format("%02d", progress / 4));
            if (eraserView.getMode() == 0 || PictureEraserView.MODE_REPAIR == eraserView.getMode()) {
                eraserView.setCircleSpace(progress);
            }
        }

    }
    class BackClickListener implements View.OnClickListener{
        public void onClick(View view) {

            // Back passes result code 0 to any caller and closes the screen without touching
            // AppBitmapStore.
            setResult(0);
            finish();

        }
    }
    class DoneClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // The edited bitmap replaces the shared result, and both flags are cleared before the
            // frame screen opens. This activity is not finished here.
            AppBitmapStore.resultBitmap = eraserView.getResultBitmap();
            AppBitmapStore.useCrop = false;
            AppBitmapStore.fromEditor = false;
            Intent intent = new Intent(Activity_Picture_Eraser.this, Activity_AdvancePhotoFrame.class);
            intent.addFlags(67108864);
            startActivity(intent);

        }
    }
    class UndoClickListener implements View.OnClickListener {
        public void onClick(View view) {

            // After undoing, both buttons are refreshed, because an undo can make redo available.
            eraserView.undo();
            if (eraserView.canUndo()) {
                undoButton.setEnabled(true);
                undoButton.setAlpha(1.0f);
            } else {
                undoButton.setEnabled(false);
                undoButton.setAlpha(0.3f);
            }
            updateUndoButton();
            updateRedoButton();

        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home finishes without setting a result, and Back sets result 0 and then finishes. Every
     * other key returns false at once. All paths return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_HOME) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            setResult(0);
        }
        finish();

        return false;
    }
}
