/*
 * Opens the city calendar the way the dashboard's calendar tile does, with a date extra, and reads
 * the month, date and day name from its TableLayout rows. Rows arrive asynchronously, so every
 * check first polls for the expected first row name. One test changes the date through the
 * slider's date picker and gets a shorter table. The other follows the share button into
 * CityCalendarShare, selects a row and checks the plain-text intent inside the system chooser.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/** The city calendar for the dashboard's date and for a date picked, and sharing one of its days. */
@RunWith(RobolectricTestRunner.class)
public class CityCalendarTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** Waits until the table shows a first row with the given name. */
	static void waitForFirstRow(android.app.Activity page, String name) {
		// Polls for up to 5 seconds and ignores whether the row appeared; a later assertion fails
		// instead if it did not.
		AppHost.runUntil(() -> name.equals(rowText(page, 0, R.id.txt_day1)), 5000);
	}

	/**
	 * Returns null while the table has fewer rows than asked for, so polling before the data lands
	 * does not throw.
	 */
	static String rowText(android.app.Activity page, int row, int id) {
		TableLayout table = (TableLayout) page.findViewById(R.id.TableLayout01);
		if (table.getChildCount() <= row)
			return null;
		return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Started as the dashboard's calendar tile starts it, with the server's date. */
	static CityCalendar open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CityCalendar.class);
		i.putExtra("date", "2026-12-15");
		CityCalendar page = Robolectric.buildActivity(CityCalendar.class, i).setup().get();
		waitForFirstRow(page, "Bill of Rights Day");
		return page;
	}

	@Test
	public void showsTheDaysFromTheDateGivenAndFromADatePicked() {
		CityCalendar page = open();
		// The date given yields seven rows.
		assertEquals(7, ((TableLayout) page.findViewById(R.id.TableLayout01)).getChildCount());
		assertEquals("Dec", rowText(page, 0, R.id.txt_month1));
		assertEquals("15", rowText(page, 0, R.id.txt_date1));
		assertEquals("Chocolate Covered Anything Day", rowText(page, 1, R.id.txt_day1));

		// the slider's day opens a date picker
		ViewGroup slider = (ViewGroup) ((ViewGroup) page.findViewById(R.id.dateSliderLayout)).getChildAt(0);
		// The day view is the second child of the slider's first child; clicking it shows the
		// DatePickerDialog taken next.
		slider.getChildAt(1).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so 11 is the twelfth month, the same "Dec" as
		// the first rows. The new table then holds two rows, the second already in "Jan".
		picker.updateDate(2026, 11, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForFirstRow(page, "New Year's Eve");
		assertEquals(2, ((TableLayout) page.findViewById(R.id.TableLayout01)).getChildCount());
		assertEquals("Jan", rowText(page, 1, R.id.txt_month1));
		assertEquals("New Year's Day", rowText(page, 1, R.id.txt_day1));
	}

	@Test
	public void sharesTheDayChosen() {
		CityCalendar page = open();
		page.findViewById(R.id.btn_share).performClick();
		// The share button passes the page's current date on as the currentDate extra.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(CityCalendarShare.class.getName(), next.getComponent().getClassName());
		assertEquals("2026-12-15", next.getStringExtra("currentDate"));

		CityCalendarShare share = Robolectric.buildActivity(CityCalendarShare.class, next).setup().get();
		waitForFirstRow(share, "Bill of Rights Day");
		// Clicking the third row shows its img_1 marker, and that row's day name is what the
		// shared text names, not the first row's.
		TableRow row = (TableRow) ((TableLayout) share.findViewById(R.id.TableLayout01)).getChildAt(2);
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_1).getVisibility());
		share.findViewById(R.id.btn_share).performClick();

		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// Only the prefix is checked; the text carries more after "Sent from " that this test does
		// not fix.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Did you know,Wright Brothers Day is December 17, - Sent from "));
	}
}
