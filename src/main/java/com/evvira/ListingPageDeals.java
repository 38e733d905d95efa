/*
 * Shows a paged list of city deals fetched as JSON, with a map of the same results, a search popup
 * and a refine popup that sets sort order, radius and categories. setupView clears the list and
 * has initUrl build the request URL from the current refine or search state. It then runs
 * DataProvider, which fetches one page in the background, parses it through parserMyJson into
 * resultList and the Global map lists, and binds a fresh adapter. loadNextPage asks for further
 * pages of ten while records remain. Tapping a deal or a map info window loads its details into
 * Global.msgDetails through DataProviderDetailsPage before DealsDetails opens. Refine and search
 * set flags and parameters that initUrl reads and then resets, and both reload through initList.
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AppEventListener;
import com.google.ads.doubleclick.DfpAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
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
import com.ixrelor.nonui.ListingDealPageAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DealsDetails;
import com.evvira.map.CustomInfoWindowAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the ad banner's events and for the search box's editor
 * action.
 */
public class ListingPageDeals extends BaseActivity implements ActivityCallback,OnEditorActionListener,AdListener,AppEventListener,OnClickListener{
    final String TAG = "ListingPage";
	Button mapBtn;
	TextView txtTitle,txt_refineChoose2;
	ListView list,refineList2;
	RelativeLayout relMap;
	GoogleMap mapView;
	RefinePageAdapter refineAdapter1;
	DataProvider dataProvider;
	/**
	 * url holds the request without its page number; DataProvider appends "&page=" and currentPage
	 * on each fetch.
	 */
	String url = "",categoryID = "",subCategoryID= "",categoryText = "",rchParam ="",searchParam = "",screenName = "",eventName ="";
	/**
	 * categoryType is read as 1-based, since initButtons indexes btnTop with categoryType - 1.
	 */
	int categoryType = 1;
	/**
	 * totalCount stays -1 until the first response sets it from total_records; previousTotal is
	 * the item count seen when the last extra page was requested.
	 */
	private int totalCount = -1,currentPage = 1, previousTotal = 0; 
	/**
	 * loading starts true, so loadNextPage does nothing until a first page has been bound;
	 * searchFlag is set by onEditorAction and cleared by initUrl.
	 */
	private boolean loading = true,searchFlag = false;
	/**
	 * DataProvider.onPreExecute replaces this list with a new object before every fetch, so code
	 * must read the field each time rather than hold on to a list.
	 */
	List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	/**
	 * Refine categories: a synthetic "All" row followed by the fetched rows, with boolAttr1
	 * marking each selection.
	 */
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();

	/**
	 * Set by the refine popup's Done button; initUrl reads it and then clears it.
	 */
	boolean refineDoneFlag = false;
	/**
	 * One field serves both the search and the refine popup, so NightLifeMethod opens nothing
	 * while either of them is showing.
	 */
	PopupWindow popupWindow;
	private LayoutInflater mInflater;
	/**
	 * refine2Flag stays true until the first category fetch starts, after which the cached
	 * refineresultList1 is reused.
	 */
	int refineType = 1;boolean refine1Flag = true,refine2Flag = true;
	RadioButton refineRadio1,refineRadio2,refineRadio3;
	String radiusParam = "",refineJsonString = "";
	/**
	 * 0 means no radius filter; 1 to 4 is the radius step chosen in the refine popup.
	 */
	int radius = 0;
	/**
	 * Four radius steps: choosing step k marks images 0 to k as selected.
	 */
	LinearLayout radiusBtnArray[] = new LinearLayout[4];
	ImageView radiusImageArray[] = new ImageView[4];
	JSONObject refineJsonObject = new JSONObject();
	LinearLayout refine_radiusLayout;
    /**
     * neighbourhoodJsonString holds the comma-separated category ids chosen in refine; format
     * holds today's date for the timestamp parameter.
     */
    String neighbourhoodJsonString = "",format;
    int size = 0;
    double longitu[] = null;
    double latitu[]  = null;
    String allValue[] = null;
    /**
     * True while the map is showing and the list is hidden.
     */
    boolean maapListflag = false;
    /**
     * Sort flags for the refine and search URLs, with exactly one of the three set to Y; the
     * default asks for newest deals.
     */
    String addingExtraString = "&newest_flag=Y&distance_flag=N&ending_soon_flag=N";
    private DfpAdView adView; 
    /**
     * Written on the UI thread just before DataProviderDetailsPage runs, which reads it in the
     * background.
     */
    String detailsUrl = "";
    Typeface ttf;

    /**
     * Deal positions from the last loadMapView, read later by its layout listener to fit the
     * camera.
     */
    private ArrayList< LatLng > allCoordinates = new ArrayList < LatLng >();
    /**
     * Network loss only brings up the dialog when offline mode is off.
     */
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        if (!Global.isOfflineModeEnabled(this)) {
            showConnectNetworkDialog("Network Connection Problem.");
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry these extras; a missing categoryType reads as 0, and
		// initButtons would then index btnTop at -1.
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");
        gaScreenTaging("DealsListing", false);
        gaTrack(Global.getGATag("CG_Shop", "Deals", "ListView", null, false, false), null, false);
		setContentView(R.layout.listing);
		TextView tempTxtTitle = (TextView)findViewById(R.id.txtTitle);
		UsatUtils.getInstance().setHeaderFont(this, tempTxtTitle);
        ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adcontainer);

