/*
 * Tests the photo frame list screen and provides the polling and server helpers that
 * Activity_ListCardsTest reuses. waitFor drives the main looper until a condition holds. shown
 * reads the grid's item count. itemsFailingServer and loadingEndsWhenItemsFail check that a
 * failing item request ends the loading. The listing test filters by category, taps a frame, and
 * expects a frame bitmap and the frame editor.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_ListPhotoFrameTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idle plus 50 ms sleep, about ten seconds, then one final
        // assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int shown(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rvVideoData)).getAdapter();
        // -1 means no adapter yet, as opposed to 0 items.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Points the app at a server whose titles list one category and whose item lists fail (HTTP 500). */
    static HttpServer itemsFailingServer() throws Exception {
        // Port 0 lets the system choose a free loopback port. The chosen port is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] titles = "{\"success\":1,\"data\":[\"Love\"]}".getBytes();
            // Only /api/titles succeeds, with a single category named Love. Every other path gets
            // a 500.
            boolean ok = exchange.getRequestURI().getPath().equals("/api/titles");
            // A length of -1 tells the server that no response body follows.
            exchange.sendResponseHeaders(ok ? 200 : 500, ok ? titles.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (ok) out.write(titles);
            }
        });
        server.start();
        // The app builds its request URLs from this property, so this sends every request to the
        // failing server.
        System.setProperty(ContentServer.PROPERTY, "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return server;
    }

    /** The loading dialog shown for an item list goes away when that request fails. */
    static void loadingEndsWhenItemsFail(Class<? extends Activity> screen) throws Exception {
        HttpServer server = itemsFailingServer();
        try {
            Robolectric.buildActivity(screen).setup();
            waitFor(() -> {
                Dialog loading = ShadowDialog.getLatestDialog();
                // Waits for a dialog to have appeared and then closed. A null dialog does not
                // count, because loading may not have begun yet.
                return loading != null && !loading.isShowing();
            });
        } finally {
            // Stop delay 0 closes the failing server at once. ContentServer.start then brings up a
            // content server again for later tests in the class, which rely on the one from
            // @BeforeClass.
            server.stop(0);
            ContentServer.start();
        }
    }

    @Test
    public void framesRequestErrorEndsTheLoading() throws Exception {
        loadingEndsWhenItemsFail(Activity_ListPhotoFrame.class);
    }

    @Test
    public void listsFirstCategoryFiltersByTappedCategoryAndOpensEditor() throws Exception {
        AppBitmapStore.frameBitmap = null;
        final Activity_ListPhotoFrame activity = Robolectric.buildActivity(Activity_ListPhotoFrame.class).setup().get();
        // Server frames: Love (rose, lilac), Wedding (gold); the first category shows first.
        waitFor(() -> shown(activity) == 2);
        ViewGroup menu = activity.findViewById(R.id.lin_background);
        assertEquals(2, menu.getChildCount());
        // Tapping the second category, Wedding, leaves its single frame in the grid.
        menu.getChildAt(1).findViewById(R.id.txt_title).performClick();
        assertEquals(1, shown(activity));

        RecyclerView grid = activity.findViewById(R.id.rvVideoData);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        waitFor(() -> AppBitmapStore.frameBitmap != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_EditPhotoFrame.class.getName(), next.getComponent().getClassName());
        // The loaded frame bitmap is 360 px wide.
        assertEquals(360, AppBitmapStore.frameBitmap.getWidth());
    }
}
