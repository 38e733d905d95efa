/*
 * Shows a paged list of places for one category, fetched as JSON from a listings service, and can
 * switch the same results to a map with one marker per place. onCreate reads the category extras
 * and picks a layout; setupView builds the request in initUrl and starts DataProvider, whose
 * background step fills resultList through parserMyJson and whose UI step rebinds the list
 * adapter. Search text and the refine popups only change shared fields (searchFlag,
 * refineDoneFlag, radiusParam, refineJsonString and several query fragments), then clear
 * resultList and call initList, so the next initUrl picks the matching endpoint. loadNextPage asks
 * for further pages of fifteen rows, and the option lists inside the refine popups are loaded by
 * their own background tasks and cached for later popups.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AppEventListener;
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
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.ListingPageAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen itself, the class is the editor-action listener for the search box and
 * receives the ad callbacks below; loadNextPage is the paging hook it overrides from a supertype
 * and is driven by the row count the list reports.
 */
public class ListingPage extends BaseActivity implements ActivityCallback, OnEditorActionListener, AdListener, AppEventListener, OnClickListener {

	/**
	 * Static, so one value is shared by every instance of the screen; it is written only by
	 * setMapContext and read back only by getMapContext.
	 */
	private static Context thisContext;

	final String TAG = "ListingPage";

	/**
	 * Main results list; its adapter is rebuilt from a copy of resultList after every page, so a
	 * row position is also an index into resultList.
	 */
	ListView list;
	ListView refineList1, refineList2;
	ListView list_priceRange;
	/**
	 * Both come from the launching intent; categoryText is compared case-insensitively with
	 * display names all through the refine code, so renaming a category changes which branches
	 * run.
	 */
	String categoryText = "", screenName = "";
	/**
	 * subCategoryID is blanked when the extra is "-1"; item clicks still forward the raw extra
	 * from the intent, not this field.
	 */
	String categoryID = "", subCategoryID = "";
	RadioButton refineRadio1, refineRadio2, refineRadio3, refineRadio4;
	CheckBox refineCheck1;
	/**
	 * The txt_refineChoose views belong to whichever refine popup was inflated last and are handed
	 * to the option adapters as their labels.
	 */
	TextView txt_refineChoose1, txt_refineChoose2, txt_refineChoose3, txtTitle, txt_byPrice;
	private LayoutInflater mInflater;
	/**
	 * Holds the search or refine popup shown most recently; every refine method returns early
	 * while it is showing, so only one refine popup is open at a time.
	 */
	PopupWindow popupWindow;
	/**
	 * Set when an option list is bound; they outlive the popup, so a Done handler reads selections
	 * from the adapter bound most recently, which can belong to an earlier popup.
	 */
	RefinePageAdapter refineAdapter1, refineAdapter2, refineAdapter3;
	List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	List<MsgStandard> customerList = new ArrayList<MsgStandard>();
	Button mapBtn;
	/**
	 * Obtained in onResume through setUpMapIfNeeded and stays null until the map fragment hands
	 * back a map.
	 */
	GoogleMap mapView;
	RelativeLayout relMap;
	String eventName = "";
	Typeface ttf;
	String review_array_string;
	/**
	 * impression_id through Ppe are copied from the randomly chosen ad in NewAddTash so the
	 * banner's click handler forwards the same ad's data.
	 */
	String impression_id;
	/**
	 * Ad request URL, rebuilt by every initUrl call; in the code shown it is only logged and
	 * printed when an ad fails.
	 */
	String ads_url;
	String Phone;
	String listing_id;
	String reference_id;
	String keyword;
	String ad_source;
	String Ppe;
	private String ad_type;
	private String section;
	private String sub_section;
	/**
	 * One map of string fields per ad listing parsed by NewAddTash; entries are appended and one
	 * of them is picked at random for the bottom banner.
	 */
	private ArrayList<HashMap<String, String>> germanadd_list = new ArrayList<HashMap<String, String>>();
	private int adv_id;
	/**
	 * Listing request without paging: DataProvider appends device_primary_id and the page number
	 * on every fetch, and each refine Done handler blanks it before the rebuild.
	 */
	String url = "";
	String categoryString = "";

	/**
	 * Sent as the section parameter of ads_url and forwarded to both the place details and the ad
	 * details screens.
	 */
	String ADD_TYPE = "";

	/**
	 * Replaced by the "categoryType" extra; it indexes gObj.btnTop as categoryType - 1, so it must
	 * be at least 1, and type 9 selects the layout without refine controls.
	 */
	int categoryType = 1;

	DataProvider dataProvider;

	/**
	 * Paging state. totalCount stays -1 until a response with a content block supplies
	 * total_records, and with -1 the test currentPage * 15 < totalCount fails, so no further page
	 * is asked for. previousTotal is the row count at the last page request, and loading blocks
	 * new requests until DataProvider has shown the current page.
	 */
	private int totalCount = -1;
	private int currentPage = 1;
	private int previousTotal = 0;
	private boolean loading = true;

	/**
	 * Accumulates rows across pages; every new query clears it before initList is called.
	 */
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	/**
	 * Option lists for the two expandable refine lists (cuisine or sub-category, and neighbourhood
	 * or category) and for the price list; each starts with an "All" entry whose second attribute
	 * is "all".
	 */
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList2 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList3 = new ArrayList<MsgStandard>();

	/**
	 * refineDoneFlag makes the next initUrl build a refine URL and is cleared by that same call;
	 * searchFlag selects the search URL and is cleared only when a search or refine query comes
	 * back empty.
	 */
	boolean refineDoneFlag = false;
	boolean searchFlag = false;
	/**
	 * 1 for the first option list and 2 for the second; it decides which list a refine task fills
	 * and which adapter gets rebuilt.
	 */
	int refineType = 1;

	/**
	 * True until that option list has been requested once; after that the cached list is rebound
	 * instead of fetched again, in every later popup as well.
	 */
	boolean refine1Flag = true;
	boolean refine2Flag = true;

	/**
	 * radiusParam and refineJsonString are consumed and reset by initUrl; searchParam keeps the
	 * last search text until a new search replaces it.
	 */
	String radiusParam = "";
	String refineJsonString = "";
	String searchParam = "";

	// Radius
	int radius = 0;
	/**
	 * radius above holds the chosen circle: 0 for none, 1 to 3 for the three distances and 4 for
	 * no limit. These arrays hold one circle per slot, 0 smallest to 3 no limit, and are refilled
	 * from each popup layout by initRadiusBtns.
	 */
	LinearLayout[] radiusBtnArray = new LinearLayout[4];
	ImageView[] radiusImageArray = new ImageView[4];
	JSONObject refineJsonObject = new JSONObject();
	int size = 0;
	double longitu[] = null;
	double latitu[] = null;
	String allValue[] = null;
	boolean maapListflag;
	/**
	 * Fixed flags appended to the transit URL used for categoryType 5 when the screen is not the
	 * taxi variant.
	 */
	String extraParams = "&bus_flag=Y&path_flag=Y&subway_flag=Y";

	/**
	 * applet_name value for refine URLs; each refine popup sets it before its Done handler can
	 * run, and NightLifeMethod leaves it unchanged for category ids it does not map.
	 */
	String appletText = "";

	/**
	 * nightlightParam, addflagString and art_flag are set only by NightLifeMethod's Done handler
	 * and are not reset by initUrl, so once set they stay in every later refine URL until another
	 * Done changes them.
	 */
	String nightlightParam = "";

	/**
	 * Set when the sub-category extra is "-1"; it makes categoryType 5 use the plain places list
	 * and its parser instead of the transit endpoint.
	 */
	private boolean isTaxiTransport = false;

	String addflagString = "";
	String art_flag = "";

	/**
	 * After the base handling, shows the reconnect dialog unless offline mode is on for this
	 * context.
	 */
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();

		if (Global.isOfflineModeEnabled(this)) {
			// Do nothing
		} else {
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras(); // getting values from previous class
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");

		try {
			ad_type = bundle.getString("ad_type");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			section = bundle.getString("section");
			sub_section = bundle.getString("sub_section");
		} catch (Exception e) {
			section = "" + categoryText;
			sub_section = "" + screenName;
		}

		// Called before any page is parsed, since parserMyJson appends each result's coordinates,
		// distance and name to lists held in Global.
		Global.clearGlobalMapData();

		Log.e("Listing Page==", "page");

		// Sub-sections whose name contains one of these words get their analytics event from
		// Global.getGATag; on the PlacesToGo screen the section is renamed first, so both the tag
		// and the event use "CG_PlacesToGo".
		if (sub_section.contains("SportsRecreation") || sub_section.contains("Kids") || sub_section.contains("Free") || sub_section.contains("Shopping")
				|| sub_section.contains("Service")) {
			if (screenName.equals("PlacesToGo")) {
				section = "CG_PlacesToGo";
			}
			getEventCategory(Global.getGATag(section, sub_section, null, null, false, false), "", categoryText, Global.LIST_PAGE);
			gaTracking(Global.EVENT_CATEGORY, section, "", null, false);
		} else {
			// Any other sub-section is reported by its raw section, renamed only for the
			// GettingAround screen.
			if (screenName.equals("GettingAround")) {
				section = "CG_GettingAround";
			}
			getEventCategory(section, "", categoryText, Global.LIST_PAGE);
			gaTracking(Global.EVENT_CATEGORY, section, "", null, false);
		}

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		// categoryString feeds only the applet_name of the categoryType 2 refine URL; every text
		// other than "Accessories" and "Grocery" yields "nightlife".
		if (categoryText.equalsIgnoreCase("Bars & Pubs")) {
			categoryString = "nightlife";
		} else if (categoryText.equalsIgnoreCase("Accessories") || categoryText.equalsIgnoreCase("Grocery")) {
			categoryString = "shopping";
		} else {
			categoryString = "nightlife";
		}

		// "-1" marks the taxi variant: the field is blanked so "-1" never reaches the URLs, and
		// the flag routes categoryType 5 away from the transit endpoint.
		if (subCategoryID.equalsIgnoreCase("-1")) {
			isTaxiTransport = true;
			subCategoryID = "";
		}

		// Type 9 uses the layout without refine controls and every other type the full listing
		// layout; both must provide the views that setupView and initButtons look up.
		if (categoryType == 9) {
			setContentView(R.layout.listing_refine_less);
		} else {
			setContentView(R.layout.listing);
		}

		initList();
	}

	@Override
	public void setupView() {
		super.setupView();

		RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);
		// The banner for ad_type goes into adcontainer; onFailedToReceiveAd hides the same
		// container when no ad arrives.
		UsatUtils.getInstance().loadAds(this, adcontainer, ad_type);

		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

		relMap = (RelativeLayout) findViewById(R.id.rel_mayView);
		initUrl();
		list = (ListView) findViewById(R.id.list_listingPage);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// position indexes resultList directly, which holds because the adapter is built from a
		// copy of resultList in the same order.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final Intent i = new Intent();
				final Bundle b = new Bundle();

				b.putInt("categoryType", categoryType);
				b.putString("subCat", getIntent().getExtras().getString("subCategoryID"));
				b.putString("Mcw_Master_Id", resultList.get(position).getMcw_Master_Id());
				b.putString("ADD_TYPE", ADD_TYPE);
				b.putString("categoryID", getIntent().getExtras().getString("categoryID"));

				String distance = resultList.get(position).getDistance();
				// Keeps at most the first five characters, so "0.123456" becomes "0.123 mi" and
				// "2" becomes "2 mi"; a null distance would throw at length().
				b.putString("Distance", distance.subSequence(0, Math.min(5, distance.length())) + " mi");
				b.putString("categoryText", categoryText);

				b.putString("screenName", screenName);
				// Wi-Fi and Restrooms open the details screen with HideFlag "Y"; the map's
				// info-window click applies the same rule.
				if (categoryText.equalsIgnoreCase("Wi-Fi") || categoryText.equalsIgnoreCase("Restrooms")) {
					b.putString("HideFlag", "Y");
				} else {
					b.putString("HideFlag", "N");
				}

				b.putString("section", section);
				b.putString("sub_section", sub_section);
				b.putString("ad_tag", ad_type);

