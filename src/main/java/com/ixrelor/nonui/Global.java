package com.ixrelor.nonui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import com.elnefen.android.orlandomyway.R;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App-wide state: the chosen city, the device position, the app and device names sent with every
 * request, the service URLs, ad units and tracking tags, and the values one screen hands to the
 * next.
 */
public class Global {

	// ----------------------------------------------------------------- app and device
	public static String appName = "CityGuide";
	/** Replaced by the package's versionName when the splash starts. */
	public static String appVersion = "1.0";
	public static String appId = "1";
	public static String deviceType = "Android";
	public static String device_os = "Android";
	/** Diagonal in inches, set by the splash. */
	public static String screen_size = "";

	// ----------------------------------------------------------------- city and position
	public static String city_name = "Orlando";
	public static String city_id = "1";
	public static String cityStringNormal = "Orlando";
	public static String cityStringNormalWithoutspace = "Orlando";
	/** City centre, or the device position while it is within half a degree of it. */
	public static String cityLat = "28.538336";
	public static String cityLon = "-81.379234";
	/** Last known device position. */
	public static double lati = 0.0;
	public static double longi = 0.0;

	// ----------------------------------------------------------------- handed between screens
	public static MsgStandard msgDetails;
	public static GasWigetData gasDetails;
	public static JSONObject globalJson;
	public static JSONArray globalJson_add;
	public static List<ListingMessage> msgTransitDetailsList;
	/** The places of the last list, index-aligned, for its map view. */
	public static ArrayList<String> latMap = new ArrayList<String>();
	public static ArrayList<String> lonMap = new ArrayList<String>();
	public static ArrayList<String> distanceMap = new ArrayList<String>();
	public static ArrayList<String> place_nameMap = new ArrayList<String>();
	public static ArrayList<String> Mcw_Master_Id = new ArrayList<String>();

	// ----------------------------------------------------------------- service URLs
	public static final String MCW_Today_Common_Attachment = "&format=json&api_key=YOUR_API_KEY&app_name=" + appName
			+ "&DeviceType=" + deviceType + "&device_os=" + device_os;
	/** latitude, longitude, device id, OS version, device id (udid), device id (uid), device, date, screen size. */
	public static final String TRANSIT_API = "http://api.transit.example/v1/city/transit/parking?latitude=%s&longitude=%s"
			+ "&device_id=%s&os_version=%s&udid=%s&uid=%s&device=%s&date=%s&screen_size=%s&format=json&api_key=YOUR_API_KEY";
	/** venue id, list id, device id, device type, city, city id, token, Facebook id, user id. */
	public static final String stash_add = "https://api.venues.example/v1/metro/favorite/stash_add?mcw_id=%s&list_id=%s"
			+ "&device_id=%s&DeviceType=%s&city_name=%s&city_id=%s&AccessToken=%s&fb_id=%s&user_id=%s&format=json&api_key=YOUR_API_KEY";
	public static final String stash_remove = "https://api.venues.example/v1/metro/favorite/stash_remove?mcw_id=%s&list_id=%s"
			+ "&device_id=%s&DeviceType=%s&city_name=%s&city_id=%s&AccessToken=%s&fb_id=%s&user_id=%s&format=json&api_key=YOUR_API_KEY";
	/** latitude, longitude, device id, device type, city, city id, token, Facebook id, user id. */
	public static final String stash_list = "https://api.cityguide.example/v1/city/lists/user_stash_list.php?latitude=%s&longitude=%s"
			+ "&device_id=%s&DeviceType=%s&city_name=%s&city_id=%s&AccessToken=%s&fb_id=%s&user_id=%s&format=json&api_key=YOUR_API_KEY";
	/** user id, device id, device type, city, city id, token, Facebook id. */
	public static final String user_profile_show = "https://api.cityguide.example/v1/city/lists/user_profile_show.php?user_id=%s"
			+ "&device_id=%s&DeviceType=%s&city_name=%s&city_id=%s&AccessToken=%s&fb_id=%s&format=json&api_key=YOUR_API_KEY";
	/** activation code, device id. */
	public static final String add_code_url = "http://api.example/v1/city/b2b/add_code?code=%s&device_id=%s&format=json&api_key=YOUR_API_KEY";
	public static final String remove_code_url = "http://api.example/v1/city/b2b/remove_code?code=%s&device_id=%s&format=json&api_key=YOUR_API_KEY";
	public static final String changeCityUrl = "http://api.example/v1/city/citylist?format=json&api_key=YOUR_API_KEY";
	public static final String terms_cg = "http://api.example/v1/city/pages/terms_cg.html";
	public static final String privacy_cg = "http://api.example/v1/city/pages/privacy_cg.html";
	public static final String about_url = "http://api.example/v1/city/pages/about.html";
	public static final String terms_services = "http://api.example/v1/city/pages/terms_services.html";
	public static final String donate = "http://api.example/v1/city/pages/donate.html";
	public static final String privacy_policy = "http://api.example/v1/city/pages/privacy_policy.html";
	/** Path and first parameters after .../v1/metro/. */
	public static final String url_widgets_dining_list = "news/dining_recomendation?format=json&api_key=YOUR_API_KEY";
	public static final String url_widgets_dining_venues = "news/dining_recomendation_venues?format=json&api_key=YOUR_API_KEY";

