/*
 * Walks the app's screens under Robolectric, starting each next activity by hand from the intent
 * the previous one recorded, because nothing else starts it. run advances the main looper in 100
 * ms steps and sleeps between steps, so background threads such as the ad fetch can finish. follow
 * pairs the recorded intent with resolve and a one-second run, and screenshot draws the window
 * into a PNG. Both tests share the content server started for the class.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import contentserver.ContentServer;

/**
 * The start of the app, as a user starts it: the manifest's LAUNCHER activity, the splash, the start
 * page with its house-ads grid from the content stand-in, Start to the main page, the privacy link,
 * Back to the exit screen. Prints each screen reached and saves a screenshot of it under target/screens/.
 * Run alone with: mvn -q test -Dtest=LauncherTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    /**
     * Prefix added to manifest activity names that start with a dot.
     */
    static final String PACKAGE = "welbevex.anniversary.photovideomaker.videostatus";

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /**
     * Parses the manifest by a path relative to the working directory, so tests must run from the
     * project root. Returns the first activity that has a LAUNCHER category, expanding a leading
     * dot with PACKAGE, and fails if there is none.
     */
    static String launcherActivity() throws Exception {
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if (((Element) categories.item(j)).getAttribute("android:name").equals("android.intent.category.LAUNCHER")) {
                    String name = activity.getAttribute("android:name");
                    return name.startsWith(".") ? PACKAGE + name : name;
                }
            }
        }
        throw new AssertionError("no LAUNCHER activity in the manifest");
    }

    /** Lets the main looper and the app's background work run for the given time. */
    static void run(long millis) throws InterruptedException {
        // Each pass advances the looper clock by 100 ms, then sleeps 20 ms of real time for worker
        // threads; run(1000) makes ten passes, about 200 ms of wall time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one started last, as the system would. */
    static Activity follow(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the starting class's name when no intent was recorded.
        assertTrue(from.getClass().getSimpleName() + " started nothing", next != null);
        Activity activity = Robolectric.buildActivity(resolve(next), next).setup().get();
        run(1000);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        try {
            // Works only for explicit intents; an implicit one has no component, and getClassName
            // then throws a NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void screenshot(Activity activity) throws Exception {
        screenshot(activity, activity.getClass().getSimpleName());
    }

    static void screenshot(Activity activity, String name) throws Exception {
        System.out.println("On screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // An activity that has not been laid out has size 0, and createBitmap rejects 0, so each
        // side is at least 1.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startReachesStartPageThenMainPage() throws Exception {
        Activity splash = Robolectric.buildActivity(resolve(new Intent().setClassName(PACKAGE, launcherActivity())))
                .setup().get();
        screenshot(splash);
        // Gives the splash six seconds of looper time before its started intent is read.
        run(6000);
        Activity start = follow(splash);
        assertEquals(Activity_StartPage.class, start.getClass());
        // Polls up to 50 times at 200 ms, about ten seconds of looper time, for the grid to gain
        // children.
        for (int i = 0; i < 50 && ((ViewGroup) start.findViewById(R.id.adView)).getChildCount() == 0; i++) {
            run(200);
        }
        assertTrue("house-ads grid shown", ((ViewGroup) start.findViewById(R.id.adView)).getChildCount() > 0);
        run(1000);
        screenshot(start);

        start.findViewById(R.id.txt_start_privacy).performClick();
        Activity privacy = follow(start);
        // The privacy screen must load the site URL constant into its WebView.
        assertEquals(AdConstants.siteUrl, shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        screenshot(privacy);

        // Back on the start page records the exit screen's intent, which follow then builds.
        start.onBackPressed();
        screenshot(follow(start));

        // The same start page instance is used again for Start after Back.
        start.findViewById(R.id.f_start_button).performClick();
        Activity main = follow(start);
        assertEquals(Activity_MainPage.class, main.getClass());
        screenshot(main);
    }

    @Test
    public void eachMainPageTileOpensItsScreen() throws Exception {
        Activity main = Robolectric.buildActivity(Activity_MainPage.class).setup().get();
        run(1000);
        Object[][] tiles = {
                {R.id.lin_ann_calculate, MainActivity.class},
                {R.id.lin_ann_remainder, Activity_Age_MainPage.class},
                {R.id.lin_normalvideo, Activity_Picture_Selection.class},
                {R.id.lin_create_video, Activity_Picture_Selection.class},
                {R.id.lin_my_creation, Activity_TabShare.class},
                {R.id.lin_anniversary_frame, Activity_ListPhotoFrame.class},
                {R.id.lin_anniversary_cards, Activity_ListCards.class},
                {R.id.lin_advance_frame, Activity_Picture_Selection.class},
                {R.id.lin_video_status, welbevex.anniversary.photovideomaker.videostatus.videofragment.Activity_Anniversary_VideoStatus.class},
        };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // Half a second of looper time before follow, which then gives the new screen another
            // second.
            run(500);
            Activity screen = follow(main);
            assertEquals(tile[1], screen.getClass());
            // Screenshots are named by the tile's resource entry name because several tiles open
            // the same class and would otherwise overwrite each other.
            screenshot(screen, main.getResources().getResourceEntryName((Integer) tile[0]));
        }
        // This last tile sends a view intent to a specific browser package rather than opening an
        // app screen, so it is checked by action and package instead of being followed.
        main.findViewById(R.id.llplaygame).performClick();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("com.android.chrome", tab.getPackage());
    }
}
