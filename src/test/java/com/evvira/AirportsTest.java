/*
 * Drives the airport screens under Robolectric against a stub content server. Each step builds a
 * page, waits until its list has an adapter or an error dialog shows, then reads the title and the
 * row texts. open clicks a row, checks which activity the click started and builds that one from
 * the recorded Intent, so each test walks down the hierarchy one level at a time.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** Airports as CityGuide's Travel tile opens them: airports, an airport's features, terminals and places. */
@RunWith(RobolectricTestRunner.class)
public class AirportsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static <T extends Activity> T loaded(Class<T> cls, Intent intent) throws InterruptedException {
		final T page = Robolectric.buildActivity(cls, intent).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.list_sub_listingPage);
		// The condition reads a || (b && c): the wait ends when an adapter is set, or when the
		// latest dialog is an AlertDialog but not a ProgressDialog, which is a subclass and would
		// otherwise end the wait while loading is still shown. The boolean result is ignored, so
		// after 10 s the test goes on to its assertions.
		AppHost.runUntil(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		return page;
	}

	static ListingPageAirport airports() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingPageAirport.class);
		Bundle b = new Bundle();
		b.putInt("categoryType", 9);
		b.putString("categoryID", "9");
		b.putString("subCategoryID", "");
		b.putString("categoryText", "Airports");
		b.putString("ad_type", "/3468/ibs.orl.app_mycity/guide_travel");
		b.putString("screenName", "Travel");
		b.putString("eventName", "Travel_Airports");
		intent.putExtras(b);
		return loaded(ListingPageAirport.class, intent);
	}

	static <T extends Activity> T open(Activity from, int position, Class<T> cls) throws InterruptedException {
		ListView list = (ListView) from.findViewById(R.id.list_sub_listingPage);
		// A fresh row view is built for the click, and the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity removes the Intent it returns, so each open consumes the click it
		// just made.
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails at once if the row opened some other screen, before any waiting.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return loaded(cls, started);
	}

	static List<String> rows(Activity page, int... ids) {
		return AppHost.rows((ListView) page.findViewById(R.id.list_sub_listingPage), ids);
	}

	static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void listsTheCitysAirportsAndTheirFeatures() throws Exception {
		ListingPageAirport airports = airports();
		// The title shows upper-cased, just as the chosen airport's name appears in capitals on
		// the next page.
		assertEquals("AIRPORTS", title(airports));
		assertEquals(List.of("Orlando International Airport", "Orlando Sanford International Airport"), rows(airports, R.id.txt_title));
		SubListingPageAirport features = open(airports, 0, SubListingPageAirport.class);
		assertEquals("ORLANDO INTERNATIONAL AIRPORT", title(features));
		assertEquals(List.of("Food & Shopping", "Parking", "Ground Transportation"), rows(features, R.id.txt_title));
	}

	@Test
	public void foodAndShoppingListsTerminalsThenATerminalsPlaces() throws Exception {
		SubListingPageAirport features = open(airports(), 0, SubListingPageAirport.class);
		SubListingPageAirport terminals = open(features, 0, SubListingPageAirport.class);
		assertEquals("FOOD & SHOPPING", title(terminals));
		assertEquals(List.of("Terminal A", "Terminal B"), rows(terminals, R.id.txt_title));
		SubListingPageAirport places = open(terminals, 0, SubListingPageAirport.class);
		assertEquals("TERMINAL A", title(places));
		// Two views per row are joined: the place's name, then its side of security.
		assertEquals(List.of("Sunrise Coffee | Before security", "Gate Books | After security"), rows(places, R.id.txt_title, R.id.txt_security));
	}

	@Test
	public void aFeatureListsItsEntriesWithPhoneAndWebsite() throws Exception {
		SubListingPageAirport features = open(airports(), 0, SubListingPageAirport.class);
		ListingPageAirportListingDetails parking = open(features, 1, ListingPageAirportListingDetails.class);
		assertEquals("PARKING", title(parking));
		assertEquals(List.of("Terminal Garage | 4075550111", "Economy Lot | 4075550112"), rows(parking, R.id.txt_airport_title, R.id.txt_airport_phone));
		ListView list = (ListView) parking.findViewById(R.id.list_sub_listingPage);
		// A row view is built for each check, and the garage row is kept so its buttons can be
		// clicked.
		View garage = list.getAdapter().getView(0, null, list);
		// The second entry has no website, so its web button is gone.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_web).getVisibility());
		garage.findViewById(R.id.btn_web).performClick();
		Intent web = shadowOf(parking).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.cityguide.example/airports/mco/parking", web.getStringExtra("url"));
		garage.findViewById(R.id.btn_call).performClick();
		// The call button starts an Intent whose data is a tel: URI of the listed number.
		assertEquals("tel:4075550111", shadowOf(parking).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFeatureWithNoEntriesSaysNoDataFound() throws Exception {
		// Started directly with the feature and airport code, skipping the airport pages, to reach
		// a feature with no entries.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingPageAirportListingDetails.class);
		intent.putExtra("feature", "Rental Cars");
		intent.putExtra("code", "SFB");
		loaded(ListingPageAirportListingDetails.class, intent);
		assertEquals("No data found.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aCityWithoutAirportsSaysNoDataFound() throws Exception {
		String city = Global.cityStringNormal;
		// The city is static state shared with every other test, so it is restored in finally even
		// when the assertion fails.
		Global.cityStringNormal = "Miami";
		try {
			airports();
			assertEquals("No data found.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			Global.cityStringNormal = city;
		}
	}
}
