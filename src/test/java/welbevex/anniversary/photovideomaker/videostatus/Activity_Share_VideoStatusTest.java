package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.backvideo.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Share_VideoStatusTest {

    @Test
    public void sharesTheVideoToAnInstalledAppThroughTheFileProvider() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own storage folder.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // The video sits in the directory AppUtils.getDirectoryPath("Videos") gives, so
        // FileProvider can map it; an empty file is enough for a URI check.
        File video = new File(AppUtils.getDirectoryPath("Videos"), "status.mp4");
        video.createNewFile();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Share_VideoStatus.class)
                .putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        Activity_Share_VideoStatus activity = Robolectric.buildActivity(Activity_Share_VideoStatus.class, start).setup().get();

        activity.findViewById(R.id.lin_whatsapp).performClick();
        assertEquals("Whatsapp application is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.name = "com.whatsapp.ContactPicker";
        // The ResolveInfo reuses the installed package's ApplicationInfo, so its package name
        // matches the package installed above.
        picker.activityInfo.applicationInfo = whatsapp.applicationInfo;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), picker);

        activity.findViewById(R.id.lin_whatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", share.getComponent().getClassName());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
    }
}
