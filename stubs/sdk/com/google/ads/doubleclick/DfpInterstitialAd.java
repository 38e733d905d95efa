// Stand-in for the Google ads SDK's DFP interstitial: a load reports no fill; show has nothing to show.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class DfpInterstitialAd implements Ad {
	private AdListener listener;

	public DfpInterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		NoFill.report(this, listener);
	}

	public void show() {
	}
}
