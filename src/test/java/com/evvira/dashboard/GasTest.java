package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.ixrelor.nonui.GasWigetData;
import com.ixrelor.nonui.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** Gas details for the station GasPrices picked, and the gas type settings. */
@RunWith(RobolectricTestRunner.class)
public class GasTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** A station as GasPrices' loader fills it from one Gas_Stations entry. */
	static GasWigetData station(String name, String phone) {
		GasWigetData g = new GasWigetData();
		g.setStation_distance(1.27);
		g.setMaster_id("5501");
		g.setStation_name(name);
		g.setAddress("120 Lakeside Dr");
		g.setCity("Orlando");
		g.setState("FL");
		g.setZip("32801");
		g.setBrand_name("Lakeside");
		g.setBrand_logo("http://images.cityguide.example/gas/lakeside.png");
		g.setUnlead_price(3.459);
		g.setMidg_price(3.69);
		g.setPremium_price(3.99);
		g.setDiesel_price(4.15);
		g.setStation_latitude("28.5434");
		g.setStation_longitude("-81.3731");
		g.setStation_phone(phone);
		return g;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheStationWithItsAmenities() {
		Global.gasDetails = station("Lakeside Fuel", "407-555-0144");
		final GasDetails details = Robolectric.buildActivity(GasDetails.class).setup().get();
		final LinearLayout amenities = (LinearLayout) details.findViewById(R.id.lin_amenities);
		assertTrue(AppHost.runUntil(() -> amenities.getChildCount() > 0, 10000));
		assertEquals("Lakeside Fuel", text(details.getWindow().getDecorView(), R.id.txt_station_name));
		assertEquals("$3.46", text(details.getWindow().getDecorView(), R.id.txt_reg_price));
		assertEquals("$4.15", text(details.getWindow().getDecorView(), R.id.txt_diesel_price));
		assertEquals("120 Lakeside Dr.Orlando.FL.32801", text(details.getWindow().getDecorView(), R.id.txt_location_details));
		assertEquals("407-555-0144", ((Button) details.findViewById(R.id.btn_call)).getText().toString());
		assertEquals(3, amenities.getChildCount());
		assertEquals("Car wash", text(amenities.getChildAt(0), R.id.txt_element));
		assertEquals("Air pump", text(amenities.getChildAt(2), R.id.txt_element));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rel_amenities).getVisibility());
	}

	@Test
	public void aStationWithoutPhoneOrAmenitiesShowsNeither() throws Exception {
		Global.gasDetails = station("Pine Street Gas", "");
		final GasDetails details = Robolectric.buildActivity(GasDetails.class).setup().get();
		Button call = (Button) details.findViewById(R.id.btn_call);
		assertEquals("Call", call.getText().toString());
		assertFalse(call.isEnabled());
		AppHost.runUntil(() -> false, 1500);
		assertEquals(View.GONE, details.findViewById(R.id.rel_amenities).getVisibility());
		assertEquals(0, ((LinearLayout) details.findViewById(R.id.lin_amenities)).getChildCount());
	}

	@Test
	public void settingsListTheGasTypesAndKeepTheOneChosen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("userid", "7003").putString("token", "tok-7003").commit();
		GasSettings settings = Robolectric.buildActivity(GasSettings.class).setup().get();
		final ListView types = (ListView) settings.findViewById(R.id.list_category);
		assertTrue(AppHost.runUntil(() -> types.getAdapter() != null, 10000));
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("Regular", types.getAdapter().getItem(0));
		assertEquals(0, types.getCheckedItemPosition());

		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		settings.findViewById(R.id.btnDone).performClick();
		assertTrue(AppHost.runUntil(() -> settings.isFinishing(), 10000));
		assertEquals(222, shadowOf(settings).getResultCode());
		assertEquals("3", settings.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("gas_type", ""));

		GasSettings again = Robolectric.buildActivity(GasSettings.class).setup().get();
		final ListView typesAgain = (ListView) again.findViewById(R.id.list_category);
		assertTrue(AppHost.runUntil(() -> typesAgain.getAdapter() != null, 10000));
		assertEquals(2, typesAgain.getCheckedItemPosition());
	}
}
