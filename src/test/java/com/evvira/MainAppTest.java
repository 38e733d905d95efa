/*
 * Feeds MainApp.logLoc two GPS fixes and checks which position ends up in Global.cityLat and
 * cityLon: the device's own, or the city stored in the "MCW" preferences.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.ixrelor.nonui.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city position follows the device only while the device is within half a degree of the city. */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
	/**
	 * Global's fields are static and outlive a test, so their starting values are kept here and
	 * put back after each test.
	 */
	private final String lat = Global.cityLat, lon = Global.cityLon;

	@After
	public void restoreTheCity() {
		Global.cityLat = lat;
		Global.cityLon = lon;
	}

	@Test
	public void cityPositionFollowsDeviceOnlyInCity() {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putString("city_lat", "28.5")
				.putString("city_lon", "-81.4").commit();

		// This fix is off by 0.1 and 0.2 degrees, inside half a degree, so the device's position
		// is taken.
		app.logLoc(fix(28.6, -81.2));
		assertEquals("28.6", Global.cityLat);
		assertEquals("-81.2", Global.cityLon);

		// This fix is off by 12.2 degrees of latitude, so the stored city comes back.
		app.logLoc(fix(40.7, -74.0));
		assertEquals("28.5", Global.cityLat);
		assertEquals("-81.4", Global.cityLon);
	}

	private static Location fix(double lat, double lon) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}
}
