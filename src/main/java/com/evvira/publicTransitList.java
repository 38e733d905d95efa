/*
 * Shows the public transit stops for the current city as a list or as map markers, and lets the
 * user narrow them by transit system or by searching for a route. Start-up runs in a chain:
 * setupView starts getJsonInputData, which loads the city's transit systems into
 * resultListJsonInput. It then builds jsonInputString from the selected systems and calls
 * FirstCallData, whose DataProvider posts that payload and fills resultList through parserMyJson.
 * Search runs searchList to get matching routes, then manualsearchList to get the stops of the
 * picked route. The Done button of the refine popup runs RefineUpdateNew, which rebuilds the
 * payload and reloads. resultList, the Global coordinate lists, jsonInputString and popupWindow
 * are shared by all of these paths, and each reload replaces or clears them before parsing.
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.nonui.RefineTransitPageAdapter;
import com.ixrelor.nonui.publicTransitAdapter;
import com.ixrelor.nonui.publicTransitImageListAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the ActivityCallback for loadNextPage, the editor listener for the search field and the
 * AdListener for the banner; the five ad callbacks do nothing.
 */
public class publicTransitList extends BaseActivity implements
        ActivityCallback, OnEditorActionListener, AdListener {

    final String TAG = "ListingPage";
    /**
     * Base transit-list request without a page number; DataProvider appends "&page=" plus
     * currentPage and sends json_input in the POST body, not in this URL.
     */
    String url = "";
    String categoryID = "";
    String subCategoryID = "";
    String categoryText = "";
    String screenName = "";
    String eventName = "";
    /**
     * Replaced by the "categoryType" extra and used as categoryType - 1 to index btnTop, so it
     * must be at least 1; the default 3 picks index 2.
     */
    int categoryType = 3;
    /**
     * Set to 1 by FirstCallData and not changed elsewhere in this class, so each DataProvider run
     * requests page 1.
     */
    private int currentPage = 1;
    /**
     * Not changed from 0 in this class, so both setSelection calls pass -1.
     */
    private int previousTotal = 0;
    private DfpAdView adView;
    /**
     * Stops now on screen; the list adapter, the map markers and both click handlers index into
     * it. parserMyJson only appends, so each reload first clears it or assigns a new list.
     */
    List<ListingMessage> resultList = new ArrayList<ListingMessage>();

    /**
     * Transit systems of the city. attr1 to attr6 hold id, actual_city_name, city, transit_name,
     * transit_flag and table_name, and boolAttr1 marks whether the system goes into json_input.
     */
    List<MsgStandard> resultListJsonInput = new ArrayList<MsgStandard>();

    Button mapBtn;

    int refineType = 1;

    boolean refine1Flag = true, refine2Flag = true;
    int size = 0;

    double longitu[] = null;
    double latitu[] = null;
    String allValue[] = null;

    RefinePageAdapter refineAdapter1, refineAdapter2;
    RelativeLayout refine_neighbourhood;
    private LayoutInflater mInflater;

    /**
     * Static, so the context set by setMapContext in setupView is shared by every instance of this
     * activity and outlives it until replaced.
     */
    private static Context thisContext;

    GoogleMap mapView;
    RelativeLayout rel_refineCustom, relMap;
    TextView txtTitle;
    Typeface ttf;
    CheckBox refineCheck1, refineCheckpath,refineChecksubway;
    RadioButton refineRadio1, refineRadio2;

    Boolean search_flag = false;
    /**
     * The four search lists run in parallel: index i in each describes the same route, as filled
     * by parserMyListJson. Each new search gives them fresh lists.
     */
    List<String> searchlisatName = new ArrayList<String>();
    List<String> searchlisatId = new ArrayList<String>();
    List<String> searchlisatImage = new ArrayList<String>();
    List<String> searchlistRouteColor = new ArrayList<String>();

    /**
     * Holds either the search popup or the refine popup, whichever was opened last; refineMethod
     * reads it to avoid opening a second popup over a visible one.
     */
    PopupWindow popupWindow;
    ListView searchListview;
    /**
     * Request URLs are assembled on the UI thread and read later by searchList and
     * manualsearchList in the background.
     */
    String manual_search_list = "";
    String search_specfic_manual_list = "";
    /**
     * True while the map is shown instead of the list.
     */
    Boolean maapListflag = false;

    /**
     * Inflated anew by each FirstCallData call; both list-loading tasks remove it from the list
     * after a load, inside a try whose failure is ignored.
     */
    private View mLoadingView;
    String urlJsonInut = "";
    /**
     * Payload describing the selected transit systems. It is empty until getJsonInputData
     * finishes, then sent as the json_input form field by DataProvider and URL-encoded into both
     * search URLs.
     */
    String jsonInputString = "";

    /**
     * A dropped connection only shows the dialog when offline mode is off.
     */
    @Override
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        if (!Global.isOfflineModeEnabled(this)) {
            showConnectNetworkDialog("Network Connection Problem.");
        }
    }

    ListView list;

    /**
     * Reads the launch extras. getExtras must be non-null here. A missing categoryType reads as 0,
     * which makes initButtons index btnTop with -1. A missing categoryText leaves null for
     * FirstCallData's toUpperCase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        categoryType = bundle.getInt("categoryType");
        categoryID = bundle.getString("categoryID");
        subCategoryID = bundle.getString("subCategoryID");
        categoryText = bundle.getString("categoryText");
        screenName = bundle.getString("screenName");
        eventName = bundle.getString("eventName");
        gaScreenTaging("Public Transit", false);
        gaTrack(Global.getGATag("CG_GettingAround","Maps",null,null, false, false), null, false);

        // City transit-system list fetched by getJsonInputData; its parsed entries drive both the
        // first json_input and the refine popup.
        urlJsonInut = "http://api.transit.example/v1/city/transit/transitcitylist?format=json"+ "&device_id="+deviceId+ "&app_name="+Global.appName+ "&app_version="+Global.appVersion+ "&DeviceType="+Global.deviceType+ "&city="+Global.cityStringNormal+ "&api_key=YOUR_API_KEY"+ "&device_primary_id="+device_primary_id;

        Utils.log(">>urlJsonInut:" + urlJsonInut);

        // The layout is set before initList so the views that setupView, initButtons and
        // FirstCallData look up exist.
        setContentView(R.layout.listing);
        initList();

    }

    /**
     * Adds a banner ad and wires the buttons, then starts the getJsonInputData chain. That chain
     * ends in FirstCallData, which loads the stops.
     */
    @Override
    public void setupView() {
        super.setupView();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
        adView = new DfpAdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.setAdListener(this);
        layout.addView(adView);

        setMapContext(this);
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(Global.cityLat));
        location.setLongitude(Double.parseDouble(Global.cityLon));
        location.setAccuracy(100);
        adView.loadAd(Utils.createRequest(null));
        Utils.log(">>>>>>>>>>ads lat lon:"+Global.cityLat + "," +Global.cityLon);

        setColorScheme(categoryType);

        // Passing true also clears the Global coordinate lists, so stops from an earlier screen
        // are not mixed with the ones about to be parsed.
        initButtons(true);

        // Cancelled in getJsonInputData.onPostExecute, just before FirstCallData shows a new one
        // for the stop list.
        ProgressShow("Loading");
        Utils.execute(new getJsonInputData());

    }

    /**
     * Appends one MsgStandard per element of the "response" array, copying the six fields into
     * attr1 to attr6 in order. Every new entry starts with boolAttr1 true, so after start-up every
     * system counts as selected. A missing "response" array throws JSONException, which the
     * calling task catches, leaving the list as it was.
     */
    public void parserMyListJsonInput(JSONObject obj) throws NumberFormatException, JSONException {
        JSONArray itemArray = obj.getJSONArray("response");
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject currentElement = itemArray.getJSONObject(i);

            MsgStandard msg = new MsgStandard();

            msg.setAttr1(com.ixrelor.nonui.Global
                    .getMyJsonString(currentElement, "id"));
            msg.setAttr2(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "actual_city_name"));
            msg.setAttr3(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "city"));
            msg.setAttr4(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "transit_name"));
            msg.setAttr5(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "transit_flag"));
            msg.setAttr6(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "table_name"));
            msg.setBoolAttr1(true);

            resultListJsonInput.add(msg);

        }
    }

    /**
     * Resets the request to page 1 and binds the list click handler and title. It then starts a
     * new DataProvider, whose onPostExecute shows the result. It is called by
     * getJsonInputData.onPostExecute and RefineUpdateNew, and each call re-inflates the footer,
     * re-sets the listener and replaces dataProvider.
     */
    private void FirstCallData() {
        ProgressShow("Loading");
        url = "http://api.transit.example/v1/city/transit/transitlist?format=json"
                + "&api_key=YOUR_API_KEY"
                + "&latitude="
                + Global.cityLat
                + "&longitude="
                + Global.cityLon
                + "&city=" + Global.cityStringNormal
                + "&device_primary_id="
                + device_primary_id;

        currentPage = 1;

        list = (ListView) findViewById(R.id.list_listingPage);
        ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadingView = mInflater.inflate(R.layout.list_footer, null);

        // Opens the detail screen for the tapped stop. position indexes resultList directly. The
        // stop's route colour entries travel through Global.msgTransitDetailsList rather than the
        // bundle.
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Global.msgTransitDetailsList = resultList.get(position).getListingMessageList();
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putInt("categoryType", categoryType);

                b.putString("Mcw_Master_Id", resultList.get(position)
                        .getMcw_Master_Id());

                b.putString("category_Name", resultList.get(position).getName());
                b.putString("category_Id", resultList.get(position)
                        .getCategory_Id());
                b.putString("transist_type", resultList.get(position)
                        .getTransist_type());
                b.putString("address", resultList.get(position).getAddress());
                b.putString("distance", resultList.get(position).getDistance());
                b.putString("lati", resultList.get(position).getLatitude());
                b.putString("longi", resultList.get(position).getLongitude());
                // "imagelink" carries getCity and "busImage" carries getMcwperks_flag.
                // parserMyJson filled those from route_image and agency_logo.
                b.putString("imagelink", resultList.get(position).getCity());
                b.putString("busImage", resultList.get(position)
                        .getMcwperks_flag());

                gaScreenTaging("Public Transit", false);

                HashMap<String, String> paramss = new HashMap<String, String>();
                paramss.put("event", "How");
                gaTrack(Global.getGATag("CG_GettingAround","Maps",null,null, false, false), paramss, false);

                i.putExtras(b);
                i.setClass(getApplicationContext(),
                        Public_Transit_Details.class);
                startActivity(i);
            }
        });

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Typeface parkBoldFont = FontManager.getinstance().getParkBoldFont(this);
        txtTitle.setTypeface(parkBoldFont);
        // Throws if the categoryText extra was absent, since the string is then null.
        txtTitle.setText(categoryText.toUpperCase());

        dataProvider = new DataProvider();
        Utils.execute(dataProvider);

    }

    /**
     * When type is true it also empties the Global lists that parserMyJson appends to, so their
     * indexes line up with resultList again. The three top buttons share the background
     * btnTop[categoryType - 1]; for categoryType 3 that is btnTop[2].
     */
    private void initButtons(boolean type) {
        if(type){
            Global.latMap.clear();
            Global.lonMap.clear();
            Global.distanceMap.clear();
            Global.place_nameMap.clear();
            Global.Mcw_Master_Id.clear();
        }

        resultList.clear();
        Button back = (Button) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
                logEvent("VenueDetails_How_Transit_TransitDetails_Back",false);
            }
        });
        mapBtn = (Button) findViewById(R.id.btnMap);
        mapBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                updateMapListView();
            }
        });
        Global gObj = new Global();
        Button refineBtn = (Button) findViewById(R.id.btnRefine);
        Button searchBtn = (Button) findViewById(R.id.btnSearch);
        relMap = (RelativeLayout) findViewById(R.id.rel_mayView);
        refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
        mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
        searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
        searchBtn.setOnClickListener(searchClickListener);
        refineBtn.setOnClickListener(refineClickListener);
    }

    /**
     * Toggles between list and map based on maapListflag. The button label names the view the next
     * tap will show, and markers are rebuilt from resultList each time the map appears.
     */
    private void updateMapListView() {
        if (maapListflag) {
            maapListflag = false;
            mapBtn.setText("Map");
            list.setVisibility(View.VISIBLE);
            relMap.setVisibility(View.GONE);
        } else {
            maapListflag = true;
            mapBtn.setText("list");
            list.setVisibility(View.GONE);
            relMap.setVisibility(View.VISIBLE);
            // Runs after relMap is made visible, so the map view it observes gets laid out and its
            // layout listener can fit the camera.
            loadMap();
        }
    }

    /**
     * Opens an opaque full-screen search popup. Its text field reports editor actions to this
     * activity, and searchListview is kept so searchList can fill it later. Color.parseColor
     * throws if colorString is not a colour string.
     */
    OnClickListener searchClickListener = new OnClickListener() {
        public void onClick(View v) {
            View layout = mInflater.inflate(R.layout.public_transit_search,
                    null);
            popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(255,
                    0, 0, 0)));
            popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
            EditText editSearch = (EditText) layout
                    .findViewById(R.id.edit_search);
            editSearch.setBackgroundColor(Color.parseColor(colorString));
            editSearch.setOnEditorActionListener(publicTransitList.this);
            searchListview = (ListView) layout.findViewById(R.id.mylist);
            Button closeBtn = (Button) layout.findViewById(R.id.btnClose);
            closeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });

        }
    };

    /**
     * Key events with ACTION_DOWN and IME actions, delivered with a null event, trigger a search.
     * Returning false leaves the default editor handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

            // An empty field shows a toast and starts no request.
            String searchText = v.getText().toString();
            if (searchText.length() > 0) {
                ProgressShow("Loading");
                // Fresh lists so parserMyListJson, which only appends, does not mix these results
                // with an earlier search.
                searchlisatName = new ArrayList<String>();
                searchlisatId = new ArrayList<String>();
                searchlisatImage = new ArrayList<String>();
                searchlistRouteColor = new ArrayList<String>();

                search_flag = true;
                // The typed text and the current json_input payload are both URL-encoded into the
                // query.
                manual_search_list = "http://api.transit.example/v1/city/transit/transitmainsearch?format=json&lat="
                        + Global.cityLat+ "&long="
                        + Global.cityLon
                        + "&search="
                        + URLEncoder.encode(searchText)
                        + "&device_id="
                        + deviceId
                        + "&app_name="
                        + Global.appName
                        + "&app_version="
                        + Global.appVersion
                        + "&DeviceType="
                        + Global.deviceType
                        + "&city="
                        +  Global.cityStringNormal
                        + "&api_key=YOUR_API_KEY&json_input="
                        + URLEncoder.encode(jsonInputString);

                Utils.execute(new searchList());
            } else
                Toast.makeText(getApplication(),
                        "Enter some values to search.", Toast.LENGTH_SHORT)
                        .show();
            // Both paths return false, so the editor still applies its default handling after a
            // search starts.
            return false;
        }
        return false;
    }

    /**
     * Fetches routes matching the typed text in the background, filling the four parallel search
     * lists. Parse or network errors are printed and swallowed, so onPostExecute still runs and
     * reports "No data found." when nothing was added.
     */
    class searchList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BaseParser parser = new BaseParser(manual_search_list,
                        publicTransitList.this);
                JSONObject obj = parser.getJsonObject();
                parserMyListJson(obj);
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

            // The image list stands for all four, since parserMyListJson adds to each of them once
            // per route.
            if (searchlisatImage != null && searchlisatImage.size() > 0) {
                publicTransitImageListAdapter adapter = new publicTransitImageListAdapter(
                        publicTransitList.this, publicTransitList.this,
                        searchlisatImage, colorString, searchlistRouteColor);
                searchListview.setAdapter(adapter); // Setting the adapter
                // object to the listview

                searchListview.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clears the Global lists and gives resultList a new list before the
                        // fetch, because parserMyJson appends to both. The list adapter keeps its
                        // old list until manualsearchList sets a new one.
                        popupWindow.dismiss();

                        Global.latMap.clear();
                        Global.lonMap.clear();
                        Global.distanceMap.clear();
                        Global.place_nameMap.clear();
                        Global.Mcw_Master_Id.clear();
                        resultList = new ArrayList<ListingMessage>();

                        ProgressShow("Loading");
                        // The route is identified by searchlisatId at the tapped position, the
                        // same index as the row in the image adapter.
                        search_specfic_manual_list = "http://api.transit.example/v1/city/transit/servicecall_search_route.php?format=json&latitude="
                                + Global.cityLat+ "&longitude="
                                + Global.cityLon+ "&search="
                                + URLEncoder.encode(searchlisatId
                                .get(position))
                                + "&device_id="
                                + deviceId
                                + "&app_name="
                                + Global.appName
                                + "&app_version="
                                + Global.appVersion
                                + "&DeviceType="
                                + Global.deviceType
                                + "&city="
                                +  Global.cityStringNormal
                                + "&api_key=YOUR_API_KEY&json_input="
                                + URLEncoder.encode(jsonInputString)
                                + "&device_primary_id="
                                + device_primary_id;
                        Utils.execute(new manualsearchList());

                    }
                });

            } else {
                ShowAlert("No data found.", true);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Loads the stops of one chosen route into resultList, which the click handler replaced with a
     * new list just before.
     */
    class manualsearchList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BaseParser parser = new BaseParser(search_specfic_manual_list,
                        publicTransitList.this);
                JSONObject obj = parser.getJsonObject();
                // Runs on the background thread and appends the route's stops to the resultList
                // set up by the click handler.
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
                list.removeFooterView(mLoadingView);
            } catch (Exception e) {

            }

            publicTransitAdapter adapter = new publicTransitAdapter(publicTransitList.this,
                    publicTransitList.this, resultList, colorString);
            list.setAdapter(adapter);
            list.setSelection(previousTotal - 1);
            // Pre-flipping the flag makes updateMapListView keep the current mode. From list view,
            // false becomes true, then the call sets it back to false and shows the list. From map
            // view, true becomes false, then the call sets true again and runs loadMap, so the
            // markers show the new stops.
            maapListflag = !maapListflag;

            updateMapListView();

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        search_flag = false;
        super.onDestroy();
    }

    /**
     * Reads route results. ListingMessage is only a holder here: route_long_name, route_id,
     * route_id_txt and route_color go into the name, id, image and colour search lists, and msg
     * itself is discarded. One entry is added to each of the four lists per element, keeping their
     * indexes equal.
     */
    public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException {
        JSONArray itemArray = obj.getJSONArray("response");

        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject currentElement = itemArray.getJSONObject(i);

            ListingMessage msg = new ListingMessage();
            msg.setName(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_long_name"));
            msg.setCategory_Id(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "route_id"));
            msg.setAddress(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_id_txt"));
            msg.setCity(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_color"));

            searchlisatName.add(msg.getName());
            searchlisatId.add(msg.getCategory_Id());
            searchlisatImage.add(msg.getAddress());
            searchlistRouteColor.add(msg.getCity());

        }

    }

    OnClickListener refineClickListener = new OnClickListener() {

        public void onClick(View v) {
            refineMethod();

        }
    };

    /**
     * Does nothing while either popup is showing. Otherwise it opens a semi-transparent popup 60
     * pixels below the top, listing resultListJsonInput. The adapter gets that same list object,
     * and its getBoolAttr1 flags are what RefineUpdateNew reads when Done is tapped.
     */
    protected void refineMethod() {

        if (popupWindow != null) {
            try {
                if (popupWindow.isShowing()) {
                    return;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        View layout = mInflater.inflate(R.layout.refine_transit, null);

        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
                0, 0)));
        popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);

        // This local shadows the refineAdapter1 field, which stays unset.
        RefineTransitPageAdapter refineAdapter1 = new RefineTransitPageAdapter(this,
                resultListJsonInput, (colorString));
        ListView list_refine1 = (ListView) layout.findViewById(R.id.list_refine1);

        list_refine1.setAdapter(refineAdapter1);


        Button done = (Button) layout.findViewById(R.id.btnDone);
        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The popup is dismissed before reloading, and a failed dismiss still lets the
                    // reload run.
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RefineUpdateNew();
            }
        });

    }

    /**
     * Applies the refine choices. It clears the Global lists and starts a new resultList, so the
     * shown adapter keeps its own until the reload replaces it. It then rebuilds
     * json_input from only the entries whose getBoolAttr1() is true. It then reloads page 1 and
     * forces the list view back on screen, so the map is never left showing stale markers.
     */
    private void RefineUpdateNew() {

        Global.latMap.clear();
        Global.lonMap.clear();
        Global.distanceMap.clear();
        Global.place_nameMap.clear();
        Global.Mcw_Master_Id.clear();
        resultList = new ArrayList<ListingMessage>();

        // json_input payload listing the selected transit systems
        jsonInputString = "{\"Actions\": {\"Action\": [{\"DeviceId\": \""
                + deviceId
                + "\",\"UserId\": \""
                + userid
                + "\",\"city\": \""
                + Global.cityStringNormal
                + "\",\"AppName\": \"SampleApp\",\"Members\": [{\"transit\": {\"transit_array\": [";

        // Each selected system adds one object with its six attributes followed by a comma. With
        // systems A and B, where only B is selected, the array holds B's single object once the
        // comma below is removed.
        for (int i = 0; i < resultListJsonInput.size(); i++) {

            if (resultListJsonInput.get(i).getBoolAttr1()) {

                jsonInputString = jsonInputString + "{\"id\": \""
                        + resultListJsonInput.get(i).getAttr1()
                        + "\","
                        + "\"actual_city_name\": \""
                        + resultListJsonInput.get(i).getAttr2()
                        + "\","
                        + "\"city\": \""
                        + resultListJsonInput.get(i).getAttr3()
                        + "\","
                        + "\"transit_name\": \""
                        + resultListJsonInput.get(i).getAttr4()
                        + "\","
                        + "\"transit_flag\": \""
                        + resultListJsonInput.get(i).getAttr5()
                        + "\","
                        + "\"table_name\": \""
                        + resultListJsonInput.get(i).getAttr6() + "\"},";

            }

        }

        // drop the trailing comma of the last entry
        if (jsonInputString.endsWith(",")) {
            jsonInputString = jsonInputString.substring(0,
                    jsonInputString.length() - 1);
        }

        // Closes the array and the five enclosing objects and arrays. If nothing was selected, the
        // text still ends in "[" and there is no comma to remove, so the result carries an empty
        // transit_array.
        jsonInputString = jsonInputString + "]}}]}]}}";

        // Called only after jsonInputString is complete, since FirstCallData's DataProvider posts
        // it.
        FirstCallData();


        url = "http://api.transit.example/v1/city/transit/transitlist?format=json"
                + "&api_key=YOUR_API_KEY"
                + "&latitude="
                + Global.cityLat
                + "&longitude="
                + Global.cityLon
                + "&city=" + Global.cityStringNormal
                + "&device_primary_id="
                + device_primary_id;

        maapListflag = false;
        mapBtn.setText("Map");
        list.setVisibility(View.VISIBLE);
        relMap.setVisibility(View.GONE);
    }

    /**
     * Fetches the city's transit systems, then builds jsonInputString in the same format as
     * RefineUpdateNew. Freshly parsed entries have boolAttr1 true, so every system goes in. If the
     * fetch fails, the list stays empty and the stop load still runs with an empty transit_array.
     */
    class getJsonInputData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                BaseParser parser = new BaseParser(urlJsonInut,
                        publicTransitList.this);
                JSONObject obj = parser.getJsonObject();
                parserMyListJsonInput(obj);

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

            jsonInputString = "{\"Actions\": {\"Action\": [{\"DeviceId\": \""
                    + deviceId
                    + "\",\"UserId\": \""
                    + userid
                    + "\",\"city\": \""
                    + Global.cityStringNormal
                    + "\",\"AppName\": \"SampleApp\",\"Members\": [{\"transit\": {\"transit_array\": [";

            for (int i = 0; i < resultListJsonInput.size(); i++) {

                if (resultListJsonInput.get(i).getBoolAttr1()) {

                    jsonInputString = jsonInputString + "{\"id\": \""
                            + resultListJsonInput.get(i).getAttr1()
                            + "\","
                            + "\"actual_city_name\": \""
                            + resultListJsonInput.get(i).getAttr2()
                            + "\","
                            + "\"city\": \""
                            + resultListJsonInput.get(i).getAttr3()
                            + "\","
                            + "\"transit_name\": \""
                            + resultListJsonInput.get(i).getAttr4()
                            + "\","
                            + "\"transit_flag\": \""
                            + resultListJsonInput.get(i).getAttr5()
                            + "\","
                            + "\"table_name\": \""
                            + resultListJsonInput.get(i).getAttr6() + "\"},";

                }

            }

            if (jsonInputString.endsWith(",")) {
                jsonInputString = jsonInputString.substring(0,
                        jsonInputString.length() - 1);
            }

            jsonInputString = jsonInputString + "]}}]}]}}";

            // Starts the stop load only now, once json_input exists; FirstCallData shows its own
            // progress dialog.
            FirstCallData();

            super.onPostExecute(result);
        }
    }

    /**
     * Required by ActivityCallback; does nothing here, so no further pages are requested.
     */
    @Override
    public void loadNextPage(int totalItems) {
    }

    DataProvider dataProvider;

    /**
     * Posts url plus the page number with json_input as a form field. It reads the body with
     * convertResponseToString and appends the parsed stops to resultList. An empty or malformed
     * body makes new JSONObject throw JSONException, which is caught, so onPostExecute still shows
     * whatever resultList holds.
     */
    class DataProvider extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url + "&page=" + currentPage);

                // Capacity 2, though only the json_input pair is added.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);

                nameValuePairs.add(new BasicNameValuePair("json_input",
                        jsonInputString));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse resp = httpclient.execute(httppost);
                String respStr = "";

                HttpEntity entity = resp.getEntity();
                if (entity != null) {
                    respStr = convertResponseToString(resp, entity);
                }
                JSONObject obj = new JSONObject(respStr);

                parserMyJson(obj);

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                ProgressCancel();
                list.removeFooterView(mLoadingView);

            } catch (Exception e) {
            }

            // A new adapter is built over resultList on each load, so the list reflects a list
            // that RefineUpdateNew replaced.
            publicTransitAdapter adapter = new publicTransitAdapter(
                    publicTransitList.this, publicTransitList.this, resultList,
                    colorString);
            list.setAdapter(adapter);
            list.setSelection(previousTotal - 1);
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the body as text, or "" if reading fails before a result is assigned. For gzip, the
     * Header's toString includes name and value, such as "Content-Encoding: gzip", and contains
     * checks that text. Each chunk of up to 1024 bytes is decoded on its own with the default
     * charset. The plain branch joins lines without their line breaks.
     */
    private String convertResponseToString(HttpResponse response,
                                           HttpEntity entity) {

        String resp = "";
        InputStream inputStream;
        try {
            inputStream = entity.getContent();

            if (response.containsHeader("Content-Encoding")
                    && response.getLastHeader("Content-Encoding").toString()
                    .contains("gzip")) {
                GZIPInputStream gzip = new GZIPInputStream(inputStream);
                StringBuffer szBuffer = new StringBuffer();
                byte[] tByte = new byte[1024];
                int iLength;
                // read returns -1 at end of stream, which ends the loop.
                while ((iLength = gzip.read(tByte, 0, 1024)) >= 0) {
                    String szData = new String(tByte, 0, iLength);
                    szBuffer.append(szData);
                }
                resp = szBuffer.toString();
            } else {

                BufferedReader in = new BufferedReader(new InputStreamReader(
                        inputStream));
                StringBuffer responseString = new StringBuffer();

                String temp = "";
                while ((temp = in.readLine()) != null) {
                    responseString.append(temp);
                }
                resp = responseString.toString();

            }

        } catch (Exception e) {

        }

        return resp;
    }

    /**
     * Parses stop results into resultList. Mapping: stop_name to name, transist_name to category,
     * stop_id to category id, route_id_txt to address, route_color to ratings, distance, stop_lat
     * and stop_lon, transist_type, route_image to city, and agency_logo to the perks flag. The
     * master id is always "". Entries are appended; callers empty or replace resultList first.
     */
    public void parserMyJson(JSONObject obj) throws NumberFormatException,
            JSONException {

        JSONArray itemArray = obj.getJSONArray("response");

        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject currentElement = itemArray.getJSONObject(i);
            ListingMessage msg = new ListingMessage();
            msg.setName(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "stop_name"));
            msg.setCategory(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "transist_name"));
            msg.setCategory_Id(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "stop_id"));
            msg.setAddress(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_id_txt"));
            msg.setRatings(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_color"));
            msg.setDistance(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "distance"));
            msg.setLongitude(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "stop_lon"));
            msg.setLatitude(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "stop_lat"));
            msg.setTransist_type(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "transist_type"));
            msg.setCity(com.ixrelor.nonui.Global.getMyJsonString(currentElement,
                    "route_image"));
            msg.setMcwperks_flag(com.ixrelor.nonui.Global.getMyJsonString(
                    currentElement, "agency_logo"));
            msg.setMcw_Master_Id("");

            // color_array is read as required: if an element lacks it, getJSONArray throws and
            // parsing stops there. Entries already appended stay in resultList and the Global
            // lists.
            JSONArray colorList = currentElement.getJSONArray("color_array");
            for (int k = 0; k < colorList.length(); k++) {

                // Each colour entry stores route_color as its category and route_id_txt as its
                // address; the detail screen gets these lists through
                // Global.msgTransitDetailsList.
                ListingMessage currentColor = new ListingMessage();
                JSONObject colorObj = colorList.getJSONObject(k);
                currentColor.setCategory(com.ixrelor.nonui.Global.getMyJsonString(
                        colorObj, "route_color"));
                currentColor.setAddress(com.ixrelor.nonui.Global.getMyJsonString(
                        colorObj, "route_id_txt"));

                msg.addListingMessageList(currentColor);
            }
            // The five Global lists gain one value per stop in the same order as resultList, so
            // index i in each refers to resultList.get(i).
            Global.latMap.add(msg.getLatitude());
            Global.lonMap.add(msg.getLongitude());
            Global.distanceMap.add(msg.getDistance());
            Global.place_nameMap.add(msg.getName());
            Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());

            resultList.add(msg);
        }



    }

    /**
     * Rebuilds the map from resultList: a "You" marker at Global.lati and Global.longi, then one
     * marker per stop. The camera fits the stops once the map view is laid out. An empty
     * resultList leaves the map cleared. Any exception, such as a null mapView or a latitude that
     * parseDouble rejects, is logged, and the markers added so far remain.
     */
    private void loadMap() {
        setUpMapIfNeeded();

        Utils.log(">>> load map results");
        // A new list per load; it is a field because the layout listener reads it after this
        // method returns.
        allCoordinates = new ArrayList<LatLng>();

        try {
            // markers of an earlier load go, so only the current stops are shown
            mapView.clear();
            if(resultList.size()>0) {
                mapView.getUiSettings().setZoomControlsEnabled(true);
                mapView.addMarker(new MarkerOptions()
                        .position(new LatLng(Global.lati, Global.longi))
                        .title("You").snippet("Your position")
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.current_circle)));

                Utils.log(">>>>>>>>>>>>> load map resultList:"+resultList);
                for (ListingMessage l : resultList) {
                    Utils.log(">>>>>>>>>>>>> load map resultList:"+resultList.size());
                    LatLng newCoordinates = new LatLng(Double.parseDouble(l
                            .getLatitude()), Double.parseDouble(l.getLongitude()));
                    allCoordinates.add(newCoordinates);
                    Utils.log(">>> load map name:"+l.getName());
                    Utils.log(">>> load map desc:"+l.getAddress());

                    mapView.addMarker(new MarkerOptions()
                            .position(newCoordinates)
                            .title(l.getName())
                            .snippet(l.getAddress())
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.other_circle)));
                }

                // Tapping a marker's info window finds the first stop whose name and address equal
                // the marker's title and snippet, ignoring case. Two stops sharing both values
                // therefore open the first one. The "You" marker matches no stop unless a stop
                // shares its title and snippet.
                mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
                // Setting a click event handler for the map
                mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker mrk) {
                        int position = 0;
                        for (ListingMessage l : resultList) {
                            if (l.getName().equalsIgnoreCase(mrk.getTitle())
                                    && l.getAddress().equalsIgnoreCase(
                                    mrk.getSnippet())) {

                                Global.msgTransitDetailsList = resultList.get(position).getListingMessageList();
                                Intent i = new Intent();
                                Bundle b = new Bundle();
                                b.putInt("categoryType", categoryType);

                                b.putString("Mcw_Master_Id", resultList
                                        .get(position).getMcw_Master_Id());

                                b.putString("category_Name", resultList
                                        .get(position).getName());
                                b.putString("category_Id", resultList
                                        .get(position).getCategory_Id());
                                b.putString("transist_type", resultList
                                        .get(position).getTransist_type());
                                b.putString("address", resultList.get(position)
                                        .getAddress());
                                b.putString("distance", resultList.get(position)
                                        .getDistance());

                                b.putString("imagelink", resultList
                                        .get(position).getCity());
                                b.putString("busImage",
                                        resultList.get(position)
                                                .getMcwperks_flag());

                                i.putExtras(b);
                                i.setClass(getApplicationContext(),
                                        Public_Transit_Details.class);
                                startActivity(i);
                                break;
                            }
                            position++;

                        }
                    }
                });

                final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
                // The listener removes itself after its first call, so the camera is fitted once
                // per load. Only the stop coordinates go into the bounds, with 50 pixels of
                // padding; the "You" marker is not included.
                if (mapViewView.getViewTreeObserver().isAlive()) {
                    mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    // Fit the camera to all stop markers once the map is laid out
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for (int i = 0; i < allCoordinates.size(); i++) {
                                        builder.include(allCoordinates.get(i));
                                    }

                                    LatLngBounds bounds = builder.build();

                                    // removeGlobalOnLayoutListener is the name of this call before
                                    // API 16, and removeOnGlobalLayoutListener from API 16 on.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        mapViewView.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    } else {
                                        mapViewView.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    }
                                    mapView.moveCamera(CameraUpdateFactory
                                            .newLatLngBounds(bounds, 50));
                                }
                            });
                } else {

                    // This alert appears only when the view tree observer is no longer alive; an
                    // empty result list does not reach it.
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

    private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

    /**
     * Writes the static context that getMapContext returns to any caller, including other
     * instances.
     */
    public void setMapContext(Context context) {
        thisContext = context;
    }

    public Context getMapContext() {
        return thisContext;
    }

    /**
     * The AdListener callbacks have empty bodies, so ad load results and failures change nothing
     * on screen.
     */
    @Override
    public void onReceiveAd(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
    }

    @Override
    public void onDismissScreen(Ad ad) {
    }

    /**
     * Retries getting the map on each resume, ignoring failures; loadMap also calls
     * setUpMapIfNeeded before use.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setUpMapIfNeeded();
        } catch (Exception e) {
        }

    }

    /**
     * getMap can return null while the map is unavailable. mapView then stays null, and the next
     * call tries again.
     */
    private void setUpMapIfNeeded() {
        if (mapView == null) {
            mapView = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView)).getMap();

        }
    }

}
