/*
 * Checks the review list and the Nah_ReviewPage form against the stub ContentServer, with a
 * signed-in user seeded in the "MCW" preferences before each test. reviews opens ReviewListPage
 * for one source and place id 501, then flattens each loaded row to "reviewer: text". writePage
 * fills and submits the form, either as a tip or, with nah set, as a venue correction. Server
 * answers arrive as dialogs, so dialogTitle waits past the progress dialog for the answer's own
 * dialog. A posted tip is confirmed by reading the tips list back through reviews.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** A place's reviews, a tip written and then listed, and a venue correction, as DetailsPage1 opens them. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * Runs before every test so each submission carries a user id and token; commit writes
	 * synchronously, so the activity can read the values at once.
	 */
	@Before
	public void signedIn() {
		// what the login page keeps for a signed-in user
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("userid", "7001").putString("token", "tok-7001").commit();
	}

	/** The rows' reviewer and text, once the list has loaded. */
	static List<String> reviews(String type) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListPage.class);
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putString("Mcw_Master_Id", "501");
		b.putString("title", "FOURSQUARE");
		b.putString("img", "http://images.cityguide.example/logos/foursquare.png");
		intent.putExtras(b);
		Activity page = Robolectric.buildActivity(ReviewListPage.class, intent).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.list_reviewList);
		// The result is ignored: if no adapter appears in time, the loop below yields an empty
		// list, and the callers' assertions then fail on it.
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			// Each row becomes "title: details", the form the tests compare against.
			rows.add(((TextView) row.findViewById(R.id.txt_review_title)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.txt_review_details)).getText());
		}
		return rows;
	}

	static Activity writePage(boolean nah, String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nah_ReviewPage.class);
		Bundle b = new Bundle();
		b.putBoolean("nah", nah);
		b.putString("Mcw_Master_Id", "501");
		// Only a correction report carries the issue, the analytics keyword and the place name; a
		// tip sends just the place id and the message.
		if (nah) {
			b.putString("issue", " as Closed");
			b.putString("localitic_keyword", "VenueDetails_Nah_Closed_Submit");
			b.putString("name", "Lake Eola Park");
		}
		intent.putExtras(b);
		Activity page = Robolectric.buildActivity(Nah_ReviewPage.class, intent).setup().get();
		((EditText) page.findViewById(R.id.editNAH)).setText(message);
		// Submits at once; a message that fails validation shows a toast instead of starting a
		// post.
		page.findViewById(R.id.btnSubmit).performClick();
		return page;
	}

	static String dialogTitle() throws InterruptedException {
		// the progress dialog is an AlertDialog too: wait for the answer's dialog
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		// If the wait ran out, this may still be the progress dialog, or null, in which case the
		// title returned is null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void listsTheReviewsOfThePlaceFromTheSourceAsked() throws Exception {
		List<String> rows = reviews("Foursquare");
		assertEquals(2, rows.size());
		assertEquals("Maria G.: Walk the loop at sunset and feed the swans.", rows.get(0));
		assertEquals("Tom W.: Sunday farmers market is worth the trip.", rows.get(1));
	}

	@Test
	public void aTipPostedShowsUnderTheTips() throws Exception {
		writePage(false, "Kayaks rent by the hour at the north dock.");
		assertEquals("Successful Review", dialogTitle());
		// Reads the tips list back and checks membership rather than position, since other tips
		// may be listed too.
		assertTrue(reviews("mcw_tips").contains("Ana: Kayaks rent by the hour at the north dock."));
	}

	@Test
	public void aMessageOfOneCharacterIsRefused() throws Exception {
		writePage(false, "x");
		assertEquals("Please enter valid message", ShadowToast.getTextOfLatestToast());
		// Flushes the main looper so any dialog the submission queued would already exist before
		// the check that none is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reportsAVenueCorrection() throws Exception {
		Activity page = writePage(true, "Closed since May.");
		// The title shows the issue text upper-cased, with its leading space kept.
		assertEquals(" AS CLOSED", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("You are reporting Lake Eola Park as Closed",
				((TextView) page.findViewById(R.id.txtMsgTitle1)).getText().toString());
		assertEquals("Successful Report", dialogTitle());
		// Reads the first correction the server stored; the issue type is kept form-encoded, with
		// "+" for spaces.
		org.json.JSONObject kept = ContentServer.data("places_corrections.json").getJSONObject(0);
		assertEquals("501", kept.getString("venue_id"));
		assertEquals("Venue+is+closed", kept.getString("issue_type"));
	}
}
