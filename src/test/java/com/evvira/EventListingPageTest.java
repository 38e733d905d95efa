/*
 * Drives the events listing through Robolectric, with the stub ContentServer answering its
 * requests. Each test begins with open(), which taps two CityGuide tiles, builds the page from the
 * Intent the second tap returns and waits for the first adapter. Later steps spot a reload by
 * waiting for the adapter object to change. The tests cover the first list's rows, refining by
 * category, dates and radius, the date-order and empty-search refusals, the map's markers and the
 * Intent that an event row starts.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.dashboard.EventsDetails;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The events listing as the city guide opens it: list, refine, search, map and an event's details. */
@RunWith(RobolectricTestRunner.class)
public class EventListingPageTest {

	@BeforeClass
	public static void server() {
		// Runs before this class's tests so the requests the page makes in open() have a server to
		// answer them.
		ContentServer.ensureStarted();
	}

	/** Started with the Intent the city guide starts for it: What's on, then Events. */
	static EventListingPage open() {
		CityGuide guide = CityGuideTest.cityGuide();
		// Tile 3 opens a group first, since the events tile is only reachable from inside it.
		CityGuideTest.tap(guide, 3);
		// The second tap returns the Intent the guide would start, so the page gets exactly the
		// guide's extras rather than a hand-made Intent.
		EventListingPage page = Robolectric.buildActivity(EventListingPage.class, CityGuideTest.tap(guide, 2)).setup().get();
		// With null as the old adapter, any adapter counts, so this waits only for the first list.
		waitForNewList(page, null);
		return page;
	}

	static void waitForNewList(EventListingPage page, ListAdapter old) {
		// Both checks are needed. Right after a refine or search the old adapter is still set, and
		// only a different object shows that the new response arrived.
		AppHost.runUntil(() -> page.list.getAdapter() != null && page.list.getAdapter() != old, 5000);
	}

	static List<String> titles(EventListingPage page) {
		return AppHost.rows(page.list, R.id.txt_title);
	}

