/*
 * Builds the home dashboard as a grid of tiles from one JSON response, in which the first object
 * of the widget array maps widget keys to their data. loadDashboard builds the request URL and
 * starts a DashboardLoadTask. That task either fetches the response or uses a JSON object passed
 * in the launch extras, caches it, and reads the cached copy back when offline mode is on and no
 * widgets arrived. Its onPostExecute orders the widget keys, turns each into a tile through
 * selectWidget, and places the tiles two per row, ending with an add-more tile. The itemArray
 * field is the shared state that the tile builders and their click handlers read, and a null or
 * empty itemArray is treated as having no live data. Network callbacks, pull-to-refresh, the
 * Refresh menu item, a local broadcast and activity results all lead back to loadDashboard or to
 * the individual tile builders.
 */
package com.evvira.dashboard;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.WidgetOrderView;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.GzipHttpParser;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.ixrelor.wesh.GalleryListActivity;
import com.ixrelor.wesh.VideoListActivity;
import com.evvira.CityGuide;
import com.evvira.DiningRecommendationActivity;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.evvira.SearchListingPage;
import com.evvira.Settings;
import com.evvira.adms.tracking.TrackingHelper;
import com.evvira.dashboard.news.NewsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the sliding side menu from DivumSlideActivity. Implements AdListener for callbacks on the
 * activity itself, but the perks tile registers its own separate listener.
 */
public class DashboardActivity extends DivumSlideActivity implements AdListener {

	private String TAG = "DashboardActivity";

	/**
	 * Used only by onReceiveAd. The timer is cancelled and set to null once it fires, and a new
	 * one is created for the next ad.
	 */
	Timer timer = new Timer();
	private String url = "";
	/**
	 * Server time from the last parsed response. splitValueServer holds the date and time parts
	 * split on a space. dateValueServer and timeValueServer hold those parts split on '-' and ':'.
	 * Tiles forward them to detail screens, and splitValueServer[0] is sent as the date.
	 */
	private String[] splitValueServer = null;
	private String[] dateValueServer = null;
	private String[] timeValueServer = null;
	RelativeLayout layout;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout table_lay;
	private ImageLoader imageLoader;
	ProgressBar progressBar;
	private Typeface tf;
	DisplayMetrics metrics;
	/**
	 * Screen width in pixels. Every tile is added with a height of two fifths of this value.
	 */
	private Integer actualWidth = 0;
	Dialog dialog;
	/**
	 * Static, and reassigned in setupView. All tile builders inflate through it, so setupView must
	 * run before any tile is built.
	 */
	private static LayoutInflater inflater = null;
	RelativeLayout adContainer;
	/**
	 * First entry of the events widget. getEventsView copies it field by field into msgEvents,
	 * which the events click hands over through Global.msgDetails.
	 */
	private JSONObject eventObj;
	private MsgStandard msgEvents = new MsgStandard();
	/**
	 * Static, so it is shared by every instance. loadDashboard resets it to 0 on each load.
	 */
	public static int slidePos = 0;
	/**
	 * The widget array from the latest parsed response or from the cache. Only index 0 is read,
	 * and its keys name the widgets. Apart from the pull-to-refresh handler, nothing in this class
	 * sets it back to null, so data from an earlier load stays until a newer response replaces it.
	 */
	private JSONArray itemArray = null;
	private LinearLayout mapViewContainer = null;
	private JSONObject weatherObj;
	/**
	 * Rebuilt from scratch by each onPostExecute, one entry per widget key that is not skipped.
	 */
	private ArrayList<WidgetOrderView> widgetsList = new ArrayList<WidgetOrderView>();
	/**
	 * The load currently running. Every path in loadDashboard cancels it before starting a
	 * replacement.
	 */
	private DashboardLoadTask dataTask = null;
	DfpAdView adView;
	private LinearLayout dealsViewMain = null;
	private LinearLayout diningViewMain = null;
	private JSONArray weatheArray;
	private Button btn_back;
	/**
	 * The "connect to internet" popup shown when a tile is tapped without data. It is kept so the
	 * broadcast receiver, the network callbacks and onPostExecute can close it.
	 */
	private PopupWindow disabledWidgetPopup;
	/**
	 * Launch extras, read by loadDashboard. They are set to null after a passed dashboard object
	 * has been used, so later loads go to the network.
	 */
	Bundle bundle;

	/**
	 * Receives the "force_news_refresh" local broadcast registered in onCreate.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilding happens only while there is no widget data. When data is present the
			// broadcast is logged and otherwise ignored.
			if (!checkJsonarray(itemArray)) {
				loadMetroView();
				// refreshOnly is true here, so the dining and deals containers are refilled
				// without being detached from their current parent.
				getDiningNewsView(true);
				getDealNewsView(true);
				if (disabledWidgetPopup != null && disabledWidgetPopup.isShowing()) {
					disabledWidgetPopup.dismiss();
				}
			}
			Utils.log("receiver Got message: " + intent);
		}
	};

	boolean firstTimeNetworkToast = false;

	class ViewHolderB2bNews {
		ImageView img_news;
		ImageView img_icon;
		TextView title;
		TextView widget_title;

	}

	/**
	 * Holds the two text views filled by getCalenderView.
	 */
	class viewHolderCal {
		TextView txt_desc;
		TextView txt_date;
		TextView txt_coming;

	}

	/**
	 * Holds view references while one tile or grid row is being filled. onPostExecute uses only
	 * lin_left and lin_right. Other builders reuse the remaining fields for their own views,
	 * whatever the field names suggest.
	 */
	class ViewHolder {
		TextView txt_desc;
		TextView txt_temp;
		TextView txt_high;
		TextView txt_low;
		ImageView img_weather;
		ImageView img_gas1;
		ImageView img_gas2;
		ImageView img_gas3;

		ImageView img_movies;
		TextView txt_city;
		TextView txt_price1;
		TextView txt_price2;
		TextView txt_price4;
		TextView txt_price3;
		TextView widget_title;
		TextView event_title;
		TextView txt_camera;
		TextView txt_camera_click;
		WebView web_camera;
		LinearLayout lin_left;
		LinearLayout lin_right;
	}

	class viewHolderTransit {
		ImageView icon_transit;
		TextView txt_transit_name;
		TextView txt_stop_name;
		TextView txt_time;

	}

	class viewHolderESB {
		ImageView img_triangle1_color;
		ImageView img_triangle1_cover;
		ImageView img_triangle2_color;
		ImageView img_triangle2_cover;
		ImageView img_triangle3_color;
		ImageView img_triangle3_cover;
		TextView txt_color1;
		TextView txt_color2;
		TextView txt_color3;
	}

	class viewHolderChannel {
		ImageView img_1;
		TextView txt_name;
		TextView txt_source;
	}

	/**
	 * Static, so every instance of this activity shares one value through setMapContext and
	 * getMapContext.
	 */
	private static Context thisContext;
	ImageView img_dining;

