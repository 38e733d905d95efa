/*
 * Turns screen and event reports into log lines through Utils.log. Any context data is appended
 * using Hashtable's toString, which prints the entries as {key=value, ...}. Nothing else is done
 * with the reports.
 */
package com.evvira.adms.tracking;

import com.ixrelor.utility.Utils;

import java.util.Hashtable;

/**
 * STAND-IN for the analytics SDK the app reports its screens and events to, which can't be had here:
 * each call is only written to the app's log (as BaseActivity.logEvent is).
 */
public class TrackingHelper {

	public static void trackScreen(String screen) {
		Utils.log("track screen: " + screen);
	}

	public static void trackScreenWithAttributes(String screen, Hashtable<String, Object> contextData) {
		Utils.log("track screen: " + screen + " " + contextData);
	}

	public static void trackEvent(String event) {
		Utils.log("track event: " + event);
	}

	public static void trackEventWithAttributes(String event, Hashtable<String, Object> contextData) {
		Utils.log("track event: " + event + " " + contextData);
	}
}
