/*
 * Drives the Settings screen opened from the slide menu against the stub ContentServer, checking
 * that each entry starts the right page and that activation codes are applied and removed. Buttons
 * are tapped, and the next started intent is inspected. The activation-code flow runs through
 * AlertDialogs: a text prompt, then the server's answer, then a city-switch confirmation. Its
 * effects are read from the "MCW" preferences and the Global city fields. Switching city rewrites
 * those static fields, so their starting values are kept and restored after each test.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.Me.MeFavouriteList;
import com.evvira.dashboard.DashboardActivity;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Settings as the slide menu opens it: its pages, FAQ, favourites, activation code and review. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Captured when the test instance is created, which JUnit does once per test method, so
	 * keepCity restores the values from before that test.
	 */
	private final String lat = Global.cityLat, lon = Global.cityLon, city = Global.cityStringNormal;

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	@After
	public void keepCity() {
		Global.cityLat = lat;
		Global.cityLon = lon;
		Global.cityStringNormal = city;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE);
	}

	static Settings settings() {
		return Robolectric.buildActivity(Settings.class, new Intent(RuntimeEnvironment.getApplication(), Settings.class)).setup().get();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each tap reads only
	 * its own result; it returns null if nothing was started.
	 */
	static Intent tap(Settings s, int id) {
		s.findViewById(id).performClick();
		return shadowOf(s).getNextStartedActivity();
	}

	static String text(Settings s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesFaqFavouritesAndReview() {
		final Settings s = settings();
		int[] ids = { R.id.btn_about, R.id.btn_terms, R.id.btn_privacy, R.id.btn_donate, R.id.cg_tos, R.id.cg_privacy };
		// Each URL sits at the same index as the button that should open it.
		String[] urls = { Global.about_url, Global.terms_services, Global.privacy_policy, Global.donate, Global.terms_cg, Global.privacy_cg };
		for (int i = 0; i < ids.length; i++) {
			Intent page = tap(s, ids[i]);
			assertEquals(DivumWebView.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
		}
		// Tapped a second time only to read the heading extra that the about page is given.
		assertEquals("ABOUT", tap(s, R.id.btn_about).getStringExtra("heading"));

		// Settings caches its own FAQ copy; the FAQ entry then shows it
		assertTrue(AppHost.runUntil(() -> Utils.getFaq(s) != null, 10000));
		Intent faq = tap(s, R.id.btn_faq);
		assertEquals(DivumWebViewLocal.class.getName(), faq.getComponent().getClassName());
		assertTrue(faq.getStringExtra("html").contains("Frequently asked questions"));

		assertEquals(MeFavouriteList.class.getName(), tap(s, R.id.btn_fav).getComponent().getClassName());
		Intent review = tap(s, R.id.btn_review);
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		// The review entry opens a market "details" link rather than an app screen.
		assertEquals("market", review.getData().getScheme());
		assertEquals("details", review.getData().getHost());
	}

	static AlertDialog enterCode(Settings s, String code) {
		s.findViewById(R.id.btn_code).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(code);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ask;
	}

	@Test
	public void anActivationCodeForAnotherCitySwitchesAndIsRemoved() {
		Settings s = settings();
		assertEquals("Enter activation code", text(s, R.id.txt_code));
		AlertDialog ask = enterCode(s, "BAY2026");
		// A dialog other than the prompt means the server's answer has arrived.
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, 10000));
		AlertDialog sw = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A Different City Needed", shadowOf(sw).getTitle().toString());
		assertTrue(shadowOf(sw).getMessage().toString().contains("Tampa Bay , TPA"));
		sw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive click before views and preferences are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TPA", text(s, R.id.txtChangeCity));
		assertEquals("2", prefs().getString("city_id", null));
		assertEquals("BAY2026", prefs().getString("b2b_key", null));
		assertEquals(DashboardActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		final Settings again = settings();
		// A new Settings instance reads the stored code and so shows the remove option along with
		// the code.
		assertEquals("Remove Activated Code", text(again, R.id.txt_code));
		assertEquals("BAY2026", text(again, R.id.txtCodeCode));
		// With a code active, the same button removes it without a prompt; the wait lasts until
		// the label reverts.
		again.findViewById(R.id.btn_code).performClick();
		assertTrue(AppHost.runUntil(() -> text(again, R.id.txt_code).equals("Enter activation code"), 10000));
		assertEquals(View.GONE, again.findViewById(R.id.txtCodeCode).getVisibility());
		assertNull(prefs().getString("b2b_key", null));
	}

	@Test
	public void anUnknownCodeIsRefused() {
		Settings s = settings();
		enterCode(s, "NOPE");
		assertTrue(AppHost.runUntil(() -> "Please Enter Your Access Code".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused code stores nothing.
		assertNull(prefs().getString("b2b_key", null));
	}
}
