/*
 * Drives one Screen activity through Robolectric start-up, a connectivity broadcast and a
 * pause/resume, and checks the whole callback log after each step. The connectivity manager's
 * shadow sets the active network before the broadcast, and idling the main looper delivers that
 * broadcast.
 */
package com.ixrelor.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Screens hear whether the network is up when they come to the front and when it changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	public static class Screen extends BaseActivity {
		/**
		 * Kept in call order, and each check compares the whole list, so a missing, extra or
		 * reordered call fails.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onNetworkConnected() {
			calls.add("connected");
		}

		@Override
		public void onNetworkDisconnected() {
			calls.add("disconnected");
		}
	}

	@Test
	public void callsConnectedOrDisconnectedAsTheNetworkIs() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// setup() runs create through resume, and Robolectric's default network is connected,
		// which is why the log holds a single "connected".
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		assertEquals(Arrays.asList("connected"), screen.calls);

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is queued on the main looper; without idling it, the log would still hold
		// one entry.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("connected", "disconnected"), screen.calls);

		// Resuming again reports the current state, so "disconnected" is added a second time even
		// though the network state has not changed.
		controller.pause().resume();
		assertEquals(Arrays.asList("connected", "disconnected", "disconnected"), screen.calls);
	}
}
