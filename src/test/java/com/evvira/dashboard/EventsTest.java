/*
 * Drives Events the way a user reaches it from the dashboard. events() builds a dashboard through
 * DashboardTilesTest, taps the tile showing the featured event, and opens the Intent that tap
 * starts. titles() waits for the list's adapter and reads each row's title, leaving out the
 * trailing "More Events" row. The settings button never opens EventsSettings directly: it first
 * starts a login page, and only after a RESULT_OK is handed back through receiveResult does Events
 * start EventsSettings. A 222 result from that page then changes which events the list holds.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.LoginPage;
import com.ixrelor.nonui.Global;
import com.ixrelor.wesh.SplashScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** Events as the dashboard's events tile opens it (its featured event first), and its settings button. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Opened with the Intent the dashboard's events tile starts, after the tile has handed over its event. */
	static Events events() {
		DashboardActivity d = DashboardTilesTest.dashboard();
		// tap finds the tile by its text inside table_lay, and open starts the Intent it yields.
		return (Events) AppHost.open(DashboardTilesTest.tap(d, d.findViewById(R.id.table_lay), "Lakeside Jazz Night"));
	}

	@Test
	public void listsTheTilesEventThenTheCitysFeaturedEvents() {
		Events events = events();
		final ListView list = (ListView) events.findViewById(R.id.list_deals);
		// The tile's own event comes first, then the city's featured events, which include it
		// again, so its title appears twice.
		assertEquals(Arrays.asList("Lakeside Jazz Night", "Lakeside Jazz Night", "Holiday Craft Market"), titles(list));
		// Position 3 is the last row, the "More Events" row that titles() skips.
		TextView more = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.txt_more);
		assertEquals("More Events", more.getText().toString());
		// Clicking position 2 starts EventsDetails and stores that event in Global.msgDetails,
		// whose getAttr3 holds the title.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(EventsDetails.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Holiday Craft Market", Global.msgDetails.getAttr3());
	}

	/** The events' titles, once the list has loaded, without its "More Events" row. */
	static List<String> titles(ListView list) {
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		List<String> titles = new ArrayList<String>();
		// Stopping at getCount() - 1 drops the "More Events" row. If that row is the only one, the
		// loop runs zero times and the list is empty.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_who_ans)).getText().toString());
		return titles;
	}

	@Test
	public void theCategoriesSavedInSettingsChooseTheEventsListed() {
		// Starts from SplashScreen rather than building the dashboard directly. It allows 30000 ms
		// to reach DashboardActivity and then waits for the tile before tapping it.
		DashboardActivity d = AppHost.startUntil(SplashScreen.class, DashboardActivity.class, 30000);
		View table = d.findViewById(R.id.table_lay);
		assertTrue(AppHost.runUntil(() -> DashboardTilesTest.find(table, "Lakeside Jazz Night") != null, 20000));
		Events events = (Events) AppHost.open(DashboardTilesTest.tap(d, table, "Lakeside Jazz Night"));
		ListView list = (ListView) events.findViewById(R.id.list_deals);
		assertEquals(Arrays.asList("Lakeside Jazz Night", "Lakeside Jazz Night", "Holiday Craft Market"), titles(list));
		events.findViewById(R.id.btnSettings).performClick();
		// The first Intent after the settings tap is the login page, which here signs in through
		// its own form.
		Intent login = shadowOf(events).getNextStartedActivity();
		Activity page = AppHost.open(login);
		((EditText) page.findViewById(R.id.edittext1)).setText("ana@mail.example");
		((EditText) page.findViewById(R.id.edittext2)).setText("orange7");
		page.findViewById(R.id.btn_login).performClick();
		assertTrue(AppHost.runUntil(() -> page.isFinishing(), 10000));
		// Robolectric does not pass results between activities, so the login's RESULT_OK is
		// delivered to Events by hand. Only then does Events start the settings page.
		shadowOf(events).receiveResult(login, Activity.RESULT_OK, new Intent());
		Intent settings = shadowOf(events).getNextStartedActivity();
		EventsSettings chooser = (EventsSettings) AppHost.open(settings);
		// Row 1 starts unticked, so this click leaves exactly one category chosen.
		EventsSettingsTest.row(chooser, 1).performClick(); // Food & Markets only
		chooser.findViewById(R.id.btnDone).performClick();
		assertTrue(AppHost.runUntil(() -> chooser.isFinishing(), 10000));
		// The 222 that EventsSettings sets on Done is handed back by hand, and the list then drops
		// the duplicate entry.
		shadowOf(events).receiveResult(settings, 222, new Intent());
		assertEquals(Arrays.asList("Lakeside Jazz Night", "Holiday Craft Market"), titles(list));
	}

	@Test
	public void settingsAskForSignInFirst() {
		Events events = events();
		events.findViewById(R.id.btnSettings).performClick();
		Intent login = shadowOf(events).getNextStartedActivity();
		assertEquals(LoginPage.class.getName(), login.getComponent().getClassName());
		// Signs in by writing userid and token to the MCW preferences, as signIn does in the other
		// tests, rather than through the login form.
		events.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putString("userid", "7001").putString("token", "tok-7001").commit();
		shadowOf(events).receiveResult(login, Activity.RESULT_OK, new Intent());
		Intent settings = shadowOf(events).getNextStartedActivity();
		assertEquals(EventsSettings.class.getName(), settings.getComponent().getClassName());
		final ListView categories = (ListView) AppHost.open(settings).findViewById(R.id.list_category);
		AppHost.runUntil(() -> categories.getAdapter() != null, 10000);
		// The chooser has three categories, rows 0 to 2, the indices the other tests tap.
		assertEquals(3, categories.getAdapter().getCount());
	}
}
