package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class Activity_Share_VideoMakerTest {
    @Test
    public void twitterButtonSendsTheVideoThroughTheFileProvider() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own storage folder.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        File video = new File(StorageUtil.getOutputDir(), "video_test.mp4");
        // An empty file is enough, because only the path and its FileProvider mapping are checked
        // and nothing reads the video's contents.
        video.createNewFile();
        ShadowPackageManager packages = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        packages.installPackage(twitter);
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        packages.addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(composer, filter);

        // EXTRA_TEXT carries the file path into the screen, while on the outgoing intent the same
        // key carries the credit text.
        Intent start = new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        Activity_Share_VideoMaker activity = Robolectric.buildActivity(Activity_Share_VideoMaker.class, start).setup().get();
        activity.findViewById(R.id.lin_twitter).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(composer, share.getComponent());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(AdConstants.creditText, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
