/*
 * Checks that the directory AppUtils returns for "my_video" is StorageUtil's output directory with
 * a trailing separator, and that the directory exists once the call returns.
 */
package app.backvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void myCreationsReadsTheFolderTheVideoMakerWrites() {
        String videos = AppUtils.getDirectoryPath("my_video");
        assertEquals(StorageUtil.getOutputDir().getAbsolutePath() + File.separator, videos);
        assertTrue(new File(videos).isDirectory());
    }
}
