/*
 * Drives the dashboard's widget chooser and its tile ordering screen against the stub content
 * server, checking the selected count shown as chosen over total, the limit on choices, tiles that
 * stay chosen, and that the dashboard reflects the saved choice and order. Screens are chained by
 * taking started intents from shadow activities and opening them through AppHost. Choices are
 * saved into the stub server's dashboard data, which every test shares, and one test changes the
 * static city in Global, so both are put back in finally blocks whether or not the assertions
 * pass.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;

import java.util.List;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** The add-more widget chooser as the dashboard opens it (request 202), and the tile order after it. */
@RunWith(RobolectricTestRunner.class)
public class AddMoreTest {

	@BeforeClass
	public static void server() {
		// The grid and the dashboard read their data from this stub server, so it is started once
		// before any test in the class.
		ContentServer.ensureStarted();
	}

	static AddMoreGrid openGrid() {
		// The chooser is opened directly by its class rather than through the dashboard, and the
		// helper waits because the tile adapter is set only once the data arrives.
		Intent i = new Intent();
		i.setClass(RuntimeEnvironment.getApplication(), AddMoreGrid.class);
		AddMoreGrid grid = Robolectric.buildActivity(AddMoreGrid.class, i).setup().get();
		final GridView tiles = (GridView) grid.findViewById(R.id.list_addmore);
		assertTrue(AppHost.runUntil(() -> tiles.getAdapter() != null, 10000));
		return grid;
	}