	// ----------------------------------------------------------------- ad units
	public static final String ADS_Events = "/0000/ad_unit_placeholder/events";
	public static final String ADS_Weather = "/0000/ad_unit_placeholder/weather";
	public static final String ADS_TrendingPlaces = "/0000/ad_unit_placeholder/trending";
	public static final String ADS_Videos = "/0000/ad_unit_placeholder/videos";
	public static final String ADS_Slideshows = "/0000/ad_unit_placeholder/slideshows";
	public static final String ADS_BestOf = "/0000/ad_unit_placeholder/bestof";
	public static final String ADS_Disney = "/0000/ad_unit_placeholder/disney";
	public static final String ADS_Universal = "/0000/ad_unit_placeholder/universal";
	public static final String ADS_SeaWorld = "/0000/ad_unit_placeholder/seaworld";
	public static final String ADS_Other = "/0000/ad_unit_placeholder/other";
	public static final String ADS_ThemeParks = "/0000/ad_unit_placeholder/themeparks";
	public static final String ADS_OntheTown = "/0000/ad_unit_placeholder/onthetown";
	public static final String ADS_ThingsToDo = "/0000/ad_unit_placeholder/thingstodo";
	public static final String ADS_Dining = "/0000/ad_unit_placeholder/dining";
	public static final String ADS_NightLife = "/0000/ad_unit_placeholder/nightlife";

	// ----------------------------------------------------------------- tracking
	public static final String CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_APP_ID";
	public static final String tracker1 = "UA-00000000-1";
	public static final String tracker2 = "UA-00000000-2";
	/** Set by BaseActivity.getEventCategory and read right after it. */
	public static String EVENT_CATEGORY = "";
	public static String EVENT_ACTION = "";
	public static final String LIST_PAGE = "ListView";
	public static final String DETAIL_PAGE = "Details";
	public static final String CG_TEXT = "City Guide";
	public static final String CG_DININGCAFE = "Dining & Cafes";
	public static final String CG_NIGHTLIFE = "Nightlife";
	public static final String CG_WHATSON = "What's On";
	public static final String CG_PLACETOGO = "Places To Go";
	public static final String CG_GETTINGAROUND = "Getting Around";
	public static final String CG_SHOP = "Shop";
	public static final String CG_REJUVENATE = "Rejuvenate";
	public static final String CG_NEED = "Need";
	public static final String CG_TRAVEL = "Travel";
	public static final String CG_MOVIES = "Movies";

