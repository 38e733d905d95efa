/*
 * Steps through a list of image URLs passed by the caller, starting at the "pos" extra, with
 * previous and next arrows and a counter such as "3 of 20". On screens wider than 480 pixels it
 * requests a 320x480 ad and, once that ad loads, places an ad panel between certain images. next
 * and prev show that panel first and only change the image on the following press. The back button
 * returns the current index to the caller.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.MemoryCache;
import com.ixrelor.utility.Utils;
import com.ixrelor.view.TouchImageView;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MCWPerks extends BaseActivity {
	private ImageView btn_previous;
	private ImageView btn_next;
	private TextView how_much;
	private String first_pos;
	private TouchImageView img_dash_perks;
	private ImageLoader imageLoader;
	private ArrayList<String> urlList = new ArrayList<String>();
	private int size = 0;
	private int pos = 0;
	private Button back;
	private DfpAdView adView;
	private RelativeLayout adcontainerBig;
RelativeLayout adcontainerBig_ad;
	private int ii = 0;
	private boolean isAd = false;
	private boolean show_ad = false;

	
	/**
	 * Compares the display's width in raw pixels, so a screen exactly 480 pixels wide gets no ads.
	 */
	private boolean isHdpiOrBigger() {
		Display display = getWindowManager().getDefaultDisplay();
		return (display.getWidth() > 480);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_perks);
		how_much = (TextView) findViewById(R.id.txtTitle);
		btn_next = (ImageView) findViewById(R.id.img_photoGallery_right);
		btn_previous = (ImageView) findViewById(R.id.img_photoGallery_left);

		// Sent as a string and parsed as an int. It must be a valid index into photo_list, or the
		// urlList.get call throws.
		first_pos = getIntent().getExtras().getString("pos");
		urlList = getIntent().getStringArrayListExtra("photo_list");
		size = urlList.size();
		img_dash_perks = (TouchImageView) findViewById(R.id.img_dash_perks);
		img_dash_perks.setTag(urlList.get(Integer.parseInt(first_pos)));
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(urlList.get(Integer.parseInt(first_pos)),
				img_dash_perks, MainApp.optionsBig);
		img_dash_perks.setMaxZoom(4);
		pos = Integer.parseInt(first_pos);
		how_much.setText((pos + 1) + " of " + size);
		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log("finish and set pos:" + pos);
				// Back reports the current index as an int "pos" extra with RESULT_OK. The close
				// button finishes with no result.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("pos", pos);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		adcontainerBig = (RelativeLayout) findViewById(R.id.adcontainerBig);
		adcontainerBig_ad = (RelativeLayout) findViewById(R.id.adcontainerBig_ad);

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				next();
			}

		});

		btn_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prev();

			}

		});
		findViewById(R.id.but_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// This only decides whether to request an ad. getAd's listener then sets show_ad true or
		// false when the load finishes, and isAdNr follows that later value.
		this.show_ad = isHdpiOrBigger();
		if (show_ad) {
			getAd();
		}

	}

	/**
	 * Two-press step: if the next index is an ad slot and the panel is not showing, the first
	 * press shows the panel and leaves pos unchanged. The second press hides it and advances.
	 * Example: from pos 7, the first press shows the ad and the second shows image 8.
	 */
	private void next() {
		btn_previous.setVisibility(View.VISIBLE);
		if (pos < size - 1) {
			btn_next.setVisibility(View.VISIBLE);
			if (isAdNr(pos + 1) && !isAd) {
				adcontainerBig.setVisibility(View.VISIBLE);
				img_dash_perks.setVisibility(View.GONE);
				isAd = true;
			} else {
				isAd = false;
				pos++;
				// ii counts only forward image changes. Every 8th one calls MemoryCache.forceClean
				// and resets the count; backward moves never trigger it.
				ii++;
				adcontainerBig.setVisibility(View.GONE);
				img_dash_perks.setVisibility(View.VISIBLE);
				how_much.setText((pos + 1) + " of " + size);
				img_dash_perks.setTag(urlList.get(pos));
				img_dash_perks.setSaveScale(1);
				imageLoader.displayImage(urlList.get(pos), img_dash_perks,
						MainApp.optionsBig);
				if (ii == 8) {
					ii = 0;
					MemoryCache.forceClean();
				}
			}
		} else {
			Toast.makeText(this, "Last", Toast.LENGTH_SHORT).show();
			// The next arrow is hidden at the last image, and prev makes it visible again.
			btn_next.setVisibility(View.GONE);
		}
	}

	private void prev() {
		btn_next.setVisibility(View.VISIBLE);
		if (pos > 0) {
			// Mirrors next: going back from an ad-slot index shows the panel first. Example: from
			// pos 8, the first press shows the ad and the second shows image 7.
			if (isAdNr(pos) && !isAd) {
				adcontainerBig.setVisibility(View.VISIBLE);
				img_dash_perks.setVisibility(View.GONE);
				isAd = true;
			} else {
				adcontainerBig.setVisibility(View.GONE);
				img_dash_perks.setVisibility(View.VISIBLE);
				pos--;
				isAd = false;
				btn_previous.setVisibility(View.VISIBLE);
				how_much.setText((pos + 1) + " of " + size);
				img_dash_perks.setTag(urlList.get(pos));
				img_dash_perks.setSaveScale(1);
				imageLoader.displayImage(urlList.get(pos), img_dash_perks,
						MainApp.optionsBig);

			}
		} else {
			Toast.makeText(this, "First", Toast.LENGTH_SHORT).show();
			btn_previous.setVisibility(View.GONE);
		}

	}

	// true when an ad slot falls at the given position (every eighth step)
	private boolean isAdNr(int nr) {
		try {
			int k = 0;
			for (int i = 0; i < urlList.size(); i++) {
				if (k == 8 && i == nr && show_ad) {
					return true;
				}
				if (k == 8 && show_ad) {
					k = 0;
				}
				k++;
			}
		} catch (Exception ex) {
			return false;
		}
		return false;
	}

	/**
	 * Builds the ad view and loads it asynchronously. The listener puts the view into the panel on
	 * success and turns ad slots off on failure.
	 */
	private void getAd() {
		adView = new DfpAdView(this, new AdSize(320, 480),
				"/3468/ibs.orl.app_mycity/slideshows");

		AdListener listener = new AdListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				Utils.log("onReceiveAd:" + arg0);
				show_ad = true;
				adcontainerBig_ad.addView(adView);

			}

			@Override
			public void onPresentScreen(Ad arg0) {
				Utils.log("onPresentScreen:" + arg0);

			}

			@Override
			public void onLeaveApplication(Ad arg0) {

			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				Utils.log("onFailedToReceiveAd:" + arg0);
				show_ad = false;

			}

			@Override
			public void onDismissScreen(Ad arg0) {
				Utils.log("onDismissScreen:" + arg0);
				try {
					// Dismissing the ad's full screen calls next. If the ad panel is showing at
					// that moment, this moves on to the image after it.
					next();
					Utils.log("onDismissScreen go to next:" + arg0);
				} catch (Exception ex) {
					Utils.log("onDismissScreen go to next failed:" + arg0);
				}

			}
		};
		adView.setAdListener(listener);

		adView.loadAd(Utils.createRequest(getIntent().getExtras().getString(
				"target_id")));

		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);
	}

}
