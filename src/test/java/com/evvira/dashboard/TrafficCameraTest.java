/*
 * Drives the traffic camera screens under Robolectric and checks what a user sees after each tap.
 * Helpers sign a user in through the "MCW" shared preferences, build the camera list and type into
 * its search popup. Because rows arrive after setup returns, the helpers wait through
 * AppHost.runUntil until the list adapter reaches an expected row count. Tests move from screen to
 * screen by clicking a button and passing the starting screen to AppHost.open. The chooser's
 * result is handed back to the settings by hand through the shadow's receiveResult.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrelor.nonui.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Traffic cameras: the list and its search, the map, a camera's details, the settings and the bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class TrafficCameraTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test in the class, so every test's screens start with the server
		// up.
		ContentServer.ensureStarted();
	}

	static void signIn(String user) {
		// Writes the user id and a token built from it ("tok-7002" for "7002") with commit(),
		// which writes synchronously, so an activity built right after already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("userid", user).putString("token", "tok-" + user).commit();
	}

	/** As TrafficSettings starts it (Designated false), or the full screen (true). */
	static TrafficCamera cameras(boolean designated) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TrafficCamera.class);
		i.putExtra("Designated", designated);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(TrafficCamera.class, i).setup().get();
	}

	static ListView loaded(Activity a, int rows) {
		final ListView list = (ListView) a.findViewById(R.id.list_listingPage);
		// Waits for exactly rows items, not just any adapter, so after a search loaded(cameras, 2)
		// does not return on the old four-row list; the assert fails if runUntil gives up.
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
		return list;
	}

	/** Types the text into the search popup and taps the keyboard's search key. */
	static void search(TrafficCamera cameras, String text) {
		cameras.findViewById(R.id.btnSearch).performClick();
		// popupWindow is read straight off the activity and holds the field only after btnSearch
		// is clicked, so that click must come first.
		EditText field = (EditText) cameras.popupWindow.getContentView().findViewById(R.id.edit_search);
		field.setText(text);
		// Fires the editor action as the keyboard's search key would, without a real key event.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCitysCameras() {
		TrafficCamera cameras = cameras(true);
		ListView list = loaded(cameras, 4);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("I-4 at Ivanhoe Blvd eastbound", text(row, R.id.txt_name));
		// The list shows the distance with three decimals and a " mi" suffix, while the details
		// screen in the map test shows the bare number.
		assertEquals("1.368 mi", text(row, R.id.txt_desc));
		assertEquals("TRAFFIC CAMERAS", ((TextView) cameras.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void searchListsTheCamerasThatMatch() {
		TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		search(cameras, "I-4");
		ListView list = loaded(cameras, 2);
		assertEquals("I-4 at Kirkman Rd westbound", text(list.getAdapter().getView(1, null, list), R.id.txt_name));

		// A query holding a space must still match, narrowing four rows to one.
		search(cameras, "Colonial Dr"); // a space in the text
		list = loaded(cameras, 1);
		assertEquals("Colonial Dr at Orange Ave", text(list.getAdapter().getView(0, null, list), R.id.txt_name));
	}

	@Test
	public void settingsWithNoCameraListedSaySo() {
		signIn("7002");
		final TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		search(cameras, "zzz");
		// A search with no match leaves the list with no adapter at all rather than an empty one,
		// so loaded() with zero rows would never succeed here.
		assertTrue(AppHost.runUntil(() -> ((ListView) cameras.findViewById(R.id.list_listingPage)).getAdapter() == null, 10000));
		cameras.findViewById(R.id.btnSettings).performClick();
		// With nothing listed, the settings button shows this toast and starts no screen.
		assertEquals("No items found", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cameras).getNextStartedActivity());
	}

	@Test
	public void anEmptySearchIsRefused() {
		TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		search(cameras, "");
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		// The refused search leaves the earlier four rows in place.
		assertEquals(4, ((ListView) cameras.findViewById(R.id.list_listingPage)).getAdapter().getCount());
	}

	@Test
	public void theMapMarksEachCameraAndOpensItsDetails() {
		TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		cameras.findViewById(R.id.btnMap).performClick();
		TrafficCameraMap map = (TrafficCameraMap) AppHost.open(cameras);
		GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Five markers: one titled "You" at index 0, then one per camera, four in all, with
		// Colonial Dr at index 3.
		assertEquals(5, google.getMarkers().size());
		assertEquals("You", google.getMarkers().get(0).getTitle());
		Marker colonial = google.getMarkers().get(3);
		assertEquals("Colonial Dr at Orange Ave", colonial.getTitle());

		// Calls the map's info-window listener directly, as a tap on the marker's info window
		// would.
		google.getOnInfoWindowClickListener().onInfoWindowClick(colonial);
		TrafficDetails details = (TrafficDetails) AppHost.open(map);
		assertEquals("Colonial Dr at Orange Ave", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("0.986", ((TextView) details.findViewById(R.id.txt_desc)).getText().toString());
		assertEquals("http://api.cityguide.example/traffic/cam103.jpg", shadowOf((android.webkit.WebView) details.findViewById(R.id.web_camera)).getLastLoadedUrl());
	}

	/** The settings as the camera list's settings button opens them for this user. */
	static TrafficSettings settings(String user) {
		// Signs in before the list is built; settingsAskANewcomerToSignIn shows that the same
		// button starts LoginPage for a user who has not signed in.
		signIn(user);
		TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		cameras.findViewById(R.id.btnSettings).performClick();
		return (TrafficSettings) AppHost.open(cameras);
	}

	@Test
	public void settingsSaveTheChosenCameraWhichTheBookmarksThenList() {
		final TrafficSettings settings = settings("7002");

		settings.findViewById(R.id.check3).performClick();
		// Ticking check3 starts the chooser for a result, and the test builds the chooser from
		// that same intent so it can read the chooser's result afterwards.
		Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
		TrafficCamera chooser = (TrafficCamera) AppHost.open(choose);
		assertEquals("SELECT A CAMERA", ((TextView) chooser.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = loaded(chooser, 4);
		// Tapping the right-hand part of row 1 picks that camera and sets result code 222.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rel_right).performClick();
		assertEquals(222, shadowOf(chooser).getResultCode());
		// Robolectric does not route the result back by itself, so it is delivered with the
		// original request intent; only then is check3 ticked.
		shadowOf(settings).receiveResult(choose, 222, shadowOf(chooser).getResultIntent());
		assertTrue(((CheckBox) settings.findViewById(R.id.check3)).isChecked());

		settings.findViewById(R.id.btnSave).performClick();
		assertTrue(AppHost.runUntil(settings::isFinishing, 10000));

		// A fresh settings screen with no extras must load the saved choice, which it does
		// asynchronously, hence the wait on check3.
		final TrafficSettings again = Robolectric.buildActivity(TrafficSettings.class).setup().get();
		assertTrue(AppHost.runUntil(() -> ((CheckBox) again.findViewById(R.id.check3)).isChecked(), 10000));
		Intent b = new Intent(RuntimeEnvironment.getApplication(), TrafficBookmarked.class);
		b.putExtra("bookmarked", true);
		b.putExtra("heading", "BOOKMARKED CAMERAS");
		// The bookmarks list should now hold just the camera picked in the chooser.
		ListView saved = loaded(Robolectric.buildActivity(TrafficBookmarked.class, b).setup().get(), 1);
		assertEquals("SR-408 at Mills Ave westbound", text(saved.getAdapter().getView(0, null, saved), R.id.txt_name));
	}

	@Test
	public void settingsKeepNearbyWhenThePickerIsLeftWithoutACamera() {
		final TrafficSettings settings = settings("7003");
		settings.findViewById(R.id.check1).performClick();
		settings.findViewById(R.id.check2).performClick();
		// A cancelled chooser with no data means no camera was picked; after the save, check1
		// stays ticked and check2 comes back unticked.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		settings.findViewById(R.id.btnSave).performClick();
		assertTrue(AppHost.runUntil(settings::isFinishing, 10000));

		final TrafficSettings again = Robolectric.buildActivity(TrafficSettings.class).setup().get();
		assertTrue(AppHost.runUntil(() -> ((CheckBox) again.findViewById(R.id.check1)).isChecked(), 10000));
		assertFalse(((CheckBox) again.findViewById(R.id.check2)).isChecked());
	}

	@Test
	public void settingsAskANewcomerToSignIn() {
		signIn("");
		TrafficCamera cameras = cameras(true);
		loaded(cameras, 4);
		cameras.findViewById(R.id.btnSettings).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(cameras).getNextStartedActivityForResult();
		assertEquals(com.evvira.LoginPage.class.getName(), login.intent.getComponent().getClassName());
		// The settings button starts LoginPage for a result with request code 234 instead of
		// opening the settings.
		assertEquals(234, login.requestCode);
	}

	@Test
	public void bookmarksListTheUsersCamerasAndOpenOne() {
		signIn("7001");
		TrafficCamera cameras = cameras(true);
		cameras.findViewById(R.id.btnBookmark).performClick();
		TrafficBookmarked bookmarked = (TrafficBookmarked) AppHost.open(cameras);
		assertEquals("BOOKMARKED CAMERAS", ((TextView) bookmarked.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = loaded(bookmarked, 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("I-4 at Kirkman Rd westbound", text(row, R.id.txt_name));
		row.findViewById(R.id.rel_right).performClick();
		TrafficDetails details = (TrafficDetails) AppHost.open(bookmarked);
		assertNotNull(details);
		assertEquals("I-4 at Kirkman Rd westbound", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
	}
}
