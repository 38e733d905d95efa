/*
 * Shows the detail screen for one trending venue. It starts from a static JSON element, set before
 * launch, that holds photos, a user name and coordinates, then loads venue facts, reviews, nearby
 * transit and the map, call, rating and report actions from a remote API. Loading runs as a chain:
 * setupView reads the element and, when it has a location_id, runs TrendingDetailTask to resolve
 * Mcw_Master_Id. Only after that does loadVenuDetails build the request URLs, bind the section
 * views and start the details, review and transit tasks. Each AsyncTask fetches JSON in
 * doInBackground and fills views in onPostExecute, and most click handlers read detailedObj, which
 * stays null until dataproviderDetails finishes.
 */
package com.evvira.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.PhotoGalleryAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.LoginPage;
import com.evvira.MainApp;
import com.evvira.Nah_ReviewPage;
import com.evvira.ReviewListPage;
import com.evvira.SingleMapActivity;
import com.evvira.UsatUtils;
import com.evvira.publicTransitList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity fed by the static trendingElement plus the intent extras "title", "categoryText" and
 * "Distance". Its fields hold the bound views, the JSON read so far and one expand flag per
 * collapsible section.
 */
public class TrendingDetails extends BaseActivity {

	public static String twitterMessage = "";
	/**
	 * Details request URL, left empty until loadVenuDetails builds it from Mcw_Master_Id;
	 * dataproviderDetails reads it, so that task must start after the URL is built.
	 */
	String url_trending = "";
	Typeface ttf;

	TextView txt_who, txt_what, txt_where, txt_why, txt_how, txt_wow, txt_nah,
			txt_when;

	TextView txt_who_ans, txt_who_photo, txt_who_hide1_photos;

	TextView txt_what_ans, txt_what_hide1_price, txt_what_hide1_cards;

	TextView txt_where_ans, txt_where_hide_address, txt_distance;

	TextView txt_why_ans, txt_why_happyhour;

	ImageView img_why;

	TextView txt_when_ans, txt_when_hide;

	Button MapBtn, CallBtn;

	RelativeLayout adContainer;

	AlertDialog.Builder alert1;

	ImageLoader imageLoader;

	static final int SPEED_ANIMATION_TRANSITION = 300;

	/**
	 * The details task started at the end of loadVenuDetails; kept in a field but only started
	 * once per load.
	 */
	dataproviderDetails dataProvider;

	LinearLayout how_section;

	/**
	 * The "item" array of the details response, set in the background by dataproviderDetails; only
	 * index 0 is read, by onPostExecute and by callNAH for the venue name.
	 */
	JSONArray itemArray;

	int sizeItemArray = 0;

	/**
	 * First details item; null until dataproviderDetails' onPostExecute runs, yet the map, where,
	 * who and call handlers read it, so taps before loading finishes see no venue data.
	 */
	JSONObject detailedObj;

	/**
	 * Whether the venue is currently stashed; StashUnstashTask picks the add or remove endpoint
	 * from it and flips it only when the server reports success.
	 */
	private boolean stashed = false;
	/**
	 * Spinner that StashUnstashTask hides once its request ends, whether or not it succeeded.
	 */
	private ProgressBar progress;
	RelativeLayout rel_how_ans, rel_nah_ans, rel_when_ans;

	RelativeLayout rel_where_hide, rel_who_hide, rel_what_hide, rel_why_hide,
			rel_where_ans, rel_who_ans, rel_what_ans, rel_why_ans;

	RelativeLayout rel_when, rel_when_hide;

	RelativeLayout rel_nah_hide, rel_wow_hide;

	RelativeLayout rel_wow_ans;

	TextView txt_what_click, txt_why_click, txt_who_click, txt_how_click,
			txt_where_click, txt_nah_click, txt_wow_click, txt_when_click;

	private Button but_share;

	String images_title;

	private JSONObject venue;

	/**
	 * Venue id read from the trending lookup's "Ml_Id"; every details, review, photo, transit,
	 * rating and report request carries it, so none of them may start before TrendingDetailTask
	 * succeeds.
	 */
	private String Mcw_Master_Id;

	/**
	 * Distance from the city centre to the venue, formatted with a " mi" suffix in setupView and
	 * passed to the header map screen.
	 */
	private String dist;

	String[] mPermissions;

	/**
	 * One flag per section; each header tap flips its flag and hands it to expand, so a flag and
	 * its panel's visibility stay in step only if nothing else shows or hides that panel.
	 */
	boolean expandNah = false, expandWow = false, expandHow = false,
			expandWhy = false, expandWhere = false, expandWhat = false,
			expandWho = false;

	/**
	 * When "Y", loadVenuDetails hides the why, how and wow rows entirely.
	 */
	String HideFlag = "N";

	TextView headline_txt;

	String ADD_TYPE = "";

	String screenName = "";

	private LinearLayout details_root;

	private String location_id;

	SharedPreferences prefs;

	/**
	 * One-based row into the Global colour and button tables; setColorScheme subtracts one, so 1
	 * selects row 0 and 0 would index row -1.
	 */
	Integer categoryType = 1;

	String SubCat = "";

	/**
	 * Copy of the details item's "favourite_flag", set by initShare.
	 */
	String favFlag = "N";

	/**
	 * Images shown by both galleries; setupView seeds it from the trending element and
	 * PhotoDetailsProvider appends to it, so the who gallery fetches only while it is empty.
	 */
	private List<MsgStandard> imageList;

	/**
	 * Transit URL built in loadVenuDetails and read by TransitParser.
	 */
	String url_for_transit = "";
	/**
	 * One entry per nearby stop, each holding its routes as an inner list; filled by TransitParser
	 * and read by updateFirstImage, updateImages and getDistance(int).
	 */
	List<ListingMessage> transitList = new ArrayList<ListingMessage>();

	/**
	 * The layout must be set before setupView, since all its findViewById calls search this
	 * content view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_trending_details);
		setupView();
	}

	/**
	 * Static hand-off of the selected trending JSON; callers set it before starting this activity,
	 * and setupView closes the screen when it is null.
	 */
	public static JSONObject trendingElement = null;

