/*
 * Shows a paged list of movies, theatres or a top-ten movie list for the current city, with
 * search, refine filters, a theatre map and a banner ad. setupView builds the request URL from the
 * selected tab (type), the refine and search state and the Global city fields, then resets the
 * paging state and the shared Global lists and starts a DataProvider. Each DataProvider fetches
 * one page, parses its rows off the UI thread and appends them to resultList and itemArray in
 * onPostExecute; loadNextPage starts the next one while records remain, reusing the same url. The
 * refine popup fills its choice lists through RefineDataProvider and, on Done, stores
 * refineJsonString or radiusParam and sets refineDoneFlag so the next URL build uses a refine
 * endpoint. Search works the same way through extraParam and searchFlag.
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
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MovieTheatresPageAdapter;
import com.ixrelor.nonui.MoviesPageAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the movie section; it serves as the paging callback handed to the list adapters, as
 * the search box's editor listener and as the banner's ad listener.
 */
public class MovieListingPage extends BaseActivity implements
		ActivityCallback, TextView.OnEditorActionListener, AdListener {

	final String TAG = "ListingPage";

	/**
	 * Request URL without the page number; DataProvider appends "&page=" plus currentPage, so
	 * later pages reuse whatever search or refine parameters were built into it.
	 */
	String url = "";
	String categoryID = "", subCategoryID = "", categoryText = "",
			screenName = "", eventName = "";
	/**
	 * Read from the launching intent and used as a 1-based index into Global.btnTop, so it must be
	 * at least 1.
	 */
	int categoryType = 3;
	private DfpAdView adView;
	Button refineBtn, mapBtn, searchBtn;

	TextView txtTitle;
	Typeface ttf;
	ListView list;
	PopupWindow popupWindow;
	private LayoutInflater mInflater;
	private static Context thisContext;

	/**
	 * total_records from the last successful page; -1 until a page arrives, and reset to -1
	 * whenever setupView starts a new listing.
	 */
	private int totalCount = -1;
	private int currentPage = 1;
	/**
	 * Item count seen at the previous paging trigger; a trigger only fetches when the count has
	 * grown past it, which keeps repeated scroll callbacks from loading the same page twice.
	 */
	private int previousTotal = 0;
	/**
	 * True while a page request is running; cleared in onPostExecute only when rows exist, so
	 * loadNextPage waits until a page has been shown.
	 */
	private boolean loading = true;

	List<ListingMessage> resultList = new ArrayList<ListingMessage>();

	/**
	 * Selected tab: 1 movies, 2 theatres, 3 top ten. It picks the endpoint, the JSON field
	 * mapping, the adapter and the detail screen.
	 */
	int type = 1;
	int size = 0;
	/**
	 * Declared but not read in this class; map coordinates come from resultList instead.
	 */
	double[] longitu = null;
	double[] latitu = null;
	Button type1, type2, type3;
	private LinearLayout mapViewContainer;
	RelativeLayout rel_mayView;

	GoogleMap mapView;

	String[] allValue = null;

	/**
	 * Set by onEditorAction and cleared by setupView right after it is written into url, so a
	 * search affects only the next listing build.
	 */
	boolean searchFlag = false;
	String extraParam = "";

	ListView refineList1, refineList2;
	TextView txt_refineChoose1, txt_refineChoose2;
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList2 = new ArrayList<MsgStandard>();
	/**
	 * Set by the refine Done button; while true, setupView uses a refine endpoint instead of the
	 * tab's list endpoint.
	 */
	boolean refineDoneFlag = false;
	RefinePageAdapter refineAdapter1, refineAdapter2;
	int refineType = 1;
	/**
	 * True until the matching choice list has been fetched once; later openings rebuild the
	 * adapter from the cached list.
	 */
	boolean refine1Flag = true, refine2Flag = true;
	String radiusParam = "";
	String refineJsonString = "";
	/**
	 * Radius step chosen in the refine popup, 0 for none and 1 to 4 for the filled buttons;
	 * setRadius turns it into radiusParam.
	 */
	int radius=0;
	/**
	 * refineFlagChecking is true on the movies tab and false on the theatres tab; the refine popup
	 * copies its inverse into flagRefineFlag, which setupView uses to choose between the theatre
	 * and movie refine endpoints.
	 */
	Boolean refineFlagChecking=true,flagRefineFlag=true;
	LinearLayout refine_radiusLayout;
	LinearLayout radiusBtnArray[] = new LinearLayout[4];
	ImageView[] radiusImageArray = new ImageView[4];

	/**
	 * Passed to ShowAlert when a page returns no rows; false while a search or refine is active.
	 */
	boolean finishFlag = true;
	
	DataProvider dataProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_listing);
		
		// The title font is loaded from assets once and reused for the header text.
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");

		logEvent("Movies_List", false);

		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setTypeface(ttf);
		txtTitle.setText("Movies".toUpperCase());
		mapBtn = (Button) findViewById(R.id.btnMap);
		refineBtn = (Button) findViewById(R.id.btnRefine);
		searchBtn = (Button) findViewById(R.id.btnSearch);
		type1 = (Button) findViewById(R.id.btnMovies);
		type2 = (Button) findViewById(R.id.btnTheaters);
		type3 = (Button) findViewById(R.id.btnTop10);

		// The caller must supply these extras; categoryType drives the button colours and is
		// forwarded to the detail screens.
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");
		gaScreenTaging("CityGuide_Movies_Listing", false);
		gaTrack(Global.getGATag("CG_WhatsOn","Movies","ListView",null,false,false), null, false);
		rel_mayView = (RelativeLayout) findViewById(R.id.rel_mayView);
		// The map layout is optional in this screen's XML, so it is only hidden when present.
		if (rel_mayView != null)
			rel_mayView.setVisibility(View.GONE);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Global map lists are cleared before the first load so theatre coordinates from another
		// screen are not mixed in.
		Global.clearGlobalMapData();
		initList();

	}

	@Override
	public void setupView() {
		super.setupView();

		// With refine on, the tab endpoint is replaced: theatres send radiusParam, movies send
		// refineJsonString; both keep any pending search parameter.
		if (refineDoneFlag) { // refine ON
			finishFlag = false;
			
			if (flagRefineFlag) {
				url = "https://api.cityguide.example/v1/station/movies/theatresrefinelist?api_key=YOUR_API_KEY&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city="
						+ Global.cityStringNormal + radiusParam + (searchFlag ? extraParam : "");
			} else {
				url = "https://api.cityguide.example/v1/station/movies/moviesrefinelist?api_key=YOUR_API_KEY&format=json&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city="
						+ Global.cityStringNormal + refineJsonString + (searchFlag ? extraParam : "");
			}
			
		} else { // refine OFF
			System.out.println("refine FALSE");
			// A plain list marks finishFlag true unless a search is pending, in which case an
			// empty result clears the search state instead.
			finishFlag = searchFlag ? false : true;
			if (type == 1) {
				url = "https://api.cityguide.example/v1/station/movies/movieslist?format=json&api_key=YOUR_API_KEY&limit=15&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city=" + Global.cityStringNormal + (searchFlag ? extraParam : "");
			} else if (type == 2) {
				url = "https://api.cityguide.example/v1/station/movies/theatrelist?format=json&api_key=YOUR_API_KEY&limit=15&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city="
						+ Global.cityStringNormal + (searchFlag ? extraParam : "");
			} else {
				url = "https://api.cityguide.example/v1/station/movies/moviestoptenlist?format=json&api_key=YOUR_API_KEY&limit=15&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city=" + Global.cityStringNormal + (searchFlag ? extraParam : "");
			}

		}
		// DataProvider appends theatre rows to these Global lists page by page, so they are
		// emptied before the first page of a new listing.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		Global.Mcw_Master_Id.clear();
		// itemArray and resultList are filled in step with each page, so both are reset together;
		// item clicks rely on a row's position matching its JSON object.
		itemArray = new JSONArray();
		resultList.clear();
		// url already carries the search text, so the flag is dropped now and a later tab switch
		// reverts to the unfiltered list.
		searchFlag = false;
		totalCount = -1;
		currentPage = 1;
		previousTotal = 0;
		loading = true;

		Global gObj = new Global();
		refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		// The map button is enabled only for theatres, the only listing whose rows carry latitude
		// and longitude for loadMapView; the top-ten tab also disables search and refine.
		if (type == 1) {
			refineBtn.setClickable(true);
			refineBtn.setEnabled(true);
			searchBtn.setClickable(true);
			searchBtn.setEnabled(true);
			mapBtn.setClickable(false);
			mapBtn.setEnabled(false);
			// Records which refine layout the popup shows: rating and genre lists for movies, the
			// radius row for theatres.
			refineFlagChecking=true;
			mapBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			type1.setBackgroundResource(R.drawable.btn_three);
			type2.setBackgroundResource(R.drawable.btn_three_disabled);
			type3.setBackgroundResource(R.drawable.btn_three_disabled);
		} else if (type == 2) {
			refineBtn.setClickable(true);
			refineBtn.setEnabled(true);
			searchBtn.setClickable(true);
			searchBtn.setEnabled(true);
			mapBtn.setClickable(true);
			mapBtn.setEnabled(true);
			refineFlagChecking=false;
			type2.setBackgroundResource(R.drawable.btn_three);
			type1.setBackgroundResource(R.drawable.btn_three_disabled);
			type3.setBackgroundResource(R.drawable.btn_three_disabled);
		} else if (type == 3) {
			mapBtn.setClickable(false);
			mapBtn.setEnabled(false);
			refineBtn.setClickable(false);
			refineBtn.setEnabled(false);
			searchBtn.setClickable(false);
			searchBtn.setEnabled(false);
			mapBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			refineBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			searchBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			type3.setBackgroundResource(R.drawable.btn_three);
			type1.setBackgroundResource(R.drawable.btn_three_disabled);
			type2.setBackgroundResource(R.drawable.btn_three_disabled);
		}

		// Each tab button resets refine, sets the title and the type, then reruns setupView to
		// rebuild the URL and reload.
		type1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("Movies_List", false);
				refineDoneFlag = false;
				txtTitle.setText("Movies".toUpperCase());
				type = 1;
				setupView();
			}
		});

		type2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("Movies_List_Theaters", false);
				refineDoneFlag = false;
				txtTitle.setText("Theaters".toUpperCase());
				type = 2;
				setupView();
			}
		});

		type3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refineDoneFlag = false;
				logEvent("Movies_List_Top", false);
				txtTitle.setText("Top 10 Movies".toUpperCase());
				type = 3;
				setupView();
			}
		});

		list = (ListView) findViewById(R.id.list_movieslistingPage);
		initButtons(true);
		setColorScheme(categoryType);

		ProgressShow("Loading");
		// A running page load for the old tab or filter is cancelled so its onPostExecute cannot
		// append stale rows after the reset above; a cancelled AsyncTask skips onPostExecute.
		if (dataProvider != null) {
			dataProvider.cancel(true);
		}
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);

		RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		// setupView runs again on every tab switch, so the previous banner is removed and
		// destroyed before a new one is added.
		if (adView != null) {
			bannerContainer.removeView(adView);
			adView.destroy();
		}

		// Create an ad.
		adView = new DfpAdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		adView.setAdListener(this);

		bannerContainer.addView(adView);
		Location location = new Location("");
		// Global.cityLat and cityLon must be numeric strings; they set the ad request's location.
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);
		adView.loadAd(Utils.createRequest(null).setLocation(location));
		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

		mapViewContainer = (LinearLayout) findViewById(R.id.mapViewContainer);
		// The map fragment is resolved here but markers are only drawn when the map button is
		// pressed.
		setUpMapIfNeeded();
	}

	/**
	 * Fetches the GoogleMap from the layout's SupportMapFragment once and keeps it in mapView for
	 * later marker drawing.
	 */
	private void setUpMapIfNeeded() {
        if (mapView == null) {
        	mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
        }
    }
	
	/**
	 * The boolean parameter shadows the int field type inside these listeners, so "type == true"
	 * tests the argument, which setupView always passes as true.
	 */
	private void initButtons(final boolean type) {

		Button back = (Button) findViewById(R.id.btnBack);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("Movies_List_Theaters_Close", false);
				HashMap<String, String> paramss = new HashMap<String, String>();
				paramss.put("subCategoryID", subCategoryID);
				paramss.put("category_Name", categoryText);
				gaTrack("Movies_List_Theaters_Close", paramss, false); 
				finish();
			}
		});

		mapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String, String> paramss = new HashMap<String, String>();
				paramss.put("subCategoryID", subCategoryID);
				paramss.put("category_Name", categoryText);
				gaTrack(Global.getGATag("CG_WhatsOn","Movies","ListView",null,false,true), paramss, false); 
				Log.v(TAG, "mapBtn clicked");
				// With the map showing, the button switches back to the list; otherwise it shows
				// the map container and draws markers from the rows loaded so far.
				if (type == true) {
					if (mapViewContainer.getVisibility() == View.VISIBLE) {
						setListButton();
					} else {
						setMapButton();

						loadMapView();
					}
				} else {
					setListButton();
					initList();
				}
			}
		});

		searchBtn.setOnClickListener(searchClickListener);
		refineBtn.setOnClickListener(refineClickListener);

	}

	/**
	 * Shows the list and turns the map button into a "Map" toggle; setMapButton does the reverse.
	 */
	private void setListButton() {
		mapViewContainer.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		mapBtn.setText("Map");
		Drawable img = getResources().getDrawable(R.drawable.icon_map);
		mapBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	private void setMapButton() {
		mapViewContainer.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		mapBtn.setText("List");
		Drawable img = getResources().getDrawable(R.drawable.icon_note);
		mapBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String searchText = v.getText().toString();
		if (searchText.length() > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("searchText", searchText);
			gaTrack("Movies_List_Search", params, false);
			if (popupWindow != null) {
				popupWindow.dismiss();
				}
			searchFlag = true;

			// URLEncoder turns spaces into plus signs, so "star wars" becomes "&search=star+wars".
			extraParam = "&search=" + URLEncoder.encode(searchText);
		
			Global.clearGlobalMapData();
			initList();
		} else {
			Toast.makeText(getApplication(), "Enter some values to search.",
					Toast.LENGTH_SHORT).show();
		}
		// Returning false leaves the default editor action handling in place.
		return false;
	}

	/**
	 * Opens the search popup over the screen; its edit box reports back to onEditorAction and its
	 * close button only dismisses it.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			logEvent("Movies_List_Search", false);
			EditText editSearch;
			View layout = mInflater.inflate(R.layout.search_intermediate, null);
			// -1 for both sizes fills the parent, and true makes the popup focusable so the edit
			// box can take typing.
			popupWindow = new PopupWindow(layout, -1, -1, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(55,
					0, 0, 0)));
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 100);

			editSearch = (EditText) layout.findViewById(R.id.edit_search);
			// colorString comes from the base activity and must be a colour string that
			// Color.parseColor accepts.
			editSearch.setBackgroundColor(Color.parseColor(colorString));

			editSearch.setOnEditorActionListener(MovieListingPage.this);

			Button btnClose = (Button) layout.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logEvent("Movies_List_Theaters_Search_Cancel", false);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

				}
			});

		}
	};

	View.OnClickListener refineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			logEvent("Movies_List_Refine", false);
			MovieListingPageMethod();

		}
	};

	@Override
	public void loadNextPage(int totalItems) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);
		if (!loading && (currentPage * 15 < totalCount)) {
			if (totalItems > previousTotal) {
				previousTotal = totalItems;
				loading = true;
				currentPage++;
				ProgressShow("Loading");
				dataProvider = new DataProvider();
				Utils.execute(dataProvider);				
			}
		}

	}

	// PROJECT SPECIFIC FUNCTIONS
	
	protected void MovieListingPageMethod() {
		try {
			// The search and refine popups share popupWindow, so an open one blocks a second
			// refine popup from stacking on top.
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_movie_list, null);
		popupWindow = new PopupWindow(layout, -1, -1, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
				0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout
				.findViewById(R.id.txt_refineChoose1);
		txt_refineChoose2 = (TextView) layout
				.findViewById(R.id.txt_refineChoose2);
		refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);
		
		final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		// Reset selects only the first entry of each list, the synthetic "All" item that
		// RefineDataProvider puts at index 0, then redraws the adapters.
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("Movies_List_Refine_Reset", false);
				txt_refineChoose1.setText("choose..");
				txt_refineChoose2.setText("choose..");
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
						if (i == 0) {
							refineresultList2.get(0).setBoolAttr1(true);
						} else {
							refineresultList2.get(i).setBoolAttr1(false);
						}
						
					}
					if (refineAdapter2 != null) {
						refineAdapter2.refreshList();
					}
				}
			}

		});

		// Radius buttons are wired on every opening, which also resets radius to 0.
		initRadiusBtns(layout);
		
		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done stores the chosen filters, sets refineDoneFlag and reloads, so the next URL
				// build uses a refine endpoint.
				gaTrack("Movies_List_Refine_Done", null, false); 
				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				refineDoneFlag = true;
				
				// Only the theatres tab shows the radius row, so only it turns the radius choice
				// into radiusParam.
				if(!refineFlagChecking)
					setRadius();
				
				refineJsonString = "";
				String cuisineJsonString = "";
				String neighbourhoodJsonString = "";

				// Each builder can fail, for example when its adapter was never created because
				// the list was not opened; the string then stays empty.
				try {
					neighbourhoodJsonString = createJsonObjNeighbourhoodType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}

				try {
					cuisineJsonString = createJsonObjRatingType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}
				// An empty result or "[]" (length 2) is normalised to "[]"; any selected entry
				// such as [{"rating":"PG"}] is longer than 5.
				if (neighbourhoodJsonString.length() <= 5) {
					neighbourhoodJsonString = "[]";
				}

				if (cuisineJsonString.length() <= 5) {
					cuisineJsonString = "[]";
				}

				// After the normalisation above, refineJsonString stays empty when both lists are
				// "[]", so the movies refine URL then carries no json_input.
				if (cuisineJsonString.length() > 5
						|| neighbourhoodJsonString.length() > 5) {
					refineJsonString = "{\"Actions\": {\"Action\": [{";
					refineJsonString = refineJsonString + "\"city\": \""
							+ Global.cityStringNormal + "\",";
					refineJsonString = refineJsonString + "\"latitude\": \""
							+ Global.cityLat + "\",";
					refineJsonString = refineJsonString + "\"longitude\": \""
							+ Global.cityLon + "\",";
					refineJsonString = refineJsonString
							+ "\"order_release\": \"" + "Y" + "\",";
					refineJsonString = refineJsonString + "\"ratings\":"
							+ cuisineJsonString + ",";
					refineJsonString = refineJsonString + "\"genres\":"
							+ neighbourhoodJsonString + "}]}}";
					// The JSON body is form-encoded into a single json_input query parameter.
					refineJsonString = "&json_input="
							+ URLEncoder.encode(refineJsonString);
				}
				
				Utils.log(">>refineJsonString:"+refineJsonString);
				initList();
			}

			// Collects every selected entry of the first refine list as {"rating": attr1} into a
			// JSON array string; the "All" entry is selected by default, so it yields
			// [{"rating":"All"}] unless changed.
			private String createJsonObjRatingType() {
				try {
					List<MsgStandard> msg = refineAdapter1
							.getRefreshedMessage();

					JSONArray cusineJson = new JSONArray();

					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								JSONObject categoryJson = new JSONObject();

								categoryJson.put("rating", msg.get(i)
										.getAttr1());
								cusineJson.put(categoryJson);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e(TAG, "cusineJson->" + cusineJson);
					return cusineJson.toString();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return "";
			}

			// Same as the rating builder, but reads the second refine list and emits {"genre":
			// attr1} objects.
			private String createJsonObjNeighbourhoodType() {
				try {
					List<MsgStandard> msg = refineAdapter2
							.getRefreshedMessage();

					JSONArray neighbourhoodJson = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1() == true) {
							try {
								JSONObject neighbourhoodObjectonj = new JSONObject();
								neighbourhoodObjectonj.put("genre", msg.get(i)
										.getAttr1());
								neighbourhoodJson.put(neighbourhoodObjectonj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.e(TAG, "neighbourhoodJson->" + neighbourhoodJson);
					return neighbourhoodJson + "";
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return "";
			}

		});

		RelativeLayout cuisineLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_cuisine);
		cuisineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the first list sets refineType to 1 before starting the fetch, because
				// RefineDataProvider reads refineType to choose the response array and target
				// list.
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					refineType = 1;
					if (refine1Flag) {
						Utils.execute(new RefineDataProvider());
					} else {
						updateListInRefine();
					}
					refine1Flag = false;
					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
				}else{
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
				}

			}
		});

		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_neighbourhood);
		neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {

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
				}else{
					refineList2.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});
		// Movies show the rating and genre lists and hide the radius row; theatres the reverse.
		// flagRefineFlag records the choice for setupView.
		if(refineFlagChecking){
			flagRefineFlag=false;
			cuisineLayout.setVisibility(View.VISIBLE);
			neighbourhoodLayout.setVisibility(View.VISIBLE);
			refine_radiusLayout.setVisibility(View.GONE);
		}else{
			flagRefineFlag=true;
			refine_radiusLayout.setVisibility(View.VISIBLE);
			cuisineLayout.setVisibility(View.GONE);
			neighbourhoodLayout.setVisibility(View.GONE);
		}
		cuisineLayout.setBackgroundColor(Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));
		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));
	}

	/**
	 * Finds the four radius buttons and their images and wires them as a cumulative scale: button
	 * n fills images 0..n and sets radius to n+1, while the zero button clears all images and sets
	 * radius to 0.
	 */
	private void initRadiusBtns(View layout){
		Log.d(TAG, "initRadiusBtns");
		radius=0;
		radiusImageArray[0] = (ImageView)layout.findViewById(R.id.img_refine_pt2Mi);
		radiusImageArray[1] = (ImageView)layout.findViewById(R.id.img_refine_pt5Mi);
		radiusImageArray[2] = (ImageView)layout.findViewById(R.id.img_refine_2Mi);
		radiusImageArray[3] = (ImageView)layout.findViewById(R.id.img_refine_2plusMi);
		
		radiusBtnArray[0] = (LinearLayout)layout.findViewById(R.id.lay_refine_pt2Mi);
		radiusBtnArray[0].setTag("0");
		radiusBtnArray[1]  = (LinearLayout)layout.findViewById(R.id.lay_refine_pt5Mi);
		radiusBtnArray[1].setTag("1");
		radiusBtnArray[2] = (LinearLayout)layout.findViewById(R.id.lay_refine_2Mi);
		radiusBtnArray[2].setTag("2");
		radiusBtnArray[3] = (LinearLayout)layout.findViewById(R.id.lay_refine_2plusMi);
		radiusBtnArray[3].setTag("3");
		
		
		for(ImageView view:radiusImageArray){
			view.setImageResource(R.drawable.btn_radius_unselected);
		}
		
		radiusBtnArray[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(ImageView view:radiusImageArray){
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radius=1;
			}
		});
		
		radiusBtnArray[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(ImageView view:radiusImageArray){
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radius=2;
			}
		});
		
		radiusBtnArray[2].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(ImageView view:radiusImageArray){
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radius=3;
			}
		});
		
		radiusBtnArray[3].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(ImageView view:radiusImageArray){
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[3].setImageResource(R.drawable.btn_radius_selected);
				radius=4;
			}
		});
		
		
		ImageView radiusZero = (ImageView) layout.findViewById(R.id.lay_refine_0mi);
		radiusZero.setTag("-1");
		radiusZero.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(ImageView view:radiusImageArray){
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radius=0;
			}
		});
	}

	
	/**
	 * Maps radius 1 to 4 onto 0.2, 0.5, 2 and 5 in radius_value; radius 0 leaves radiusParam
	 * empty. For radius 2 the result is "&radius_flag=Y&radius_value=0.5".
	 */
	void setRadius(){
		String value="5";
		radiusParam = "";
		if(radius>0){
			if(radius==1){
				value = "0.2";
			}else if(radius==2){
				value = "0.5";
			}else if(radius==3){
				value = "2";
			}else if(radius==4){
				value = "5";
			}
			radiusParam="&radius_flag=Y"+"&radius_value="+value; 
		}
	}
	
	/**
	 * Rebuilds the adapter for whichever list refineType names, using the cached choices; an empty
	 * list leaves the old adapter in place. The adapter also gets the matching "choose.." label.
	 */
	private void updateListInRefine() {

		if (refineType == 1) {
			if (refineresultList1 != null && refineresultList1.size() > 0) {
				
				refineAdapter1 = new RefinePageAdapter(this, refineresultList1,
						colorString, txt_refineChoose1);
				refineList1.setAdapter(refineAdapter1);
			}
		} else if (refineType == 2) {
			if (refineresultList2 != null && refineresultList2.size() > 0) {
				refineAdapter2 = new RefinePageAdapter(this, refineresultList2,
						colorString, txt_refineChoose2);
				refineList2.setAdapter(refineAdapter2);
			}
		}
	}

	// /////map call
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	@Override
	public void onDismissScreen(Ad arg0) {
		
		
	}

	/**
	 * A failed ad request hides the whole banner container so it takes no space.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		((RelativeLayout) findViewById(R.id.adcontainer)).setVisibility(View.GONE);

	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		gaScreenTaging("Ad_" + categoryText, false);

	}

	@Override
	public void onPresentScreen(Ad arg0) {


	}

	@Override
	public void onReceiveAd(Ad arg0) {


	}

	/**
	 * Draws a "You" marker at Global.lati/longi and one marker per loaded row, then fits the
	 * camera to the rows; with no rows nothing is drawn. Any failure, such as a row with a
	 * non-numeric latitude, is logged and leaves the map as drawn so far.
	 */
	private void loadMapView() {
	        Utils.log(">>> load map results");
			allCoordinates = new ArrayList<LatLng>();
			try {
			if (resultList.size() > 0) {
				mapView.clear();
				mapView.getUiSettings().setZoomControlsEnabled(true);		
				// /////adding current loaction
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(Global.lati, Global.longi));
				markerOptions.title("You");
				markerOptions.snippet("Your position");
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle));
				mapView.addMarker(markerOptions);

				Utils.log(">>>>>>>>>>>>> load map resultList:" + resultList);
				for (ListingMessage l : resultList) {
					Utils.log(">>>>>>>>>>>>> load map resultList:"+ resultList.size());
					// Row coordinates are strings from the theatre JSON and are parsed here.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getLatitude()), Double.parseDouble(l.getLongitude()));
					allCoordinates.add(newCoordinates);// adding each coordinates to bound the total coordinates

					Utils.log(">>> load map name:" + l.getName());
					Utils.log(">>> load map desc:" + l.getAddress());
			        mapView.addMarker(new MarkerOptions().position(newCoordinates).title(l.getName())
					        .snippet(l.getAddress())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));											
				}
				
				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick(Marker mrk) {
						int position=0;
						for(ListingMessage l:resultList){
						if (l.getName().equalsIgnoreCase(mrk.getTitle())
								&& l.getAddress().equalsIgnoreCase(
										mrk.getSnippet())) {
							try {
								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putInt("categoryType", categoryType);

								JSONObject detailedObj = itemArray
										.getJSONObject(position);
								Global.globalJson = detailedObj;
								b.putString("movie_id", Global.getMyJsonString(
										detailedObj, "movie_id"));	

								// Movies and top ten open DetailsPage3 with movie_id; theatres
								// open TheaterDetailsPage and also pass house_id and id.
								if (MovieListingPage.this.type == 1 || MovieListingPage.this.type == 3) {
									i.setClass(
											getApplicationContext(),
											DetailsPage3.class);
								} else {
									b.putString("house_id", Global
											.getMyJsonString(
													detailedObj,
													"house_id"));
									b.putString("id", Global
											.getMyJsonString(
													detailedObj, "id"));
									i.setClass(
											getApplicationContext(),
											TheaterDetailsPage.class);
								}
								i.putExtras(b);
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
							}
						position++;
						}
						
					}
				});
				
				// newLatLngBounds needs the map view to have a size, so the camera move waits for
				// a global layout pass and the listener removes itself so it runs only once.
				final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
				if (mapViewView.getViewTreeObserver().isAlive()) {
						    mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						        @SuppressLint("NewApi") // We check which build version we are using.
						        @Override
						        public void onGlobalLayout() {
						            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
						            for(int k=0;k<allCoordinates.size();k++){
						                boundsBuilder.include(allCoordinates.get(k));
						 
						            }
						            LatLngBounds bounds = boundsBuilder.build();
						 
						            // removeGlobalOnLayoutListener is the only removal method
						            // before API 16; later versions use
						            // removeOnGlobalLayoutListener.
						            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						                mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						            } else {
						            	mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						            }
						 
						            // 50 is the padding in pixels kept between the outermost
						            // markers and the map edge.
						            mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
						        }
						    });
						} else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
							alertbox.setTitle("Sorry");
							alertbox.setIcon(android.R.drawable.ic_dialog_alert);
							alertbox.setMessage("No places found");
							alertbox.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											// canceling the dialog
											arg0.dismiss();
										}
									});
							alertbox.show();
						}
			}
		
		}catch(Exception e){
			Log.e("", "----error on map---"+e);
		}
		

	}

	/**
	 * Raw JSON objects of all loaded rows, in the same order as resultList; detail screens receive
	 * one through Global.globalJson.
	 */
	JSONArray itemArray;

	/**
	 * Loads one page of the current url: parsing runs in doInBackground into the task's own
	 * fields, and onPostExecute merges them into the shared lists and rebinds the list.
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {

		// Rows of the page being loaded, handed to the shared lists on the UI thread.
		private JSONArray pageItems = new JSONArray();
		private List<ListingMessage> pageRows = new ArrayList<ListingMessage>();
		/**
		 * Stays null when the request or parsing fails, so onPostExecute then keeps the previous
		 * totalCount.
		 */
		private Integer pageTotal = null;

		@Override
		protected void onPreExecute() {
			// The click handler is set on each load; the clicked position indexes itemArray, whose
			// object is put in Global.globalJson before the detail screen starts.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putInt("categoryType", categoryType);
					i.putExtras(b);
					try {
						Global.globalJson = itemArray.getJSONObject(position);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (MovieListingPage.this.type == 1 || MovieListingPage.this.type == 3) {
						i.setClass(getApplicationContext(),
								DetailsPage3.class);
					} else {
						i.setClass(getApplicationContext(),
								TheaterDetailsPage.class);
					}
					startActivity(i);
				}

			});
			super.onPreExecute();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The page number is read when the task runs, so loadNextPage increments
				// currentPage before starting the task.
				BaseParser parser = new BaseParser(url + "&page=" + currentPage, MovieListingPage.this);

				JSONObject obj = parser.getJsonObject().getJSONObject("response");
				// total_records must parse as an integer; otherwise the exception is caught and
				// the page adds nothing.
				pageTotal = Integer.parseInt(obj.getString("total_records"));

				if (pageTotal > 0) {
					JSONArray tempArray = obj.getJSONArray("movies");
					// Every raw object of the page goes into pageItems before mapping, so
					// itemArray keeps the response order.
					for (int i = 0; i < tempArray.length(); i++) {
						pageItems.put(tempArray.get(i));
					}

					for (int i = 0; i < tempArray.length(); i++) {
						// Movie and top-ten rows reuse ListingMessage fields: synopsis goes into
						// city, photo into phone, trailer into price range, "genres,runtime" into
						// category, actors into category id and rating into distance.
						if (type == 1) {
							ListingMessage msg = new ListingMessage();
							JSONObject currentElement = tempArray
									.getJSONObject(i);
							msg.setName(Global.getMyJsonString(currentElement,
									"title"));
							msg.setMcw_Master_Id(Global.getMyJsonString(
									currentElement, "id"));
							msg.setCity(Global.getMyJsonString(currentElement,
									"synopsis"));
							msg.setPhone(Global.getMyJsonString(currentElement,
									"photo"));
							msg.setPrice_Range(Global.getMyJsonString(
									currentElement, "movie_trailor"));
							msg.setCategory(Global.getMyJsonString(
									currentElement, "genres") + ","
									+ Global.getMyJsonString(currentElement,
											"runtime"));

							msg.setCategory_Id(Global.getMyJsonString(
									currentElement, "actors"));
							msg.setDistance(Global.getMyJsonString(
									currentElement, "rating"));

							pageRows.add(msg);
						} else if (type == 2) {
							ListingMessage msg = new ListingMessage();
							JSONObject currentObj = tempArray.getJSONObject(i);

							msg.setName(Global.getMyJsonString(currentObj,
									"name"));
							msg.setAddress(Global.getMyJsonString(currentObj,
									"street"));
							msg.setDistance(Global.getMyJsonString(currentObj,
									"distance"));
							msg.setLongitude(Global.getMyJsonString(currentObj,
									"lon"));
							msg.setLatitude(Global.getMyJsonString(currentObj,
									"lat"));
							msg.setMcw_Master_Id(Global.getMyJsonString(
									currentObj, "id"));
							msg.setRatings(Global.getMyJsonString(currentObj,
									"ticketing"));
							msg.setFavouriteFlag(false);
							msg.setPhone("");
							pageRows.add(msg);

							Global.latMap.add(msg.getLatitude());
							Global.lonMap.add(msg.getLongitude());
							Global.distanceMap.add(msg.getDistance());
							Global.place_nameMap.add(msg.getName());
							Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());
							Log.e(TAG, "" + i + " mm  "
									+ Global.Mcw_Master_Id.get(i));
						} else if (type == 3) {
							ListingMessage msg = new ListingMessage();
							JSONObject currentElement = tempArray
									.getJSONObject(i);
							msg.setName(Global.getMyJsonString(currentElement,
									"title"));
							msg.setMcw_Master_Id(Global.getMyJsonString(
									currentElement, "id"));
							msg.setCity(Global.getMyJsonString(currentElement,
									"synopsis"));
							msg.setPhone(Global.getMyJsonString(currentElement,
									"photo"));
							msg.setPrice_Range(Global.getMyJsonString(
									currentElement, "movie_trailor"));
							msg.setCategory(Global.getMyJsonString(
									currentElement, "genres") + ","
									+ Global.getMyJsonString(currentElement,
											"runtime"));

							msg.setCategory_Id(Global.getMyJsonString(
									currentElement, "actors"));
							msg.setDistance(Global.getMyJsonString(
									currentElement, "rating"));

							pageRows.add(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {

			try {
				ProgressCancel();
			} catch (Exception e) {

			}

			if (pageTotal != null) {
				// Merging happens here on the UI thread, after the background parse finishes.
				totalCount = pageTotal;
			}
			for (int i = 0; i < pageItems.length(); i++) {
				itemArray.put(pageItems.opt(i));
			}
			resultList.addAll(pageRows);

			// Each page creates a new adapter over the full resultList, theatres with their own
			// adapter and the other tabs with the movie adapter.
			if (resultList != null && resultList.size() > 0) {
				if (type == 2) {
					MovieTheatresPageAdapter adapter = new MovieTheatresPageAdapter(
							MovieListingPage.this, MovieListingPage.this,
							resultList, colorString);
					list.setAdapter(adapter);
				} else {
					MoviesPageAdapter adapter = new MoviesPageAdapter(
							MovieListingPage.this, MovieListingPage.this,
							resultList, colorString);
					list.setAdapter(adapter);
				}
				// Scrolls back to the last row seen before this page: after page 2 loads from 15
				// rows, previousTotal is 15 and row 14 is selected.
				list.setSelection(previousTotal - 1);

				// Only a page with rows re-enables paging through loadNextPage.
				loading = false;
			} else {
				list.setAdapter(null);
				
				// An empty search or refine result clears both flags, so the next setupView
				// rebuilds the plain tab list.
				if (!finishFlag) {
					refineDoneFlag = false;
					searchFlag = false;
				}
				try {
					ShowAlert("No data found.", finishFlag);
				} catch (Exception e) {
				}

			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the choices for the refine list named by refineType and appends them to
	 * refineresultList1 or refineresultList2, then shows them through updateListInRefine.
	 */
	class RefineDataProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String refineUrl = "";

			try {
				refineUrl = "https://api.cityguide.example/v1/station/movies/refinecategorylist?format=json&page=1&limit=15&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city="
						+ Global.cityStringNormal
						+ "&device_id="
						+deviceId+ "&app_name=" + Global.appName
						+ "&app_version=" + Global.appVersion
						+ "&DeviceType=" + Global.deviceType + "&api_key=YOUR_API_KEY";

				BaseParser parser = new BaseParser(refineUrl, MovieListingPage.this);

				JSONObject obj = parser.getJsonObject();

				JSONArray itemArray;

				// Rating choices come from rating_array and genre choices from genres_array of the
				// same response.
				if (refineType == 1) {
					itemArray = obj.getJSONObject("response").getJSONArray(
							"rating_array");
				} else {
					itemArray = obj.getJSONObject("response").getJSONArray(
							"genres_array");
				}

				for (int i = 0; i < itemArray.length(); i++) {

					JSONObject currentObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					if (refineType == 1) {
						// The first element also prepends a selected "All" entry, so a response of
						// G and PG gives [All (selected), G, PG]; the lists are only appended to,
						// which is why refine1Flag and refine2Flag keep the fetch to one per list.
						if (i == 0) {

							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							msgtemp.setBoolAttr1(true);
							refineresultList1.add(msgtemp);
						} else {
							msg.setBoolAttr1(false);
						}
						msg.setAttr1(Global.getMyJsonString(currentObj, "rating"));
						refineresultList1.add(msg);

					} else {

						if (i == 0) {
							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							msgtemp.setBoolAttr1(true);
							refineresultList2.add(msgtemp);
						} else {
							msg.setBoolAttr1(false);
						}
						msg.setAttr1(Global.getMyJsonString(currentObj, "genres"));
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

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {

			try {
				ProgressCancel();
			} catch (Exception e) {

			}

			// Runs after a failed fetch too; an empty list then leaves the choice list without an
			// adapter.
			updateListInRefine();

			super.onPostExecute(result);
		}
	}

}
