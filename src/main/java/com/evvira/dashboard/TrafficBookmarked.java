/*
 * Lists the user's bookmarked traffic cameras. onCreate builds the request URL from the device and
 * user identifiers, the access token and the Global app and city values. setupView reads the
 * "bookmarked" and "heading" extras and starts dataProviderBookmark. In the background that task
 * fetches JSON through BaseParser, and parserMyJson turns each camera into a MsgStandard row.
 * parserMyJson also appends each camera's coordinates and name to the shared Global map lists.
 * onPostExecute shows the rows through AdapterTraffic, passing this activity as its
 * ActivityCallback, or shows a toast when there are none.
 */
package com.evvira.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficBookmarked extends BaseActivity implements ActivityCallback {
	TextView txtTitle;
	Button btn_back;
	ListView list_listingPage;
	String TAG = "TrafficBookmarked", url = "";
	boolean bookmarked=true;
	dataProviderBookmark dataProvider;String heading = "";
	List<MsgStandard> trafficBookmarkedList = new ArrayList<MsgStandard>();
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	url="https://api.cityguide.example/v1/station/Camera/get_user_camera_bookmark_list.php?format=json&api_key=YOUR_API_KEY" +
			"&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&city_name="+Global.cityStringNormal+"&city="+Global.cityStringNormal+"&AccessToken="+token+"&fb_id=&user_id="+userid;
	setContentView(R.layout.dashboard_traffic_bookmarked);
	initList();
}
/**
 * Reads the intent extras, binds the views and starts loading the bookmarked cameras.
 */
@Override
public void setupView() {
	super.setupView();
	// The extras must include a non-null "heading", since it is upper-cased below. A missing
	// "bookmarked" key reads as false.
	Bundle b=getIntent().getExtras();
	bookmarked = b.getBoolean("bookmarked");
	heading = b.getString("heading");
	list_listingPage=(ListView)findViewById(R.id.list_listingPage);
	txtTitle=(TextView)findViewById(R.id.txtTitle);
	btn_back=(Button)findViewById(R.id.btnBack);
	txtTitle.setText(heading.toUpperCase());
	btn_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();			
		}
	});
	dataProvider = new dataProviderBookmark();
	Utils.execute(dataProvider);
}
/**
 * Parses the bookmarked cameras into the list and the global map lists.
 * @param obj the response to be parsed
 * @throws NumberFormatException, JSONException
 */
public void parserMyJson(JSONObject obj) throws NumberFormatException, JSONException {
	// A missing "response" or "camera_array" throws before any row is added, so the list stays
	// empty and the "No items found" toast follows.
	JSONArray itemArray =obj.getJSONObject("response").getJSONArray(
			"camera_array");
	for (int i = 0; i < itemArray.length(); i++) {
		JSONObject currentElement = itemArray.getJSONObject(i);
			MsgStandard msg = new MsgStandard();
			msg.setAttr1(Global.getMyJsonString(currentElement, "title"));
			msg.setAttr2(Global.getMyJsonString(currentElement, "camera_name"));
			msg.setAttr3(Global.getMyJsonString(currentElement, "latitude"));
			msg.setAttr4(Global.getMyJsonString(currentElement, "longitude"));
			msg.setAttr5(Global.getMyJsonString(currentElement, "link"));
			msg.setAttr6(Global.getMyJsonString(currentElement, "link_50"));
			// Attr7 is skipped here, so link_90 lands in Attr8 and the description in Attr9.
			msg.setAttr8(Global.getMyJsonString(currentElement, "link_90"));
			msg.setAttr9(Global.getMyJsonString(currentElement, "description"));
			// Each camera adds exactly one entry to each of the five Global lists, which keeps
			// them index-aligned. Distance and master id get a blank placeholder.
			Global.latMap.add(msg.getAttr3());
			Global.lonMap.add(msg.getAttr4());
			Global.distanceMap.add(" ");
			Global.place_nameMap.add(msg.getAttr2());
			Global.Mcw_Master_Id.add(" ");
			// Global.latMap.get(i) matches this camera only if the global lists were empty before
			// parsing. If they already held 2 entries, i = 0 logs an older latitude.
			Log.e(TAG, "latMap->" + Global.latMap.get(i));
			trafficBookmarkedList.add(msg);
	}
}

	class dataProviderBookmark extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				BaseParser parser = new BaseParser(url, TrafficBookmarked.this);
				JSONObject obj = parser.getJsonObject();
				// Parse failures are printed and swallowed. Rows added before the failure stay in
				// trafficBookmarkedList.
				parserMyJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Dismissal has its own try, so the list or toast below still runs if it throws.
				ProgressCancel();
				
			} catch (Exception e) {
			}
			if (trafficBookmarkedList != null
					&& trafficBookmarkedList.size() > 0) {
				// The activity is passed twice, as the context and as the ActivityCallback. The
				// bookmarked flag from the extras is forwarded to the adapter.
				AdapterTraffic adapter = new AdapterTraffic(
						TrafficBookmarked.this,TrafficBookmarked.this, trafficBookmarkedList,
						bookmarked);
				list_listingPage.setAdapter(adapter);
			} else {
				Toast.makeText(getApplication(), "No items found",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * No paging requests are made here. All cameras arrive in the single response.
	 */
	@Override
	public void loadNextPage(int totalItemsAvailable) {
		
	}
}