	/**
	 * Fills the header from trendingElement, computes its distance and image list, then starts the
	 * venue-id lookup that drives the rest of the loading.
	 */
	@Override
	public void setupView() {
		super.setupView();
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle; the
		// title is reused for analytics and as the zoom screen heading.
		images_title = getIntent().getExtras().getString("title");
		TextView textview = (TextView) findViewById(R.id.txt_head);
		UsatUtils.getInstance().setHeaderFont(this, textview);
		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer,
				"YOUR_AD_UNIT_ID");
		gaTracking("Trending_ListView_details", "Venue Name",
				images_title, null, false);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView usernamev = (TextView) findViewById(R.id.username);
		TextView agov = (TextView) findViewById(R.id.ago);
		TextView addressv = (TextView) findViewById(R.id.address);
		TextView distancev = (TextView) findViewById(R.id.distance);
		Gallery galleryv = (Gallery) findViewById(R.id.gallery);
		LinearLayout mapbtn = (LinearLayout) findViewById(R.id.mapbtn);
		details_root = (LinearLayout) findViewById(R.id.details_root);
		// Hidden until dataproviderDetails has read a details item, so a failed or skipped load
		// never shows empty sections.
		details_root.setVisibility(View.GONE);
		// With no element there is nothing to display, so the activity closes.
		if (trendingElement == null) {
			finish();
		} else {
			try {
				JSONArray imagesSublist = trendingElement.getJSONArray("images");
				// Global.cityLat and cityLon are strings; they must parse as floats, because only
				// JSONException is caught below.
				float latMe = Float.parseFloat(Global.cityLat), lonMe = Float
						.parseFloat(Global.cityLon);
				float lat = 0, lon = 0;
				float[] results = new float[3];
				lat = Float.parseFloat(Global.getMyJsonString(trendingElement,
						"latitude"));
				lon = Float.parseFloat(Global.getMyJsonString(trendingElement,
						"longitude"));
				// distanceBetween writes the distance in metres into results[0]; the other two
				// slots receive bearings and are not used.
				Location.distanceBetween(lat, lon, latMe, lonMe, results);
				// meters to miles
				double distance = ((double) results[0]) * 0.00062137119;
				// The pattern keeps at most two decimals and drops trailing zeros: 2500 m gives
				// 2500 × 0.00062137119 ≈ 1.5534, formatted "1.55", and 1609.344 m gives exactly
				// "1".
				DecimalFormat myFormatter = new DecimalFormat("###.##");
				dist = myFormatter.format(distance);
				// A formatted number is non-empty, so this path normally yields a value such as
				// "1.55 mi"; the empty case only resets it to "".
				if (dist != null && dist.length() > 0)
					dist += " mi";
				else
					dist = "";
				// The header map button uses the trending element's own coordinates and name, so
				// it works before the details request returns.
				mapbtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(TrendingDetails.this,
								TrendingDetailsMap.class);
						i.putExtra("title",
								Global.getMyJsonString(trendingElement, "location_name"));
						i.putExtra("lat",
								Global.getMyJsonString(trendingElement, "latitude"));
						i.putExtra("lon",
								Global.getMyJsonString(trendingElement, "longitude"));
						i.putExtra("dist", dist);
						startActivity(i);
					}
				});

				// The first image's timestamp is in seconds, hence the ×1000 to milliseconds; the
				// result is a phrase relative to now. An empty images array throws a JSONException
				// here, caught below, leaving the address, age, distance and gallery unset.
				String tAgo = DateUtils.getRelativeTimeSpanString(
						Long.parseLong(Global.getMyJsonString(
								imagesSublist.getJSONObject(0), "timestamp")) * 1000,
						System.currentTimeMillis(), 0).toString();
				addressv.setText(Global.getMyJsonString(trendingElement,
						"location_name"));
				agov.setText(tAgo);
				distancev.setText(dist);
				// Each entry stores the full-size image in attr1, the thumbnail in attr2 and the
				// poster's user name in attr3; the zoom screen later reads attr1.
				imageList = new ArrayList<MsgStandard>();

				for (int i = 0; i < imagesSublist.length(); i++) {
					MsgStandard currentImg = new MsgStandard();
					currentImg.setAttr1(Global.getMyJsonString(
							imagesSublist.getJSONObject(i),
							"standard_resolution_image"));
					currentImg.setAttr2(Global.getMyJsonString(
							imagesSublist.getJSONObject(i), "thumbnail_image"));
					currentImg.setAttr3(Global.getMyJsonString(
							imagesSublist.getJSONObject(i), "user_name"));
					imageList.add(currentImg);
				}
				galleryv.setAdapter(new TrendingPhotoGalleryAdapter(this,
						imageList));
				// Taps on the header gallery are accepted but do nothing.
				galleryv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
					}
				});
				usernamev.setText(Global.getMyJsonString(
						imagesSublist.getJSONObject(0), "user_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Read even when the header failed; an empty or missing id means no venue can be resolved,
		// so the detail sections stay hidden.
		location_id = Global.getMyJsonString(trendingElement, "location_id");

		Utils.log(">>>>location_id:" + location_id);

		if (location_id != null && location_id.length() > 0) {
			Utils.execute(new TrendingDetailTask());
		} else
			details_root.setVisibility(View.GONE);

		progress = (ProgressBar) findViewById(R.id.progress);

		// Only an explicit "false", in any letter case, means not stashed; a missing or other
		// value counts as stashed.
		String vslStash = Global.getMyJsonString(trendingElement, "is_stashed");
		if (vslStash != null && vslStash.equalsIgnoreCase("false"))
			stashed = false;
		else
			stashed = true;

	}

	/**
	 * Dialog id passed to showDialog by the share button.
	 */
	private static final int DIALOG_LIST = 1;

	/**
	 * Runs only after TrendingDetailTask has set Mcw_Master_Id. It builds the request URLs, binds
	 * every section view, attaches the toggles and actions, and starts the details, review and
	 * transit tasks last so that the views they fill are already bound.
	 */
	private void loadVenuDetails() {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These three controls, the photos button, rating button and review-add row, are hidden on
		// this screen regardless of the data.
		findViewById(R.id.btn_who_hide1_photos).setVisibility(View.GONE);
		findViewById(R.id.btn_what_hide1_rating).setVisibility(View.GONE);
		findViewById(R.id.rel_why_hide2).setVisibility(View.GONE);

		imageLoader = ImageLoader.getInstance();

		// The time parameter is sent blank; the city comes from Global.cityStringNormal.
		url_for_transit = "http://api.venues.example/v1/metro/transit/transitvenuedetail/?mcw_id="
				+ Mcw_Master_Id + "&time=&format=json&city="
				+ Global.cityStringNormal + "&api_key=YOUR_API_KEY";
		// One builder kept for the screen; showRatingDialog sets its view, buttons and title each
		// time it is opened.
		alert1 = new AlertDialog.Builder(this);
		// Combines Mcw_Master_Id with the device and user fields inherited from the base activity
		// (deviceId, userid, token, device_primary_id); the date and day parameters are sent
		// empty.
		url_trending = "https://api.venues.example/v1/metro/places/placesdetails"
				+ "?api_key=YOUR_API_KEY"
				+ "&mcw_id="
				+ Mcw_Master_Id
				+ "&date="
				+ ""
				+ "&day="
				+ ""
				+ "&device_id="
				+ deviceId
				+ "&app_name="
				+ Global.appName
				+ "&app_version="
				+ Global.appVersion
				+ "&DeviceType="
				+ Global.deviceType
				+ "&city="
				+ Global.cityStringNormal
				+ "&user_id="
				+ userid
				+ "&AccessToken="
				+ token
				+ "&device_primary_id="
				+ device_primary_id
				+ "&api_key=YOUR_API_KEY";

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");

		txt_who = (TextView) findViewById(R.id.txt_who);
		txt_what = (TextView) findViewById(R.id.txt_what);
		txt_where = (TextView) findViewById(R.id.txt_where);
		txt_why = (TextView) findViewById(R.id.txt_why);
		txt_how = (TextView) findViewById(R.id.txt_how);
		txt_wow = (TextView) findViewById(R.id.txt_wow);
		try {
			txt_nah = (TextView) findViewById(R.id.txt_nah);
		} catch (Exception e) {

			e.printStackTrace();
		}
		txt_when = (TextView) findViewById(R.id.txt_when);

		but_share = (Button) findViewById(R.id.btn_wow_hide1_share);

		// Share opens the dialog registered under DIALOG_LIST.
		but_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log("but_share click");
				showDialog(DIALOG_LIST);

			}

		});

		rel_who_ans = (RelativeLayout) findViewById(R.id.rel_who_ans);
		rel_what_ans = (RelativeLayout) findViewById(R.id.rel_what_ans);
		rel_where_ans = (RelativeLayout) findViewById(R.id.rel_where_ans);
		rel_why_ans = (RelativeLayout) findViewById(R.id.rel_why_ans);
		rel_how_ans = (RelativeLayout) findViewById(R.id.rel_how_ans);
		rel_wow_ans = (RelativeLayout) findViewById(R.id.rel_wow_ans);
		rel_nah_ans = (RelativeLayout) findViewById(R.id.rel_nah_ans);
		rel_when_ans = (RelativeLayout) findViewById(R.id.rel_when_ans);

		// Hiding the whole rows removes the headers as well, so their expand toggles cannot be
		// reached.
		if (HideFlag.equals("Y")) {
			((RelativeLayout) findViewById(R.id.rel_why)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_how)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_wow)).setVisibility(View.GONE);
		}

		CallBtn = (Button) findViewById(R.id.btnCall);
		MapBtn = (Button) findViewById(R.id.btnMap);
		
		// Opens the single-venue map only when the details item has a Longitude longer than one
		// character; startActivityForResult uses request code 100, the same code as the where
		// panel and website link.
		MapBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("VenueDetails_Map", true);
				HashMap<String, String> params = new HashMap<String, String>();
				// "categoryText" comes from the launching intent and is sent to analytics with the
				// venue name.
				params.put("category", getIntent().getExtras().getString("categoryText"));
				params.put("name", Global.getMyJsonString(detailedObj, "Name"));
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, true), params, true);
				if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
					Intent intent = new Intent(TrendingDetails.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",
							Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon",
							Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Add",
							Global.getMyJsonString(detailedObj, "Address"));
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}

			}
		});

		// Must follow the lookups above, because it colours the header and answer views and
		// attaches the call handler to CallBtn.
		setColorScheme();
		// Attaches the three report options inside the nah panel; the nah header tap runs it
		// again, re-setting the same listeners.
		initNAH();

		// ------------------------------- who

		txt_who_ans = (TextView) findViewById(R.id.txt_who_ans);
		// The answer and hidden-panel views bound from here down are filled later by
		// dataproviderDetails' onPostExecute.
		txt_who_photo = (TextView) findViewById(R.id.txt_who_photo);
		txt_who_hide1_photos = (TextView) findViewById(R.id.txt_who_hide1_photos);

		// ----------------------------- where

		txt_where_ans = (TextView) findViewById(R.id.txt_where_ans);
		txt_where_hide_address = (TextView) findViewById(R.id.txt_where_hide_address);

		txt_distance = (TextView) findViewById(R.id.distance_detail);

		// ---------------------------- Why

		txt_why_ans = (TextView) findViewById(R.id.txt_why_ans);
		img_why = (ImageView) findViewById(R.id.img_why);

		txt_why_happyhour = (TextView) findViewById(R.id.txt_why_happyhour);
		txt_when_click = (TextView) findViewById(R.id.txt_when_click);

		// ----------------- when

		txt_when_ans = (TextView) findViewById(R.id.txt_when_ans);
		txt_when_hide = (TextView) findViewById(R.id.txt_when_hide);

		// ----------------- what
		txt_what_ans = (TextView) findViewById(R.id.txt_what_ans);
		txt_what_hide1_price = (TextView) findViewById(R.id.txt_what_hide1_price);
		txt_what_hide1_cards = (TextView) findViewById(R.id.txt_what_hide1_cards);

		rel_when = (RelativeLayout) findViewById(R.id.rel_when);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);

		txt_nah_click = (TextView) findViewById(R.id.txt_nah_click);
		rel_nah_hide = (RelativeLayout) findViewById(R.id.rel_nah_hide);
		// Logs the tap, toggles the report panel and re-attaches its option listeners.
		txt_nah_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				logEvent("VenueDetails_Nah", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "Nah");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				expandNah = !expandNah;
				expand(rel_nah_hide, expandNah);
				initNAH();

			}
		});

		txt_wow_click = (TextView) findViewById(R.id.txt_wow_click);
		rel_wow_hide = (RelativeLayout) findViewById(R.id.rel_wow_hide);
		// Toggles the wow panel, which holds the share button.
		txt_wow_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				logEvent("VenueDetails_Wow", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "Wow");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				expandWow = !expandWow;
				expand(rel_wow_hide, expandWow);
			}
		});

		txt_how_click = (TextView) findViewById(R.id.txt_how_click);
		how_section = (LinearLayout) findViewById(R.id.how_section);
		// Toggles the how_section container, where TransitParser puts the nearby stops.
		txt_how_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				logEvent("VenueDetails_How_Transit", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "How");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);
				expandHow = !expandHow;
				expand(how_section, expandHow);
			}
		});

		txt_why_click = (TextView) findViewById(R.id.txt_why_click);
		rel_why_hide = (RelativeLayout) findViewById(R.id.rel_why_hide);

		// The review button listener is attached before the request starts; ReviewProvider appends
		// rows to lay_why_hide1, so calling loadReview again would add a second copy of each row.
		initReviews();
		loadReview();

		// Toggles the reviews panel that ReviewProvider fills.
		txt_why_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				gaScreenTaging("VenueDetails_Why_List", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "Why");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				expandWhy = !expandWhy;
				expand(rel_why_hide, expandWhy);
			}
		});

		txt_where_click = (TextView) findViewById(R.id.txt_where_click);
		rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
		// Tapping the opened where panel itself opens the map with the same extras as MapBtn, but
		// logs no analytics parameters.
		rel_where_hide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				logEvent("VenueDetails_Where_Map", true);
				if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
					Intent intent = new Intent(TrendingDetails.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",
							Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon",
							Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
					bundle.putString("Add",
							Global.getMyJsonString(detailedObj, "Address"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}

			}
		});
		// The where header only shows or hides the address panel; the map opens from the panel.
		txt_where_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				logEvent("VenueDetails_Where_TapMap", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "Where");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				expandWhere = !expandWhere;
				expand(rel_where_hide, expandWhere);
			}
		});

		txt_what_click = (TextView) findViewById(R.id.txt_what_click);
		rel_what_hide = (RelativeLayout) findViewById(R.id.rel_what_hide);

		txt_what_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				logEvent("VenueDetails_What", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "What");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);
				expandWhat = !expandWhat;
				expand(rel_what_hide, expandWhat);
			}
		});

		txt_who_click = (TextView) findViewById(R.id.txt_who_click);
		rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);

		txt_who_click.setOnClickListener(new View.OnClickListener() {

			// The who header does nothing when Image_count is "0" or empty, so venues without
			// photos never expand.
			public void onClick(View arg0) {
				// only venues with photos can be expanded
				if (Global.getMyJsonString(detailedObj, "Image_count").equals("0")
						|| Global.getMyJsonString(detailedObj, "Image_count").equals(
								"") || Global.getMyJsonString(detailedObj, "Image_count").equals(null)){
				} else{
					// The flag is flipped before expand so the panel opens on the first tap and
					// closes on the second.
					expandWho = !expandWho;
					logEvent("VenueDetails_Who", true);
					expand(rel_who_hide, expandWho);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Venue_Id", Mcw_Master_Id);
					params.put("event", "Who");
					gaTrack(Global.getGATag("trending_places", "ListView",
							"Article", null, false, false), params, true);
					Log.e("TrendingDetails", "who clicked");
					// A non-empty imageList, normally the trending element's photos, is shown at
					// once; otherwise PhotoDetailsProvider fetches the venue's photos and shows
					// them when done.
					if(imageList.size()>0){
						updatePhotoGallery();
					}else{
						Utils.execute(new PhotoDetailsProvider());
					}
				}
				

			}
		});

		// The when row shares expandHow with the how header, so after opening how, one tap here
		// flips the flag to false and keeps rel_when_hide hidden; a second tap shows it.
		txt_when_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				logEvent("VenueDetails_How", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "How");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				expandHow = !expandHow;
				expand(rel_when_hide, expandHow);

			}
		});

		// Started last; each task fills views bound above, and the details task's onPostExecute is
		// the one that makes details_root visible.
		dataProvider = new dataproviderDetails();
		Utils.execute(dataProvider);
		Utils.execute(new TransitParser());

	}

	/**
	 * Starts the review request; call once per load, since each run appends rows.
	 */
	protected void loadReview() {

		Utils.execute(new ReviewProvider());
	}

	/**
	 * Wires the review button in the why panel to callReview.
	 */
	protected void initReviews() {
		
		((Button) findViewById(R.id.btn_why_hide2)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callReview();
			}
		});
	}

	/**
	 * A non-empty userid counts as logged in and opens Nah_ReviewPage in review mode (nah=false);
	 * otherwise LoginPage is opened for result with request code 888 and waitingForResult set.
	 */
	protected void callReview() {
		
		if (userid.length() > 0) {
			Log.e("TrendingDetails","call NAH review page -- ");
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("nah", false);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			intent.putExtras(b);
			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);

		} else {
			Intent intent = new Intent(TrendingDetails.this,
					com.evvira.LoginPage.class);
			Bundle b = new Bundle();
			b.putBoolean("waitingForResult", true);
			intent.putExtras(b);
			startActivityForResult(intent, 888);
		}
	
	}

	/**
	 * Colours each section from two tables indexed [categoryType - 1][column], with columns 0 to 6
	 * for who, what, where, why, how, wow and nah; when reuses column 2, so it matches where.
	 * Example: categoryType 1 reads row 0. A value Color.parseColor cannot read throws, and only
	 * the nah header call is guarded.
	 */
	private void setColorScheme() {

		Global g_Obj = new Global();

		txt_who.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][0]));
		txt_what.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
		txt_where.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		txt_why.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][3]));
		txt_how.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][4]));
		txt_wow.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][5]));
		try {
			txt_nah.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][6]));
		} catch (Exception e) {

			e.printStackTrace();
		}
		txt_when.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		rel_who_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][0]));
		rel_what_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][1]));
		rel_where_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][2]));
		rel_why_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][3]));
		rel_how_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][4]));
		rel_wow_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][5]));
		rel_nah_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][6]));
		rel_when_ans.setBackgroundColor(Color.parseColor(g_Obj.DetailsPageColorSchemeRight[categoryType - 1][2]));

		// Both header buttons use the category's drawable from btnTop, indexed the same way as the
		// colour rows.
		CallBtn.setBackgroundResource(g_Obj.btnTop[categoryType - 1]);
		MapBtn.setBackgroundResource(g_Obj.btnTop[categoryType - 1]);

		// Any failure while dialling, such as a null phone value, shows a toast and disables the
		// call button for the rest of this screen's life.
		CallBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("VenueDetails_Call", true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Venue_Id", Mcw_Master_Id);
				params.put("event", "Call");
				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), params, true);

				try {
					makeCall(Global.getMyJsonString(detailedObj, "Phone"));
				} catch (Exception e) {

					e.printStackTrace();
					ShowToast("No valid phone nunmber.");
					CallBtn.setClickable(false);
					CallBtn.setEnabled(false);
				}

			}
		});
	}

	/**
	 * Shows the view when the flag is true and removes it from layout (GONE) when false; callers
	 * flip their own flag first.
	 */
	public static void expand(View v, boolean expand) {

		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}

	}

	/**
	 * Set by the chosen report option just before callNAH, which forwards both to the report
	 * screen.
	 */
	String issueNAH = "", localitic_keyword = "";

	String FB_URL = "", DeviceType = "", UserCity = "", fb_access_tokenId = "";

	/**
	 * Each of the three report options stores its reason text and analytics key, logs the tap,
	 * then opens the report screen through callNAH.
	 */
	protected void initNAH() {
		((TextView) findViewById(R.id.txt_nah_hide1))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						issueNAH = "Incorrect Name/Address";
						logEvent("VenueDetails_Nah_Name", true);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Venue_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag("trending_places", "ListView",
								"Article", null, false, false), params, true);

						localitic_keyword = "VenueDetails_Nah_Name_Submit";
						callNAH();

					}
				});

		((TextView) findViewById(R.id.txt_nah_hide2))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						issueNAH = "Venue is closed";
						logEvent("VenueDetails_Nah_Closed", true);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Venue_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag("trending_places", "ListView",
								"Article", null, false, false), params, true);

						localitic_keyword = "VenueDetails_Nah_Closed_Submit";
						callNAH();

					}
				});
		((TextView) findViewById(R.id.txt_nah_hide3))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						issueNAH = "Venue is a duplicate";
						logEvent("VenueDetails_Nah_Duplicate", true);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Venue_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag("trending_places", "ListView",
								"Article", null, false, false), params, true);

						localitic_keyword = "VenueDetails_Nah_Duplicate_Submit";
						callNAH();
					}
				});

	}

	/**
	 * Opens Nah_ReviewPage in report mode with the venue id, reason, analytics key and name from
	 * itemArray's first item. Before the details arrive itemArray is null, the lookup throws, and
	 * the user sees a retry toast.
	 */
	protected void callNAH() {

		Log.e("TrendingDetails", "call NAH -- " + issueNAH);

		try {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("nah", true);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			b.putString("issue", issueNAH);
			b.putString("localitic_keyword", localitic_keyword);
			b.putString("name",
					itemArray.getJSONObject(0).getString("Name"));
			intent.putExtras(b);
			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Please try again in a few moments.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 * A null number throws at trim and reaches the call button's catch.
	 */
	void makeCall(String phoneNumber) {
		Log.e("TrendingDetails","phoneNumber->" + phoneNumber);
		String numberToDial = "tel:" + phoneNumber.trim();

		startActivity(new Intent("android.intent.action.DIAL", Uri
				.parse(numberToDial)));
	}

	/**
	 * Fetches the venue's photo list when the who panel opens with nothing to show, appends to
	 * imageList, then refreshes the who gallery.
	 */
	class PhotoDetailsProvider extends
			AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		protected Void doInBackground(Void... arg0) {
			Log.e("TrendingDetails", "PhotoDetailsProvider");
			try {
				BaseParser parser = new BaseParser("http://api.venues.example/v1/metro/places/placesimages?&api_key=YOUR_API_KEY"
						+ "&mcw_id=" + Mcw_Master_Id,
						TrendingDetails.this);

				JSONObject jObj = parser.getJsonObject();
				// Reads content.item; image_url becomes the full image and logo_url the thumbnail.
				// A JSONException part way keeps the entries added so far.
				JSONArray photoItemArray = jObj.getJSONObject("content")
						.getJSONArray("item");
				for (int i = 0; i < photoItemArray.length(); i++) {
					JSONObject currentObj = photoItemArray.getJSONObject(i);
					MsgStandard currentImg = new MsgStandard();
					currentImg.setAttr1(Global.getMyJsonString(currentObj, "image_url"));
					currentImg.setAttr2(Global.getMyJsonString(currentObj, "logo_url"));
					currentImg.setAttr3(Global.getMyJsonString(currentObj, " "));
					imageList.add(currentImg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismissal is guarded so a failure there still lets the gallery update run.
				pd.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}

			updatePhotoGallery();

		}

	}

	/**
	 * Rebuilds the who gallery adapter over the current imageList; a tapped photo opens
	 * ImageZoomActivity with its full-size URL (attr1) and the screen title.
	 */
	public void updatePhotoGallery() {
		Log.e("TrendingDetails", "updatePhotoGallery");
		Gallery photoGallery = (Gallery) findViewById(R.id.gallary_details1);
		photoGallery.setAdapter(new PhotoGalleryAdapter(this, imageList));
		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				gaScreenTaging("VenueDetails_Who_Photo", true);
				Intent intent = new Intent(TrendingDetails.this,
						ImageZoomActivity.class);
				intent.putExtra("url", imageList.get(pos).getAttr1());
				intent.putExtra("title", images_title);
				startActivity(intent);
			}
		});
	}

	// ---------------------------------------
	class ReviewProvider extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Dialog shown while the review request runs and dismissed in onPostExecute.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			Log.e("TrendingDetails", "review loading");
			super.onPreExecute();
			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			Log.e("TrendingDetails", "url->" + "http://api.venues.example/v1/metro/places/placeswhydetails?&api_key=YOUR_API_KEY"
					+ "&mcw_id=" + Mcw_Master_Id);
			try {
				BaseParser b = new BaseParser("http://api.venues.example/v1/metro/places/placeswhydetails?&api_key=YOUR_API_KEY"
						+ "&mcw_id=" + Mcw_Master_Id,
						TrendingDetails.this);
				// Returns null on any failure; onPostExecute then throws on the first lookup and
				// adds no rows.
				jsonObject = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jObj) {
			// Builds up to four rows in lay_why_hide1: a perks row first when present, then three
			// review-source rows, each in its own try so a missing block skips only that row.
			try {
				pd.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				LinearLayout whyLayout = (LinearLayout) findViewById(R.id.lay_why_hide1);
				ImageLoader imageLoader = ImageLoader.getInstance();

				try {
					// The perks row is built only when content.item has a "mcwperks" object; any
					// failure here is swallowed so the source rows still load.
					if (jObj.getJSONObject("content").getJSONObject("item")
							.has("mcwperks")) {
						Utils.log("we have mcwperks");
						ViewHolder holderAd = new ViewHolder();
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View viAd = inflater.inflate(R.layout.review_item, null);
						try {
							JSONObject itemObjAd = jObj.getJSONObject("content")
									.getJSONObject("item")
									.getJSONObject("mcwperks");
							holderAd.details = (TextView) viAd
									.findViewById(R.id.txt_details);
							holderAd.count = (TextView) viAd
									.findViewById(R.id.txt_count);
							holderAd.logo = (ImageView) viAd
									.findViewById(R.id.img_logo);
							holderAd.userFace = (ImageView) viAd
									.findViewById(R.id.img_user);

							holderAd.details.setText(Global.getMyJsonString(itemObjAd,
									"review_text"));

							try {
								holderAd.logo.setTag(Global.getMyJsonString(itemObjAd,
										"source_logo"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							holderAd.userFace.setTag(Global.getMyJsonString(itemObjAd,
									"deal_image"));

							try {
								imageLoader.displayImage(Global.getMyJsonString(itemObjAd,
										"source_logo"), holderAd.logo,
										MainApp.optionsSmall);

							} catch (Exception ex) {
								ex.printStackTrace();
							}
							imageLoader.displayImage(Global.getMyJsonString(itemObjAd,
									"deal_image"), holderAd.userFace,
									MainApp.optionsSmall);

							// Opens MCWPerks with a one-element photo list holding
							// perks_widgetclick_image and start position "0".
							viAd.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent();
									i.setClass(getApplicationContext(),
											MCWPerks.class);
									Bundle b = new Bundle();
									b.putStringArrayList(
											"photo_list",
											new ArrayList<String>(java.util.Arrays.asList(Global.getMyJsonString(itemObjAd,
													"perks_widgetclick_image"))));
									b.putString("pos", "0");
									i.putExtras(b);
									startActivity(i);

								}
							});
							whyLayout.addView(viAd);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					// no perks section to show
				}

				// The three source rows follow in fixed order: the "foursquare", "mcw_tips" and
				// "city_search" blocks.
				if (jObj.getJSONObject("content").has("item")) {
					JSONObject itemObj = jObj.getJSONObject("content")
							.getJSONObject("item");
					ViewHolder holder = new ViewHolder();
					ViewHolder holder1 = new ViewHolder();

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					try {

						View vi = inflater.inflate(R.layout.review_item, null);

						holder.details = (TextView) vi
								.findViewById(R.id.txt_details);
						holder.count = (TextView) vi.findViewById(R.id.txt_count);
						holder.logo = (ImageView) vi.findViewById(R.id.img_logo);
						holder.userFace = (ImageView) vi
								.findViewById(R.id.img_user);

						// getJSONObject throws when this block is absent, which the catch below
						// turns into skipping this row only.
						JSONObject foursquare = itemObj
								.getJSONObject("foursquare");

						holder.details.setText(Global.getMyJsonString(foursquare,
								"review_text"));
						// The count line wraps total_hits, so "12" shows as "[12 Tips]".
						holder.count.setText("["
								+ Global.getMyJsonString(foursquare, "total_hits")
								+ " Tips]");

						try {
							holder.logo.setTag(Global.getMyJsonString(foursquare,
									"source_logo"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						holder.userFace.setTag(Global.getMyJsonString(foursquare,
								"user_profile_pic"));

						try {
							imageLoader.displayImage(Global.getMyJsonString(
									foursquare, "source_logo"), holder.logo,
									MainApp.optionsSmall);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
						imageLoader.displayImage(Global.getMyJsonString(foursquare,
								"user_profile_pic"), holder.userFace,
								MainApp.optionsSmall);

						// Opens ReviewListPage for this block's source, passing its type string,
						// the venue id, a heading and the source logo URL.
						vi.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										ReviewListPage.class);
								Bundle b = new Bundle();
								b.putString("type", "Foursquare");
								b.putString("Mcw_Master_Id", Mcw_Master_Id);
								b.putString("title", "FOURSQUARE");
								try {
									b.putString("img",
											Global.getMyJsonString(foursquare,
													"source_logo"));
								} catch (Exception e) {

									e.printStackTrace();
								}
								intent.putExtras(b);
								startActivity(intent);

								gaScreenTaging("VenueDetails_Why_Review", true);

							}
						});

						whyLayout.addView(vi);

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						// Same row layout, filled from the "mcw_tips" block; it reads the logo
						// from logo_url instead of source_logo.
						View viCity = inflater.inflate(R.layout.review_item, null);
						holder1.details = (TextView) viCity
								.findViewById(R.id.txt_details);
						holder1.count = (TextView) viCity.findViewById(R.id.txt_count);
						holder1.logo = (ImageView) viCity.findViewById(R.id.img_logo);
						holder1.userFace = (ImageView) viCity
								.findViewById(R.id.img_user);

						JSONObject mcw_tips = itemObj.getJSONObject("mcw_tips");

						holder1.details.setText(Global.getMyJsonString(mcw_tips,
								"review_text"));
						holder1.count.setText("["
								+ Global.getMyJsonString(mcw_tips, "total_hits")
								+ " Reviews***]");

						holder1.logo
								.setTag(Global.getMyJsonString(mcw_tips, "logo_url"));
						holder1.userFace.setTag(Global.getMyJsonString(mcw_tips,
								"user_profile_pic"));

						imageLoader.displayImage(Global.getMyJsonString(mcw_tips,
								"logo_url"), holder1.logo, MainApp.optionsSmall);
						imageLoader.displayImage(Global.getMyJsonString(mcw_tips,
								"user_profile_pic"), holder1.userFace,
								MainApp.optionsSmall);

						// Opens the full list for this block, headed "LOCAL TIPS".
						viCity.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										ReviewListPage.class);
								Bundle b = new Bundle();
								b.putString("type", "mcw_tips");
								b.putString("Mcw_Master_Id", Mcw_Master_Id);
								b.putString("title", "LOCAL TIPS");
								b.putString("img",
										Global.getMyJsonString(mcw_tips, "logo_url"));
								intent.putExtras(b);
								startActivity(intent);

								gaScreenTaging("VenueDetails_Why_Review", true);

							}
						});

						whyLayout.addView(viCity);

					} catch (Exception e) {
						Utils.log("error:" + e);
					}

					try {
						// holder1 is refilled for this third row; the earlier row keeps its own
						// inflated views, so it is not affected.
						View vi = inflater.inflate(R.layout.review_item, null);

						holder1.details = (TextView) vi
								.findViewById(R.id.txt_details);
						holder1.count = (TextView) vi.findViewById(R.id.txt_count);
						holder1.logo = (ImageView) vi.findViewById(R.id.img_logo);
						holder1.userFace = (ImageView) vi
								.findViewById(R.id.img_user);
						// citySearch
						JSONObject city_search = itemObj
								.getJSONObject("city_search");

						holder1.details.setText(Global.getMyJsonString(city_search,
								"review_text"));
						holder1.count.setText("["
								+ Global.getMyJsonString(city_search, "total_hits")
								+ " Reviews***]");

						try {
							holder1.logo.setTag(Global.getMyJsonString(city_search,
									"source_logo"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						try {
							imageLoader.displayImage(Global.getMyJsonString(
									city_search, "source_logo"), holder1.logo,
									MainApp.optionsSmall);

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						holder1.userFace.setTag(Global.getMyJsonString(city_search,
								"user_profile_pic"));

						imageLoader.displayImage(Global.getMyJsonString(city_search,
								"user_profile_pic"), holder1.userFace,
								MainApp.optionsSmall);

						// Opens the full list for the third block, also headed "LOCAL TIPS" but
						// with its own type string.
						vi.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										ReviewListPage.class);
								Bundle b = new Bundle();
								b.putString("type", "Citysearch");
								b.putString("Mcw_Master_Id", Mcw_Master_Id);
								b.putString("title", "LOCAL TIPS");
								try {
									b.putString("img",
											Global.getMyJsonString(city_search,
													"source_logo"));
								} catch (Exception e) {

									e.printStackTrace();
								}
								intent.putExtras(b);
								startActivity(intent);

								gaScreenTaging("VenueDetails_Why_Review", true);

							}
						});

						whyLayout.addView(vi);

					} catch (Exception e) {
						Utils.log("error:" + e);
					}
				}

			} catch (Exception e) {
				Utils.log("error:" + e);
			}

			super.onPostExecute(jObj);
		}

		/**
		 * Holds the four views of one inflated review_item row while it is filled.
		 */
		class ViewHolder {
			TextView details, count;
			ImageView logo;
			ImageView userFace;
		}

	}

	// --------------------------------------------------
	@SuppressWarnings("deprecation")
	public void initDirectionMap(final String lat, final String longi) {
		// Binds the directions button to a route request from the device position (Global.lati,
		// Global.longi) to the given venue coordinates.
		RelativeLayout directionButton = (RelativeLayout) findViewById(R.id.rel_how_hide3);
		directionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String uri = "http://maps.google.com/maps?saddr=" + Global.lati
						+ "," + Global.longi + "&daddr=" + lat + "," + longi;
				// without a known own position, route from the venue itself
				if (Global.lati == 0.0 || Global.longi == 0.0) {
					// Example: with Global.lati 0.0 both saddr and daddr become the venue's
					// lat,longi, so the map opens centred on the venue.
					uri = "http://maps.google.com/maps?saddr=" + lat + "," + longi + "&daddr=" + lat + "," + longi;
				}
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				// The explicit class name sends the intent straight to the maps app's activity
				// instead of letting the system choose a handler.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);

			}

		});

	}

	/**
	 * Shows a star picker on the shared alert1 builder; OK sends the stars as text, so 3.5 stars
	 * becomes "3.5", and Cancel just closes.
	 */
	private void showRatingDialog() {

		LayoutInflater factory = LayoutInflater.from(TrendingDetails.this);
		final View loginView = factory.inflate(R.layout.alert_rating, null);

		final RatingBar r = (RatingBar) loginView
				.findViewById(R.id.custom_ratingbar);

		alert1.setView(loginView);

		alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				final String dataString = r.getRating() + "";
				rateThis(dataString);

			}
		});
		alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert1.setTitle("Rate this");
		alert1.show();

	}

	/**
	 * Builds the rating request JSON by string concatenation: the user, token, venue, device and
	 * app fields are quoted strings, venue_category is fixed to "Ads", and rating_score is left
	 * unquoted so it is read as a number, e.g. 3.5.
	 */
	private void rateThis(String dataString) {

		String paramString = "{\"Actions\": "
				+ "{\"Action\": "
				+ "[{\"UserId\": \""
				+ userid
				+ "\","
				+ "\"AccessToken\": \""
				+ token
				+ "\","
				+ "\"mcw_master_id\": \""
				+ Mcw_Master_Id
				+ "\","
				+ "\"DeviceType\": \""
				+ Global.deviceType
				+ "\","
				+ "\"tips_message\": \"\","
				+ "\"AppVersion\": \""
				+ Global.appVersion
				+ "\","
				+ "\"DeviceId\": \""
				+ deviceId
				+ "\","
				+ "\"AppName\": \""
				+ Global.appName
				+ "\","
				+ "\"city\": \""
				+ Global.cityStringNormal
				+ "\","
				+ "\"venue_category\": \"Ads"
				+ "\","
				+ "\"Format\": \"json\","
				+ "\"rating_score\": "
				+ dataString
				+ "}"
				+ "]" + "}" + "}";
		// The JSON text is the task's only parameter.
		Utils.execute(new RateThis(), new String[] { paramString });

	}

	/**
	 * Posts a rating and toasts whether the server accepted it.
	 */
	class RateThis extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Posting rating...");
			pd.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject obj = null;

			String requestParam = params[0];

			// The whole JSON is URL-encoded so its braces, quotes and spaces survive as one query
			// value.
			requestParam = URLEncoder.encode(requestParam);

			try {
				BaseParser b = new BaseParser("https://api.venues.example/v1/metro/user_mi/user_rating_save.php?&api_key=YOUR_API_KEY"
						+ "&user_tips=" + requestParam,
						TrendingDetails.this);
				obj = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				pd.dismiss();
			} catch (Exception e) {

			}
			try {
				JSONObject action = result.getJSONObject("response");
				// Success needs response.status.success to equal "Y"; anything else, including a
				// null result from a failed request, shows "Rating failed.".
				if (action.has("status") == true
						&& action.getJSONObject("status").has("success") && action
						.getJSONObject("status").getString("success").equals("Y")) {
					ShowToast("Rated successfully.");
				} else
					ShowToast("Rating failed.");
			} catch (Exception e) {
				e.printStackTrace();
				ShowToast("Rating failed.");
			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Only records the favourite flag; share handling reads favFlag.
	 */
	private void initShare(JSONObject detailedObj2) {
		favFlag = Global.getMyJsonString(detailedObj2, "favourite_flag");
	}

	/**
	 * Maps a 10-point score to one of five words by halving it with integer division. Examples:
	 * "7" → 3 → "KAY", "10" → 5 → "YAY", "1" → 0 and "12" → 6 fall through to the initial "NAH",
	 * and unparsable text keeps 1, which halves to 0, also "NAH".
	 */
	private void setRating(String ratingString) {

		TextView ratingInfo = (TextView) findViewById(R.id.txt_what_verdictInfo);
		String ratingScore = "NAH";

		int rating = 1;

		try {
			rating = Integer.parseInt(ratingString);
		} catch (Exception e) {
			
		}

		// ratings come on a 10 point scale
		rating = rating / 2;

		// Only halves 1 to 5 change the label; every other value keeps "NAH".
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
		ratingInfo.setText(ratingScore);

	}

	/**
	 * A whole number n shows as n dollar signs, so "3" gives "Price Range :$$$" and "0" gives
	 * "Price Range :"; other text is shown as-is, e.g. "moderate"; an empty string shows a single
	 * "$".
	 */
	private void setPrice(String priceString) {
		if (priceString.length() > 0) {
			int priceInt = 0;
			String tempPriceString = "";
			try {
				priceInt = Integer.parseInt(priceString);
			} catch (Exception e) {
				tempPriceString = priceString;
			}

			// When parsing failed priceInt stays 0, so no signs are added to the raw text.
			for (int i = 0; i < priceInt; i++) {
				tempPriceString += "$";
			}
			txt_what_hide1_price.setText("Price Range :" + tempPriceString);
		} else {
			txt_what_hide1_price.setText("Price Range :$");

		}
	}

	/**
	 * Fetches the venue's details item and fills every section from it; its onPostExecute is the
	 * only place details_root becomes visible.
	 */
	class dataproviderDetails extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Utils.log(">>>>>url_trending for mcw_id:"
						+ Mcw_Master_Id);
				BaseParser parser = new BaseParser(url_trending,
						TrendingDetails.this);
				JSONObject obj = parser.getJsonObject();

				// Any failure leaves itemArray null, which onPostExecute turns into an early exit
				// with the sections still hidden.
				itemArray = obj.getJSONObject("content").getJSONArray(
						"item");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				// Throws when itemArray is null or empty, caught at the end, so nothing below runs
				// and details_root stays hidden.
				detailedObj = itemArray.getJSONObject(0);
				details_root.setVisibility(View.VISIBLE);

				txt_who_ans.setText(Global.getMyJsonString(detailedObj, "Name"));
				txt_who_photo.setText(Global.getMyJsonString(detailedObj, "Image_count"));
				try {
					// Prefixing "0" turns an empty count into 0: "" → "No Photos", "1" → "01" → "1
					// Photo", "12" → "012" → "12 Photos"; non-digit text throws and leaves the
					// label unchanged.
					int countInt = Integer.parseInt("0"+Global.getMyJsonString(detailedObj, "Image_count"));
					txt_who_hide1_photos
							.setText((countInt>0)?countInt+((countInt>1)?" Photos":" Photo"):"No Photos");
				} catch (Exception e) {

					e.printStackTrace();
				}
				txt_where_ans.setText(Global.getMyJsonString(detailedObj, "Address"));
				// Joins address, city and zip code, each followed by a period.
				txt_where_hide_address.setText(Global.getMyJsonString(detailedObj, "Address")
						+ "."
						+ Global.getMyJsonString(detailedObj, "City") + "."
						+ Global.getMyJsonString(detailedObj, "ZipCode") + ".");
				// getDistance uses the device position, falling back to the "Distance" extra when
				// that fails.
				txt_distance.setText(getDistance() + " mi");

				txt_why_ans.setText(Global.getMyJsonString(detailedObj, "Why"));

				try {
				
					// A "Y" mcwperks_flag replaces the who text with the perks logo; only
					// otherwise is a non-empty why_logo_url shown as the why icon.
					if (detailedObj.has("mcwperks_flag") == true
							&& detailedObj.getString("mcwperks_flag").equals(
									"Y")) {
						txt_who_ans.setText("");
						ImageView who_icon = (ImageView) findViewById(R.id.who_icon);
						who_icon.setTag(Global.getMyJsonString(detailedObj, "mcwperks_logo"));
						imageLoader.displayImage(Global.getMyJsonString(detailedObj, "mcwperks_logo"), who_icon, MainApp.optionsSmall);
					}
					
					else if ((detailedObj.has("why_logo_url") == true)
							&& !detailedObj.getString("why_logo_url").equals("")) {

						
						ImageView img_why_icon = (ImageView) findViewById(R.id.img_why_icon);
						img_why_icon
								.setTag(Global.getMyJsonString(detailedObj, "why_logo_url"));
						imageLoader.displayImage(
								Global.getMyJsonString(detailedObj, "why_logo_url"), img_why_icon,
								MainApp.optionsSmall);

					}

					// The happy-hours line shows only for a non-empty value and is removed from
					// layout otherwise.
					if (detailedObj.has("Happy_Hours") == true
							&& !detailedObj.getString("Happy_Hours").equals("")) {

						txt_why_happyhour.setText(Global.getMyJsonString(detailedObj,
								"Happy_Hours"));

						txt_why_happyhour.setVisibility(View.VISIBLE);

					} else {
						txt_why_happyhour.setVisibility(View.GONE);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				try {

					// The whole when row appears only with non-empty open_hours, and the same text
					// goes to both the short answer and the expanded panel.
					if ((detailedObj.has("open_hours") == true)
							&& !detailedObj.getString("open_hours").equals("")) {
						rel_when.setVisibility(View.VISIBLE);
						txt_when.setText("When");
						txt_when_ans.setText(Global.getMyJsonString(detailedObj, "open_hours"));
						txt_when_hide.setText(Global.getMyJsonString(detailedObj, "open_hours"));
					} else {
						rel_when.setVisibility(View.GONE);

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				txt_what_ans.setText(Global.getMyJsonString(detailedObj, "Category"));

				// Shows the accepted cards line when the value differs from "" and hides it
				// otherwise.
				if (Global.getMyJsonString(detailedObj, "Accepted_credit_cards") != "") {
					txt_what_hide1_cards.setText("Accepts credit cards : "
							+ Global.getMyJsonString(detailedObj, "Accepted_credit_cards"));
				} else {
					txt_what_hide1_cards.setVisibility(View.GONE);
				}

				setPrice(Global.getMyJsonString(detailedObj, "Price_Range"));

				setRating(Global.getMyJsonString(detailedObj, "Ratings"));

				final String webSiteText = Global.getMyJsonString(detailedObj, "website");
				// Only values longer than 10 characters count as a website; the link opens in
				// DivumWebView with an empty heading.
				if (webSiteText.length() > 10) {
					
					TextView txtView = (TextView) findViewById(R.id.txt_what_hide1_staticsite);
					txtView.setText("Website");
					TextView link = (TextView) findViewById(R.id.txt_what_hide1_site);
					link.setText(Html.fromHtml("<u>" + webSiteText + "</u>"));
					link.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(TrendingDetails.this, DivumWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", webSiteText);
							bundle.putString("heading", "");
							intent.putExtras(bundle);
							startActivityForResult(intent, 100);
						}
					});

				}

				((TextView) findViewById(R.id.txt_what_hide1_phone))
						.setText("Phone: "
								+ Global.getMyJsonString(detailedObj, "Phone"));
				// Directions use the details item's coordinates, not the trending element's.
				initDirectionMap(Global.getMyJsonString(detailedObj, "Latitude"),
						Global.getMyJsonString(detailedObj, "Longitude"));

				initShare(detailedObj);

				Global.getMyJsonString(detailedObj, "favourite_flag")
						.equalsIgnoreCase("Y");

				((Button) findViewById(R.id.btn_what_hide1_rating))
						.setOnClickListener(new View.OnClickListener() {

							// A non-empty userid opens the rating dialog; otherwise LoginPage
							// opens for result with request code 7893.
							@Override
							public void onClick(View arg0) {

								if (userid.length() > 0) {
									showRatingDialog();
								} else {
									Intent intent = new Intent(
											TrendingDetails.this,
											com.evvira.LoginPage.class);
									Bundle b = new Bundle();
									b.putBoolean("waitingForResult", true);
									intent.putExtras(b);
									startActivityForResult(intent, 7893);
								}
							}
						});

				gaTrack(Global.getGATag("trending_places", "ListView",
						"Article", null, false, false), null, true);
				logEvent("VenueDetails",true);

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Formats the device-to-venue distance from Global.distFrom to at most two decimals, e.g.
	 * 3.14159 → "3.14"; callers add " mi". Any parse or lookup failure falls back to the
	 * "Distance" intent extra.
	 */
	private String getDistance() {

		String s = "";

		try {
			float diss = Global.distFrom(Double.valueOf(Global.lati).floatValue(),
					Double.valueOf(Global.longi).floatValue(),
					Float.valueOf(Global.getMyJsonString(detailedObj, "Latitude"))
							.floatValue(),
					Float.valueOf(Global.getMyJsonString(detailedObj, "Longitude"))
							.floatValue());

			DecimalFormat df = new DecimalFormat("##.##");
			s = df.format(diss);

		} catch (Exception e) {
			Log.e("TrendingDetails", "inside getDistance", e);
			s = getIntent().getStringExtra("Distance");
		}
		return s;
	}

	/**
	 * Builds the badge for the first route of the nearest stop at a fixed 80-pixel width. A stop
	 * with no routes throws here, and TransitParser's catch stops filling the remaining transit
	 * rows.
	 */
	public LinearLayout updateFirstImage() {
		List<ListingMessage> listColor = null;

		listColor = transitList.get(0).getListingMessageList();

		LinearLayout line1 = new LinearLayout(this);

		// Route fields are treated as present only when longer than two characters; an image path
		// wins, giving the URL route_image + route_id_txt + ".png".
		if (listColor.get(0).getCategory().length() > 2) {
			// the route has an icon image
			ImageView addImage = new ImageView(this);
			String loadUrl = listColor.get(0).getCategory()
					+ listColor.get(0).getAddress() + ".png";
			addImage.setTag(loadUrl);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 2, 0);
			line1.addView(addImage, lp);
			Utils.logLine();
			Utils.log(loadUrl);
			imageLoader.displayImage(loadUrl, addImage, MainApp.optionsSmall);
		} else if (listColor.get(0).getCategory_Id().length() > 2) {
			TextView txt_routeColor = new TextView(this);
			txt_routeColor.setGravity(Gravity.CENTER);
			txt_routeColor.setTextColor(Color.WHITE);
			txt_routeColor.setPadding(10, 5, 10, 5);
			txt_routeColor.setSingleLine(true);
			txt_routeColor.setText(listColor.get(0).getAddress());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 2, 0);
			line1.addView(txt_routeColor, lp);

		} else {

			TextView txt_routeColor = new TextView(this);
			txt_routeColor.setTextColor(Color.WHITE);
			txt_routeColor.setGravity(Gravity.CENTER);
			txt_routeColor.setPadding(10, 5, 10, 5);
			txt_routeColor.setSingleLine(true);
			txt_routeColor.setText(listColor.get(0).getAddress());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 2, 0);
			line1.addView(txt_routeColor, lp);

		}
		return line1;
	}

	/**
	 * Builds a row of route badges for the stop at Pos, using the same image-or-label choice as
	 * updateFirstImage but with wrapped widths and smaller margins.
	 */
	public LinearLayout updateImages(int Pos) {
		List<ListingMessage> listColor = null;

		listColor = transitList.get(Pos).getListingMessageList();

		LinearLayout line1 = new LinearLayout(this);
		// show at most two routes per stop
		int sizeTotal = listColor.size();
		// Caps the row at two badges, so a stop with 5 routes shows its first 2 and a stop with 1
		// shows 1.
		if (sizeTotal > 2) {
			sizeTotal = 2;
		}
		Utils.log("updateImages:" + Pos + " - sizeTotal:" + sizeTotal);

		for (int i = 0; i < sizeTotal; i++) {

			// With an image path the badge is that image; otherwise a white single-line label with
			// the route id is shown, built the same way whether or not a colour is present.
			if (listColor.get(i).getCategory().length() > 2) {
				// the route has an icon image
				Utils.log("Add icon:" + listColor.get(i).getCategory()
						+ listColor.get(i).getAddress() + ".png");
				ImageView addImage = new ImageView(this);
				addImage.setTag(listColor.get(i).getCategory()
						+ listColor.get(i).getAddress() + ".png");
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 2, 2, 0);
				line1.addView(addImage, lp);
				imageLoader.displayImage(listColor.get(i).getCategory()
						+ listColor.get(i).getAddress() + ".png", addImage,
						MainApp.optionsSmall);

			} else if (listColor.get(i).getCategory_Id().length() > 2) {
				TextView txt_routeColor = new TextView(this);
				txt_routeColor.setGravity(Gravity.CENTER);
				txt_routeColor.setTextColor(Color.WHITE);
				txt_routeColor.setPadding(2, 2, 2, 2);
				txt_routeColor.setSingleLine(true);
				txt_routeColor.setText(listColor.get(i).getAddress());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 2, 2, 0);
				line1.addView(txt_routeColor, lp);

			} else {
				TextView txt_routeColor = new TextView(this);
				txt_routeColor.setTextColor(Color.WHITE);
				txt_routeColor.setGravity(Gravity.CENTER);
				txt_routeColor.setPadding(2, 2, 2, 2);
				txt_routeColor.setSingleLine(true);
				txt_routeColor.setText(listColor.get(i).getAddress());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 2, 2, 0);
				line1.addView(txt_routeColor, lp);
			}
		}

		
		return line1;

	}

	/**
	 * Trims the stop's distance to its first five characters plus " mi"; shorter text throws in
	 * subSequence and is then used whole.
	 */
	private String getDistance(int position) {
		String s;
		try {
		
			// Example: "1.23456" → "1.234 mi", while "0.5" throws and becomes "0.5 mi".
			s = transitList.get(position).getDistance().subSequence(0, 5) + " mi";
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TrendingDetails","inside catch getDistance",e);
			s = transitList.get(position).getDistance() + " mi";
		}

		return s;
	}

	/**
	 * Loads the stops near the venue, stores them in transitList, and then fills the how section
	 * with up to three of them.
	 */
	class TransitParser extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = new ProgressDialog(TrendingDetails.this);

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser parser = new BaseParser(url_for_transit,
						TrendingDetails.this);
				JSONObject obj = parser.getJsonObject();
				parserMyListJson(obj);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Reads the "response" array; each stop becomes one ListingMessage holding its routes.
		 */
		public void parserMyListJson(JSONObject obj)
				throws NumberFormatException, JSONException {
			try {
				JSONArray listArry = obj.getJSONArray("response");
				for (int i = 0; i < listArry.length(); i++) {
					JSONObject currentJson = listArry.getJSONObject(i);

					ListingMessage currentMsg = new ListingMessage();
					// On a stop, category holds the stop name and distance the distance text.
					currentMsg.setCategory(Global.getMyJsonString(currentJson,
							"stop_name"));
					currentMsg.setDistance(Global.getMyJsonString(currentJson,
							"distance"));

					JSONArray itemJsonArray = currentJson
							.getJSONArray("item");
					for (int j = 0; j < itemJsonArray.length(); j++) {

						JSONObject currentItem = itemJsonArray.getJSONObject(j);
						ListingMessage currentInnerMsg = new ListingMessage();
						// On a route, address holds route_id_txt, category holds route_image and
						// category_Id holds route_color, the fields the badge builders read.
						currentInnerMsg.setAddress(Global.getMyJsonString(
								currentItem, "route_id_txt"));
						currentInnerMsg.setCategory(Global.getMyJsonString(
								currentItem, "route_image"));
						currentInnerMsg.setCategory_Id(Global.getMyJsonString(
								currentItem, "route_color"));
						currentMsg.addListingMessageList(currentInnerMsg);

					}
					// A stop is added only after all its routes parse; because the catch wraps the
					// whole loop, one bad stop also drops every stop after it.
					transitList.add(currentMsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				LinearLayout rel_transit = (LinearLayout) findViewById(R.id.rel_transit);
				// The transit block is shown even when no stops parsed; tapping it opens the
				// public transit list.
				rel_transit.setVisibility(View.VISIBLE);
				rel_transit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						logEvent("VenueDetails_How_TransitDetails",true);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Venue_Id", Mcw_Master_Id);
						params.put("event", "How");
						gaTrack(Global.getGATag("trending_places","ListView","Article",null,false,false),params,true);		
						Intent i = new Intent();
						Bundle b = new Bundle();
						// Transit is listed as categoryType 5, with blank category and subcategory
						// ids.
						b.putInt("categoryType", 5);
						b.putString("categoryID", "");
						b.putString("subCategoryID", "");
						b.putString("categoryText", "Public Transit");
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtras(b);
						i.setClass(TrendingDetails.this, publicTransitList.class);
						startActivity(i);
						
					}
				});
				TextView txt_how_ans = (TextView) findViewById(R.id.txt_how_ans);
				LinearLayout txt_how_near = (LinearLayout) findViewById(R.id.txt_how_near_linear);
				LinearLayout txt_trans_icons_1 = (LinearLayout) findViewById(R.id.txt_trans_icons_1);

				TextView txt_trans_ans = (TextView) findViewById(R.id.txt_trans_ans);
				TextView txt_trans_start = (TextView) findViewById(R.id.txt_trans_start_dis);
				LinearLayout txt_trans_icons_2 = (LinearLayout) findViewById(R.id.txt_trans_icons_2);

				TextView txt_trans_addr = (TextView) findViewById(R.id.txt_trans_addr);
				TextView txt_trans_start_dis = (TextView) findViewById(R.id.txt_trans_start);
				TextView txt_trans_end_dis = (TextView) findViewById(R.id.txt_trans_end_dis);
				LinearLayout txt_trans_icons_3 = (LinearLayout) findViewById(R.id.txt_trans_icons_3);

				// The branches are cumulative: one stop fills only the first row, two add the
				// second and three or more add the third, so stops past the third are not shown
				// and zero stops fill nothing.
				if (transitList.size() == 1) {
					
					txt_how_ans.setText(transitList.get(0).getCategory());
					txt_trans_ans.setText(transitList.get(0).getCategory());
					txt_how_near.addView(updateFirstImage());
					
					txt_trans_icons_1.addView(updateImages(0));

				} else if (transitList.size() == 2) {
					txt_how_ans.setText(transitList.get(0).getCategory());
					txt_trans_ans.setText(transitList.get(0).getCategory());
					txt_how_near.addView(updateFirstImage());

					txt_trans_icons_1.addView(updateImages(0));

					txt_trans_addr.setText(transitList.get(1).getCategory());
					// Rows two and three show the stop's distance; the first row shows only the
					// name and badges.
					txt_trans_start.setText(getDistance(1));
					txt_trans_icons_2.addView(updateImages(1));

				} else if (transitList.size() >= 3) {
					txt_how_ans.setText(transitList.get(0).getCategory());
					txt_trans_ans.setText(transitList.get(0).getCategory());
					txt_how_near.addView(updateFirstImage());
					
					txt_trans_icons_1.addView(updateImages(0));


					txt_trans_addr.setText(transitList.get(1).getCategory());
					txt_trans_start.setText(getDistance(1));
					txt_trans_icons_2.addView(updateImages(1));

					txt_trans_start_dis.setText(transitList.get(2).getCategory());
					txt_trans_end_dis.setText(getDistance(2));
					txt_trans_icons_3.addView(updateImages(2));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Resolves the trending location_id to the venue's Mcw_Master_Id and, on success, starts
	 * loadVenuDetails.
	 */
	class TrendingDetailTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();


			ProgressShow("Loading");
			

		}

		@Override
		protected Boolean doInBackground(Void... v) {
			
			//get device resolution
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Screen size is sent as width,height in pixels, e.g. "1080,1920".
			String screenSize = metrics.widthPixels+","+metrics.heightPixels;
			
			try {
				String TRENDING_DETAIL = "http://api.venues.example/v1/metro/trending_now?location_id=%s&format=json&device_os=android&device_id=%s&app_name="
						+ Global.appName + "&app_version=" + Global.appVersion
						+ "&DeviceType=%s&city_name=%s&city_id=%s&screenSize=%s&api_key=YOUR_API_KEY";
				// The six %s slots take, in order, location_id, the stored DeviceID, device type,
				// city name, stored city_id and screen size; app name and version are joined into
				// the template directly.
				String url_info = String.format(TRENDING_DETAIL,location_id, 
						MCWPreferanceMain.getString("DeviceID", ""), Global.deviceType,
						Global.cityStringNormal, MCWPreferanceMain.getString("city_id", ""), screenSize);
				BaseParser parser = new BaseParser(url_info,TrendingDetails.this);

				Utils.log("url_info url: " + url_info);
				
				JSONObject obj = parser.getJsonObject();


				Utils.log("-------------------************---------------------");
				Utils.log(obj + "");
				Utils.log("-------------------************---------------------");
				JSONObject item = obj.getJSONObject("item");
				venue = item.getJSONObject("venue");
				
				// Missing item, venue or Ml_Id throws, which returns false and stops the chain.
				Mcw_Master_Id = venue.getString("Ml_Id");
				Utils.log("Mcw_Master_Id:"+Mcw_Master_Id);

			} catch (Exception e) {
				// Any failure reports false, which onPostExecute treats as no venue.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
			try {
				ProgressCancel();
			} catch (Exception e) {

				e.printStackTrace();
			}
			Utils.log(">>>>>>>>>>>>>>>>>Mcw_Master_Id:"+Mcw_Master_Id);
			// Both a true result and a non-null id are needed; otherwise the detail sections stay
			// hidden and no further requests start.
			if (result && Mcw_Master_Id != null) {
				loadVenuDetails();
			} else
				details_root.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds or removes the venue from the user's stash based on the current stashed flag, and flips
	 * the flag only on a confirmed success.
	 */
	class StashUnstashTask extends AsyncTask<Void, Void, Void> {

		AdapterTrending.ViewHolder holder;

		private boolean error = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String urlApi;
				// The template is filled with location_id, an empty value, device id, device type,
				// city name, city id, token, the stored FB_Userid and user id, in that order, for
				// both endpoints.
				if (!stashed) {
					urlApi = String.format(Global.stash_add, location_id, "",
							MCWPreferanceMain.getString("DeviceID", ""),
							Global.deviceType, Global.cityStringNormal,
							MCWPreferanceMain.getString("city_id", ""), MCWPreferanceMain.getString("token", ""), MCWPreferanceMain.getString("FB_Userid", ""), MCWPreferanceMain.getString("userid", ""));
				} else {
					urlApi = String.format(Global.stash_remove, location_id, "",
							MCWPreferanceMain.getString("DeviceID", ""),
							Global.deviceType, Global.cityStringNormal,
							MCWPreferanceMain.getString("city_id", ""), MCWPreferanceMain.getString("token", ""), MCWPreferanceMain.getString("FB_Userid", ""), MCWPreferanceMain.getString("userid", ""));
				}
				BaseParser parser = new BaseParser(urlApi, TrendingDetails.this);
				JSONObject object = parser.getJsonObject();
				String success = Global.getMyJsonString(
						object.getJSONObject("response"), "success");
				// Only a success value of "Y", in any case, counts; anything else, or any
				// exception, sets error.
				if (success != null && success.equalsIgnoreCase("Y")) {
					Utils.log("Conrrectly stashed, unstashed");
				} else {
					Utils.log("error stashing, unstashing");
					error = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			// The spinner is hidden first, whatever the outcome.
			progress.setVisibility(View.GONE);
			if (error) {
				if (!stashed) {
					Toast.makeText(TrendingDetails.this,
							"Error stashing this venue...", Toast.LENGTH_SHORT)
							.show();
				} else
					Toast.makeText(TrendingDetails.this,
							"Error unstashing this venue...", Toast.LENGTH_SHORT)
							.show();
			} else {
				// On success the flag is flipped, so the next run calls the opposite endpoint; on
				// error it stays as it was and the toast names the action that failed.
				if (!stashed) {
					stashed = true;

				} else
					stashed = false;
			}
		}
	}

	private String twitterPostStatus = "";
	/**
	 * Shows the current twitterPostStatus as a long toast when run.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(TrendingDetails.this.getBaseContext(), twitterPostStatus,Toast.LENGTH_LONG).show();
		}

	};
	final String TAG = "TrendingDetails";
	

}
