/*
 * Builds TrendingDetailsMap from string extras alone (title, lat, lon, dist), with no stub server.
 * It checks that the map holds exactly two markers: the user's and the place's. The place's marker
 * must carry dist as its snippet and sit at the parsed coordinates. The distance button toasts
 * "Distance:" followed by dist, and the directions button starts an Intent whose data ends with
 * "&daddr=" and the same lat,lon strings.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elnefen.android.orlandomyway.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The trending place's map, opened as TrendingDetails' map button opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrendingDetailsMapTest {

	@Test
	public void showsThePlaceAndYou() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TrendingDetailsMap.class);
		i.putExtra("title", "Lake Eola Park");
		i.putExtra("lat", "28.5434");
		i.putExtra("lon", "-81.3731");
		i.putExtra("dist", "0.42 mi");
		TrendingDetailsMap map = Robolectric.buildActivity(TrendingDetailsMap.class, i).setup().get();
		GoogleMap google = ((SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		boolean you = false, place = false;
		for (Marker m : google.getMarkers()) {
			// Markers may come in any order, so the loop flags each one by title instead of
			// indexing.
			you |= m.getTitle().equals("You");
			if (m.getTitle().equals("Lake Eola Park")) {
				place = true;
				assertEquals("0.42 mi", m.getSnippet());
				// The coordinates arrive as strings, so the parsed doubles are compared with a
				// 1e-9 tolerance.
				assertEquals(28.5434, m.getPosition().latitude, 1e-9);
				assertEquals(-81.3731, m.getPosition().longitude, 1e-9);
			}
		}
		assertTrue(you && place);
		assertEquals(2, google.getMarkers().size());
		map.findViewById(R.id.distance).performClick();
		assertEquals("Distance:0.42 mi", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.directions).performClick();
		assertTrue(shadowOf(map).getNextStartedActivity().getDataString().endsWith("&daddr=28.5434,-81.3731"));
	}
}
