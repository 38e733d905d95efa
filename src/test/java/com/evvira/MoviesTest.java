/*
 * Drives the movie screens through Robolectric against the stub ContentServer: MovieListingPage
 * with its Movies, Top 10 and Theatres tabs, DetailsPage3 for a movie, TheaterDetailsPage for a
 * theatre, the ticket popups and the dashboard's MovieDetails. listing() builds the page from the
 * extras the Movies tile sends. titlesAfter() runs a tap and then waits until the list's adapter
 * changes or a message dialog appears, so each reload is read from its new response. next()
 * asserts which activity a step started and builds it from that Intent, so tests can chain the
 * listing, details and ticket pages in order.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.dashboard.MovieDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Movies, theatres, a movie's and a theatre's details, as CityGuide and the dashboard open them. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Waits for a load started by a tap, then gives the rows' titles. */
	static List<String> titlesAfter(final MovieListingPage page, Runnable tap) throws InterruptedException {
		final ListView list = (ListView) page.findViewById(R.id.list_movieslistingPage);
		final ListAdapter before = list.getAdapter();
		tap.run();
		// This reads as "adapter changed, or (latest dialog is an AlertDialog and not a
		// ProgressDialog)". A search that finds nothing leaves the adapter alone and shows an
		// alert instead. The loading ProgressDialog is itself an AlertDialog, so it must not end
		// the wait.
		AppHost.runUntil(() -> list.getAdapter() != before || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		// Titles are read from whatever adapter is set now, old or new.
		return AppHost.rows(list, R.id.txt_title);
	}

	/** The listing as CityGuide's "Movies" tile opens it. */
	static MovieListingPage listing() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListingPage.class);
		Bundle b = new Bundle();
		// These extras, and "extra_value" added outside the Bundle, copy the Movies tile's Intent,
		// so the page gets the same inputs as when it is opened from the guide.
		b.putInt("categoryType", 3);
		b.putString("categoryID", "26");
		b.putString("subCategoryID", "");
		b.putString("categoryText", "Movies");
		b.putString("ad_type", "/3468/ibs.orl.app_mycity/guide_whats_on");
		b.putString("screenName", "WhatsOn");
		b.putString("eventName", "WhatsOn_Movies");
		b.putString("section", "CG_WhatsOn");
		b.putString("sub_section", "Movies");
		intent.putExtras(b);
		intent.putExtra("extra_value", "WhatsOn_Movies");
		final MovieListingPage page = Robolectric.buildActivity(MovieListingPage.class, intent).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.list_movieslistingPage);
		// No adapter is set before the first load, so waiting for any adapter is enough.
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		return page;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivity();
		// The test fails if the step started a different activity. Otherwise the page is built
		// from that exact Intent, extras included.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	static void tapRow(Activity page, int listId, int position) {
		ListView list = (ListView) page.findViewById(listId);
		// The row's real view is passed, so the click listener receives a filled row as it would
		// on a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void moviesTabListsTheCitysMovies() throws Exception {
		MovieListingPage page = listing();
		assertEquals("MOVIES", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		// AppHost.rows joins the given fields with " | ". Here txt_type carries the genres and run
		// time, for example "Drama, Romance,1 hr 58 min".
		assertEquals(List.of("Harbor Lights | Drama, Romance,1 hr 58 min | Ana Ruiz, Ben Cole | PG-13",
				"Rocket Rangers | Action, Family,1 hr 42 min | Max Tran, Ivy Holt | PG", "Night Shift | Action, Thriller,2 hr 6 min | Cole Reyes | R"),
				AppHost.rows((ListView) page.findViewById(R.id.list_movieslistingPage), R.id.txt_title, R.id.txt_type, R.id.txt_address, R.id.txt_distance));
		// The Movies tab keeps the map button disabled, and the Theatres tab test below uses the
		// map.
		assertFalse(page.findViewById(R.id.btnMap).isEnabled());
	}

	@Test
	public void moviesRefineByRatingAndGenre() throws Exception {
		final MovieListingPage page = listing();
		page.findViewById(R.id.btnRefine).performClick();
		final View popup = page.popupWindow.getContentView();
		// The movies refine has no radius section, the reverse of the theatres refine below.
		assertEquals(View.GONE, popup.findViewById(R.id.refine_radiusLayout).getVisibility());
		// PG-13 and R are ticked in the first list and Action in the second. Night Shift is the
		// only movie with an allowed rating and that genre.
		pick(popup, R.id.refine_cuisine, R.id.list_refine1, "PG-13", "R");
		pick(popup, R.id.refine_neighbourhood, R.id.list_refine2, "Action");
		// With a single entry picked, the summary shows just its name.
		assertEquals("Action", ((TextView) popup.findViewById(R.id.txt_refineChoose2)).getText().toString());
		assertEquals(List.of("Night Shift"), titlesAfter(page, () -> popup.findViewById(R.id.btnDone).performClick()));
	}

	/** Opens a refine list and ticks the named entries. */
	static void pick(View popup, int header, int listId, String... names) throws InterruptedException {
		popup.findViewById(header).performClick();
		final ListView list = (ListView) popup.findViewById(listId);
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		for (String name : names)
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				CheckBox box = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check1);
				if (box.getText().toString().equals(name))
					box.setChecked(true);
			}
	}

	@Test
	public void aSearchAfterARefineSearchesTheRefinedMovies() throws Exception {
		final MovieListingPage page = listing();
		page.findViewById(R.id.btnRefine).performClick();
		final View popup = page.popupWindow.getContentView();
		pick(popup, R.id.refine_cuisine, R.id.list_refine1, "PG-13", "R");
		// PG-13 and R leave Harbor Lights and Night Shift, while Rocket Rangers, rated PG, drops
		// out.
		assertEquals(List.of("Harbor Lights", "Night Shift"), titlesAfter(page, () -> popup.findViewById(R.id.btnDone).performClick()));
		// The search for "night" then runs over those two and keeps one.
		assertEquals(List.of("Night Shift"), titlesAfter(page, () -> search(page, "night")));
	}

	@Test
	public void moviesSearch() throws Exception {
		final MovieListingPage page = listing();
		assertEquals(List.of("Rocket Rangers"), titlesAfter(page, () -> search(page, "rocket")));
	}

	static void search(MovieListingPage page, String text) {
		page.findViewById(R.id.btnSearch).performClick();
		EditText edit = (EditText) page.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText(text);
		// The search starts from the keyboard's search action, not from a button.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void aSearchFindingNothingSaysSoAndKeepsTheScreen() throws Exception {
		final MovieListingPage page = listing();
		titlesAfter(page, () -> search(page, "no such film"));
		// A search that finds nothing shows this alert instead of changing the list.
		assertEquals("No data found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After OK the listing stays open, unlike the no-data case in ListingPageTest, where the
		// page finishes.
		assertFalse(page.isFinishing());
	}

	@Test
	public void topTenTabHasNoRefineSearchOrMap() throws Exception {
		final MovieListingPage page = listing();
		// Top 10 comes back in its own order, with Night Shift ahead of Harbor Lights.
		assertEquals(List.of("Night Shift", "Harbor Lights"), titlesAfter(page, () -> page.findViewById(R.id.btnTop10).performClick()));
		assertEquals("TOP 10 MOVIES", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		// The Top 10 tab disables refine, search and map alike.
		assertFalse(page.findViewById(R.id.btnRefine).isEnabled());
		assertFalse(page.findViewById(R.id.btnSearch).isEnabled());
		assertFalse(page.findViewById(R.id.btnMap).isEnabled());
	}

	@Test
	public void theatresTabRefinesByRadius() throws Exception {
		final MovieListingPage page = listing();
		titlesAfter(page, () -> page.findViewById(R.id.btnTheaters).performClick());
		// Theatre rows show name, address and distance, with no type field.
		assertEquals(List.of("Lakeside Cinema 12 | 100 Lake Ave | 0.588 mi", "Parkway Stadium 16 | 2500 Parkway Blvd | 8.169 mi"),
				AppHost.rows((ListView) page.findViewById(R.id.list_movieslistingPage), R.id.txt_title, R.id.txt_address, R.id.txt_distance));
		page.findViewById(R.id.btnRefine).performClick();
		final View popup = page.popupWindow.getContentView();
		// The theatres refine hides the category section and keeps the radius choice.
		assertEquals(View.GONE, popup.findViewById(R.id.refine_cuisine).getVisibility());
		popup.findViewById(R.id.lay_refine_2Mi).performClick(); // 2 mi
		// With 2 mi chosen, Lakeside at 0.588 mi stays and Parkway at 8.169 mi drops out.
		assertEquals(List.of("Lakeside Cinema 12"), titlesAfter(page, () -> popup.findViewById(R.id.btnDone).performClick()));
	}

	@Test
	public void theatresTabSearchAndMap() throws Exception {
		final MovieListingPage page = listing();
		titlesAfter(page, () -> page.findViewById(R.id.btnTheaters).performClick());
		page.findViewById(R.id.btnMap).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.mapViewContainer).getVisibility());
		assertEquals("List", ((TextView) page.findViewById(R.id.btnMap)).getText().toString());
		// Markers are read from the GoogleMap behind the mapView fragment.
		GoogleMap map = ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		List<String> markers = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			markers.add(m.getTitle());
		// "You" comes first, then the theatres in list order, so index 2 below is Parkway Stadium
		// 16.
		assertEquals(List.of("You", "Lakeside Cinema 12", "Parkway Stadium 16"), markers);
		// a marker's info window opens that theatre
		map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(2));
		TheaterDetailsPage theatre = next(page, TheaterDetailsPage.class);
		assertEquals("Parkway Stadium 16", ((TextView) theatre.findViewById(R.id.txt_title)).getText().toString());
		// Switches from the map back to the list before searching.
		page.findViewById(R.id.btnMap).performClick();
		assertEquals(List.of("Parkway Stadium 16"), titlesAfter(page, () -> search(page, "parkway")));
	}

	static DetailsPage3 movieDetails() throws InterruptedException {
		MovieListingPage page = listing();
		tapRow(page, R.id.list_movieslistingPage, 0);
		final DetailsPage3 details = next(page, DetailsPage3.class);
		// The details page loads its theatre list after opening, and a set adapter marks that the
		// list has arrived.
		AppHost.runUntil(() -> ((ListView) details.findViewById(R.id.mylist)).getAdapter() != null, 10000);
		return details;
	}

	@Test
	public void aMovieShowsItsTheatresAndShowTimes() throws Exception {
		DetailsPage3 details = movieDetails();
		assertEquals("Harbor Lights", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("Drama, Romance", ((TextView) details.findViewById(R.id.txt_what_title)).getText().toString());
		// The rating is put in front of the run-time label, with three spaces between.
		assertEquals("PG-13   Run Time:", ((TextView) details.findViewById(R.id.txt_runTime_static)).getText().toString());
		assertEquals("Lena Park", ((TextView) details.findViewById(R.id.txt_director_dyanamic)).getText().toString());
		// The first theatre's name and address, joined by a comma.
		assertEquals("Lakeside Cinema 12, 100 Lake Ave", ((TextView) details.findViewById(R.id.ww_title)).getText().toString());
		// Opening the where-and-when section reveals rel_when_hide, which holds the theatre list.
		details.findViewById(R.id.whereAndWhenDetails).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.rel_when_hide).getVisibility());
		ListView theatres = (ListView) details.findViewById(R.id.mylist);
		// One row per theatre, with all of that theatre's show times joined by ", ".
		assertEquals(List.of("Lakeside Cinema 12 | 100 Lake Ave | 1:30 PM, 7:45 PM", "Parkway Stadium 16 | 2500 Parkway Blvd | 11:00 AM"),
				AppHost.rows(theatres, R.id.txt_name, R.id.txt_duration, R.id.txt_movie_time));
		// Only the first theatre offers the buy button.
		assertEquals(View.VISIBLE, theatres.getAdapter().getView(0, null, theatres).findViewById(R.id.buy_now).getVisibility());
		// The second theatre, Parkway Stadium 16, has its buy button gone.
		assertEquals(View.GONE, theatres.getAdapter().getView(1, null, theatres).findViewById(R.id.buy_now).getVisibility());
	}

	@Test
	public void aMovieNoTheatreSellsTicketsForHasNoTicketButton() throws Exception {
		MovieListingPage page = listing();
		// Row 2 is Night Shift, which no theatre sells tickets for.
		tapRow(page, R.id.list_movieslistingPage, 2);
		final DetailsPage3 details = next(page, DetailsPage3.class);
		assertTrue(AppHost.runUntil(() -> ((ListView) details.findViewById(R.id.mylist)).getAdapter() != null, 10000));
		assertEquals("Night Shift", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		// The ticket button stays on screen but disabled.
		assertFalse(details.findViewById(R.id.btnTicket).isEnabled());
	}

	@Test
	public void aMoviesTrailerPlaysInTheVideoPlayer() throws Exception {
		DetailsPage3 details = movieDetails();
		details.findViewById(R.id.btnPlayMovie).performClick();
		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
		// The trailer's URL is handed to VideoPlayer as the "URL" extra.
		assertEquals("http://files.example/trailers/m101.mp4", started.getStringExtra("URL"));
	}

	@Test
	public void aMoviesTicketsAreBoughtOnTheTicketPage() throws Exception {
		// The default zone is saved here and restored in finally, so the change made for the
		// ticket dates cannot leak into later tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // the city's own, west of UTC
		try {
			ticketPage();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	static void ticketPage() throws Exception {
		final DetailsPage3 details = movieDetails();
		details.findViewById(R.id.btnTicket).performClick();
		View popup = details.popupWindow.getContentView();
		// The popup opens on the first theatre, Lakeside Cinema 12.
		assertEquals("Lakeside Cinema 12", ((TextView) popup.findViewById(R.id.txt_popup_name)).getText().toString());
		final ListView dates = (ListView) popup.findViewById(R.id.list_refine1);
		AppHost.runUntil(() -> dates.getAdapter() != null, 10000);
		// The dates adapter is set once the data loads, and clicking the header then opens that
		// list.
		popup.findViewById(R.id.refine_cuisine).performClick();
		// Each date reads as weekday, month and day, joined by dots.
		assertEquals(List.of("Wed.Dec.16", "Thu.Dec.17"), AppHost.rows(dates, android.R.id.text1));
		dates.performItemClick(null, 0, 0);
		ListView times = (ListView) popup.findViewById(R.id.list_refine2);
		// Picking the first date fills the second list with that day's show times.
		assertEquals(List.of("1:30 PM", "7:45 PM"), AppHost.rows(times, android.R.id.text1));
		times.performItemClick(null, 1, 1);
		assertEquals("7:45 PM", ((TextView) popup.findViewById(R.id.default_choose2)).getText().toString());
		popup.findViewById(R.id.btnDone).performClick();
		// The web page starts only after Done is handled, so the started activity is waited for
		// before next() checks it.
		AppHost.runUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 10000);
		DivumWebView web = next(details, DivumWebView.class);
		// Wed Dec 16 2026 at 7:45 PM becomes date=12162026 (month, day, year) and time=19:45 in
		// the ticket URL.
		assertEquals("http://tickets.cityguide.example/lakeside?movie=m101&date=12162026&time=19:45",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_web)).getLastLoadedUrl());
	}

	@Test
	public void aPurchaseWithoutDateAndTimeIsRefused() throws Exception {
		DetailsPage3 details = movieDetails();
		details.findViewById(R.id.btnTicket).performClick();
		details.popupWindow.getContentView().findViewById(R.id.btnDone).performClick();
		// Done with neither a date nor a time chosen shows a toast.
		assertEquals("Please select Date and Time", ShadowToast.getTextOfLatestToast());
		// No ticket page is started after that refusal.
		assertEquals(null, shadowOf(details).peekNextStartedActivity());
	}

	static TheaterDetailsPage theatreDetails() throws InterruptedException {
		final MovieListingPage page = listing();
		// Switches to the Theatres tab and waits for its list before tapping the first row.
		titlesAfter(page, () -> page.findViewById(R.id.btnTheaters).performClick());
		tapRow(page, R.id.list_movieslistingPage, 0);
		final TheaterDetailsPage details = next(page, TheaterDetailsPage.class);
		AppHost.runUntil(() -> ((ListView) details.findViewById(R.id.mylist)).getAdapter() != null, 10000);
		return details;
	}

	@Test
	public void aTheatreShowsItsMoviesAndShowTimes() throws Exception {
		TheaterDetailsPage details = theatreDetails();
		assertEquals("Lakeside Cinema 12", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("100 Lake Ave, Orlando, FL, 32801", ((TextView) details.findViewById(R.id.txt_where_location)).getText().toString());
		assertEquals("0.588 mi", ((TextView) details.findViewById(R.id.txt_distance)).getText().toString());
		// Each movie row shows the rating and run time separated by four spaces, then the show
		// times.
		assertEquals(List.of("Harbor Lights | PG-13    1 hr 58 min | 1:30 PM", "Rocket Rangers | PG    1 hr 42 min | 10:15 AM"),
				AppHost.rows((ListView) details.findViewById(R.id.mylist), R.id.txt_name, R.id.txt_duration, R.id.txt_movie_time));
	}

	@Test
	public void aTheatrePurchaseWithoutDateAndTimeIsRefused() throws Exception {
		TheaterDetailsPage details = theatreDetails();
		ListView movies = (ListView) details.findViewById(R.id.mylist);
		// Each buy button opens a popup held by the theatre adapter, so the popup is reached
		// through the adapter and not through the page.
		TheaterDetailsPage.Movie_Details_ListAdapter adapter = (TheaterDetailsPage.Movie_Details_ListAdapter) movies.getAdapter();
		adapter.getView(0, null, movies).findViewById(R.id.buy_now).performClick();
		// The popup is titled with the movie of the row whose button was tapped.
		assertEquals("Harbor Lights", ((TextView) adapter.popupWindow.getContentView().findViewById(R.id.txt_popup_title)).getText().toString());
		adapter.popupWindow.getContentView().findViewById(R.id.btnDone).performClick();
		assertEquals("Please select Date and Time", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dashboardMovieShowsItsExtrasAndOpensTheListing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetails.class);
		intent.putExtra("name", "Harbor Lights");
		intent.putExtra("rating", "PG-13");
		intent.putExtra("desc", "A lighthouse keeper finds letters that change a small harbor town.");
		intent.putExtra("photo", "http://images.cityguide.example/movies/m101.jpg");
		intent.putExtra("trailer", "http://files.example/trailers/m101.mp4");
		MovieDetails page = Robolectric.buildActivity(MovieDetails.class, intent).setup().get();
		assertEquals("Harbor Lights", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("PG-13", ((TextView) page.findViewById(R.id.txt_rating)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.txt_desc)).getText().toString().startsWith("A lighthouse keeper"));
		// With a trailer extra given, the play icon is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.icon_play).getVisibility());
		// rel_btn_left leads from the dashboard card to the full movie listing.
		page.findViewById(R.id.rel_btn_left).performClick();
		final MovieListingPage listing = next(page, MovieListingPage.class);
		final ListView list = (ListView) listing.findViewById(R.id.list_movieslistingPage);
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		// The listing opened this way shows the same three movies as the Movies tab.
		assertEquals(3, list.getAdapter().getCount());
	}
}
