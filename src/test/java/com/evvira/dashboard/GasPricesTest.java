/*
 * Exercises GasPrices, GasDetails and GasSettings. signIn writes a userid and token into the app's
 * MCW preferences, and GasPrices' settings button goes to GasSettings or to LoginPage depending on
 * them. loaded() waits for the station list and asserts the wait succeeded, so a slow answer fails
 * there. Both text() overloads read a TextView's text: one from a freshly built row at pos, the
 * other from any view. details() and settings() chain these to reach the next page through the
 * Intent GasPrices started.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/** Gas prices: stations by distance, refined by a price, a station's details with its amenities, and the gas type settings. */
@RunWith(RobolectricTestRunner.class)
public class GasPricesTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * The token is derived from the user, e.g. "7003" gives "tok-7003". An empty user is what the
	 * newcomer test uses to reach the login page.
	 */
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
		// getView(pos, null, list) inflates a new row each call, so the text reflects the
		// adapter's data for that position.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void stationsAreSortedByDistance() {
		ListView list = loaded(Robolectric.buildActivity(GasPrices.class).setup().get());
		assertEquals(3, list.getAdapter().getCount());
		// By default the rows come in rising distance: 0.51, 1.39, 1.98.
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
		// The three arrays line up by index: radio k orders by price column k, and cheapest[k] is
		// that column's value in row 0. For example, k = 0 picks refine_radio2, and row 0's mid
		// price must be "$3.66".
		int[] radios = {R.id.refine_radio2, R.id.refine_radio3, R.id.refine_radio4, R.id.refine_radio1};
		int[] prices = {R.id.txt_price_mid, R.id.txt_price_prem, R.id.txt_price_diesel, R.id.txt_price_reg};
		String[] cheapest = {"$3.66", "$3.9", "$4.15", "$3.3"};
		// refine_radio1 comes last, so the loop ends back on ordering by the regular price
		// ("$3.3").
		for (int k = 0; k < 4; k++) {
			// Each pass opens the refine panel, picks a radio, and closes it with Done. The
			// assertions check that the panel is shown and then hidden again.
			gas.findViewById(R.id.btn_order_by).performClick();
			assertEquals(View.VISIBLE, gas.findViewById(R.id.refine_list).getVisibility());
			((RadioButton) gas.findViewById(radios[k])).setChecked(true);
			gas.findViewById(R.id.btnDone).performClick();
			// The list is looked up again after each refine rather than reusing the earlier
			// reference.
			list = (ListView) gas.findViewById(R.id.list_gas);
			assertEquals(cheapest[k], text(list, 0, prices[k]));
			assertEquals(View.GONE, gas.findViewById(R.id.refine_list).getVisibility());
		}
	}

	/** Taps the station at pos in GasPrices' list and waits for its details' amenities answer. */
	static GasDetails details(int pos) {
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		ListView list = loaded(gas);
		// Clicking a station starts GasDetails, which open(gas) then builds from what gas started.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		GasDetails details = (GasDetails) AppHost.open(gas);
		// The details page shows a dialog while it fetches amenities. That dialog closing marks
		// the answer as arrived.
		assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		return details;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aStationOpensItsDetailsWithItsAmenities() {
		GasDetails details = details(0);
		View screen = details.getWindow().getDecorView();
		assertEquals("Lakeside Fuel", text(screen, R.id.txt_station_name));
		assertEquals("$3.46", text(screen, R.id.txt_reg_price));
		assertEquals("$4.15", text(screen, R.id.txt_diesel_price));
		assertEquals("120 Lakeside Dr.Orlando.FL.32801", text(screen, R.id.txt_location_details));
		assertEquals("407-555-0144", text(screen, R.id.btn_call));
		LinearLayout amenities = (LinearLayout) details.findViewById(R.id.lin_amenities);
		// Three amenities produce three inflated children in lin_amenities, each carrying its
		// label in txt_element.
		assertEquals(3, amenities.getChildCount());
		assertEquals("Car wash", text(amenities.getChildAt(0), R.id.txt_element));
		assertEquals("Air pump", text(amenities.getChildAt(2), R.id.txt_element));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rel_amenities).getVisibility());
	}

	@Test
	public void aStationWithoutPhoneOrAmenitiesShowsNeither() {
		GasDetails details = details(1);
		assertEquals("Mills Avenue Fuel", text(details.getWindow().getDecorView(), R.id.txt_station_name));
		// With no phone number, btn_call keeps its "Call" label. With no amenities, the amenities
		// block is hidden and has no children.
		assertEquals("Call", text(details.getWindow().getDecorView(), R.id.btn_call));
		assertEquals(View.GONE, details.findViewById(R.id.rel_amenities).getVisibility());
		assertEquals(0, ((LinearLayout) details.findViewById(R.id.lin_amenities)).getChildCount());
	}

	/** Opens GasSettings from GasPrices' settings button, as a signed-in user taps it, and waits for the types. */
	static GasSettings settings() {
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		loaded(gas);
		gas.findViewById(R.id.btnSettings).performClick();
		// getNextStartedActivityForResult also records the request code, which the newcomer test
		// checks.
		ShadowActivity.IntentForResult settings = shadowOf(gas).getNextStartedActivityForResult();
		assertEquals(GasSettings.class.getName(), settings.intent.getComponent().getClassName());
		GasSettings shown = (GasSettings) AppHost.open(settings.intent);
		final ListView types = (ListView) shown.findViewById(R.id.list_category);
		assertTrue(AppHost.runUntil(() -> types.getAdapter() != null, 10000));
		return shown;
	}

	@Test
	public void settingsListTheGasTypesAndKeepTheOneChosen() {
		signIn("7003");
		final GasSettings settings = settings();
		ListView types = (ListView) settings.findViewById(R.id.list_category);
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("Regular", types.getAdapter().getItem(0));
		// A user with no saved type has position 0, "Regular", checked.
		assertEquals(0, types.getCheckedItemPosition());

		// Choosing position 2 stores gas_type as "3", one more than the position. Opening settings
		// again maps "3" back to position 2.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		settings.findViewById(R.id.btnDone).performClick();
		assertTrue(AppHost.runUntil(() -> settings.isFinishing(), 10000));
		// 222 is the result code GasSettings sets when Done saves.
		assertEquals(222, shadowOf(settings).getResultCode());
		assertEquals("3", settings.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("gas_type", ""));
		// settings() builds a new GasPrices and GasSettings, so the check can only come from the
		// saved preference.
		assertEquals(2, ((ListView) settings().findViewById(R.id.list_category)).getCheckedItemPosition());
	}

	@Test
	public void settingsAskANewcomerToSignIn() {
		signIn("");
		GasPrices gas = Robolectric.buildActivity(GasPrices.class).setup().get();
		gas.findViewById(R.id.btnSettings).performClick();
		ShadowActivity.IntentForResult login = shadowOf(gas).getNextStartedActivityForResult();
		assertEquals(com.evvira.LoginPage.class.getName(), login.intent.getComponent().getClassName());
		// With an empty userid, the settings button starts LoginPage for result with request code
		// 789 instead of GasSettings.
		assertEquals(789, login.requestCode);
	}
}
