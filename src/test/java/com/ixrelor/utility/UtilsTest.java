/*
 * Robolectric tests of Utils against the "MCW" shared preferences and the shadowed connectivity
 * manager. Each cache test stores a value and sets the matching cached flag by hand before reading
 * the value back. The network test switches the shadow's active network between connected,
 * disconnected and absent.
 */
package com.ixrelor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences start empty and getFaq first
	 * gives null.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The splash downloads the FAQ only while getFaq gives null; once stored, the copy comes back. */
	@Test
	public void faqCacheReadsBackWhatWasStored() {
		assertNull(Utils.getFaq(context));
		Utils.storeFaq(context, "<html><body>How do I change the city?</body></html>");
		// commit() writes at once, so the read on the next line sees the flag.
		context.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putBoolean(Utils.cached_faq, true).commit();
		assertEquals("<html><body>How do I change the city?</body></html>", Utils.getFaq(context));
	}

	/** The offline dashboard is the last answer stored and marked as parsed. */
	@Test
	public void dashboardCacheReadsBackWhatWasStored() throws Exception {
		JSONObject answer = new JSONObject(
				"{\"server_current_time\":\"2024-03-07 17:30:00\",\"response\":{\"widget\":[{\"Weather\":{\"temp\":\"71\"}}]}}");
		Utils.storeDashoardCache(answer, context);
		// While Utils.cached_dashboard is unset, the stored answer is not given back.
		assertNull(Utils.loadDashoardCache(context));
		context.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putBoolean(Utils.cached_dashboard, true).commit();
		// Compared as text because org.json objects have no value equality.
		assertEquals(answer.toString(), Utils.loadDashoardCache(context).toString());
	}

	@Test
	public void networkTestFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is connected.
		assertTrue(Utils.testNetwork(context));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A network that exists but is DISCONNECTED still counts as down.
		assertFalse(Utils.testNetwork(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		// Having no active network at all also gives false rather than an exception.
		assertFalse(Utils.testNetwork(context));
	}
}
