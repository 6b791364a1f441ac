/*
 * Loops a preview of a template video and lets the user download it or use it to start a creation.
 * The template lives at "<files dir>/AnniversaryStatus/<urltitle>.mp4"; that path is stored in
 * StorageUtil.templatePath, and the button reads "Create" or "Download" depending on whether the
 * file exists. After a click, and once storage permission is held, the global image state is
 * reset, then the picture selection opens if the file exists; if not, webmUrl is downloaded there
 * with PRDownloader under a progress dialog, and selection opens when it completes. The
 * application's gallery is loaded once permission is held, either at create or in the permission
 * result.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.io.File;

import com.downloader.OnDownloadListener;
import com.downloader.Error;
import com.downloader.request.DownloadRequest;
import com.downloader.PRDownloader;
import com.downloader.OnPauseListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.OnStartOrResumeListener;

import info.hoang8f.widget.FButton;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StoragePermissionHelper;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

public class Activity_Preview_VideoStatus extends AppCompatActivity {

    RelativeLayout backLayout;
    public VideoView videoView;
    private FButton downloadButton;
    private String videoUrl;
    private String webmUrl;
    /**
     * Set to this in onCreate and used as the context for dialogs, paths and intents.
     */
    public Activity activity;
    private String urlTitle;
    StoragePermissionHelper permissionHelper;

    /**
     * The dialog cannot be cancelled, so the user waits until the download completes or fails, and
     * either outcome dismisses it.
     */
    public void showDownloadDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setView(this.getLayoutInflater().inflate(R.layout.dialog_download, null));
        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Looked up after show(), because the dialog's content views exist only once it is shown.
        final TextView percentageText = dialog.findViewById(R.id.tvPercentage);
        final SquareProgressBar progressBar = dialog.findViewById(R.id.subi2);
        progressBar.setImage(R.drawable.download_bg);
        progressBar.setColor("#660066");
        progressBar.setProgress(0);
        progressBar.setWidth(6);

        // Saved under the same folder and name that onCreate and the click handler check for.
        DownloadRequest task = PRDownloader.download(webmUrl, getDownloadPath("AnniversaryStatus"), urlTitle + ".mp4").build();
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        task.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progressInfo) {

                long downloadedBytes = progressInfo.currentBytes;
                long totalSize = progressInfo.totalBytes;

                // Integer percent from bytes: 3,000,000 of 12,000,000 gives 25; multiplying in
                // long keeps large files from overflowing.
                long total = (downloadedBytes * 100) / totalSize;

                System.out.println(total);

                percentageText.setText(String.valueOf(total) + " %");
                // The percent is in the range 0 to 100, so narrowing to int keeps its value.
                progressBar.setProgress((int) total);

            }
        });
        task.start(new OnDownloadListener() {

            @Override
            public void onDownloadComplete() {

                dialog.dismiss();
                // The file now exists at templatePath, so selection can use it; this screen
                // finishes and is not kept underneath.
                startActivity(new Intent(activity, Activity_Picture_Selection.class));
                finish();
            }

            @Override
            public void onError(Error downloadError) {

                // On failure the dialog only closes, and the user can tap again to retry.
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns the folder path with a trailing separator so callers append the file name directly,
     * for example "<files dir>/AnniversaryStatus/" plus "title.mp4". Creation errors are only
     * printed.
     */
    public String getDownloadPath(String folderName) {

        StringBuilder sb = new StringBuilder();
        sb.append(activity.getFilesDir());
        sb.append(File.separator);
        sb.append(folderName);
        sb.append(File.separator);
        File folder = new File(sb.toString());
        try {
            if (!folder.exists())
                folder.mkdirs();
        } catch (Exception e) {
            System.out.println("ANN..." + e.toString());
        }
        return sb.toString();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_preview_videostatus);
        activity = this;
        permissionHelper = new StoragePermissionHelper(this);

        // Without permission the gallery loads later, in onRequestPermissionsResult.
        if (permissionHelper.needsPermission()) {
            permissionHelper.requestPermission();
        } else {
            USP_Application.getInstance().loadGallery();
        }

        // videoUrl is streamed for the preview, webmUrl is what gets downloaded, and urltitle
        // names the saved file.
        videoUrl = getIntent().getExtras().getString("videoUrl");
        webmUrl = getIntent().getExtras().getString("webmUrl");
        urlTitle = getIntent().getExtras().getString("urltitle");

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setRepeatMode(1);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            // Playback starts as soon as the video is ready, with no user action.
            @Override
            public void onPrepared() {
                videoView.start();
            }
        });


        backLayout = findViewById(R.id.rel_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        downloadButton = findViewById(R.id.btnCreateVideo);

        String file_url = getDownloadPath("AnniversaryStatus") + urlTitle + ".mp4";
        // templatePath is set here as well, so it holds this template's path even before any
        // click.
        StorageUtil.templatePath = file_url;
        boolean isAvailable = new File(file_url).exists();

        if (isAvailable) {
            downloadButton.setText("Create");
        } else {
            downloadButton.setText("Download");
        }


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview is paused before a permission prompt, dialog or navigation can take
                // over the screen.
                videoView.pause();

                if (permissionHelper.needsPermission()) {
                    permissionHelper.requestPermission();
                } else {


                    // A new creation starts with no changed-image flag and no current data.
                    USP_Application.isImageChanged = false;
                    USP_Application.getInstance().setCurrentData(null);

                    String file_url = getDownloadPath("AnniversaryStatus") + urlTitle + ".mp4";
                    StorageUtil.templatePath = file_url;
                    // Existence is checked again at click time, since a download may have finished
                    // since onCreate and this check decides the branch.
                    boolean isAvailable = new File(file_url).exists();

                    if (isAvailable) {
                        startActivity(new Intent(activity, Activity_Picture_Selection.class));
                        finish();
                    } else {
                        showDownloadDialog();
                    }

                }

            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    public void onDestroy() {
        // The player is released before the activity is torn down.
        videoView.release();
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission state itself rather than the grant results, so every request code
        // is handled the same way.
        if (!permissionHelper.needsPermission()) {
            USP_Application.getInstance().loadGallery();
        }
    }

}
