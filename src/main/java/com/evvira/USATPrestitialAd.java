/*
 * Shows a full-screen 320x320 ad before the dashboard, then opens DashboardActivity. The ad view
 * reports back through the AdListener methods: a failure goes straight to the dashboard, while a
 * received ad reveals the close button and starts a timer. When the timer fires after AD_DURATION,
 * loadDashboardFromAdPage fetches dashboard JSON and passes it along. A close tap instead cancels
 * the timer and opens the dashboard with no data. Both routes finish this screen before starting
 * the dashboard.
 */
package com.evvira;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.evvira.dashboard.DashboardActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class USATPrestitialAd extends BaseActivity implements AdListener{
	TextView ad;
	RelativeLayout ad_loading_layout;
	Timer timer;
	Timer timeouttimer;
	private ImageView close_ad;
	ProgressBar progressbar;
	/**
	 * Delay in milliseconds, as passed to Timer.schedule, before the dashboard load starts.
	 */
	final int AD_DURATION = 3000;
	public USATPrestitialAd() {

		// Created in the constructor so the close handlers and onDestroy can cancel it even before
		// an ad arrives; onReceiveAd replaces it with a new Timer.
		timer = new Timer();
		timeouttimer = new Timer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops a pending dashboard load once the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usat_prestitial_ads_layout);
		ad = (TextView) findViewById(R.id.ad);
		ad.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.GONE);
		close_ad = (ImageView) findViewById(R.id.close_ad);
		RelativeLayout prestitial_adcontainer = (RelativeLayout) findViewById(R.id.prestitial_adcontainer);
		close_ad.setVisibility(View.GONE);
		ad_loading_layout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
		ImageView loading_close_ad = (ImageView) findViewById(R.id.loading_close_ad);
		// The loading layout, with its own close button, stays up until onReceiveAd swaps it for
		// the ad's close button, so the user can leave at any point.
		ad_loading_layout.setVisibility(View.VISIBLE);
		close_ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				callToDashboard();
			}
		});
		loading_close_ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				callToDashboard();
			}
		});
		loadAds(this, prestitial_adcontainer);
	}

	public void loadAds(Activity context, RelativeLayout transitioanl_ads_container) {
		DfpAdView dfpAdView;
		AdSize customAdSize = new AdSize(320, 320);
		dfpAdView = new DfpAdView(context, customAdSize, "YOUR_AD_UNIT_ID");
		// With this activity as the listener, the ad's outcome drives navigation through
		// onFailedToReceiveAd and onReceiveAd.
		dfpAdView.setAdListener(this);
		transitioanl_ads_container.addView(dfpAdView);
		Location mLocation = new Location("");
		mLocation.setLatitude(Double.parseDouble("36.07740020752"));
		mLocation.setLongitude(Double.parseDouble("-115.18994140625"));
		mLocation.setAccuracy(100);

		dfpAdView.loadAd(createRequest(null));
	}

	public static AdRequest createRequest(String firstKeyword) {

		// Builds a plain request with an empty DfpExtras attached as its network extras.
		AdRequest mAdRequest = new AdRequest();
		DfpExtras extras = new DfpExtras();
		mAdRequest.setNetworkExtras(extras);
		return mAdRequest;
	}
	@Override
	public void onDismissScreen(Ad ad) {

	}
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		// No ad means no waiting: the dashboard opens at once without JSON.
		callToDashboard();
	}
	@Override
	public void onLeaveApplication(Ad ad) {

	}
	@Override
	public void onPresentScreen(Ad ad) {

	}
	@Override
	public void onReceiveAd(Ad ad) {
		progressbar.setVisibility(View.VISIBLE);
		close_ad.setVisibility(View.VISIBLE);
		ad_loading_layout.setVisibility(View.GONE);
		// An ad arriving after a close tap finished the screen starts no timer.
		if (timer != null && !isFinishing()) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the task ends the timer's thread after this single run.
					timer.cancel();
					loadDashboardFromAdPage();
				}
			}, AD_DURATION);
		}
	}
	void callToDashboard() {
		// Opens the dashboard with ObjPassesd set to N and an empty object, telling it that no
		// JSON came along; finish runs first so this screen is removed before the dashboard
		// starts.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(USATPrestitialAd.this, DashboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ObjPassesd", "N");
		intent.putExtra("object", "");
		finish();
		startActivity(intent);
	}
	void callToDashboardWithArguments(JSONObject obj) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(USATPrestitialAd.this, DashboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ObjPassesd", "Y");
		// Same route as callToDashboard but with ObjPassesd set to Y; a null obj is sent as an
		// empty string.
		if (obj == null) {
			intent.putExtra("object", "");
		} else {
			intent.putExtra("object", obj.toString());
		}
		finish();
		startActivity(intent);
	}
	void loadDashboardFromAdPage() {
		// Each query value goes through getURLEncodedString except device_id, which is inserted
		// exactly as Global.getDeviceId returns it; cal_date and date_time both carry the current
		// date.
		final String call_api = "http://prodapi.cityguide.example/v1/city/dashboard/?latitude="
				+ getURLEncodedString(Global.cityLat) + "&longitude="
				+ getURLEncodedString(Global.cityLon) + "&city="
				+ getURLEncodedString(Global.city_name) + "&format=json&city_name="
				+ getURLEncodedString(Global.city_name) + "&time="
				+ getURLEncodedString(Global.getCurrentTime()) + "&cal_date="
				+ getURLEncodedString(Global.getCurrentDate()) + "&device_os="
				+ getURLEncodedString(Global.device_os) + "&device_primary_id="
				+ getURLEncodedString(device_primary_id) + "&device_id="
				+ Global.getDeviceId(this) + "&app_name="
				+ getURLEncodedString(Global.appName) + "&app_version="
				+ getURLEncodedString(Global.appVersion) + "&DeviceType="
				+ getURLEncodedString(Global.deviceType) + "&city_id="
				+ getURLEncodedString(Global.city_id) + "&date_time="
				+ getURLEncodedString(Global.getCurrentDate()) + "&api_key="
				+ getURLEncodedString("YOUR_API_KEY");
		// The fetch runs in doInBackground. The dashboard opens in onPostExecute with whatever obj
		// holds, unless a close tap has already opened it and finished this screen.
		new AsyncTask<Void, Void, Void>() {

			JSONObject obj;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				BaseParser bParser = new BaseParser(call_api, USATPrestitialAd.this);
				// obj is written here and read in onPostExecute, which AsyncTask runs after
				// doInBackground completes.
				obj = bParser.getJsonObject();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!isFinishing()) {
					callToDashboardWithArguments(obj);
				}
			}
		}.execute();
	}
}
