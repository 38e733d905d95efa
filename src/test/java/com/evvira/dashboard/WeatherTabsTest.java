/*
 * Drives the weather screen under Robolectric against the local content server and checks what it
 * shows for a city. The start helper builds the same extras the screen reads and sets the global
 * city name. It then polls until the city label fills, because the forecast loads finish off the
 * main thread. Each tab tap is followed by a second poll that waits for a fresh list adapter, so
 * assertions never read the previous tab's rows. After each test the global city is put back to
 * Orlando, so a test that changes it cannot affect the next one.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.VideoPlayer;
import com.ixrelor.nonui.Global;
import com.ixrelor.wesh.YoutubeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/** Weather tabs as the dashboard's weather tile starts them, loading from the content server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabsTest {

	@BeforeClass
	public static void server() {
		// One server serves every test in the class; it is started only if not already running.
		ContentServer.ensureStarted();
	}

	@After
	public void city() {
		// Global.cityStringNormal is static and outlives a single test, so resetting it keeps the
		// outcome independent of test order.
		Global.cityStringNormal = "Orlando";
	}

	// as DashboardActivity's weather tile builds the Intent
	static WeatherTabs start(String city) throws Exception {
		// Set before the activity is built, so the value is already in place while setup runs.
		Global.cityStringNormal = city;
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("cityName", city);
		b.putString("date", "2026-12-15");
		i.putExtras(b);
		i.setClass(RuntimeEnvironment.getApplication(), WeatherTabs.class);
		final WeatherTabs a = Robolectric.buildActivity(WeatherTabs.class, i).setup().get();
		// A non-empty city label is the sign that the current-conditions load has landed. The wait
		// gives up after 6000 ms, and the assertions in the test then fail on empty text.
		AppHost.runUntil(() -> ((TextView) a.findViewById(R.id.txt_city)).getText().length() > 0, 6000);
		return a;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a tab and waits until its load gives the list a new adapter. */
	static void tap(WeatherTabs a, int tab, final ListView list) {
		// The adapter is captured before the click so the wait can tell a new load from the one
		// already shown. The null check covers the first tap, when there may be no adapter yet.
		final ListAdapter before = list.getAdapter();
		a.findViewById(tab).performClick();
		AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter() != before, 6000);
	}

	@Test
	public void nowHourlyAndWeeklyFromTheirUrlsAndTheYoutubeVideo() throws Exception {
		WeatherTabs a = start("Orlando");
		assertEquals("Orlando", text(a.getWindow().getDecorView(), R.id.txt_city));
		assertEquals("81\u00b0", text(a.getWindow().getDecorView(), R.id.celsius));
		assertEquals("Sunny", text(a.getWindow().getDecorView(), R.id.description));
		assertEquals("88\u00b0", text(a.getWindow().getDecorView(), R.id.high));
		assertEquals("72\u00b0", text(a.getWindow().getDecorView(), R.id.low));
		assertTrue(text(a.getWindow().getDecorView(), R.id.more_details).contains("Wind: NE@9mph"));

		final ListView list = (ListView) a.findViewById(R.id.list_view);
		tap(a, R.id.hour, list);
		tap(a, R.id.hour, list); // a second tap shows each row once
		// Two rows after the second tap shows that a reload replaces the list instead of appending
		// to it.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("03:00 PM", text(row, R.id.txt_hourly_time));
		assertEquals("82\u00b0", text(row, R.id.txt_hourly_temp));
		assertEquals("Clouds building", text(row, R.id.txt_hourly_desc));

		tap(a, R.id.weekly, list);
		tap(a, R.id.weekly, list);
		assertEquals(2, list.getAdapter().getCount());
		row = list.getAdapter().getView(1, null, list);
		// Only the start of the weekly label is pinned: the day name and a newline, with the rest
		// of the label left unchecked.
		assertTrue(text(row, R.id.txt_weekly_time).startsWith("Wednesday\n"));
		assertEquals("84\u00b0/70\u00b0", text(row, R.id.txt_weekly_temp));
		assertEquals("Afternoon storms", text(row, R.id.txt_weekly_desc));

		// Orlando's feed gives a YouTube video, so the tap is expected to start YoutubeActivity;
		// the Tampa test shows that any other video goes to VideoPlayer.
		a.findViewById(R.id.video_weather).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YoutubeActivity.class.getName(), next.getComponent().getClassName());
		// The recorded Intent is built into a real activity to prove it carries both the title and
		// the url that the web view loads.
		YoutubeActivity y = Robolectric.buildActivity(YoutubeActivity.class, next).setup().get();
		assertEquals("Orlando forecast", text(y.getWindow().getDecorView(), R.id.txt_tittle));
		assertEquals("http://www.youtube.com/watch?v=orlando-forecast",
				shadowOf((WebView) y.findViewById(R.id.webView_youtube)).getLastLoadedUrl());
	}

	@Test
	public void anOtherVideoOpensTheVideoPlayer() throws Exception {
		// Tampa's feed gives a plain video file, so the same tap is expected to open the video
		// player on that file.
		WeatherTabs a = start("Tampa");
		assertEquals("75\u00b0", text(a.getWindow().getDecorView(), R.id.celsius));
		a.findViewById(R.id.video_weather).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), next.getComponent().getClassName());
		VideoPlayer p = Robolectric.buildActivity(VideoPlayer.class, next).setup().get();
		assertEquals("http://files.station.example/video/tampa_forecast.mp4",
				shadowOf((VideoView) p.findViewById(R.id.videosurface_view)).getVideoPath());
	}

	@Test
	public void noWeatherForTheCityLeavesTheNowTabEmpty() throws Exception {
		// The Intent is built here instead of through start, because start would wait for a city
		// label that never fills for this city.
		Global.cityStringNormal = "Nowhere";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeatherTabs.class);
		i.putExtra("cityName", "Nowhere");
		i.putExtra("date", "2026-12-15");
		final WeatherTabs a = Robolectric.buildActivity(WeatherTabs.class, i).setup().get();
		// With no weather data, the only sign that the load has ended is the progress dialog
		// closing. Once it has closed, the labels must still be empty.
		AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 6000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(a.getWindow().getDecorView(), R.id.txt_city));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.celsius));
	}
}
