/*
 * Tests TrendingList and TrendingDetails. names() waits for the list's adapter, then joins each
 * row's rank (nr) and title with a space, e.g. "1 Lake Eola Park". The list starts on current
 * trending, and btn_all switches it to all-time trending under the heading "ALL TIME TRENDING".
 * Clicking a row opens TrendingDetails, whose map button passes the place's coordinates to
 * TrendingDetailsMap as strings.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** TrendingList as the dashboard's trending tile opens it, and a place's TrendingDetails. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static List<String> names(final ListView list) {
		AppHost.runUntil(() -> list.getAdapter() != null, 10000);
		List<String> names = new ArrayList<String>();
		// Every row is read, since this list has no trailing "more" row to skip.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.nr)).getText() + " " + ((TextView) row.findViewById(R.id.title)).getText());
		}
		return names;
	}

	@Test
	public void listsTheCitysPlacesNowAndOfAllTime() {
		TrendingList trending = Robolectric.buildActivity(TrendingList.class).setup().get();
		ListView list = (ListView) trending.findViewById(R.id.list_deals);
		assertEquals(Arrays.asList("1 Lake Eola Park", "2 Church Street Station"), names(list));
		trending.findViewById(R.id.btn_all).performClick();
		// Clearing the adapter makes names() wait for the all-time answer. Otherwise it would read
		// the current list's adapter, which is already set.
		list.setAdapter(null);
		assertEquals(Arrays.asList("1 Lake Eola Park", "2 Wall Street Pub"), names(list));
		assertEquals("ALL TIME TRENDING", ((TextView) trending.findViewById(R.id.txt_head)).getText().toString());
	}

	@Test
	public void aPlaceShowsItsPhotosAndDetails() {
		TrendingList trending = Robolectric.buildActivity(TrendingList.class).setup().get();
		ListView list = (ListView) trending.findViewById(R.id.list_deals);
		names(list);
		// Position 1 is "Church Street Station", the second current entry.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Activity details = AppHost.open(trending);
		assertEquals(TrendingDetails.class, details.getClass());
		assertEquals("Church Street Station", ((TextView) details.findViewById(R.id.address)).getText().toString());
		assertEquals("ben_c", ((TextView) details.findViewById(R.id.username)).getText().toString());
		final TextView who = (TextView) details.findViewById(R.id.txt_who_ans);
		// txt_who_ans is filled by a later answer, after the page's other fields, so it is awaited
		// until it is non-empty.
		AppHost.runUntil(() -> who.getText().length() > 0, 10000);
		assertEquals("Church Street Station", who.getText().toString());
		assertEquals("Bars & Pubs", ((TextView) details.findViewById(R.id.txt_what_ans)).getText().toString());
		details.findViewById(R.id.mapbtn).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(TrendingDetailsMap.class.getName(), map.getComponent().getClassName());
		// lat goes in the Intent as a string, the form TrendingDetailsMapTest also uses.
		assertEquals("28.5394", map.getStringExtra("lat"));
	}
}
