// Stand-in for the Google ads SDK: how every stand-in ad answers a load, on the main thread as the
// SDK does: no ad, error NO_FILL.
package com.google.ads.doubleclick;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class NoFill {
	private NoFill() {
	}

	static void report(final Ad ad, final AdListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
