package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.ixrelor.nonui.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ContentServer;

/** Gas prices: stations by distance, refined by a price, a station's details and the settings. */
@RunWith(RobolectricTestRunner.class)
public class GasPricesTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static void signIn(String user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("userid", user).putString("token", "tok-" + user).commit();
	}

	static ListView loaded(GasPrices gas) {
		final ListView list = (ListView) gas.findViewById(R.id.list_gas);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		return list;
	}

	static String text(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void stationsAreSortedByDistance() {
		ListView list = loaded(Robolectric.buildActivity(GasPrices.class).setup().get());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("0.51", text(list, 0, R.id.txt_dist));
		assertEquals("1.39", text(list, 1, R.id.txt_dist));
		assertEquals("$3.52", text(list, 1, R.id.txt_price_reg));
		assertEquals("$", text(list, 1, R.id.txt_price_diesel));
		assertEquals("1.98", text(list, 2, R.id.txt_dist));
	}

	@Test
	public void eachPriceRefinesTheOrder() {
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		ListView list = loaded(gas);
		int[] radios = {R.id.refine_radio2, R.id.refine_radio3, R.id.refine_radio4, R.id.refine_radio1};
		int[] prices = {R.id.txt_price_mid, R.id.txt_price_prem, R.id.txt_price_diesel, R.id.txt_price_reg};
		String[] cheapest = {"$3.66", "$3.9", "$4.15", "$3.3"};
		for (int k = 0; k < 4; k++) {
			gas.findViewById(R.id.btn_order_by).performClick();
			assertEquals(View.VISIBLE, gas.findViewById(R.id.refine_list).getVisibility());
			((RadioButton) gas.findViewById(radios[k])).setChecked(true);
			gas.findViewById(R.id.btnDone).performClick();
			list = (ListView) gas.findViewById(R.id.list_gas);
			assertEquals(cheapest[k], text(list, 0, prices[k]));
			assertEquals(View.GONE, gas.findViewById(R.id.refine_list).getVisibility());
		}
	}

	@Test
	public void aStationOpensItsDetails() {
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		ListView list = loaded(gas);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Lakeside Fuel", Global.gasDetails.getStation_name());
		GasDetails details = (GasDetails) AppHost.open(gas);
		assertEquals("Lakeside Fuel", ((TextView) details.findViewById(R.id.txt_station_name)).getText().toString());
		assertEquals("$3.46", ((TextView) details.findViewById(R.id.txt_reg_price)).getText().toString());
	}

	@Test
	public void settingsOpenForASignedInUser() {
		signIn("7001");
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		loaded(gas);
		gas.findViewById(R.id.btnSettings).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(gas).getNextStartedActivityForResult();
		assertEquals(GasSettings.class.getName(), settings.intent.getComponent().getClassName());
		final ListView types = (ListView) AppHost.open(settings.intent).findViewById(R.id.list_category);
		assertTrue(AppHost.runUntil(() -> types.getAdapter() != null, 10000));
		assertEquals("Regular", types.getAdapter().getItem(0));
	}

	@Test
	public void settingsAskANewcomerToSignIn() {
		signIn("");
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		gas.findViewById(R.id.btnSettings).performClick();
		ShadowActivity.IntentForResult login = shadowOf(gas).getNextStartedActivityForResult();
		assertEquals(com.evvira.LoginPage.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(789, login.requestCode);
	}
}
