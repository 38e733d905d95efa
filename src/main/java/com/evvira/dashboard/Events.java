/*
 * Shows the event list for the current city, with a settings button and an ad container. onCreate
 * builds the featured-events URL and records the screen with analytics. setupView loads ads,
 * styles the header and starts a dataProviderEvents task. That task fills eventsList in the
 * background, and onPostExecute binds it and opens EventsDetails on tap. The settings button
 * requires a login: a logged-out user first goes to LoginPage, and onActivityResult continues to
 * EventsSettings once userid is set. Global.msgDetails is shared state: each load puts it at row
 * 0, and each tap replaces it.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.LoginPage;
import com.evvira.UsatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Events extends BaseActivity{

	Button btnSettings;
	Button btnBack;
	TextView txt_head;
	ListView list_deals;
	RelativeLayout adContainer;
	JSONArray itemArray;
	String url = "";
	int sizeItemArray = 0;
	List<MsgStandard> eventsList = new ArrayList<MsgStandard>();
	dataProviderEvents dataProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// device_primary_id is inherited from BaseActivity. This URL does not change between
		// reloads.
		url="http://api.cityguide.example/v1/metro/events/widgetclick/?device_primary_id="+ device_primary_id +"&city="+Global.cityStringNormal + "&latitude=" + Global.cityLat+"&longitude="+Global.cityLon+"&featured_flag=Y";
		setContentView(R.layout.dashboard_deals);
		initList();
		gaScreenTaging("Dashboard Events", true);
		gaTrack(Global.ADS_Events, null, true);
	}

	public void setupView() {
		super.setupView();
		
		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer, Global.ADS_Events);

		txt_head = (TextView)findViewById(R.id.txt_head);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		list_deals = (ListView) findViewById(R.id.list_deals);
		
		txt_head.setText("EVENTS");
		// Typeface.createFromAsset throws if the font asset cannot be found.
		txt_head.setTypeface(Typeface.createFromAsset(getAssets() , "font/Pakt_Black.TTF"));

		btnBack.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
				logEvent("DashboardEvents_Back", true);
			}
		});
		
		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A non-empty userid counts as logged in.
				if (userid.length() > 0) {
					callEventSettings();
				}
				else {
					Intent i = new Intent();
					i.setClass(Events.this, LoginPage.class);
					Bundle b = new Bundle();
					b.putBoolean("waitingForResult", true);
					i.putExtras(b);
					// The login screen is started with request code 789, which onActivityResult
					// uses to resume the settings flow.
					startActivityForResult(i, 789);
				}
			}
		});
		
		dataProvider = new dataProviderEvents();
		Utils.execute(dataProvider);
	}
	
	protected void callEventSettings() {
		Intent i=new Intent();
		i.setClass(this, EventsSettings.class);
		// Started with request code 222, but the reload in onActivityResult depends on the
		// settings screen returning result code 222.
		startActivityForResult(i, 222);
	}
	
	/**
	 * resultCode is tested before requestCode. Example: settings returning 222 clears and reloads
	 * the list. A login result under 789 refreshes user data, then opens settings only if userid
	 * is now non-empty, and otherwise shows a toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 222) {
			try {
				// The adapter is removed first, so stale rows are not shown while the new task
				// runs. If that task loads nothing, the list stays empty.
				list_deals.setAdapter(null);
				Utils.execute(new dataProviderEvents());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == 789) {
			try {
				refreshUserData();
				if (userid.length() > 0) {
					callEventSettings();
				}
				else {
					ShowToast("Please login to use this feature.");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class dataProviderEvents extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				eventsList.clear();
				BaseParser parser = new BaseParser(url, Events.this);
				JSONObject obj = parser.getJsonObject();
				// Any failure from here on is swallowed by the empty catch. If it happens before
				// the add below, eventsList stays empty.
				itemArray = obj.getJSONObject("response").getJSONArray("events");

				sizeItemArray = itemArray.length();
				// Row 0 is always Global.msgDetails, ahead of the parsed events. Example: three
				// events give four rows, with the events at positions 1 to 3.
				eventsList.add(Global.msgDetails);
				if (sizeItemArray > 0) {
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject currentElement = (JSONObject) itemArray.get(i);
						MsgStandard msg = new MsgStandard();
						msg.setAttr1(Global.getMyJsonString(currentElement, "id"));
						msg.setAttr2(Global.getMyJsonString(currentElement, "event_id"));
						msg.setAttr3(Global.getMyJsonString(currentElement, "title"));
						msg.setAttr4(Global.getMyJsonString(currentElement, "url"));
						msg.setAttr5(Global.getMyJsonString(currentElement, "start_time"));
						msg.setAttr6(Global.getMyJsonString(currentElement, "stop_time"));
						msg.setAttr7(Global.getMyJsonString(currentElement, "venue_name"));
						msg.setAttr8(Global.getMyJsonString(currentElement, "medium_image_url"));
						msg.setAttr9(Global.getMyJsonString(currentElement, "venue_address"));
						msg.setAttr10(Global.getMyJsonString(currentElement, "postal_code"));
						msg.setAttr11(Global.getMyJsonString(currentElement, "country_name"));
						msg.setAttr12(Global.getMyJsonString(currentElement, "latitude"));
						msg.setAttr13(Global.getMyJsonString(currentElement, "longitude"));
						msg.setAttr14(Global.getMyJsonString(currentElement, "price"));
						msg.setAttr15(Global.getMyJsonString(currentElement, "created"));
						msg.setAttr16(Global.getMyJsonString(currentElement, "phone"));
						msg.setAttr17(Global.getMyJsonString(currentElement, "email"));
						// attr18 to attr20 are assigned out of order: featured_flag goes to
						// attr20, city_name to attr19 and distance to attr18.
						msg.setAttr20(Global.getMyJsonString(currentElement, "featured_flag"));
						msg.setAttr19(Global.getMyJsonString(currentElement, "city_name"));
						msg.setAttr18(Global.getMyJsonString(currentElement, "distance"));
						eventsList.add(msg);
					}
				}
			}
			catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
				if (eventsList != null && eventsList.size() > 0) 
				{
					AdapterEvents adapter = new AdapterEvents(Events.this, eventsList);
					list_deals.setAdapter(adapter);
					list_deals.setOnItemClickListener(new AdapterView.OnItemClickListener() {							
						@Override
						public void onItemClick(AdapterView<?> arg0,View arg1, int pos, long arg3) {
							// Only positions within eventsList are handled. The chosen row is
							// stored in Global.msgDetails before EventsDetails starts. That row
							// therefore becomes row 0 on the next load.
							if (pos <= eventsList.size() - 1) {
								logEvent("EventsDetails", true);
								Intent i = new Intent();
								Global.msgDetails=eventsList.get(pos);
								Bundle bundle = new Bundle();
								bundle.putString("ad_tag", Global.ADS_Events);
								i.putExtras(bundle);
								i.setClass(Events.this, EventsDetails.class);
								startActivity(i);
							}
						}
					});
				}
			}
			catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
