/*
 * Shows the details screen for one venue. onCreate reads the venue id and display options from the
 * intent and binds the question-style rows (who, what, where, when, why, how, wow, nah), and each
 * row's header toggles a hidden panel and sends an analytics event. It then starts background
 * tasks for the venue record, its reviews and nearby transit stops. Each AsyncTask fetches JSON
 * off the main thread into activity fields (itemArray, detailedObj, imageList, transitList) and
 * fills views in onPostExecute, so handlers that read detailedObj depend on the details task
 * having finished. Rating, favourite and review actions open the login screen for a result when no
 * user is signed in, and onActivityResult retries the action once userid is set.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.PhotoGalleryAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.MCWPerks;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps its state in instance fields shared by onCreate, the anonymous click
 * listeners and the inner AsyncTask classes. The network tasks write their parsed results into
 * these fields in doInBackground and read them again in onPostExecute to fill views. Because of
 * that, the view fields must be bound in onCreate before the tasks that write to them are started.
 */
public class DetailsPage1 extends BaseActivity {
	static final int SPEED_ANIMATION_TRANSITION = 300;
	Button CallBtn, MapBtn;
	/**
	 * All of these are bound by findViewById in onCreate. The fields ending in _click get
	 * listeners that toggle a panel, and the ones ending in _ans receive the record's values once
	 * the details task completes.
	 */
	TextView txt_who, txt_what, txt_where, txt_why, txt_how, txt_wow, txt_nah,
			headline_txt, txt_when, txt_who_ans, txt_where_ans, txt_why_ans,
			txt_why_happyhour, txt_what_ans, txt_what_hide1_cards,
			txt_what_hide1_price, txt_who_photo, txt_when_hide, txt_when_ans,
			txt_distance, txt_how_click, txt_why_click, txt_where_click,
			txt_wow_click, txt_who_click, txt_what_click, txt_when_click,
			txt_nah_click, txt_who_hide1_photos, txt_where_hide_address;
	/**
	 * The rel_*_ans layouts are coloured per category in setColorScheme. The rel_*_hide layouts
	 * are the collapsible panels that expand() shows or hides.
	 */
	RelativeLayout rel_who_ans, rel_what_ans, rel_where_ans, rel_why_ans,
			rel_how_ans, rel_wow_ans, rel_nah_ans, rel_when_ans, rel_what_hide,
			rel_why_hide, rel_wow_hide, rel_nah_hide, rel_when_hide,
			rel_where_hide, rel_who_hide, rel_when;
	LinearLayout how_section;
	Typeface ttf;
	ImageLoader imageLoader;
	private Button but_share;
	ImageView img_why, img_who;
	RelativeLayout adContainer;
	/**
	 * These three are static, so one value is shared by every instance of this activity and is not
	 * reset when a new details screen is created.
	 */
	public static String twitterMessage = "";
	static String result = "";
	public static boolean completed = false;
	String[] mPermissions;
	SharedPreferences prefs;

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_one);

		// The ad container is filled first, using the "ad_tag" extra. getIntent().getExtras() must
		// be non-null here; otherwise onCreate fails before any other setup.
		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer,
				getIntent().getExtras().getString("ad_tag"));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These three views start hidden. The details task later attaches a listener to the rating
		// button but never changes its visibility, while the favourite button is explicitly made
		// visible there.
		findViewById(R.id.btn_who_hide1_photos).setVisibility(View.GONE);
		findViewById(R.id.btn_what_hide1_rating).setVisibility(View.GONE);
		findViewById(R.id.rel_why_hide2).setVisibility(View.GONE);
		imageLoader = ImageLoader.getInstance();
		Bundle bundle = getIntent().getExtras();

		try {
			// This reads the lowercase "subCat" key, which is a different key from the "SubCat"
			// read below. Only the value "308" hides the wow row, and a missing key leaves the row
			// as laid out.
			if (bundle.getString("subCat") != null) {
				if (bundle.getString("subCat").equalsIgnoreCase("308")) {
					findViewById(R.id.rel_wow).setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// getting parameters
		try {
			// Each extra is read in its own try so that one failure does not skip the rest. Bundle
			// getters return null (or 0 for getInt) for an absent key rather than throwing, so an
			// absent key replaces the field's declared default with null. HideFlag must be
			// supplied, because the check further down calls equals on it.
			SubCat = bundle.getString("SubCat");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			categoryType = bundle.getInt("categoryType");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Mcw_Master_Id = bundle.getString("Mcw_Master_Id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			HideFlag = bundle.getString("HideFlag");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			ADD_TYPE = bundle.getString("ADD_TYPE");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			section = bundle.getString("section");
			// The two-argument getString falls back to SubCat's string form when "sub_section" is
			// absent. For example, SubCat "12" gives "12", and a null SubCat gives the text
			// "null". The catch only runs if a getter throws, and it then derives both values from
			// categoryType and SubCat.
			sub_section = bundle.getString("sub_section", SubCat + "");
		} catch (Exception ex) {
			section = categoryType + "";
			sub_section = SubCat + "";
		}
		if (getIntent().getExtras().getString("screenName") != null) {
			screenName = getIntent().getExtras().getString("screenName");
		} else {
			screenName = "";
		}
		try {
			categoryTextIs = bundle.getString("categoryText");
		} catch (Exception ex1) {
			categoryTextIs = "";
		}
		// This chooses the analytics category. If sub_section contains any of the five listed
		// words (for example "KidsEvents"), the category comes from Global.getGATag. Otherwise the
		// raw section string is used. The value is computed once here and feeds the gaTracking
		// call that follows.
		if (sub_section.contains("SportsRecreation")
				|| sub_section.contains("Kids") || sub_section.contains("Free")
				|| sub_section.contains("Shopping")
				|| sub_section.contains("Service")) {
			getEventCategory(
					Global.getGATag(section, sub_section, null, null, false,
							false), "", categoryTextIs, Global.DETAIL_PAGE);
		} else {
			getEventCategory(section, "", categoryTextIs, Global.DETAIL_PAGE);
		}

		gaTracking(Global.EVENT_CATEGORY, "", "", null, false);

		// This is the URL that TransitParser fetches at the end of onCreate. It is built now from
		// the venue id and the current city, so later changes to either do not affect it.
		url_for_transit = "http://api.example/v1/app/transit/transitvenuedetail/?mcw_id="
				+ Mcw_Master_Id + "&time=&format=json&city="
				+ Global.cityStringNormal
				+ "&api_key=YOUR_API_KEY";
		// A single builder is created and reused for every rating prompt. showRatingDialog
		// replaces its view and buttons on each call.
		alert1 = new AlertDialog.Builder(this);
		// The details URL captures userid, token and the device ids as they are at this moment. A
		// later login through refreshUserData does not rebuild it, so the venue record is always
		// fetched with the identity known when the screen opened.
		url = "https://api.example/v1/app/places/placesdetails?api_key=YOUR_API_KEY"
				+ "&mcw_id=" + Mcw_Master_Id + "&date=&day="
				+ "&device_id=" + deviceId + "&app_name=" + Global.appName
				+ "&app_version=" + Global.appVersion + "&DeviceType="
				+ Global.deviceType + "&city=" + Global.cityStringNormal
				+ "&user_id=" + userid + "&AccessToken=" + token
				+ "&device_primary_id=" + device_primary_id
				+ "&api_key=YOUR_API_KEY";
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		headline_txt = (TextView) findViewById(R.id.txtTitle);
		headline_txt.setTypeface(FontManager.getinstance()
				.getParkBoldFont(this));

		txt_who = (TextView) findViewById(R.id.txt_who);
		txt_what = (TextView) findViewById(R.id.txt_what);
		txt_where = (TextView) findViewById(R.id.txt_where);
		txt_why = (TextView) findViewById(R.id.txt_why);
		txt_how = (TextView) findViewById(R.id.txt_how);
		txt_wow = (TextView) findViewById(R.id.txt_wow);
		txt_nah = (TextView) findViewById(R.id.txt_nah);
		txt_when = (TextView) findViewById(R.id.txt_when);

		but_share = (Button) findViewById(R.id.btn_wow_hide1_share);
		// Collects the first gallery image, the name, the address plus phone, and a share link
		// from detailedObj, then opens the sharing dialog with the venue coordinates. Any
		// exception, including one from reading the record before it has loaded, ends in the
		// "Unable to Share" toast.
		but_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.log("but_share click");
				try {
					String image_url = "";
					// imageList is filled only by PhotoDetailsProvider, which runs after the Who
					// header is first opened. Until then the share carries an empty image URL.
					if (imageList != null && imageList.size() > 0
							&& imageList.get(0).toString().length() > 0) {
						image_url = imageList.get(0).toString();
					}

					String route_no = "";
					try {
						if (Global.getMyJsonString(detailedObj, "Category") != null) {
							route_no = Global.getMyJsonString(detailedObj,
									"Category");
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					String title = "";
					try {
						if (Global.getMyJsonString(detailedObj, "Name") != null) {
							title = Global.getMyJsonString(detailedObj, "Name");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					String share_url = "";
					try {
						if (Global.getMyJsonString(detailedObj, "website") != null) {
							share_url = Global
									.getMyJsonString(detailedObj, "website");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					String share_desc = Global.getMyJsonString(detailedObj,
							"Address");

					// The phone is added on a new line as "Ph:" only when it is non-empty and not
					// the literal text "null". For example, address "1 Main St" with phone
					// "5551234" becomes "1 Main St", a line separator, then "Ph:5551234".
					try {
						String pph = Global.getMyJsonString(detailedObj,
								"Phone");

						if (pph != null && pph.length() > 0
								&& !pph.equalsIgnoreCase("null")) {
							share_desc += System.getProperty("line.separator")
									+ "Ph:" + pph;
						}
					} catch (Exception e) {
					}

					// The link that is shared is always the fixed venue path followed by the
					// record's share_id.
					share_url = "http://www.venues.example/venue/"
							+ Global.getMyJsonString(detailedObj, "share_id");

					UsatUtils.getInstance().showSocialSharingDiaog(
							DetailsPage1.this, title, share_desc, image_url,
							share_url,
							Global.getMyJsonString(detailedObj, "Latitude"),
							Global.getMyJsonString(detailedObj, "Longitude"));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DetailsPage1.this,
							"Unable to Share Article.", Toast.LENGTH_SHORT)
							.show();
				}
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

		// Only the exact value "Y" hides the why, how and wow rows. Any other value leaves them as
		// laid out.
		if (HideFlag.equals("Y")) {
			((RelativeLayout) findViewById(R.id.rel_why)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_how)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_wow)).setVisibility(View.GONE);
		}

		CallBtn = (Button) findViewById(R.id.btnCall);
		MapBtn = (Button) findViewById(R.id.btnMap);
		// Opens the full-screen map only when the Longitude string is longer than one character,
		// so an empty value does nothing. Request code 100 has no branch in onActivityResult, so
		// returning from the map does not trigger anything here.
		MapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaScreenTaging("VenueDetails_Map", false);
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, true), null, false);
				if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
					Intent intent = new Intent(DetailsPage1.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",
							Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon",
							Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Add",
							Global.getMyJsonString(detailedObj, "Address"));
					bundle.putString("Name",
							Global.getMyJsonString(detailedObj, "Name"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		// This must come after CallBtn, MapBtn and every rel_*_ans field have been bound, because
		// setColorScheme uses all of them. It also needs categoryType of at least 1, since it
		// indexes row categoryType - 1 of the colour tables.
		setColorScheme();

		// Binds the three report options inside the nah panel. Each option stores its issue text
		// and then calls callNAH.
		initNAH();

		txt_who_ans = (TextView) findViewById(R.id.txt_who_ans);
		txt_who_photo = (TextView) findViewById(R.id.txt_who_photo);
		txt_who_hide1_photos = (TextView) findViewById(R.id.txt_who_hide1_photos);
		txt_where_ans = (TextView) findViewById(R.id.txt_where_ans);
		txt_where_hide_address = (TextView) findViewById(R.id.txt_where_hide_address);
		txt_distance = (TextView) findViewById(R.id.distance_detail);
		txt_why_ans = (TextView) findViewById(R.id.txt_why_ans);
		img_why = (ImageView) findViewById(R.id.img_why);
		img_who = (ImageView) findViewById(R.id.img_who);
		txt_why_happyhour = (TextView) findViewById(R.id.txt_why_happyhour);
		txt_when_click = (TextView) findViewById(R.id.txt_when_click);
		txt_when_ans = (TextView) findViewById(R.id.txt_when_ans);
		txt_when_hide = (TextView) findViewById(R.id.txt_when_hide);
		txt_what_ans = (TextView) findViewById(R.id.txt_what_ans);
		txt_what_hide1_price = (TextView) findViewById(R.id.txt_what_hide1_price);
		txt_what_hide1_cards = (TextView) findViewById(R.id.txt_what_hide1_cards);
		rel_when = (RelativeLayout) findViewById(R.id.rel_when);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);

		txt_nah_click = (TextView) findViewById(R.id.txt_nah_click);
		rel_nah_hide = (RelativeLayout) findViewById(R.id.rel_nah_hide);
		// Toggles the nah panel and calls initNAH again, which replaces the three report listeners
		// with identical ones.
		txt_nah_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("VenueDetails_Nah", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "Nah");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				// Each expand flag mirrors its panel's visibility. Every flag starts false, so the
				// first tap passes true and shows the panel, and the next tap hides it again.
				expandNah = !expandNah;
				expand(rel_nah_hide, expandNah);
				initNAH();
			}
		});

		txt_wow_click = (TextView) findViewById(R.id.txt_wow_click);
		rel_wow_hide = (RelativeLayout) findViewById(R.id.rel_wow_hide);
		txt_wow_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("VenueDetails_Wow", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "Wow");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandWow = !expandWow;
				expand(rel_wow_hide, expandWow);
			}
		});

		txt_how_click = (TextView) findViewById(R.id.txt_how_click);
		how_section = (LinearLayout) findViewById(R.id.how_section);
		// The How header toggles how_section. expandHow is also flipped by the When header, so a
		// tap on either header changes what the next tap on the other one does.
		txt_how_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaScreenTaging("VenueDetails_How_Transit", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "How");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandHow = !expandHow;
				expand(how_section, expandHow);
			}
		});

		txt_why_click = (TextView) findViewById(R.id.txt_why_click);
		rel_why_hide = (RelativeLayout) findViewById(R.id.rel_why_hide);

		// initReviews wires the second why button. loadReview starts ReviewProvider right away, so
		// reviews load alongside the details and transit tasks instead of waiting for the first
		// Why tap.
		initReviews();
		loadReview();
		txt_why_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaScreenTaging("VenueDetails_Why_List", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "Why");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandWhy = !expandWhy;
				expand(rel_why_hide, expandWhy);
			}
		});

		txt_where_click = (TextView) findViewById(R.id.txt_where_click);
		rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
		// Tapping the open where panel itself leads to the same full-screen map as the Map button,
		// with the same Longitude-length guard.
		rel_where_hide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("VenueDetails_Where_Map", false);
				if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
					Intent intent = new Intent(DetailsPage1.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",
							Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon",
							Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Name",
							Global.getMyJsonString(detailedObj, "Name"));
					bundle.putString("Add",
							Global.getMyJsonString(detailedObj, "Address"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});

		txt_where_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gaScreenTaging("VenueDetails_Where_TapMap", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "Where");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandWhere = !expandWhere;
				expand(rel_where_hide, expandWhere);
			}
		});

		txt_what_click = (TextView) findViewById(R.id.txt_what_click);
		rel_what_hide = (RelativeLayout) findViewById(R.id.rel_what_hide);
		txt_what_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("VenueDetails_What", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "What");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandWhat = !expandWhat;
				expand(rel_what_hide, expandWhat);
			}
		});

		txt_who_click = (TextView) findViewById(R.id.txt_who_click);
		rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);
		txt_who_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The Who header responds only when Image_count is neither "0" nor empty. When
				// there are no photos, a tap changes nothing: the panel does not toggle and no
				// analytics event is sent.
				if (!Global.getMyJsonString(detailedObj, "Image_count").equals(
						"0")
						&& !Global.getMyJsonString(detailedObj, "Image_count")
								.equals("")
						&& !Global.getMyJsonString(detailedObj, "Image_count")
								.equals(null)) {
					expandWho = !expandWho;
					logEvent("VenueDetails_Who", false);
					expand(rel_who_hide, expandWho);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Deal_Id", Mcw_Master_Id);
					params.put("event", "Who");
					gaTrack(Global.getGATag(section, sub_section, null, null,
							false, false), params, false);
					Log.e(TAG, "who clicked");
					// A non-empty imageList means the photos were already fetched, so the gallery
					// is rebuilt from the list. PhotoDetailsProvider appends without clearing, so
					// fetching only when the list is empty keeps entries from being duplicated.
					if (imageList.size() > 0) {
						updatePhotoGallery();
					} else {
						Utils.execute(new PhotoDetailsProvider());
					}
				}

			}
		});

		txt_when_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("VenueDetails_How", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				params.put("event", "How");
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
				expandHow = !expandHow;
				// The When panel uses the expandHow flag shared with the How header. It flips that
				// flag and shows or hides rel_when_hide to match.
				expand(rel_when_hide, expandHow);
			}
		});
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						logEvent("VenueDetails_Back", false);
						finish();
					}
				});

		// The details and transit tasks start last, after every view field they write to in
		// onPostExecute has been bound. The details task is kept in dataProvider, while the
		// transit task is not kept.
		dataProvider = new dataproviderDetails();
		Utils.execute(dataProvider);
		Utils.execute(new TransitParser());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The map is looked up each time the screen resumes. Any failure from the fragment
			// lookup is logged and does not stop the resume.
			setUpMapIfNeeded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final String TAG = "DetailsPage1";

	/**
	 * Caches the GoogleMap after the first lookup that returns one. If getMap returns null,
	 * mapView stays null and the next call tries again; loadMap relies on this before it touches
	 * the map.
	 */
	private void setUpMapIfNeeded() {
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}

	/**
	 * Redraws the map for one venue. It clears old markers, adds a "You" marker at the device
	 * location and a second marker for the venue, installs the custom info window, then centres
	 * the camera on the venue once the map view has been laid out. Map taps open the full-screen
	 * map.
	 */
	private void loadMap(String lat, String lon, String address, String name) {
		Utils.log("@@@@@@@@@@@@@@ loadMap lat:" + lat + "- lon:" + lon);
		try {
			setUpMapIfNeeded();
			mapView.clear();
			LatLng meCoordinates = new LatLng(Global.lati, Global.longi);
			// Lat and lon must be numeric strings. A value such as "" throws NumberFormatException
			// into the outer catch, and because clear() has already run, the map is left empty.
			placeCoordinates = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(lon));

			mapView.getUiSettings().setZoomControlsEnabled(true);

			mapView.addMarker(new MarkerOptions()
					.position(meCoordinates)
					.title("You")
					.snippet("Your position")
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.current_circle)));

			mapView.addMarker(new MarkerOptions()
					.position(placeCoordinates).title(name)
					.snippet(address)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.other_circle)));

			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

			// The camera move waits for the fragment view's global layout pass. The listener
			// removes itself on its first call, so the move to zoom 14 on placeCoordinates happens
			// once.
			final View mapViewView = getSupportFragmentManager()
					.findFragmentById(R.id.mapView).getView();

			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							// We check which build version we are using.
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// Before Jelly Bean only the older removeGlobalOnLayoutListener
								// name exists, so the API level decides which of the two calls to
								// use.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mapViewView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapViewView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}

								mapView.moveCamera(CameraUpdateFactory
										.newLatLngZoom(placeCoordinates, 14));
							}
						});
			}
			// A tap anywhere on the small map opens the full-screen map, using the same guard and
			// extras as the Map button.
			mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {

					logEvent("VenueDetails_Where_Map", false);
					try {
						if (Global.getMyJsonString(detailedObj, "Longitude")
								.length() > 1) {

							Intent intent = new Intent(DetailsPage1.this,
									SingleMapActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(
									"Lat",
									Global.getMyJsonString(detailedObj,
											"Latitude"));
							bundle.putString(
									"Lon",
									Global.getMyJsonString(detailedObj,
											"Longitude"));
							bundle.putString(
									"Name",
									Global.getMyJsonString(detailedObj, "Name"));
							bundle.putString(
									"Add",
									Global.getMyJsonString(detailedObj,
											"Address"));
							intent.putExtras(bundle);
							startActivityForResult(intent, 100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			Log.e(TAG, "firstLoad-" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Starts the reviews fetch. ReviewProvider adds rows to lay_why_hide1 when it finishes.
	 */
	protected void loadReview() {
		Utils.execute(new ReviewProvider());
	}

	/**
	 * The second why button opens the review screen through callReview, which takes care of the
	 * login requirement.
	 */
	protected void initReviews() {
		((Button) findViewById(R.id.btn_why_hide2))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						callReview();
					}
				});
	}

	/**
	 * With a signed-in user (non-empty userid), this opens Nah_ReviewPage in review mode ("nah"
	 * false). Otherwise it opens LoginPage with request code 888, and onActivityResult calls this
	 * method again once a login has succeeded.
	 */
	protected void callReview() {
		if (userid.length() > 0) {
			Log.e(TAG, "call NAH review page -- ");
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("nah", false);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			intent.putExtras(b);

			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginPage.class);
			Bundle b = new Bundle();
			b.putBoolean("waitingForResult", true);
			intent.putExtras(b);
			startActivityForResult(intent, 888);
		}

	}

	/**
	 * ACTION_DIAL opens the dialer with the number already filled in, without placing the call. A
	 * null phone makes trim() throw, and the Call button handler catches that, shows a toast and
	 * disables the button.
	 */
	void makeCall(String phoneNumber) {
		Log.e(TAG, "phoneNumber->" + phoneNumber);
		String numberToDial = "tel:" + phoneNumber.trim();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
	}

	/**
	 * Each of the three report options stores its issue phrase in issueNAH and an analytics
	 * keyword in localitic_keyword, then calls callNAH, which passes both to the report screen.
	 */
	protected void initNAH() {
		((TextView) findViewById(R.id.txt_nah_hide1))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						issueNAH = " has Incorrect Name/Address";
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Deal_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag(section, sub_section, null,
								null, false, false), params, false);
						localitic_keyword = "VenueDetails_Nah_Name_Submit";
						callNAH();
					}
				});

		((TextView) findViewById(R.id.txt_nah_hide2))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						issueNAH = " as Closed";
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Deal_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag(section, sub_section, null,
								null, false, false), params, false);
						localitic_keyword = "VenueDetails_Nah_Closed_Submit";
						callNAH();
					}
				});

		((TextView) findViewById(R.id.txt_nah_hide3))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						issueNAH = " as duplicate";
						logEvent("VenueDetails_Nah_Duplicate", false);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Deal_Id", Mcw_Master_Id);
						params.put("event", "Nah");
						gaTrack(Global.getGATag(section, sub_section, null,
								null, false, false), params, false);
						localitic_keyword = "VenueDetails_Nah_Duplicate_Submit";
						callNAH();
					}
				});
	}

	/**
	 * Opens Nah_ReviewPage in report mode with the issue text and the venue name. The name comes
	 * from itemArray's first record, so before the details have loaded itemArray is null, and the
	 * resulting exception shows the "try again" toast.
	 */
	protected void callNAH() {
		Log.e(TAG, "call NAH -- " + issueNAH);
		try {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("nah", true);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			b.putString("issue", issueNAH);
			b.putString("localitic_keyword", localitic_keyword);
			b.putString("name", itemArray.getJSONObject(0).getString("Name"));
			intent.putExtras(b);

			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Please try again in a few moments.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches on request code. Code 321 with result 321 uploads the image file named in the
	 * result. Codes 7892, 7893, 777 and 888 refresh the user data and then retry favourite,
	 * rating, report or review when a user is signed in; 7891 only refreshes. Whenever userid is
	 * still empty after the refresh, the login error is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 321) {
				if (resultCode == 321) {
					fileName = data.getStringExtra("fileName");
					Utils.execute(new UploadImage());
				}
			} else if (requestCode == 7891) {
				refreshUserData();
				if (userid.length() <= 0) {
					ShowErrorLogin();
				}
			} else if (requestCode == 7892) {
				refreshUserData();
				if (userid.length() > 0) {
					Utils.execute(new MarkAsFavourite());
				} else {
					ShowErrorLogin();
				}
			} else if (requestCode == 7893) {
				refreshUserData();
				if (userid.length() > 0) {
					showRatingDialog();
				} else {
					ShowErrorLogin();
				}
			} else if (requestCode == 777) {
				refreshUserData();

				if (userid.length() > 0) {
					callNAH();
				} else {
					ShowErrorLogin();
				}
			} else if (requestCode == 888) {
				refreshUserData();

				if (userid.length() > 0) {
					callReview();
				} else {
					ShowErrorLogin();
				}
			}
		} catch (Exception e) {
			Utils.log("error:" + e);
		}
	}

	/**
	 * A fresh rating layout is inflated for each call and placed on the shared builder. OK sends
	 * the rating, and Cancel only dismisses the dialog.
	 */
	private void showRatingDialog() {
		View RatingView = LayoutInflater.from(this).inflate(
				R.layout.alert_rating, null);

		final RatingBar r = (RatingBar) RatingView
				.findViewById(R.id.custom_ratingbar);

		alert1.setView(RatingView);
		alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The float rating becomes its string form, for example 3.5f becomes "3.5".
				// rateThis inserts it unquoted, so it reaches the server as a JSON number.
				String dataString = r.getRating() + "";
				rateThis(dataString);
			}
		});

		alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert1.setTitle("Rate this");
		alert1.show();

	}

	/**
	 * Posts the uploaded file's link for this venue and user, then returns a message for the UI.
	 * On a success flag of "Y" the message comes from response.status.message. Otherwise it comes
	 * from a top-level status.message. A reply without "response" gives a fixed failure text.
	 */
	public String executeMultipartPost() throws Exception {
		try {
			Log.e(TAG, "executeMultipartPost");
			String action_string = "{\"Actions\": {\"Action\": [{\"user_id\": \""
					+ userid
					+ "\","
					+ "\"mcw_master_id\": \""
					+ Mcw_Master_Id
					+ "\","
					+ "\"DeviceType\": \""
					+ Global.deviceType
					+ "\","
					+ "\"Format\": \"json\","
					+ "\"AppVersion\": \""
					+ Global.appVersion
					+ "\","
					+ "\"DeviceId\": \""
					+ deviceId
					+ "\","
					+ "\"AppName\": \""
					+ Global.appName
					+ "\","
					+ "\"Members\": [{\"link\": \""
					+ fileName
					+ "\"}],"
					+ "\"access_token\": \"" + token + "\"}]}}";
			HttpClient httpClient = new DefaultHttpClient();

			// the request body carries the access token, so only the endpoint is logged
			Log.e(TAG,
					"https://api.example/v1/app/user_mi/user_multimedia_upload.php");
			// The whole JSON action is URL-encoded into the json_input query parameter, and the
			// POST has no body. The call blocks on the network, so this method must run off the
			// main thread, as it does in UploadImage.
			HttpPost postRequest = new HttpPost(
					"https://api.example/v1/app/user_mi/user_multimedia_upload.php?api_key=YOUR_API_KEY&"
							+ "json_input="
							+ URLEncoder.encode(action_string, "UTF-8"));
			HttpResponse response = httpClient.execute(postRequest);

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"));
			StringBuilder s = new StringBuilder();
			String sResponse;
			// readLine drops line breaks, so a reply spread over several lines is joined into one
			// string before it is parsed as JSON.
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}

			Log.i(TAG, "Response: " + s);
			JSONObject responseObj = new JSONObject(s.toString());
			String message = "";
			if (responseObj != null && responseObj.has("response")) {
				boolean status = responseObj.getJSONObject("response")
						.getJSONObject("status").getString("success")
						.equals("Y");

				if (status) {
					message = responseObj.getJSONObject("response")
							.getJSONObject("status").getString("message");
				} else {
					message = responseObj.getJSONObject("status").getString(
							"message");
				}
			} else {
				message = "Photo upload failed.";
			}

			return message;
		} catch (Exception e) {
			e.printStackTrace();

		}
		// This is reached only after an exception, for example a non-JSON reply or a missing
		// status.message. It returns the failure text without the final period used by the
		// no-response branch above.
		return "Photo upload failed";
	}

	/**
	 * One open/closed flag per collapsible panel. All start false, and the header listeners flip
	 * them before calling expand. expandHow is shared by the How and When headers.
	 */
	boolean expandNah = false;
	boolean expandWow = false;
	boolean expandHow = false;
	boolean expandWhy = false;
	boolean expandWhere = false;
	boolean expandWhat = false;
	boolean expandWho = false;

	/**
	 * Maps the flag to visibility: true gives VISIBLE and false gives GONE. GONE also frees the
	 * panel's space in the layout, unlike INVISIBLE.
	 */
	public static void expand(View v, boolean expand) {
		if (expand)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}

	/**
	 * Colours each row from the two colour tables in gObj, using row categoryType - 1. Columns 0
	 * to 6 belong to who, what, where, why, how, wow and nah. For example, categoryType 3 reads
	 * row 2. It also gives both top buttons that category's background and wires the Call button.
	 */
	private void setColorScheme() {

		txt_who.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][0]));
		txt_what.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
		txt_where
				.setBackgroundColor(Color
						.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		txt_why.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][3]));
		txt_how.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][4]));
		txt_wow.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][5]));
		txt_nah.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][6]));

		// The When row has no column of its own and reuses column 2, the Where colours, in both
		// tables.
		txt_when.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		rel_who_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][0]));
		rel_what_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][1]));
		rel_where_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));
		rel_why_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][3]));
		rel_how_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][4]));
		rel_wow_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][5]));
		rel_nah_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][6]));
		rel_when_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));

		CallBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		MapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		// A tap does nothing while callDsiabled is true, which the details task sets when the
		// phone has fewer than four characters. If dialling throws, the button is disabled for the
		// rest of this screen.
		CallBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!callDsiabled) {
					logEvent("VenueDetails_Call", false);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Deal_Id", Mcw_Master_Id);
					params.put("event", "Call");
					gaTrack(Global.getGATag(section, sub_section, null, null,
							false, false), params, false);
					try {
						makeCall(Global.getMyJsonString(detailedObj, "Phone"));
					} catch (Exception e) {
						e.printStackTrace();
						ShowToast("No valid phone nunmber.");
						CallBtn.setClickable(false);
						CallBtn.setEnabled(false);
					}
				}
			}
		});
	}

	private String section;
	private String sub_section;
	/**
	 * itemArray holds the item array from the details reply. detailedObj is its first element and
	 * is set only in the details task's onPostExecute. Until then detailedObj is null for every
	 * handler that reads it.
	 */
	dataproviderDetails dataProvider;
	JSONArray itemArray;
	JSONObject detailedObj;
	AlertDialog.Builder alert1;
	private String twitterPostStatus = "";
	private LatLng placeCoordinates;
	GoogleMap mapView;

	/**
	 * Gallery entries, filled by PhotoDetailsProvider: attr1 holds the image URL and attr2 the
	 * logo URL.
	 */
	List<MsgStandard> imageList = new ArrayList<MsgStandard>();

	/**
	 * Sets a new adapter over imageList on every call. A tap on a photo opens the slide show at
	 * that index.
	 */
	public void updatePhotoGallery() {
		Log.e(TAG, "updatePhotoGallery");
		Gallery photoGallery = (Gallery) findViewById(R.id.gallary_details1);
		photoGallery.setAdapter(new PhotoGalleryAdapter(this, imageList));

		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				gaScreenTaging("VenueDetails_Who_Photo", false);
				Intent intent = new Intent();

				// The url and desc lists are rebuilt from imageList on each tap in the same order,
				// so index pos in both lists refers to the tapped photo.
				ArrayList<String> url = new ArrayList<String>();
				ArrayList<String> desc = new ArrayList<String>();

				for (MsgStandard msg : imageList) {
					url.add(msg.getAttr1());
					desc.add(msg.getAttr2());
				}

				Bundle b = new Bundle();
				b.putStringArrayList("url", url);
				b.putStringArrayList("desc", desc);
				b.putInt("position", pos);

				intent.putExtras(b);

				intent.setClass(getApplication(), SlideShowActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Turns the record's Ratings value into a verdict word, shown in txt_what_verdictInfo.
	 */
	private void setRating(String ratingString) {
		TextView ratingInfo = (TextView) findViewById(R.id.txt_what_verdictInfo);
		int rating = 1;
		String ratingScore = "NAH";
		try {
			// If parsing fails, rating keeps its starting value of 1, which halves to 0 and leaves
			// the starting word "NAH".
			rating = Integer.parseInt(ratingString);
		} catch (Exception e) {
		}

		// Integer halving maps the score onto five words. For example, "7" gives 3 ("KAY"), "10"
		// and "11" give 5 ("YAY"), "3" gives 1 ("NAH"), and "12" gives 6, which matches no branch
		// and keeps "NAH".
		rating /= 2;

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
	 * Builds the rating action JSON by string concatenation. The venue_category is fixed to "Ads",
	 * tips_message is empty, and rating_score is placed without quotes as a number.
	 */
	private void rateThis(String dataString) {
		String paramString = "{\"Actions\": {\"Action\": [{\"UserId\": \""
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
				+ "\"tips_message\": \""
				+ ""

				+ "\","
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
				+ "\"venue_category\": \""
				+ "Ads"

				+ "\","
				+ "\"Format\": \"json\","
				+ "\"rating_score\": "
				+ dataString + "}]}}";
		// The JSON string arrives in RateThis as params[0].
		Utils.execute(new RateThis(), paramString);

	}

	@SuppressWarnings("deprecation")
	public void initDirectionMap(final String lat, final String longi) {
		((RelativeLayout) findViewById(R.id.rel_how_hide3))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String uri;
						// A Global.lati of 0 is treated as an unknown device location. The route
						// then starts and ends at the venue.
						if (Global.lati == 0 || Global.lati == 0) {
							uri = "http://maps.google.com/maps?saddr="
									+ lat
									+ ","
									+ longi
									+ "&daddr="
									+ lat
									+ ","
									+ longi;
						} else {
							uri = "http://maps.google.com/maps?saddr="
									+ Global.lati
									+ ","
									+ Global.longi
									+ "&daddr="
									+ lat
									+ "," + longi;
						}
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		                // The explicit class name sends the intent straight to the Google Maps app
		                // activity instead of offering a chooser.
		                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		                startActivity(intent);
					}
				});
	}

	/**
	 * Toggles the venue's favourite state on the server, then flips favFlag when the reply reports
	 * success.
	 */
	class MarkAsFavourite extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject obj = null;
			try {
				// The request sends the opposite of the current favFlag: "Y" sends "N", and any
				// other value sends "Y". The category id comes from the "categoryID" extra.
				String s = "Y";
				if (favFlag.equalsIgnoreCase("Y")) {
					s = "N";
				}
				BaseParser b = new BaseParser(
						"http://api.example/v1/app/favorite/venue"
								+ "?device_primary_id="
								+ deviceId
								+ "&category_id="
								+ getIntent().getExtras().getString(
										"categoryID") + "&venue_id="
								+ Mcw_Master_Id + "&favorite_flag=" + s,
						DetailsPage1.this);
				obj = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A failed request returns null, which throws here and lands in the catch that
				// shows the failure toast.
				JSONObject action = obj.getJSONObject("response");
				if (action.has("success")
						&& action.getString("success").equals("Y")) {
					ShowToast((!favFlag.equalsIgnoreCase("N") ? "The venue has been removed from "
							: "The venue has been added to ") + "My Places.");

					// favFlag flips only on success, so the next tap sends the opposite request.
					favFlag = favFlag.equalsIgnoreCase("Y") ? "N" : "Y";
				} else {
					ShowToast((!favFlag.equalsIgnoreCase("Y") ? "The venue has been removed from "
							: "The venue has been added to ") + "My Places.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ShowToast("Failed "
						+ (!favFlag.equalsIgnoreCase("Y") ? "removed from "
								: "to add ") + "My Places.");
			}
			super.onPostExecute(obj);
		}

	}

	/**
	 * Fetches the venue's image list, appends one entry per image to imageList, and then rebuilds
	 * the gallery on the main thread.
	 */
	class PhotoDetailsProvider extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.e(TAG, "PhotoDetailsProvider");
			try {
				BaseParser parser = new BaseParser(
						"http://api.example/v1/app/places/placesimages?&api_key=YOUR_API_KEY&mcw_id="
								+ Mcw_Master_Id, DetailsPage1.this);
				// Reads content.item from the reply. Only JSONException is caught here, so a reply
				// missing that path leaves imageList as it was and the gallery is rebuilt from it
				// anyway.
				JSONArray photoItemArray = parser.getJsonObject()
						.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < photoItemArray.length(); i++) {
					JSONObject currentObj = photoItemArray.getJSONObject(i);
					MsgStandard currentImg = new MsgStandard();
					currentImg.setAttr1(Global.getMyJsonString(currentObj,
							"image_url"));
					currentImg.setAttr2(Global.getMyJsonString(currentObj,
							"logo_url"));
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
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			updatePhotoGallery();
		}
	}

	private boolean callDsiabled = false;

	/**
	 * Loads the venue record and fills every details view. It also sets callDsiabled, binds the
	 * website, rating, favourite and directions actions, sets favFlag, and draws the map. Most
	 * parts are wrapped in their own try, so a bad field skips only its own section.
	 */
	class dataproviderDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser parser = new BaseParser(url, DetailsPage1.this);
				JSONObject obj = parser.getJsonObject();
				// On any failure itemArray stays null. getJSONObject(0) in onPostExecute then
				// throws into the outer catch, leaving the views as laid out and detailedObj null.
				itemArray = obj.getJSONObject("content").getJSONArray("item");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				detailedObj = itemArray.getJSONObject(0);

				String pn = Global.getMyJsonString(detailedObj, "Phone");
				// The Call button is disabled for null or very short numbers. For example, "123"
				// disables it and "5551234" enables it.
				if (pn == null || pn.length() < 4) {
					CallBtn.setBackgroundResource(gObj.btnDisabledTop[categoryType - 1]);
					callDsiabled = true;
				} else {
					callDsiabled = false;
					CallBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
				}

				txt_who_ans.setText(Global.getMyJsonString(detailedObj, "Name"));

				// A parseable positive Image_count shows the number and the active photo icon.
				// Zero, empty or non-numeric values show the disabled icon.
				try {
					int nr = Integer.parseInt(Global.getMyJsonString(
							detailedObj, "Image_count"));

					if (nr > 0) {
						txt_who_photo.setText(nr + "");
						img_who.setImageResource(R.drawable.icon_photo);
					} else {

						img_who.setImageResource(R.drawable.icon_photo_disabled);
					}
				} catch (Exception ex) {
					img_who.setImageResource(R.drawable.icon_photo_disabled);
				}
				try {
					int countInt = 0;
					// Prefixing "0" lets an empty count parse as zero. For example, "" becomes "0"
					// ("No Photos"), "1" becomes "01" ("1 Photo"), and "12" becomes "012" ("12
					// Photos").
					countInt = Integer.parseInt("0"
							+ Global.getMyJsonString(detailedObj, "Image_count"));
					txt_who_hide1_photos.setText(countInt > 0 ? countInt
							+ (countInt > 1 ? " Photos" : " Photo") : "No Photos");
				} catch (Exception e) {
					e.printStackTrace();
				}

				txt_where_ans.setText(Global.getMyJsonString(detailedObj,
						"Address"));
				// Address, City and ZipCode are joined with a period after each part, for example
				// "1 Main St.Springfield.12345.".
				txt_where_hide_address
						.setText(Global.getMyJsonString(detailedObj, "Address")
								+ "."
								+ Global.getMyJsonString(detailedObj, "City")
								+ "."
								+ Global.getMyJsonString(detailedObj, "ZipCode")
								+ ".");
				txt_distance.setText(getDistance() + " mi");

				txt_why_ans.setText(Global.getMyJsonString(detailedObj, "Why"));

				try {
					// With mcwperks_flag "Y", the name text is cleared and the perk logo is loaded
					// into who_icon instead. Only when that flag is absent or not "Y" is a
					// non-empty why_logo_url loaded into the why icon.
					if (detailedObj.has("mcwperks_flag")
							&& detailedObj.getString("mcwperks_flag").equals(
									"Y")) {
						txt_who_ans.setText("");
						ImageView who_icon = (ImageView) findViewById(R.id.who_icon);
						who_icon.setTag(Global.getMyJsonString(detailedObj,
								"mcwperks_logo"));
						imageLoader.displayImage(
								Global.getMyJsonString(detailedObj,
										"mcwperks_logo"), who_icon,
								MainApp.optionsSmall);
					} else if (detailedObj.has("why_logo_url")
							&& !detailedObj.getString("why_logo_url")
									.equals("")) {
						ImageView img_why_icon = (ImageView) findViewById(R.id.img_why_icon);
						img_why_icon.setTag(Global.getMyJsonString(
								detailedObj, "why_logo_url"));
						imageLoader.displayImage(
								Global.getMyJsonString(detailedObj,
										"why_logo_url"), img_why_icon,
								MainApp.optionsSmall);
					}

					if (detailedObj.has("Happy_Hours")
							&& !detailedObj.getString("Happy_Hours").equals("")) {
						txt_why_happyhour.setText(Global.getMyJsonString(
								detailedObj, "Happy_Hours"));
						txt_why_happyhour.setVisibility(View.VISIBLE);
					} else {
						txt_why_happyhour.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The When row is shown only for a non-empty open_hours value, which fills
					// both the answer and the hidden panel. Otherwise the whole row is hidden.
					if (detailedObj.has("open_hours")
							&& !detailedObj.getString("open_hours").equals("")) {
						rel_when.setVisibility(View.VISIBLE);
						txt_when.setText("When");
						txt_when_ans.setText(Global.getMyJsonString(
								detailedObj, "open_hours"));
						txt_when_hide.setText(Global.getMyJsonString(
								detailedObj, "open_hours"));
					} else {
						rel_when.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				txt_what_ans.setText(Global.getMyJsonString(detailedObj,
						"Category"));
				// Without an Accepted_credit_cards value the cards line is hidden, so the panel
				// shows no empty label.
				if (!"".equals(Global.getMyJsonString(detailedObj, "Accepted_credit_cards"))) {
					txt_what_hide1_cards.setText("Accepts credit cards : "
							+ Global.getMyJsonString(detailedObj,
									"Accepted_credit_cards"));
				}

				else {
					txt_what_hide1_cards.setVisibility(View.GONE);
				}

				setPrice(Global.getMyJsonString(detailedObj, "Price_Range"));
				setRating(Global.getMyJsonString(detailedObj, "Ratings"));
				final String webSiteText = Global.getMyJsonString(detailedObj,
						"website");
				// The link is shown only when the website text is longer than ten characters, so
				// short values such as "n/a" stay hidden. The link opens in DivumWebView.
				if (webSiteText.length() > 10) {
					((TextView) findViewById(R.id.txt_what_hide1_staticsite))
							.setText("Website");
					TextView link = ((TextView) findViewById(R.id.txt_what_hide1_site));
					link.setText(Html.fromHtml("<u>" + webSiteText + "</u>"));
					link.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(DetailsPage1.this,
									DivumWebView.class);
							Bundle b = new Bundle();
							b.putString("url", webSiteText);
							b.putString("heading", "");
							intent.putExtras(b);
							
							startActivityForResult(intent, 100);
						
						}
					});
				}
				((TextView) findViewById(R.id.txt_what_hide1_phone))
						.setText("Phone: "
								+ Global.getMyJsonString(detailedObj, "Phone"));
				// The directions row gets the venue's coordinates as strings. They are inserted
				// into the maps URL unchanged.
				initDirectionMap(
						Global.getMyJsonString(detailedObj, "Latitude"),
						Global.getMyJsonString(detailedObj, "Longitude"));
				// Sets favFlag from the record's favourite_flag. MarkAsFavourite reads this value
				// to decide what to send.
				initShare(detailedObj);
				boolean markedAsFavorite = Global.getMyJsonString(detailedObj,
						"favourite_flag").equalsIgnoreCase("Y");
				((Button) findViewById(R.id.btn_what_hide1_rating))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (userid.length() > 0) {
									showRatingDialog();
								} else {
									Intent intent = new Intent(
											DetailsPage1.this, LoginPage.class);
									Bundle b = new Bundle();
									b.putBoolean("waitingForResult", true);
									intent.putExtras(b);
									startActivityForResult(intent, 7893);
								}
							}
						});
				// The favourite button becomes visible only now, so MarkAsFavourite cannot run
				// before favFlag has been set from the record.
				findViewById(R.id.btn_what_hide1_favourite).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_what_hide1_favourite)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (userid.length() > 0) {
									Utils.execute(new MarkAsFavourite());
								} else {
									Intent intent = new Intent(
											DetailsPage1.this, LoginPage.class);
									Bundle b = new Bundle();
									b.putBoolean("waitingForResult", true);
									intent.putExtras(b);
									startActivityForResult(intent, 7892);
								}
							}
						});

				// The map is drawn last, after all text views, so a map failure cannot keep them
				// from being filled.
				initMap(detailedObj);
				gaScreenTaging("VenueDetails", false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Deal_Id", Mcw_Master_Id);
				gaTrack(Global.getGATag(section, sub_section, null, null,
						false, false), params, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		/**
		 * Pulls the coordinates, address and name from the record as strings and passes them to
		 * loadMap.
		 */
		private void initMap(JSONObject detailedObj) {
			String lat = Global.getMyJsonString(detailedObj, "Latitude");
			String lon = Global.getMyJsonString(detailedObj, "Longitude");
			String address = Global.getMyJsonString(detailedObj, "Address");
			String name = Global.getMyJsonString(detailedObj, "Name");
			loadMap(lat, lon, address, name);
		}

		private void initShare(JSONObject detailedObj) {
			favFlag = Global.getMyJsonString(detailedObj, "favourite_flag");
		}

		/**
		 * A numeric Price_Range becomes that many dollar signs, for example "3" gives "Price Range
		 * :$$$" and "0" gives "Price Range :". Non-numeric text is shown as is, for example
		 * "moderate". An empty value shows a single "$".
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
				for (int i = 0; i < priceInt; i++) {
					tempPriceString += "$";
				}
				txt_what_hide1_price.setText("Price Range :" + tempPriceString);
			} else {
				txt_what_hide1_price.setText("Price Range :$");
			}
		}
	}

	/**
	 * Distance from the device to the venue, formatted "##.##", for example 3.14159 becomes
	 * "3.14". If the venue coordinates are missing or not numeric, it returns the "Distance" extra
	 * passed in by the previous screen.
	 */
	private String getDistance() {
		String s = "";
		try {
			float diss = Global.distFrom(Double.valueOf(Global.lati)
					.floatValue(), Double.valueOf(Global.longi).floatValue(),
					Float.valueOf(Global.getMyJsonString(detailedObj, "Latitude"))
							.floatValue(), Float.valueOf(
							Global.getMyJsonString(detailedObj, "Longitude"))
							.floatValue());
			DecimalFormat df = new DecimalFormat("##.##");
			s = df.format(diss);
			return s;
		} catch (Exception e) {
			Log.e(TAG, "inside getDistance", e);
			return getIntent().getStringExtra("Distance");
		}
	}

	/**
	 * Posts a rating built by rateThis and reports the outcome in a toast.
	 */
	class RateThis extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Posting rating...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject obj = null;
			// The single-argument URLEncoder.encode uses the platform's default charset. The whole
			// JSON goes in the user_tips query parameter.
			String requestParam = URLEncoder.encode(params[0]);
			try {
				BaseParser b = new BaseParser(
						"https://api.example/v1/app/user_mi/user_rating_save.php?&api_key=YOUR_API_KEY"
								+ "&user_tips="
								+ requestParam

				, DetailsPage1.this);
				obj = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
			try {
				JSONObject action = obj.getJSONObject("response");
				// Only response.status.success equal to "Y" counts as success. A null reply or a
				// missing key falls to "Rating failed.".
				if (action.has("status")
						&& action.getJSONObject("status").has("success")
						&& action.getJSONObject("status").getString("success")
								.equals("Y")) {
					ShowToast("Rated successfully.");
				} else {
					ShowToast("Rating failed.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ShowToast("Rating failed.");
			}
			super.onPostExecute(obj);
		}

	}

	/**
	 * Fetches the venue's review summary and appends one row per source to lay_why_hide1. A
	 * promoted perk row goes first, then three source rows. Each row opens its own detail screen.
	 */
	class ReviewProvider extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "review loading");
			super.onPreExecute();
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			Log.e(TAG,
					"url->http://api.example/v1/app/places/placeswhydetails?&api_key=YOUR_API_KEY&mcw_id="
							+ Mcw_Master_Id);
			JSONObject jsonObject;
			try {
				BaseParser b = new BaseParser(
						"http://api.example/v1/app/places/placeswhydetails?&api_key=YOUR_API_KEY&mcw_id="
								+ Mcw_Master_Id, DetailsPage1.this);
				jsonObject = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
				jsonObject = null;
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jObj) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				LinearLayout whyLayout = (LinearLayout) findViewById(R.id.lay_why_hide1);
				ImageLoader imageLoader = ImageLoader.getInstance();

				// promoted perk entry, shown above the review sources
				try {
					// The perk row is added before the source rows, and addView appends in order,
					// so it appears at the top. A failure while building it is swallowed and skips
					// only this row.
					if (jObj.getJSONObject("content").getJSONObject("item")
							.has("mcwperks")) {
						Utils.log("we have mcwperks");
						ViewHolder holderAd = new ViewHolder();
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View viAd = inflater.inflate(R.layout.review_item, null);
						try {
							final JSONObject itemObjAd = jObj
									.getJSONObject("content")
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
							holderAd.details.setText(Global.getMyJsonString(
									itemObjAd, "review_text"));
							try {
								holderAd.logo.setTag(Global.getMyJsonString(
										itemObjAd, "source_logo"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							holderAd.userFace.setTag(Global.getMyJsonString(
									itemObjAd, "deal_image"));
							try {
								imageLoader.displayImage(Global.getMyJsonString(
										itemObjAd, "source_logo"),
										holderAd.logo, MainApp.optionsSmall);
							} catch (Exception e) {
								e.printStackTrace();
							}
							imageLoader.displayImage(Global.getMyJsonString(
									itemObjAd, "deal_image"),
									holderAd.userFace, MainApp.optionsSmall);
							viAd.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent i = new Intent();
									i.setClass(getApplicationContext(),
											MCWPerks.class);
									Bundle bundle = new Bundle();
									// The perk screen gets a one-element photo list with the click
									// image, and position "0".
									bundle.putStringArrayList("photo_list", new ArrayList<String>(java.util.Arrays.asList(Global
											.getMyJsonString(itemObjAd,
													"perks_widgetclick_image"))));
									bundle.putString("pos", "0");
									i.putExtras(bundle);
									startActivity(i);
								}
							});
							whyLayout.addView(viAd);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Each source row is built in its own try, so a source key missing from item
					// skips only that row and the later rows are still added.
					if (jObj.getJSONObject("content").has("item")) {
						JSONObject itemObj = jObj.getJSONObject("content")
								.getJSONObject("item");
						ViewHolder holder = new ViewHolder();
						// holder1 is reused for the third row. Each of its fields is reassigned
						// before that row uses it, so the second row's views are left alone.
						ViewHolder holder1 = new ViewHolder();
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

						try {
							View vi = inflater.inflate(R.layout.review_item, null);
							holder.details = (TextView) vi
									.findViewById(R.id.txt_details);
							holder.count = (TextView) vi
									.findViewById(R.id.txt_count);
							holder.logo = (ImageView) vi
									.findViewById(R.id.img_logo);
							holder.userFace = (ImageView) vi
									.findViewById(R.id.img_user);
							final JSONObject foursquare = itemObj
									.getJSONObject("foursquare");
							holder.details.setText(Global.getMyJsonString(
									foursquare, "review_text"));
							holder.count.setText("["
									+ Global.getMyJsonString(foursquare,
											"total_hits") + " Tips]");
							try {
								holder.logo.setTag(Global.getMyJsonString(
										foursquare, "source_logo"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							holder.userFace.setTag(Global.getMyJsonString(
									foursquare, "user_profile_pic"));
							try {
								imageLoader.displayImage(Global.getMyJsonString(
										foursquare, "source_logo"),
										holder.logo, MainApp.optionsSmall);
							} catch (Exception e) {
								e.printStackTrace();
							}
							imageLoader.displayImage(Global.getMyJsonString(
									foursquare, "user_profile_pic"),
									holder.userFace, MainApp.optionsSmall);
							vi.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											ReviewListPage.class);
									Bundle b = new Bundle();
									b.putString("type", "Foursquare");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "FOURSQUARE");
									try {
										b.putString("img", Global
												.getMyJsonString(foursquare,
														"source_logo"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review",
											false);
								}
							});
							whyLayout.addView(vi);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							View vi1 = inflater.inflate(R.layout.review_item, null);
							holder1.details = (TextView) vi1
									.findViewById(R.id.txt_details);
							holder1.count = (TextView) vi1
									.findViewById(R.id.txt_count);
							holder1.logo = (ImageView) vi1
									.findViewById(R.id.img_logo);
							holder1.userFace = (ImageView) vi1
									.findViewById(R.id.img_user);
							final JSONObject mcw_tips = itemObj
									.getJSONObject("mcw_tips");
							holder1.details.setText(Global.getMyJsonString(
									mcw_tips, "review_text"));
							holder1.count.setText("["
									+ Global.getMyJsonString(mcw_tips,
											"total_hits") + " Reviews***]");
							holder1.logo.setTag(Global.getMyJsonString(
									mcw_tips, "logo_url"));
							holder1.userFace.setTag(Global.getMyJsonString(
									mcw_tips, "user_profile_pic"));
							imageLoader.displayImage(Global.getMyJsonString(
									mcw_tips, "logo_url"), holder1.logo,
									MainApp.optionsSmall);
							imageLoader.displayImage(Global.getMyJsonString(
									mcw_tips, "user_profile_pic"),
									holder1.userFace, MainApp.optionsSmall);
							vi1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											ReviewListPage.class);
									Bundle b = new Bundle();
									b.putString("type", "mcw_tips");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "MCW TIPS");
									b.putString("img", Global.getMyJsonString(
											mcw_tips, "logo_url"));
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review",
											false);
								}
							});
							whyLayout.addView(vi1);
						} catch (Exception e) {
							Utils.log("error:" + e);
						}

						try {
							View vi2 = inflater.inflate(R.layout.review_item, null);
							holder1.details = (TextView) vi2
									.findViewById(R.id.txt_details);
							holder1.count = (TextView) vi2
									.findViewById(R.id.txt_count);
							holder1.logo = (ImageView) vi2
									.findViewById(R.id.img_logo);
							holder1.userFace = (ImageView) vi2
									.findViewById(R.id.img_user);
							final JSONObject city_search = itemObj
									.getJSONObject("city_search");
							holder1.details.setText(Global.getMyJsonString(
									city_search, "review_text"));
							holder1.count.setText("["
									+ Global.getMyJsonString(city_search,
											"total_hits") + " Reviews***]");
							try {
								holder1.logo.setTag(Global.getMyJsonString(
										city_search, "source_logo"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								imageLoader.displayImage(Global.getMyJsonString(
										city_search, "source_logo"),
										holder1.logo, MainApp.optionsSmall);
							} catch (Exception e) {
								e.printStackTrace();
							}
							holder1.userFace.setTag(Global.getMyJsonString(
									city_search, "user_profile_pic"));
							imageLoader.displayImage(Global.getMyJsonString(
									city_search, "user_profile_pic"),
									holder1.userFace, MainApp.optionsSmall);
							vi2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											ReviewListPage.class);
									Bundle b = new Bundle();
									b.putString("type", "Citysearch");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "MCW TIPS");
									try {
										b.putString("img", Global
												.getMyJsonString(city_search,
														"source_logo"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review",
											false);
								}
							});
							whyLayout.addView(vi2);
						} catch (Exception e) {
							Utils.log("error:" + e);
						}
					}
				} catch (Exception e) {
					Utils.log("error:" + e);
				}
			} catch (Exception e) {
				Utils.log("error:" + e);
			}
			super.onPostExecute(jObj);
		}

		/**
		 * Groups the four views of one review row while that row is being filled.
		 */
		class ViewHolder {
			TextView count;
			TextView details;
			ImageView logo;
			ImageView userFace;
		}
	}

	/**
	 * Runs the image upload off the main thread and then shows the returned message in an alert.
	 */
	class UploadImage extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Uploading image...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				result = executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
			// result holds whatever message executeMultipartPost returned, including its fixed
			// failure texts.
			ShowAlert(result, false);
			Log.e(TAG, "onPostExecute - " + result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows twitterPostStatus as a long toast. It must run on a thread with a Looper, such as the
	 * main thread.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), twitterPostStatus, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Fetches nearby transit stops into transitList and fills up to three stop rows, each with its
	 * route badges.
	 */
	class TransitParser extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog built with the field is replaced in onPreExecute. Both are created on the
		 * main thread, because the task is built and started from onCreate.
		 */
		ProgressDialog pd = new ProgressDialog(DetailsPage1.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(DetailsPage1.this);
			pd.setMessage("Loading...");

			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Utils.log(">>>>>>>>>>>> url_for_transit:" + url_for_transit);
				BaseParser parser = new BaseParser(url_for_transit,
						DetailsPage1.this);
				JSONObject obj = parser.getJsonObject();
				parserMyListJson(obj);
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
				LinearLayout rel_transit = (LinearLayout) findViewById(R.id.rel_transit);
				// The transit row is hidden whatever the result. Its listener opens the public
				// transit list with categoryType 5 and no transition animation.
				rel_transit.setVisibility(View.GONE);
				rel_transit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						logEvent("VenueDetails_How_TransitDetails", false);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Deal_Id", Mcw_Master_Id);
						params.put("event", "How");
						gaTrack(Global.getGATag(section, sub_section, null,
								null, false, false), params, false);
						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putInt("categoryType", 5);
						b.putString("categoryID", "");
						b.putString("subCategoryID", "");
						b.putString("categoryText", "Public Transit");
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtras(b);
						i.setClass(DetailsPage1.this, publicTransitList.class);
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

				// Stops fill the rows in list order, and anything past the third stop is ignored.
				// Zero stops leave every row empty. Each row shows the stop name, and the second
				// and third rows also show a distance.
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

		/**
		 * Builds the badge for the first route of the first stop. A route_image longer than two
		 * characters becomes an image loaded from route_image + route_id_txt + ".png". Otherwise a
		 * white label shows the route id text, and both label branches build the same view. A stop
		 * with no routes throws, and onPostExecute catches it.
		 */
		public LinearLayout updateFirstImage() {
			List<ListingMessage> listColor = transitList.get(0)
					.getListingMessageList();
			LinearLayout line1 = new LinearLayout(DetailsPage1.this);
			if (listColor.get(0).getCategory().length() > 2) {
				ImageView addImage = new ImageView(DetailsPage1.this);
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
				TextView txt_routeColor = new TextView(DetailsPage1.this);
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
				TextView txt_routeColor = new TextView(DetailsPage1.this);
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
		 * Same badge choice as updateFirstImage, but for up to two routes of the given stop and
		 * with wrap-content sizing. For example, a stop with five routes shows only the first two.
		 */
		public LinearLayout updateImages(int Pos) {
			List<ListingMessage> listColor = transitList.get(Pos)
					.getListingMessageList();
			LinearLayout line1 = new LinearLayout(DetailsPage1.this);

			int sizeTotal = listColor.size();
			if (sizeTotal > 2) {
				sizeTotal = 2;
			}
			Utils.log("updateImages:" + Pos + " - sizeTotal:" + sizeTotal);
			for (int i = 0; i < sizeTotal; i++) {
				if (listColor.get(i).getCategory().length() > 2) {
					Utils.log("Add icon:" + listColor.get(i).getCategory()
							+ listColor.get(i).getAddress() + ".png");
					ImageView addImage = new ImageView(DetailsPage1.this);
					addImage.setTag(listColor.get(i).getCategory()
							+ listColor.get(i).getAddress() + ".png");
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(2, 2, 2, 0);
					line1.addView(addImage, lp);
					imageLoader.displayImage(listColor.get(i).getCategory()
							+ listColor.get(i).getAddress() + ".png",
							addImage, MainApp.optionsSmall);
				} else if (listColor.get(i).getCategory_Id().length() > 2) {
					TextView txt_routeColor = new TextView(DetailsPage1.this);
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
					TextView txt_routeColor = new TextView(DetailsPage1.this);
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
		 * Cuts the distance to its first five characters, for example "0.123456" becomes "0.123
		 * mi". Shorter text such as "0.5" makes subSequence throw, and the catch returns it whole
		 * as "0.5 mi".
		 */
		private String getDistance(int position) {
			String s = "";
			try {
				s = transitList.get(position).getDistance()
						.subSequence(0, 5) + " mi";

				return s;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "inside catch getDistance", e);
				return transitList.get(position).getDistance() + " mi";
			}

		}

		/**
		 * Turns the reply's response array into one ListingMessage per stop: the name is stored as
		 * category and the distance as distance. Each route in the stop's item array becomes an
		 * inner message holding the id text as address, the image as category and the colour as
		 * category id. A parse error stops the loop but keeps the stops already added.
		 */
		public void parserMyListJson(JSONObject obj)
				throws NumberFormatException, JSONException {
			try {
				JSONArray listArry = obj.getJSONArray("response");
				for (int i = 0; i < listArry.length(); i++) {
					JSONObject currentJson = listArry.getJSONObject(i);
					ListingMessage currentMsg = new ListingMessage();
					currentMsg.setCategory(Global.getMyJsonString(currentJson,
							"stop_name"));
					currentMsg.setDistance(Global.getMyJsonString(currentJson,
							"distance"));

					JSONArray itemJsonArray = currentJson.getJSONArray("item");
					for (int j = 0; j < itemJsonArray.length(); j++) {

						JSONObject currentItem = itemJsonArray
								.getJSONObject(j);

						ListingMessage currentInnerMsg = new ListingMessage();
						currentInnerMsg.setAddress(Global.getMyJsonString(
								currentItem, "route_id_txt"));
						currentInnerMsg.setCategory(Global.getMyJsonString(
								currentItem, "route_image"));
						currentInnerMsg.setCategory_Id(Global.getMyJsonString(
								currentItem, "route_color"));
						currentMsg.addListingMessageList(currentInnerMsg);
					}
					transitList.add(currentMsg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Defaults used until onCreate reads the extras. A missing extra replaces them with null (or 0
	 * for categoryType), not with these values.
	 */
	String HideFlag = "N";
	String ADD_TYPE = "";
	String screenName = "";
	Integer categoryType = 0;
	String Mcw_Master_Id = "";
	String url = "";
	String SubCat = "";
	private String fileName = "";
	private String categoryTextIs = "";
	String favFlag = "N";
	String url_for_transit = "";
	List<ListingMessage> transitList = new ArrayList<ListingMessage>();
	String issueNAH = "";
	String localitic_keyword = "";
	String FB_URL = "";
	String DeviceType = "";
	String UserCity = "";

	String fb_access_tokenId = "";

	/**
	 * gObj supplies the per-category colour tables and button drawables that setColorScheme and
	 * the details task index by categoryType - 1.
	 */
	Global gObj = new Global();
}
