// Stand-in for Google Analytics: a tracker; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
	public void send(String hitType, Map<String, String> params) {
	}

	public void sendSocial(String network, String action, String target) {
	}

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
