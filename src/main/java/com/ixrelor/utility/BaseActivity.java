/*
 * Gives every screen a common base. On create it loads the stored user and device ids, the read
 * marks and two analytics trackers. On each resume it listens for connectivity changes until pause
 * and reports the network state through two overridable hooks. It owns at most one progress dialog
 * and one network dialog at a time. Screens extend it and override setupView, loadDashboard and
 * the network hooks.
 */
package com.ixrelor.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixrelor.nonui.Global;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The screen under most of the app. It holds the signed-in user and device ids from the "MCW"
 * preferences, tells the screen whether the network is up each time it comes to the front and
 * whenever connectivity changes (onNetworkConnected / onNetworkDisconnected), and gives the screens
 * their progress dialog, toasts, alerts, the network dialog and the analytics calls.
 */
public class BaseActivity extends FragmentActivity {

	/** Colour of the current section, "#RRGGBB"; setColorScheme picks it by category type. */
	public String colorString = Global.setColorScheme(1);
	/**
	 * The four ids stay empty until refreshUserData reads them, and a missing preference key also
	 * gives an empty string.
	 */
	public String userid = "";
	public String token = "";
	public String deviceId = "";
	public String device_primary_id = "";
	public SharedPreferences MCWPreferanceMain;
	/** The network dialog while it is shown. */
	public Dialog connectionDialog;

	private ProgressDialog progressDialog;
	private Tracker mGaTracker1, mGaTracker2;

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// the sticky answer given on registering repeats what onResume already told the screen
			if (!isInitialStickyBroadcast())
				checkNetwork();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		refreshUserData();
		Utils.loadReadMarks(this);
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		// The trackers exist only after onCreate, so calling gaTrack or gaTracking earlier would
		// hit a null tracker.
		mGaTracker1 = ga.getTracker(Global.tracker1);
		mGaTracker2 = ga.getTracker(Global.tracker2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on each resume and removed on each pause, so a screen in the
		// background gets no connectivity callbacks. The call after it reports the current state
		// straight away.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkNetwork();
	}

