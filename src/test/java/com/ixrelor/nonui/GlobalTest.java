package com.ixrelor.nonui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON lookup every parser uses, and the dashboard's tile order. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	@Test
	public void missingKeyReadsAsEmptyText() throws Exception {
		JSONObject status = new JSONObject("{\"success\":\"Y\",\"count\":3}");
		assertEquals("Y", Global.getMyJsonString(status, "success"));
		assertEquals("3", Global.getMyJsonString(status, "count"));
		assertEquals("", Global.getMyJsonString(status, "Message"));
	}

	@Test
	public void tilesSortByWidgetOrder() {
		// As the dashboard builds them: a tile without a usable widget_order gets 15.
		List<WidgetOrderView> tiles = new ArrayList<WidgetOrderView>();
		String[][] given = { { "weather", "3" }, { "trending_place", "" }, { "city_calendar", "1" }, { "events", "2" } };
		for (String[] g : given) {
			WidgetOrderView tile = new WidgetOrderView();
			tile.setV(g[0]);
			try {
				tile.setWidget_order_id(Integer.parseInt(g[1]));
			} catch (Exception e) {
				tile.setWidget_order_id(15);
			}
			tiles.add(tile);
		}
		Collections.sort(tiles);
		List<String> order = new ArrayList<String>();
		for (WidgetOrderView tile : tiles)
			order.add(tile.getV());
		assertEquals("[city_calendar, events, weather, trending_place]", order.toString());
	}
}
