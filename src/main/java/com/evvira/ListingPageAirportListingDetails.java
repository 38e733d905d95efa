/*
 * Shows the entries for one feature of one airport, each with a name, phone number and website,
 * fetched from the same remote API as the airport list. onCreate takes the "code" and "feature"
 * extras, escapes the feature for the URL and calls initList, and closes the screen with a toast
 * if any of these steps throws. setupView opens the loading dialog, sets the upper-cased feature
 * as the title, adds a banner ad and starts DataProvider. DataProvider's onPostExecute closes the
 * dialog and binds the results.
 */
package com.evvira;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.AirPortSubListingPageAdapter;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingPageAirportListingDetails extends BaseActivity implements AdListener{
	ListView list;
	Typeface ttf;
	/**
	 * feature keeps the readable text used for the title and the analytics tag, while featureVal
	 * is the copy escaped for the request URL.
	 */
	String code = "", feature="",featureVal="";
	List<MsgStandard> resultList=new ArrayList<MsgStandard>();
	private static Context thisContext;
	 private DfpAdView adView;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_listing);
		gaScreenTaging("CityGuide_Airpots_Details", false);
		gaTrack(Global.getGATag( "CG_Travel", "Airport", "ListView","Details", false, false ),null, false);
		
		try{
		Bundle b = getIntent().getExtras();
		feature=b.getString("feature");
		featureVal=feature;
		
		// Only spaces and ampersands are escaped, spaces first: "Food & Drink" becomes
		// "Food%20%26%20Drink". Other reserved characters pass through unchanged. A missing
		// feature extra makes replace throw, and the catch below turns that into the toast.
		featureVal=featureVal.replace(" ", "%20");
		featureVal=featureVal.replace("&", "%26");
		
		code=b.getString("code");
		initList();
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(this, "Error loading details..", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	public void setupView() {
		super.setupView();
		// The dialog opens here rather than in onPreExecute, and onPostExecute closes it whether
		// or not any data arrived.
		ProgressShow("Loading");
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		
		TextView textview = (TextView) findViewById(R.id.txtTitle);
		
		// Upper-casing affects only the display; the request still uses featureVal.
		textview.setText(feature.toUpperCase());
		
		textview.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		Button btnBack=(Button) findViewById(R.id.btnBack);
		
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.adcontainer);
		
		adView = new DfpAdView(this, AdSize.BANNER, "/AD_NETWORK_CODE/AD_UNIT_ID");
		adView.setAdListener(this);
		layout1.addView(adView);
		

		Location location = new Location("");
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);
		adView.loadAd(Utils.createRequest(null));
		Utils.log(">>>>>>>>>>ads lat lon:"+Global.cityLat+","+Global.cityLon);
		
		this.setMapContext(this);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Utils.execute(new DataProvider());
	}
	
	
	class DataProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			BaseParser parser;
			JSONObject currentObj;
			JSONArray itemArray;
			try {
				// The request asks for type=terminal_data for the given airport code and the
				// escaped feature. code is appended unchanged.
				parser= new BaseParser("http://api.cityguide.example/v1/station/airport?&api_key=YOUR_API_KEY&city_name="+Global.cityStringNormal+"&app_name="+Global.appName+"&type=terminal_data&airport_code="+code+"&airport_feature="+featureVal+"&app_version="+Global.appVersion+"&DeviceType=iPhoneSimulator",ListingPageAirportListingDetails.this);
				itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				for(int i=0 ; i<itemArray.length();i++){
					currentObj=itemArray.getJSONObject(i);
					MsgStandard msg=new MsgStandard();
					// attr1 to attr3 hold name, phone and website in that order, and this list is
					// passed with colorString to AirPortSubListingPageAdapter.
					msg.setAttr1(Global.getMyJsonString(currentObj, "name"));
					msg.setAttr2(Global.getMyJsonString(currentObj, "phone"));
					msg.setAttr3(Global.getMyJsonString(currentObj, "website"));
					
					resultList.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			// Rows parsed before any exception are still shown; an empty list clears the adapter
			// and shows "No data found.".
			if(resultList!=null && resultList.size()>0)
			{
				AirPortSubListingPageAdapter adapter=new AirPortSubListingPageAdapter(ListingPageAirportListingDetails.this, resultList,colorString);
				list.setAdapter(adapter);
			}
			else
			{
				list.setAdapter(null);
				ShowAlert("No data found.");
			}
			super.onPostExecute(result);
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
		// The tag uses the raw feature text, not the escaped featureVal.
		gaScreenTaging("Ad_Airport_"+feature, false);
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		
	}

	public void setMapContext(Context cxt){
		// Shared static field: getMapContext returns, for all instances, the one that called
		// setMapContext last.
		thisContext = cxt;
	}

	public Context getMapContext() {
		return thisContext;
	} 
	
}
