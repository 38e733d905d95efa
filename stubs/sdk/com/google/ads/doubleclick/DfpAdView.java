// Stand-in for the Google ads SDK's DFP banner: an empty view; a load shows no ad and reports no fill
// to its listener.
package com.google.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class DfpAdView extends FrameLayout implements Ad {
	private AdListener listener;

	/**
	 * Size and ad unit are dropped; the SDK view uses both.
	 */
	public DfpAdView(Context context, AdSize size, String adUnitId) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		NoFill.report(this, listener);
	}

	public void destroy() {
		listener = null;
	}
}
