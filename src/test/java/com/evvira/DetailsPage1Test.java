/*
 * Walks the app from the city guide down to one place's DetailsPage1 and checks what it shows and
 * what it starts. lakeEola() taps through the guide, the sub-listing and the listing, then waits
 * for the details and the review rows; every test starts from it. Photos, reviews, call and map
 * are checked through the Intents the page starts, as Robolectric's shadow records them. Rating
 * and favouriting first send the user to LoginPage. The test then either writes the sign-in to the
 * "MCW" preferences itself or signs in through the real page, and hands the result back to the
 * waiting details page. Finally it checks the outcome on the stub server or on another screen.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** A place's details page as the listing opens it: details, photos, reviews, rating, call and map. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPage1Test {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Places to go, Sports and Recreation, Parks, then the park's row. */
	static DetailsPage1 lakeEola() {
		CityGuide guide = CityGuideTest.cityGuide();
		CityGuideTest.tap(guide, 4);
		Activity sub = AppHost.open(CityGuideTest.tap(guide, 5));
		ListView parks = (ListView) sub.findViewById(R.id.list_sub_listingPage);
		// The asserted titles pin the stub data, so a change there fails here, before the details
		// page is reached.
		assertEquals(Arrays.asList("Parks", "Golf"), CityGuideTest.rows(parks, R.id.txt_title));
		// The adapter's row view is passed as the clicked view, so a listener that reads the row's
		// own views finds real ones.
		parks.performItemClick(parks.getAdapter().getView(0, null, parks), 0, 0);
		ListingPage listing = (ListingPage) AppHost.open(sub);
		ListView places = (ListView) listing.findViewById(R.id.list_listingPage);
		assertEquals(Arrays.asList("Lake Eola Park"), CityGuideTest.rows(places, R.id.txt_title));
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		final DetailsPage1 details = (DetailsPage1) AppHost.open(listing);
		// Both the name and at least one review row must be present; waiting on the name alone
		// could leave the review list still empty when reviewsShowEachSource counts it.
		AppHost.runUntil(() -> text(details, R.id.txt_who_ans).length() > 0
				&& ((LinearLayout) details.findViewById(R.id.lay_why_hide1)).getChildCount() > 0, 10000);
		return details;
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePlacesDetails() {
		DetailsPage1 details = lakeEola();
		assertEquals("Lake Eola Park", text(details, R.id.txt_who_ans));
		assertEquals("Parks", text(details, R.id.txt_what_ans));
		assertEquals("YUP", text(details, R.id.txt_what_verdictInfo));
		assertEquals("512 E Washington St", text(details, R.id.txt_where_ans));
		assertEquals("Daily 6am - 12am", text(details, R.id.txt_when_ans));
		assertEquals("A mile-long path around the lake, swan boats and a Sunday market.", text(details, R.id.txt_why_ans));
		assertEquals("Phone: 407-555-0501", text(details, R.id.txt_what_hide1_phone));
		assertEquals("2 Photos", text(details, R.id.txt_who_hide1_photos));
	}

	@Test
	public void photosOpenASlideShow() {
		final DetailsPage1 details = lakeEola();
		details.findViewById(R.id.txt_who_click).performClick();
		// The photos section only becomes visible after this click, and the gallery gets its
		// adapter later, so the wait comes before counting.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rel_who_hide).getVisibility());
		final Gallery gallery = (Gallery) details.findViewById(R.id.gallary_details1);
		AppHost.runUntil(() -> gallery.getAdapter() != null, 10000);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		// Clicking position 1 must start SlideShowActivity with the whole URL list under "url" and
		// the clicked index under "position".
		Intent show = shadowOf(details).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("http://images.cityguide.example/places/501_2.jpg", show.getStringArrayListExtra("url").get(1));
		assertEquals(1, show.getIntExtra("position", -1));
	}

	@Test
	public void reviewsShowEachSource() {
		DetailsPage1 details = lakeEola();
		LinearLayout reviews = (LinearLayout) details.findViewById(R.id.lay_why_hide1);
		assertEquals(2, reviews.getChildCount());
		assertEquals("Rent a swan boat, it is worth it.", ((TextView) reviews.getChildAt(0).findViewById(R.id.txt_details)).getText().toString());
		assertEquals("[12 Tips]", ((TextView) reviews.getChildAt(0).findViewById(R.id.txt_count)).getText().toString());
		assertEquals("Go early on Sunday for the market.", ((TextView) reviews.getChildAt(1).findViewById(R.id.txt_details)).getText().toString());
		// A review row starts ReviewListPage with the place's id "501" under Mcw_Master_Id, the
		// same id the rating test finds saved on the server.
		reviews.getChildAt(0).performClick();
		Intent list = shadowOf(details).getNextStartedActivity();
		assertEquals(ReviewListPage.class.getName(), list.getComponent().getClassName());
		assertEquals("501", list.getStringExtra("Mcw_Master_Id"));
	}

	@Test
	public void ratingAsksForSignInThenSavesTheRating() throws Exception {
		DetailsPage1 details = lakeEola();
		details.findViewById(R.id.btn_what_hide1_rating).performClick();
		Intent login = shadowOf(details).getNextStartedActivity();
		assertEquals(LoginPage.class.getName(), login.getComponent().getClassName());
		// what the login page keeps, then its answer to the waiting page
		details.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putString("userid", "7002").putString("token", "tok-7002").commit();
		// Delivering RESULT_OK to the details page as if LoginPage had finished is what makes it
		// show the rating dialog read next.
		shadowOf(details).receiveResult(login, Activity.RESULT_OK, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.custom_ratingbar)).setRating(4);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The rating is sent to the server, so the stored list is read only after the success
		// toast appears.
		AppHost.runUntil(() -> "Rated successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("Rated successfully.", ShadowToast.getTextOfLatestToast());
		JSONArray ratings = ContentServer.data("me_ratings.json");
		// The newest rating is the last entry of me_ratings.json; it must hold the user id written
		// to preferences above, the place id and the rating 4 as a string.
		JSONObject saved = ratings.getJSONObject(ratings.length() - 1);
		assertEquals("7002", saved.getString("user_id"));
		assertEquals("501", saved.getString("Mcw_Master_Id"));
		assertEquals("4", saved.getString("user_rating"));
		// the user's ratings list shows the place rated
		Activity home = com.evvira.Me.MePagesTest.home();
		home.findViewById(R.id.rel_rated).performClick();
		Activity mine = AppHost.open(home);
		assertEquals(Arrays.asList("Church Street Station", "Lake Eola Park"),
				com.evvira.Me.MePagesTest.titles((ListView) mine.findViewById(R.id.list_listingPage)));
	}

	@Test
	public void favouriteAsksForSignInThenShowsInSettingsFavorites() {
		AppHost.startUntil(com.ixrelor.wesh.SplashScreen.class, com.evvira.dashboard.DashboardActivity.class, 30000); // registers the device
		DetailsPage1 details = lakeEola();
		details.findViewById(R.id.txt_what_click).performClick();
		details.findViewById(R.id.btn_what_hide1_favourite).performClick();
		Intent login = shadowOf(details).getNextStartedActivity();
		// Unlike the rating test, this signs in through the real LoginPage and then copies that
		// page's own result code and Intent back to the details page.
		final Activity page = LoginPageTest.signIn(AppHost.open(login), "ben@mail.example", "harbor2");
		AppHost.runUntil(() -> page.isFinishing(), 10000);
		shadowOf(details).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(AppHost.runUntil(() -> "The venue has been added to My Places.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The favourite is read back through the settings screen's favourites list, not from the
		// server's data.
		Activity favourites = AppHost.open(SettingsTest.tap(SettingsTest.settings(), R.id.btn_fav));
		assertEquals(Arrays.asList("Lake Eola Park"), com.evvira.Me.MePagesTest.titles((ListView) favourites.findViewById(R.id.list_listingPage)));
	}

	@Test
	public void callAndMapActions() {
		DetailsPage1 details = lakeEola();
		// The call must use ACTION_DIAL with a tel: Uri made from the place's phone number; the
		// map gets the latitude, name and address as string extras.
		details.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:407-555-0501", call.getData().toString());
		details.findViewById(R.id.btnMap).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(SingleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("28.5434", map.getStringExtra("Lat"));
		assertEquals("Lake Eola Park", map.getStringExtra("Name"));
		assertEquals("512 E Washington St", map.getStringExtra("Add"));
	}
}
