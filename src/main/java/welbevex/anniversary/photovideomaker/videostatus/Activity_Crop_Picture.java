/*
 * Lets the user crop the photo named by the "image-path" extra, then passes the result on
 * according to the "select_type" extra. onCreate starts an asynchronous load into the crop view,
 * and loadCallback sets the first crop mode. onClick changes the mode or rotates the image, and
 * the Done button calls cropImage, whose result arrives in cropCallback. That callback shrinks the
 * crop to fit the display. For "Gallery" it writes the crop back over the source file and returns
 * it as the activity result; for "Single_Video" and "BG_Editor" it stores it in a static field of
 * AppBitmapStore and opens the next editor. Both callbacks read selectType, which onCreate fills
 * from the extras.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import welbevex.anniversary.photovideomaker.videostatus.BaseActivity;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

public class Activity_Crop_Picture extends BaseActivity implements View.OnClickListener {

    private CropImageView cropView;
    private ImageButton buttonRotateLeft;
    private ImageButton buttonRotateRight;
    private ImageButton buttonDone;
    private ImageButton buttonBack;
    private Button buttonFitImage;
    private Button button1x1;
    private Button button3x4;
    private Button button4x3;
    private Button button9x16;
    private Button button16x9;
    private Button buttonFree;
    private Button buttonCustom;
    private Button buttonCircle;
    private Button buttonCircleSquare;
    /**
     * Used by saveAndFinish at quality 90, so the saved file is JPEG whatever the source file's
     * format was.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * scaledBitmap is the crop shrunk to fit the screen; croppedBitmap is the copy every branch of
     * cropCallback passes on. A croppedBitmap left from an earlier crop is recycled when the next
     * crop succeeds.
     */
    Bitmap scaledBitmap, croppedBitmap;

    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it, and
     * saveAndFinish sends it back in the result intent.
     */
    private static String imagePath = null;
    /**
     * Built from the same path as imageUri, so in "Gallery" mode the crop overwrites the source
     * image.
     */
    private Uri outputUri = null;
    private Uri imageUri = null;

    String selectType;
    LinearLayout tabLayout;
    private ContentResolver contentResolver;

    /**
     * Sends the clicks of every toolbar and ratio button to onClick. It must run after
     * setContentView, because findViewById only searches the inflated layout.
     */
    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);

        buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(this);

        buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        buttonFitImage = findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(this);

        button1x1 = findViewById(R.id.button1_1);
        button1x1.setOnClickListener(this);

        button3x4 = findViewById(R.id.button3_4);
        button3x4.setOnClickListener(this);

        button4x3 = findViewById(R.id.button4_3);
        button4x3.setOnClickListener(this);

        button9x16 = findViewById(R.id.button9_16);
        button9x16.setOnClickListener(this);

        button16x9 = findViewById(R.id.button16_9);
        button16x9.setOnClickListener(this);

        buttonFree = findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(this);

        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);

        buttonCustom = findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(this);

        buttonCircle = findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(this);

        buttonCircleSquare = findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonCircleSquare.setOnClickListener(this);
    }

    private Uri toUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        // Android requires window features to be requested before setContentView adds content, so
        // this line must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_crop_picture);
        cropView = findViewById(R.id.cropImageView);

        initViews();

        imagePath = getIntent().getStringExtra("image-path");
        // Reads the same extra as imagePath, so imageUri and outputUri name one file.
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra("image-path")));

        outputUri = toUri(imagePath);

        // Loading runs asynchronously; the outcome arrives in loadCallback.onSuccess or onError.
        cropView.startLoad(imageUri, loadCallback);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            selectType = bundle.getString("select_type");
        // selectType is read without a null check, so callers must always send "select_type". For
        // "Single_Video" the ratio tabs are hidden, which keeps the SQUARE mode set in onSuccess.
        if (selectType.equalsIgnoreCase("Single_Video"))
            tabLayout.setVisibility(View.GONE);
        else
            tabLayout.setVisibility(View.VISIBLE);



    }

    /**
     * Runs once the photo is in the view. It chooses SQUARE for "Single_Video" and FREE otherwise,
     * which replaces whatever mode the layout set. On error only a toast appears and the screen
     * stays open.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            if (selectType.equalsIgnoreCase("Single_Video")) {
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
            } else {
                cropView.setCropMode(CropImageView.CropMode.FREE);
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(Activity_Crop_Picture.this, "Could not open the photo.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the cropped bitmap b, shrinks it to the display and hands it on by selectType. A
     * value other than the three handled ones makes the crop do nothing further.
     */
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap b) {
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
                croppedBitmap = null;
            }

            int imageWidth = b.getWidth();
            int imageHeight = b.getHeight();

            // Scale the cropped image down so that it fits the screen
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceHeight = displayMetrics.heightPixels;
            int deviceWidth = displayMetrics.widthPixels;
            // The side that overflows more decides. Example: a 2000x1500 crop on a 1080x1920
            // display scales by 0.54 to 1080x810. An 800x3000 crop fits the width, scales by 0.64
            // and becomes 512x1920; so does a 2000x7500 crop, by 0.256.
            if (imageWidth > deviceWidth && (float) imageWidth / deviceWidth >= (float) imageHeight / deviceHeight) {
                float imageScaleWidth = (float) deviceWidth / b.getWidth();
                scaledBitmap = Bitmap.createScaledBitmap(b, deviceWidth, (int) (b.getHeight() * imageScaleWidth), true);
            } else if (imageHeight > deviceHeight) {
                float imageScaleHeight = (float) deviceHeight / b.getHeight();
                scaledBitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * imageScaleHeight), deviceHeight, true);
            } else {
                // Both sides already fit, so the crop is kept at its own size without filtering.
                scaledBitmap = Bitmap.createScaledBitmap(b, imageWidth, imageHeight, false);
            }

            croppedBitmap = Bitmap.createBitmap(scaledBitmap);
            if (selectType.equalsIgnoreCase("Gallery")) {
                // saveAndFinish writes the bitmap, recycles it and closes this screen.
                saveAndFinish(croppedBitmap);
            }else if (selectType.equalsIgnoreCase("Single_Video")) {
                // The bitmap goes to the next screen through a static field, not through the
                // intent.
                AppBitmapStore.singleImageBitmap = croppedBitmap;
                Bundle bundle = new Bundle();
                Intent i = new Intent(Activity_Crop_Picture.this, Activity_Ann_EditSingleImage.class);
                i.putExtras(bundle);
                i.putExtra("realPath", true);
                i.putExtra("orientation_in_degrees", AppBitmapStore.getOrientationInDegrees(Activity_Crop_Picture.this));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }else if (selectType.equalsIgnoreCase("BG_Editor")) {
                AppBitmapStore.resultBitmap = croppedBitmap;
                Bundle bundle = new Bundle();
                Intent i = new Intent(Activity_Crop_Picture.this, Activity_Picture_Eraser.class);
                i.putExtras(bundle);
                i.putExtra("orientation_in_degrees", AppBitmapStore.getOrientationInDegrees(Activity_Crop_Picture.this));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(Activity_Crop_Picture.this, "Could not crop the photo.", Toast.LENGTH_SHORT).show();
        }


    };

    /**
     * Passes imageUri as the source, so the crop is taken from the file rather than only from the
     * bitmap on screen. The result arrives in cropCallback.
     */
    public void cropImage() {
        cropView.crop(imageUri)
                .execute(cropCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonBack:
                onBackPressed();
                break;
            // Starts the crop. The result comes back in cropCallback.onSuccess.
            case R.id.buttonDone:
                cropImage();
                break;
            case R.id.buttonCustom:
                // Fixes the frame at a width-to-height ratio of 7:5.
                cropView.setCustomRatio(7, 5);
                break;
            case R.id.buttonFitImage:
                cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCircle:
                cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case R.id.buttonRotateLeft:
                // ROTATE_M90D turns the image 90 degrees counterclockwise; ROTATE_90D below turns
                // it clockwise.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the crop to outputUri as JPEG at quality 90 through the ContentResolver, then returns
     * RESULT_OK with the Uri string as the intent action. An IOException ends the screen with
     * RESULT_CANCELED before the recycle step. With a null outputUri nothing is written and no
     * result is set.
     */
    private void saveAndFinish(Bitmap croppedImage) {
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(outputUri);
                // openOutputStream can return null; that skips the write, and the success result
                // below is still set.
                if (outputStream != null) {
                    croppedImage.compress(compressFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                // Runs on the IOException path as well, before that branch returns.
                AppBitmapStore.closeQuietly(outputStream);
            }

            Bundle bundle = new Bundle();
            Intent intent = new Intent(outputUri.toString());
            intent.putExtras(bundle);
            intent.putExtra("image-path", imagePath);
            intent.putExtra("orientation_in_degrees", AppBitmapStore.getOrientationInDegrees(this));
            setResult(RESULT_OK, intent);
        }
        croppedImage.recycle();
        // The bitmap is recycled just before finishing, so nothing on this screen draws it
        // afterwards.
        finish();
    }
}
