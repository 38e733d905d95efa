/*
 * Checks the dining list, one dining list's venue screen and the attractions list against stub
 * server data. DiningDetails is built with the extras AdapterDining puts on a row, and then its
 * venues are read and clicked. A venue with a place starts DetailsPage1; one without starts
 * nothing. The attractions test also switches to the map and follows a row into the place page,
 * waiting for its name to load.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.DetailsPage1;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The dining list and a list's venues; the attractions list opening a place. */
@RunWith(RobolectricTestRunner.class)
public class DiningAttractionsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * Polls up to 10 seconds until the adapter exists and holds exactly the expected number of
	 * rows, failing otherwise, so a partly loaded list is never read.
	 */
	static ListView loaded(Activity a, int rows) {
		final ListView list = (ListView) a.findViewById(R.id.list_deals);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** As AdapterDining opens a list row. */
	static DiningDetails venues() {
		// The header comes only from these extras, so the title and author checked below are the
		// ones set here.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DiningDetails.class);
		i.putExtra("Id", "9102");
		i.putExtra("List_id", "9102");
		i.putExtra("List_Title", "Late-night tacos on Mills Avenue");
		i.putExtra("List_Description", "Three counters that stay open past midnight.");
		i.putExtra("User_profile_name", "Rafael Diaz");
		i.putExtra("User_profile_image", "http://images.example/dining/9102_small.jpg");
		i.putExtra("List_image", "http://images.example/dining/9102_small.jpg");
		i.putExtra("List_Source_User_Image", "http://images.example/dining/9102_small.jpg");
		return Robolectric.buildActivity(DiningDetails.class, i).setup().get();
	}

	@Test
	public void diningListShowsEachRecommendationsPicture() {
		DiningList dining = Robolectric.buildActivity(DiningList.class).setup().get();
		ListView list = loaded(dining, 2);
		View row = list.getAdapter().getView(1, null, list);
		// The picture URL is kept as the logo view's tag, which the test compares instead of any
		// loaded image.
		assertEquals("http://images.example/dining/9102_small.jpg", row.findViewById(R.id.logo).getTag());
		assertEquals("DINING", text(dining.getWindow().getDecorView(), R.id.txt_head));
	}

	@Test
	public void diningDetailsListTheVenuesAndOpenOne() {
		DiningDetails details = venues();
		assertEquals("Late-night tacos on Mills Avenue", text(details.getWindow().getDecorView(), R.id.title));
		assertEquals("Rafael Diaz", text(details.getWindow().getDecorView(), R.id.txt_who));
		ListView list = loaded(details, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Casa Verde", text(row, R.id.title));
		assertEquals("114 W Pine St", text(row, R.id.txt_who));
		// Distances show two decimals and a mi suffix, 0.50 for the first venue and 1.63 for the
		// second.
		assertEquals("0.50 mi", text(row, R.id.distance));
		assertEquals("Al pastor off the spit until 2 am.", text(row, R.id.description));
		assertEquals("1.63 mi", text(list.getAdapter().getView(1, null, list), R.id.distance));

		// Clicking the built row view itself starts DetailsPage1 with the venue's place id and
		// category type 1.
		row.performClick();
		Intent place = shadowOf(details).getNextStartedActivity();
		assertEquals(DetailsPage1.class.getName(), place.getComponent().getClassName());
		assertEquals("513", place.getStringExtra("Mcw_Master_Id"));
		assertEquals(1, place.getIntExtra("categoryType", 0));
	}

	@Test
	public void aVenueWithoutAPlaceOpensNothing() {
		DiningDetails details = venues();
		ListView list = loaded(details, 2);
		// The second venue has no place, so its click leaves no recorded start and
		// getNextStartedActivity gives null.
		list.getAdapter().getView(1, null, list).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void attractionsListPlacesAndOpensOne() {
		AttractionsList attractions = Robolectric.buildActivity(AttractionsList.class).setup().get();
		assertEquals("ATTRACTIONS", text(attractions.getWindow().getDecorView(), R.id.txt_head));
		ListView list = loaded(attractions, 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Church Street Station", text(row, R.id.title));
		// The distance number is left unchecked; only its unit suffix is asserted.
		assertTrue(text(row, R.id.txt_dist).endsWith(" mi"));

		// The map button hides the list and shows rel_mayView; the row clicked next was built
		// before the switch.
		attractions.findViewById(R.id.btnMap).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, attractions.findViewById(R.id.rel_mayView).getVisibility());

		row.performClick();
		final DetailsPage1 place = (DetailsPage1) AppHost.open(attractions);
		final TextView name = (TextView) place.findViewById(R.id.txt_who_ans);
		// The place page fills its name asynchronously, so the test polls until it matches the
		// row's title.
		assertTrue(AppHost.runUntil(() -> "Church Street Station".equals(name.getText().toString()), 10000));
	}
}
