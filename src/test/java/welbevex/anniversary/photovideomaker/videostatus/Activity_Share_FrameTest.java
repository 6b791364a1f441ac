/*
 * Tests the share screen for a saved picture. Each test writes a 30x20 PNG into the cards or
 * frames folder and opens the screen with that file name and a matching type_frame. It then checks
 * what the buttons start. A shared file always leaves as a content URI from the app's
 * FileProvider, whose authority is the package name plus ".provider". The second test steps the
 * messaging button through three states in order: package missing, network down, then a send aimed
 * at the registered picker activity.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Share_FrameTest {
    @Test
    public void showsSavedCardAndSharesItThroughFileProvider() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own storage folder.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // The folder and name here must match the name and type_frame extras below, because the
        // screen reads the bitmap back from there and the width check expects 30.
        File card = new File(StorageUtil.getCardsDirectory(), "card_1.png");
        card.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(card)) {
            // PNG is lossless, so the quality argument of 100 has no effect; only the 30x20 size
            // matters to the assertions.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent().putExtra("name", "card_1.png").putExtra("type_frame", "Anniversary_Cards");
        Activity_Share_Frame share = Robolectric.buildActivity(Activity_Share_Frame.class, open).setup().get();

        ImageView image = share.findViewById(R.id.imgView_back_image);
        // The drawable is cast to BitmapDrawable to reach the decoded bitmap, so its width proves
        // the screen loaded this exact file.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.lin_more).performClick();
        // The More button wraps the send in a chooser, so the real ACTION_SEND intent is taken
        // from EXTRA_INTENT before its stream URI is read.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
    }

    @Test
    public void whatsAppButtonNeedsTheAppAndTheNetworkThenSendsThePicture() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        File frame = new File(StorageUtil.getFramesDirectory(), "frame_1.png");
        frame.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent().putExtra("name", "frame_1.png").putExtra("type_frame", "Anniversary_Frame");
        Activity_Share_Frame share = Robolectric.buildActivity(Activity_Share_Frame.class, open).setup().get();
        View whatsapp = share.findViewById(R.id.lin_whatsapp);

        // No package is installed yet, so this click stops at the not-installed toast.
        whatsapp.performClick();
        assertEquals("Whatsapp application is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.whatsapp";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(app);
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter sendImages = new IntentFilter(Intent.ACTION_SEND);
        sendImages.addDataType("image/*");
        sendImages.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(picker, sendImages);
        ConnectivityManager network = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        whatsapp.performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // The offline click must start nothing, so the next getNextStartedActivity below returns
        // only the third click's intent.
        assertNull(shadowOf(share).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(up);
        whatsapp.performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        // The send is addressed straight to the registered picker component, with no chooser
        // around it.
        assertEquals(picker, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
    }
}
