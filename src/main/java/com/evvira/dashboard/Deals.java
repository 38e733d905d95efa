/*
 * Builds the deals request from the url, category and ad_type extras, loads it in
 * dataProviderDeals and lists the results with AdapterDeals. A tap on a deal stores it in
 * Global.msgDetails before opening DealsDetails, because the intent itself carries no extras. The
 * settings button leads to DealsCategory, going through LoginPage first when userid is empty.
 * onActivityResult reloads the list or resumes after login.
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

/**
 * The dashboard's deals tile: the deals of the chosen categories, a last "More Deals" row and a
 * settings button that opens DealsCategory.
 */
public class Deals extends BaseActivity{

	Button btnSettings;
	Button btnBack;
	TextView txt_head;
	ListView list_deals;
	RelativeLayout adContainer;
	JSONArray itemArray;
	String url = "", category = "", ad_type = "";
	int sizeItemArray = 0;
	List<MsgStandard> dealsList = new ArrayList<MsgStandard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first, since setupView uses category and ad_type.
		Bundle b = getIntent().getExtras();
		category = b.getString("category");
		ad_type = b.getString("ad_type");
		// The "url" extra is the path, ending in its device_primary_id key.
		url = "http://api.cityguide.example/v1/metro/" + b.getString("url") + device_primary_id + "&city=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon;
		setContentView(R.layout.dashboard_deals);
		initList();
		gaScreenTaging("Dashboard Deals", true);
	}

	public void setupView() {
		super.setupView();

		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		// The ad_type extra is used as the ad unit for the banner.
		UsatUtils.getInstance().loadAds(this, adContainer, ad_type);

		txt_head = (TextView) findViewById(R.id.txt_head);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		list_deals = (ListView) findViewById(R.id.list_deals);

		txt_head.setText(category.toUpperCase());
		txt_head.setTypeface(Typeface.createFromAsset(getAssets() , "font/Pakt_Black.TTF"));

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// finish only schedules the close, so the event is still logged.
				logEvent("DashboardDeals_Back", true);
			}
		});

		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// As in Events: the deal categories are the user's, so login comes first.
				if (userid.length() > 0) {
					callDealsCategory();
				} else {
					Intent i = new Intent();
					i.setClass(Deals.this, LoginPage.class);
					Bundle b = new Bundle();
					// waitingForResult is handed to LoginPage, and request code 789 marks the
					// return in onActivityResult.
					b.putBoolean("waitingForResult", true);
					i.putExtras(b);
					startActivityForResult(i, 789);
				}
			}
		});

		Utils.execute(new dataProviderDeals());
	}

	/**
	 * Also reached from onActivityResult after a successful login.
	 */
	protected void callDealsCategory() {
		Intent i = new Intent();
		i.setClass(this, DealsCategory.class);
		// DealsCategory finishes with result 222, which reloads the list.
		startActivityForResult(i, 222);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before the request code, so 222 from any screen reloads; the adapter is removed
		// first so old rows do not show while loading.
		if (resultCode == 222) {
			list_deals.setAdapter(null);
			Utils.execute(new dataProviderDeals());
		} else if (requestCode == 789) {
			// The user may have just logged in, so the user data is refreshed before userid is
			// checked again.
			refreshUserData();
			if (userid.length() > 0) {
				callDealsCategory();
			} else {
				ShowToast("Please login to use this feature.");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class dataProviderDeals extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Cleared at the start so a reload after DealsCategory does not append to the
				// previous deals.
				dealsList.clear();
				BaseParser parser = new BaseParser(url, Deals.this);
				JSONObject obj = parser.getJsonObject();
				// The deals are read from response.deals; a missing key throws and is caught
				// below.
				itemArray = obj.getJSONObject("response").getJSONArray("deals");

				sizeItemArray = itemArray.length();
				for (int i = 0; i < sizeItemArray; i++) {
					JSONObject currentElement = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					// Same slots as ListingPageDeals fills for DealsDetails.
					msg.setAttr1(Global.getMyJsonString(currentElement, "deal_id"));
					msg.setAttr2(Global.getMyJsonString(currentElement, "title"));
					msg.setAttr3(Global.getMyJsonString(currentElement, "description"));
					msg.setAttr4(Global.getMyJsonString(currentElement, "terms"));
					msg.setAttr5(Global.getMyJsonString(currentElement, "start_date"));
					msg.setAttr7(Global.getMyJsonString(currentElement, "end_date"));
					msg.setAttr9(Global.getMyJsonString(currentElement, "url"));
					msg.setAttr10(Global.getMyJsonString(currentElement, "price"));
					msg.setAttr12(Global.getMyJsonString(currentElement, "discount_percent"));
					msg.setAttr18(Global.getMyJsonString(currentElement, "image_url"));
					msg.setAttr23(Global.getMyJsonString(currentElement, "latitude"));
					msg.setAttr24(Global.getMyJsonString(currentElement, "longitude"));
					msg.setAttr27(Global.getMyJsonString(currentElement, "deal_id"));
					msg.setAttr28(Global.getMyJsonString(currentElement, "location"));
					msg.setAttr30(Global.getMyJsonString(currentElement, "logo_url"));
					msg.setAttr32(Global.getMyJsonString(currentElement, "merchant_name"));
					msg.setAttr33(Global.getMyJsonString(currentElement, "address"));
					msg.setAttr34(Global.getMyJsonString(currentElement, "city"));
					msg.setAttr36(Global.getMyJsonString(currentElement, "state"));
					msg.setAttr39(Global.getMyJsonString(currentElement, "distance"));
					dealsList.add(msg);
				}
				// AdapterDeals shows its last row as the "More Deals" link.
				if (sizeItemArray > 0)
					dealsList.add(new MsgStandard());
			}
			catch (Exception e) {
			}
			// A failed request or parse leaves dealsList with whatever was added before it, and an
			// empty list leads to the alert in onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
				if (dealsList.size() > 0) {
					AdapterDeals adapter = new AdapterDeals(Deals.this, dealsList);
					list_deals.setAdapter(adapter);
					list_deals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
							// Only real deals open details: with 3 deals the list has 4 entries,
							// and position 3, the More row, is ignored here.
							if (pos < dealsList.size() - 1) {
								logEvent("DealsDetails", true);
								Global.msgDetails = dealsList.get(pos);
								Intent i = new Intent();
								i.setClass(Deals.this, DealsDetails.class);
								startActivity(i);
							}
						}
					});
				}
				else {
					ShowAlert("No Data Found.", false);
				}
			}
			catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
