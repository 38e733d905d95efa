/*
 * Exercises the Me pages for user 7001. Before every test, the user's id, token and device id are
 * written to the "MCW" preferences, as sign-in would leave them. home() starts MeHomePage directly
 * and waits until both the profile name and the stash grid have loaded. The favourites and ratings
 * pages are reached by tapping its rows and taking the started activity with AppHost.open.
 * titles() waits for a non-empty list before reading row titles, and a row tap is checked through
 * the DetailsPage1 intent it starts.
 */
package com.evvira.Me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.DetailsPage1;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The Me pages of a signed-in user: home with profile and stash, favourites, ratings. */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	@Before
	public void signedIn() {
		// what the login page and the splash keep
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putString("userid", "7001")
				.putString("token", "tok-7001").putString("DeviceID", "dev-7001").commit();
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	public static List<String> titles(final ListView list) {
		// Waits for at least one row, not merely for an adapter, before reading titles.
		AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		return AppHost.rows(list, R.id.txt_title);
	}

	/** MeHomePage started directly, as every caller of the login page waits for its answer instead. */
	public static MeHomePage home() {
		final MeHomePage home = Robolectric.buildActivity(MeHomePage.class).setup().get();
		final GridView stash = (GridView) home.findViewById(R.id.list_stash);
		// The name and the stash are waited for together, so a test can read either one at once.
		AppHost.runUntil(() -> text(home, R.id.me_txt_Name).length() > 0 && stash.getAdapter() != null, 10000);
		return home;
	}

	@Test
	public void homeShowsTheUserAndTheirStash() {
		MeHomePage home = home();
		assertEquals("Ana Reyes", text(home, R.id.me_txt_Name));
		assertEquals("Orlando", text(home, R.id.me_userCity));
		assertEquals("YUP", text(home, R.id.me_mhe_image));
		GridView stash = (GridView) home.findViewById(R.id.list_stash);
		assertEquals(View.VISIBLE, stash.getVisibility());
		assertEquals(2, stash.getAdapter().getCount());
		// The map toggle swaps the stash grid out for the map container.
		home.findViewById(R.id.rel_map).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mapView_container).getVisibility());
		assertEquals(View.GONE, stash.getVisibility());
	}

	@Test
	public void favouritesListTheUsersPlaces() {
		MeHomePage home = home();
		home.findViewById(R.id.rel_favourite).performClick();
		Activity favourites = AppHost.open(home);
		assertEquals(MeFavouriteList.class, favourites.getClass());
		ListView list = (ListView) favourites.findViewById(R.id.list_listingPage);
		assertEquals(Arrays.asList("Church Street Station", "Bean Scene"), titles(list));
		// The row's own view is passed to the click. Row 0 is the first favourite, whose master id
		// is 502.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = shadowOf(favourites).getNextStartedActivity();
		assertEquals(DetailsPage1.class.getName(), details.getComponent().getClassName());
		assertEquals("502", details.getStringExtra("Mcw_Master_Id"));
	}

	@Test
	public void ratingsListWhatTheUserRated() {
		MeHomePage home = home();
		home.findViewById(R.id.rel_rated).performClick();
		Activity ratings = AppHost.open(home);
		assertEquals(MeRatingList.class, ratings.getClass());
		ListView list = (ListView) ratings.findViewById(R.id.list_listingPage);
		assertEquals(Arrays.asList("Lake Eola Park", "Citrus Table"), titles(list));
		// Row 1 is built fresh from the adapter, and its me_mhe_image view carries text rather
		// than an image here.
		assertEquals("KAY", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.me_mhe_image)).getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = shadowOf(ratings).getNextStartedActivity();
		assertEquals("501", details.getStringExtra("Mcw_Master_Id"));
		assertEquals(4, details.getIntExtra("categoryType", 0)); // parks, Category_Id 14
	}
}
