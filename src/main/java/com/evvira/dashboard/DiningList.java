/*
 * Shows a list of dining recommendations under a banner ad. setupView starts a dataProviderDeals
 * task, which fetches a fixed recommendation endpoint on a background thread and converts each
 * item into a MsgStandard in diningList. onPostExecute then binds that list to list_deals through
 * AdapterDining. While the task runs, setupView adds a banner ad view to the ad container and
 * requests an ad. A result code of 222 from a child activity starts the fetch again.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiningList extends BaseActivity {
	
	private Button btnBack;
	
	private ListView list_deals;
	
	private JSONArray itemArray;
	private String url = "";
	private int sizeItemArray = 0;
	/**
	 * Written by the background task and read by onPostExecute. It is cleared at the start of
	 * every fetch.
	 */
	private List<MsgStandard> diningList = new ArrayList<MsgStandard>();
	
	private dataProviderDeals dataProvider;
	private DfpAdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = "https://api.cityguide.example/v1/metro/" + Global.url_widgets_dining_list + "&limit=10&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&city=" + Global.cityStringNormal + "&city_name=" + Global.cityStringNormal + "&fb_id=&user_id=" + userid + "&AccessToken=" + token;
		setContentView(R.layout.dashboard_dining);
		initList();
	}

	public void setupView() {
		super.setupView();

		list_deals = (ListView) findViewById(R.id.list_deals);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
				logEvent("DashboardDiningLists_Back", true);
			}
		});
		
		// The list load starts before the ad view is created, so the fetch runs while the ad is
		// set up.
		dataProvider = new dataProviderDeals();
		Utils.execute(dataProvider);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		adView = new DfpAdView(this, AdSize.BANNER, "/0000/AD_UNIT_PLACEHOLDER");

		layout.addView(adView);
		
		// Global.cityLat and cityLon must parse as doubles; otherwise parseDouble throws here and
		// the ad is never requested.
		Location location = new Location("");
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100f);
		adView.loadAd(Utils.createRequest(null));
		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);
	}
	
	/**
	 * Same order as in the details screen: a result of 222 reloads, and request 789 refreshes user
	 * data only for other result codes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 222) {
			Utils.execute(new dataProviderDeals());
		}
		else if (requestCode == 789) {
			refreshUserData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class dataProviderDeals extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				diningList.clear();
				BaseParser parser = new BaseParser("http://api.cityguide.example/v1/metro/news/dining_recomendation", DiningList.this);
				JSONObject obj = parser.getJsonObject();
				// Expects a category object holding an item array. A missing key throws, and the
				// catch below leaves diningList empty.
				itemArray = obj.getJSONObject("category").getJSONArray("item");
				sizeItemArray = itemArray.length();

				if (sizeItemArray > 0) {
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject catListElement = (JSONObject) itemArray.get(i);
						MsgStandard msga=new MsgStandard();
						// attr1 is always the literal ".". attr2 and attr4 both carry image_small,
						// and attr3 carries the title.
						msga.setAttr1(".");
						msga.setAttr2(Global.getMyJsonString(catListElement, "image_small"));
						msga.setAttr3(Global.getMyJsonString(catListElement, "title"));
						msga.setAttr4(Global.getMyJsonString(catListElement, "image_small"));
						diningList.add(msga);
					}
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			try {
				ProgressCancel();
				// With no rows, no adapter is set and the list stays as it was.
				if (diningList != null && diningList.size() > 0)
				{
					AdapterDining adapter = new AdapterDining(DiningList.this, diningList);
					list_deals.setAdapter(adapter);
				}
			}
			catch (Exception e){
			}

			super.onPostExecute(result);
		}

	}
}
