/*
 * Shows event listings for the current city in a paged list or as map markers, and lets the user
 * narrow them with a keyword search or a refine popup for category, date range and radius. Search
 * and refine only set fields (searchFlag, refineDoneFlag, radiusParam, neighbourhoodJsonString,
 * the date strings) and call initList. initUrl reads those fields into the request URL and then
 * resets them. DataProvider fetches one page off the UI thread through BaseParser, parserMyJson
 * appends its items to resultList and to the Global map lists, and onPostExecute rebinds the list,
 * while loadNextPage asks for more pages as the shown item count grows. The map view places a
 * marker for each entry of resultList and, like a list row tap, opens EventsDetails through
 * Global.msgDetails.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.EventListingPageAdapter;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.CustomDialog;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.EventsDetails;
import com.evvira.map.CustomInfoWindowAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * Listing screen for events, with list/map views, search
 * and refine options.
 **********************************************************/
public class EventListingPage extends BaseActivity implements
		ActivityCallback, TextView.OnEditorActionListener, AdListener {
	/**
	 * Static, so it holds the last instance passed to setMapContext across all instances of this
	 * screen, and getMapContext reads it back.
	 */
	private static Context thisContext;
	private DfpAdView adView;
	final String TAG = "ListingPage";
	/**
	 * url is the base request built by initUrl; DataProvider appends "&page=" and currentPage to
	 * it on each fetch. The category and screen fields are read from the launching intent in
	 * onCreate.
	 */
	String url = "", categoryID = "", subCategoryID = "", categoryText = "",
			subCat = "", screenName = "", eventName = "";
	/**
	 * Used as a one-based index into Global btnTop in initButtons, so it must be at least 1 and
	 * within that array.
	 */
	int categoryType = 1;
	/**
	 * totalCount stays -1 until parserMyJson reads total_records; currentPage is the one-based
	 * page the next fetch asks for; previousTotal is the item count seen when the last extra page
	 * was requested and also sets the list selection after a rebind.
	 */
	private int totalCount = -1, currentPage = 1, previousTotal = 0;
	ListView list;
	RelativeLayout relMap;
	DataProvider dataProvider;
	Typeface ttf;
	Button mapBtn;
	TextView txtTitle;
	private LayoutInflater mInflater;
	/**
	 * Starts true so loadNextPage asks for nothing before the first page arrives; DataProvider
	 * sets it false only after showing a non-empty result.
	 */
	private boolean loading = true;
	JSONArray itemArray;
	/**
	 * Accumulates every fetched page in order; list row positions and map marker lookups both
	 * index into it.
	 */
	List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	/**
	 * Holds the category choices for the refine popup, with a leading "All" entry added by
	 * RefineDataProvider.
	 */
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList2 = new ArrayList<MsgStandard>();
	/**
	 * refineDoneFlag and searchFlag choose which URL initUrl builds and are cleared by it;
	 * refine1Flag stays true until the category list has been fetched once.
	 */
	boolean refineDoneFlag = false, searchFlag = false, refine1Flag = true,
			refine2Flag = true;
	/**
	 * Extra query text appended to the refine or search URL: either "&radius_value=N" from
	 * setRadius or the search key parameters from onEditorAction.
	 */
	String radiusParam = "", refineJsonString = "";
	LayoutInflater timedatePicker;
	RefinePageAdapter refineAdapter1, refineAdapter2;
	PopupWindow popupWindow;
	LinearLayout refine_radiusLayout;
	ListView refineList1, refineList2;
	TextView txt_refineChoose1;
	RadioButton refineRadio1, refineRadio2;
	/**
	 * Radius step from the refine popup: 0 means no radius, and 1 to 4 map to 1, 5, 10 and 20
	 * miles in setRadius.
	 */
	int radius = 0;
	/**
	 * Four radius indicators and their tap areas, with index 0 being the smallest radius.
	 */
	LinearLayout radiusBtnArray[] = new LinearLayout[4];
	ImageView radiusImageArray[] = new ImageView[4];
	GoogleMap mapView;
	int size = 0;
	/**
	 * allValue is filled by loadData; each entry packs title, longitude, latitude and distance
	 * joined by "<>".
	 */
	double longitu[] = null;
	double latitu[] = null;
	String[] allValue = null;
	/**
	 * True while the map is showing instead of the list; updateMapListView flips it.
	 */
	boolean maapListflag = false;
	/**
	 * Comma-separated category ids chosen in refine, sent as category_id in the refine URL.
	 */
	String neighbourhoodJsonString = "";

	/**
	 * Dates from the refine popup as year-month-day without zero padding, e.g. "2024-3-5"; the int
	 * fields keep the same parts for the order check in done.
	 */
	String date1String = "", date2String = "";
	int year1 = 0, month1 = 0, date1 = 0, year2 = 0, month2 = 0, date2 = 0;
	/**
	 * True for the plain list URL and false for search or refine; passed to ShowAlert when no rows
	 * come back.
	 */
	boolean finishFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read without a null check on the bundle, so the screen must be started
		// with these extras.
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		subCat = bundle.getString("SubCat");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");

		// The layout is set before initList so that views looked up afterwards exist.
		setContentView(R.layout.listing);
		initList();

	}

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	/***
	 * Sets up views after content view is inflated.
	 * 
	 */

	public void setupView() {
		super.setupView();
		gaScreenTaging("EventListng", false);
		gaTrack(Global.getGATag("MCW_weather", "ListView", null,null, false, false), null, false);
		// Runs before the first fetch, because parserMyJson appends to the Global lat, lon,
		// distance and name lists.
		Global.clearGlobalMapData();
		// "-1" from the caller means no subcategory and is kept as an empty string.
		if (subCategoryID.equalsIgnoreCase("-1"))
			subCategoryID = "";

		relMap = (RelativeLayout) findViewById(R.id.rel_mayView);

		timedatePicker = LayoutInflater.from(this);
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		// Builds url from the current flags before DataProvider is started below.
		initUrl();
		list = (ListView) findViewById(R.id.list_listingPage);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Row position indexes straight into resultList because the adapter is built from that
		// same list; the tapped item reaches EventsDetails through Global.msgDetails, not through
		// the intent.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				Intent i = new Intent();
				Global.msgDetails = resultList.get(position);
				Bundle bundle = new Bundle();
				bundle.putBoolean("Flag", true);
				bundle.putString("ad_tag", "/0000/AD_UNIT_ID");
				i.putExtras(bundle);
				i.setClass(EventListingPage.this, EventsDetails.class);
				startActivity(i);
			}
		});

		// Also clears resultList, so the fetch started below begins from an empty list.
		initButtons(true);
		setColorScheme(categoryType);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		txtTitle.setTypeface(ttf);

		// The progress shown here is cancelled in DataProvider.onPostExecute on both success and
		// failure.
		ProgressShow("Loading");
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		// Ad outcome callbacks for this banner come back through the AdListener methods at the end
		// of the class.
		adView = new DfpAdView(this, AdSize.BANNER, "/0000/AD_UNIT_ID");
		adView.setAdListener(this);
		layout.addView(adView);
		Location location = new Location("");
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);
		adView.loadAd(Utils.createRequest(null));
		// Stores this instance in the static context that getMapContext returns.
		setMapContext(this);

	}

	/***
	 * Builds the API url for list, search or refine requests.
	 * 
	 */
	public void initUrl() {

		// Three cases: search (both flags set), refine (refineDoneFlag only), or the default list.
		// Only the refine URL carries the category and date strings; the search URL gets its key
		// through radiusParam.
		if (refineDoneFlag) {
			finishFlag = false;
			if (searchFlag) {
				url = "http://api.events.example/v1/events/search?" + "city_name=" + Global.cityStringNormal
						+ "&latitude=" + Global.cityLat + "&longitude="
						+ Global.cityLon
						+ "&format=json&page=1&limit=15&&date_from="
						+ "&date_to=" + "&api_key=" + "YOUR_API_KEY"
						+ radiusParam + "&device_primary_id="
						+ device_primary_id;
			} else {
				System.out.println("yyyyyyyy");
				url = "http://api.events.example/v1/events/refine?" + "location="
						+ Global.cityStringNormal + "&latitude="
						+ Global.cityLat + "&longitude=" + Global.cityLon
						+ "&format=json&page=1&limit=15&category_id="
						+ neighbourhoodJsonString + "&date_from="
						+ date1String + "&date_to=" + date2String
						+ "&api_key=" + "YOUR_API_KEY" + radiusParam
						+ "&device_primary_id=" + device_primary_id;
			}
		} else {
			finishFlag = true;
			url = "http://api.events.example/v1/events/list?" + "location="
					+ Global.cityStringNormal + "&latitude=" + Global.cityLat
					+ "&longitude=" + Global.cityLon + "&api_key="
					+ "YOUR_API_KEY"
					+ "&format=json&page=1&limit=15&date_from=&date_to=&page=1&device_primary_id="
					+ device_primary_id;

		}
		// Every flag and paging counter is reset after building, so the next URL is the plain list
		// unless search or refine sets the flags again, and paging restarts at page 1.
		searchFlag = false;
		refineDoneFlag = false;
		currentPage = 1;
		previousTotal = 0;
		radiusParam = "";
		refineJsonString = "";
	}

	/***
	 * Methods to eventListener related to buttons(Map,Refine)
	 * 
	 */
	private void initButtons(boolean type) {
		// Clears previously loaded rows. The button background index is categoryType minus one,
		// e.g. categoryType 1 uses btnTop[0].
		resultList.clear();
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
	
				finish();
			}
		});

		mapBtn = (Button) findViewById(R.id.btnMap);
		mapBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Log.v(TAG, "mapBtn clicked");
				logEvent("EventsList_Map", false);
				gaTrack(Global.getGATag("MCW_weather", "ListView", null,null, false, true), null, false);
				updateMapListView();
			}
		});

		Global gObj = new Global();
		final Button refineBtn = (Button) findViewById(R.id.btnRefine);

		final Button searchBtn = (Button) findViewById(R.id.btnSearch);
		searchBtn.setVisibility(View.VISIBLE);
		refineBtn.setVisibility(View.VISIBLE);
		refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		
		searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		refineBtn.setClickable(false);
		searchBtn.setOnClickListener(searchClickListener);
		refineBtn.setOnClickListener(refineClickListener);

	}

	/***************************************************************
	 * Method Name : updateMapListView Remarks : to swap the list and mapview
	 * Parameteres : none
	 **************************************************************/
	private void updateMapListView() {
		// Leaving the map only swaps visibility, while entering it rebuilds all markers through
		// loadMapView each time.
		if (maapListflag) {
			maapListflag = false;
			mapBtn.setText("Map");
			list.setVisibility(View.VISIBLE);
			relMap.setVisibility(View.GONE);
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_map,
					0, 0, 0);
		} else {
			maapListflag = true;
			mapBtn.setText("list");
			list.setVisibility(View.GONE);

			relMap.setVisibility(View.VISIBLE);

			loadMapView();
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_list,
					0, 0, 0);
		}
	}

	// ------------------------Search popup--------
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Full-screen focusable popup (-1 is MATCH_PARENT); the typed search is submitted
			// through onEditorAction, which this activity handles.
			View layout = mInflater.inflate(R.layout.search_intermediate, null);
			popupWindow = new PopupWindow(layout, -1, -1, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color
					.argb(55, 0, 0, 0)));
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
			EditText editSearch = (EditText) layout.findViewById(R.id.edit_search);
			editSearch.setBackgroundColor(Color.parseColor(colorString));
			editSearch.setOnEditorActionListener(EventListingPage.this);

			Button close = (Button) layout.findViewById(R.id.btnClose);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					searchFlag = true;
				}
			});

		}
	};

	/*****************************************************************
	 * Method Name : onEditorAction Remarks : to execute method when Enter key
	 * is clicked Parameteres : none
	 ****************************************************************/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action lands here. Non-empty text switches to search mode by setting both
		// flags, and the encoded key rides in radiusParam, which initUrl appends to the search
		// URL.
		String searchText = v.getText().toString();
		if (searchText.length() > 0) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			searchFlag = true;
			refineDoneFlag = true;
			// URLEncoder escapes spaces and symbols, e.g. "jazz night" becomes "jazz+night". If
			// encoding threw, radiusParam would keep its earlier value.
			try {
				radiusParam = "&search_flag=Y&search_key="
						+ URLEncoder.encode(searchText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			initList();
		} else {
			Toast.makeText(getApplication(), "Enter some values to search.",
					Toast.LENGTH_SHORT).show();
		}
		// Returning false reports the action as not consumed, so the editor's default handling
		// still runs.
		return false;
	}

	/***********************************************
	 * Method to fetch the next page of data on scroll
	 * 
	 */

	@Override
	public void loadNextPage(int totalItems) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);

		// Fetches one more page only when no fetch is in flight and fewer than totalCount items
		// are counted as loaded at ten per page. Example: with totalCount 35, currentPage 3 gives
		// 30 < 35, so page 4 is requested; at currentPage 4, 40 < 35 fails and paging stops.
		if (!loading && (currentPage * 10) < totalCount ) {
			// Ignores repeat calls with the same item count, so one count triggers at most one
			// request.
			if (totalItems >  previousTotal) {
				previousTotal = totalItems;
				loading = true;
				currentPage++;
				ProgressShow("Loading");
				dataProvider = new DataProvider();
				Utils.execute(dataProvider);
			}
		}
	}

	/***********************************************
	 * Method to parse the JSON response.
	 * 
	 */

	public void parserMyJson(JSONObject obj) throws NumberFormatException,
			JSONException {
		// Every error, including a missing field, is caught and logged here. A bad item stops the
		// loop, but items already added to resultList and the Global lists stay.
		try {
			totalCount = Integer.parseInt(obj.getJSONObject("content")
					.getJSONObject("@attributes").getString("total_records"));
			// Items are appended, not replaced, so each page extends resultList.
			if (totalCount > 0) {
				itemArray = obj.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					MsgStandard msg = new MsgStandard();
					// Attr slots are read elsewhere by number, e.g. attr3 title, attr12 and attr13
					// latitude and longitude, attr7 and attr9 venue name and address, which become
					// the map marker title and snippet.
					msg.setAttr1(Global.getMyJsonString(
							itemArray.getJSONObject(i), "id"));
					msg.setAttr3(Global.getMyJsonString(
							itemArray.getJSONObject(i), "title"));
					msg.setAttr4(Global.getMyJsonString(
							itemArray.getJSONObject(i), "url"));
					msg.setAttr16(Global.getMyJsonString(
							itemArray.getJSONObject(i), "ticket_url"));
					msg.setAttr14(Global.getMyJsonString(
							itemArray.getJSONObject(i), "price"));
					msg.setAttr10(Global.getMyJsonString(
							itemArray.getJSONObject(i), "description"));
					msg.setAttr5(Global.getMyJsonString(
							itemArray.getJSONObject(i), "start_time"));
					msg.setAttr6(Global.getMyJsonString(
							itemArray.getJSONObject(i), "stop_time"));
					msg.setAttr12(Global.getMyJsonString(
							itemArray.getJSONObject(i), "latitude"));
					msg.setAttr13(Global.getMyJsonString(
							itemArray.getJSONObject(i), "longitude"));
					msg.setAttr18(Global.getMyJsonString(
							itemArray.getJSONObject(i), "distance"));
					// --------Venue details-------------//
					JSONObject arrayDetails = obj.getJSONObject("content")
							.getJSONArray("item").getJSONObject(i)
							.getJSONArray("venue").getJSONObject(0);
					// Only the first venue and the first image entry of each item are read; an
					// item without them throws and ends parsing.
					msg.setAttr15(Global.getMyJsonString(arrayDetails,
							"venue_id"));
					msg.setAttr7(Global.getMyJsonString(arrayDetails,
							"venue_name"));
					msg.setAttr17(Global.getMyJsonString(arrayDetails, "phone"));
					msg.setAttr9(Global.getMyJsonString(arrayDetails,
							"venue_address"));
					msg.setAttr19(Global.getMyJsonString(arrayDetails,
							"city_name"));

					JSONObject arrayDetailsimages = obj.getJSONObject("content")
							.getJSONArray("item").getJSONObject(i)
							.getJSONArray("images").getJSONObject(0);
					msg.setAttr20(Global.getMyJsonString(arrayDetailsimages,
							"image_url"));
					msg.setAttr21(Global.getMyJsonString(arrayDetailsimages,
							"thumb_nail_url"));
					msg.setAttr22(Global.getMyJsonString(arrayDetailsimages,
							"small_image"));
					msg.setAttr8(Global.getMyJsonString(arrayDetailsimages,
							"medium_image"));

					// The four Global lists get one entry per item in the same order, so loadData
					// can read them through a shared index.
					Global.latMap.add(msg.getAttr12());
					Global.lonMap.add(msg.getAttr13());
					// Keeps the first three characters of distance, e.g. "2.457" becomes "2.4"; a
					// distance shorter than three characters throws and ends the loop.
					Global.distanceMap.add(""
							+ msg.getAttr18().subSequence(0, 3));
					Global.place_nameMap.add(msg.getAttr3());

					resultList.add(msg);
				}
			}
		} catch (Exception e) {
			Log.e("Event  ", "error in parser " + e);
		}
	}

	/***********************************************
	 * Loads listing data in the background and shows it.
	 * 
	 */
	class DataProvider extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			try {

				// The page number is appended to url on each run, so paging only has to change
				// currentPage.
				BaseParser parser = new BaseParser(url + "&page="
						+ currentPage, EventListingPage.this);
				JSONObject obj = parser.getJsonObject();
				parserMyJson(obj);
				// Set whenever BaseParser returns; parserMyJson catches its own errors, so parse
				// failures still report true.
				b = true;

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					ProgressCancel();
				} catch (Exception e) {
				}

				// A successful fetch that leaves resultList empty takes the no-data branch.
				if (totalCount > 0 && resultList != null
						&& resultList.size() > 0) {
					// Showing received data in a ListView
					EventListingPageAdapter adapter = new EventListingPageAdapter(
							EventListingPage.this, EventListingPage.this, resultList,
							colorString);
					// A fresh adapter over the whole accumulated list. Selecting previousTotal - 1
					// keeps the view on the last row of the earlier pages, e.g. after 15 rows it
					// selects row 14.
					list.setAdapter(adapter);
					list.setSelection(previousTotal - 1);
					// Re-enables loadNextPage only now that the new rows are shown.
					loading = false;

				} else {
					list.setAdapter(null);
					// For search or refine, the flags are cleared again before the alert.
					if (!finishFlag) {
						refineDoneFlag = false;
						searchFlag = false;
					}
					ShowAlert("No data found.",finishFlag);
				}

			} else {
				try {
					ProgressCancel();
				} catch (Exception e) {
				}
				// Reached when BaseParser throws, and reported as no network whatever the cause.
				Toast.makeText(getApplication(),
						"There is no network connection", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// --------------------------REFINE----------------------

	protected void NightLifeMethod() {

		// Opening refine while a popup is still showing does nothing, so only one popup exists at
		// a time.
		try {
			if (popupWindow != null && popupWindow.isShowing()) {

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The popup covers the screen below a 60 pixel top offset. The views found here are stored
		// in fields that reset and done read later.
		View layout = mInflater.inflate(R.layout.refine_nightlife, null);
		popupWindow = new PopupWindow(layout, -1, -1, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
				0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);
		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout
				.findViewById(R.id.txt_refineChoose1);
		// The second list and both radio buttons are hidden, leaving the category list and the
		// date panel as the visible choices.
		refineList2.setVisibility(View.GONE);
		RelativeLayout rel_datePicker = (RelativeLayout) layout
				.findViewById(R.id.rel_datePicker);

		refineRadio1 = (RadioButton) layout.findViewById(R.id.refine_radio1);
		refineRadio1.setVisibility(View.GONE);
		refineRadio2 = (RadioButton) layout.findViewById(R.id.refine_radio2);
		refineRadio2.setVisibility(View.GONE);

		refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);

		TextView txt_list1 = (TextView) layout.findViewById(R.id.list1_text);
		TextView txt_list2 = (TextView) layout.findViewById(R.id.list2_text);
		txt_list1.setText("By Category");
		txt_list2.setText("By Date");
		final ImageView cuisineLay = (ImageView) layout
				.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout
				.findViewById(R.id.refine_neighbourhood_image);

		final TextView Edit_one = (TextView) layout.findViewById(R.id.edit1_date);
		final TextView Edit_two = (TextView) layout.findViewById(R.id.edit2_date);

		// -------------------------------------LISTERNER------------------------
		Edit_one.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				final CustomDialog alert1 = new CustomDialog(
						EventListingPage.this, R.style.myCoolDialog);
				alert1.setContentView(timedatePicker.inflate(
						R.layout.datepicker, null));
				TextView txt_dilogTitle = (TextView) alert1
						.findViewById(R.id.txt_dialogTitle);
				txt_dilogTitle.setText("Select Date");
				txt_dilogTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert1.dismiss();
					}
				});
				Button btn_done = (Button) alert1.findViewById(R.id.btn_done);
				final DatePicker datepic = (DatePicker) alert1
						.findViewById(R.id.date_picker);

				btn_done.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// DatePicker months count from 0, so one is added; e.g. March comes back
						// as 2 and is stored as 3, giving "2024-3-5".
						year1 = datepic.getYear();
						month1 = (datepic.getMonth() + 1);
						date1 = datepic.getDayOfMonth();
						date1String = String.valueOf(year1) + "-" + month1
								+ "-" + date1;
						Edit_one.setText(date1String);
						alert1.dismiss();

					}
				});
				alert1.show();

			}
		});
		Edit_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final CustomDialog alert1 = new CustomDialog(
						EventListingPage.this, R.style.myCoolDialog);
				alert1.setContentView(timedatePicker.inflate(
						R.layout.datepicker, null));
				TextView txt_dilogTitle = (TextView) alert1
						.findViewById(R.id.txt_dialogTitle);
				txt_dilogTitle.setText("Select Date");
				txt_dilogTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alert1.dismiss();
					}
				});
				Button btn_done = (Button) alert1.findViewById(R.id.btn_done);
				final DatePicker datepic = (DatePicker) alert1
						.findViewById(R.id.date_picker);

				btn_done.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same steps as the from-date picker, but filling the to-date fields.
						year2 = datepic.getYear();
						month2 = (datepic.getMonth() + 1);
						date2 = datepic.getDayOfMonth();
						date2String = String.valueOf(year2) + "-" + month2
								+ "-" + date2;
						Edit_two.setText(date2String);
						alert1.dismiss();

					}
				});
				alert1.show();
			}
		});

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				logEvent("EventsList_Refine_Reset", false);
				gaTrack(Global.getGATag("MCW_weather", "ListView", null,null, false, false), null, false);
				// Reset checks only the "All" entry at index 0 of the category list and unchecks
				// every other entry in both lists.
				refineRadio1.setChecked(true);
				refineRadio2.setChecked(false);
				txt_refineChoose1.setText("choose..");
				if (refineresultList1 != null) {
					for (int i = 0; i < refineresultList1.size(); i++) {
						if (i == 0) {
							refineresultList1.get(0).setBoolAttr1(true);
						} else {
							refineresultList1.get(i).setBoolAttr1(false);
						}
					}
					if (refineAdapter1 != null) {
						refineAdapter1.refreshList();
					}
				}

				if (refineresultList2 != null) {
					for (int i = 0; i < refineresultList2.size(); i++) {
						refineresultList2.get(i).setBoolAttr1(false);
					}
					if (refineAdapter2 != null) {
						refineAdapter2.refreshList();
					}
				}

			}

		});
		// Resets the radius to step 4 each time the popup opens.
		initRadiusBtns(layout);

		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Dates are packed as yyyymmdd numbers, e.g. 2024-3-5 becomes 20240305, so month
				// and day only matter when the years are equal.
				logEvent("EventsList_Refine_Done", false);
				// Compare the whole dates, not each field on its own
				if ((year2 * 10000 + month2 * 100 + date2) < (year1 * 10000
						+ month1 * 100 + date1)) {
					// Also reached when only the from date was picked, since the unset to date
					// counts as 0. With neither date picked both sides are 0 and the check passes.
					updateDateErrorMsg();
				} else {
					searchFlag = false;
					url = "";

					try {
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// refineDoneFlag with searchFlag false makes initUrl build the refine URL.
					refineDoneFlag = true;
					setRadius();
					refineJsonString = "";
					
					// Neighbourhood Json Object
					try {
						neighbourhoodJsonString = createJsonObjNeighbourhoodType();
						System.out.println("NEIGHBOUR HOOD JSON STRING"
								+ neighbourhoodJsonString);
					} catch (Exception e) {
						System.out.println("----" + e);
					}

					// Reloads only when a radius or a category choice gives a real parameter. E.g.
					// radius step 2 gives "&radius_value=5", longer than 3. With step 0 and only
					// "All" chosen, nothing is reloaded.
					if (radiusParam.length() > 3
							|| neighbourhoodJsonString.length() > 5) {
						initList();
					}

				}
			}

			private String createJsonObjNeighbourhoodType() {
				String neighbourhoodJson = "";
				try {
					// Throws if the category list was never opened and refineAdapter1 is still
					// null; the catch then returns an empty string.
					List<MsgStandard> msg = refineAdapter1.getRefreshedMessage();
					
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1()) {
							// Index 0 is the "All" entry, which adds no id.
							if (i == 0)
								neighbourhoodJson = "";
							else
								neighbourhoodJson += msg.get(i).getAttr2()+",";
						}
					}
					// Drops the trailing comma, e.g. "12,30," becomes "12,30". With no id chosen
					// the string is empty and substring throws, which the catch turns into "".
					neighbourhoodJson=neighbourhoodJson.substring(0,neighbourhoodJson.length()-1);
					Log.e(TAG, "neighbourhoodJson->" + neighbourhoodJson);
					neighbourhoodJson += "";
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					neighbourhoodJson = "";
				}
				return neighbourhoodJson;
			}
		});

		RelativeLayout cuisineLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_cuisine);
		cuisineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first expand fetches the categories; later expands rebuild the adapter from
				// the cached list. Collapsing first saves the adapter's current checks into
				// refineresultList1.
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					if (refine1Flag) {
						Utils.execute(new RefineDataProvider());
					} else {
						updateListInRefine();
					}
					refine1Flag = false;
					neighbourhoodLay
							.setImageResource(R.drawable.refine_show_arrow);
				} else {
					if (refineAdapter1 != null) {
						refineresultList1 = refineAdapter1
								.getRefreshedMessage();
					}
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay
							.setImageResource(R.drawable.refine_hide_arrow);
				}

			}
		});

		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_neighbourhood);

		neighbourhoodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows or hides the date range panel and swaps its arrow image.
				if (rel_datePicker.getVisibility() == View.GONE) {
					rel_datePicker.setVisibility(View.VISIBLE);
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					rel_datePicker.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});

		// colorString must be a value Color.parseColor accepts, such as "#RRGGBB", or these calls
		// throw.
		refineRadio1.setBackgroundColor(Color.parseColor(colorString));
		refineRadio2.setBackgroundColor(Color.parseColor(colorString));
		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));
		cuisineLayout.setBackgroundColor(Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));

	}

	protected void updateDateErrorMsg() {
		// Shown by done when the to date is before the from date; the refine popup stays open so
		// the dates can be changed.
		AlertDialog.Builder error = new AlertDialog.Builder(this);
		error.setTitle("Sorry!");
		error.setMessage("'Find' date is after 'to' date. Please change your selection.");
		error.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		error.show();
	}

	/***************************************************************
	 * Method Name : setRadius Remarks : to get radius in miles and to pass
	 * parameter to url. Parameteres : none
	 **************************************************************/
	void setRadius() {
		// Maps the step to miles: 1 to 1, 2 to 5, 3 to 10, 4 to 20; e.g. step 3 gives
		// "&radius_value=10". Step 0 leaves radiusParam empty.
		String radiusValue = "5";
		radiusParam = "";
		if (radius > 0) {
			if (radius == 1)
				radiusValue = "1";
			else if (radius == 2)
				radiusValue = "5";
			else if (radius == 3)
				radiusValue = "10";
			else if (radius == 4)
				radiusValue = "20";

			radiusParam = "&radius_value=" + radiusValue;

		}

	}

	/***************************************************************
	 * Method Name : initRadiusBtns Remarks : to initialize Radius butons
	 * Parameteres : none
	 **************************************************************/
	private void initRadiusBtns(View layout) {
		Log.d(TAG, "initRadiusBtns");
		// Default step 4 with all four indicators lit, matching the 20 mi choice.
		radius = 4;
		((TextView) layout.findViewById(R.id.radius_1)).setText("1 mi");
		((TextView) layout.findViewById(R.id.radius_2)).setText("5 mi");
		((TextView) layout.findViewById(R.id.radius_3)).setText("10 mi");
		((TextView) layout.findViewById(R.id.radius_4)).setText("20 mi");
		radiusImageArray[0] = (ImageView) layout.findViewById(R.id.img_refine_pt2Mi);
		radiusImageArray[1] = (ImageView) layout.findViewById(R.id.img_refine_pt5Mi);
		radiusImageArray[2] = (ImageView) layout.findViewById(R.id.img_refine_2Mi);
		radiusImageArray[3] = (ImageView) layout.findViewById(R.id.img_refine_2plusMi);

		radiusBtnArray[0] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt2Mi);
		radiusBtnArray[0].setTag("0");
		radiusBtnArray[1] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt5Mi);
		radiusBtnArray[1].setTag("1");
		radiusBtnArray[2] = (LinearLayout) layout.findViewById(R.id.lay_refine_2Mi);
		radiusBtnArray[2].setTag("2");
		radiusBtnArray[3] = (LinearLayout) layout.findViewById(R.id.lay_refine_2plusMi);
		radiusBtnArray[3].setTag("3");

		for (ImageView img : radiusImageArray) {
			img.setImageResource(R.drawable.btn_radius_selected);
		}
		// Each choice lights its own indicator and every smaller one, like a bar; tapping the nth
		// area sets radius to n, counting from 1.
		radiusBtnArray[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView img : radiusImageArray) {
					img.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 1;
			}
		});

		radiusBtnArray[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView img : radiusImageArray) {
					img.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 2;
			}
		});

		radiusBtnArray[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView img : radiusImageArray) {
					img.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 3;
			}
		});

		radiusBtnArray[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				for (ImageView img : radiusImageArray) {
					img.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[3]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 4;
			}
		});
		ImageView radiusZero = (ImageView) layout.findViewById(R.id.lay_refine_0mi);
		radiusZero.setTag("-1");
		// Clears every indicator and sets step 0, so setRadius adds no radius.
		radiusZero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView img : radiusImageArray)
					img.setImageResource(R.drawable.btn_radius_unselected);
				radius = 0;
			}
		});

	}

	/***************************************************************
	 * Method Name : updateListInRefine Remarks : to update refine dialog list.
	 * 
	 **************************************************************/
	private void updateListInRefine() {
		// Does nothing when the category fetch gave no items; the adapter also gets
		// txt_refineChoose1 so it can show the current choice.
		if (refineresultList1.size() > 0) {
			System.out.println("AFTER REFINE RESULT LIST");
			refineAdapter1 = new RefinePageAdapter(EventListingPage.this,
					refineresultList1, colorString, txt_refineChoose1);
			refineList1.setAdapter(refineAdapter1);
		}
	}

	/***********************************************
	 * method to call View.OnClickListener() of Refine button
	 * 
	 */
	OnClickListener refineClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			NightLifeMethod();
		}
	};

	/***********************************************
	 * Loads the refine categories in the background.
	 * 
	 */
	class RefineDataProvider extends AsyncTask<Void, Void, Void> {

		/**
		 * Shows progress on the UI thread before the fetch; onPostExecute cancels it.
		 */
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// user_id and access_token are sent empty.
				String refineUrl = "https://api.events.example/v1/events/categories?" + "user_id="
						+ "" + "&access_token=" + "" + "&format="
						+ "json" + "&api_key=" + "YOUR_API_KEY" + "&city="
						+ Global.cityStringNormal;

				BaseParser parser = new BaseParser(refineUrl,
						EventListingPage.this);

				JSONObject obj = parser.getJsonObject();
				JSONArray itemArray = obj.getJSONObject("content")
						.getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					MsgStandard msg = new MsgStandard();
					// Inserts a synthetic "All" entry with an empty id before the first category
					// and checks it, while later categories start unchecked. Entries are appended
					// to the list, and this fetch runs once per screen because refine1Flag becomes
					// false after the first expand.
					if (i == 0) {
						MsgStandard msgtemp = new MsgStandard();
						msgtemp.setAttr1("All");
						msgtemp.setAttr2("");
						msgtemp.setBoolAttr1(true);
						refineresultList1.add(msgtemp);
					} else {
						msg.setBoolAttr1(false);
					}
					JSONObject currentObj = itemArray.getJSONObject(i);
					msg.setAttr2(Global.getMyJsonString(currentObj,
							"category_id"));
					msg.setAttr1(Global.getMyJsonString(currentObj,
							"category_name"));
					refineresultList1.add(msg);
				}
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
			System.out.println("Onnce complete the REFINE RESULT LIST");
			// Runs on the UI thread after loading, so the adapter is built here rather than in
			// doInBackground.
			updateListInRefine();
			super.onPostExecute(result);
		}
	}

	/*---------------- GOOGLE MAP SECTION ------------------*/

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/***********************************************
	 * Method to setup map
	 * 
	 */
	private void setUpMapIfNeeded() {
		// getMap is asked once; if it returned null, it is asked again on the next resume.
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}

	/***********************************************
	 * Builds map point strings from the global map data, then swaps
	 * the list and map views.
	 * 
	 */
	class loadData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// size comes from the name list only, so the lon, lat and distance lists must be
				// at least as long.
				size = Global.place_nameMap.size();
				Log.e(TAG, "size->" + size);
				allValue = new String[size];

				for (int i = 0; i < size; i++) {
					// Longitude comes before latitude in the packed string, e.g.
					// "Jazz<>-81.37<>28.54<>2.4".
					allValue[i] = Global.place_nameMap.get(i)
							+ "<>"
							+ (Double.parseDouble(Global.lonMap.get(i)
									.toString()))
							+ "<>"
							+ (Double.parseDouble(Global.latMap.get(i)
									.toString())) + "<>"
							+ Global.distanceMap.get(i).toString();
					Log.e(TAG, "i->" + i);
				}
			} catch (Exception e) {
				System.out.println("=error in Asyn==" + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Toggles between list and map once the strings are built.
			updateMapListView();
		}
	}

	/**
	 * Coordinates of the current event markers, read by the layout listener to build the camera
	 * bounds.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	/***************************************************************
	 * Method Name : loadMapView 
	 * Remarks : to load the map view with points Parameteres : none
	 **************************************************************/
	private void loadMapView() {
		Utils.log(">>> load map results");

		// A fresh list on each load, so the camera bounds cover only the current results.
		allCoordinates = new ArrayList<LatLng>();
		try {
			// markers of an earlier switch to the map go, so each event is marked once
			mapView.clear();
			// With no results the map is left cleared and the camera does not move.
			if (resultList.size() > 0) {
				mapView.getUiSettings().setZoomControlsEnabled(true);

				// The user marker uses Global.lati and Global.longi and is not added to
				// allCoordinates, so the camera fit ignores it.
				mapView.addMarker(new MarkerOptions().position(new LatLng(Global.lati, Global.longi))
								.title("You")
								.snippet("Your position")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.current_circle)));
				Utils.log(">>>>>>>>>>>>> load map resultList:" + resultList);
				for (MsgStandard l : resultList) {
					Utils.log(">>>>>>>>>>>>> load map resultList:"	+ resultList.size());
					// Latitude and longitude strings must parse; an empty or bad one throws, which
					// skips the remaining markers and the listeners below.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getAttr12()),
							Double.parseDouble(l.getAttr13()));
					allCoordinates.add(newCoordinates);
					Utils.log(">>> load map name:" + l.getAttr7());
					Utils.log(">>> load map desc:" + l.getAttr9());
					mapView.addMarker(new MarkerOptions().position(newCoordinates)
									.title(l.getAttr7())
									.snippet(l.getAttr9())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker mrk) {
						// Finds the event by matching venue name and address against the marker
						// title and snippet, so with several events at one venue the first in
						// resultList opens. position tracks the index handed over through
						// Global.msgDetails.
						int position = 0;
						for (MsgStandard l : resultList){
							if (l.getAttr7().equalsIgnoreCase(mrk.getTitle()) && l.getAttr9().equalsIgnoreCase(mrk.getSnippet())){
								Intent i = new Intent();
								Global.msgDetails = resultList.get(position);
								Bundle bundle = new Bundle();
								bundle.putBoolean("Flag", true);
								bundle.putString("ad_tag", "/0000/AD_UNIT_ID");
								i.putExtras(bundle);
								i.setClass(EventListingPage.this, EventsDetails.class);

								startActivity(i);
								break;
							}
							position++;
						}
					}
				});

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				// newLatLngBounds needs the map view to have a size, so the camera move waits for
				// the next layout pass.
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@SuppressLint("NewApi")
								@Override
								public void onGlobalLayout() {
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (int k = 0; k < allCoordinates.size(); k++) {
										builder.include(allCoordinates.get(k));
									}
									LatLngBounds bounds = builder.build();

									// The older removal method is used below API 16; either way
									// the listener removes itself, so the camera fits once per
									// load.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mapViewView.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);
									} else {
										mapViewView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(this);
									}
									// The 50 pixel padding keeps edge markers away from the
									// border.
									mapView.moveCamera(CameraUpdateFactory
											.newLatLngBounds(bounds, 50));
								}
							});
				} else {
					// Shown instead of the camera fit when the view tree observer is no longer
					// alive.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Sorry");
					alertbox.setIcon(android.R.drawable.ic_dialog_alert);
					alertbox.setMessage("No places found");
					alertbox.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
					alertbox.show();
				}
			}
		} catch (Exception e) {
			Log.e("", "----error on map---" + e);
		}
	}

	/***********************************************
	 * Method to set CONTEXT
	 * 
	 */
	public void setMapContext(Context context) {
		thisContext = context;
	}

	/***********************************************
	 * Method to get CONTEXT
	 * 
	 */
	public Context getMapContext() {
		return thisContext;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Hides the ad container when no ad arrives, so no empty banner space stays on screen.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.GONE);
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Records an analytics screen tag when an ad tap leaves the app.
		gaScreenTaging("Ad_EventListingPage_DN", false);
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
	}

}
