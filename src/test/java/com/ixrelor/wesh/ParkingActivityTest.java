package com.ixrelor.wesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.SingleMapActivity;
import com.ixrelor.nonui.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ParkingActivityTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** As CityGuide opens its "Street Parking" sub-category. */
	static ParkingActivity start() {
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putInt("categoryType", 5);
		b.putString("categoryText", "Street Parking");
		i.putExtras(b);
		return Robolectric.buildActivity(ParkingActivity.class, i).setup().get();
	}

	@Test
	public void listsParkingNearTheDeviceAndOpensASpaceOnTheMap() throws Exception {
		// The fields are static, so each test sets both before start() instead of relying on
		// values left by another test.
		Global.lati = 28.538336;
		Global.longi = -81.379234;
		ParkingActivity a = start();
		final ListView list = (ListView) a.findViewById(R.id.list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		// This position gets two parking rows; 0,0 in the next test gets none.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Central Blvd Garage", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(" 53 W Central Blvd Orlando, FL", ((TextView) row.findViewById(R.id.txt_add)).getText().toString());
		// The distance text is one decimal followed by " mi".
		assertEquals("0.3 mi", ((TextView) row.findViewById(R.id.txt_dist)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleMapActivity.class.getName(), next.getComponent().getClassName());
		// Lat is passed as a String extra; getStringExtra would give null for a double.
		assertEquals("28.5419", next.getStringExtra("Lat"));
		assertEquals("Central Blvd Garage", next.getStringExtra("Name"));
	}

	@Test
	public void noParkingNearbySaysNoDataFoundAndCloses() throws Exception {
		// At 0,0 the answer holds no parking, so the screen must end itself and show the "No data
		// found." toast.
		Global.lati = 0.0;
		Global.longi = 0.0;
		final ParkingActivity a = start();
		// Waits until finish() has been called, then reads the newest toast Robolectric recorded.
		assertTrue(AppHost.runUntil(() -> a.isFinishing(), 10000));
		assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
	}
}
