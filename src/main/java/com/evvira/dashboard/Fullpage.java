/*
 * Shows a full-screen interstitial ad as soon as it has loaded and records analytics for the
 * screen. onCreate starts the load and registers this activity as the ad listener; onReceiveAd
 * then shows the ad. The other callbacks only log, except dismissal, which also logs a back event.
 * Nothing here closes the activity, so the fullpagead layout stays after the ad is dismissed.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpInterstitialAd;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

public class Fullpage extends BaseActivity implements
AdListener {

	/** The log tag to use when logging. */
	private static final String LOG_TAG = "InterstitialSample";
	String AD_UNIT_STANDARD_BANNER_NYDN = " ";

	/** The interstitial object. */
	private DfpInterstitialAd interstitial;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.fullpagead);
		
		// Create an ad.
		interstitial = new DfpInterstitialAd(this, "YOUR_AD_UNIT_ID");
		// Create an ad request.
		AdRequest adRequest = Utils.createRequest(null);

		// Begin loading your interstitial.

		interstitial.loadAd(adRequest);

		// Set the ad listener.
		interstitial.setAdListener(this);
		
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		// Google Analytics
		this.gaScreenTaging("Dashboard Perks", true);
		this.gaTrack(Global.getGATag("Partner_Ad", null, null, null, false, false), null, true);
	}

	/**
	 * This is called when loading the interstitial ad fails.
	 */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// errorCode is written through its string form.
		String message = "onFailedToReceiveAd (" + errorCode + ")";
		Log.d(LOG_TAG, message);
	}
	@Override
	public void onPresentScreen(Ad ad) {
	  Log.d(LOG_TAG, "onPresentScreen");
	
	}
	@Override
	public void onDismissScreen(Ad ad) {
		
		Log.d(LOG_TAG, "onDismissScreen");
		logEvent("DashboardMCWPerks_Back", true);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(LOG_TAG, "onLeaveApplication");
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK","Received ad");
		// The identity check means only this activity's own interstitial is shown.
		if (ad == interstitial) {
			interstitial.show();
		}
	}
}
