/*
 * Splits the referrer string into key-value pairs and saves them in private preferences, so a
 * later launch reads them back through retrieveReferralParams. A new referrer overwrites keys it
 * repeats and leaves the others in place.
 */
package com.ixrelor.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the install referrer that the store broadcasts after an install ("referrer" extra, e.g.
 * "utm_source=news&utm_medium=banner") and keeps its parameters, which the splash logs with the
 * launch event.
 */
public class ReferralReceiver extends BroadcastReceiver {
	private static final String PREFS = "referral_params";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null)
			return;
		try {
			// Decoding before splitting means an encoded "%26" or "%3D" inside a value becomes a
			// separator; if decoding fails, the raw string is split instead.
			referrer = URLDecoder.decode(referrer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.log("install referrer:" + referrer);
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		for (String pair : referrer.split("&")) {
			// The limit of 2 keeps any later "=" in the value: "a=b=c&d" stores a as "b=c" and d
			// as "", and a pair with an empty key is skipped.
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0)
				editor.putString(kv[0], kv.length > 1 ? kv[1] : "");
		}
		editor.commit();
	}

	/**
	 * The parameters of the install referrer, empty when none has been received.
	 */
	public static Map<String, String> retrieveReferralParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// Values pass through String.valueOf, so any non-string entry in these preferences still
		// comes back as text.
		for (Map.Entry<String, ?> e : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
			params.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return params;
	}
}