	static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		// The date field opens a dialog, and the latest dialog is taken to be that picker.
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month, day);
		// Done copies the picked date into the field. Months are zero-based as in DatePicker, so
		// (2026, 11, 19) shows as 2026-12-19.
		d.findViewById(R.id.btn_done).performClick();
	}

	@Test
	public void listsTheCitysEvents() {
		EventListingPage page = open();
		assertEquals("EVENTS", page.txtTitle.getText().toString());
		// Five events, which the map test counts again as markers beside the device's own.
		assertEquals(5, page.list.getAdapter().getCount());
		View row = page.list.getAdapter().getView(0, null, page.list);
		assertEquals("Lakeside Jazz Night", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("Lake Eola Bandshell", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
		// Month abbreviation and day, two spaces, then the start time.
		assertEquals("Dec-18  19:30", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("0.511 mi", ((TextView) row.findViewById(R.id.txt_distance)).getText().toString());
	}

	@Test
	public void refinesByCategoryDateRangeAndRadius() {
		EventListingPage page = open();
		ListAdapter before = page.list.getAdapter();
		page.findViewById(R.id.btnRefine).performClick();
		View popup = page.popupWindow.getContentView();

		popup.findViewById(R.id.refine_cuisine).performClick();
		ListView categories = (ListView) popup.findViewById(R.id.list_refine1);
		AppHost.runUntil(() -> categories.getAdapter() != null, 5000);
		// "All", then Music, Food & Markets, Family
		assertEquals(4, categories.getAdapter().getCount());
		// Position 0 is "All", so positions 1 and 3 are Music and Family.
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.check1).performClick();
		categories.getAdapter().getView(3, null, categories).findViewById(R.id.check1).performClick();
		// With two entries ticked, the summary shows the first name followed by "..".
		assertEquals("Music..", ((TextView) popup.findViewById(R.id.txt_refineChoose1)).getText().toString());

		popup.findViewById(R.id.refine_neighbourhood).performClick();
		pickDate(popup.findViewById(R.id.edit1_date), 2026, 11, 19);
		pickDate(popup.findViewById(R.id.edit2_date), 2027, 0, 31);
		assertEquals("2026-12-19", ((TextView) popup.findViewById(R.id.edit1_date)).getText().toString());
		// This radius choice, together with the dates above, narrows the list to the single
		// concert asserted below.
		popup.findViewById(R.id.lay_refine_pt2Mi).performClick();

		popup.findViewById(R.id.btnDone).performClick();
		// Done starts a new request, and waiting for an adapter other than before makes the titles
		// come from the refined response.
		waitForNewList(page, before);
		// Music and Family from Dec 19 within 1 mi: the jazz night is too early, the science night too far
		assertEquals(java.util.Arrays.asList("New Year Brass Concert"), titles(page));
	}

	@Test
	public void refuseToDateBeforeFromDate() {
		EventListingPage page = open();
		ListAdapter before = page.list.getAdapter();
		page.findViewById(R.id.btnRefine).performClick();
		View popup = page.popupWindow.getContentView();
		pickDate(popup.findViewById(R.id.edit1_date), 2027, 0, 10);
		// From Jan 10 2027 to Dec 20 2026 (months zero-based), so the to date is the earlier one.
		pickDate(popup.findViewById(R.id.edit2_date), 2026, 11, 20);
		popup.findViewById(R.id.btnDone).performClick();

		assertEquals("'Find' date is after 'to' date. Please change your selection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal keeps the popup open for a correction.
		assertTrue(page.popupWindow.isShowing());
		// The same adapter object shows that no new request replaced the list.
		assertEquals(before, page.list.getAdapter());
	}

	@Test
	public void searchesAndRefusesAnEmptySearch() {
		EventListingPage page = open();
		ListAdapter before = page.list.getAdapter();
		page.findViewById(R.id.btnSearch).performClick();
		EditText edit = (EditText) page.popupWindow.getContentView().findViewById(R.id.edit_search);
		// Enter on an empty field is refused with a toast, and the popup stays up for another try.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		assertTrue(page.popupWindow.isShowing());

		edit.setText("market");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForNewList(page, before);
		assertEquals(java.util.Arrays.asList("Holiday Craft Market"), titles(page));
	}

	@Test
	public void showsTheEventsOnTheMap() {
		EventListingPage page = open();
		page.findViewById(R.id.btnMap).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rel_mayView).getVisibility());
		assertEquals(View.GONE, page.list.getVisibility());
		List<String> markers = new ArrayList<String>();
		for (Marker m : page.mapView.getMarkers())
			markers.add(m.getTitle());
		// Five events plus the "You" marker for the device position.
		assertEquals(6, markers.size());
		assertTrue(markers.contains("You"));
		assertTrue(markers.contains("Science Center Hall"));
		// The first click returns to the list and the next one shows the map again.
		page.findViewById(R.id.btnMap).performClick();
		page.findViewById(R.id.btnMap).performClick(); // shown again: each event is still marked once
		assertEquals(6, page.mapView.getMarkers().size());
	}

	@Test
	public void anEventOpensItsDetails() {
		EventListingPage page = open();
		// Position 2 is the third row, the science night whose details are checked below. A null
		// view is enough for this click.
		page.list.performItemClick(null, 2, 2);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(EventsDetails.class.getName(), next.getComponent().getClassName());

		EventsDetails details = Robolectric.buildActivity(EventsDetails.class, next).setup().get();
		assertEquals("Family Science Night", text(details, R.id.txt_tittle));
		assertEquals("Science Center Hall", text(details, R.id.txt_where_ans));
		assertEquals("[777 E Princeton St]", text(details, R.id.txt_where_ans_2));
		assertEquals("2.435 mi", text(details, R.id.txt_where_distance));
		// The details show the full timestamp, where the list row showed only month, day and time.
		assertEquals("2027-01-09 18:00:00", text(details, R.id.txt_when_ans));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
