/*
 * Lists traffic cameras for the current city, fetching them ten at a time from a JSON web service
 * on a background task and showing them through AdapterTraffic. Each page is parsed into
 * MsgStandard records appended to trafficList and mirrored into the shared Global coordinate and
 * name lists; a search clears all of them and starts again from page one. Paging depends on three
 * fields moving together: currentPage selects the page, totalCount caps it, and previousTotal plus
 * the loading flag keep loadNextPage from starting a second fetch before the first has been shown.
 * The map, bookmark, settings and search buttons hand off to other screens, and the map screen can
 * send the user back into search.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.LoginPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficCamera extends BaseActivity implements ActivityCallback,
		OnEditorActionListener {
	String TAG = "TrafficCamera";
	Button btnSearch, btnMap, btnBookmark, btnSettings, btnBack;
	ListView list_listingPage;
	TextView txtTitle;
	private LayoutInflater mInflater;
	dataProviderTraffic dataProvider;
	PopupWindow popupWindow;
	LinearLayout layout_menu;
	boolean Designated;
	/**
	 * totalCount starts at -1, meaning no response has been parsed yet, and is overwritten from
	 * total_records on every page; previousTotal is the item count at which the last extra page
	 * was requested.
	 */
	private int totalCount = -1, currentPage = 1, previousTotal = 0;
	/**
	 * Starts true so no extra page can be requested until the first page has been displayed;
	 * onPostExecute clears it only when results arrived.
	 */
	private boolean loading = true;
	String searchString = "", url = "";
	/**
	 * Grows across pages and is shared by reference with TrafficCameraMap; only a new search
	 * empties it.
	 */
	List<MsgStandard> trafficList = new ArrayList<MsgStandard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the page number is appended to the end of this url when loading
		url = "https://api.cityguide.example/v1/station/trafficcamera?format=json&api_key=YOUR_API_KEY&AccessToken="
				+ token
				+ "&fb_id=&user_id="
				+ userid
				+ "&city_name="
				+ Global.cityStringNormal
				+ "&city="
				+ Global.cityStringNormal
				+ "&limit=10&width=500&height=500&latitude="
				+ Global.cityLat
				+ "&longitude=" + Global.cityLon
				+ "&page=";
		setContentView(R.layout.dashboard_traffic_camera);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		Designated = getIntent().getExtras().getBoolean("Designated");
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnMap = (Button) findViewById(R.id.btnMap);
		btnBookmark = (Button) findViewById(R.id.btnBookmark);
		list_listingPage = (ListView) findViewById(R.id.list_listingPage);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSearch.setText("Search");
		btnMap.setText("Map");
		btnBookmark.setText("Bookmarked");
		txtTitle.setText("TRAFFIC CAMERAS");
		txtTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/Pakt_Black.TTF"));
		// With Designated false the screen acts as a picker: the menu row and settings button are
		// hidden and the title changes; the flag is also passed to each adapter built in
		// onPostExecute.
		if (!Designated) {
			layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
			layout_menu.setVisibility(View.GONE);
			btnSettings.setVisibility(View.GONE);
			txtTitle.setText("SELECT A CAMERA");
		}
		colorString = "#616D7E";
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnSearch.setBackgroundResource(R.drawable.btn_top_camera);
		btnMap.setBackgroundResource(R.drawable.btn_top_camera);
		btnBookmark.setBackgroundResource(R.drawable.btn_top_camera);
		btnMap.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_nearby, 0, 0, 0);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		btnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty userid means no login, so the login screen is started for a result with
				// request code 234, which onActivityResult uses to retry opening settings.
				if (userid.length() > 0) {
					callTrafficSettings();
				} else {
					Intent i = new Intent();
					i.setClass(TrafficCamera.this, LoginPage.class);
					Bundle b = new Bundle();
					b.putBoolean("waitingForResult", true);
					i.putExtras(b);
					startActivityForResult(i, 234);
				}
			}
		});

		btnMap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logEvent("DashboardTrafficCamera_Map", true);
				Intent i = new Intent();
				// The map screen reads its cameras from this static field, so it must be set
				// before the activity starts; it receives the same list object, not a copy.
				TrafficCameraMap.trafficList = trafficList;
				i.setClass(TrafficCamera.this, TrafficCameraMap.class);
				startActivityForResult(i, 100);
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logEvent("DashboardTrafficCamera_Search", true);
				search();
			}
		});

		btnBookmark.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TrafficCamera.this, TrafficBookmarked.class);
				Bundle b = new Bundle();
				b.putBoolean("bookmarked", true);
				b.putString("heading", "BOOKMARKED CAMERAS");
				i.putExtras(b);
				startActivity(i);
			}
		});

		// The first page is requested as soon as the view is set up, with currentPage 1 and an
		// empty searchString.
		dataProvider = new dataProviderTraffic();
		Utils.execute(dataProvider);

	}

	/**
	 * Settings open for the first loaded camera, handed over through Global.msgDetails.
	 */
	protected void callTrafficSettings() {
		// Settings need at least one loaded camera.
		if (trafficList.isEmpty()) {
			Toast.makeText(getApplication(), "No items found",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Global.msgDetails = trafficList.get(0);
		Intent i = new Intent();
		i.setClass(TrafficCamera.this, TrafficSettings.class);
		startActivity(i);
	}
	/**
	 * Runs on the background thread from doInBackground. total_records must be present and
	 * numeric, or getString or parseInt throws before any item is added. Each camera element's
	 * keys are copied in order into attributes 1 to 10: title, camera_name, latitude, longitude,
	 * link, link_50, bookmark_flag, link_90, distance, tempdis.
	 */
	public void parserMyJson(JSONObject obj) throws NumberFormatException,
			JSONException {
		MsgStandard msg;
		totalCount = Integer.parseInt(obj.getJSONObject("response").getString(
				"total_records"));
		if (totalCount > 0) {
			JSONArray itemArray = obj.getJSONObject("response").getJSONArray(
					"camera_array");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject currentElement = itemArray.getJSONObject(i);
				msg = new MsgStandard();
				msg.setAttr1(Global.getMyJsonString(currentElement, "title"));
				msg.setAttr2(Global.getMyJsonString(currentElement,
						"camera_name"));
				msg.setAttr3(Global
						.getMyJsonString(currentElement, "latitude"));
				msg.setAttr4(Global.getMyJsonString(currentElement, "longitude"));
				msg.setAttr5(Global.getMyJsonString(currentElement, "link"));
				msg.setAttr6(Global.getMyJsonString(currentElement, "link_50"));
				msg.setAttr7(Global.getMyJsonString(currentElement,
						"bookmark_flag"));
				msg.setAttr8(Global.getMyJsonString(currentElement, "link_90"));
				msg.setAttr9(Global.getMyJsonString(currentElement, "distance"));
				msg.setAttr10(Global.getMyJsonString(currentElement, "tempdis"));

				// The five Global lists grow in step with trafficList, one entry per camera, with
				// a single space for distance and Mcw_Master_Id; onEditorAction clears all five
				// together to keep them aligned.
				Global.latMap.add(msg.getAttr3());
				Global.lonMap.add(msg.getAttr4());
				Global.distanceMap.add(" ");
				Global.place_nameMap.add((msg.getAttr2()));
				Global.Mcw_Master_Id.add(" ");
				Log.e(TAG, "latMap->" + Global.latMap.get(i));

				trafficList.add(msg);
			}

		}
	}

	@Override
	public void loadNextPage(int totalItems) {

		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);
		// A page is fetched only when the previous one has been shown, more records exist beyond
		// the pages loaded at ten per page, and the list has grown past the count at the last
		// request. Example: totalCount 25 gives page 2 at 10 items and page 3 at 20, but on page 3
		// 30 < 25 fails, so no fourth request is made.
		if (!loading && currentPage * 10 < totalCount && totalItems > previousTotal) {
			previousTotal = totalItems;
			loading = true;
			currentPage++;
			dataProvider = new dataProviderTraffic();
			Utils.execute(dataProvider);
		}
	}

	/**
	 * Each instance fetches one page; a new instance is created for every fetch because an
	 * AsyncTask can be executed only once.
	 */
	class dataProviderTraffic extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The URL ends with page=, so the page number lands there, followed by any
				// &search= filter. Any exception is only printed, and onPostExecute then decides
				// from whatever totalCount and trafficList hold.
				BaseParser parser = new BaseParser(url + currentPage + searchString,
						TrafficCamera.this);
				JSONObject obj = parser.getJsonObject();
				parserMyJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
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
			// A fresh adapter is built over the whole accumulated list each time; setSelection
			// then scrolls to the last item of the earlier pages, e.g. index 9 after page 2 was
			// requested at 10 items. In the empty branch loading stays true, so no further pages
			// are requested.
			if (totalCount > 0 && trafficList != null && trafficList.size() > 0) {
				AdapterTraffic adapter = new AdapterTraffic(TrafficCamera.this,
						TrafficCamera.this, trafficList, Designated);
				list_listingPage.setAdapter(adapter);
				list_listingPage.setSelection(previousTotal-1);
				loading = false;
			} else {
				list_listingPage.setAdapter(null);
				Toast.makeText(getApplication(), "No items found",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String searchText = v.getText().toString();
		if (searchText.length() > 0) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// A non-empty query restarts paging from scratch (page 1, previousTotal 0, totalCount
			// -1) and clears the cached cameras and Global lists so new results do not mix with
			// old ones; the text is trimmed and URL-encoded before being appended.
			currentPage = 1;
			previousTotal = 0;
			totalCount = -1;
			searchString = "&search=" + Uri.encode(searchText.trim());
			Global.latMap.clear();
			Global.lonMap.clear();
			Global.distanceMap.clear();
			Global.place_nameMap.clear();
			Global.Mcw_Master_Id.clear();
			trafficList.clear();
			dataProvider = new dataProviderTraffic();
			Utils.execute(dataProvider);

		} else {
			Toast.makeText(getApplication(), "Enter some values to search.",
					Toast.LENGTH_SHORT).show();
		}
		// Returning false leaves the event to the editor's default handling.
		return false;
	}

	/**
	 * Shows a focusable full-screen popup holding the search field, offset 80 pixels from the top
	 * over a translucent dark background; this activity receives the field's editor actions, so
	 * submitting the query reaches onEditorAction.
	 */
	public void search() {
		View layout = mInflater.inflate(R.layout.search_intermediate, null);
		popupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(
				55, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 80);
		final EditText editSearch = (EditText) layout
				.findViewById(R.id.edit_search);
		Button btnClose = (Button) layout.findViewById(R.id.btnClose);
		editSearch.setBackgroundColor(Color.parseColor(colorString));
		editSearch.setOnEditorActionListener(this);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("DashboardTrafficCamera_Search_Back", true);
				popupWindow.dismiss();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Result code 111 is set by TrafficCameraMap's search button, so returning that way
			// reopens the search popup here; request code 234 is the login screen started from the
			// settings button.
			if (resultCode == 111) // From Map
			{
				search();
			} else if (requestCode == 234) {
				refreshUserData();
				if (userid.length() > 0) {
					callTrafficSettings();
				} else {
					ShowErrorLogin();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