				i.putExtras(b);
				i.setClass(getApplicationContext(), DetailsPage1.class);
				startActivity(i);
			}
		});

		initButtons(true);
		setColorScheme(categoryType);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		txtTitle.setTypeface(ttf);

		// The dialog is cancelled in DataProvider.onPostExecute, which runs after the request and
		// the parse have finished.
		ProgressShow("Loading");

		dataProvider = new DataProvider();
		Utils.execute(dataProvider); // data provider to parse json
	}

	/**
	 * Chooses the request URL from three cases, checked in this order: a refine just confirmed
	 * (refineDoneFlag), an active search (searchFlag), or the plain list. Refine URLs use the
	 * placesrefine endpoint with a URL-encoded refine_json and differ by categoryType; the plain
	 * list for categoryType 5 without taxi goes to the transit endpoint. After both URLs are built
	 * the refine inputs and paging counters are reset, so a refine applies to one query and a
	 * later rebuild falls back to search or the plain list.
	 */
	public void initUrl() {

		if (refineDoneFlag) {

			// finishFlag false marks a filtered query, so an empty result clears the refine and
			// search flags instead of being reported as the plain list.
			finishFlag = false;

			// url changes when any filtering options are added

			if (categoryType == 2) {

				// categoryType 2 sends categoryString as applet_name and appends nightlightParam
				// and art_flag from NightLifeMethod.
				System.out.println("categoryType---->>>" + categoryType);
				Utils.log("refineJsonString:" + refineJsonString);
				try {
					url = "https://api.listings.example/v1/app/places/placesrefine?format=json&api_key=YOUR_API_KEY"
							+ "&city_name=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&limit=15&category_id="
							+ categoryID + radiusParam + "&applet_name=" + categoryString + "&subcategory_id=" + subCategoryID + "&user_id=" + userid + "&AccessToken="
							+ token + "&refine_json=" + URLEncoder.encode(refineJsonString, "UTF-8") + nightlightParam + art_flag;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else if (categoryType == 5) {

				// categoryType 5 sends no refine_json at all; its filter is addflagString (taxi or
				// car) plus the radius fragment and art_flag.
				Utils.log("refineJsonString:" + refineJsonString);
				url = "http://api.listings.example/v1/app/places/placesrefine?format=json&api_key=YOUR_API_KEY"
						+ "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&city_name=" + Global.cityStringNormal + "&limit=15&category_id=" + categoryID
						+ "&format=json&applet_name=taxi" + addflagString + radiusParam + art_flag;

			} else if (categoryType == 6) {

				Utils.log("refineJsonString:" + refineJsonString);
				try {
					// categoryType 6 encodes coordinates, city and key one by one, and takes
					// applet_name "grocery" or "shopping" from the category text instead of
					// appletText.
					url = "https://api.listings.example/v1/app/places/placesrefine?" + "&latitude=" + getURLEncodedString(Global.cityLat) + "&longitude="
							+ getURLEncodedString(Global.cityLon) + "&city_name=" + getURLEncodedString(Global.cityStringNormal) + "&limit=" + 15 + radiusParam + "&applet_name="
							+ (categoryText.toLowerCase().equals("grocery") ? "grocery" : "shopping") + "&category_id=" + categoryID + "&subcategory_id=" + subCategoryID
							+ "&format=json&api_key=" + getURLEncodedString("YOUR_API_KEY")
							+ "&user_id=" + userid + "&AccessToken=" + token + "&refine_json=" + URLEncoder.encode(refineJsonString, "UTF-8") + art_flag;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {

				Utils.log("categoryString:" + categoryString);

				// Dining uses appletText, which refineMethodDinning sets to the lower-cased
				// category text.
				if (categoryType == 1 && categoryText.equalsIgnoreCase("dining")) {
					try {
						url = "https://api.listings.example/v1/app/places/placesrefine?format=json&api_key=YOUR_API_KEY"
								+ "&city_name=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&limit=15&category_id=" + categoryID
								+ "&applet_name=" + appletText + radiusParam + "&user_id=" + userid + "&AccessToken=" + token + "&subcategory_id=" + subCategoryID + "&refine_json="
								+ URLEncoder.encode(refineJsonString, "UTF-8") + art_flag;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					String refine_JsonString = "";
					// For categoryType 8 with categoryID "17", refineJsonString holds a query
					// fragment such as "&bank_flag=B" from refineMethodRadiusOnly rather than
					// JSON, so it is appended raw and the URL carries "&refine_json=&bank_flag=B".
					if (categoryType == 8 && categoryID.equals("17")) {
						refine_JsonString = refineJsonString;
					} else {
						try {
							refine_JsonString = URLEncoder.encode(refineJsonString, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					System.out.println("APPLET TEXT" + appletText);
					url = "https://api.listings.example/v1/app/places/placesrefine?format=json&api_key=YOUR_API_KEY" + "&city_name="
							+ Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&limit=15&category_id=" + categoryID + "&applet_name="
							+ appletText + radiusParam + "&user_id=" + userid + "&AccessToken=" + token + "&subcategory_id=" + subCategoryID + "&refine_json=" + refine_JsonString
							+ art_flag;
				}
			}

		} else {
			// Search queries use placeslist with searchParam, which carries search_flag=Y and the
			// encoded search text.
			if (searchFlag) { // if search option Url

				System.out.println("FIRST");
				finishFlag = false;
				url = "https://api.listings.example/v1/app/places/placeslist?"
						+ "&api_key=YOUR_API_KEY&city_name=" + Global.cityStringNormal + "&limit=15&category_id=" + categoryID + "&latitude=" + Global.cityLat
						+ "&longitude=" + Global.cityLon + "&subcategory_id=" + subCategoryID + "&user_id=" + userid + "&AccessToken=" + token + searchParam;

			} else { // if Normal List Url

				System.out.println("SECOND");
				// Only the plain list sets finishFlag true, which DataProvider hands to ShowAlert
				// when nothing is found.
				finishFlag = true;
				if (categoryType == 5 && !isTaxiTransport) {

					Log.e("ListingPage", "------refineDoneFlag == false & categoryType = " + categoryType);
					// Transit stops near the city coordinates; extraParams adds the bus, path and
					// subway flags, and the time value is fixed.
					url = "http://api.listings.example/v1/app/transist/transist_nyc_main.php?format=json&api_key=YOUR_API_KEY"
							+ extraParams + "&lat=" + Global.cityLat + "&lon=" + Global.cityLon + "&time=12:25:127";

				} else {
					System.out.println("THIRD");
					Log.e("ListingPage", "------refineDoneFlag == false & categoryType = " + categoryType);
					// Plain list for every other case, the taxi variant included; it carries
					// device and app details but no user id or token.
					url = "http://api.listings.example/v1/app/places/placeslist/?"
							+ "latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&limit=15&category_id=" + categoryID + "&subcategory_id=" + subCategoryID + "&format="
							+ "&device_os=" + Global.device_os + "&device_id=" + Global.getDeviceId(this)+ "&app_name="+Global.appName + "&app_version="+ Global.appVersion+  "&DeviceType=" + Global.deviceType +
							"&city_name="+ Global.cityStringNormal
							+"&city="+Global.cityStringNormal+"&city_id="+Global.city_id+"&screenSize="
							+ Global.screen_size+"&&api_key=YOUR_API_KEY" ;
				}
			}
		}

		// Rebuilt with the current category and location on every call, whichever listing branch
		// ran above.
		ads_url = "http://ads.listings.example/AdEngine/v1/frontend/get_ad_engine_v2.php?" + "device_id=" + getDeviceId_2()
				+ "&secondary=&no_ads=3&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&section=" + ADD_TYPE + "&city=" + Global.cityStringNormal
				+ "&category_id=" + categoryID + "&subcategory_id=" + subCategoryID + "&appname=" + Global.appName + "&appid=" + Global.appId + "&device_os=" + "Android"
				+ "&client_ip=" + Global.getMyIpAddress();
		Log.e("ListingPage", "xxxxxxxxxxxxxxxxxx------url:" + ads_url);

		// Reset last, after both URLs are built: the refine choices are used once, paging restarts
		// at page 1 with previousTotal 0, and the next call builds a refine URL only if a Done
		// handler sets refineDoneFlag again.
		refineDoneFlag = false;
		currentPage = 1;
		previousTotal = 0;
		radiusParam = "";
		refineJsonString = "";
	}

	private void initButtons(boolean type) {
		// Cleared before wiring, so a rebuilt screen does not start with rows from the previous
		// query.
		resultList.clear();
		Button back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
				logEvent("ListView_Map_Back", false);
			}
		});

		mapBtn = (Button) findViewById(R.id.btnMap);
		mapBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				gaScreenTaging("ListView_Map", false);
				updateMapListView();
			}
		});

		Global gObj = new Global();
		Button refineBtn = (Button) findViewById(R.id.btnRefine);
		Button searchBtn = (Button) findViewById(R.id.btnSearch);

		// btnTop is indexed by categoryType - 1, so categoryType 1 takes the first entry; 0 or a
		// value past the array length would throw.
		refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);

		searchBtn.setOnClickListener(searchClickListener);

		refineBtn.setOnClickListener(refineClickListener);

	}

	/**
	 * Toggles between list and map, with maapListflag true while the map shows. Markers are
	 * rebuilt by updateMapData each time the map opens, so rows added by paging since the last
	 * switch appear as well.
	 */
	private void updateMapListView() {
		if (maapListflag) {
			maapListflag = false;
			mapBtn.setText("Map");
			list.setVisibility(View.VISIBLE);
			relMap.setVisibility(View.GONE);
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_map, 0, 0, 0);
			gaTrack(Global.getGATag(section, sub_section, null, null, false, false), null, false);
		} else {
			gaTrack(Global.getGATag(section, sub_section, null, null, false, true), null, false);
			maapListflag = true;
			mapBtn.setText("List");
			list.setVisibility(View.GONE);
			relMap.setVisibility(View.VISIBLE);
			updateMapData();
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_list, 0, 0, 0);
		}
	}

	/**
	 * Picks the refine popup by checks in this order: categoryID "1" whatever the type, then
	 * categoryID "3", then type 7, then type 8 with id "19" (NightLifeMethod) before any other
	 * type 8 (radius only), then types 2, 4, 5 and 6. Anything else, such as type 3 or 9 with
	 * other ids, opens nothing.
	 */
	OnClickListener refineClickListener = new OnClickListener() {

		public void onClick(View v) {
			gaScreenTaging("ListView_Refine", false);
			gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);
			if (categoryID.equals("1")) {
				refineMethodDinning();
			} else if (categoryID.equals("3")) {
				refineMethodNeighborhood();
			} else if (categoryType == 7) {
				refineMethodNeighborhood();
			} else if (categoryType == 8 && categoryID.equals("19")) {
				NightLifeMethod();
			} else if (categoryType == 8) {
				refineMethodRadiusOnly();
			} else if (categoryType == 2 || categoryType == 5 || categoryType == 6 || categoryType == 4) {
				NightLifeMethod();
			}
		}
	};

	OnClickListener searchClickListener = new OnClickListener() {

		public void onClick(View v) {
			gaScreenTaging("ListView_Search", false);
			// The popup fills the screen over a translucent backdrop; its close button only
			// dismisses it, and submitting is handled by onEditorAction.
			View layout = mInflater.inflate(R.layout.search_intermediate, null);
			popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(55, 0, 0, 0)));
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);

			EditText editSearch = (EditText) layout.findViewById(R.id.edit_search);
			editSearch.setBackgroundColor(Color.parseColor(colorString));
			editSearch.requestFocus();
			editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) { // show the soft keyboard when the search field gets focus
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					}
				}
			});

			editSearch.setOnEditorActionListener(ListingPage.this);
			Button btnClose = (Button) layout.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					logEvent("ListView_Search_Cancel", false);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

		}
	};

	/**
	 * Runs for IME actions, where event is null, and for the key-down half of an Enter press, so
	 * one press searches once. Non-empty text becomes searchParam, refineDoneFlag is cleared and
	 * searchFlag set so initUrl takes the search branch, and the list reloads; returning false
	 * leaves the editor's default handling in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			String searchText = v.getText().toString();
			if (searchText.length() > 0) {
				logEvent("ListView_Search", false);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				refineDoneFlag = false;
				searchFlag = true;
				try {
					searchParam = "&search_flag=Y&search_key=" + URLEncoder.encode(searchText, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				resultList.clear();
				initList();
			} else {
				// Empty text only shows a toast; the popup stays open and nothing is requested.
				Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
			}
		}
		return false;

	}

	/**
	 * Called with the current row count. A page is requested only when the previous one has been
	 * displayed (loading false), more records remain, and the count has grown since the last
	 * request. With totalCount 40: after page 1, 15 < 40 loads page 2; after page 2, 30 < 40 loads
	 * page 3; after page 3, 45 < 40 fails and paging stops.
	 */
	@Override
	public void loadNextPage(int totalItems) {

		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  " + totalItems + " | previousTotal " + previousTotal);
		if (!loading && (currentPage * 15 < totalCount) && (totalItems > previousTotal)) {
			// Recorded before the fetch so later calls with the same row count cannot start a
			// second request for this page.
			previousTotal = totalItems;
			loading = true;
			currentPage++;
			ProgressShow("Loading");
			dataProvider = new DataProvider();
			Utils.execute(dataProvider); // data provider to parse json
		}

	}

	/**
	 * Runs on DataProvider's background thread and appends to resultList and to Global's map lists
	 * in the same order. Transit responses (categoryType 5 without taxi) are read from "response";
	 * all others from a top-level "item" array or from "content", which also supplies
	 * total_records for paging. Any exception ends parsing for this page, but rows added before it
	 * stay.
	 */
	public void parserMyJson(JSONObject obj) throws NumberFormatException, JSONException {
		
		Utils.log("parse:"+obj);
		
		try {
			JSONArray itemArray = new JSONArray();
			JSONArray itemArrayPerks = new JSONArray();

			// Transit rows map stop fields onto listing fields: stop name as name, route name as
			// address, and the distance also fills Mcw_Master_Id, which item clicks forward.
			if (categoryType == 5 && !isTaxiTransport) {

				itemArray = obj.getJSONArray("response");
				for (int i = 0; i < itemArray.length(); i++) {
					final JSONObject currentJsonObj = itemArray.getJSONObject(i);

					ListingMessage msg = new ListingMessage();
					msg.setName(Global.getMyJsonString(currentJsonObj, "stop_name"));
					msg.setCategory(Global.getMyJsonString(currentJsonObj, "transist_name"));
					msg.setCategory_Id(Global.getMyJsonString(currentJsonObj, "stop_id"));
					msg.setAddress(Global.getMyJsonString(currentJsonObj, "route_name"));
					msg.setDistance(Global.getMyJsonString(currentJsonObj, "distance"));
					msg.setLongitude(Global.getMyJsonString(currentJsonObj, "stop_lon"));
					msg.setLatitude(Global.getMyJsonString(currentJsonObj, "stop_lat"));
					msg.setMcw_Master_Id(Global.getMyJsonString(currentJsonObj, "distance"));

					// Seting featured notification
					try {
						String val_featured = Global.getMyJsonString(currentJsonObj, "featured"); // to check the key "featured" is present or not
						if (val_featured != null && val_featured.equalsIgnoreCase("Y")) {
							msg.setFeatured(true);
						} else {
							msg.setFeatured(false);
						}
					} catch (final Exception e) {
						msg.setFeatured(false);
					}

					// Global.Mcw_Master_Id is not appended for transit rows, only for the place
					// rows further down.
					Global.latMap.add(msg.getLatitude());
					Global.lonMap.add(msg.getLongitude());
					Global.distanceMap.add(msg.getDistance());
					Global.place_nameMap.add(msg.getName());

					resultList.add(msg);
				}

			} else {

				String mcwperks_flag = "";

				// A top-level "item" array leaves totalCount at its current value, so with the
				// default -1 loadNextPage never asks for a second page.
				if (obj.has("item")) {
					itemArray = obj.getJSONArray("item");

					if (obj.has("mcw_perks")) { // Adding exclusive perks to the list
						itemArrayPerks = obj.getJSONArray("mcw_perks");
						mcwperks_flag = obj.getString("mcwperks_flag");
					}
				} else {
					itemArray = obj.getJSONObject("content").getJSONArray("item");
					totalCount = obj.getJSONObject("content").getInt("total_records");
					if (obj.getJSONObject("content").has("mcw_perks")) {
						itemArrayPerks = obj.getJSONObject("content").getJSONArray("mcw_perks");
						mcwperks_flag = obj.getJSONObject("content").getString("mcwperks_flag");
					}
				}

				Utils.log("mcwperks_flag:" + mcwperks_flag);
				Utils.log("itemArrayPerks nr:" + itemArrayPerks.length());

				ListingMessage msg;
				// Perks are added before the regular items, so they lead each page's block of
				// rows; the response's mcwperks_flag is only logged.
				if (itemArrayPerks != null && itemArrayPerks.length() > 0) {
					for (int i = 0; i < itemArrayPerks.length(); i++) {
						JSONObject currentElement = itemArrayPerks.getJSONObject(i);
						msg = new ListingMessage();
						msg.setName(Global.getMyJsonString(currentElement, "Name"));
						msg.setCategory(Global.getMyJsonString(currentElement, "Category"));
						msg.setCategory_Id(Global.getMyJsonString(currentElement, "Category_Id"));
						msg.setAddress(Global.getMyJsonString(currentElement, "Address"));
						msg.setDistance(Global.getMyJsonString(currentElement, "Distance"));
						msg.setLongitude(Global.getMyJsonString(currentElement, "Longitude"));
						msg.setLatitude(Global.getMyJsonString(currentElement, "Latitude"));
						msg.setMcw_Master_Id(Global.getMyJsonString(currentElement, "Mcw_Master_Id"));
						// getString throws when favourite_flag is missing, and the outer catch
						// then ends the whole page, losing this row and every later one.
						msg.setFavouriteFlag(itemArrayPerks.getJSONObject(i).getString("favourite_flag").equalsIgnoreCase("Y") ? true : false);
						// set rating
						msg.setRatings(setRating(Global.getMyJsonString(currentElement, "Ratings")));

						// Seting featured notification
						try {
							String val_featured = Global.getMyJsonString(currentElement, "featured"); // to check the key "featured"is present or not
							if (val_featured != null && val_featured.equalsIgnoreCase("Y")) {
								msg.setFeatured(true);
							} else {
								msg.setFeatured(false);
							}
						} catch (final Exception e) {
							msg.setFeatured(false);
						}

						// Missing perk fields are ignored so the row is still added.
						try {
							msg.setMcwperks_flag(Global.getMyJsonString(currentElement, "mcwperks_flag"));
							msg.setMcwperks_logo(Global.getMyJsonString(currentElement, "mcwperks_logo"));

							Utils.log("flag:" + msg.getMcwperks_flag() + " - logo:" + msg.getMcwperks_logo());
						} catch (final Exception e) {
						}

						Global.latMap.add(msg.getLatitude());
						Global.lonMap.add(msg.getLongitude());
						Global.distanceMap.add(msg.getDistance());
						Global.place_nameMap.add(msg.getName());
						Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());

						resultList.add(msg);
					}
				}

				// Regular rows are read with the same keys as perks and appended after them.
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentElement = itemArray.getJSONObject(i);
					msg = new ListingMessage();
					msg.setName(Global.getMyJsonString(currentElement, "Name"));
					msg.setCategory(Global.getMyJsonString(currentElement, "Category"));
					msg.setCategory_Id(Global.getMyJsonString(currentElement, "Category_Id"));
					msg.setAddress(Global.getMyJsonString(currentElement, "Address"));
					msg.setDistance(Global.getMyJsonString(currentElement, "Distance"));
					msg.setLongitude(Global.getMyJsonString(currentElement, "Longitude"));
					msg.setLatitude(Global.getMyJsonString(currentElement, "Latitude"));
					msg.setMcw_Master_Id(Global.getMyJsonString(currentElement, "Mcw_Master_Id"));
					msg.setFavouriteFlag(itemArray.getJSONObject(i).getString("favourite_flag").equalsIgnoreCase("Y") ? true : false);
					// set rating
					msg.setRatings(setRating(Global.getMyJsonString(currentElement, "Ratings")));

					// Seting featured notification
					try {
						String val_featured = Global.getMyJsonString(currentElement, "featured"); // to check the key "featured"is present or not
						if (val_featured != null && val_featured.equalsIgnoreCase("Y")) {
							msg.setFeatured(true);
						} else {
							msg.setFeatured(false);
						}
					} catch (final Exception e) {
						msg.setFeatured(false);
					}

					try {
						msg.setMcwperks_flag(Global.getMyJsonString(currentElement, "mcwperks_flag"));
						msg.setMcwperks_logo(Global.getMyJsonString(currentElement, "mcwperks_logo"));

						Utils.log("flag:" + msg.getMcwperks_flag() + " - logo:" + msg.getMcwperks_logo());
					} catch (final Exception e) {
					}

					Global.latMap.add(msg.getLatitude());
					Global.lonMap.add(msg.getLongitude());
					Global.distanceMap.add(msg.getDistance());
					Global.place_nameMap.add(msg.getName());
					Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());

					resultList.add(msg);
				}

			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Halves the rating with integer division and maps 1 to 5 onto NAH, MEH, KAY, YUP and YAY. A
	 * missing or non-integer value keeps the default 1, which halves to 0 and yields NAH; any
	 * result of 0 or above 5 also yields NAH.
	 */
	private String setRating(String ratingString) {
		String ratingScore = "NAH";
		int rating = 1;
		try {
			rating = Integer.parseInt(ratingString);
		} catch (final Exception e) {
		}

		// Examples: "7" gives 3, KAY; "10" and "11" give 5, YAY; "12" gives 6 and falls back to
		// NAH.
		rating = rating / 2;
		if (rating == 1) {
			ratingScore = "NAH";
		} else if (rating == 2) {
			ratingScore = "MEH";
		} else if (rating == 3) {
			ratingScore = "KAY";
		} else if (rating == 4) {
			ratingScore = "YUP";
		} else if (rating == 5) {
			ratingScore = "YAY";
		}
		return ratingScore;
	}

	/**
	 * One fetch of one page. The background step builds a parser for url plus device_primary_id
	 * and currentPage, then parses into resultList; the UI step rebinds the list and releases the
	 * loading lock. A new instance is made for each page because an AsyncTask runs only once.
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				BaseParser parser = null;
				parser = new BaseParser(url + "&device_primary_id=" + device_primary_id + "&page="
						+ currentPage, ListingPage.this);

				final JSONObject obj = parser.getJsonObject();
				parserMyJson(obj);
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				ProgressCancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (resultList != null && resultList.size() > 0) {

					// A fresh adapter over a copy of the accumulated rows, so its data does not
					// change while the next page is parsed into resultList on another thread.
					final ListingPageAdapter adapter = new ListingPageAdapter(ListingPage.this, ListingPage.this, new ArrayList<ListingMessage>(resultList), colorString);
					list.setAdapter(adapter);

					// Returns to the last row seen before this page: after page 2 arrives,
					// previousTotal is 15 and row 14 is selected.
					list.setSelection(previousTotal - 1);
					// Clearing loading lets loadNextPage request the next page.
					loading = false;
				} else {
					// Reached only when resultList is empty overall, so a later page that adds
					// nothing leaves the earlier rows on screen.
					list.setAdapter(null);

					// For an empty search or refine the flags are cleared so the next initUrl
					// falls back to the plain list; finishFlag tells ShowAlert which case this
					// was.
					if (!finishFlag) {
						refineDoneFlag = false;
						searchFlag = false;
					}

					ShowAlert("No data found.", finishFlag);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAppEvent(Ad arg0, String arg1, String arg2) {

	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);
		adcontainer.setVisibility(View.GONE);
		System.out.println("Once ADD failed" + ads_url);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		// Tracked when an ad click leaves the app.
		gaScreenTaging("Ad_" + categoryText, false);
	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

	/**
	 * Background fetch of ad listings from the URL passed as its only argument. Each entry of
	 * results.listings becomes a map of its string fields plus impression_id from ad_based_info,
	 * appended to germanadd_list, while Global.globalJson_add keeps the raw array. The UI step
	 * shows one random entry in the bottom banner and wires its click to the ad details screen.
	 */
	public class NewAddTash extends AsyncTask<String, Void, Boolean> {

		JSONObject obj;
		JSONObject root_obj;
		JSONArray location_arr;
		JSONArray imp_array;
		JSONObject attribute_obj;
		JSONArray item_arr, path_arr, photoItemArray = null, customer_message = null, customercontentArray = null, all_reviews = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				final BaseParser parser = new BaseParser(params[0], ListingPage.this);

				final JSONObject obj = parser.getJsonObject();
				if (obj != null) {
					System.out.println("THE URL" + params[0]);
					// getJSONObject throws if "results" is absent, ending the task body;
					// optJSONArray returns null for a missing "listings", which skips the loop.
					root_obj = obj.getJSONObject("results");
					item_arr = root_obj.optJSONArray("listings");
					Global.globalJson_add = item_arr;
					if (item_arr != null) {
						for (int i = 0; i < item_arr.length(); i++) {

							// Declare variables
							final HashMap<String, String> map = new HashMap<String, String>();

							// getString throws for any missing key, and the catch below then stops
							// the loop, keeping the maps already added.
							map.put("Address", item_arr.getJSONObject(i).getString("Address"));
							map.put("Name", item_arr.getJSONObject(i).getString("Name"));
							map.put("Address2", item_arr.getJSONObject(i).getString("Address2"));
							map.put("City", item_arr.getJSONObject(i).getString("City"));
							map.put("state", item_arr.getJSONObject(i).getString("state"));
							map.put("Zipcode", item_arr.getJSONObject(i).getString("Zipcode"));
							map.put("Phone", item_arr.getJSONObject(i).getString("Phone"));
							map.put("Longitude", item_arr.getJSONObject(i).getString("Longitude"));
							map.put("Latitude", item_arr.getJSONObject(i).getString("Latitude"));
							map.put("ad_source", item_arr.getJSONObject(i).getString("ad_source"));
							map.put("listing_id", item_arr.getJSONObject(i).getString("listing_id"));
							map.put("reference_id", item_arr.getJSONObject(i).getString("reference_id"));
							map.put("keyword", item_arr.getJSONObject(i).getString("keyword"));
							map.put("Ppe", item_arr.getJSONObject(i).getString("Ppe"));
							imp_array = item_arr.getJSONObject(i).getJSONArray("ad_based_info");
							for (int j = 0; j < item_arr.length(); j++) {
								map.put("impression_id", imp_array.getJSONObject((int) i).getString("impression_id"));
							}
							System.out.println("imp_array" + imp_array);

							germanadd_list.add(map);

							final HashMap<String, String> leaderboard = new HashMap<String, String>();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "Ad Error", Toast.LENGTH_SHORT).show();
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
			// true is returned even after a caught exception, so onPostExecute decides only on
			// whether germanadd_list has entries.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Execute code when Async Task finish
			if (result) {
				// The random index that follows comes from nextInt(size), so it runs from 0 to
				// size - 1; with three ads adv_id is 0, 1 or 2.
				if (germanadd_list != null && !germanadd_list.isEmpty()) {
					RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.bottomlist);
					rlBottom.setVisibility(View.VISIBLE);
					TextView namebottom = (TextView) findViewById(R.id.namebottom);
					TextView city_recommends = (TextView) findViewById(R.id.city_recommends);
					// Pick a random ad
					adv_id = new Random().nextInt((int) germanadd_list.size());

					// Name fills the headline and Address the second line, with the "url" entry
					// used when the address is empty.
					city_recommends.setText(germanadd_list.get(adv_id).get("Name"));
					if (germanadd_list.get(adv_id).get("Address") != null && !germanadd_list.get(adv_id).get("Address").equals("")) {
						namebottom.setText(germanadd_list.get(adv_id).get("Address"));

					} else {
						namebottom.setText(germanadd_list.get(adv_id).get("url"));
					}
					// Copied into fields so the click handler and the details screen receive the
					// same ad.
					ad_source = germanadd_list.get(adv_id).get("ad_source");
					listing_id = germanadd_list.get(adv_id).get("listing_id");
					reference_id = germanadd_list.get(adv_id).get("reference_id");
					impression_id = germanadd_list.get(adv_id).get("impression_id");
					Phone = germanadd_list.get(adv_id).get("Phone");
					keyword = germanadd_list.get(adv_id).get("keyword");
					Ppe = germanadd_list.get(adv_id).get("Ppe");
					System.out.println("Submit Url executed");
					// The handler reads germanadd_list at adv_id when clicked, so it opens the ad
					// chosen by the latest run.
					rlBottom.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							logEvent("ListView_VenueDetails", false);
							System.out.println("LISTING PAGE ADD-----" + germanadd_list.get(adv_id).get("Name") + germanadd_list.get(adv_id).get("Address")
									+ germanadd_list.get(adv_id).get("City") + germanadd_list.get(adv_id).get("state") + germanadd_list.get(adv_id).get("Zipcode")
									+ germanadd_list.get(adv_id).get("Phone") + germanadd_list.get(adv_id).get("Longitude") + germanadd_list.get(adv_id).get("Latitude"));

							gaScreenTaging("Ad_" + categoryText + "_MCW", false);

							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putString("category_Name", germanadd_list.get(adv_id).get("Name"));
							b.putString("address", germanadd_list.get(adv_id).get("Address") + " " + germanadd_list.get(adv_id).get("state") + " "
									+ germanadd_list.get(adv_id).get("Zipcode"));
							b.putString("Latitude", germanadd_list.get(adv_id).get("Latitude"));
							b.putString("Longitude", germanadd_list.get(adv_id).get("Longitude"));
							b.putString("Phone", germanadd_list.get(adv_id).get("Phone"));
							b.putInt("categoryType", categoryType);
							b.putString("ad_source", ad_source);
							b.putString("listing_id", listing_id);
							b.putString("getDeviceId", getDeviceId_2());
							b.putString("reference_id", reference_id);
							b.putString("impression_id", impression_id);
							b.putString("Phone_Number", Phone);
							b.putString("keyword", keyword);
							b.putString("ADD_TYPE", ADD_TYPE);
							b.putString("Ppe", Ppe);
							b.putInt("adv_id", adv_id);
							i.putExtras(b);
							i.setClass(getApplicationContext(), Add_Details.class);
							startActivity(i);
						}
					});
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * getMap returns null until the map is available, and the lookup is retried on the next
	 * onResume; updateMapData's catch covers a null map.
	 */
	private void setUpMapIfNeeded() {
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		}
	}

	/**
	 * Positions of the result markers, rebuilt by each updateMapData and read later by the layout
	 * listener to fit the camera.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	/**
	 * Rebuilds the map from resultList: a "You" marker at Global.lati and Global.longi, one marker
	 * per result titled with its name and with its address as snippet, the info-window adapter,
	 * and a click handler that opens details. The camera is fitted to the result markers once the
	 * map view has been laid out. Any exception, such as a coordinate that does not parse, is
	 * logged and ends the rebuild with the markers added so far.
	 */
	private void updateMapData() {

		Utils.log(">>> load map results");
		allCoordinates = new ArrayList<LatLng>();
		try {
			// markers of an earlier switch to the map go, so each place is marked once
			mapView.clear();
			// With no results the map is left cleared, without even the user marker.
			if (resultList.size() > 0) {

				mapView.getUiSettings().setZoomControlsEnabled(true);

				// The user marker is not added to allCoordinates, so the fitted view covers the
				// results only.
				mapView.addMarker(new MarkerOptions().position(new LatLng(Global.lati, Global.longi)).title("You").snippet("Your position")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:"+resultList);

				for (ListingMessage l : resultList) {

					Utils.log(">>>>>>>>>>>>> load map resultList:"+resultList.size());
					
					// Double.parseDouble throws on an empty or non-numeric coordinate, and the
					// outer catch then stops adding markers.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getLatitude()), Double.parseDouble(l.getLongitude()));
					allCoordinates.add(newCoordinates);

					Utils.log(">>> load map name:" + l.getName());
					Utils.log(">>> load map desc:" + l.getAddress());
					
					mapView.addMarker(new MarkerOptions().position(newCoordinates).title(l.getName()).snippet(l.getAddress())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

				// Finds the result by comparing its name and address with the marker's title and
				// snippet, ignoring case; the first match wins, so two places with the same name
				// and address both open the first one. position counts rows so the match's id can
				// be read from resultList by index.
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker mrk) {

						int position = 0;
						for (ListingMessage l : resultList) {
							if (l.getName().equalsIgnoreCase(mrk.getTitle()) && l.getAddress().equalsIgnoreCase(mrk.getSnippet())) {
								final Intent i = new Intent();
								final Bundle b = new Bundle();

								b.putInt("categoryType", categoryType);
								b.putString("ad_tag", ad_type);// tag
								b.putString("Mcw_Master_Id", resultList.get(position).getMcw_Master_Id());

								if (categoryText.equalsIgnoreCase("Wi-Fi") || categoryText.equalsIgnoreCase("Restrooms")) {
									b.putString("HideFlag", "Y");
								} else {
									b.putString("HideFlag", "N");
								}

								i.putExtras(b);
								i.setClass(getApplicationContext(), DetailsPage1.class);
								startActivity(i);
								break;
							}
							position++;
						}
					}
				});

				// Camera fitting waits for a global layout because newLatLngBounds needs the map
				// view's size.
				View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();

				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						// Builds bounds from every stored result position, detaches itself so it
						// runs once, then moves the camera with 50 pixels of padding.
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for (int k = 0; k < allCoordinates.size(); k++) {
								builder.include(allCoordinates.get(k));
							}
							LatLngBounds bounds = builder.build();
							// removeGlobalOnLayoutListener is the older name of the same call,
							// used below Jelly Bean.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

							}

							mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

						}
					});
				} else {

					// Runs only when the observer is no longer alive; the camera is left as it is
					// and this dialog is shown.
					final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Sorry");
					alertbox.setIcon(android.R.drawable.ic_dialog_alert);
					alertbox.setMessage("No places found");

					alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
					alertbox.show();
				}
			}

		} catch (final Exception e) {
			Log.e("", "----error on map---" + e);
		}
	}

	/**
	 * Stores the context in the static field shared by every instance.
	 */
	public void setMapContext(final Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	/**
	 * Turns the radius choice into radiusParam: 1, 2 and 3 send radius_flag=Y with 0.2, 0.5 and 2,
	 * and 4 sends radius_flag=N with an empty value, while 0 leaves radiusParam empty. For example
	 * radius 2 gives "&radius_flag=Y&radius_value=0.5". Because 4 still yields a non-empty string,
	 * the Done handlers' length checks count it as a radius choice.
	 */
	void setRadius() {

		String radiusValue = "";
		String radius_flag = "N";
		radiusParam = "";
		// /radius_flag=Y&radius_value=2

		if (radius > 0) {
			if (radius == 1) {
				radiusValue = "0.2";
				radius_flag = "Y";
			} else if (radius == 2) {
				radiusValue = "0.5";
				radius_flag = "Y";
			} else if (radius == 3) {
				radiusValue = "2";
				radius_flag = "Y";
			} else if (radius == 4) {
				radius_flag = "N";
				radiusValue = "";
			}
			radiusParam = "&radius_flag=" + radius_flag + "&radius_value=" + radiusValue;
		}
	}

	/**
	 * Same as setRadius with the wider distances 2, 5 and 10 used by Recycling and Free, whose
	 * popups relabel the circles to match; radius 3 gives "&radius_flag=Y&radius_value=10".
	 */
	void set_Radius() {

		String radiusValue = "";
		String radius_flag = "N";
		radiusParam = "";
		// /radius_flag=Y&radius_value=2

		if (radius > 0) {
			if (radius == 1) {
				radiusValue = "2";
				radius_flag = "Y";
			} else if (radius == 2) {
				radiusValue = "5";
				radius_flag = "Y";
			} else if (radius == 3) {
				radiusValue = "10";
				radius_flag = "Y";
			} else if (radius == 4) {
				radius_flag = "N";
				radiusValue = "";
			}
			radiusParam = "&radius_flag=" + radius_flag + "&radius_value=" + radiusValue;
		}
	}

	/**
	 * Opens the dining refine popup with three expandable lists (cuisines, neighbourhoods, price),
	 * a sort radio pair, the open-table check and the radius circles. The cuisine and
	 * neighbourhood options are fetched once by RefineDataProviderCG and cached; Done turns the
	 * selections into refineJsonString plus extra radiusParam flags, sets refineDoneFlag and
	 * reloads. Nothing opens while another popup is showing.
	 */
	protected void refineMethodDinning() { // 1

		Log.e("ListingPage", "---------1-----------");
		// Set before the early return, so appletText changes even when no popup opens.
		appletText = categoryText.trim().toLowerCase();

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_i, null);
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60); // for ListView
		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout.findViewById(R.id.txt_refineChoose1);
		txt_refineChoose2 = (TextView) layout.findViewById(R.id.txt_refineChoose2);
		txt_refineChoose3 = (TextView) layout.findViewById(R.id.txt_refineChoose3);
		refineRadio1 = (RadioButton) layout.findViewById(R.id.refine_radio1);
		refineRadio2 = (RadioButton) layout.findViewById(R.id.refine_radio2);
		refineCheck1 = (CheckBox) layout.findViewById(R.id.refine_check1);

		// Layouts
		final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);
		RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
		refine_byPrice.setVisibility(View.VISIBLE);
		// Seting background color
		refine_byPrice.setBackgroundColor(Color.parseColor(colorString));

		list_priceRange = (ListView) layout.findViewById(R.id.list_priceRange);
		list_priceRange.setBackgroundColor(Color.parseColor(colorString));

		// The price options are rebuilt on every popup: "All", then "$", "$$", "$$$" and "$$$$",
		// each unselected.
		String price_Symbol = "";
		refineresultList3.clear();
		MsgStandard msg1 = new MsgStandard();
		msg1.setAttr1("All");
		msg1.setAttr2("all");
		refineresultList3.add(msg1);
		for (int i = 0; i < 4; i++) {
			MsgStandard msg = new MsgStandard();
			price_Symbol = price_Symbol + "$";
			msg.setAttr1(price_Symbol);
			msg.setAttr2("");
			msg.setBoolAttr1(false);
			refineresultList3.add(msg);
		}

		final ImageView refine_priceRange_image = (ImageView) layout.findViewById(R.id.refine_priceRange_image);
		refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);

		// The price adapter is created on first expansion, so until the price list is opened
		// refineAdapter3 is null or still an earlier popup's adapter. Expanding a list hides the
		// sort radios, the check and the radius circles; collapsing brings them back.
		refine_byPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_priceRange.getVisibility() == View.GONE) {

					list_priceRange.setVisibility(View.VISIBLE);

					refine_priceRange_image.setBackgroundResource(R.drawable.refine_show_arrow);
					refineAdapter3 = new RefinePageAdapter(ListingPage.this, refineresultList3, colorString, txt_refineChoose3);
					list_priceRange.setAdapter(refineAdapter3);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.GONE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.GONE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.GONE);

				} else {
					list_priceRange.setVisibility(View.GONE);
					refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.VISIBLE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.VISIBLE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.VISIBLE);

				}
			}
		});

		Log.e("ListingPage", "---------2----------");

		TextView type_First = (TextView) layout.findViewById(R.id.list1_text);
		type_First.setText("By Cuisines");
		Log.e("ListingPage", "---------2.1----------");

		// Resets the radius to 4 with every circle highlighted.
		initRadiusBtns(layout);
		Button reset = (Button) layout.findViewById(R.id.btnReset);
		// Reset clears the cuisine and neighbourhood selections and restores the defaults but
		// leaves the popup open; nothing is requested until Done.
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				logEvent("ListView_Refine_Reset", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, false, false), null, false);
				refineRadio1.setChecked(true);
				refineRadio2.setChecked(false);
				refineCheck1.setChecked(false);
				initRadiusBtns(layout);
				txt_refineChoose1.setText("choose..");
				txt_refineChoose2.setText("choose..");

				if (refineresultList1 != null) {
					for (int i = 0; i < refineresultList1.size(); i++) {
						refineresultList1.get(i).setBoolAttr1(false);
					}
					if (refineAdapter1 != null)
						refineAdapter1.refreshList();
				}
				if (refineresultList2 != null) {
					for (int i = 0; i < refineresultList2.size(); i++) {
						refineresultList2.get(i).setBoolAttr1(false);
					}
					if (refineAdapter2 != null)
						refineAdapter2.refreshList();
				}

			}
		});

		Button done = (Button) layout.findViewById(R.id.btnDone);

		done.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Done: closes the popup, sets refineDoneFlag and radiusParam, then builds the
				// filter JSON from the three lists.
				logEvent("ListView_Refine_Done", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);

				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;

				setRadius(); // Radius
				refineJsonString = "";
				String cusineJsonString = createJsonObjcusineType();
				String neighbourhoodJsonString = createJsonObjNeighbourhoodType();
				String createPriceRange = createJsonObjcreatePriceRange();

				// An empty selection serialises as "[]", two characters, and is swapped for an
				// empty JSON string "\"\"", also two characters, so the later length > 5 tests
				// hold only when something was selected. One cuisine gives for example
				// [{"cuisine_id":"12"}].
				if (neighbourhoodJsonString.length() <= 5) {
					neighbourhoodJsonString = "\"\"";
				}

				if (cusineJsonString.length() <= 5) {
					cusineJsonString = "\"\"";
				}

				if (createPriceRange.length() <= 5) {
					createPriceRange = "\"\"";
				}

				// The body has the shape {"Actions": {"Action": [{"DeviceId": ..., "Members": [{
				// "<category>": {"priceRange": ..., "neighbourhood": ..., "cusineType": ...}}],
				// "AppName": ..., "UserId": ...}]}}, assembled by concatenation, with unselected
				// parts sent as "".
				if (cusineJsonString.length() > 5 || neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
					refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"" + categoryText.toLowerCase()
							+ "\": {";
					refineJsonString = refineJsonString + "\"priceRange\":" + createPriceRange + ",";
					refineJsonString = refineJsonString + "\"neighbourhood\":" + neighbourhoodJsonString + ",";
					refineJsonString = refineJsonString + "\"cusineType\":" + cusineJsonString;
					refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
				}

				System.out.println("---->>>>====>>>" + refineJsonString);

				// Appended after setRadius so these flags travel with the radius fragment into the
				// URL.
				radiusParam = radiusParam + (refineRadio2.isChecked() ? "&highest_rated=Y" : "");
				radiusParam = radiusParam + (refineCheck1.isChecked() ? "&open_table_flag=Y" : "");

				// Reloads when a cuisine or neighbourhood is selected or radiusParam exceeds five
				// characters; only a zero radius with no cuisine, neighbourhood, highest-rated or
				// open-table choice skips it, and refineDoneFlag then stays set for the next
				// initUrl.
				if (neighbourhoodJsonString.length() > 5 || cusineJsonString.length() > 5 || radiusParam.length() > 5) {
					resultList.clear();
					initList();
				}

			}

			// Collects selected price rows as {"PriceRange": "$$"} objects, and selecting "All"
			// sends "All". If refineAdapter3 is null the call throws inside the try and an empty
			// string comes back, which the caller treats as no selection.
			private String createJsonObjcreatePriceRange() {

				String neighbourhoodJsonPriceRange = "";

				try {
					List<MsgStandard> msg = refineAdapter3.getRefreshedMessage();

					JSONArray neighbourhoodJson = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {

								neighbourhoodJson.put(new JSONObject().put("PriceRange", msg.get(i).getAttr1()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					neighbourhoodJsonPriceRange = "" + neighbourhoodJson;
					Log.e("ListingPage", "neighbourhoodJsonPriceRange->" + neighbourhoodJsonPriceRange);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ListingPage", "" + e);
				}

				return neighbourhoodJsonPriceRange;
			}

			// Selected cuisines become {"cuisine_id": id} from each row's second attribute; a null
			// refineAdapter1 yields an empty string.
			private String createJsonObjcusineType() {

				String cusineJsonString = "";

				try {
					List<MsgStandard> msg = refineAdapter1.getRefreshedMessage();

					JSONArray cusineJson = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								cusineJson.put(new JSONObject().put("cuisine_id", msg.get(i).getAttr2()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e("ListingPage", "cusineJson->" + cusineJson);
					cusineJsonString = cusineJson.toString();

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ListingPage", "" + e);
				}

				return cusineJsonString;
			}

			// Selected neighbourhoods become {"neighbourhood": name} from each row's display text;
			// a null refineAdapter2 yields an empty string.
			private String createJsonObjNeighbourhoodType() {

				String neighbourhoodJsonString = "";

				try {
					Utils.log(">>refineAdapter2:"+refineAdapter2);
					List<MsgStandard> msg = refineAdapter2.getRefreshedMessage();
					Log.e("ListingPage", "1--------");

					JSONArray neighbourhoodJson = new JSONArray();
					Log.e("ListingPage", "2--------");
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								neighbourhoodJson.put(new JSONObject().put("neighbourhood", msg.get(i).getAttr1()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e("ListingPage", "3------");
					neighbourhoodJsonString = "" + neighbourhoodJson;
					Log.e("ListingPage", "neighbourhoodJson->" + neighbourhoodJson);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return neighbourhoodJsonString;
			}
		});

		Log.e("ListingPage", "--------4----------");
		RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
		// First expansion fetches cuisines through RefineDataProviderCG with refineType 1, and
		// later expansions rebind the cached list. refine1Flag is cleared straight away, before
		// the fetch finishes.
		cuisineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					refineType = 1;
					if (refine1Flag) {
						Utils.execute(new RefineDataProviderCG());
					} else {
						initRefineAdapter();
					}

					refine1Flag = false;

					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.GONE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.GONE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.GONE);
				} else {
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.VISIBLE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.VISIBLE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.VISIBLE);
				}
			}
		});

		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
		// Same pattern for the neighbourhood list with refineType 2.
		neighbourhoodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refineList2.getVisibility() == View.GONE) {
					refineList2.setVisibility(View.VISIBLE);
					refineType = 2;
					if (refine2Flag) {
						Utils.execute(new RefineDataProviderCG());
					} else {
						initRefineAdapter();
					}

					refine2Flag = false;
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.GONE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.GONE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.GONE);
				} else {
					refineList2.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.VISIBLE);
					CheckBox cb1 = (CheckBox) layout.findViewById(R.id.refine_check1);
					cb1.setVisibility(View.VISIBLE);

					// On collapse the radius circles return only when the first option is "All"
					// and either it is selected or no option is, so choosing a specific
					// neighbourhood keeps the radius hidden.
					MsgStandard msgtemp = refineList2.getAdapter() == null ? null : (MsgStandard) refineList2.getAdapter().getItem(0);
					boolean all_false = true;
					for (int i = 0; refineList2.getAdapter() != null && i < refineList2.getAdapter().getCount(); i++) {// Iterate
						MsgStandard msg = (MsgStandard) refineList2.getAdapter().getItem(i);
						if (msg.getBoolAttr1()) {
							all_false = false;
						}
					}
					if (msgtemp != null && msgtemp.getAttr1().equalsIgnoreCase("All") && (msgtemp.getBoolAttr1() || all_false)) {
						layout.findViewById(R.id.refine_radiusLayout).setVisibility(View.VISIBLE);
					}
				}
			}
		});

		LinearLayout refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);

		// Seting background color
		refineRadio1.setBackgroundColor(Color.parseColor(colorString));
		refineRadio2.setBackgroundColor(Color.parseColor(colorString));
		refineCheck1.setBackgroundColor(Color.parseColor(colorString));

		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));
		cuisineLayout.setBackgroundColor(Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));

	}

	/**
	 * Opens the single-list refine popup used for categoryID "3" and categoryType 7: only the
	 * second list (neighbourhoods, or categories for Beauty) is shown, plus price and sort for
	 * Coffee. The list comes from RefineDataProviderCG; Done builds refineJsonString from the
	 * selections, adds the radius and reloads.
	 */
	protected void refineMethodNeighborhood() { // 2

		// radius is cleared here and set to 4 again by initRadiusBtns once the layout exists.
		radius = 0;
		appletText = categoryText.trim().toLowerCase();
		if (categoryType == 7 && categoryID.equals("29")) { // For SPA
			appletText = "spa";
		} else if (categoryType == 7 && categoryID.equals("35")) { // For Beauty
			appletText = "beauty";
		} else if (categoryType == 7 && categoryID.equals("36")) { // For Yoga
			appletText = "yoga";
		} else
			// For Pharmacy
			if (categoryID.equals("18")) {
				appletText = "pharmacy";
			}

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("ListingPage", "--- 1---");

		View layout = mInflater.inflate(R.layout.refine_i, null);
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60); // for ListView

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout.findViewById(R.id.txt_refineChoose1);
		txt_refineChoose2 = (TextView) layout.findViewById(R.id.txt_refineChoose2);
		refineRadio1 = (RadioButton) layout.findViewById(R.id.refine_radio1);
		refineRadio2 = (RadioButton) layout.findViewById(R.id.refine_radio2);
		refineCheck1 = (CheckBox) layout.findViewById(R.id.refine_check1);

		// Only Coffee gets the price list and has its check relabelled; other categories hide the
		// sort radios and the check.
		if (categoryText.equalsIgnoreCase("Coffee")) {
			refineCheck1.setText(" Free Wifi");

			RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
			refine_byPrice.setVisibility(View.VISIBLE);
			// Seting background color
			refine_byPrice.setBackgroundColor(Color.parseColor(colorString));

			list_priceRange = (ListView) layout.findViewById(R.id.list_priceRange);
			list_priceRange.setBackgroundColor(Color.parseColor(colorString));

			String price_Symbol = "";
			refineresultList3.clear();
			MsgStandard msg1 = new MsgStandard();
			msg1.setAttr1("All");
			msg1.setAttr2("all");
			refineresultList3.add(msg1);
			for (int i = 0; i < 4; i++) {
				MsgStandard msg = new MsgStandard();
				price_Symbol = price_Symbol + "$";
				msg.setAttr1(price_Symbol);
				msg.setAttr2("");
				msg.setBoolAttr1(false);
				refineresultList3.add(msg);
			}

			final ImageView refine_priceRange_image = (ImageView) layout.findViewById(R.id.refine_priceRange_image);
			refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);

			refine_byPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list_priceRange.getVisibility() == View.GONE) {
						list_priceRange.setVisibility(View.VISIBLE);
						refine_priceRange_image.setBackgroundResource(R.drawable.refine_show_arrow);
						// Unlike the dining popup, no label view is passed to the price adapter
						// here.
						refineAdapter3 = new RefinePageAdapter(ListingPage.this, refineresultList3, colorString, null);
						list_priceRange.setAdapter(refineAdapter3);
					} else {
						list_priceRange.setVisibility(View.GONE);
						refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);
					}
				}
			});
		} else {

			refineRadio1.setVisibility(View.GONE);
			refineRadio2.setVisibility(View.GONE);
			refineCheck1.setVisibility(View.GONE);
		}


		Log.e("ListingPage", "---2---");

		final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		// Reset clears the neighbourhood selections and restores the radius defaults; the price
		// list keeps its checks.
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				logEvent("ListView_Refine_Reset", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, false, false), null, false);
				refineRadio1.setChecked(true);
				refineRadio2.setChecked(false);
				refineCheck1.setChecked(false);
				initRadiusBtns(layout);
				txt_refineChoose1.setText("choose..");
				txt_refineChoose2.setText("choose..");

				if (refineresultList2 != null) {
					for (int i = 0; i < refineresultList2.size(); i++) {
						refineresultList2.get(i).setBoolAttr1(false);
					}
					if (refineAdapter2 != null)
						refineAdapter2.refreshList();
				}

			}
		});

		initRadiusBtns(layout);
		Log.e("ListingPage", "---3---");

		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				logEvent("ListView_Refine_Done", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);

				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;

				setRadius(); // Radius

				// Coffee sends highest_rated as Y or N after the radius fragment in either case.
				if (categoryText.equalsIgnoreCase("Coffee")) {
					if (refineRadio2.isChecked()) {
						radiusParam = radiusParam + "&highest_rated=Y";
					} else {
						radiusParam = radiusParam + "&highest_rated=N";
					}
				}

				refineJsonString = "";
				String neighbourhoodJsonString = "";

				try {
					neighbourhoodJsonString = createJsonObjNeighbourhoodType();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This listener defines no price method of its own, so the call goes to the
				// activity-level createJsonObjcreatePriceRange.
				String createPriceRange = createJsonObjcreatePriceRange();
				if (createPriceRange.length() <= 5) {
					createPriceRange = "\"\"";
				}

				if (neighbourhoodJsonString.length() <= 5) {
					neighbourhoodJsonString = "\"\"";
				}

				// The member object carries priceRange and neighbourhood, with the same
				// empty-string rule as the dining popup.
				if (neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
					refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"" + categoryText.toLowerCase() + "\": {";
					refineJsonString = refineJsonString + "\"priceRange\":" + createPriceRange + ",";
					refineJsonString = refineJsonString + "\"neighbourhood\":" + neighbourhoodJsonString + "";
					refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
				}

				// Yoga replaces that body, putting the neighbourhood array (or "") straight in as
				// the member value.
				if (categoryType == 7 && categoryID.equals("36")) {
					refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"" + categoryText.toLowerCase()
							+ "\": " + neighbourhoodJsonString;
					refineJsonString = refineJsonString + "}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
				}

				// After the substitution the neighbourhood value is at least two characters, so >
				// 2 means a real selection; any radius other than 0 also reloads, and for Coffee
				// the highest_rated fragment alone is enough.
				if (radiusParam.length() > 1 || neighbourhoodJsonString.length() > 2) {
					resultList.clear();
					initList();
				}
			}

			private String createJsonObjNeighbourhoodType() {
				String neighbourhoodJsonString = "";

				try {
					List<MsgStandard> msg = refineAdapter2.getRefreshedMessage();
					Log.e("ListingPage", "1--------");

					JSONArray neighbourhoodJson = new JSONArray();
					Log.e("ListingPage", "2--------");
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								neighbourhoodJson.put(new JSONObject().put("neighbourhood", msg.get(i).getAttr1()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e("ListingPage", "3------");
					neighbourhoodJsonString = "" + neighbourhoodJson;
					Log.e("ListingPage", "neighbourhoodJson->" + neighbourhoodJson);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ListingPage", "" + e);
				}
				return neighbourhoodJsonString;
			}
		});

		RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
		cuisineLayout.setVisibility(View.GONE);

		TextView typeTitle = (TextView) layout.findViewById(R.id.list2_text);
		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
		if (categoryType == 7 && categoryID.equals("35"))
			// For Beauty
			typeTitle.setText("By Category");
		neighbourhoodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding hides the radius circles; collapsing restores them under the same
				// "All" rule as the dining popup.
				if (refineList2.getVisibility() == View.GONE) {
					refineList2.setVisibility(View.VISIBLE);
					refineType = 2;
					if (refine2Flag) {
						Utils.execute(new RefineDataProviderCG());
					} else {
						initRefineAdapter();
					}

					refine2Flag = false;
					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
					layout.findViewById(R.id.refine_radiusLayout).setVisibility(View.GONE);
				} else {
					refineList2.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
					MsgStandard msgtemp = (MsgStandard) refineList2.getAdapter().getItem(0);
					boolean all_false = true;
					for (int i = 0; i < refineList2.getAdapter().getCount(); i++) {// Iterate
						MsgStandard msg = (MsgStandard) refineList2.getAdapter().getItem(i);
						if (msg.getBoolAttr1()) {
							all_false = false;
						}
					}
					if (msgtemp != null && msgtemp.getAttr1().equalsIgnoreCase("All") && (msgtemp.getBoolAttr1() || all_false)) {
						layout.findViewById(R.id.refine_radiusLayout).setVisibility(View.VISIBLE);
					}
				}
			}
		});

		LinearLayout refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);

		// Seting background color
		refineRadio1.setBackgroundColor(Color.parseColor(colorString));
		refineRadio2.setBackgroundColor(Color.parseColor(colorString));
		refineCheck1.setBackgroundColor(Color.parseColor(colorString));

		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));

		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));

	}

	/**
	 * Activity-level version used by refineMethodNeighborhood: the same serialisation of selected
	 * prices, returning an empty string when refineAdapter3 is null or reading fails.
	 */
	private String createJsonObjcreatePriceRange() {
		String neighbourhoodJsonPriceRange = "";

		try {
			List<MsgStandard> msg = refineAdapter3.getRefreshedMessage();

			JSONArray neighbourhoodJson = new JSONArray();
			for (int i = 0; i < msg.size(); i++) {
				if (msg.get(i).getBoolAttr1() == true) {
					try {

						neighbourhoodJson.put(new JSONObject().put("PriceRange", msg.get(i).getAttr1()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			neighbourhoodJsonPriceRange = "" + neighbourhoodJson;
			Log.e("ListingPage", "neighbourhoodJsonPriceRange->" + neighbourhoodJsonPriceRange);
		} catch (Exception e) {
			Log.e("ListingPage", "" + e);
		}

		return neighbourhoodJsonPriceRange;
	}

	/**
	 * Radius popup whose Done also puts a bank_flag fragment in refineJsonString: Y or N from the
	 * check for every category except banks (type 8, id "17"), which hide the check and send
	 * nothing.
	 */
	protected void refineMethodCategory_Radius() { // 3

		radius = 0;
		if (categoryType == 8 && categoryID.equals("16")) { // For Wifi
			appletText = "wifi";
		} else if (categoryType == 8 && categoryID.equals("19")) { // For Mailing Center
			appletText = "mailing";
		} else if (categoryType == 8 && categoryID.equals("7")) { // For Services
			appletText = "services";
		} else if (categoryType == 8 && categoryID.equals("4")) { // For Restrooms
			appletText = "restroom";
		} else if (categoryType == 8 && categoryID.equals("17")) { // For Banks
			appletText = "banks";
		} else if (categoryType == 8 && categoryID.equals("21")) { // For Recycling
			appletText = "recycle";
		} else
			// For Pharmacy
			if (categoryID.equals("18")) {
				appletText = "pharmacy";
			} else {
				appletText = categoryText.trim().toLowerCase();
			}

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_radius, null);
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60); // for ListView

		CheckBox refine_radius_checkBox = (CheckBox) layout.findViewById(R.id.refine_radius_check);
		refine_radius_checkBox.setBackgroundColor(Color.parseColor(colorString));

		LinearLayout radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
		// Seting background color
		radiusLayout.setBackgroundColor(Color.parseColor(colorString));

		if (categoryType == 8 && categoryID.equals("17")) { // Banks
			refine_radius_checkBox.setVisibility(View.GONE);
		}

		initRadiusBtns(layout);

		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				logEvent("ListView_Refine_Done", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);

				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;

				setRadius(); // Radius

				refineJsonString = "";
				if (categoryType == 8 && categoryID.equals("17")) { // Banks
				} else {
					if (refine_radius_checkBox.isChecked()) {
						refineJsonString = "&bank_flag=Y";
					} else {
						refineJsonString = "&bank_flag=N";
					}
				}

				// Non-bank categories have "&bank_flag=Y" or "&bank_flag=N" and so reload; for
				// banks refineJsonString is empty and Done only closes the popup, leaving
				// refineDoneFlag and radiusParam set.
				if (refineJsonString.length() > 1) {
					resultList.clear();
					initList();
				}
			}
		});

	}

	// Only Radius

	protected void refineMethodRadiusOnly() { // 4

		// Radius-only popup for type 8 other than id "19". Recycling uses the wider 2, 5 and 10 mi
		// scale through set_Radius, and banks show the check and send bank_flag B when it is
		// ticked. appletText is chosen before the early return, as in the other popups.
		radius = 0;

		if (categoryType == 8 && categoryID.equals("16")) { // For Wifi
			appletText = "wifi";
		} else if (categoryType == 8 && categoryID.equals("19")) { // For Mailing Center
			appletText = "mailing";
		} else if (categoryType == 8 && categoryID.equals("7")) { // For Services
			appletText = "services";
		} else if (categoryType == 8 && categoryID.equals("4")) { // For Restrooms
			appletText = "restroom";
		} else if (categoryType == 8 && categoryID.equals("17")) { // For Banks
			appletText = "banks";
		} else if (categoryType == 8 && categoryID.equals("21")) { // For Recycling
			appletText = "recycle";
		} else
			// For Pharmacy
			if (categoryID.equals("18")) {
				appletText = "pharmacy";
			} else {
				appletText = categoryText.trim().toLowerCase();
			}

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_radius, null);
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60); // for ListView

		CheckBox refine_radius_checkBox = (CheckBox) layout.findViewById(R.id.refine_radius_check);
		LinearLayout radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
		// Seting background color
		radiusLayout.setBackgroundColor(Color.parseColor(colorString));
		refine_radius_checkBox.setBackgroundColor(Color.parseColor(colorString));

		// Relabels the circles to match set_Radius.
		if (categoryID.equals("21")) { // For Recycling
			((TextView) layout.findViewById(R.id.radius_1)).setText("2 mi");
			((TextView) layout.findViewById(R.id.radius_2)).setText("5 mi");
			((TextView) layout.findViewById(R.id.radius_3)).setText("10 mi");
			((TextView) layout.findViewById(R.id.radius_4)).setText("10+ mi");
		}

		if (categoryType == 8 && categoryID.equals("17")) { // Banks
			refine_radius_checkBox.setVisibility(View.VISIBLE);
		}

		initRadiusBtns(layout);

		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				logEvent("ListView_Refine_Done", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);

				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;

				if (categoryID.equals("21")) {
					set_Radius(); // From Radius (2, 5, 10, 10+)
				} else {
					setRadius(); // Radius (0.2, 0.5, 2, 2+)
				}

				refineJsonString = "";
				// For banks the fragment goes into refineJsonString, which initUrl appends
				// unencoded for this category; unticked sends "&bank_flag=" with no value.
				if (categoryType == 8 && categoryID.equals("17")) { // Banks
					if (refine_radius_checkBox.isChecked()) {
						refineJsonString = "&bank_flag=B";
					} else {
						refineJsonString = "&bank_flag=";
					}
				}

				// Reloads for any radius but 0, since every other radius produces a non-empty
				// fragment.
				if (radiusParam.length() > 1) {
					resultList.clear();
					initList();
				}

			}
		});
	}

	/**
	 * Binds the four radius circles and the zero control of the given popup layout. The default
	 * radius 4 lights all four circles; choosing circle n lights it and every smaller one and sets
	 * radius to n + 1, so the second circle gives radius 2 with circles 0 and 1 lit. The zero
	 * control unlights every circle and sets radius 0.
	 */
	private void initRadiusBtns(View layout) {
		Log.d("ListingPage", "initRadiusBtns");
		radius = 4; // set default
		radiusImageArray[0] = (ImageView) layout.findViewById(R.id.img_refine_pt2Mi); // 0.2 mi circle
		radiusImageArray[1] = (ImageView) layout.findViewById(R.id.img_refine_pt5Mi); // 0.5 mi circle
		radiusImageArray[2] = (ImageView) layout.findViewById(R.id.img_refine_2Mi); // 2 mi circle
		radiusImageArray[3] = (ImageView) layout.findViewById(R.id.img_refine_2plusMi); // No Radius circle

		radiusBtnArray[0] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt2Mi); // 0.2 mi circle
		radiusBtnArray[0].setTag("0");
		radiusBtnArray[1] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt5Mi); // 0.5 mi circle
		radiusBtnArray[1].setTag("1");
		radiusBtnArray[2] = (LinearLayout) layout.findViewById(R.id.lay_refine_2Mi); // 2 mi circle
		radiusBtnArray[2].setTag("2");
		radiusBtnArray[3] = (LinearLayout) layout.findViewById(R.id.lay_refine_2plusMi); // No Radius circle
		radiusBtnArray[3].setTag("3");

		for (ImageView view : radiusImageArray) {
			view.setImageResource(R.drawable.btn_radius_selected);
		}

		radiusBtnArray[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radius = 1;
			}
		});
		radiusBtnArray[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radius = 2;
			}
		});
		radiusBtnArray[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radius = 3;
			}
		});
		radiusBtnArray[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[3].setImageResource(R.drawable.btn_radius_selected);
				radius = 4;
			}
		});

		// With radius 0 the next setRadius or set_Radius leaves radiusParam empty.
		ImageView radiusZero = (ImageView) layout.findViewById(R.id.lay_refine_0mi);
		radiusZero.setTag("-1");
		radiusZero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radius = 0;
			}
		});

	}

	/**
	 * Fetches option lists for NightLifeMethod's popup. Types 6 and 4, and type 2 while forceType
	 * is false, use the public neighbourhood request; all others use the user-scoped
	 * refinecategories call with refine_type "mailing" for type 8 id "19" and "nightlife"
	 * otherwise. Rows are appended to refineresultList1 or refineresultList2 after an "All" entry,
	 * and the UI step binds them through updateListInRefine.
	 */
	class RefineDataProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String refine_type;

				if (categoryType == 8 && categoryID.equals("19")) {
					refine_type = "mailing";
				} else {
					refine_type = "nightlife";
				}

				String refineUrl = "";
				// forceType is true while NightLifeMethod's first list is open, which routes
				// categoryType 2 to the user-scoped sub-category request.
				if (categoryType == 6 || categoryType == 4 || (categoryType == 2 && !forceType)) {
					refineUrl = "http://api.listings.example/v1/app/places/refinecategories?refine_type=&format=json&nh_type=nh_nyc&city_name=" + Global.cityStringNormal
							+ "&api_key=YOUR_API_KEY";
				} else {
					refineUrl = "https://api.listings.example/v1/app/places/refinecategories?device_id=" + deviceId + "&app_name=" + Global.appName
							+ "&user_id="
							+ userid + "&access_token=" + token + "&refine_type=" + refine_type + "&format=json&city_name=" + Global.cityStringNormal
							+ "&api_key=YOUR_API_KEY"
							+ "&device_primary_id=" + device_primary_id;
				}
				BaseParser parser = null;

				parser = new BaseParser(refineUrl, ListingPage.this);

				JSONObject obj = parser.getJsonObject();

				JSONArray itemArray = null;
				// Both list types read "item"; the field refineType is only set to 1 or 2 in the
				// code shown.
				if (refineType == 1 || refineType == 2) {
					itemArray = obj.getJSONArray("item");
				} else {

					if (categoryType == 8 && categoryID.equals("19")) {
						itemArray = obj.getJSONArray("item");
					} else {
						itemArray = obj.getJSONArray("neighbourhood");
					}
				}

				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();

					if (refineType == 1) {

						// "All" is inserted only before the first row, so an empty array adds
						// nothing and updateListInRefine binds only if the list already had rows.
						if (i == 0) {
							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							refineresultList1.add(msgtemp);
						}

						msg.setAttr1(Global.getMyJsonString(currentObj, "subCategoryName"));
						msg.setAttr2(Global.getMyJsonString(currentObj, "subCategory_Id"));
						msg.setBoolAttr1(false);
						refineresultList1.add(msg);
					} else {
						if (i == 0) {
							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							refineresultList2.add(msgtemp);
						}
						// Text and id come from different keys: category_name and category_id for
						// mailing, subCategoryName and subCategory_Id for type 2 with forceType,
						// otherwise Neighbourhood and City_Name.
						if (categoryType == 8 && categoryID.equals("19")) {
							msg.setAttr1(Global.getMyJsonString(currentObj, "category_name"));
							msg.setAttr2(Global.getMyJsonString(currentObj, "category_id"));
						} else if (categoryType == 2 && forceType) {
							msg.setAttr1(Global.getMyJsonString(currentObj, "subCategoryName"));
							msg.setAttr2(Global.getMyJsonString(currentObj, "subCategory_Id"));
						} else {
							msg.setAttr1(Global.getMyJsonString(currentObj, "Neighbourhood"));
							msg.setAttr2(Global.getMyJsonString(currentObj, "City_Name"));
						}
						msg.setBoolAttr1(false);
						refineresultList2.add(msg);
					}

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

			updateListInRefine();
			super.onPostExecute(result);

		}

	}

	/**
	 * Fetches option lists for the dining and neighbourhood popups: cuisines when refineType is 1,
	 * beauty categories for type 7 id "35", otherwise neighbourhoods. Rows are appended after an
	 * "All" entry to the list chosen by refineType, and the UI step binds them with
	 * initRefineAdapter.
	 */
	class RefineDataProviderCG extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String refineUrl = "";

				if (refineType == 1) {
					refineUrl = "http://api.listings.example/v1/app/places/cuisinetypes?format=json&city_name=" + Global.cityStringNormal
							+ "&api_key=YOUR_API_KEY";

				} else if (categoryType == 7 && categoryID.equals("35")) { // For Beauty
					refineUrl = "http://api.listings.example/v1/app/places/refinecategories?refine_type=beauty&format=json&city_name=" + Global.cityStringNormal
							+ "&api_key=YOUR_API_KEY";
				} else if (refineType == 2) { // Neighbourhoods
					refineUrl = "http://api.listings.example/v1/app/places/refinecategories?refine_type=&format=json&nh_type=nh_nyc&city_name=" + Global.cityStringNormal
							+ "&api_key=YOUR_API_KEY";
				}
				BaseParser parser = null;

				parser = new BaseParser(refineUrl, ListingPage.this);

				JSONObject obj = parser.getJsonObject();

				// Any failure, a missing "item" array included, is caught, and the popup then gets
				// no new options.
				JSONArray itemArray = obj.getJSONArray("item");

				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();

					if (refineType == 1) {

						if (i == 0) {
							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							refineresultList1.add(msgtemp);
						}

						msg.setAttr1(Global.getMyJsonString(currentObj, "cuisine_name"));
						msg.setAttr2(Global.getMyJsonString(currentObj, "cuisine_id"));
						msg.setBoolAttr1(false);
						refineresultList1.add(msg);
					} else {
						if (i == 0) {
							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							refineresultList2.add(msgtemp);
						}
						if (categoryType == 7 && categoryID.equals("35")) {
							msg.setAttr1(Global.getMyJsonString(currentObj, "category_name"));
							msg.setAttr2(Global.getMyJsonString(currentObj, "category_id"));
						} else {
							msg.setAttr1(Global.getMyJsonString(currentObj, "Neighbourhood"));
							msg.setAttr2(Global.getMyJsonString(currentObj, "City_Name"));
						}
						msg.setBoolAttr1(false);
						refineresultList2.add(msg);
					}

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

			initRefineAdapter();
			super.onPostExecute(result);

		}

	}

	/**
	 * Binds the cached option list for the current refineType to its ListView through a new
	 * adapter; an empty list leaves the ListView unbound. The matching choose label is handed to
	 * the adapter.
	 */
	private void initRefineAdapter() {

		if (refineType == 1) {
			try {
				if (refineresultList1 != null && refineresultList1.size() > 0) {
					refineAdapter1 = new RefinePageAdapter(ListingPage.this, refineresultList1, colorString, txt_refineChoose1);
					refineList1.setAdapter(refineAdapter1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (refineType == 2) {
			try {
				if (refineresultList2 != null && refineresultList2.size() > 0) {
					refineAdapter2 = new RefinePageAdapter(ListingPage.this, refineresultList2, colorString, txt_refineChoose2);
					refineList2.setAdapter(refineAdapter2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the popup shared by nightlife, shopping, places, taxi and mailing categories. It sets
	 * appletText from the category id, shows the price list and the sort and art radio groups
	 * according to the category, and binds two option lists through RefineDataProvider. Done turns
	 * the radios into query fragments, builds refineJsonString with keys that depend on the
	 * category, applies the radius and reloads when anything was chosen.
	 */
	protected void NightLifeMethod() { // For NightLife & Shopping

		// Ids not listed keep the previous appletText, which may come from another popup.
		if (categoryID.equals("11")) { // For Art Gallery
			appletText = "art_galleries";
		} else if (categoryID.equals("12")) { // For Zoos and aquariums
			appletText = "zoo";
		} else
			// For Libraries
			if (categoryID.equals("31")) {
				appletText = "library";
			} else
				// For sports
				if (categoryID.equals("14")) {
					appletText = "sports";
				} else
					// For Kids
					if (categoryID.equals("15")) {
						appletText = "kids";
					} else
						// For Free
						if (categoryID.equals("33")) {
							appletText = "free";
						} else if (categoryID.equals("19")) { // For Mailing Center
							appletText = "mailing";
						} else if (categoryID.equals("18")) { // For Pharmacy
							appletText = "pharmacy";
						}

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_nightlife, null);
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60); // for ListView

		// Free uses the wider radius scale, so its labels change to match set_Radius.
		if (categoryID.equals("33")) { // For Free
			((TextView) layout.findViewById(R.id.radius_1)).setText("2 mi");
			((TextView) layout.findViewById(R.id.radius_2)).setText("5 mi");
			((TextView) layout.findViewById(R.id.radius_3)).setText("10 mi");
			((TextView) layout.findViewById(R.id.radius_4)).setText("10+ mi");
		}

		// The price list is offered for the four nightlife venue types and for shopping opened
		// with the "Shopping_AllCategories" extra.
		if (categoryText.equalsIgnoreCase("Dancing") || categoryText.equalsIgnoreCase("Comedy Clubs") || categoryText.equalsIgnoreCase("Music Venues")
				|| categoryText.equalsIgnoreCase("Bars & Pubs") || ((getIntent().getStringExtra("categoryText_Shopping") != null) && (getIntent().getStringExtra("categoryText_Shopping")
						.equalsIgnoreCase("Shopping_AllCategories")))) {
			RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
			txt_byPrice = (TextView) layout.findViewById(R.id.txt_byPrice1);
			refine_byPrice.setVisibility(View.VISIBLE);
			// Seting background color
			refine_byPrice.setBackgroundColor(Color.parseColor(colorString));

			list_priceRange = (ListView) layout.findViewById(R.id.list_priceRange);
			// Seting background color
			list_priceRange.setBackgroundColor(Color.parseColor(colorString));

			String price_Symbol = "";
			refineresultList3.clear();
			MsgStandard msg1 = new MsgStandard();
			msg1.setAttr1("All");
			msg1.setAttr2("all");
			refineresultList3.add(msg1);
			for (int i = 0; i < 4; i++) {
				MsgStandard msg = new MsgStandard();
				price_Symbol = price_Symbol + "$";
				msg.setAttr1(price_Symbol);
				msg.setAttr2("");
				msg.setBoolAttr1(false);
				refineresultList3.add(msg);
			}

			final ImageView refine_priceRange_image = (ImageView) layout.findViewById(R.id.refine_priceRange_image);
			refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);

			refine_byPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list_priceRange.getVisibility() == View.GONE) {

						list_priceRange.setVisibility(View.VISIBLE);

						refine_priceRange_image.setBackgroundResource(R.drawable.refine_show_arrow);
						refineAdapter3 = new RefinePageAdapter(ListingPage.this, refineresultList3, colorString, txt_byPrice);
						list_priceRange.setAdapter(refineAdapter3);

						RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
						radioGroup2.setVisibility(View.GONE);
						RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
						rg1.setVisibility(View.GONE);
						LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
						ll1.setVisibility(View.GONE);
					} else {
						list_priceRange.setVisibility(View.GONE);
						refine_priceRange_image.setBackgroundResource(R.drawable.refine_hide_arrow);

						if (categoryText.equalsIgnoreCase("Art Galleries & Museums") || categoryText.equalsIgnoreCase("Art Galleries & Museums")) {
							RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
							radioGroup2.setVisibility(View.VISIBLE);
						} else {
							RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
							radioGroup2.setVisibility(View.GONE);
						}
						RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
						rg1.setVisibility(View.VISIBLE);
						LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
						ll1.setVisibility(View.VISIBLE);
					}
				}
			});

		}

		// Art galleries get the art-type radios instead of price; mailing and the places
		// categories hide both radio groups, and mailing relabels the second list.
		if (categoryText.equalsIgnoreCase("Art Galleries & Museums") || categoryText.equalsIgnoreCase("Art Galleries & Museums")) {
			RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
			refine_byPrice.setVisibility(View.GONE);

			RadioGroup places_go = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
			places_go.setVisibility(View.VISIBLE);

		} else {
			if (categoryText.equalsIgnoreCase("Mailing")) {
				RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
				refine_byPrice.setVisibility(View.GONE);

				RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
				radioGroup2.setVisibility(View.GONE);
				RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
				rg1.setVisibility(View.GONE);
				TextView type_Second = (TextView) layout.findViewById(R.id.list2_text);
				type_Second.setText("By Category");
			} else if (categoryText.equalsIgnoreCase("Zoos & Aquariums") || categoryText.equalsIgnoreCase("Libraries") || categoryID.equals("14") || categoryID.equals("15")
					|| categoryID.equals("33")) {
				RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
				refine_byPrice.setVisibility(View.GONE);

				RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
				radioGroup2.setVisibility(View.GONE);
				RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
				rg1.setVisibility(View.GONE);
			}
		}

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout.findViewById(R.id.txt_refineChoose1);
		txt_refineChoose2 = (TextView) layout.findViewById(R.id.txt_refineChoose2);
		refineRadio1 = (RadioButton) layout.findViewById(R.id.refine_radio1);
		refineRadio2 = (RadioButton) layout.findViewById(R.id.refine_radio2);
		refineRadio3 = (RadioButton) layout.findViewById(R.id.refine_radio3);
		refineRadio4 = (RadioButton) layout.findViewById(R.id.refine_radio4);

		LinearLayout refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);

		// Layouts
		final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		// Reset clears all three option lists and the four radios, and restores the radius
		// defaults.
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				logEvent("ListView_Refine_Reset", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, false, false), null, false);

				refineRadio1.setChecked(true);
				refineRadio2.setChecked(false);
				refineRadio3.setChecked(false);
				refineRadio4.setChecked(false);
				initRadiusBtns(layout);

				txt_refineChoose1.setText("choose..");
				txt_refineChoose2.setText("choose..");

				if (refineresultList1 != null) {
					for (int i = 0; i < refineresultList1.size(); i++) {
						refineresultList1.get(i).setBoolAttr1(false);
					}
					if (refineAdapter1 != null)
						refineAdapter1.refreshList();
				}
				if (refineresultList2 != null) {
					for (int i = 0; i < refineresultList2.size(); i++) {
						refineresultList2.get(i).setBoolAttr1(false);
					}
					if (refineAdapter2 != null)
						refineAdapter2.refreshList();
				}

				if (refineresultList3 != null) {
					for (int i = 0; i < refineresultList3.size(); i++) {
						refineresultList3.get(i).setBoolAttr1(false);
					}
					if (refineAdapter3 != null)
						refineAdapter3.refreshList();
				}

			}
		});

		initRadiusBtns(layout);

		Button done = (Button) layout.findViewById(R.id.btnDone);

		done.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				logEvent("ListView_Refine_Done", false);
				gaTrack(Global.getGATag(section, sub_section, null, null, true, false), null, false);

				// Taxi & Car Service and categoryType 5 map the two radios to taxi and car flags;
				// with neither checked addflagString keeps its earlier value.
				if (categoryText.equalsIgnoreCase("Taxi & Car Service") || categoryType == 5) {

					if (refineRadio1.isChecked()) {
						addflagString = "&taxi_flag=Y&car_flag=N";
					} else if (refineRadio2.isChecked()) {
						addflagString = "&taxi_flag=N&car_flag=Y";
					}

				} else if (categoryText.equalsIgnoreCase("Dancing") || categoryText.equalsIgnoreCase("Comedy Clubs") || categoryText.equalsIgnoreCase("Music Venues")
						|| categoryText.equalsIgnoreCase("Bars & Pubs") || categoryText.equalsIgnoreCase("Art Galleries & Museums")
						|| ((categoryID.equalsIgnoreCase("11")))) {
					// First sort radio clears the param, second asks for highest rated.
					if (refineRadio1.isChecked()) {
						nightlightParam = "";
					} else if (refineRadio2.isChecked()) {
						nightlightParam = "&highest_rated=Y";
					}
				}

				// Art gallery id "11" sends art_flag A or M from the third and fourth radios.
				if (categoryID.equalsIgnoreCase("11")) {
					if (refineRadio3.isChecked()) {
						art_flag = "&art_flag=A";
					} else if (refineRadio4.isChecked()) {
						art_flag = "&art_flag=M";
					}
				}

				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;

				// Free uses the wider 2, 5 and 10 mi scale; every other category uses the 0.2, 0.5
				// and 2 mi scale.
				if (categoryID.equals("33")) {
					set_Radius(); // From Radius (2, 5, 10, 10+)
				} else {
					setRadius(); // From Radius (0.2, 0.5, 2, 2+)
				}

				refineJsonString = "";
				String neighbourhoodJsonString = "";
				String cusineJsonString = "";
				String createPriceRange = "";
				try {
					neighbourhoodJsonString = createJsonObjNeighbourhoodType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}

				try {
					cusineJsonString = createJsonObjcusineType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}
				try {
					createPriceRange = createJsonObjcreatePriceRange();
				} catch (Exception e) {
					System.out.println("----" + e);
				}

				if (neighbourhoodJsonString.length() <= 5) {
					neighbourhoodJsonString = "\"\"";
				}

				if (cusineJsonString.length() <= 5) {
					cusineJsonString = "\"\"";
				}
				if (createPriceRange.length() <= 5) {
					createPriceRange = "\"\"";
				}

				// Bars & Pubs sends the first list as nh_type, the price list and the
				// neighbourhoods as nh_neighbourhood under a "nightlife" member, with the
				// empty-string rule from the dining popup.
				if (categoryText.equalsIgnoreCase("Bars & Pubs")) {
					if (cusineJsonString.length() > 5 || neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
						refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"nightlife\":{";

						refineJsonString = refineJsonString + "\"nh_type\":" + cusineJsonString + ",";
						refineJsonString = refineJsonString + "\"priceRange\":" + createPriceRange + ",";
						refineJsonString = refineJsonString + "\"nh_neighbourhood\":" + neighbourhoodJsonString + "";
						refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
					}
				} else if (categoryText.equalsIgnoreCase("Dancing") || categoryText.equalsIgnoreCase("Comedy Clubs") || categoryText.equalsIgnoreCase("Music Venues")) {
					// Other venue types send only price and neighbourhoods.
					if (neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
						refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"nightlife\": {";
						refineJsonString = refineJsonString + "\"priceRange\":" + createPriceRange + ",";
						refineJsonString = refineJsonString + "\"nh_neighbourhood\":" + neighbourhoodJsonString + "";
						refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
					}
				} else if (categoryText.equalsIgnoreCase("Accessories") || categoryText.equalsIgnoreCase("Grocery") || categoryType == 6) {

					// Grocery puts the neighbourhood array directly as the member value; other
					// shopping sends priceRange and shopping_neighbourhood.
					if (neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
						if (categoryText.equalsIgnoreCase("Grocery")) {
							refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \""
									+ (categoryText.toLowerCase().equals("grocery") ? "grocery" : "shopping") + "\":";
							refineJsonString = refineJsonString + neighbourhoodJsonString + "";
							refineJsonString = refineJsonString + "}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
						} else {
							refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \""
									+ (categoryText.toLowerCase().equals("grocery") ? "grocery" : "shopping") + "\":{";
							refineJsonString = refineJsonString + "\"priceRange\":" + createPriceRange + ",";
							refineJsonString = refineJsonString + "\"shopping_neighbourhood\":" + neighbourhoodJsonString + "";
							refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
						}
					}

				} else if (categoryText.equalsIgnoreCase("Art Galleries & Museums") || categoryText.equalsIgnoreCase("Zoos & Aquariums") || categoryText.equalsIgnoreCase("Libraries")
						|| categoryText.equalsIgnoreCase("Sports & Recreation") || categoryText.equalsIgnoreCase("For Kids") || categoryText.equalsIgnoreCase("Free")
						|| categoryText.equalsIgnoreCase("Mailing") || categoryID.equalsIgnoreCase("15") || categoryID.equalsIgnoreCase("33")) {
					// Places categories build the body whether or not anything was selected, so
					// with no selection the member value is the empty string "".
					refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"" + appletText + "\":";
					refineJsonString = refineJsonString + neighbourhoodJsonString + "";
					refineJsonString = refineJsonString + "}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
				} else {
					// Remaining categories fall back to the nightlife shape without price.
					if (cusineJsonString.length() > 5 || neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5) {
						refineJsonString = "{\"Actions\": {\"Action\": " + "[{\"DeviceId\": \"" + deviceId + "\"," + "\"Members\": " + "[{ \"nightlife\": {";
						refineJsonString = refineJsonString + "\"nh_type\":" + cusineJsonString + ",";
						refineJsonString = refineJsonString + "\"nh_neighbourhood\":" + neighbourhoodJsonString + "";
						refineJsonString = refineJsonString + "}}],\"AppName\": \"" + Global.appName + "\",\"UserId\": \"" + userid + "\"}]}}";
					}
				}

				// Any list selection, a taxi or car flag, a radius fragment or a sort param
				// reloads; since addflagString keeps its value, after one taxi choice every later
				// Done reloads.
				if (cusineJsonString.length() > 5 || neighbourhoodJsonString.length() > 5 || createPriceRange.length() > 5 || addflagString.length() > 5 || radiusParam.length() > 1
						|| nightlightParam.length() > 1) {
					resultList.clear();
					initList();
				}

			}

			private String createJsonObjcreatePriceRange() {
				String neighbourhoodJsonPriceRange = "";

				try {
					List<MsgStandard> msg = refineAdapter3.getRefreshedMessage();

					JSONArray neighbourhoodJson = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {

								neighbourhoodJson.put(new JSONObject().put("PriceRange", msg.get(i).getAttr1()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					neighbourhoodJsonPriceRange = "" + neighbourhoodJson;
					Log.e("ListingPage", "neighbourhoodJsonPriceRange->" + neighbourhoodJsonPriceRange);
				} catch (Exception e) {
					Log.e("ListingPage", "" + e);
				}

				return neighbourhoodJsonPriceRange;
			}

			private String createJsonObjcusineType() {
				String cusineJsonString = "";

				try {
					List<MsgStandard> msg = refineAdapter1.getRefreshedMessage();

					JSONArray cusineJson = new JSONArray();

					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								// Bars & Pubs rows are sub-categories and are sent with name and
								// id.
								if (categoryText.equalsIgnoreCase("Bars & Pubs")) {
									JSONObject ab = new JSONObject();
									ab.put("category_name", msg.get(i).getAttr1());
									ab.put("sub_category_id", msg.get(i).getAttr2());
									cusineJson.put(ab);

								} else {
									cusineJson.put(new JSONObject().put("cuisine_id", msg.get(i).getAttr2()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					Log.e("ListingPage", "cusineJson->" + cusineJson);
					cusineJsonString = cusineJson.toString();
				} catch (Exception e) {
					Log.e("ListingPage", "" + e);
				}

				return cusineJsonString;
			}

			private String createJsonObjNeighbourhoodType() {
				String neighbourhoodJsonString = "";

				try {
					List<MsgStandard> msg = refineAdapter2.getRefreshedMessage();

					JSONArray neighbourhoodJson = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								// Mailing rows are categories and are sent with name and id.
								if (categoryText.equalsIgnoreCase("Mailing")) {
									JSONObject ab = new JSONObject();
									ab.put("sub_category_name", msg.get(i).getAttr1());
									ab.put("sub_category_id", msg.get(i).getAttr2());
									neighbourhoodJson.put(ab);

								} else {
									neighbourhoodJson.put(new JSONObject().put("neighbourhood", msg.get(i).getAttr1()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e("ListingPage", "neighbourhoodJson->" + neighbourhoodJson);

					neighbourhoodJsonString = "" + neighbourhoodJson;
				} catch (Exception e) {
					Log.e("ListingPage", "" + e);
				}
				return neighbourhoodJsonString;
			}
		});

		RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
		cuisineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					// forceType is set before the fetch so RefineDataProvider picks the
					// user-scoped request.
					forceType = true;
					refineType = 1;
					if (refine1Flag) {
						Utils.execute(new RefineDataProvider());
					} else {
						updateListInRefine();
					}

					refine1Flag = false;
					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);

					RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
					radioGroup2.setVisibility(View.GONE);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.GONE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.GONE);
				} else {
					// Keeps the adapter's current selections as the cached list before hiding it
					// and clearing forceType.
					if (refineAdapter1 != null)
						refineresultList1 = refineAdapter1.getRefreshedMessage();
					forceType = false;
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);

					if (categoryText.equalsIgnoreCase("Art Galleries & Museums") || categoryText.equalsIgnoreCase("Art Galleries & Museums")) {
						RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
						radioGroup2.setVisibility(View.VISIBLE);
					} else {
						RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
						radioGroup2.setVisibility(View.GONE);
					}
					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.VISIBLE);
					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.VISIBLE);
				}
			}
		});

		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
		neighbourhoodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refineList2.getVisibility() == View.GONE) {
					refineList2.setVisibility(View.VISIBLE);

					refineType = 2;
					if (refine2Flag) {
						Utils.execute(new RefineDataProvider());
					} else {
						updateListInRefine();
					}

					refine2Flag = false;
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);

					RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
					radioGroup2.setVisibility(View.GONE);

					RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
					rg1.setVisibility(View.GONE);

					LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
					ll1.setVisibility(View.GONE);
				} else {
					if (refineAdapter2 != null)
						refineresultList2 = refineAdapter2.getRefreshedMessage();
					refineList2.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);

					if (categoryText.equalsIgnoreCase("Art Galleries & Museums") || categoryText.equalsIgnoreCase("Art Galleries & Museums")) {
						RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
						radioGroup2.setVisibility(View.VISIBLE);
					} else {
						RadioGroup radioGroup2 = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
						radioGroup2.setVisibility(View.GONE);
					}

					// Mailing and types 4 and 6 keep the sort radios hidden on collapse.
					if ((categoryType == 8 && categoryID.equals("19")) || categoryType == 4 || categoryType == 6) {
						RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
						rg1.setVisibility(View.GONE);
					} else {
						RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
						rg1.setVisibility(View.VISIBLE);
					}

					// The radius circles return on collapse under the same "All" rule as the other
					// popups.
					MsgStandard msgtemp = (MsgStandard) refineList2.getAdapter().getItem(0);
					boolean all_false = true;
					for (int i = 0; i < refineList2.getAdapter().getCount(); i++) { // Iterate
						MsgStandard msg = (MsgStandard) refineList2.getAdapter().getItem(i);
						if (msg.getBoolAttr1()) {
							all_false = false;
						}
					}
					if (msgtemp != null && msgtemp.getAttr1().equalsIgnoreCase("All") && (msgtemp.getBoolAttr1() || all_false)) {
						layout.findViewById(R.id.refine_radiusLayout).setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Final visibility per category: Bars & Pubs shows the first list, shopping opened as all
		// categories shows price only, other shopping hides the sort radios, Grocery also hides
		// the first list, and taxi hides both lists and relabels the radios; every other category
		// hides the first list.
		if (categoryText.equalsIgnoreCase("Bars & Pubs")) {
			cuisineLayout.setVisibility(View.VISIBLE);
		} else if (((getIntent().getStringExtra("categoryText_Shopping") != null) && (getIntent().getStringExtra("categoryText_Shopping").equalsIgnoreCase("Shopping_AllCategories")))) {
			cuisineLayout.setVisibility(View.GONE);

			RelativeLayout refine_byPrice = (RelativeLayout) layout.findViewById(R.id.refine_byPrice);
			refine_byPrice.setVisibility(View.VISIBLE);

			RadioGroup places_go = (RadioGroup) layout.findViewById(R.id.radioGroup_new);
			places_go.setVisibility(View.GONE);

			RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup);
			rg1.setVisibility(View.GONE);

		} else if (categoryType == 6 && !categoryText.equalsIgnoreCase("Grocery")) {
			refineRadio1.setVisibility(View.GONE);
			refineRadio2.setVisibility(View.GONE);
		} else if (categoryText.equalsIgnoreCase("Grocery")) {
			cuisineLayout.setVisibility(View.GONE);
			refineRadio1.setVisibility(View.GONE);
			refineRadio2.setVisibility(View.GONE);
		} else if (categoryText.equalsIgnoreCase("Taxi & Car Service")) {
			cuisineLayout.setVisibility(View.GONE);
			neighbourhoodLayout.setVisibility(View.GONE);
			refineRadio1.setText("Taxi Only");
			refineRadio2.setText("Zipcar Only");
		} else {
			cuisineLayout.setVisibility(View.GONE);
		}

		// Setting background colors
		refineRadio1.setBackgroundColor(Color.parseColor(colorString));
		refineRadio2.setBackgroundColor(Color.parseColor(colorString));
		refineRadio3.setBackgroundColor(Color.parseColor(colorString));
		refineRadio4.setBackgroundColor(Color.parseColor(colorString));

		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));
		cuisineLayout.setBackgroundColor(Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));

	}

	/**
	 * Same binding as initRefineAdapter without the exception guard; used by NightLifeMethod's
	 * lists after RefineDataProvider or on re-expansion.
	 */
	private void updateListInRefine() {

		if (refineType == 1) {

			if (refineresultList1 != null && refineresultList1.size() > 0) {
				refineAdapter1 = new RefinePageAdapter(ListingPage.this, refineresultList1, colorString, txt_refineChoose1);
				refineList1.setAdapter(refineAdapter1);
			}
		} else if (refineType == 2) {
			if (refineresultList2 != null && refineresultList2.size() > 0) {
				refineAdapter2 = new RefinePageAdapter(ListingPage.this, refineresultList2, colorString, txt_refineChoose2);
				refineList2.setAdapter(refineAdapter2);
			}
		}
	}

	/**
	 * true while the plain list is the current query; initUrl sets it and DataProvider passes it
	 * to ShowAlert on an empty result.
	 */
	boolean finishFlag = true;
	/**
	 * Set only by NightLifeMethod's first list, true while it is expanded.
	 */
	private boolean forceType = false;

}
