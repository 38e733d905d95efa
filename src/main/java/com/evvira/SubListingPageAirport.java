/*
 * One activity drives three levels of an airport guide, picked by the int extra "type". A value of
 * 0, or no extra, loads the airport's feature list; 1 loads terminal names for Food & Shopping;
 * and 2 loads the places in one terminal. Each level has its own AsyncTask that builds a request
 * from the city name, the airport code and, at level 2, the terminal name, then fills resultList
 * in the background and binds an adapter in onPostExecute. Taps relaunch this activity one level
 * deeper with the same code, except non-food features, which open
 * ListingPageAirportListingDetails.
 */
package com.evvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.AirPortTreminalListingPageAdapter;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubListingPageAirport extends BaseActivity implements AdListener {
	/**
	 * name is the screen title and, at level 2, also the terminal name sent in the request; code
	 * is the airport code passed unchanged to every level.
	 */
	String code = "", name = "";

	List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	/**
	 * Level selector taken from the type extra: 1 and 2 pick the food tasks, and any other value
	 * picks the main list.
	 */
	int mainSubListType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		name = b.getString("name");
		code = b.getString("code");

		gaScreenTaging("CityGuide_Airpots_Sublisting", false);
		gaTrack(
				Global.getGATag("CG_Travel", "Airport",
						"ListView", "SubListing", false,
						false), null, false);

		// Without a type extra, the page is the main airport list (level 0).
		if (b.containsKey("type")) {
			mainSubListType = b.getInt("type");
		} else {
			mainSubListType = 0;
		}

		setColorScheme(8);
		// The dialog opened here is closed in onPostExecute by whichever task setupView starts.
		ProgressShow("Loading");
		setContentView(R.layout.sub_listing);

		initList();

	}

	Typeface ttf;

	@Override
	public void setupView() {
		super.setupView();

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		list = (ListView) findViewById(R.id.list_sub_listingPage);

		((TextView) findViewById(R.id.txtTitle)).setText(name.toUpperCase());
		((TextView) findViewById(R.id.txtTitle)).setTypeface(ttf);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.VISIBLE);
		
		adView = new DfpAdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// The banner reports to this activity's AdListener methods, so a failed load hides the
		// container.
		adView.setAdListener(this);

		layout.addView(adView);
		adView.loadAd(Utils.createRequest(null));

		setMapContext(this);
		// Location_ calls adView.loadAd, so it must come after adView is created above.
		Location_();

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Only one task runs per activity; level 1 and level 2 pages are separate instances
		// launched by the click handlers.
		try {

			if (mainSubListType == 1) // food airport sublisting
			{
				DataProviderFoodSubList dataProvider1 = new DataProviderFoodSubList();
				Utils.execute(dataProvider1);
			} else if (mainSubListType == 2) // food airport sublisting details
			{
				DataProviderFoodSubListDetails dataProviderFoodSubListDetails = new DataProviderFoodSubListDetails();
				Utils.execute(dataProviderFoodSubListDetails);
			} else { // airport listing main page
				DataProviderMainSubList dataProviderMainSubList = new DataProviderMainSubList();
				Utils.execute(dataProviderMainSubList);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private DfpAdView adView;

	/**
	 * Parses Global.cityLat and cityLon with Double.parseDouble, which throws on non-numeric text,
	 * then loads an ad request and logs the coordinates.
	 */
	private void Location_() {
		Location loc = new Location(""); // provider name is unecessary
		loc.setLatitude(Double.parseDouble(Global.cityLat));
		loc.setLongitude(Double.parseDouble(Global.cityLon));
		loc.setAccuracy(100);
		adView.loadAd(Utils.createRequest(null));
		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + ","
				+ Global.cityLon);

	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	/**
	 * Hides the ad container when the banner fails to load.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.adcontainer);
		layout1.setVisibility(View.GONE);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		gaScreenTaging("Ad_Airport_" + name, false);
	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

	ListView list;

	/**
	 * Level 1 requests type_terminal data for the Food & Shopping feature. Each item is a plain
	 * string stored in attr2, which level 2 uses as the terminal name.
	 */
	class DataProviderFoodSubList extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String myurl = "http://api.listings.example/v1/station/airport?&api_key=YOUR_API_KEY&city_name="
						+ Global.cityStringNormal
						+ "&type=type_terminal&airport_code="
						+ code
						+ "&airport_feature=Food%20%26%20Shopping";
				BaseParser parser = new BaseParser(myurl,
						SubListingPageAirport.this);
				JSONObject jasonObject = parser.getJsonObject();

				JSONArray itemArray = jasonObject.getJSONObject("content")
						.getJSONArray("item");

				for (int i = 0; i < itemArray.length(); i++) {

					MsgStandard msg = new MsgStandard();
					msg.setAttr2(itemArray.getString(i));
					resultList.add(msg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The adapter is set even when resultList is empty, for instance after a failed
			// request.
			SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(
					SubListingPageAirport.this, resultList, colorString);
			list.setAdapter(adapter);

			// A tap relaunches this activity at level 2 with the row text as name, which becomes
			// both the title and the terminal_name parameter.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("name", resultList.get(pos).getAttr2());

					b.putString("code", code);
					b.putInt("type", 2);
					i.putExtras(b);
					i.setClass(getApplicationContext(),
							SubListingPageAirport.class);
					startActivity(i);
				}
			});

			ProgressCancel();

			super.onPostExecute(result);
		}

	}

	/**
	 * Level 2 requests terminal_data for the terminal in name. Each item object gives name in
	 * attr1 and security in attr2, shown through AirPortTreminalListingPageAdapter. No click
	 * handler is set at this level.
	 */
	class DataProviderFoodSubListDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String myurl = "http://api.listings.example/v1/station/airport?&api_key=YOUR_API_KEY&city_name="
						+ Global.cityStringNormal
						+ "&type=terminal_data&airport_code="
						+ code
						+ "&airport_feature=Food%20%26%20Shopping&terminal_name="
						+ URLEncoder.encode(name, "UTF-8");

				BaseParser parser = new BaseParser(myurl,
						SubListingPageAirport.this);
				JSONObject jasonObject = parser.getJsonObject();

				JSONArray itemArray = jasonObject.getJSONObject("content")
						.getJSONArray("item");

				for (int i = 0; i < itemArray.length(); i++) {

					JSONObject currentJsonObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					msg.setAttr1(Global.getMyJsonString(currentJsonObj, "name"));
					msg.setAttr2(Global.getMyJsonString(currentJsonObj,
							"security"));
					resultList.add(msg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			AirPortTreminalListingPageAdapter adapter = new AirPortTreminalListingPageAdapter(
					SubListingPageAirport.this, resultList, colorString);
			list.setAdapter(adapter);

			// Errors from closing the progress dialog are ignored, so the task still completes
			// normally.
			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Level 0 requests airport_detail for the airport code; each item is a feature name string
	 * stored in attr2.
	 */
	class DataProviderMainSubList extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String myurl = "http://api.listings.example/v1/station/airport?&api_key=YOUR_API_KEY&city_name="
						+ Global.cityStringNormal
						+ "&type=airport_detail&airport_code=" + code;

				BaseParser parser = new BaseParser(myurl,
						SubListingPageAirport.this);
				JSONObject jasonObject = parser.getJsonObject();

				JSONArray itemArray = jasonObject.getJSONObject("content")
						.getJSONArray("item");

				for (int i = 0; i < itemArray.length(); i++) {

					MsgStandard msg = new MsgStandard();
					msg.setAttr2(itemArray.getString(i));
					resultList.add(msg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(
					SubListingPageAirport.this, resultList, colorString);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {

					// Only a row whose text equals "Food & Shopping", ignoring case, goes to level
					// 1; every other feature opens the detail listing with its text passed as
					// feature.
					if (resultList.get(pos).getAttr2()
							.equalsIgnoreCase("Food & Shopping")) {

						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putString("name", resultList.get(pos).getAttr2());

						b.putString("code", code);
						b.putInt("type", 1);
						i.putExtras(b);
						i.setClass(getApplicationContext(),
								SubListingPageAirport.class);
						startActivity(i);

					} else {

						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putString("feature", resultList.get(pos).getAttr2());

						b.putString("code", code);

						i.putExtras(b);
						i.setClass(getApplicationContext(),
								ListingPageAirportListingDetails.class);
						startActivity(i);

					}

				}
			});

			ProgressCancel();

			super.onPostExecute(result);
		}

	}

	/**
	 * Stores the context in the static thisContext, which is shared by all instances of this
	 * activity; setupView passes this.
	 */
	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	private static Context thisContext;

}
