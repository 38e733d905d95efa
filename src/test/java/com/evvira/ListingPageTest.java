/*
 * Exercises ListingPage as CityGuide's group and sub-category tiles open it, with the stub
 * ContentServer answering every request. listing() taps a group tile and then a sub-category tile,
 * and opens the Intent that the second tap returns through AppHost. names() and reloaded() read
 * the row titles, and reloaded() clears the adapter first. The tests cover a second page arriving
 * at the end of the list, a rating refine, opening and closing a refine section early, search, the
 * map's markers and info window, and the alert for a category with no places.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elnefen.android.orlandomyway.R;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** ListingPage as CityGuide's tiles open it: rows from the server, paging, refine, search, map, no data. */
@RunWith(RobolectricTestRunner.class)
public class ListingPageTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** The listing a group's sub-category tile opens (group tile, then sub-category tile). */
	static ListingPage listing(int group, int tile) {
		CityGuide guide = CityGuideTest.cityGuide();
		CityGuideTest.tap(guide, group);
		// The sub-category tap returns the Intent the guide would start, and the activity opened
		// from it is cast to ListingPage.
		return (ListingPage) AppHost.open(CityGuideTest.tap(guide, tile));
	}

	static List<String> names(ListingPage page) {
		return CityGuideTest.rows((ListView) page.findViewById(R.id.list_listingPage), R.id.txt_title);
	}

	/** Waits for the list to be set again after a new request, then gives its names. */
	static List<String> reloaded(ListingPage page) {
		final ListView list = (ListView) page.findViewById(R.id.list_listingPage);
		list.setAdapter(null);
		return names(page);
	}

	@Test
	public void diningListsFifteenAndTheNextPageAtTheEnd() {
		ListingPage dining = listing(1, 2);
		List<String> first = names(dining); // showing the last row asks for the next page
		// The first response fills fifteen rows.
		assertEquals(15, first.size());
		assertEquals("Citrus Table", first.get(0));
		List<String> all = reloaded(dining);
		// One row more after the next page arrives, and the new one comes last at index 15.
		assertEquals(16, all.size());
		assertEquals("Pasta Nostra", all.get(15));
	}

	@Test
	public void refineKeepsTheHighestRated() {
		ListingPage coffee = listing(1, 3);
		// The first list is read before Refine is pressed, so the popup acts on a loaded page.
		names(coffee);
		coffee.findViewById(R.id.btnRefine).performClick();
		View refine = coffee.popupWindow.getContentView();
		// The second radio choice is the one that leaves only the highest-rated place.
		refine.findViewById(R.id.refine_radio2).performClick();
		refine.findViewById(R.id.btnDone).performClick();
		assertEquals(Arrays.asList("Bean Scene"), reloaded(coffee));
	}

	@Test
	public void theNeighbourhoodsOpenAndCloseBeforeTheyLoad() {
		ListingPage dining = listing(1, 2);
		names(dining);
		dining.findViewById(R.id.btnRefine).performClick();
		View neighbourhoods = dining.popupWindow.getContentView().findViewById(R.id.refine_neighbourhood);
		neighbourhoods.performClick();
		// The second click closes the section before its list has loaded, and the popup must still
		// be showing afterwards.
		neighbourhoods.performClick();
		assertTrue(dining.popupWindow.isShowing());
	}

	@Test
	public void searchListsTheMatchingPlaces() {
		ListingPage coffee = listing(1, 3);
		names(coffee);
		coffee.findViewById(R.id.btnSearch).performClick();
		EditText search = (EditText) coffee.popupWindow.getContentView().findViewById(R.id.edit_search);
		search.setText("drip");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("Drip Coffee Co"), reloaded(coffee));
	}

	@Test
	public void mapMarksThePlacesAndOpensOne() {
		ListingPage coffee = listing(1, 3);
		assertEquals(Arrays.asList("Bean Scene", "Drip Coffee Co"), names(coffee));
		Button map = (Button) coffee.findViewById(R.id.btnMap);
		map.performClick();
		assertEquals("List", map.getText().toString());
		assertEquals(View.VISIBLE, coffee.findViewById(R.id.rel_mayView).getVisibility());
		List<String> titles = new ArrayList<String>();
		for (Marker m : coffee.mapView.getMarkers())
			titles.add(m.getTitle());
		// The device's "You" marker comes first, then one marker per place in list order, so index
		// 2 below is Drip Coffee Co.
		assertEquals(Arrays.asList("You", "Bean Scene", "Drip Coffee Co"), titles);
		map.performClick();
		map.performClick(); // shown again: each place is still marked once
		assertEquals(3, coffee.mapView.getMarkers().size());
		coffee.mapView.getOnInfoWindowClickListener().onInfoWindowClick(coffee.mapView.getMarkers().get(2));
		Intent details = shadowOf(coffee).getNextStartedActivity();
		assertEquals(DetailsPage1.class.getName(), details.getComponent().getClassName());
		// The info window starts DetailsPage1 with the place's id as the Mcw_Master_Id extra, 532
		// for this place.
		assertEquals("532", details.getStringExtra("Mcw_Master_Id"));
	}

	@Test
	public void aCategoryWithNoPlacesSaysSoAndCloses() {
		final ListingPage libraries = listing(4, 3);
		// ProgressDialog is also an AlertDialog, so it is excluded to wait past the loading
		// spinner for the real message.
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No data found.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the OK click posted, so the page has begun
		// finishing before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(libraries.isFinishing());
	}
}
