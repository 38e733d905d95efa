/*
 * Builds the deals list with the extras the dashboard's deals tile supplies, then checks its rows,
 * the details screen a row opens and the More Deals listing. A second test unticks a deal
 * category, presses Done and builds the category screen again to see the change kept. Each list is
 * read only after list has polled for its adapter.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.ListingPageDeals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The dashboard's deals tile: its list, a deal's details, the "More Deals" link and the deal categories. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * Polls up to 5 seconds for the adapter and returns the list either way; a later read fails if
	 * it never came.
	 */
	static ListView list(android.app.Activity page, int id) {
		ListView list = (ListView) page.findViewById(id);
		AppHost.runUntil(() -> list.getAdapter() != null, 5000);
		return list;
	}

	/**
	 * Reads a TextView by id under any view, whether a row or the whole decor view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheDealsAndOpensOne() {
		// the extras DashboardActivity's deals tile puts when its widget_name is "Deals"
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Deals.class);
		Bundle b = new Bundle();
		// The date and the time each go as a three-part string array under the keys the tile uses.
		b.putStringArray("dateValueServer", new String[] { "2026", "12", "15" });
		b.putStringArray("timeValueServer", new String[] { "10", "20", "00" });
		b.putString("category", "Deals");
		b.putString("url", "news/deals_news/?device_primary_id=");
		b.putString("completeurl", "deals_news");
		b.putInt("category_id", 38);
		i.putExtra("ad_type", "/YOUR_NETWORK_CODE/YOUR_AD_UNIT");
		i.putExtras(b);
		Deals page = Robolectric.buildActivity(Deals.class, i).setup().get();
		ListView list = list(page, R.id.list_deals);

		assertEquals("DEALS", text(page.getWindow().getDecorView(), R.id.txt_head));
		ListAdapter a = list.getAdapter();
		// Five adapter rows: four deals and a last row that holds the More Deals link.
		assertEquals(5, a.getCount());
		View first = a.getView(0, null, list);
		assertEquals("Two-for-one pasta dinner", text(first, R.id.txt_what_ans));
		assertEquals("210 E Central Blvd, FL", text(first, R.id.txt_where_ans));
		assertEquals("Brunch buffet for two", text(a.getView(3, null, list), R.id.txt_what_ans));
		View more = a.getView(4, null, list);
		assertEquals("More Deals", text(more, R.id.txt_more));

		// Clicking position 1 starts DealsDetails, which is then built from that very intent so it
		// shows the second deal.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DealsDetails.class.getName(), next.getComponent().getClassName());
		DealsDetails details = Robolectric.buildActivity(DealsDetails.class, next).setup().get();
		assertEquals("Hot stone massage, 60 minutes", text(details.getWindow().getDecorView(), R.id.txt_tittle));
		assertEquals("Calm Day Spa", text(details.getWindow().getDecorView(), R.id.txt_where_ans));

		// The link is clicked through rel_more inside the last row's view built above, and it
		// starts ListingPageDeals with category type 6 and its label.
		more.findViewById(R.id.rel_more).performClick();
		Intent listing = shadowOf(page).getNextStartedActivity();
		assertEquals(ListingPageDeals.class.getName(), listing.getComponent().getClassName());
		assertEquals(6, listing.getIntExtra("categoryType", 0));
		assertEquals("Deals & Offers", listing.getStringExtra("categoryText"));
	}

	@Test
	public void dealCategoriesArePostedAsPreferences() {
		DealsCategory page = Robolectric.buildActivity(DealsCategory.class).setup().get();
		ListView list = list(page, R.id.list_category);
		// Row 1 starts ticked, so this click unticks it.
		CheckBox spa = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check1);
		assertEquals("Spa & Beauty", spa.getText().toString());
		assertTrue(spa.isChecked());
		spa.performClick();

		page.findViewById(R.id.btnDone).performClick();
		// Finishing may follow an asynchronous step, so the test polls before reading the result
		// code.
		AppHost.runUntil(page::isFinishing, 5000);
		assertEquals(222, shadowOf(page).getResultCode());

		// A new instance loads the categories again, so row 1 unticked and row 0 still ticked show
		// that only the clicked category changed.
		DealsCategory again = Robolectric.buildActivity(DealsCategory.class).setup().get();
		ListView list2 = list(again, R.id.list_category);
		assertFalse(((CheckBox) list2.getAdapter().getView(1, null, list2).findViewById(R.id.check1)).isChecked());
		assertTrue(((CheckBox) list2.getAdapter().getView(0, null, list2).findViewById(R.id.check1)).isChecked());
	}
}
