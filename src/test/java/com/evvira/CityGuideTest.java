/*
 * Builds CityGuide as the dashboard starts it and taps its nine tiles by grid position. A group
 * tile changes what the tiles stand for, so a tap on a group is followed by a tap on one of its
 * sub-categories. The started Intent is then either checked by class or opened through AppHost,
 * and its list is read once loaded.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.wesh.ParkingActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** CityGuide's tiles: a group opens, its sub-category tile starts the page the code picks for it. */
@RunWith(RobolectricTestRunner.class)
public class CityGuideTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** CityGuide as the dashboard's city guide tile starts it. */
	static CityGuide cityGuide() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityGuide.class).putExtra("Dashboard", true);
		return Robolectric.buildActivity(CityGuide.class, intent).setup().get();
	}

	/** Taps tile n (1 to 9, three to a row) and returns the Intent it started, if any. */
	static Intent tap(Activity guide, int n) {
		// One container per row of three: tile 5 is child 1 of cont2, and tile 9 is child 2 of
		// cont3.
		int[] rows = {R.id.cont1, R.id.cont2, R.id.cont3};
		((ViewGroup) guide.findViewById(rows[(n - 1) / 3])).getChildAt((n - 1) % 3).performClick();
		// Removes the Intent it returns, so each tap is read only once; null when nothing was
		// started.
		return shadowOf(guide).getNextStartedActivity();
	}

	/** The rows' texts (the given TextView of each row) once the list has an adapter. */
	static List<String> rows(final ListView list, int textId) {
		// Waits up to 10 s for the list to load; the result is not checked, so a list that never
		// loads just fails the assertion.
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		return AppHost.rows(list, textId);
	}

	@Test
	public void shoppingTileListsSubCategoriesThenTheirPlaces() {
		CityGuide guide = cityGuide();
		tap(guide, 6); // Shop
		Activity sub = AppHost.open(tap(guide, 1)); // Shopping
		assertEquals(SubCategoryPage.class, sub.getClass());
		assertEquals("SHOPPING", ((TextView) sub.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = (ListView) sub.findViewById(R.id.list_sub_listingPage);
		assertEquals(Arrays.asList("All", "Clothing", "Books"), rows(list, R.id.txt_title));

		// Row 2 is "Books", which opens the listing for that sub-category.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Activity listing = AppHost.open(sub);
		assertEquals(ListingPage.class, listing.getClass());
		assertEquals(Arrays.asList("Page Turner Books"), rows((ListView) listing.findViewById(R.id.list_listingPage), R.id.txt_title));
	}

	@Test
	public void otherTilesOpenTheirSections() {
		CityGuide guide = cityGuide();
		tap(guide, 6); // Shop
		// Only the started class is checked; these activities are never built.
		assertEquals(ListingPageDeals.class.getName(), tap(guide, 2).getComponent().getClassName());
		// The group tile is tapped again before the next group's tile each time this test switches
		// groups.
		tap(guide, 6);
		tap(guide, 5); // Getting Around
		assertEquals(transitListMap.class.getName(), tap(guide, 2).getComponent().getClassName());
		assertEquals(ParkingActivity.class.getName(), tap(guide, 3).getComponent().getClassName());
		tap(guide, 5);
		tap(guide, 3); // What's on
		assertEquals(MovieListingPage.class.getName(), tap(guide, 1).getComponent().getClassName());
		assertEquals(EventListingPage.class.getName(), tap(guide, 2).getComponent().getClassName());
		tap(guide, 3);
		tap(guide, 9); // Travel
		assertEquals(ListingPageAirport.class.getName(), tap(guide, 6).getComponent().getClassName());
		// Tile 5 of the Travel group starts the generic ListingPage, here for hotels.
		assertEquals(ListingPage.class.getName(), tap(guide, 5).getComponent().getClassName()); // hotels
	}

	@Test
	public void emptySearchIsRefused() {
		CityGuide guide = cityGuide();
		EditText search = (EditText) guide.findViewById(R.id.edit_search);
		// Enter with empty text shows a toast and starts nothing; with text, it starts the search
		// page with that text as "key".
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		search.setText("park");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent started = shadowOf(guide).getNextStartedActivity();
		assertEquals(SearchListingPage.class.getName(), started.getComponent().getClassName());
		assertEquals("park", started.getStringExtra("key"));
	}
}
