/*
 * Exercises the transit screens as the city guide opens them, each test driving real activities
 * under Robolectric against a stub content server and waiting for their asynchronous lists before
 * asserting. The stop list is followed through refining by type, searching a route and opening a
 * stop's details, and also through repeated map showings. Further tests cover a route search with
 * no match, the transit maps list and its web view, a line's service alerts, and paging in the
 * nearby listing. Screens are chained by taking each started intent from the shadow activity and
 * building the next activity from it.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.elnefen.android.orlandomyway.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PublicTransitTest {

	@BeforeClass
	public static void server() {
		// The activities fetch their listings from this stub server, so it is started once before
		// any test in the class runs.
		ContentServer.ensureStarted();
	}

	static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		// Only data rows count, so header and footer views are subtracted: an adapter reporting 5
		// with one header and one footer gives 3. A null adapter gives 0, which lets runUntil poll
		// before the first load has set one.
		return a == null ? 0 : a.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The extras CityGuide puts when it opens a Getting Around sub-category. */
	static Intent cityGuideIntent(Class<?> cls, String subCat) {
		// The component is named explicitly so the intent can launch the given activity directly,
		// and the extras are the same for every screen except the title text, which also serves as
		// screen and event name.
		Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.elnefen.android.orlandomyway", cls.getName());
		Bundle b = new Bundle();
		b.putInt("categoryType", 5);
		b.putString("categoryID", "40");
		b.putString("subCategoryID", "41");
		b.putString("categoryText", subCat);
		b.putString("ad_type", "cityguide");
		b.putString("screenName", subCat);
		b.putString("eventName", subCat);
		i.putExtras(b);
		return i;
	}

	/** Public Transit as CityGuide opens it, once its 3 stops are listed. */
	static publicTransitList stops() {
		// setup() takes the activity through creation and resume, but the stops arrive
		// asynchronously, so the helper waits until exactly 3 data rows are listed before
		// returning.
		publicTransitList a = Robolectric.buildActivity(publicTransitList.class,
				cityGuideIntent(publicTransitList.class, "Public Transit")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_listingPage);
		assertTrue(AppHost.runUntil(() -> count(list) == 3, 10000));
		return a;
	}

	@Test
	public void publicTransitListsStopsRefinesSearchesRoutesAndOpensAStop() throws Exception {
		final publicTransitList a = stops();
		final ListView list = (ListView) a.findViewById(R.id.list_listingPage);
		assertEquals("PUBLIC TRANSIT", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
		// getView builds row 1 straight from the adapter, so its fields can be read without a
		// layout pass.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("LYNX Central Station", text(row, R.id.txt_title));
		assertEquals("LYNX Bus", text(row, R.id.txt_type));
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.lay_routes)).getChildCount());

		// refine: leave out SunRail
		a.findViewById(R.id.btnRefine).performClick();
		ListView refine = (ListView) a.popupWindow.getContentView().findViewById(R.id.list_refine1);
		CheckBox sunRail = (CheckBox) refine.getAdapter().getView(1, null, refine).findViewById(R.id.check1);
		assertEquals("SunRail", sunRail.getText().toString());
		sunRail.setChecked(false);
		// The adapter is captured before Done because refining installs a new adapter, and a
		// change of identity is the sign that the reload finished; leaving out the second type
		// takes the 3 stops down to 2, and the station moves from row 1 to row 0.
		final ListAdapter all = list.getAdapter();
		a.popupWindow.getContentView().findViewById(R.id.btnDone).performClick();
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != all, 10000));
		assertEquals(2, count(list));
		assertEquals("LYNX Central Station", text(list.getAdapter().getView(0, null, list), R.id.txt_title));

		// search a route, then list its stops
		a.findViewById(R.id.btnSearch).performClick();
		EditText edit = (EditText) a.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText("Raleigh");
		// Calling onEditorAction with an Enter key event and action id 0 submits the search
		// without typing keys into the popup.
		a.onEditorAction(edit, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final ListView routes = a.searchListview;
		assertTrue(AppHost.runUntil(() -> count(routes) == 1, 10000));
		assertEquals("21", text(routes.getAdapter().getView(0, null, routes), R.id.txt_route));
		// Clicking a route replaces the stop list with that route's stops, again detected by the
		// adapter changing rather than by a row count.
		final ListAdapter refined = list.getAdapter();
		routes.performItemClick(null, 0, 0);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != refined, 10000));
		assertEquals(2, count(list));
		assertEquals("Rosalind Ave & Washington St", text(list.getAdapter().getView(1, null, list), R.id.txt_title));

		// a stop opens its details
		list.performItemClick(null, 1, 1);
		// getNextStartedActivity consumes the intent the row click started, and the details screen
		// is built from it, so its name, distance and route badge show what the list passed along.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Public_Transit_Details.class.getName(), next.getComponent().getClassName());
		Public_Transit_Details d = Robolectric.buildActivity(Public_Transit_Details.class, next).setup().get();
		assertEquals("Rosalind Ave & Washington St", ((TextView) d.findViewById(R.id.txt_stop_name)).getText().toString());
		assertEquals("0.4 mi", ((TextView) d.findViewById(R.id.txt_distance)).getText().toString());
		TextView badge = (TextView) ((LinearLayout) d.findViewById(R.id.lay_routes)).getChildAt(0);
		assertEquals("21", badge.getText().toString());
	}

	@Test
	public void theMapMarksEachStopOnceHoweverOftenItIsShown() throws Exception {
		publicTransitList a = stops();
		// Three clicks toggle map, list, map, so the map is shown twice; 4 markers means 1 for the
		// user plus the 3 stops, whereas a second set added on the second showing would give 7.
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.btnMap).performClick(); // map, list, map
		GoogleMap map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(4, map.getMarkers().size()); // you and the 3 stops
	}

	@Test
	public void aRouteSearchWithNoMatchSaysNoDataFound() throws Exception {
		publicTransitList a = stops();
		a.findViewById(R.id.btnSearch).performClick();
		EditText edit = (EditText) a.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText("Monorail");
		a.onEditorAction(edit, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// the progress dialog is an alert dialog too: wait for the answer's own
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No data found.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		// String.valueOf in the wait copes with a dialog that has no message yet; once the wait
		// matches, the same latest dialog is read again for the assertion.
		assertEquals("No data found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void transitMapsListAndOpenInTheMapWebView() throws Exception {
		transitListMap a = Robolectric.buildActivity(transitListMap.class,
				cityGuideIntent(transitListMap.class, "Tranist Maps")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.mylist);
		// The maps list loads asynchronously, and its rows are plain TextViews, read by casting
		// the row view itself.
		assertTrue(AppHost.runUntil(() -> count(list) == 2, 10000));
		assertEquals("SunRail Route Map", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The web view activity is built from the intent the second row started, and
		// getLastLoadedUrl shows which map address that row handed over.
		trnsit_map_webView w = Robolectric.buildActivity(trnsit_map_webView.class, next).setup().get();
		assertEquals("SunRail Route Map", ((TextView) w.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("http://images.cityguide.example/maps/sunrail_map.png",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aLineButtonOpensThatLinesServiceAlerts() throws Exception {
		// The route screen is built without an intent; the line button starts the alerts screen,
		// whose title and rows then come from the intent and from the server.
		Public_Transit_Route a = Robolectric.buildActivity(Public_Transit_Route.class).setup().get();
		a.findViewById(R.id.subway_alerta).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		Public_Transit_Route_Details d = Robolectric.buildActivity(Public_Transit_Route_Details.class, next).setup().get();
		final ListView list = (ListView) d.findViewById(R.id.mylist);
		assertTrue(AppHost.runUntil(() -> count(list) == 2, 10000));
		assertEquals("A", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
		// Only the start of the alert text is compared, since the message runs on past it.
		assertTrue(((TextView) list.getAdapter().getView(1, null, list)).getText().toString().startsWith("Expect delays on A trains"));
	}

	@Test
	public void transitListingLoadsTheNextPageAtTheLastRow() throws Exception {
		TransitListing a = Robolectric.buildActivity(TransitListing.class,
				cityGuideIntent(TransitListing.class, "Nearby Stops")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_listingPage);
		// The first page holds 15 rows; building row 14, the last one, makes the listing fetch the
		// next page, and 15 + 3 = 18 rows, with the new last row at position 17.
		assertTrue(AppHost.runUntil(() -> count(list) == 15, 10000));
		list.getAdapter().getView(14, null, list);
		assertTrue(AppHost.runUntil(() -> count(list) == 18, 10000));
		assertEquals("Michigan St & Orange Ave", text(list.getAdapter().getView(17, null, list), R.id.txt_title));
	}
}
