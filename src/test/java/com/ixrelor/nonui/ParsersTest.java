/*
 * Both the GET-style BaseParser and the POST-style BasePostParser return null from getJsonObject
 * when the host cannot be reached. The .invalid domain is reserved and never resolves, so the
 * failure is certain without any network setup.
 */
package com.ixrelor.nonui;

import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request that cannot be made gives null, which every caller checks for. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void unreachableUrlGivesNull() {
		assertNull(new BaseParser("http://nohost.invalid/v1/feed", RuntimeEnvironment.getApplication()).getJsonObject());
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("format", "json"));
		assertNull(new BasePostParser("http://nohost.invalid/v1/login", pairs).getJsonObject());
	}
}
