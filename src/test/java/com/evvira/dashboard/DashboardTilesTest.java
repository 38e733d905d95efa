/*
 * Builds the dashboard against the stub server and checks what each tile, news row, slide menu
 * entry and the Refresh item starts, by class name and through Robolectric's record of started
 * activities. Helpers find views by their displayed text and climb to the nearest clickable
 * parent, so tile contents need no view ids. Other test classes in the package reuse dashboard,
 * find and tap.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.CityGuide;
import com.evvira.DiningRecommendationActivity;
import com.evvira.SearchListingPage;
import com.evvira.Settings;
import com.evvira.dashboard.news.NewsList;
import com.ixrelor.wesh.GalleryListActivity;
import com.ixrelor.wesh.VideoListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The dashboard's tiles, its slide menu and its Refresh item, each opening what the code says. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTilesTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** As the splash opens it, loaded from the server down to the trending tile's own request. */
	static DashboardActivity dashboard() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, i).setup().get();
		final View table = d.findViewById(R.id.table_lay);
		// Waiting for the trending tile's text means the last request is done, so every tile is in
		// the table before tests tap them.
		assertTrue(AppHost.runUntil(() -> find(table, "Lake Eola Park") != null, 15000));
		return d;
	}

	/**
	 * Depth-first search returning the first TextView whose whole text equals the argument, or
	 * null; text that only contains it does not match.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the tile that shows the text and gives what it started. */
	static Intent tap(DashboardActivity d, View root, String text) {
		View v = find(root, text);
		// Climbs from the text to the nearest ancestor with a click listener, since tiles listen
		// on their containers. Text that is not found makes find return null, so this throws
		// NullPointerException.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		// Gives the next recorded start, or null when the tap started nothing.
		return shadowOf(d).getNextStartedActivity();
	}

	@Test
	public void eachTileOpensItsScreen() {
		DashboardActivity d = dashboard();
		View table = d.findViewById(R.id.table_lay);
		Object[][] tiles = { { "Sunny", WeatherTabs.class }, { "Lakeside Jazz Night", Events.class },
				{ "Lake Eola Park", TrendingList.class }, { "Two-for-one brunch downtown", Deals.class },
				{ "Five patios for a warm evening", DiningRecommendationActivity.class },
				{ "Sunrise over Lake Eola", VideoListActivity.class }, { "Spring garden show", GalleryListActivity.class },
				{ "Farmers market at the park", CityCalendar.class }, { d.getString(R.string.add_more), AddMoreGrid.class },
				{ d.getString(R.string.city_guide), CityGuide.class } };
		for (Object[] t : tiles)
			assertEquals((String) t[0], ((Class<?>) t[1]).getName(), tap(d, table, (String) t[0]).getComponent().getClassName());

		String[][] news = { { "New coaster opens at the lakeside park", "ThemeParksData", "All_Theme_Parks" },
				{ "Gallery walk this Friday", "ON THE TOWN", "On_The_Town" }, { "Best burgers in town", "BEST OF", "BestOf_news" } };
		for (String[] n : news) {
			// News rows are searched from the decor view rather than the tile table. Each must
			// open NewsList with its own category and url extras.
			Intent i = tap(d, d.getWindow().getDecorView(), n[0]);
			assertEquals(NewsList.class.getName(), i.getComponent().getClassName());
			assertEquals(n[1], i.getStringExtra("category"));
			assertEquals(n[2], i.getStringExtra("url"));
		}

		// the ad stand-in has no fill, so the perks tile never takes a tap
		d.widget_ad_channel.performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void slideMenuEntriesAndRefresh() {
		DashboardActivity d = dashboard();
		d.findViewById(R.id.btn_menu).performClick();
		assertTrue(d.getSlidingMenu().isMenuShowing());
		// Choosing the snapshot entry closes the menu again.
		d.findViewById(R.id.menu_snapshot).performClick();
		assertFalse(d.getSlidingMenu().isMenuShowing());

		int[] entries = { R.id.menu_cityguide, R.id.menu_search, R.id.menu_settings };
		Class<?>[] opens = { CityGuide.class, SearchListingPage.class, Settings.class };
		for (int i = 0; i < entries.length; i++) {
			d.findViewById(entries[i]).performClick();
			// Each start is taken right after its click, so entries and expected classes pair up
			// by index.
			assertEquals(opens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}

		final LinearLayout table = (LinearLayout) d.findViewById(R.id.table_lay);
		// Keeps the first row so the check can tell that Refresh built new row views rather than
		// leaving the old ones.
		final View firstRow = table.getChildAt(0);
		// Clicks the options item with id 1, the Refresh item, then polls until the table's first
		// child is a different view.
		assertTrue(shadowOf(d).clickMenuItem(1));
		assertTrue(AppHost.runUntil(() -> table.getChildCount() > 0 && table.getChildAt(0) != firstRow, 15000));
		assertNotSame(firstRow, table.getChildAt(0));
	}
}
