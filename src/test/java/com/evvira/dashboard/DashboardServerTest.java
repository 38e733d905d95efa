package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.InputStream;
import java.net.URL;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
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

    static String dashboardUrl(String scheme, String city) {
        return scheme + "://api.cityguide.example/v1/city/dashboard/?latitude=28.54&longitude=-81.38&city=" + city
                + "&format=json&city_name=" + city + "&time=10%3A00&cal_date=2024-06-01&device_os=android&device_primary_id=1000"
                + "&device_id=abc&app_name=CityGuide&app_version=1.0&DeviceType=android&city_id=1&date_time=2024-06-01&api_key=YOUR_API_KEY";
    }

    static JSONObject viaHttpClient(String url) throws Exception {
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity()));
    }

    static JSONObject viaUrlConnection(String url) throws Exception {
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void dashboardGivesTheTilesOfTheCityAsked() throws Exception {
        for (JSONObject o : new JSONObject[] {viaHttpClient(dashboardUrl("http", "Orlando")), viaUrlConnection(dashboardUrl("https", "Orlando"))}) {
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
