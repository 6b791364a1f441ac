/*
 * Holds state shared by several screens in one process-wide instance, set in onCreate, which also
 * sets up storage folders and the downloader. loadGallery fills the folder-to-photos map from
 * MediaStore. The selection list, together with each item's count, records how often every photo
 * is selected; count must only change through the add, remove, replace and clear methods here so
 * the two stay in step. The remaining fields are plain values handed between screens.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.downloader.PRDownloader;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import common.MusicItem;
import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.AppOpenManager;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * Application class. Holds the state the picker, editor and progress screens share: the gallery
 * albums, the ordered photo selection, the chosen track, the frame list of the video maker.
 */
public class USP_Application extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static USP_Application instance;
    /**
     * Set when the photo order changed, so frames must be built again.
     */
    public static boolean isImageChanged = false;
    /**
     * clearAllSelection resets this to Integer.MAX_VALUE.
     */
    public int minPos = Integer.MAX_VALUE;
    public boolean isEditMode = false;
    public boolean videoReady = false;
    public final ArrayList<MediaItem> selectionCache = new ArrayList<>();
    /**
     * Frame files of the video maker in playback order, written by ImageCreationService.
     */
    public final ArrayList<String> videoImages = new ArrayList<>();

    private final LinkedHashMap<String, ArrayList<MediaItem>> albums = new LinkedHashMap<>();
    private final ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private String selectedFolder = "";
    private MusicItem selectedAudio;
    private float frameDuration = 2.0f;
    private int selectedIndex = -1;
    private Object currentData;
    private AppOpenManager appOpenManager;

    public static USP_Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StorageUtil.init(this);
        PRDownloader.initialize(this);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Compares class names of the services the system reports against the given class and
        // returns true on the first match.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the ad SDK and, once, the app-open ad manager.
     */
    public void initAds() {
        MobileAds.initialize(this);
        // The guard creates only one manager, however often initAds runs; MobileAds.initialize
        // still runs on every call.
        if (appOpenManager == null) {
            appOpenManager = new AppOpenManager(this);
        }
    }

    /**
     * Reads every photo from MediaStore into albums (newest first). Photos already selected are
     * swapped for the new objects so their counts stay right.
     */
    public void loadGallery() {
        // The folder map keeps insertion order. Because the cursor is sorted newest first, folders
        // appear in order of their newest photo.
        albums.clear();
        HashMap<String, MediaItem> byPath = new HashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.imagePath = cursor.getString(0);
                // Photos with no bucket name are grouped under the empty-string folder.
                item.folderName = cursor.getString(1) == null ? "" : cursor.getString(1);
                if (!albums.containsKey(item.folderName)) {
                    albums.put(item.folderName, new ArrayList<MediaItem>());
                }
                albums.get(item.folderName).add(item);
                byPath.put(item.imagePath, item);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Each occurrence of a photo in the selection adds one to the new object's count. A photo
        // no longer in MediaStore keeps its old object in the selection.
        for (int i = 0; i < selectedImages.size(); i++) {
            MediaItem fresh = byPath.get(selectedImages.get(i).imagePath);
            if (fresh != null) {
                selectedImages.set(i, fresh);
                fresh.count++;
            }
        }
        if (!albums.containsKey(selectedFolder)) {
            // Falls back to the first, newest folder, or to "" when there are no photos.
            selectedFolder = albums.isEmpty() ? "" : albums.keySet().iterator().next();
        }
    }

    public ArrayList<String> getAllFolders() {
        return new ArrayList<>(albums.keySet());
    }

    public ArrayList<MediaItem> getImagesInFolder(String folder) {
        // An unknown folder gets a new empty list that is not stored; a known folder returns the
        // live list.
        ArrayList<MediaItem> list = albums.get(folder);
        return list == null ? new ArrayList<MediaItem>() : list;
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String folder) {
        this.selectedFolder = folder;
    }

    /**
     * The live, ordered selection. The same photo may appear more than once.
     */
    public ArrayList<MediaItem> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(MediaItem item) {
        selectedImages.add(item);
        // count holds how many times this item appears in the selection.
        item.count++;
    }

    public void removeSelectedImage(int index) {
        MediaItem item = selectedImages.remove(index);
        item.count--;
    }

    public void replaceImage(MediaItem item, int index) {
        // The replaced item loses one occurrence before the new one gains one.
        selectedImages.get(index).count--;
        selectedImages.set(index, item);
        item.count++;
    }

    public void clearAllSelection() {
        for (MediaItem item : selectedImages) {
            // Counts are set to 0 rather than decremented, since every occurrence leaves at once.
            // The frame list, minPos and the changed flag are reset with the selection.
            item.count = 0;
        }
        selectedImages.clear();
        videoImages.clear();
        minPos = Integer.MAX_VALUE;
        isImageChanged = false;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Keeps a copy, so the caller may reuse its list.
     */
    public void setImagePaths(ArrayList<String> paths) {
        this.imagePaths = new ArrayList<>(paths);
    }

    public MusicItem getSelectedAudio() {
        return selectedAudio;
    }

    public void setSelectedAudio(MusicItem audio) {
        this.selectedAudio = audio;
    }

    /**
     * Seconds each photo stays on screen in the video maker.
     */
    public float getFrameDuration() {
        return frameDuration;
    }

    public void setFrameDuration(float seconds) {
        this.frameDuration = seconds;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setCurrentData(Object data) {
        this.currentData = data;
    }
}
