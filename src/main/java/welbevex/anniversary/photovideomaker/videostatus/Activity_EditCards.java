/*
 * Reuses the whole photo-frame editor and changes only its three hooks: the overlay bitmap, the
 * folder it saves into, and the prefix that names the PNG and tells the share screen what kind of
 * image it is.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.graphics.Bitmap;

import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

/**
 * The card editor: as Activity_EditPhotoFrame, for the card picked in Activity_ListCards
 * (AppBitmapStore.cardBitmap); saves into the cards folder.
 */
public class Activity_EditCards extends Activity_EditPhotoFrame {
    @Override
    protected Bitmap getFrameBitmap() {
        return AppBitmapStore.cardBitmap;
    }

    @Override
    protected String getSaveDirectory() {
        return StorageUtil.getCardsDirectory();
    }

    @Override
    protected String getFrameType() {
        return "Anniversary_Cards";
    }
}
