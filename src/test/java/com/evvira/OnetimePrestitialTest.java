/*
 * Drives the Onetime question screen and the USATPrestitialAd screen under Robolectric against the
 * stub ContentServer, checking what each posts and where it goes next. Each Onetime test launches
 * with its own device id, so the records the server keeps in device_tracks.json can be told apart
 * by tracked. A valid answer is expected to finish the activity, store the answer on the server
 * and clear the firstload flag. A refused answer shows a toast and leaves the activity running.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elnefen.android.orlandomyway.R;
import com.evvira.dashboard.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The one-time question before the dashboard, and the prestitial ad screen. */
@RunWith(RobolectricTestRunner.class)
public class OnetimePrestitialTest {

	@BeforeClass
	public static void server() {
		// Started once per class because every test's network calls go to this stub server.
		ContentServer.ensureStarted();
	}

	/**
	 * Builds Onetime through the full create, start and resume lifecycle, with the "id" extra as
	 * the device id; each test passes a different id so server records never collide.
	 */
	static Onetime onetime(String device) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Onetime.class);
		i.putExtra("id", device);
		return Robolectric.buildActivity(Onetime.class, i).setup().get();
	}

	/**
	 * Scans the server's device_tracks.json records in order and returns the first whose
	 * device_primary_id matches; it returns null when none match, which aBadEmailIsRefused relies
	 * on to prove nothing was posted.
	 */
	static JSONObject tracked(String device) throws Exception {
		JSONArray all = ContentServer.data("device_tracks.json");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("device_primary_id").equals(device)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void yesWithAnEmailIsPostedAndGoesOnToTheDashboard() throws Exception {
		final Onetime onetime = onetime("9301");
		onetime.findViewById(R.id.Yes).performClick();
		((EditText) onetime.findViewById(R.id.edit_email)).setText("ana@mail.example");
		onetime.findViewById(R.id.Submit).performClick();
		// Submission is asynchronous, so waiting for isFinishing makes sure the post has completed
		// before server records are read.
		assertTrue(AppHost.runUntil(onetime::isFinishing, 10000));
		assertEquals(DashboardActivity.class.getName(), shadowOf(onetime).getNextStartedActivity().getComponent().getClassName());
		JSONObject kept = tracked("9301");
		assertEquals("ana@mail.example", kept.getString("email"));
		assertEquals("Y", kept.getString("isNYC"));
		assertEquals("Orlando", kept.getString("city"));
		// The default is true, so this passes only if Onetime actually stored firstload as false;
		// a missing key would read as true and fail.
		assertFalse(onetime.getSharedPreferences("MCW", Context.MODE_PRIVATE).getBoolean("firstload", true));
	}

	@Test
	public void noWithoutAnEmailIsPostedWithTheDefaultCity() throws Exception {
		final Onetime onetime = onetime("9302");
		onetime.findViewById(R.id.No).performClick();
		onetime.findViewById(R.id.Submit).performClick();
		assertTrue(AppHost.runUntil(onetime::isFinishing, 10000));
		assertEquals("N", tracked("9302").getString("isNYC"));
		// Answering No with no email still posts a record, and its city falls back to "newyork".
		assertEquals("newyork", tracked("9302").getString("city"));
	}

	@Test
	public void aBadEmailIsRefused() throws Exception {
		Onetime onetime = onetime("9303");
		onetime.findViewById(R.id.Yes).performClick();
		((EditText) onetime.findViewById(R.id.edit_email)).setText("ana at mail");
		onetime.findViewById(R.id.Submit).performClick();
		assertEquals("Please give a valid email id", ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this only runs pending work for the 500 limit; a post that
		// was wrongly sent would then have reached the server before the null check.
		AppHost.runUntil(() -> false, 500);
		assertNull(tracked("9303"));
		assertFalse(onetime.isFinishing());
	}

	@Test
	public void noAnswerIsRefused() {
		Onetime onetime = onetime("9304");
		onetime.findViewById(R.id.Submit).performClick();
		assertEquals("Please select New York metro area option as 'Yes' or 'No' to proceed.", ShadowToast.getTextOfLatestToast());
		assertFalse(onetime.isFinishing());
	}

	@Test
	public void prestitialWithNoAdFillGoesOnToTheDashboard() {
		final Activity ad = Robolectric.buildActivity(USATPrestitialAd.class).setup().get();
		// With no ad to show, the prestitial finishes by itself and hands over to the dashboard,
		// passing ObjPassesd as "N".
		assertTrue(AppHost.runUntil(ad::isFinishing, 5000));
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("N", next.getStringExtra("ObjPassesd"));
	}
}
