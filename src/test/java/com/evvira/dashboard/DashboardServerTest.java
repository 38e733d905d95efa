package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.GzipHttpParser;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.ContentServer;

/** The dashboard URL as DashboardActivity.loadDashboard builds it, asked over http and https. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardServerTest {
    @BeforeClass
    public static void server() {
        ContentServer.ensureStarted();
    }

    /** DashboardActivity.loadDashboard's URL, with the city asked and the scheme given. */
    static String dashboardUrl(String scheme, String city) throws Exception {
        return scheme + "://api.cityguide.example/v1/city/dashboard/?latitude=" + enc(Global.cityLat) + "&longitude=" + enc(Global.cityLon)
                + "&city=" + enc(city) + "&format=json&city_name=" + enc(city) + "&time=" + enc(Global.getCurrentTime()) + "&cal_date="
                + enc(Global.getCurrentDate()) + "&device_os=" + enc(Global.device_os) + "&device_primary_id=1000&device_id=abc&app_name="
                + enc(Global.appName) + "&app_version=" + enc(Global.appVersion) + "&DeviceType=" + enc(Global.deviceType) + "&city_id="
                + enc(Global.city_id) + "&date_time=" + enc(Global.getCurrentDate()) + "&api_key=" + enc("YOUR_API_KEY");
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The app's own gzip-asking DefaultHttpClient path. */
    static JSONObject viaHttpClient(String url) {
        return new GzipHttpParser(url).getJsonObject();
    }

    static JSONObject viaUrlConnection(String url) throws Exception {
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void dashboardGivesTheTilesOfTheCityAsked() throws Exception {
        for (JSONObject o : new JSONObject[] {viaHttpClient(dashboardUrl("http", Global.city_name)), viaUrlConnection(dashboardUrl("https", Global.city_name))}) {
            assertTrue(o.getString("server_current_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            JSONObject tiles = o.getJSONObject("response").getJSONArray("widget").getJSONObject(0);
            assertEquals("Sunny", tiles.getJSONObject("weather").getJSONArray("widget_array").getJSONObject(0).getString("description"));
            assertTrue(tiles.has("slide_show"));
            JSONObject trending = viaHttpClient(tiles.getJSONObject("trending_place").getJSONObject("widget_array").getString("widget_alternate_url"));
            assertEquals("Lake Eola Park", trending.getJSONObject("content").getJSONArray("widget_array").getJSONObject(0).getString("venue_name"));
        }
        for (JSONObject o : new JSONObject[] {viaHttpClient(dashboardUrl("https", "Tampa")), viaUrlConnection(dashboardUrl("http", "Tampa"))}) {
            JSONObject tiles = o.getJSONObject("response").getJSONArray("widget").getJSONObject(0);
            assertEquals("Scattered showers", tiles.getJSONObject("weather").getJSONArray("widget_array").getJSONObject(0).getString("description"));
            assertFalse(tiles.has("slide_show"));
        }
    }
}
