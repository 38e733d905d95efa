/*
 * Drives app start under Robolectric against the stub ContentServer. One test launches from the
 * splash until the dashboard appears and checks what registration left in the "MCW" preferences.
 * Another launches a second time after the server's device list is emptied. A third builds the
 * dashboard again with no active network. AppHost helpers poll because every load here is
 * asynchronous.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import com.evvira.dashboard.DashboardActivity;
import com.ixrelor.wesh.SplashScreen;
import java.util.List;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.ContentServer;

/** The start: splash, device registration, FAQ cache, dashboard tiles and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before any test so the splash and dashboard have a server to fetch from.
     */
    @BeforeClass
    public static void server() {
        ContentServer.ensureStarted();
    }

    /**
     * Opens the same "MCW" preferences file that holds the first-load flag and the device IDs
     * asserted below.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE);
    }

    /**
     * True when the text is among what AppHost reports visible; used as a polling condition
     * because tiles fill in asynchronously.
     */
    private static boolean shows(DashboardActivity d, String text) {
        return AppHost.visibleTexts(d).contains(text);
    }

    @Test
    public void splashRegistersCachesTheFaqAndOpensTheDashboardWithItsTiles() throws Exception {
        DashboardActivity d = AppHost.startUntil(SplashScreen.class, DashboardActivity.class, 30000);
        assertNotNull("the dashboard opened", d);
        // Waiting for the weather tile's text shows the tiles have loaded before the event tile is
        // looked for.
        assertTrue(AppHost.runUntil(() -> shows(d, "Sunny"), 20000));
        List<String> texts = AppHost.visibleTexts(d);
        assertTrue(texts.toString(), texts.contains("Lakeside Jazz Night"));
        // The defaults are chosen to fail: firstload defaults to true and the IDs to empty, so
        // only values the start really wrote pass.
        assertFalse(prefs().getBoolean("firstload", true));
        assertTrue(prefs().getString("DevicePrimaryID", "").length() > 0);
        assertTrue(prefs().getString("DeviceID", "").length() > 0);
        assertNotNull(com.ixrelor.utility.Utils.getFaq(d));
    }

    @Test
    public void aLaterStartGoesOnWithoutRegisteringAgain() throws Exception {
        assertNotNull(AppHost.startUntil(SplashScreen.class, DashboardActivity.class, 30000));
        // The server's device data is emptied after the first start, and the last assertion
        // expects it still empty, so the second start must not add a device there.
        JSONArray devices = ContentServer.data("devices.json");
        while (devices.length() > 0) {
            devices.remove(0);
        }
        assertNotNull(AppHost.startUntil(SplashScreen.class, DashboardActivity.class, 30000));
        assertEquals(0, ContentServer.data("devices.json").length());
    }

    @Test
    public void dashboardShowsItsCachedTilesWhenTheNetworkIsDown() {
        DashboardActivity online = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> shows(online, "Sunny"), 20000));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the second dashboard has to find
        // the weather text without the server, from what the first one left behind.
        shadowOf(cm).setActiveNetworkInfo(null);
        DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> shows(offline, "Sunny"), 20000));
    }
}