	@Override
	protected void onPause() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, and
			// that is ignored here.
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}

	private void checkNetwork() {
		// Utils.testNetwork decides. Both branches run on the main thread, whether reached from
		// the lifecycle, the receiver or the Retry button.
		if (Utils.testNetwork(this)) {
			onNetworkConnected();
		} else {
			onNetworkDisconnected();
		}
	}

	/** Called when the screen comes to the front with the network up, and when it comes back. */
	public void onNetworkConnected() {
		Utils.logx("network connected");
		// An override that skips super leaves the network dialog on screen after the network
		// returns.
		if (connectionDialog != null && connectionDialog.isShowing())
			connectionDialog.dismiss();
	}

	/** Called when the screen comes to the front without a network, and when it is lost. */
	public void onNetworkDisconnected() {
		Utils.logx("network disconnected");
	}

	/** Runs setupView, where the screen finds its views and starts loading. */
	public void initList() {
		setupView();
	}

	/** Screens find their views here; they call super first. */
	public void setupView() {
	}

	/** Screens that show the dashboard load it here; they call super first. */
	public void loadDashboard() {
		Utils.log("loadDashboard");
	}

	/** Takes a new device position. */
	public void makeUseOfNewLocation(Location location) {
		if (location != null) {
			// Writes shared globals, so every screen sees the latest fix, and a null location
			// leaves the previous one in place.
			Global.lati = location.getLatitude();
			Global.longi = location.getLongitude();
		}
	}

	/** Reads the signed-in user and the device ids again, e.g. after the login page returns. */
	public void refreshUserData() {
		// Opens the same "MCW" file again, so values written by another screen since onCreate are
		// picked up.
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		userid = MCWPreferanceMain.getString("userid", "");
		token = MCWPreferanceMain.getString("token", "");
		deviceId = MCWPreferanceMain.getString("DeviceID", "");
		device_primary_id = MCWPreferanceMain.getString("DevicePrimaryID", "");
	}

	public void setColorScheme(int categoryType) {
		colorString = Global.setColorScheme(categoryType);
	}

	/** The text encoded for a URL query; null gives "". */
	public String getURLEncodedString(String s) {
		try {
			// For example, "a b&c" becomes "a+b%26c", since spaces turn into plus signs, not %20.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String getDeviceId_2() {
		String str = "";
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The value is read from the telephony service on every call, and the stored deviceId
		// field is not used.
		str = tm.getDeviceId();
		return str;
	}

	// ------------------------------------------------------------------ progress, toasts, alerts

	public void ProgressShow(String msg) {
		// The short form leaves the dialog cancelable with the back button.
		ProgressShow(msg, true);
	}

	/** Shows the progress dialog, or changes its text when it is already shown. */
	public void ProgressShow(String msg, boolean cancelable) {
		try {
			// Only one progress dialog exists at a time. A dismissed one is no longer showing, so
			// a new dialog replaces it.
			if (progressDialog == null || !progressDialog.isShowing()) {
				// Three dots are appended, so "Loading" shows as "Loading...". Failures such as a
				// window that has gone away are swallowed.
				progressDialog = ProgressDialog.show(this, "", msg + "...", true, cancelable);
			} else {
				progressDialog.setMessage(msg + "...");
				progressDialog.setCancelable(cancelable);
			}
		} catch (Exception e) {
		}
	}

	public void ProgressCancel() {
		try {
			// The reference is kept after dismissing, so the next ProgressShow finds it not
			// showing and makes a new one.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void ShowAlert(String msg) {
		ShowAlert(msg, false);
	}

	/** An alert with the message and OK; with finish set, OK also closes the screen. */
	public void ShowAlert(String msg, final boolean finish) {
		// Alerts requested while the screen is closing are dropped, not queued.
		if (isFinishing())
			return;
		// The alert is not cancelable, so only OK closes it.
		new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish)
							finish();
					}
				}).show();
	}

	/** Told when a feature needing a signed-in user comes back from the login page without one. */
	public void ShowErrorLogin() {
		ShowAlert("Please log in to use this feature.", false);
	}

	public void showConnectNetworkDialog(String msg) {
		showConnectNetworkDialog(msg, 0);
	}

	/**
	 * The network dialog: Retry tests the network again and calls onNetworkConnected or
	 * onNetworkDisconnected; Close closes the dialog, and with type 0 the screen too, as it has
	 * nothing to show. Type 1 (the dashboard) keeps the screen.
	 */
	public void showConnectNetworkDialog(String msg, final int type) {
		if (isFinishing())
			return;
		// Any dialog still showing is replaced, so at most one network dialog is up.
		if (connectionDialog != null && connectionDialog.isShowing())
			connectionDialog.dismiss();
		connectionDialog = new AlertDialog.Builder(this).setTitle("Network").setMessage(msg).setCancelable(false)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// If the network is still down, onNetworkDisconnected runs. The base
						// version only logs, so the dialog returns only if the screen's override
						// shows it again.
						checkNetwork();
					}
				}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (type == 0)
							finish();
					}
				}).create();
		connectionDialog.show();
	}

	// ------------------------------------------------------------------ analytics (stand-in: logged only)

	public void logEvent(String event, boolean timed) {
		// This only logs: timed is ignored and nothing reaches the trackers.
		Utils.logGa("logEvent:" + event);
	}

	public void logEvent(String event, Map<String, String> params, boolean timed) {
		Utils.logGa("logEvent:" + event + " params:" + params);
	}

	/** Sets Global.EVENT_CATEGORY (section, sub-section, item and page type) and EVENT_ACTION. */
	public void getEventCategory(String section, String subSection, String item, String pageType) {
		// These are global fields shared by all screens, so the last screen to call this sets the
		// category for the next event.
		Global.EVENT_CATEGORY = Global.getGATag(section, subSection, item, pageType, false, false);
		Global.EVENT_ACTION = pageType;
	}

	/** Sends a screen view; the second tracker gets it only when trackSocializeToo is set. */
	public void gaScreenTaging(String screen, boolean trackSocializeToo) {
		// No data is passed, so the screen name alone is sent to the trackers as the category.
		gaTrack(screen, null, trackSocializeToo);
	}

	public void gaTrack(String category, Map<String, String> data, boolean trackSocializeToo) {
		Utils.logGa("gaTrack:" + category + " params:" + data);
		// The first tracker always gets the hit.
		mGaTracker1.send(category, data);
		if (trackSocializeToo)
			mGaTracker2.send(category, data);
	}

	public void gaTracking(String category, String action, String label, Map<String, String> data,
			boolean trackSocializeToo) {
		Utils.logGa("gaTracking:" + category + " action:" + action + " label:" + label + " params:" + data);
		// The event value is always 1, and data is only logged, never sent.
		mGaTracker1.sendEvent(category, action, label, 1L);
		if (trackSocializeToo)
			mGaTracker2.sendEvent(category, action, label, 1L);
	}
}
