/*
 * Opens ListingPageDeals with the Intent the city guide starts and checks the four-row list,
 * refining by category, radius and sort order, the search popup, and the DealsDetails page.
 * waitForNewList waits for an adapter other than the one saved before a refine or search, so each
 * check reads the list that action produced. Unlike the events page, picking a deal makes the page
 * fetch details before starting DealsDetails, so that test waits for the started Intent before
 * reading it.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.dashboard.DealsDetails;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The deals listing as the city guide opens it: list, refine, search and a deal's details. */
@RunWith(RobolectricTestRunner.class)
public class ListingPageDealsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Started with the Intent the city guide starts for it: Shop, then Deals & Offers. */
	static ListingPageDeals open() {
		CityGuide guide = CityGuideTest.cityGuide();
		CityGuideTest.tap(guide, 6);
		ListingPageDeals page = Robolectric.buildActivity(ListingPageDeals.class, CityGuideTest.tap(guide, 2)).setup().get();
		waitForNewList(page, null);
		return page;
	}

	static void waitForNewList(ListingPageDeals page, ListAdapter old) {
		// The adapter is compared by identity; with a null old adapter, any adapter will do, as in
		// open().
		AppHost.runUntil(() -> page.list.getAdapter() != null && page.list.getAdapter() != old, 5000);
	}

	static List<String> titles(ListingPageDeals page) {
		return AppHost.rows(page.list, R.id.txt_title);
	}

	@Test
	public void listsTheCitysDeals() {
		ListingPageDeals page = open();
		assertEquals("DEALS & OFFERS", page.txtTitle.getText().toString());
		assertEquals(4, page.list.getAdapter().getCount());
		View row = page.list.getAdapter().getView(1, null, page.list);
		assertEquals("Hot stone massage, 60 minutes", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		// Price and discount keep a trailing .0, so any change to number formatting breaks these
		// exact texts.
		assertEquals("price $45.0", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
		assertEquals("Discount 40.0%", ((TextView) row.findViewById(R.id.txt_address)).getText().toString());
		assertEquals("Calm Day Spa", ((TextView) row.findViewById(R.id.txt_location)).getText().toString());
		assertEquals("0.257 mi", ((TextView) row.findViewById(R.id.txt_distance)).getText().toString());
	}

	@Test
	public void refinesByCategoryAndRadius() {
		ListingPageDeals page = open();
		ListAdapter before = page.list.getAdapter();
		page.findViewById(R.id.btnRefine).performClick();
		View popup = page.popupWindow.getContentView();
		popup.findViewById(R.id.refine_neighbourhood).performClick();
		ListView categories = (ListView) popup.findViewById(R.id.list_refine2);
		AppHost.runUntil(() -> categories.getAdapter() != null, 5000);
		// "All", then Restaurants, Spa & Beauty, Things To Do
		assertEquals(4, categories.getAdapter().getCount());
		// Ticking two category rows instead of row 0, "All", limits the list to those two
		// categories.
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.check1).performClick();
		categories.getAdapter().getView(2, null, categories).findViewById(R.id.check1).performClick();
		popup.findViewById(R.id.lay_refine_pt2Mi).performClick();
		popup.findViewById(R.id.refine_radio2).performClick(); // by distance

		popup.findViewById(R.id.btnDone).performClick();
		waitForNewList(page, before);
		// Restaurants and Spa & Beauty within 1 mi, nearest first: the brunch is further
		assertEquals(Arrays.asList("Hot stone massage, 60 minutes", "Two-for-one pasta dinner"), titles(page));
	}

	@Test
	public void searchesAndRefusesAnEmptySearch() {
		ListingPageDeals page = open();
		ListAdapter before = page.list.getAdapter();
		page.findViewById(R.id.btnSearch).performClick();
		EditText edit = (EditText) page.popupWindow.getContentView().findViewById(R.id.edit_search);
		// Enter on the empty field only toasts; the popup stays open so the same field can be
		// filled and searched again.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		assertTrue(page.popupWindow.isShowing());

		edit.setText("spa");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForNewList(page, before);
		assertEquals(Arrays.asList("Hot stone massage, 60 minutes"), titles(page));
	}

	@Test
	public void fetchesADealsDetailsBeforeShowingThem() {
		ListingPageDeals page = open();
		page.list.performItemClick(null, 0, 0);
		// peek waits for the started Intent without taking it off the queue, leaving it for
		// getNextStartedActivity on the next line.
		AppHost.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DealsDetails.class.getName(), next.getComponent().getClassName());

		DealsDetails details = Robolectric.buildActivity(DealsDetails.class, next).setup().get();
		assertEquals("Two-for-one pasta dinner", text(details, R.id.txt_tittle));
		assertEquals("Price :  $25.0", text(details, R.id.txt_price));
		// The address is built from its parts with " ," between them and a trailing comma after
		// the last one.
		assertEquals("Lakeside Trattoria ,210 E Central Blvd ,Orlando ,FL ,", text(details, R.id.txt_address));
		assertEquals("Expires On  2027-01-31", text(details, R.id.txt_expires));
		assertEquals("0.294mi", text(details, R.id.txt_where_distance));
	}

	static String text(android.app.Activity a, int id) {
		// Non-breaking spaces in the page's texts become plain spaces, so expected strings such as
		// "Price :  $25.0" can be written with ordinary spaces.
		return ((TextView) a.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}
}
