/*
 * Lists the airports of the current city, fetched as JSON from a remote API, and opens a detail
 * screen for the airport the user taps. onCreate reads the category and analytics extras, records
 * screen and event tags, sets the layout and calls initList. setupView, the BaseActivity hook,
 * adds a banner ad, wires the back button and row clicks, and starts DataProvider. DataProvider
 * fills resultList on a background thread and binds it to the list on the UI thread.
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
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingPageAirport extends BaseActivity implements AdListener{
	ListView list;
	Typeface ttf;
	int totalCount=0;
	/**
	 * Filled only by DataProvider.doInBackground and read by both the adapter and the row click
	 * handler, so a list position indexes straight into this list.
	 */
	List<MsgStandard> resultList=new ArrayList<MsgStandard>();
	String categoryID="",categoryIDNew="",categoryText="";
	private static Context thisContext;
	 private DfpAdView adView;
	 
	String screenName="",eventName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Bundle b = getIntent().getExtras();
		categoryID=b.getString("categoryID");
		categoryText=b.getString("categoryText");
		screenName=b.getString("screenName");
		eventName=b.getString("eventName");
		
		gaScreenTaging("CityGuide_Airpots", false);
		
		gaTrack(Global.getGATag( "CG_Travel", "Airport", "ListView",null, false, true ),null, false);
		
		// The comparison ignores case, so "AIRPORTS" logs the same event as "Airports"; categories
		// other than these two log no event.
		if(categoryText.equalsIgnoreCase("Airports")){
			
			logEvent("Travel_Airports", false);

		}
		
		else if(categoryText.equalsIgnoreCase("Grocery")){
			
			logEvent("Shop_Grocery", false);

		}
	
		
		setColorScheme(8);
		
		setContentView(R.layout.sub_listing);
		initList();
	}
	
	@Override
	public void setupView() {
		super.setupView();
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		TextView textview = (TextView) findViewById(R.id.txtTitle);
		textview.setText("AIRPORTS");
		
		
		textview.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.adcontainer);
		
		
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		
		// The banner goes into the adcontainer layout; if no ad arrives, onFailedToReceiveAd hides
		// that container.
		adView = new DfpAdView(this, AdSize.BANNER, "/AD_NETWORK_CODE/AD_UNIT_ID");
		adView.setAdListener(this);
		layout1.addView(adView);
		
		Location location = new Location("");
		// Global.cityLat and Global.cityLon must parse as numbers, otherwise parseDouble throws
		// here before the ad and data loads start.
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);
		adView.loadAd(Utils.createRequest(null));
		Utils.log(">>>>>>>>>>ads lat lon:"+Global.cityLat+","+Global.cityLon);
		
		this.setMapContext(this);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The tapped row's airport code and name go to SubListingPageAirport as the "code" and
		// "name" extras.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Intent i=new Intent();
				Bundle b=new Bundle();
				b.putString("code", resultList.get(pos).getAttr1());
				b.putString("name", resultList.get(pos).getAttr2());
				i.putExtras(b);
				i.setClass(getApplicationContext(), SubListingPageAirport.class);
				startActivity(i);
			}
		});
		Utils.execute(new DataProvider());
	}
	
	
	class DataProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("Loading");
		}

		@Override
		protected Void doInBackground(Void... params) {
			BaseParser parser;
			JSONObject currentObj;
			JSONArray itemArray;
			try {
				// The request is built from Global's city and app fields with airport_code left
				// empty. The values are joined into the URL as they are, with no encoding.
				parser= new BaseParser("http://api.cityguide.example/v1/station/airport?&api_key=YOUR_API_KEY&city_name="+Global.cityStringNormal+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&type=airports&airport_code=",ListingPageAirport.this);
				// Each entry of content.item becomes one MsgStandard, with airport_code in attr1
				// and airport_name in attr2.
				itemArray=parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				for(int i=0 ; i<itemArray.length();i++){
					currentObj=itemArray.getJSONObject(i);
					MsgStandard msg=new MsgStandard();
					
					msg.setAttr1(Global.getMyJsonString(currentObj, "airport_code"));
					msg.setAttr2(Global.getMyJsonString(currentObj, "airport_name"));
					
					resultList.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			// For example, three parsed airports give a three-row adapter, while zero clears the
			// adapter and shows the alert.
			if(resultList!=null && resultList.size()>0)
			{
				
				SubCatListingPageAdapter adapter=new SubCatListingPageAdapter(ListingPageAirport.this, resultList,colorString);
				list.setAdapter(adapter);
			
			}
			else
			{
				list.setAdapter(null);
				try {
					ShowAlert("No data found.");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
	}
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		((RelativeLayout)findViewById(R.id.adcontainer)).setVisibility(View.GONE);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		gaScreenTaging("Ad_ListingPageAirport", false);
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		
	}

	public void setMapContext(Context cxt){
		// thisContext is static, so getMapContext returns whichever instance called setMapContext
		// most recently, for every instance.
		thisContext = cxt;
	}

	public Context getMapContext() {
		return thisContext;
	} 
	
}
