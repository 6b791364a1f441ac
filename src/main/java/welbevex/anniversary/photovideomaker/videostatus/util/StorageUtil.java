/*
 * Builds every folder and file path of the app from appFolder, which init sets once. Most folders
 * are created there, and getOutputDir creates its folder again on each call. The helpers empty or
 * delete folders recursively, remove the list and track files of the two video flows, and format
 * durations.
 */
package welbevex.anniversary.photovideomaker.videostatus.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Folders of the app and the creation mode. All folders lie under the app's own external files
 * folder (no storage permission needed), set once by the application.
 */
public class StorageUtil {
    /**
     * "Video_Maker", "Video_Status", "Single_Maker", "Advance_Photo" or "Gallery_Photo".
     */
    public static String creationMode;
    /**
     * Downloaded template video of the video-status flow.
     */
    public static String templatePath;
    public static File appFolder;
    public static File listDir;
    public static File cacheDir;
    public static File audioDir;
    public static File overlayFile;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used instead.
        appFolder = root != null ? root : context.getFilesDir();
        listDir = new File(appFolder, ".list");
        cacheDir = new File(appFolder, ".cache");
        audioDir = new File(appFolder, ".audio");
        // The overlay lives inside the cache folder, so cleaning cacheDir also removes it.
        overlayFile = new File(cacheDir, ".border.png");
        createAppFolders();
    }

    public static void createAppFolders() {
        listDir.mkdirs();
        cacheDir.mkdirs();
        audioDir.mkdirs();
        getOutputDir().mkdirs();
        getWorkDir().mkdirs();
        new File(getFramesDirectory()).mkdirs();
        new File(getCardsDirectory()).mkdirs();
    }

    /**
     * Finished videos of both makers; "My creations" lists this folder.
     */
    public static File getOutputDir() {
        File dir = new File(appFolder, "my_video");
        // Created on every call, so the folder exists even if it was deleted after init.
        dir.mkdirs();
        return dir;
    }

    /**
     * Frames of the video maker.
     */
    public static File getWorkDir() {
        // Unlike getOutputDir, this does not create the folder; createAppFolders does.
        return new File(appFolder, ".frames");
    }

    public static String getTempDirPath() {
        return new File(appFolder, ".temp").getAbsolutePath();
    }

    public static String getFramesDirectory() {
        return new File(appFolder, "Frames").getAbsolutePath();
    }

    public static String getCardsDirectory() {
        return new File(appFolder, "Cards").getAbsolutePath();
    }

    /**
     * Creates the folder and empties it.
     */
    public static void prepareDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        // Afterwards the path always exists as an empty folder.
        cleanDir(dir);
    }

    public static void deleteFolder(String path) {
        File dir = new File(path);
        cleanDir(dir);
        // The folder is emptied first, because File.delete only removes an empty folder.
        dir.delete();
    }

    /**
     * Deletes everything inside the folder, the folder itself stays.
     */
    public static void cleanDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable folder; nothing is deleted then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied before being deleted, for the same reason.
                cleanDir(file);
            }
            file.delete();
        }
    }

    /**
     * Lists and joined track of the video maker.
     */
    public static void cleanTempFiles() {
        new File(listDir, "audio.txt").delete();
        new File(listDir, "video.txt").delete();
        new File(cacheDir, "audio.mp3").delete();
    }

    /**
     * List and joined track of the single-photo video.
     */
    public static void clearWorkFiles() {
        new File(audioDir, "audio.txt").delete();
        new File(appFolder, "audio.mp3").delete();
    }

    public static String getFfmpegOption(Context context) {
        // Always returns "-y", the ffmpeg flag that overwrites an existing output file.
        return "-y";
    }

    /**
     * Milliseconds as "mm:ss", e.g. 75000 gives "01:15".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 60; for example, 3,725,000 ms is 3725 s and gives "62:05".
        // Locale.ENGLISH keeps ASCII digits.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