	// ----------------------------------------------------------------- category colours
	// Category types 1 to 9: dining, nightlife, what's on, places to go, getting around, shop,
	// rejuvenate, need, travel. Row n-1 belongs to type n.
	private static final String[] categoryColor = { "#C0392B", "#8E44AD", "#D35400", "#27AE60", "#5A6B7C",
			"#C2185B", "#16A085", "#2980B9", "#9A7D0A" };
	private static final String[] categoryLight = { "#F5D5D1", "#E5D4EC", "#F8DCC8", "#D0EEDC", "#DDE1E5",
			"#F3D0DE", "#CDEDE6", "#D1E5F3", "#EEE5C4" };

	/** Left column (label) colours of a details page: who, what, where, why, how, wow, nah. */
	public String[][] DetailsPageColorSchemeLeft = new String[9][7];
	/** Right column (answer) colours, same order. */
	public String[][] DetailsPageColorSchemeRight = new String[9][7];
	public int[] btnTop = { R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_three, R.drawable.btn_four,
			R.drawable.btn_five, R.drawable.btn_six, R.drawable.btn_seven, R.drawable.btn_eight, R.drawable.btn_nine };
	public int[] btnDisabledTop = { R.drawable.btn_one_disabled, R.drawable.btn_two_disabled,
			R.drawable.btn_three_disabled, R.drawable.btn_four_disabled, R.drawable.btn_five_disabled,
			R.drawable.btn_six_disabled, R.drawable.btn_seven_disabled, R.drawable.btn_eight_disabled,
			R.drawable.btn_nine_disabled };

	public Global() {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 7; j++) {
				DetailsPageColorSchemeLeft[i][j] = categoryColor[i];
				DetailsPageColorSchemeRight[i][j] = categoryLight[i];
			}
		}
	}

	/**
	 * Tile colour of a category type (1 to 9); any other number gets the first category's colour.
	 */
	public static String setColorScheme(int type) {
		if (type >= 1 && type <= 9)
			return categoryColor[type - 1];
		return categoryColor[0];
	}

	// ----------------------------------------------------------------- helpers

	/**
	 * The value under key as text, or "" when the object has no such key. A JSON null reads as
	 * "null".
	 */
	public static String getMyJsonString(JSONObject obj, String key) {
		try {
			if (obj.has(key))
				return obj.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Joins the given parts with "_", skipping null and empty ones, and adds "_Refine" and "_Map"
	 * when asked; for example ("CG_Travel", "Airport", "ListView", null, false, true) gives
	 * "CG_Travel_Airport_ListView_Map".
	 */
	public static String getGATag(String section, String subSection, String page, String item, boolean refine,
			boolean map) {
		StringBuilder tag = new StringBuilder();
		for (String part : new String[] { section, subSection, page, item }) {
			if (part != null && part.length() > 0) {
				if (tag.length() > 0)
					tag.append("_");
				tag.append(part);
			}
		}
		if (refine)
			tag.append("_Refine");
		if (map)
			tag.append("_Map");
		return tag.toString();
	}

	/** Great-circle distance in miles between two points given in degrees. */
	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return (float) (earthRadius * c);
	}

	/** Rounds half up to the given number of decimals. */
	public static Float precision(int decimalPlace, Float d) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/** "01" to "12" (or "1" to "12") gives "Jan" to "Dec". */
	public static String GetMonth(String month) {
		String months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		return months[Integer.parseInt(month.trim()) - 1];
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Now as HH:mm:ss. */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The first IPv4 address that is not the loopback one, or "" when there is none. */
	public static String getMyIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** True for a well-formed email address. */
	public static boolean validation(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** Offline mode follows the isOfflineModeEnabled string resource ("true" in any case). */
	public static boolean isOfflineModeEnabled(Context context) {
		return context.getResources().getString(R.string.isOfflineModeEnabled).equalsIgnoreCase("true");
	}

	/** Stores the user id and token of a successful login's status object. */
	public static void saveLoginInfo(JSONObject status, SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userid", getMyJsonString(status, "userid"));
		editor.putString("token", getMyJsonString(status, "token"));
		editor.commit();
	}

	/** Empties the place lists that list screens hand to their map views. */
	public static void clearGlobalMapData() {
		latMap.clear();
		lonMap.clear();
		distanceMap.clear();
		place_nameMap.clear();
		Mcw_Master_Id.clear();
	}
}