	/**
	 * Returns true only for a non-null array with at least one element. Everywhere in this class,
	 * "no data" means a false result here.
	 */
	private boolean checkJsonarray(JSONArray jsonarray) {
		if (jsonarray != null && jsonarray.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getIntent().getExtras();
		logEvent("Dashboard", true);

		// getPreferences(0) opens this activity's private preferences. A fixed key and value are
		// written there on every create.
		SharedPreferences sessionprefs = getPreferences(0);
		SharedPreferences.Editor editor = sessionprefs.edit();
		editor.putString("abc", "abcdef");
		editor.commit();

		try {
			// The menu layout must be set behind the content before getSlidingMenu is configured.
			// A failure is only printed, and setup carries on.
			setBehindContentView(R.layout.slide_menu);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		try {
			setSlidingActionBarEnabled(false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// setupView finds its views by id, so the dashboard layout has to be inflated first.
		setContentView(R.layout.dashboard);
		setupView();

		// Unregistered in onDestroy. It is registered after setupView because the receiver
		// rebuilds views that setupView prepares.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, new IntentFilter("force_news_refresh"));

		gaTrack(Global.getGATag("HomeScreen", null, null, null, false, false), null, true);

	}

	/**
	 * Builds a plain AdRequest with an empty DfpExtras attached as network extras.
	 */
	public static AdRequest createRequest(String adUnit) {
		AdRequest request = new AdRequest();

		DfpExtras extras = new DfpExtras();
		request.setNetworkExtras(extras);
		return request;
	}

	@Override
	public void setupView() {
		// CALLS THE PARENT SETUP VIEW
		super.setupView();

		// This Roboto font is applied to the weather, events date, calendar and trending text.
		tf = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");

		metrics = getResources().getDisplayMetrics();
		actualWidth = metrics.widthPixels;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		table_lay = (LinearLayout) findViewById(R.id.table_lay);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(com.elnefen.android.orlandomyway.R.id.scroll_dash);

		// Clearing itemArray before reloading makes the task fetch fresh data. If that fetch
		// fails, the task falls back to the cache instead of keeping the previous widgets, which
		// is what the Refresh menu item does.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				itemArray = null;
				ProgressShow("Loading..", false);
				loadDashboard();
			}
		});

		btn_back = (Button) findViewById(com.elnefen.android.orlandomyway.R.id.btn_menu);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens or closes the side menu.
				toggle();
				logEvent("LeftMenu", true);
			}
		});

		LinearLayout menu_snapshot = (LinearLayout) findViewById(com.elnefen.android.orlandomyway.R.id.menu_snapshot);
		menu_snapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
				logEvent("LeftMenu toogle", true);
			}
		});
		LinearLayout menu_cityguide = (LinearLayout) findViewById(com.elnefen.android.orlandomyway.R.id.menu_cityguide);
		menu_cityguide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// City Guide and Search need a connection. Without one they show a toast and the
				// dashboard stays open.
				if (Utils.testNetwork(DashboardActivity.this)) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), CityGuide.class);
					startActivity(i);
					// finish() takes the dashboard off the back stack, so going back from City
					// Guide does not return here.
					finish();
					logEvent("LeftMenu_City Guide", true);
				} else {
					Toast.makeText(DashboardActivity.this, "Please connect to internet to view this sections.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		View menu_search = findViewById(com.elnefen.android.orlandomyway.R.id.menu_search);
		menu_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.testNetwork(DashboardActivity.this)) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), SearchListingPage.class);
					startActivity(i);
					finish();
					logEvent("LeftMenu_City Guide Search", true);
				} else {
					Toast.makeText(DashboardActivity.this, "Please connect to internet to view this sections.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		LinearLayout menu_settings = (LinearLayout) findViewById(com.elnefen.android.orlandomyway.R.id.menu_settings);
		menu_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings opens without a network check and, like the other menu targets,
				// finishes the dashboard.
				Intent i = new Intent();

				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();
				logEvent("LeftMenu_About", true);
			}
		});

		// save current version code
		try {
			// Saves the installed version code under Utils.app_version_nr. A value of 0 or below
			// is only logged, and a lookup failure is printed.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int currentVersionCode = packageInfo.versionCode;
			if (currentVersionCode > 0) {
				SharedPreferences.Editor editor = MCWPreferanceMain.edit();
				editor.putInt(Utils.app_version_nr, currentVersionCode);
				editor.commit();
				Utils.log("saved version:" + currentVersionCode);
			} else {
				Utils.log("error saving current version");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no connection at setup, onNetworkDisconnected either loads from the cache in
		// offline mode or shows the connection dialog.
		if (!Utils.testNetwork(DashboardActivity.this)) {
			onNetworkDisconnected();
		}

	}

	@Override
	public void loadDashboard() {
		// CALLS THE PARENT LOAD DAHSBOARD
		super.loadDashboard();

		slidePos = 0;

		// create service URL
		url = "http://api.cityguide.example/v1/city/dashboard/?latitude=" + getURLEncodedString(Global.cityLat) + "&longitude="
				+ getURLEncodedString(Global.cityLon) + "&city=" + getURLEncodedString(Global.city_name) + "&format=json&city_name="
				+ getURLEncodedString(Global.city_name) + "&time=" + getURLEncodedString(Global.getCurrentTime()) + "&cal_date="
				+ getURLEncodedString(Global.getCurrentDate()) + "&device_os=" + getURLEncodedString(Global.device_os) + "&device_primary_id="
				+ getURLEncodedString(device_primary_id) + "&device_id=" + Global.getDeviceId(this) + "&app_name="
				+ getURLEncodedString(Global.appName) + "&app_version=" + getURLEncodedString(Global.appVersion) + "&DeviceType="
				+ getURLEncodedString(Global.deviceType) + "&city_id=" + getURLEncodedString(Global.city_id) + "&date_time="
				+ getURLEncodedString(Global.getCurrentDate()) + "&api_key=" + getURLEncodedString("YOUR_API_KEY");

		// the api key is left out of the log
		Utils.log("url:" + url.split("&api_key=")[0]);

		// check whether a dashboard object was passed in the extras
		if (bundle != null) {
			// The caller marks a passed object with "ObjPassesd" set to "y" (any case). The JSON
			// text itself is in "object".
			String passedObject = bundle.getString("ObjPassesd");
			if (passedObject != null && passedObject.equalsIgnoreCase("y")) {
				try {
					// Cancelling the earlier task stops its onPostExecute from running, so the
					// table is rebuilt only by the newest load.
					if (dataTask != null) {
						dataTask.cancel(true);
					}
					// A non-empty object string is parsed and handed to the task. Setting bundle
					// to null means later reloads ignore it and fetch from the network.
					if (bundle.getString("object").length() > 0) {
						JSONObject JObject = new JSONObject(bundle.getString("object"));
						dataTask = new DashboardLoadTask(true, JObject);
						Utils.execute(dataTask);
						bundle = null;
					} else {
						// An empty object string falls back to a normal network load.
						if (dataTask != null) {
							dataTask.cancel(true);
						}
						dataTask = new DashboardLoadTask(false, null);
						Utils.execute(dataTask);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Extras without the passed-object flag load from the network.
				if (dataTask != null) {
					dataTask.cancel(true);
				}
				dataTask = new DashboardLoadTask(false, null);
				Utils.execute(dataTask);
			}
		} else {
			// No extras at all: this is the normal network load.
			if (dataTask != null) {
				dataTask.cancel(true);
			}
			dataTask = new DashboardLoadTask(false, null);
			Utils.execute(dataTask);
		}

	}

	/**
	 * Loads the dashboard JSON in the background, falling back to the offline cache, then builds
	 * the tile grid on the UI thread. It works on the outer activity's fields, above all
	 * itemArray.
	 */
	class DashboardLoadTask extends AsyncTask<Void, Void, Void> {

		boolean networkError = false;
		/**
		 * True when the task was built from a passed dashboard object. passedJsonObject is used
		 * only if it is also non-null.
		 */
		boolean passedObject = false;
		JSONObject passedJsonObject;
		/**
		 * The trending entry currently being filled. It is reassigned for each flipper page.
		 */
		private JSONObject trendingObj;

		public DashboardLoadTask(boolean value, JSONObject JObject) {
			passedObject = value;
			passedJsonObject = JObject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any connection dialog left from an earlier failure is closed before a new load
			// begins.
			if (connectionDialog != null) {
				if (connectionDialog.isShowing()) {
					connectionDialog.dismiss();
				}
			}
			// The progress dialog is skipped only when a ready JSON object was passed in, because
			// no download is expected then.
			if (passedObject == false) {
				ProgressShow("Loading..", false);
			} else {
				if (passedJsonObject == null) {
					ProgressShow("Loading..", false);
				}
			}
			Utils.logLine();
			Utils.logLine();
			Utils.log("Started Dashboard Task");
			Utils.logLine();
			Utils.logLine();
			networkError = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The passed object is used only on this branch. Without a network, even a passed
			// object leads to the offline path.
			if (Utils.testNetwork(DashboardActivity.this)) {
				Utils.log("online call if no error");

				// load online
				try {
					// the api key is left out of the log
					Utils.log("call url:" + url.split("&api_key=")[0]);
					JSONObject obj;
					// Chooses the source. A fresh download is used unless a non-null object was
					// passed in.
					if (passedObject == false) {
						GzipHttpParser parser = new GzipHttpParser(url);
						obj = parser.getJsonObject();
					} else {
						if (passedJsonObject != null) {
							obj = passedJsonObject;
						} else {
							GzipHttpParser parser = new GzipHttpParser(url);
							obj = parser.getJsonObject();
						}
					}

					// A null result from the parser is counted as a network error and leaves
					// itemArray unchanged.
					if (obj != null) {
						Utils.log("response not null");

						// always overwrite the cache in case of positive
						// response
						Utils.storeDashoardCache(obj, DashboardActivity.this);

						// The cache is written before this parsing step. A response with no
						// server_current_time, or no space in it, is therefore still cached, while
						// the catch below sets networkError and keeps the previous itemArray.
						splitValueServer = obj.getString("server_current_time").split(" ");
						dateValueServer = splitValueServer[0].split("-");
						timeValueServer = splitValueServer[1].split(":");

						// itemArray is replaced only after the server time has parsed. It reads
						// the "widget" array under "response".
						itemArray = obj.getJSONObject("response").getJSONArray("widget");

						// set cache available
						SharedPreferences.Editor editor = MCWPreferanceMain.edit();
						// Records in MCWPreferanceMain that a cached dashboard now exists.
						editor.putBoolean(Utils.cached_dashboard, true);
						Utils.logx(">>>> saving cached_dashboard  = true");
						editor.commit();

					} else {
						networkError = true;
						Utils.log("response null");
					}
				} catch (Exception e) {
					// Any exception here, including a JSON key that is missing, is treated like a
					// network failure.
					networkError = true;
					e.printStackTrace();
					Utils.log("network error");
				}

			} else {
				// load offline
				networkError = true;
				Utils.log("start offline cache");
			}

			Utils.log("networkError:" + networkError);

			// The cache is read only if no widget data is present yet. Because itemArray survives
			// between loads, a failed fetch after an earlier success keeps the old widgets.
			if (!checkJsonarray(itemArray)) {

				// Offline mode is switched on by a string resource whose value is compared with
				// "true", ignoring case.
				String value = getResources().getString(R.string.isOfflineModeEnabled);

				if (value == "true" || value.equalsIgnoreCase("true")) {
					Utils.log("load offline mode.. !!");
					try {
						// The cached object is parsed the same way as a live response. If that
						// fails, the error is printed and itemArray keeps whatever it held before.
						JSONObject obj = Utils.loadDashoardCache(DashboardActivity.this);

						splitValueServer = obj.getString("server_current_time").split(" ");
						dateValueServer = splitValueServer[0].split("-");
						timeValueServer = splitValueServer[1].split(":");
						itemArray = obj.getJSONObject("response").getJSONArray("widget");
					} catch (Exception e) {
						Utils.log("!!!! this error must never happen !!!");
						e.printStackTrace();
					}

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.log("dashboard task onPostExecute");

			// The refresh indicator and the progress dialog are stopped first, so they also stop
			// on the early return below.
			mPullRefreshScrollView.onRefreshComplete();
			try {
				ProgressCancel();
			} catch (Exception e1) {
				e1.printStackTrace();
				Utils.log("error canceling progressbar..!");
			}

			// Being online but having no widgets shows "No Data Found." and leaves the existing
			// grid untouched.
			if (Utils.testNetwork(DashboardActivity.this) && !checkJsonarray(itemArray)) {
				showConnectNetworkDialog("No Data Found.", 1);
				return;
			}

			// In offline mode with no data, the only action is to close the disabled-section
			// popup. The grid code below then takes its else branch.
			if (!checkJsonarray(itemArray)) {
				String value = getResources().getString(R.string.isOfflineModeEnabled);
				if ((value == "true" || value.equalsIgnoreCase("true"))) {
					if (disabledWidgetPopup != null && disabledWidgetPopup.isShowing()) {
						disabledWidgetPopup.dismiss();
					}
				}
			}

			try {
				if (itemArray != null && itemArray.length() > 0) {
					// The header news tile is built separately from the grid, before the grid is
					// cleared.
					loadMetroView();
					table_lay.removeAllViewsInLayout();
					// The widget keys come from the names of the first object. Their order is not
					// fixed, so each key is given an order value below and the list is sorted.
					JSONArray array = itemArray.getJSONObject(0).names();
					int size = itemArray.getJSONObject(0).names().length();

					// define left/right, first to left
					boolean AddLeftFlag = true;

					ViewHolder holder = new ViewHolder();

					View rowView = null;
					table_lay.removeAllViewsInLayout();
					TableRow row = new TableRow(DashboardActivity.this);
					holder = new ViewHolder();
					// Counts only tiles actually placed. Its parity decides when a row is complete
					// and where the add-more tile goes.
					int addedWidgetCount = 0;

					// first sort them before adding them to view
					widgetsList = new ArrayList<WidgetOrderView>();
					// The "news" key and any key containing "widget_add_more" are left out. The
					// add-more tile is always added on its own after the loop.
					for (int i = 0; i < size; i++) {

						// exclude news and 'add more' entries
						if (array.getString(i).equalsIgnoreCase("news") || array.getString(i).contains("widget_add_more")) {
							continue;
						}

						// build new element for sorting
						WidgetOrderView newElement = new WidgetOrderView();

						// view_id, sort_order_by, widget_type_id
						newElement.setV(array.getString(i));
						// A missing or non-numeric widget_order gives the widget an order value of
						// 15.
						try {
							JSONObject ob = itemArray.getJSONObject(0).getJSONObject(array.getString(i));
							newElement.setWidget_order_id(Integer.parseInt(Global.getMyJsonString(ob, "widget_order")));
						} catch (Exception e1) {
							e1.printStackTrace();
							newElement.setWidget_order_id(15);
						}

						// A widget without a readable widget_type_id is recorded as "0".
						try {
							JSONObject ob = itemArray.getJSONObject(0).getJSONObject(array.getString(i));
							newElement.setWidgetId(Global.getMyJsonString(ob, "widget_type_id"));
						} catch (Exception e) {
							e.printStackTrace();
							newElement.setWidgetId("0");
						}

						// add element
						widgetsList.add(newElement);
					}

					// sort list
					Collections.sort(widgetsList);

					// all elements are sorted, add them to view depending on type
					// start
					for (int i = 0; i < widgetsList.size(); i++) {
						// Entries are visited in the order set by WidgetOrderView's natural
						// ordering, applied by Collections.sort above.
						Utils.log(widgetsList.get(i).getV() + " - " + widgetsList.get(i).getWidget_order_id());

						// Keys that selectWidget does not recognise return null. They take no slot
						// and do not change the left/right alternation.
						View CurrentV = selectWidget(widgetsList.get(i).getV());

						// A fresh row is inflated whenever the next tile goes to the left. If the
						// tile turns out to be null, that row is simply replaced on the next pass.
						if (AddLeftFlag) {
							try {
								row = new TableRow(DashboardActivity.this);
								holder = new ViewHolder();
								rowView = inflater.inflate(R.layout.tablerow, null);
								holder.lin_left = (LinearLayout) rowView.findViewById(R.id.lin_left);
								holder.lin_right = (LinearLayout) rowView.findViewById(R.id.lin_right);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							if (AddLeftFlag) {
								if (CurrentV != null) {
									// Tiles are full width within their half and two fifths of the
									// screen width tall. For example, a 720 px wide screen gives
									// 720*2/5 = 288 px.
									holder.lin_left.addView(CurrentV, ViewGroup.LayoutParams.FILL_PARENT, actualWidth * 2 / 5);
									AddLeftFlag = false;
									addedWidgetCount++;
								}
							} else {
								if (CurrentV != null) {
									holder.lin_right.addView(CurrentV, ViewGroup.LayoutParams.FILL_PARENT, actualWidth * 2 / 5);
									AddLeftFlag = true;
									addedWidgetCount++;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// double widgets has been added inside the row, add row into table and reset new row
						try {
							// A row is added to the table only once its right slot has been
							// filled, that is, when the placed count is even.
							if (CurrentV != null && addedWidgetCount % 2 == 0 && addedWidgetCount > 0) {
								row.addView(rowView);
								Utils.log("adding row:" + addedWidgetCount);
								table_lay.addView(row);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// end

					try {
						// Odd count: the last row has only its left tile, so add-more fills the
						// right slot and that row is added. For example, 3 tiles give one full
						// row, then the third tile plus add-more. Even count, including zero:
						// add-more starts a new row alone on the left.
						if (addedWidgetCount % 2 == 1) {
							// all news (widgets) added - add 'add more' view into table
							holder.lin_right.addView(selectWidget("widget_add_more"), ViewGroup.LayoutParams.FILL_PARENT, actualWidth * 2 / 5);
						} else {
							// manual adding - add 'add more' view into table
							row = new TableRow(DashboardActivity.this);
							holder = new ViewHolder();
							rowView = inflater.inflate(R.layout.tablerow, null);
							holder.lin_left = (LinearLayout) rowView.findViewById(R.id.lin_left);
							holder.lin_left.addView(selectWidget("widget_add_more"), ViewGroup.LayoutParams.FILL_PARENT, actualWidth * 2 / 5);
						}

						addedWidgetCount++;
						row.addView(rowView);
						table_lay.addView(row);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Also reached when offline with no data, so the user still sees "No Data
					// Found."
					showConnectNetworkDialog("No Data Found.", 1);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		/**
		 * Maps a widget key to its tile builder. The match is exact and case-sensitive, and any
		 * other key returns null. Deals and dining are built with refreshOnly false, so their
		 * containers are detached from any previous parent first.
		 */
		View selectWidget(String id) {
			Log.e(TAG, "--> " + id);

			if (id.equals("weather")) {
				return weatherView();
			} else if (id.equals("city_guide")) {
				return cityGuideView();
			} else if (id.equals("events")) {
				return getEventsView();
			} else if (id.equals("widget_add_more")) {
				return addMore();
			} else if (id.equals("trending_place")) {
				return getTreningWidget();
			} else if (id.equals("deals_news")) {
				return getDealNewsView(false);
			} else if (id.equals("dining_recomendation")) {
				return getDiningNewsView(false);

			} else if (id.equals("Videos")) {
				return getVideoWidget();
			} else if (id.equals("slide_show")) {
				return getSlideWidget();
			} else if (id.equals("On_the_town")) {
				return getOnTheTown();
			} else if (id.equals("best_of")) {
				return getBestOf();
			} else if (id.equals("ads_channel")) {
				return getMCWPerks();
			} else if (id.equals("city_calendar")) {
				return getCalenderView();
			}
			return null;
		}

		/**
		 * Set to a new container by each getTreningWidget call. TrendingWidgetTask fills whatever
		 * container this field holds when the download finishes.
		 */
		private LinearLayout trendingContainer;

		/**
		 * Returns a container at once, showing a loading tile. The trending list is downloaded
		 * separately from the widget's alternate URL and swapped in later.
		 */
		View getTreningWidget() {
			trendingContainer = new LinearLayout(DashboardActivity.this);
			View loading = inflater.inflate(R.layout.tile_loading, null);
			trendingContainer.addView(loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			String urlTrending;
			try {
				// For this widget, widget_array is an object holding widget_alternate_url. If it
				// is missing, the failed tile is shown immediately and no download starts.
				urlTrending = Global.getMyJsonString(itemArray.getJSONObject(0).getJSONObject("trending_place").getJSONObject("widget_array"),
						"widget_alternate_url");
				TrendingWidgetTask trend = new TrendingWidgetTask(urlTrending);
				Utils.execute(trend);

			} catch (Exception e1) {
				e1.printStackTrace();
				failedView(trendingContainer);
			}
			return trendingContainer;

		}

		/**
		 * Replaces the container's content with the failure tile. The empty click listener makes
		 * the tile clickable, so taps stop at it.
		 */
		private void failedView(LinearLayout lay) {
			View vF = inflater.inflate(R.layout.tile_failed, null);
			lay.removeAllViews();
			lay.removeAllViewsInLayout();
			lay.addView(vF, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			vF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		/**
		 * Downloads the trending list and turns it into a fading ViewFlipper, with one page per
		 * entry.
		 */
		class TrendingWidgetTask extends AsyncTask<String, Void, Void> {

			String urlTrending;
			JSONObject trandingResponse = null;

			public TrendingWidgetTask(String _url) {
				this.urlTrending = _url;
			}

			@Override
			protected Void doInBackground(String... params) {

				try {
					Utils.log("urlTrending:" + urlTrending);
					// Only spaces are encoded, as %20. Any exception leaves trandingResponse null,
					// which shows the failed tile.
					GzipHttpParser parser = new GzipHttpParser(urlTrending.replace(" ", "%20"));
					trandingResponse = parser.getJsonObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (trandingResponse != null) {
					ViewHolder holder;

					final ViewFlipper flipingTrending = new ViewFlipper(getApplicationContext());
					try {

						// Adds one tile_trending_new page for each entry in content.widget_array.
						for (int i = 0; i < trandingResponse.getJSONObject("content").getJSONArray("widget_array").length(); i++) {
							holder = new ViewHolder();
							View vTrending = inflater.inflate(R.layout.tile_trending_new, null);
							holder.txt_city = ((TextView) vTrending.findViewById(R.id.title));
							holder.widget_title = ((TextView) vTrending.findViewById(R.id.widget_title));
							holder.txt_city.setTypeface(tf);
							holder.img_weather = (ImageView) vTrending.findViewById(R.id.img);
							holder.img_weather = (ImageView) vTrending.findViewById(R.id.img);
							holder.img_movies = (ImageView) vTrending.findViewById(R.id.nr);
							holder.widget_title.setTypeface(FontManager.getinstance().getRobotoCondensedFont(DashboardActivity.this));
							holder.txt_city.setTypeface(FontManager.getinstance().getRobotoRegularFont(DashboardActivity.this));
							trendingObj = trandingResponse.getJSONObject("content").getJSONArray("widget_array").getJSONObject(i);

							holder.txt_city.setText(Global.getMyJsonString(trendingObj, "venue_name"));

							imageLoader.displayImage(Global.getMyJsonString(trendingObj, "thumbnail_image"), holder.img_weather,
									MainApp.optionsSmall);

							// A rank that is not a number stays 0 and gets no badge. Only ranks 1
							// to 10 map to a badge drawable.
							int rank = 0;
							try {
								rank = Integer.parseInt(Global.getMyJsonString(trendingObj, "rank"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							switch (rank) {
								case 1:
									holder.img_movies.setImageResource(R.drawable.widget_1);
									break;
								case 2:
									holder.img_movies.setImageResource(R.drawable.widget_2);
									break;
								case 3:
									holder.img_movies.setImageResource(R.drawable.widget_3);
									break;
								case 4:
									holder.img_movies.setImageResource(R.drawable.widget_4);
									break;
								case 5:
									holder.img_movies.setImageResource(R.drawable.widget_5);
									break;
								case 6:
									holder.img_movies.setImageResource(R.drawable.widget_6);
									break;
								case 7:
									holder.img_movies.setImageResource(R.drawable.widget_7);
									break;
								case 8:
									holder.img_movies.setImageResource(R.drawable.widget_8);
									break;
								case 9:
									holder.img_movies.setImageResource(R.drawable.widget_9);
									break;
								case 10:
									holder.img_movies.setImageResource(R.drawable.widget_10);
									break;
							}

							flipingTrending.addView(vTrending);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						failedView(trendingContainer);
					}

					// Pages fade in and out and advance every 5000 ms, that is, every 5 seconds.
					flipingTrending.setInAnimation(DashboardActivity.this, android.R.anim.fade_in);
					flipingTrending.setOutAnimation(DashboardActivity.this, android.R.anim.fade_out);
					flipingTrending.setFlipInterval(5000);
					flipingTrending.startFlipping();

					// Tapping any page opens TrendingList without extras.
					flipingTrending.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setClass(getApplicationContext(), TrendingList.class);
							startActivity(i);
						}
					});

					// clear the view
					trendingContainer.removeAllViews();
					// Removes the loading tile, so the flipper below becomes the container's only
					// child.
					trendingContainer.removeAllViewsInLayout();

					// add the viewFlipper
					trendingContainer.addView(flipingTrending, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
				} else {
					failedView(trendingContainer);
				}

				super.onPostExecute(result);

			}
		}

		View getLocalNewsView() {
			View localView = inflater.inflate(com.elnefen.android.orlandomyway.R.layout.tile_news_sections, null);
			TextView center_txt = (TextView) localView.findViewById(com.elnefen.android.orlandomyway.R.id.title);
			TextView vtext = (TextView) localView.findViewById(com.elnefen.android.orlandomyway.R.id.vtext);
			ImageView img_dining = (ImageView) localView.findViewById(com.elnefen.android.orlandomyway.R.id.img_dining);
			JSONObject local_object;
			try {

				vtext.setText(itemArray.getJSONObject(0).getJSONObject("local_news").getString("widget_name"));
				local_object = itemArray.getJSONObject(0).getJSONObject("local_news").getJSONArray("widget_array").getJSONObject(0);

				String title = Global.getMyJsonString(local_object, "headingTitle");
				center_txt.setText(title);
				String large_image = Global.getMyJsonString(local_object, "large_image");
				imageLoader.displayImage(large_image, img_dining, MainApp.optionsSmall);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			localView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return localView;
		}
	}

	/**
	 * Rebuilds the header news tile in rel_img_news from the All_Theme_Parks widget. It is called
	 * on its own by the refresh receiver as well as by each grid build.
	 */
	public void loadMetroView() {

		RelativeLayout rel_img_news = (RelativeLayout) findViewById(R.id.rel_img_news);
		rel_img_news.removeAllViews();
		rel_img_news.removeAllViewsInLayout();

		// With offline mode on and no data, the header area is left empty.
		if (checkJsonarray(itemArray) || !Global.isOfflineModeEnabled(this)) {

			View mv = getLayoutInflater().inflate(R.layout.tile_metro_view, null);
			final ProgressBar metro_progress_bar = (ProgressBar) mv.findViewById(R.id.metro_progress_bar);
			TextView txt_news_heading = (TextView) mv.findViewById(R.id.txt_news_heading);
			TextView heading_metro = (TextView) mv.findViewById(R.id.title);
			final ImageView img_news_top = (ImageView) mv.findViewById(R.id.img_news_top);
			TextView title = (TextView) mv.findViewById(R.id.title);

			txt_news_heading.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			heading_metro.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			rel_img_news.addView(mv);

			JSONObject newsObj;

			try {
				// Uses the widget name and the first entry's headingTitle and large_image. A
				// missing key stops filling the tile, but the click handler is still attached.
				newsObj = itemArray.getJSONObject(0).getJSONObject("All_Theme_Parks");
				title.setText(newsObj.getString("widget_name"));
				txt_news_heading.setText(newsObj.getJSONArray("widget_array").getJSONObject(0).getString("headingTitle"));
				final String large_image = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("large_image");
				// The image URL is stored as the view's tag.
				img_news_top.setTag(large_image);
				// While the image loads, the progress bar replaces the image. A failure, or a
				// completed load with a null bitmap, shows the default large-tile image.
				imageLoader.displayImage(large_image, img_news_top, MainApp.optionsSmall, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						metro_progress_bar.setVisibility(View.VISIBLE);
						img_news_top.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						metro_progress_bar.setVisibility(View.GONE);
						img_news_top.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						metro_progress_bar.setVisibility(View.GONE);
						img_news_top.setVisibility(View.VISIBLE);
						img_news_top.setImageResource(R.drawable.default_image_large_tiles);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						metro_progress_bar.setVisibility(View.GONE);
						img_news_top.setVisibility(View.VISIBLE);
						if (loadedImage == null) {
							img_news_top.setImageResource(R.drawable.default_image_large_tiles);
						}

					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Opens NewsList for the theme-parks category with fixed extras (category id 1) and
			// the server date and time arrays.
			rel_img_news.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gaScreenTaging("Dashboard_News Page", true);
					logEvent("Dashboard_News", true);
					TrackingHelper.trackEvent("Headlines_click");
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putStringArray("dateValueServer", dateValueServer);
					b.putStringArray("timeValueServer", timeValueServer);
					b.putString("category", "ThemeParksData");
					b.putString("url", "All_Theme_Parks");
					b.putString("completeurl", "All_Theme_Parks");
					b.putInt("category_id", 1);
					i.putExtra("ad_type", Global.ADS_ThemeParks);
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);
					startActivity(i);

				}
			});
		}

	}

	/**
	 * Scales the bitmap separately on each axis to the requested size. Note that the height comes
	 * first in the parameter list. For example, 200x100 resized to width 100, height 50 gives
	 * scale factors 0.5 and 0.5.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BITMAP
		matrix.postScale(scaleWidth, scaleHeight);

		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * The deals tile uses listview_defaultimage as its default image, so it shows that fixed image
	 * and does not download one.
	 */
	private View getDealNewsView(boolean refreshOnly) {
		return getDynamicLocalOfflineView(refreshOnly, "news/deals_news/?device_primary_id=", "deals_news", "deals_news", dealsViewMain,
				"DashboardNews_Offers_Select", "ShowbizNews", 38, R.drawable.listview_defaultimage, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT",
				"Dashboard Screen", "Dashboard_Readers Offers", "", "", false);
	}

	/**
	 * The dining tile loads its image from the response, with dining_recommendations_image shown
	 * if the load fails or the URL is empty.
	 */
	private View getDiningNewsView(boolean refreshOnly) {
		return getDynamicLocalOfflineView(refreshOnly, "news/dining_news?device_primary_id=", "dining_news", "dining_recomendation",
				diningViewMain, "DashboardNews_Dining_Select", "Dining Recomendation", 39, R.drawable.dining_recommendations_image,
				"/YOUR_NETWORK_CODE/YOUR_AD_UNIT", "Dashboard Screen", "Dashboard_Dining", "", "", false);
	}

	/**
	 * Shared builder for the deals and dining tiles. It fills the given container, or a new one,
	 * from the wname widget's first entry, and always returns the container, even when it is
	 * empty.
	 */
	private View getDynamicLocalOfflineView(boolean refreshOnly, final String apiUrl, final String completeapi, String wname,
			LinearLayout parent, String eventtag, final String eventtagclick, final int cat_id, int default_img, final String ad_type,
			final String extra1, final String extra2, final String extra3, final String extra4, boolean fixedImage) {

		// A null parent is replaced by a fresh LinearLayout, which is the one returned.
		if (parent == null) {
			parent = new LinearLayout(DashboardActivity.this);
		}

		parent.removeAllViews();
		parent.removeAllViewsInLayout();

		// For a normal build the container is detached from its old parent so it can be placed in
		// a new grid row. With refreshOnly true it stays where it is.
		if (parent.getParent() != null) {
			if (!refreshOnly) {
				((ViewGroup) parent.getParent()).removeView(parent);
			}
		}

		if (checkJsonarray(itemArray)) {
			View myView = inflater.inflate(com.elnefen.android.orlandomyway.R.layout.tile_news_sections, null);
			parent.addView(myView);

			TextView center_txt = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.title);
			TextView vtext = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.vtext);
			final ImageView img_dining = (ImageView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.img_dining);
			center_txt.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			vtext.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			// Overwrites the shared progressBar field. The final local copy makes sure this tile's
			// listener toggles its own bar.
			progressBar = (ProgressBar) myView.findViewById(com.elnefen.android.orlandomyway.R.id.progress_bar);
			final ProgressBar tileProgressBar = progressBar;

			try {

				final String cat_name_w;
				try {
					// The widget name is both the tile heading and the value that chooses the
					// activity opened by the click handler.
					cat_name_w = itemArray.getJSONObject(0).getJSONObject(wname).getString("widget_name");

					vtext.setText(cat_name_w);

					JSONObject local_object = itemArray.getJSONObject(0).getJSONObject(wname).getJSONArray("widget_array").getJSONObject(0);

					String title = "";

					// Uses "title" if the entry has it, otherwise "headingTitle".
					if (local_object.has("title")) {
						try {
							title = Global.getMyJsonString(local_object, "title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							title = Global.getMyJsonString(local_object, "headingTitle");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					center_txt.setText(title);
					center_txt.setMaxLines(2);

					String large_image = null;
					// Uses "image_url" if present, otherwise "large_image".
					if (local_object.has("image_url")) {
						try {
							large_image = Global.getMyJsonString(local_object, "image_url");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							large_image = Global.getMyJsonString(local_object, "large_image");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The choice depends on default_img alone: only the listview_defaultimage case
					// skips the download.
					if (default_img == R.drawable.listview_defaultimage) {
						img_dining.setImageResource(default_img);
					} else {
						// Caches on disc and shows default_img when the URL is empty or the load
						// fails.
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().showImageOnFail(default_img)
								.showImageForEmptyUri(default_img)
								.build();

						imageLoader.displayImage(large_image, img_dining, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								super.onLoadingStarted(imageUri, view);
								tileProgressBar.setVisibility(View.VISIBLE);
								img_dining.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								super.onLoadingCancelled(imageUri, view);
								tileProgressBar.setVisibility(View.GONE);
								img_dining.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								tileProgressBar.setVisibility(View.GONE);
								img_dining.setVisibility(View.VISIBLE);
								img_dining.setImageResource(R.drawable.listview_defaultimage);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								tileProgressBar.setVisibility(View.GONE);
								img_dining.setVisibility(View.VISIBLE);
							}
						});
					}

					// Forwards the category name, API path, complete key, category id, ad unit and
					// the server date and time arrays.
					myView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logEvent(eventtagclick, true);
							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putStringArray("dateValueServer", dateValueServer);
							b.putStringArray("timeValueServer", timeValueServer);
							b.putString("category", cat_name_w);
							b.putString("url", apiUrl);
							b.putString("completeurl", completeapi);
							b.putInt("category_id", cat_id);
							i.putExtra("ad_type", ad_type);
							i.putExtras(b);
							// "Deals" opens Deals and "Dining Recommendations" opens
							// DiningRecommendationActivity, ignoring case. Any other widget name
							// leaves the intent without a component.
							if (cat_name_w.equalsIgnoreCase("Deals")) {
								i.setClass(getApplicationContext(), Deals.class);
							} else if (cat_name_w.equalsIgnoreCase("Dining Recommendations")) {
								TrackingHelper.trackEvent("DiningRecommendation_Channel_Click");
								i.setClass(getApplicationContext(), DiningRecommendationActivity.class);
							}
							// With no component set, the tap does nothing.
							if (i.getComponent() != null) {
								startActivity(i);
							}

						}
					});
				} catch (JSONException e1) {
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if (!Global.isOfflineModeEnabled(this)) {
			showConnectNetworkDialog("Network Connection Problem.", 1);
		}
		return parent;
	}

	/**
	 * Video tile: it reads the first entry's "image" and "title". Tapping opens VideoListActivity
	 * without extras. If any key is missing, the inflated tile is returned partly filled.
	 */
	private View getVideoWidget() {
		View myView = inflater.inflate(com.elnefen.android.orlandomyway.R.layout.tile_news_sections, null);
		JSONObject newsObj;
		try {
			newsObj = itemArray.getJSONObject(0).getJSONObject("Videos");
			final String large_image = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("image");
			final String title = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("title");
			TextView center_txt = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.title);
			TextView vtext = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.vtext);
			vtext.setText(newsObj.getString("widget_name"));

			final ImageView img_dining = (ImageView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.img_dining);
			center_txt.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			vtext.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			progressBar = (ProgressBar) myView.findViewById(com.elnefen.android.orlandomyway.R.id.progress_bar);
			center_txt.setText(title);
			imageLoader.displayImage(large_image, img_dining, MainApp.optionsSmall);

			myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(DashboardActivity.this, VideoListActivity.class);
					startActivity(i);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myView;
	}

	/**
	 * Slide-show tile, with the same read pattern as the video tile. Tapping opens
	 * GalleryListActivity as the PHOTOS category (id 36). The url goes in as its own extra, next
	 * to the bundle values.
	 */
	private View getSlideWidget() {
		View myView = inflater.inflate(com.elnefen.android.orlandomyway.R.layout.tile_news_sections, null);
		JSONObject newsObj;
		try {
			newsObj = itemArray.getJSONObject(0).getJSONObject("slide_show");
			final String large_image = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("image");
			final String title = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("title");
			TextView center_txt = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.title);
			TextView vtext = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.vtext);
			vtext.setText(newsObj.getString("widget_name"));

			final ImageView img_dining = (ImageView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.img_dining);
			center_txt.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			vtext.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			progressBar = (ProgressBar) myView.findViewById(com.elnefen.android.orlandomyway.R.id.progress_bar);
			center_txt.setText(title);

			imageLoader.displayImage(large_image, img_dining, MainApp.optionsSmall);

			myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logEvent("Dashboard_Photos page", true);
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putStringArray("dateValueServer", dateValueServer);
					b.putStringArray("timeValueServer", timeValueServer);
					b.putString("category", "PHOTOS");
					b.putInt("category_id", 36);
					b.putString("completeurl", "Slideshow");
					i.putExtras(b);
					i.putExtra("ad_type", Global.ADS_Slideshows);
					i.putExtra("url", "newsList/Slideshow?device_primary_id=");
					i.setClass(getApplicationContext(), GalleryListActivity.class);
					startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myView;
	}

	/**
	 * Holds the last On the town tile built. addMore saves it for AddMoreGrid.
	 */
	public View widget_on_the_town;

	/**
	 * Fills the tile from the On_the_town widget's first entry. Tapping opens NewsList with
	 * category id 2.
	 */
	private View getOnTheTown() {
		widget_on_the_town = inflater.inflate(R.layout.tile_news_sections, null);
		JSONObject newsObj;
		try {
			newsObj = itemArray.getJSONObject(0).getJSONObject("On_the_town");
			final String large_image = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("large_image");
			final String title = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("headingTitle");
			TextView center_txt = (TextView) widget_on_the_town.findViewById(R.id.title);
			TextView vtext = (TextView) widget_on_the_town.findViewById(R.id.vtext);
			vtext.setText(newsObj.getString("widget_name"));

			final ImageView img_dining = (ImageView) widget_on_the_town.findViewById(R.id.img_dining);
			center_txt.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			vtext.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			progressBar = (ProgressBar) widget_on_the_town.findViewById(R.id.progress_bar);
			center_txt.setText(title);

			imageLoader.displayImage(large_image, img_dining, MainApp.optionsSmall);

			widget_on_the_town.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logEvent("Dashboard_ON_THE_TOWN page", true);
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("category", "ON THE TOWN");
					b.putString("url", "On_The_Town");
					b.putString("completeurl", "On_The_Town");
					b.putInt("category_id", 2);
					i.putExtra("ad_type", Global.ADS_OntheTown);
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);
					startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return widget_on_the_town;
	}

	/**
	 * Same pattern as getOnTheTown for the best_of widget. Tapping opens NewsList with category id
	 * 4.
	 */
	private View getBestOf() {
		View myView = inflater.inflate(com.elnefen.android.orlandomyway.R.layout.tile_news_sections, null);
		JSONObject newsObj;
		try {
			newsObj = itemArray.getJSONObject(0).getJSONObject("best_of");
			final String large_image = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("large_image");
			final String title = newsObj.getJSONArray("widget_array").getJSONObject(0).getString("headingTitle");
			TextView center_txt = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.title);
			TextView vtext = (TextView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.vtext);
			vtext.setText(newsObj.getString("widget_name"));

			final ImageView img_dining = (ImageView) myView.findViewById(com.elnefen.android.orlandomyway.R.id.img_dining);
			center_txt.setTypeface(FontManager.getinstance().getRobotoRegularFont(this));
			vtext.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

			progressBar = (ProgressBar) myView.findViewById(com.elnefen.android.orlandomyway.R.id.progress_bar);
			center_txt.setText(title);

			imageLoader.displayImage(large_image, img_dining, MainApp.optionsSmall);

			myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logEvent("Dashboard_BEST_OF page23", true);
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("category", "BEST OF");
					b.putString("url", "BestOf_news");
					b.putString("completeurl", "BestOf_news");
					b.putInt("category_id", 4);
					i.putExtra("ad_type", Global.ADS_BestOf);
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);
					startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myView;
	}

	/**
	 * Closing tile of the grid. It shows its offline layer only when there is no data and offline
	 * mode is on.
	 */
	private View addMore() {
		View vAdd = inflater.inflate(R.layout.tile_addmore, null);
		RelativeLayout layer_offline = (RelativeLayout) vAdd.findViewById(R.id.layer_offline);
		RelativeLayout layer_online = (RelativeLayout) vAdd.findViewById(R.id.layer_online);
		if (!checkJsonarray(itemArray) && Global.isOfflineModeEnabled(this)) {
			layer_offline.setVisibility(View.VISIBLE);
			layer_online.setVisibility(View.GONE);
		} else {
			layer_offline.setVisibility(View.GONE);
			layer_online.setVisibility(View.VISIBLE);
		}

		vAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without data the tap only shows a toast.
				if (!checkJsonarray(itemArray)) {
					Toast.makeText(DashboardActivity.this, "Please connect to the internet to view this section", Toast.LENGTH_SHORT).show();
				} else {
					// Saves the latest On the town, City Guide and perks tiles under AddMoreGrid's
					// keys before opening it.
					Utils.saveTmpView(widget_on_the_town, AddMoreGrid.widget_on_the_town, DashboardActivity.this);
					Utils.saveTmpView(widget_city_guide, AddMoreGrid.widget_city_guide, DashboardActivity.this);
					Utils.saveTmpView(widget_ad_channel, AddMoreGrid.widget_ad_channel, DashboardActivity.this);

					Intent i = new Intent();
					i.setClass(getApplicationContext(), AddMoreGrid.class);

					// Started with request code 202. A result code of 222 returned to
					// onActivityResult reloads the dashboard.
					startActivityForResult(i, 202);

				}
			}
		});

		return vAdd;

	}

	/**
	 * Holds the last City Guide tile built. addMore saves it for AddMoreGrid.
	 */
	public View widget_city_guide;

	/**
	 * The offline layer depends only on whether data is present, not on the offline-mode setting,
	 * unlike the weather and add-more tiles.
	 */
	private View cityGuideView() {
		widget_city_guide = inflater.inflate(R.layout.tile_cityguide_new, null);
		RelativeLayout layer_offline = (RelativeLayout) widget_city_guide.findViewById(R.id.layer_offline);
		RelativeLayout layer_online = (RelativeLayout) widget_city_guide.findViewById(R.id.layer_online);
		if (!checkJsonarray(itemArray)) {
			layer_offline.setVisibility(View.VISIBLE);
			layer_online.setVisibility(View.GONE);
		} else {
			layer_offline.setVisibility(View.GONE);
			layer_online.setVisibility(View.VISIBLE);
		}

		widget_city_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a connection and data. With both it opens CityGuide, marked as launched
				// from the dashboard, and finishes this activity.
				if (Utils.testNetwork(DashboardActivity.this)) {
					logEvent("Dashboard_MCWCityGuide", true);
					if (!checkJsonarray(itemArray)) {
						showDisabledSectionOffline("City Guide");

					} else {
						Intent i = new Intent();
						i.setClass(getApplicationContext(), CityGuide.class);
						i.putExtra("Dashboard", true);
						startActivity(i);
						finish();
					}
				} else {
					Toast.makeText(DashboardActivity.this, "Please connect to the internet to view this section", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return widget_city_guide;
	}

	/**
	 * Weather tile built from the first entry of the weather widget. Every temperature shown goes
	 * through toFahrenheit.
	 */
	private View weatherView() {
		View weatherContainer = inflater.inflate(R.layout.tile_weather_new, null);
		RelativeLayout layer_offline = (RelativeLayout) weatherContainer.findViewById(R.id.layer_offline);
		RelativeLayout layer_online = (RelativeLayout) weatherContainer.findViewById(R.id.layer_online);
		TextView weatherTitle = (TextView) weatherContainer.findViewById(R.id.weather_title);
		weatherTitle.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

		if (!checkJsonarray(itemArray) && Global.isOfflineModeEnabled(this)) {
			layer_offline.setVisibility(View.VISIBLE);
			layer_online.setVisibility(View.GONE);
		} else {
			layer_offline.setVisibility(View.GONE);
			layer_online.setVisibility(View.VISIBLE);
		}
		try {
			// weatheArray is a field, so if this lookup fails, the array from an earlier build is
			// shown instead.
			weatheArray = itemArray.getJSONObject(0).getJSONObject("weather").getJSONArray("widget_array");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			if (weatheArray != null) {
				ViewHolder holder = new ViewHolder();

				holder.txt_temp = ((TextView) weatherContainer.findViewById(R.id.txt_temp));
				holder.txt_temp.setTypeface(tf);

				holder.txt_desc = ((TextView) weatherContainer.findViewById(R.id.txt_desc));
				holder.txt_desc.setTypeface(tf);

				holder.txt_low = ((TextView) weatherContainer.findViewById(R.id.txt_temp_low));
				holder.txt_low.setTypeface(tf);

				holder.txt_high = ((TextView) weatherContainer.findViewById(R.id.txt_temp_high));
				holder.txt_high.setTypeface(tf);

				holder.img_weather = (ImageView) weatherContainer.findViewById(R.id.img_weather);

				try {
					weatherObj = weatheArray.getJSONObject(0);
					// For example, a temperature of "25" is shown as 77 followed by a degree sign.
					// Unparseable values show just the degree sign.
					holder.txt_temp.setText(toFahrenheit(Global.getMyJsonString(weatherObj, "temperature")) + '\u00B0');
					holder.txt_high.setText("HI:" + toFahrenheit(Global.getMyJsonString(weatherObj, "high_temp")) + '\u00B0');
					holder.txt_low.setText("LO:" + toFahrenheit(Global.getMyJsonString(weatherObj, "low_temp")) + '\u00B0');
					holder.txt_desc.setText(Global.getMyJsonString(weatherObj, "description"));

					// The image URL is also stored as the view's tag.
					holder.img_weather.setTag(Global.getMyJsonString(weatherObj, "image_url"));
					imageLoader.displayImage(Global.getMyJsonString(weatherObj, "image_url"), holder.img_weather);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// With data, opens WeatherTabs with the entry's city_name and the server date,
				// which is the first part of splitValueServer.
				weatherContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!checkJsonarray(itemArray)) {
							showDisabledSectionOffline("Weather");
						} else {
							logEvent("DashboardWeather", true);
							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putString("cityName", Global.getMyJsonString(weatherObj, "city_name"));
							b.putString("date", splitValueServer[0]);
							i.putExtras(b);
							i.setClass(getApplicationContext(), WeatherTabs.class);
							startActivity(i);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherContainer;

	}

	/**
	 * Computes 1.8 * value + 32 and rounds to the nearest whole number. For example, "21.5" gives
	 * 70.7, shown as "71". Null or non-numeric input returns "".
	 */
	public String toFahrenheit(String value) {
		int temp = 0;
		String tempCompleted = null;
		try {
			float tCel = Float.parseFloat(value);
			float tFahr = (float) ((1.8 * tCel) + 32);
			temp = Math.round(tFahr);
			tempCompleted = "" + temp;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return tempCompleted;
	}

	/**
	 * Rounds the parsed value to the nearest whole number with no other conversion. For example,
	 * "21.6" gives "22". Null or non-numeric input returns "".
	 */
	public String toCelsius(String value) {
		int temp = 0;
		String tempCompleted = null;
		try {
			temp = Math.round(Float.parseFloat(value));
			tempCompleted = "" + temp;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return tempCompleted;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MCWPreferanceMain is switched to the private "MCW" preferences each time the activity
		// resumes.
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
	}

	/**
	 * Rounds to two decimals and adds a dollar sign in front. For example, "3.456" gives 345.6,
	 * rounded to 346, so "$3.46", while "5" gives "$5.0". Null or blank input gives "$", and other
	 * non-numeric text throws NumberFormatException to the caller.
	 */
	public String checkingEmptyForConvertingDouble(String s) {
		String string;
		if (s != null) {
			if (s.trim().length() > 0) {
				string = "$" + Double.toString((double) Math.round(Double.parseDouble(s) * 100) / 100);
			} else {
				string = "$";
			}
		} else {
			string = "$";
		}
		return string;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the Refresh entry handled below.
		menu.add(0, 1, 0, "Refresh");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case 1:
				// Reloads without clearing itemArray, so if the fetch fails the current widgets
				// stay.
				loadDashboard();
				return true;
		}
		return false;
	}

	public void setMapContext(Context context) {
		// Writes the static field, which all instances of this activity share.
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	/**
	 * Events tile from the first events entry. It shows the title and the month and day from
	 * start_time, and keeps a message copy of the entry for the details screen.
	 */
	private View getEventsView() {
		View eventsView = inflater.inflate(R.layout.tile_events_new, null);
		RelativeLayout layer_offline = (RelativeLayout) eventsView.findViewById(R.id.layer_offline);
		RelativeLayout layer_online = (RelativeLayout) eventsView.findViewById(R.id.layer_online);
		// Only switches to the online layer. In any other case the layers keep their layout
		// defaults.
		if (checkJsonarray(itemArray) || !Global.isOfflineModeEnabled(this)) {
			layer_offline.setVisibility(View.GONE);
			layer_online.setVisibility(View.VISIBLE);
		}

		ViewHolder holder = new ViewHolder();

		holder.txt_price2 = (TextView) eventsView.findViewById(R.id.txt_tittle);
		holder.txt_price2.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

		holder.event_title = (TextView) eventsView.findViewById(R.id.event_title);
		holder.event_title.setTypeface(FontManager.getinstance().getRobotoCondensedFont(this));

		holder.txt_price3 = (TextView) eventsView.findViewById(R.id.txt_date);
		holder.txt_price3.setTypeface(tf);

		try {
			// All twenty attributes are copied in one pass. A missing key leaves the remaining
			// ones with their values from the previous build.
			eventObj = itemArray.getJSONObject(0).getJSONObject("events").getJSONArray("widget_array").getJSONObject(0);

			msgEvents.setAttr1(Global.getMyJsonString(eventObj, "id"));
			msgEvents.setAttr2(Global.getMyJsonString(eventObj, "event_id"));
			msgEvents.setAttr3(Global.getMyJsonString(eventObj, "title"));
			msgEvents.setAttr4(Global.getMyJsonString(eventObj, "url"));
			msgEvents.setAttr5(Global.getMyJsonString(eventObj, "start_time"));
			msgEvents.setAttr6(Global.getMyJsonString(eventObj, "stop_time"));
			msgEvents.setAttr7(Global.getMyJsonString(eventObj, "venue_name"));
			msgEvents.setAttr8(Global.getMyJsonString(eventObj, "medium_image_url"));
			msgEvents.setAttr9(Global.getMyJsonString(eventObj, "venue_address"));
			msgEvents.setAttr10(Global.getMyJsonString(eventObj, "postal_code"));
			msgEvents.setAttr11(Global.getMyJsonString(eventObj, "country_name"));
			msgEvents.setAttr12(Global.getMyJsonString(eventObj, "latitude"));
			msgEvents.setAttr13(Global.getMyJsonString(eventObj, "longitude"));
			msgEvents.setAttr14(Global.getMyJsonString(eventObj, "price"));
			msgEvents.setAttr15(Global.getMyJsonString(eventObj, "created"));
			msgEvents.setAttr16(Global.getMyJsonString(eventObj, "phone"));
			msgEvents.setAttr17(Global.getMyJsonString(eventObj, "email"));
			// attr18 to attr20 are filled in reverse order: distance, city_name, featured_flag.
			msgEvents.setAttr20(Global.getMyJsonString(eventObj, "featured_flag"));
			msgEvents.setAttr19(Global.getMyJsonString(eventObj, "city_name"));
			msgEvents.setAttr18(Global.getMyJsonString(eventObj, "distance"));

			// start_time is split on a space and its date part on '-'. Field 1 goes through
			// Global.GetMonth and field 2 follows it, so the date must have at least three
			// dash-separated fields.
			String[] split_new = Global.getMyJsonString(eventObj, "start_time").split(" ");
			holder.txt_price2.setText(Global.getMyJsonString(eventObj, "title"));
			String[] dateCal = split_new[0].split("-");
			holder.txt_price3.setText(Global.GetMonth(dateCal[1]) + " " + dateCal[2]);

		} catch (Exception e) {
			e.printStackTrace();
		}
		eventsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a connection and data. It then publishes msgEvents through
				// Global.msgDetails before opening Events.
				if (Utils.testNetwork(DashboardActivity.this)) {

					if (!checkJsonarray(itemArray)) {
						showDisabledSectionOffline("Events");

					} else {
						logEvent("DashboardEvents_Details", true);
						Global.msgDetails = msgEvents;
						Intent i = new Intent();
						i.setClass(getApplicationContext(), Events.class);
						startActivity(i);
					}
				} else {
					Toast.makeText(DashboardActivity.this, "Please connect to the internet to view this section", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return eventsView;

	}

	/**
	 * Shows a full-width popup centred over the grid, telling the user to connect. Tapping its
	 * root view dismisses it. widgetName is not shown.
	 */
	private void showDisabledSectionOffline(String widgetName) {
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup);
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_widget_disabled, viewGroup);
		RelativeLayout root = (RelativeLayout) layout.findViewById(R.id.popup);

		// initialize a pop up window type
		disabledWidgetPopup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable and has a drawable background. It is stored in the field so
		// network and refresh handlers can close it.
		disabledWidgetPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		disabledWidgetPopup.setFocusable(true);
		// display the popup in the center
		disabledWidgetPopup.showAtLocation(table_lay, Gravity.CENTER, 0, 0);

		TextView name = (TextView) layout.findViewById(R.id.name);
		name.setText(Html.fromHtml(" Please connect to internet to view this section."));

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disabledWidgetPopup.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate. The ad view is then destroyed before the
		// superclass tears down.
		LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(mRefreshReceiver);
		try {
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onNetworkDisconnected() {

		try {
			mPullRefreshScrollView.setPullToRefreshEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!Global.isOfflineModeEnabled(this)) {
			showConnectNetworkDialog("Network Connection Problem.", 1);
		} else {
			loadDashboard();
		}
	}

	@Override
	public void onNetworkConnected() {

		try {
			mPullRefreshScrollView.setPullToRefreshEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadDashboard();

		// hide the offline popup if it is showing
		if (disabledWidgetPopup != null && disabledWidgetPopup.isShowing()) {
			disabledWidgetPopup.dismiss();
		}

	}

	/**
	 * Activity-level ad callbacks. Only onReceiveAd acts, and the perks tile uses its own
	 * anonymous listener.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode execption) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	/**
	 * Shows dialog for 3000 ms (3 seconds). The timer is recreated if an earlier run has already
	 * cancelled and cleared it.
	 */
	@Override
	public void onReceiveAd(Ad ad) {

		dialog.show();
		if (timer == null) {
			timer = new Timer();
		}

		// The task runs once, after 3000 ms, dismisses the dialog, then cancels and clears the
		// timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.dismiss();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

			}
		}, 3000);
	}

	/**
	 * Holds the last perks tile built. addMore saves it for AddMoreGrid, and the ad callbacks
	 * change its click handling.
	 */
	public View widget_ad_channel;

	/**
	 * Perks tile holding a DFP ad view. Without a network it shows the static offline layer
	 * instead.
	 */
	private View getMCWPerks() {
		widget_ad_channel = inflater.inflate(R.layout.tile_mcwperks, null);

		RelativeLayout layer_offline = (RelativeLayout) widget_ad_channel.findViewById(R.id.layer_offline);
		RelativeLayout layer_online = (RelativeLayout) widget_ad_channel.findViewById(R.id.layer_online);
		RelativeLayout layout = (RelativeLayout) widget_ad_channel.findViewById(R.id.adcontainer);
		if (!Utils.testNetwork(DashboardActivity.this)) {
			layer_offline.setVisibility(View.VISIBLE);
			layer_online.setVisibility(View.GONE);
			layout.setBackgroundResource(R.drawable.addwidget);
			// The empty listener makes the offline tile absorb taps.
			widget_ad_channel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			layer_offline.setVisibility(View.GONE);
			layer_online.setVisibility(View.VISIBLE);
			try {
				AdSize customAdSize;
				// Ad size follows screen density. 120, 160 and 240 dpi get 146x126, while 320, 480
				// and any other density get 165x140.
				int adDensity = getResources().getDisplayMetrics().densityDpi;

				Utils.log("****************** ad widget tag**************");
				Utils.log("adString :/YOUR_NETWORK_CODE/YOUR_AD_UNIT");
				Utils.log("**********************************************");

				// ad size depends on the screen density
				switch (adDensity) {
					case 120:
						customAdSize = new AdSize(146, 126);
						break;
					case 160:
						customAdSize = new AdSize(146, 126);
						break;
					case 240:
						customAdSize = new AdSize(146, 126);
						break;
					case 320:
						customAdSize = new AdSize(165, 140);
						break;
					case 480:
						customAdSize = new AdSize(165, 140);
						break;
					default:
						customAdSize = new AdSize(165, 140);
						break;
				}
				// Assigned to the adView field, so onDestroy destroys the most recently created ad
				// view.
				adView = new DfpAdView(DashboardActivity.this, customAdSize, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT");
				layout.addView(adView);
				AdRequest adRequest = Utils.createRequest(null);
				adView.loadAd(adRequest);
				Utils.log("load add: /YOUR_NETWORK_CODE/YOUR_AD_UNIT");

				adView.setAdListener(new AdListener() {

					@Override
					public void onReceiveAd(Ad ad) {
						Utils.log("onReceiveAd ads dashboard perks ");
						// Taps open Fullpage only after an ad has arrived, and they check the
						// network again on each tap.
						widget_ad_channel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (Utils.testNetwork(DashboardActivity.this)) {
									logEvent("DashboardMCWPerks", true);
									Intent i = new Intent(DashboardActivity.this, Fullpage.class);
									i.putExtra("ad_type", "/YOUR_NETWORK_CODE/YOUR_AD_UNIT");
									startActivity(i);
								} else {
									Toast.makeText(DashboardActivity.this, "Please connect to the internet to view this section",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					@Override
					public void onPresentScreen(Ad arg0) {
						Utils.log("onPresentScreen ads dashboard perks");
					}

					@Override
					public void onLeaveApplication(Ad arg0) {
						logEvent("Dashboard_Sponsored", true);
						Utils.log("onLeaveApplication ads dashboard perks");
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						// A failed ad shows the static background and removes the click handler.
						layout.setBackgroundResource(R.drawable.addwidget);
						widget_ad_channel.setOnClickListener(null);
						Utils.log("onFailedToReceiveAd ads dashboard perks:" + arg1);
					}

					@Override
					public void onDismissScreen(Ad arg0) {
						Utils.log("onDismissScreen ads dashboard perks");
					}
				});
			} catch (Exception e) {
				Utils.log("error: " + e);
			}
		}
		return widget_ad_channel;

	}

	/**
	 * Calendar tile showing the first city_calendar entry's title and its month and day.
	 */
	private View getCalenderView() {
		viewHolderCal holderCal = new viewHolderCal();
		JSONObject calObj;

		View vClendar = inflater.inflate(R.layout.tile_calendar, null);

		holderCal.txt_coming = ((TextView) vClendar.findViewById(R.id.txt_coming));
		holderCal.txt_coming.setTypeface(tf);
		holderCal.txt_date = ((TextView) vClendar.findViewById(R.id.txt_date));
		holderCal.txt_date.setTypeface(tf);

		try {
			calObj = itemArray.getJSONObject(0).getJSONObject("city_calendar");
			// cal_date is split on '-'. Field 1 goes through Global.GetMonth and field 2 is the
			// day.
			String[] dateCal = Global.getMyJsonString(((JSONObject) calObj.getJSONArray("widget_array").get(0)), "cal_date").split("-");
			String value = Global.getMyJsonString(((JSONObject) calObj.getJSONArray("widget_array").get(0)), "title");
			// Titles longer than 30 characters are cut to their first 30. A 45-character title
			// shows characters 0 to 29.
			if (value.length() > 30) {

				holderCal.txt_coming.setText(value.substring(0, 30));
			} else {
				holderCal.txt_coming.setText(value);
			}

			holderCal.txt_date.setText(Global.GetMonth(dateCal[1]) + " " + dateCal[2]);

		} catch (Exception e) {
			Log.e(TAG, "Calendar" + e);
		}

		// Needs a connection. It opens CityCalendar with the server date.
		vClendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.testNetwork(DashboardActivity.this)) {
					Toast.makeText(DashboardActivity.this, "Please connect to the internet to view this section", Toast.LENGTH_SHORT).show();
				} else {
					logEvent("DashboardCalendar", true);
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("date", splitValueServer[0]);
					i.putExtras(b);
					i.setClass(getApplicationContext(), CityCalendar.class);
					startActivity(i);
				}
			}
		});
		return vClendar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1008) {

		} else if (resultCode == 222) {
			// Result code 222 from any other request clears the map container, if there is one,
			// and reloads the dashboard.
			if (mapViewContainer != null) {
				mapViewContainer.removeAllViews();
				mapViewContainer.removeAllViewsInLayout();
			}
			loadDashboard();
		} else if (requestCode == 0) {
			// On success for request code 0, the SCAN_RESULT string is opened as a URL in
			// DivumWebView.
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				Intent i = new Intent();
				i.setClass(DashboardActivity.this, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url", contents);
				b.putString("heading", "OrlandoMyWay");

				i.putExtras(b);
				startActivity(i);

			} else if (resultCode == RESULT_CANCELED) {
				// Handle cancel
				showDialog(R.string.result_failed);
			}
		}
	}

}