        adView = new DfpAdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.setAdListener(this);
        adLayout.addView(adView);
        Location l = new Location("");
        // Global.cityLat and cityLon must hold numeric text, or Double.parseDouble throws here in
        // onCreate.
        l.setLatitude(Double.parseDouble(Global.cityLat));
        l.setLongitude(Double.parseDouble(Global.cityLon));
        l.setAccuracy(100.0f);
        adView.loadAd(Utils.createRequest(null));
        Utils.log(">>>>>>>>>>ads lat lon:"+Global.cityLat+","+Global.cityLon);
        // Empties the Global lists that parserMyJson appends marker data to, so this screen starts
        // with none.
        Global.clearGlobalMapData();
		// The context goes into a static field shared by every instance of the class.
		setMapContext(this);

		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
        if (resultList != null) {
            resultList.clear();
        }
        if (list != null) {
            // Detaching the old adapter keeps rows from the earlier query off the screen while the
            // new one loads.
            list.setAdapter(null);
        }
        relMap = (RelativeLayout)findViewById(R.id.rel_mayView);
        initUrl();
        list = (ListView) findViewById(R.id.list_listingPage);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        System.out.println(categoryType + "    " + categoryID + "       "+ subCategoryID + "     " + categoryText);
        list.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
            {
                // position matches resultList, since each load builds the adapter from that same
                // list.
                Global.msgDetails = resultList.get(position);
                // attr1 holds the deal_id that parserMyJson stored for this row.
                detailsUrl = ("http://api.citydeals.example/v1/city/deals/details/?deal_id=" + resultList.get(position).getAttr1() + "&city="+Global.cityStringNormal+"&format=json&api_key=YOUR_API_KEY");
                ProgressShow("Loading");
                Utils.execute(new DataProviderDetailsPage());
            }
        });
        initButtons(true);
        setColorScheme(categoryType);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // categoryText comes from the extras and must not be null here.
        txtTitle.setText(categoryText.toUpperCase());
        txtTitle.setTypeface(ttf);
        // The progress dialog stays up until DataProvider.onPostExecute cancels it.
        ProgressShow("Loading");
        dataProvider = new DataProvider();
        Utils.execute(dataProvider);
		
	}
	
	/**
	 * Builds url from the current state: the refine endpoint if Done was pressed, the list
	 * endpoint with search terms after a search, and otherwise the plain list endpoint with
	 * limit=10. It then resets the flags and paging, so the next call with no new refine or search
	 * gives the plain list.
	 */
	public void initUrl()
    {
        if (refineDoneFlag)
        {
	        // The timestamp parameter is today's date as yyyy-MM-dd, URL-encoded.
	        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
	        format = s.format(new Date());
	        
            // Refine request: the sort flags, the selected category ids and the optional radius
            // parameter; for example radius 2 adds "&radius_flag=Y&radius_value=2".
            url = ("http://api.citydeals.example/v1/city/deals/refine?api_key=YOUR_API_KEY" + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&city=" + Global.cityStringNormal+ addingExtraString + "&app_name=" + Global.appName + "&app_version=" + Global.appVersion + "&DeviceType=" + Global.deviceType + "&device_primary_id=" + this.device_primary_id + "&category_flag=Y"+ "&category_value="+neighbourhoodJsonString + radiusParam+"&timestamp="+getURLEncodedString(format));
        }
        else
        {
            if (this.searchFlag)
            {
                // Search request: it reuses the last sort flags and category ids, since neither is
                // reset here, and adds searchParam with no timestamp.
                url = ("http://api.citydeals.example/v1/city/deals/list?"+"api_key=YOUR_API_KEY" + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&city=" + Global.cityStringNormal + addingExtraString + "&app_name=" + Global.appName + "&app_version=" + Global.appVersion + "&DeviceType=" + Global.deviceType + "&device_primary_id=" + device_primary_id + "&category_flag=Y"+ "&category_value="+neighbourhoodJsonString + radiusParam + searchParam);
            }
            else
            {
	                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
	    	        format = s.format(new Date());
	                url = ("http://api.citydeals.example/v1/city/deals/list?" + "api_key=YOUR_API_KEY" + "&city=" + Global.cityStringNormal + "&limit=10&latitude=" + Global.cityLat +
	                "&longitude=" + Global.cityLon+"&timestamp="+getURLEncodedString(format));
            }
        }
	    // These resets happen after the URL is built, so the flags still count for this call;
	    // neighbourhoodJsonString and addingExtraString are left as they are.
	    refineDoneFlag = false;
		searchFlag = false;
        // Paging restarts at page 1, with previousTotal at 0 for loadNextPage's growth check.
        currentPage = 1;
        previousTotal = 0;
        radiusParam = "";
        refineJsonString = "";
		Log.e("ListingPage", "url for deals:" + url);
		 
	}

	/**
	 * Wires the header buttons and colours refine, map and search with the category's background;
	 * the type argument is not read.
	 */
	private void initButtons(boolean type)
	{	
	    resultList.clear();
	    Button back = (Button) findViewById(R.id.btnBack);
	    back.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                finish();
            }
        });
	    mapBtn = (Button)findViewById(R.id.btnMap);
	    mapBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.v("ListingPage", "mapBtn clicked");
				updateMapListView();
			}
		});	
	    Global gObj = new Global() ;
        Button refineBtn = (Button) findViewById(R.id.btnRefine);
        Button searchBtn = (Button) findViewById(R.id.btnSearch);
        searchBtn.setVisibility(View.VISIBLE);
        refineBtn.setVisibility(View.VISIBLE);
        // categoryType must lie between 1 and the length of btnTop.
        refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
       mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
       searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
       // setOnClickListener two lines below makes the button clickable again, so a tap still opens
       // the search popup.
       searchBtn.setClickable(false);
       refineBtn.setOnClickListener(refineClickListener);
       searchBtn.setOnClickListener(searchClickListener);
	}
	/**
	 * Switches between list and map, with mapBtn labelled for the view the next tap will show.
	 */
	private void updateMapListView()
	{
		if(maapListflag)
		{
			maapListflag = false;
			mapBtn.setText("Map");
			list.setVisibility(View.VISIBLE);
			relMap.setVisibility(View.GONE);
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_map, 0, 0, 0);
		}
		else
		{
			maapListflag = true;
			mapBtn.setText("List");
			list.setVisibility(View.GONE);
			relMap.setVisibility(View.VISIBLE);
			// The markers are rebuilt from the current resultList every time the map is shown, so
			// they follow the latest search or refine.
			loadMapView();
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_list, 0, 0, 0);
		}
	}


	/**
	 * Fills Global.msgDetails from the first deal in a details response. Every exception is caught
	 * and printed, so a failed parse leaves the fields that were not reached as they were.
	 */
	public void parserMyJsonDetails(JSONObject obj)throws NumberFormatException, JSONException{
	    try
		{
			int detailsTotal;
			// detailsTotal is -2 when total_records is absent.
			if (obj.has("total_records"))
			{
				detailsTotal = Integer.parseInt(obj.getString("total_records"));

			}
			else
			{
				detailsTotal = -2;

			}
			// A missing response or deals key, or an empty array, throws before any setter runs,
			// so msgDetails keeps its list values.
			JSONObject objEl = obj.getJSONObject("response").getJSONArray("deals").getJSONObject(0);
			System.out.println("mmmmmdaalaalbuy : "+ Global.getMyJsonString(objEl,"url"));
 
			
			// Global.msgDetails is the element taken from resultList, so these setters change that
			// listed deal too; attr27 and attr28 here replace the logo URL and location that
			// parserMyJson stored.
			Global.msgDetails.setAttr9(Global.getMyJsonString(objEl,"url"));
			Global.msgDetails.setAttr27(Global.getMyJsonString(objEl,"deal_id"));
			Global.msgDetails.setAttr28(Global.getMyJsonString(objEl,"title"));
			Global.msgDetails.setAttr29(Global.getMyJsonString(objEl,"phone"));
			Global.msgDetails.setAttr30(Global.getMyJsonString(objEl,"logo_url"));
			Global.msgDetails.setAttr31(Global.getMyJsonString(objEl,"branch_id"));
			Global.msgDetails.setAttr32(Global.getMyJsonString(objEl,"merchant_name"));
			Global.msgDetails.setAttr33(Global.getMyJsonString(objEl,"address"));
			Global.msgDetails.setAttr34(Global.getMyJsonString(objEl,"city"));
			// attr35 and attr37 are blanked rather than read from the response.
			Global.msgDetails.setAttr35("");
			Global.msgDetails.setAttr36(Global.getMyJsonString(objEl,"state"));
			Global.msgDetails.setAttr37("");
			Global.msgDetails.setAttr38(Global.getMyJsonString(objEl,"country_iso_code"));
			Global.msgDetails.setAttr40(Global.getMyJsonString(objEl,"latitude"));
			Global.msgDetails.setAttr41(Global.getMyJsonString(objEl,"longitude"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}



    /**
     * Called with the number of list items; it starts the next page only when no load is running,
     * more records remain and the list has grown since the last request. Example: totalCount 25
     * gives pages 2 and 3 (10 < 25, 20 < 25), then stops because 30 < 25 is false.
     */
    public void loadNextPage(int itemCount) {
        Log.e("ListingPage",
                "loading->" + loading + " |list.getChildCount()  " + itemCount + " | previousTotal " + previousTotal);

        // pages hold 10 deals each
        if (!loading && ((currentPage * 10) < totalCount) && itemCount > previousTotal) {
            // Recording the count blocks a second request for the same page until the list grows
            // past it.
            previousTotal = itemCount;
            // loading stays true until DataProvider.onPostExecute binds a non-empty result.
            loading = true;
            currentPage++;
            ProgressShow("Loading");
            dataProvider = new DataProvider();
            Utils.execute(dataProvider);
        }
    }

	/**
	 * Appends one page of deals to resultList and to the Global marker lists; it runs on
	 * DataProvider's background thread.
	 */
	public void parserMyJson(JSONObject obj)throws NumberFormatException, JSONException{
		
		
		
		// A missing response or total_records throws out of this method, and
		// DataProvider.doInBackground catches it.
		totalCount = Integer.parseInt(obj.getJSONObject("response").getString("total_records"));
		if (totalCount > 0)
		{	
			JSONArray itemArray = new JSONArray();
			JSONObject objEl = obj.getJSONObject("response");
			if(objEl.has("deals"))
			{
				itemArray = objEl.getJSONArray("deals");
				
			}
			else{
				// With a positive total but no deals array nothing is added, so page 1 then ends
				// with the "No Data Found." alert.
				return;
			}
			
			
			

			Log.e("ListingPage", "itemArray size:" + itemArray.length());
			for (int i = 0; i < itemArray.length(); i++)
			{
				JSONObject currentElement = itemArray.getJSONObject(i);
				MsgStandard msg = new MsgStandard();
				
				msg.setAttr1(Global.getMyJsonString(currentElement,"deal_id"));		
				msg.setAttr2(Global.getMyJsonString(currentElement,"title"));
				msg.setAttr3(Global.getMyJsonString(currentElement,"description"));
				msg.setAttr4(Global.getMyJsonString(currentElement,"terms"));
				msg.setAttr5(Global.getMyJsonString(currentElement,"start_date"));
				msg.setAttr6(Global.getMyJsonString(currentElement,"start_date_epoch"));
				msg.setAttr7(Global.getMyJsonString(currentElement,"end_date"));
				msg.setAttr8(Global.getMyJsonString(currentElement,"end_date_epoch"));
				String price = Global.getMyJsonString(currentElement,"price");
				// A non-numeric price makes Float.parseFloat throw; the exception leaves the
				// method, so the rest of the page's deals are not added.
				Float f = Float.parseFloat(price);
				Float precisedValue = Global.precision(2,f);
				// The label is built from Global.precision applied with 2, e.g. "price $" followed
				// by that value.
				msg.setAttr10("price $"+precisedValue);
				msg.setAttr11(Global.getMyJsonString(currentElement,"value"));
				String dis_price = Global.getMyJsonString(currentElement,"discount_percent");
				Float f1 = Float.parseFloat(dis_price);
				Float precisedValue1 = Global.precision(2,f1);
				// discount_percent must also be numeric, for the same reason as price.
				msg.setAttr12("Discount "+precisedValue1);
				msg.setAttr13(Global.getMyJsonString(currentElement,"discount_money"));
				msg.setAttr14(Global.getMyJsonString(currentElement,"sold"));
				msg.setAttr15(Global.getMyJsonString(currentElement,"tipping_point"));
				msg.setAttr16(Global.getMyJsonString(currentElement,"tipped_at_date"));
				msg.setAttr17(Global.getMyJsonString(currentElement,"tipped_at_date_epoch"));
				msg.setAttr18(Global.getMyJsonString(currentElement,"image_url"));
				msg.setAttr39(Global.getMyJsonString(currentElement,"distance"));
				msg.setAttr21(Global.getMyJsonString(currentElement,"feed_source"));
				msg.setAttr22(Global.getMyJsonString(currentElement,"owner_id"));
				msg.setAttr23(Global.getMyJsonString(currentElement,"latitude"));
				msg.setAttr24(Global.getMyJsonString(currentElement,"longitude"));
				msg.setAttr25(Global.getMyJsonString(currentElement,"merchant_id"));
				msg.setAttr26(Global.getMyJsonString(currentElement,"source"));
				msg.setAttr27(Global.getMyJsonString(currentElement,"logo_url"));
				msg.setAttr28(Global.getMyJsonString(currentElement,"location"));
		    	
			    // days between today and the deal's start date
			    try {
			    	Calendar c = Calendar.getInstance();
			    	int currentYear = c.get(Calendar.YEAR);
		    		int currentMonth = c.get(Calendar.MONTH)+1;
		    		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		    		Calendar start = Calendar.getInstance();
	            	Calendar end = Calendar.getInstance();
			    	// start_date must read "yyyy-MM-dd HH:mm:ss": the space split gives the date
			    	// and time, then "-" and ":" split their parts.
			    	String[] splitValueNews = msg.getAttr5().split(" ");
			    	String[] dateValueNews = splitValueNews[0].split("-");
		    		String[] timeValueNews =splitValueNews[1].split(":");
		    		// "start" is today at midnight; both calendars get the month as a 1-based
		    		// number, so they are set the same way.
		    		start.set(currentYear,currentMonth, currentDay, 0, 0, 0); 
		    		end.set(Integer.parseInt(dateValueNews[0]), Integer.parseInt(dateValueNews[1]), Integer.parseInt(dateValueNews[2]), Integer.parseInt(timeValueNews[0]), Integer.parseInt(timeValueNews[1]), Integer.parseInt(timeValueNews[2]));
		            long diff = start.getTimeInMillis() - end.getTimeInMillis();
		            // Integer division drops the fraction. Today at 00:00 against a start three
		            // days ago at 10:00 is 2 days 14 hours, giving "Added 2 day ago"; any start
		            // within 24 hours either side of today's midnight gives 0, "Added Today".
		            long diffDays = diff/(24 * 60 * 60 * 1000);
		              if(diffDays == 0){
		            	msg.setAttr29("Added Today");
		            }else{
		            	msg.setAttr29("Added "+diffDays+" day ago");
		            }
			    } catch (Exception e) 
				{
	
				}
			    // The five Global lists are appended in step, so index i in each refers to the
			    // same deal.
			    Global.latMap.add(msg.getAttr23());
			    Global.lonMap.add(msg.getAttr24());
			    Global.distanceMap.add(msg.getAttr39());
			    Global.place_nameMap.add(msg.getAttr2());
			    Global.Mcw_Master_Id.add(msg.getAttr1());
				resultList.add(msg);
			}
		}
		else
		{
			Log.e("ListingPage", "nr results = 0");
		}
		
	}

    /**
     * Fetches one deal's details from detailsUrl in the background, then opens DealsDetails.
     */
    class DataProviderDetailsPage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Utils.log("mmmmmdaalaalbuy:" + detailsUrl);
                BaseParser parser = new BaseParser(detailsUrl, ListingPageDeals.this);
                JSONObject obj = parser.getJsonObject();
                parserMyJsonDetails(obj);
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

            // DealsDetails opens even if the fetch or parse failed, showing whatever
            // Global.msgDetails holds.
            Intent i = new Intent();
            i.setClass(getApplicationContext(), DealsDetails.class);
            startActivity(i);
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches page currentPage of url, parses it into resultList and rebinds the list on the UI
     * thread.
     */
    class DataProvider extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (resultList != null) {
                // Page 1 starts empty; later pages start from a copy of the loaded rows, so new
                // deals are appended to the earlier ones.
                if (currentPage == 1) {
                    resultList = new ArrayList<MsgStandard>();
                } else {
                    resultList = new ArrayList<MsgStandard>(resultList);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Every exception from the request or parsing is caught and printed, and
                // onPostExecute then decides from totalCount and resultList.
                BaseParser parser = new BaseParser(url + "&page=" + currentPage, ListingPageDeals.this);
                Utils.log("urlx:" + url + "&page=" + currentPage);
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

            // A new adapter is built on every page instead of notifying the old one.
            if ((totalCount > 0) && resultList != null && resultList.size() > 0) {
                ListingDealPageAdapter adapter = new ListingDealPageAdapter(ListingPageDeals.this, ListingPageDeals.this, resultList,
                        colorString);
                list.setAdapter(adapter);

                // This keeps the user at the last row of the earlier pages. Example: after page 2,
                // previousTotal is 10, so row 9 is selected.
                list.setSelection(previousTotal - 1);
                loading = false;
            } else {
                // loading stays true after an empty or failed load, so loadNextPage starts no
                // further page.
                ShowAlert("No Data Found.", false);
            }
            super.onPostExecute(result);
        }
    }

	
	/**
	 * Draws a "You" marker and one marker per loaded deal, wires info window taps to the details
	 * fetch, and fits the camera to the deals once the map view is laid out. Any exception,
	 * including a null mapView, is caught and logged.
	 */
	private void loadMapView()
	 {
		 Utils.log(">>> load map results");

		 allCoordinates = new ArrayList< LatLng >();
		 try
		    {
		        // markers of an earlier switch to the map go, so each deal is marked once
		        mapView.clear();
		        if(resultList.size() > 0)
		        {
		        	mapView.getUiSettings().setZoomControlsEnabled(true);
					// This marker is not added to allCoordinates, so the camera bounds cover only
					// the deals.
					mapView.addMarker(new MarkerOptions().position(new LatLng(Global.lati,Global.longi)).title("You")
						.snippet("Your position").
		            icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
		        
					   for (MsgStandard l : resultList)
		        	   {
						   Utils.log(">>>>>>>>>>>>> load map resultList:"+resultList.size());

		        		   // attr23 and attr24 must hold numeric text; one bad value throws, which
		        		   // ends the loop and leaves the rest unmarked.
		        		   LatLng newCoordinates = new LatLng(Double.parseDouble(l.getAttr23()), Double.parseDouble(l.getAttr24()));
		        		   allCoordinates.add( newCoordinates );
		        		   mapView.addMarker(new MarkerOptions().position(newCoordinates)
        		                .title(l.getAttr2())
		        		        .snippet(l.getAttr28()) 
		        		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));	        		   
		        	   }					   
					mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
					mapView.setOnInfoWindowClickListener(new OnInfoWindowClickListener() 
					{						
						@Override
						public void onInfoWindowClick(Marker mrk)
						{
							// The deal is found by title and snippet, compared without case; the
							// first match wins and position keeps pace with the loop.
							int position = 0;
							for (MsgStandard l : resultList)
			        	   	{
			        			if (l.getAttr2().equalsIgnoreCase(mrk.getTitle()) && l.getAttr28().equalsIgnoreCase(mrk.getSnippet()))
			        			{
			        				 Global.msgDetails = resultList.get(position);
			        			        // This tap uses a different details endpoint from the list
			        			        // tap, though both go through DataProviderDetailsPage.
			        			        detailsUrl = ("http://api.citydeals.example/v1/city/deals/get_generic_deals_detail.php?deal_id=" + 
			        			        		resultList.get(position).getAttr1()+"&city="+Global.cityStringNormal+"&format=json&api_key=YOUR_API_KEY");

			        			        ProgressShow("Loading");
			        			        Utils.execute(new DataProviderDetailsPage());
									break;
			        			}
			        			position++;
			        	   	}
											
						}
					});
					
				View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
				// newLatLngBounds with padding needs the map view's size, so the camera move waits
				// for a layout pass.
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
				    new ViewTreeObserver.OnGlobalLayoutListener() {

				        @SuppressLint("NewApi")
						@Override
				        public void onGlobalLayout() {
				        	  LatLngBounds.Builder b = new LatLngBounds.Builder();
				        	  boolean hasPoint = false;
					            for (int k = 0; k < allCoordinates.size(); k++) {
					            	Utils.log("pos:"+String.valueOf(allCoordinates.get(k)));
					            	// Any coordinate whose latitude or longitude is exactly 0 is
					            	// left out of the bounds.
					            	if ((allCoordinates.get(k).latitude == 0) || (allCoordinates.get(k).longitude ==0))
					            	{}
					            	else
					            	{
					            	b.include(allCoordinates.get(k));
					            	hasPoint = true;
					            	}
					            }
					            // If every deal was skipped, no bounds are built and the camera
					            // stays where it is.
					            LatLngBounds bounds = hasPoint ? b.build() : null;
					            // The listener removes itself after one pass;
					            // removeGlobalOnLayoutListener is the name below Jelly Bean, and
					            // removeOnGlobalLayoutListener from it on.
					            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						        	mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						        } else {
						        	mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						        }
					            if (bounds != null)
					            mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				        }

				    });
					
		        }
		        else
		        {
		            // An empty result list shows this dialog in place of any markers.
		            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		            alertbox.setTitle("Sorry");
		            alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		            alertbox.setMessage("No places found");
		            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		            {
		                @Override
		                public void onClick(DialogInterface arg0, int arg1)
		                {
		                	arg0.dismiss();
		                }
		            });
		            alertbox.show();
		        }
		    }
		    catch (Exception localException)
		    {
		        Log.e("", "----error on map---" + localException);
		    }
	 }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		 // Getting the map in onResume means it is ready before the map button can first call
		 // loadMapView.
		 setUpMapIfNeeded();
	}
	
	 /**
	  * Only fetches the map while mapView is null; once a non-null map is held it is kept.
	  */
	 private void setUpMapIfNeeded()
	   {
	       if (mapView == null)
	          mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}
	
	 public void setMapContext(Context context)
		{
			this.thisContext = context;
		}
		public Context getMapContext()
		{
			return this.thisContext;
		}
	 /**
	  * Static, so setMapContext on any instance replaces the value for all of them.
	  */
	 private static Context thisContext;
	 /**
	  * Runs the search when the IME action arrives with no key event or on a key-down; empty text
	  * only shows a toast. Returning false leaves the default handling in place.
	  */
	 @Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if(event == null || (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				String searchText = v.getText().toString();
				if(searchText.length() > 0)
				{
					if(popupWindow != null)
					popupWindow.dismiss();
					// A search clears any pending refine, so initUrl picks the search branch.
					refineDoneFlag = false;
					searchFlag = true;
					// The text is URL-encoded before it goes into the query.
					searchParam = "&search_flag=Y&search_key=" + getURLEncodedString(searchText);
					// The old rows are dropped before initList reloads with the new URL.
					resultList.clear();
                    initList();
				}
				else
					Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	@Override
	public void onClick(View arg0)
	{
		
	}
	// Refine / Search Listener /////////////////////////////////////
		 View.OnClickListener refineClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				NightLifeMethod();					
						
				}
		 };
		
		/**
		 * Opens a full-screen, focusable search popup whose box sends its IME action to
		 * onEditorAction.
		 */
		View.OnClickListener searchClickListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					View searchView = mInflater.inflate(R.layout.search_intermediate, null);
					popupWindow = new PopupWindow(searchView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(55, 0, 0, 0)));
					popupWindow.showAtLocation(searchView, Gravity.TOP, 0, 0);
					
					final EditText editSearch = (EditText)searchView.findViewById(R.id.edit_search);
                    editSearch.setBackgroundColor(Color.parseColor(colorString));
					editSearch.requestFocus();
					editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() 
					{
					    public void onFocusChange(View v, boolean hasFocus)
					    {
					        if (hasFocus)
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					    }
					});
					editSearch.setOnEditorActionListener(ListingPageDeals.this);
					Button closeBtn = (Button)searchView.findViewById(R.id.btnClose);
					closeBtn.setOnClickListener(new OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							if(popupWindow != null)
							 popupWindow.dismiss();
						}
					});
		}
		};
		/**
		 * Builds the refine popup, with three sort options, four radius steps and a category list
		 * loaded on demand. It returns at once if a popup is already showing.
		 */
		protected void NightLifeMethod()
		{
            try {
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			View layout = mInflater.inflate(R.layout.refine_deals_offere, null);
			popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
			// The popup sits 60 pixels below the top of the screen.
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);
			
			refineList2 = (ListView)layout.findViewById(R.id.list_refine2);
			
			txt_refineChoose2 = (TextView)layout.findViewById(R.id.txt_refineChoose2);
			
			refineRadio1 = (RadioButton)layout.findViewById(R.id.refine_radio1);
			refineRadio2 = (RadioButton)layout.findViewById(R.id.refine_radio2);
			refineRadio3 = (RadioButton)layout.findViewById(R.id.refine_radio3);
			refine_radiusLayout = (LinearLayout)layout.findViewById(R.id.refine_radiusLayout);
			
			ImageView cuisineLay = (ImageView)layout.findViewById(R.id.refine_cuisine_image);
			Button reset = (Button)layout.findViewById(R.id.btnReset);
			// Reset checks the first sort option and clears every category choice; it does not
			// change radius.
			reset.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refineRadio1.setChecked(true);
					refineRadio2.setChecked(false);
					refineRadio3.setChecked(false);
					if(refineresultList1 != null){
					for(int i = 0; i < refineresultList1.size(); i++){
	                	  
	                	  MsgStandard temp = refineresultList1.get(i);
	                	  temp.setBoolAttr1(false);
	                	  
	                  }
					if(refineAdapter1 != null)
					{
						refineAdapter1.refreshList();
					}}
					
				}
			});
			// initRadiusBtns sets radius back to 4 every time the popup opens.
			initRadiusBtns(layout);
			Button done = (Button)layout.findViewById(R.id.btnDone);
			done.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // If no radio is checked, the previous sort flags remain.
                    if (refineRadio1.isChecked()) {
                        addingExtraString = ("&newest_flag=Y&distance_flag=N&ending_soon_flag=N");
                    } else if (refineRadio2.isChecked()) {
                        addingExtraString = ("&newest_flag=N&distance_flag=Y&ending_soon_flag=N");
                    } else if (refineRadio3.isChecked()) {
                        addingExtraString = ("&newest_flag=N&distance_flag=N&ending_soon_flag=Y");
                    }
					// url is cleared here and rebuilt by initUrl, which sees refineDoneFlag.
					url = "";
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					refineDoneFlag = true;

					radiusParam = "";
					// Example: the default radius 4 gives "&radius_flag=Y&radius_value=4"; the
					// zero button sets radius to 0, which adds no radius parameter.
					if (radius > 0) {
						radiusParam = "&radius_flag=Y&radius_value=" + radius;
					}
					refineJsonString = "";
                    try {
                        // The helper returns "" on any error, so a failure here sends no category
                        // ids.
                        neighbourhoodJsonString = createJsonObjNeighbourhoodType();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					initList();
				}
				// comma-separated ids of the selected categories, or "" if none
				private String createJsonObjNeighbourhoodType() {
					List<MsgStandard> msg = null;
					try
					{
						// refineAdapter1 is null until the categories have loaded; the resulting
						// exception is caught below and "" is returned.
						msg = refineAdapter1.getRefreshedMessage();
						String neighbour = "";
						for(int i = 0; i<msg.size();i++)
						{
							if(msg.get(i).getBoolAttr1())
							{
								
								try {
									neighbour += msg.get(i).getAttr2() + ",";
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
						// Drops the trailing comma: "12,7," becomes "12,7". With nothing selected,
						// substring(0, -1) throws and "" is returned.
						neighbour = neighbour.substring(0,neighbour.length()-1);
						return neighbour + "";
					}catch (Exception e) {
						Log.e("ListingPage", e.getMessage());
					}

					return "";
				}
				});
			RelativeLayout neighbourhoodLayout = (RelativeLayout)layout.findViewById(R.id.refine_neighbourhood);
			neighbourhoodLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap shows or hides the category list; the first showing fetches the
					// categories and later ones reuse refineresultList1.
					if(refineList2.getVisibility() == View.GONE)
					{
						refineList2.setVisibility(View.VISIBLE);
						refineType = 2;
						if(refine2Flag){
							ProgressShow("Loading");
							Utils.execute(new RefineDataProvider());
						}else
						updateListInRefine();
						// Cleared as soon as the fetch starts, so the categories are fetched once
						// at most; if that fetch fails, the list stays empty on later opens.
						refine2Flag = false;
						cuisineLay.setImageResource(R.drawable.refine_show_arrow);	
					}				
					else
					{
						refineList2.setVisibility(View.GONE);
						cuisineLay.setImageResource(R.drawable.refine_hide_arrow);	
						
					}
				}
			});

							
			refineRadio1.setBackgroundColor(Color.parseColor(colorString));			
			refineRadio2.setBackgroundColor(Color.parseColor(colorString));
			refineRadio3.setBackgroundColor(Color.parseColor(colorString));
			refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));
			neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));
			
			
		}
		/**
		 * Binds the four radius steps and the zero button, and begins with all four steps selected
		 * and radius 4.
		 */
		private void initRadiusBtns(View layout)
		{
			Log.d(TAG, "initRadiusBtns");
			radius = 4;
			radiusImageArray[0] = (ImageView)layout.findViewById(R.id.img_refine_pt2Mi);
			radiusImageArray[1] = (ImageView)layout.findViewById(R.id.img_refine_pt5Mi);
			radiusImageArray[2] = (ImageView)layout.findViewById(R.id.img_refine_2Mi	);
			radiusImageArray[3] = (ImageView)layout.findViewById(R.id.img_refine_2plusMi	);
			radiusBtnArray[0] = (LinearLayout)layout.findViewById(R.id.lay_refine_pt2Mi);radiusBtnArray[0].setTag("0");
			radiusBtnArray[1] = (LinearLayout)layout.findViewById(R.id.lay_refine_pt5Mi);radiusBtnArray[1].setTag("1");
			radiusBtnArray[2] = (LinearLayout)layout.findViewById(R.id.lay_refine_2Mi);radiusBtnArray[2].setTag("2");
			radiusBtnArray[3] = (LinearLayout)layout.findViewById(R.id.lay_refine_2plusMi);radiusBtnArray[3].setTag("3");			
			// Every image starts selected, matching radius 4.
			for(ImageView r:radiusImageArray)
			{
				r.setImageResource(R.drawable.btn_radius_selected);
			}
			// Each step first unselects all four images, then selects images 0 to k and sets
			// radius to k + 1.
			radiusBtnArray[0].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					for(ImageView r:radiusImageArray)
					{
						r.setImageResource(R.drawable.btn_radius_unselected);
					}
					radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
					radius= 1;
				}
			});
			radiusBtnArray[1].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					for(ImageView r:radiusImageArray)
					{
						r.setImageResource(R.drawable.btn_radius_unselected);
					}
					radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
					radius= 2;
				}
			});
			radiusBtnArray[2].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					for(ImageView r:radiusImageArray)
					{
						r.setImageResource(R.drawable.btn_radius_unselected);
					}
					radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
					radius= 3;
				}
			});
			radiusBtnArray[3].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					for(ImageView r:radiusImageArray)
					{
						r.setImageResource(R.drawable.btn_radius_unselected);
					}
					radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
					radiusImageArray[3].setImageResource(R.drawable.btn_radius_selected);
					radius= 4;
				}
			});
			ImageView radiusZero = (ImageView)layout.findViewById(R.id.lay_refine_0mi);			
			radiusZero.setTag("-1");
			// The zero button unselects every step and turns the radius filter off.
			radiusZero.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					for(ImageView r:radiusImageArray)
					{
						r.setImageResource(R.drawable.btn_radius_unselected);
					}
					radius= 0;
				}
			});
		}

		/**
		 * An adapter is created only when categories exist, so refineAdapter1 may stay null.
		 */
		private void updateListInRefine()
		{

			if(refineresultList1.size() > 0){
				refineAdapter1 = new RefinePageAdapter(this,refineresultList1,colorString,txt_refineChoose2);
				refineList2.setAdapter(refineAdapter1);
			}
		}
		/**
		 * Loads the refine categories in the background and appends them to refineresultList1.
		 */
		class RefineDataProvider extends AsyncTask<Void, Void, Void>{
	        @Override
			protected void onPreExecute() {
				super.onPreExecute();
				}

	        @Override
	        protected Void doInBackground(Void... params) {
	        	String refineUrl = "";    		
	        	try
	        	{
		        	refineUrl = "https://api.citydeals.example/v1/city/deals/categories?format=json&api_key=YOUR_API_KEY"+"&device_primary_id="+device_primary_id+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&user_id=&access_token="+token+"&refine_type=nightlife&format=json&city_name="+Global.cityStringNormal+"&api_key=YOUR_API_KEY";    		

		            BaseParser parser = new BaseParser(refineUrl, ListingPageDeals.this);
		            // A missing response or mcw_categories key throws; the exception is caught
		            // below and the list stays empty.
		            JSONArray itemArray = parser.getJsonObject().getJSONObject("response").getJSONArray("mcw_categories");
		            for (int i = 0; i < itemArray.length(); i++)
					{
		            	// The "All" row with id "all" goes in just once, ahead of the first
		            	// fetched category, and only when at least one came back.
		            	if(i==0){
		            		MsgStandard msgtemp = new MsgStandard();
		            		msgtemp.setAttr1("All");
		            		msgtemp.setAttr2("all");
		            		refineresultList1.add(msgtemp);
		            	}
						JSONObject currentObj = itemArray.getJSONObject(i);
		            	MsgStandard msg = new MsgStandard();
						msg.setAttr1(Global.getMyJsonString(currentObj, "category_Name"));
						msg.setAttr2(Global.getMyJsonString(currentObj, "category_id"));
						msg.setAttr3(Global.getMyJsonString(currentObj, "is_selected"));
							msg.setBoolAttr1(false);


						// This list is appended to off the UI thread and only handed to an adapter
						// in onPostExecute.
						refineresultList1.add(msg);
					}		            
		   
	        	} catch (JSONException e)
				{					
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

	            return null;
	        }
		  
		   @Override
	        protected void onPostExecute(Void result) {
	        	 try
	        	 {
	        		 ProgressCancel();
	        	 }
	        	 catch (Exception e) {
					e.printStackTrace();
				}
		        	 // An empty result shows the alert, and no adapter is set.
		        	 if(refineresultList1 != null && refineresultList1.size() > 0){
		        			 				
						updateListInRefine();
		 			}else{
		 				
		 				ShowAlert("No Data Found.",false);
		 			}
	            super.onPostExecute(result);
	        }
		}
		
		
		public void onDismissScreen(Ad arg0) {
			
		}
		/**
		 * A failed ad hides the banner container so it takes no room.
		 */
		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adcontainer);
			adLayout.setVisibility(View.GONE);
			
		}
		@Override
		public void onLeaveApplication(Ad arg0) {
			// Leaving the app through the ad is recorded as a screen tag that carries the category
			// name.
			gaScreenTaging("Ad_"+categoryText, false);
		}
		
		@Override
		public void onPresentScreen(Ad arg0) {
		}
		@Override
		public void onReceiveAd(Ad arg0) {
			
		}
		@Override
		public void onAppEvent(Ad arg0, String arg1, String arg2) {
			
		}
		}
