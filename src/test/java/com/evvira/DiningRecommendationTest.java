/*
 * Opens DiningRecommendationActivity with the extras the dashboard tile passes, then checks the
 * list, the DiningDetail story a row starts, and both "No Data Found." exits. The failure cases
 * change the stub server's JSON in place through ContentServer.data. Each one undoes its change in
 * a finally block, because the running server keeps that data for the tests that follow.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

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

/** The dining recommendations tile: the list, a story opened from it, and a feed the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class DiningRecommendationTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** As DashboardActivity opens it from the "Dining Recommendations" tile. */
	static Activity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DiningRecommendationActivity.class);
		Bundle b = new Bundle();
		b.putString("category", "Dining Recommendations");
		b.putString("url", "http://api.example/v1/station/news/dining_recomendation");
		b.putString("completeurl", "http://api.example/v1/station/news/dining_recomendation");
		b.putInt("category_id", 12);
		i.putExtra("ad_type", "");
		// ad_type goes on the Intent itself, outside the Bundle that carries the category, both
		// feed URLs and category_id 12.
		i.putExtras(b);
		return Robolectric.buildActivity(DiningRecommendationActivity.class, i).setup().get();
	}

	static String text(Activity a, View row, int id) {
		// Given a row, the id is looked up among that row's views; given null, in the whole
		// activity, as the detail page checks do.
		return ((TextView) (row != null ? row.findViewById(id) : a.findViewById(id))).getText().toString();
	}

	@Test
	public void listsRecommendationsAndOpensOne() throws Exception {
		Activity list = start();
		final ListView rows = (ListView) list.findViewById(R.id.dining_list);
		// getAdapter() is called inside the wait without a null check, so the list must already
		// have an adapter when setup() returns; only its count reaching 2 is waited for.
		assertTrue(AppHost.runUntil(() -> rows.getAdapter().getCount() == 2, 10000));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("LATE-NIGHT TACOS ON MILLS AVENUE", text(list, row, R.id.dining_item_title));
		assertEquals("Three counters that stay open past midnight.", text(list, row, R.id.dining_item_detail));

		rows.performItemClick(row, 1, 1);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(DiningDetail.class.getName(), opened.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(DiningDetail.class, opened).setup().get();
		assertTrue(AppHost.runUntil(() -> text(detail, null, R.id.image_author).length() > 0, 10000));
		assertEquals("LATE-NIGHT TACOS ON MILLS AVENUE", text(detail, null, R.id.image_caption));
		assertEquals("By Rafael Diaz", text(detail, null, R.id.image_author));
		assertEquals("Mills Avenue after dark means tacos.", text(detail, null, R.id.description));
	}

	@Test
	public void aStoryTheServerNoLongerHasSaysNoDataFound() throws Exception {
		Activity list = start();
		final ListView rows = (ListView) list.findViewById(R.id.dining_list);
		assertTrue(AppHost.runUntil(() -> rows.getAdapter().getCount() == 2, 10000));
		JSONArray stories = ContentServer.data("places_dining_detail.json");
		// Removing index 1 drops the second story from the detail feed, so the detail page opened
		// for row 1 gets nothing back and finishes with a toast.
		Object story = stories.remove(1);
		try {
			rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
			final Activity detail = AppHost.open(list);
			assertTrue(AppHost.runUntil(() -> detail.isFinishing(), 10000));
			assertEquals("No Data Found.", ShadowToast.getTextOfLatestToast());
		} finally {
			// The story is put back at the end of the array rather than at its old index.
			stories.put(story);
		}
	}

	@Test
	public void noDataFoundWhenTheServerSaysNo() throws Exception {
		JSONObject feed = ContentServer.data("places_dining.json").getJSONObject(0);
		// With success set to N, the list page finishes itself with a toast instead of showing
		// rows; finally restores Y for later tests.
		feed.put("success", "N");
		try {
			final Activity list = start();
			assertTrue(AppHost.runUntil(() -> list.isFinishing(), 10000));
			assertEquals("No Data Found.", ShadowToast.getTextOfLatestToast());
		} finally {
			feed.put("success", "Y");
		}
	}
}
