/*
 * Checks Global.getMyJsonString: string values come back unchanged, numbers as their text form,
 * and a missing key as an empty string rather than null or an exception.
 */
package com.ixrelor.nonui;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON lookup every parser uses. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	@Test
	public void missingKeyReadsAsEmptyText() throws Exception {
		JSONObject status = new JSONObject("{\"success\":\"Y\",\"count\":3}");
		assertEquals("Y", Global.getMyJsonString(status, "success"));
		assertEquals("3", Global.getMyJsonString(status, "count"));
		assertEquals("", Global.getMyJsonString(status, "Message"));
	}
}