	/** The grid cell of the widget with this name. */
	static View tile(AddMoreGrid grid, String name) {
		GridView tiles = (GridView) grid.findViewById(R.id.list_addmore);
		// Tiles are found by the widget name of each adapter item, and a freshly built cell view
		// is returned; if no item matches, an AssertionError naming the tile makes the failing
		// test say which one was missing.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (((MsgAddmore) tiles.getAdapter().getItem(i)).getWidget_name().equals(name)) {
				return tiles.getAdapter().getView(i, null, tiles);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	static String total(AddMoreGrid grid) {
		return ((TextView) grid.findViewById(R.id.total)).getText().toString();
	}

	@Test
	public void listsTheWidgetsAndTheDashboardShowsTheChosen() throws Exception {
		DashboardActivity d = DashboardTilesTest.dashboard();
		View table = d.findViewById(R.id.table_lay);
		// Tapping the add-more label in the dashboard's table gives the intent the dashboard
		// started, which AppHost.open turns into the chooser activity.
		Intent started = DashboardTilesTest.tap(d, table, d.getString(R.string.add_more));
		AddMoreGrid grid = (AddMoreGrid) AppHost.open(started);
		assertTrue(AppHost.runUntil(() -> ((GridView) grid.findViewById(R.id.list_addmore)).getAdapter() != null, 10000));
		// 14 widgets, the fixed weather one not listed; 12 chosen
		assertEquals(13, ((GridView) grid.findViewById(R.id.list_addmore)).getAdapter().getCount());
		assertEquals("13/14", total(grid));
		View best = tile(grid, "BEST OF");
		assertEquals("Readers pick the best", ((TextView) best.findViewById(R.id.txt_widget_msg)).getText().toString());
		ToggleButton on = (ToggleButton) best.findViewById(R.id.selected);
		assertTrue(on.isChecked());
		try {
			// Switching the chosen tile off lowers the count at once, from 13/14 to 12/14.
			on.performClick();
			assertEquals("12/14", total(grid));

			grid.findViewById(R.id.btnDone).performClick();
			assertTrue(AppHost.runUntil(() -> grid.isFinishing(), 10000));
			// Done finishes with result code 222; a freshly opened grid reads the selection back
			// from the stub server, so finding the tile off there shows that the choice was saved.
			assertEquals(222, shadowOf(grid).getResultCode());
			assertFalse(((ToggleButton) tile(openGrid(), "BEST OF").findViewById(R.id.selected)).isChecked());
			// The result is fed back to the dashboard with the same intent it started, as if the
			// chooser had returned to it.
			shadowOf(d).receiveResult(started, 222, null);
			// the dashboard loads again without the tile switched off
			assertTrue(AppHost.runUntil(() -> DashboardTilesTest.find(table, "Best burgers in town") == null
					&& DashboardTilesTest.find(table, "Lakeside Jazz Night") != null, 15000));
		} finally {
			// The shared stub data is set back to chosen even when an assertion fails, so other
			// tests still find this tile on.
			ContentServer.data("dashboard.json").getJSONObject(0).getJSONObject("best_of").put("is_selected", "Y");
		}
	}

	@Test
	public void aTileThatCantBeEditedStaysChosen() throws Exception {
		// This is the object the stub server serves, so after Done its field shows what the
		// chooser saved.
		JSONObject cityGuide = ContentServer.data("dashboard.json").getJSONObject(0).getJSONObject("city_guide");
		try {
			AddMoreGrid grid = openGrid();
			// The whole cell is clicked rather than its toggle, and after Done the server still
			// holds "Y" for this tile.
			tile(grid, "CITY GUIDE").performClick();
			grid.findViewById(R.id.btnDone).performClick();
			assertTrue(AppHost.runUntil(() -> grid.isFinishing(), 10000));
			assertEquals("Y", cityGuide.getString("is_selected"));
		} finally {
			cityGuide.put("is_selected", "Y");
		}
	}

	@Test
	public void refusesATilePastTheLimit() {
		String city = Global.cityStringNormal;
		// The city is a static shared by the whole process; with this value the grid opens at
		// 11/11, every slot already used, and the old value is put back in finally.
		Global.cityStringNormal = "Tampa";
		try {
			AddMoreGrid grid = openGrid();
			assertEquals("11/11", total(grid));
			ToggleButton stars = (ToggleButton) tile(grid, "HOROSCOPES").findViewById(R.id.selected);
			// A click on an unchosen tile when no slot is free is refused: the toggle stays off,
			// the total stays 11/11 and an alert titled Attention is shown.
			stars.performClick();
			assertFalse(stars.isChecked());
			assertEquals("11/11", total(grid));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Attention", shadowOf(alert).getTitle().toString());
		} finally {
			Global.cityStringNormal = city;
		}
	}

	@Test
	public void orderingTheTilesOrdersTheDashboard() {
		AddMoreGrid grid = openGrid();
		grid.findViewById(R.id.order).performClick();
		// The order button starts its screen for a result, with request code 1001; peeking does
		// not consume the started intent, so the following get can still take it.
		assertTrue(AppHost.runUntil(() -> shadowOf(grid).peekNextStartedActivityForResult() != null, 10000));
		ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		final AddMoreOrder order = (AddMoreOrder) AppHost.open(started.intent);
		final ListView rows = (ListView) order.findViewById(R.id.list_order);
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != null, 10000));
		assertEquals("CITY GUIDE", text(rows, 1));
		assertEquals("EVENTS", text(rows, 2));

		// The up button on row 2 swaps it with row 1 at once, before Done is pressed.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.btnUp).performClick();
		assertEquals("EVENTS", text(rows, 1));
		order.findViewById(R.id.btnDone).performClick();
		assertTrue(AppHost.runUntil(() -> order.isFinishing(), 10000));
		assertEquals(222, shadowOf(order).getResultCode());

		List<String> shown = AppHost.visibleTexts(DashboardTilesTest.dashboard().findViewById(R.id.table_lay));
		// A newly built dashboard reads the saved order, so the event tile's text now comes before
		// the city guide label.
		assertTrue(shown.indexOf("Lakeside Jazz Night") < shown.indexOf(order.getString(R.string.city_guide)));
	}

	static String text(ListView rows, int pos) {
		// The name is read from a row view freshly built by the adapter, so it shows the current
		// order of the list.
		return ((TextView) rows.getAdapter().getView(pos, null, rows).findViewById(R.id.txt_widget)).getText().toString();
	}
}
