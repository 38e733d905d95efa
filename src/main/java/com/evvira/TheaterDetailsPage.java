/*
 * Shows one theater's details, read from the JSON object in Global.globalJson, and lets the user
 * pick a showtime and open a ticket page. onCreate wires the header, the collapsible
 * where/when/wow/nah sections and the call, map, share and report actions to that object, draws
 * the map, then starts the outer dataproviderDetails task, whose result fills theatresList and a
 * Movie_Details_ListAdapter for the movie list. Tapping a row's buy button makes the adapter fetch
 * that movie's dates and times with its own nested dataproviderDetails and open a popup holding
 * two single-choice lists. Done in the popup runs BuyTicketUrl_Task, which resolves a ticket URL
 * and opens it in DivumWebView. The adapter's date and time lists, finalDate and finalTime are
 * shared by these callbacks, so the date list shows entries only after that fetch has filled them.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.HeightListViewNew;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheaterDetailsPage extends BaseActivity {
	final String TAG = "DetailsPage3";
	String HideFlag="N";
	/**
	 * Passed to the adapter as its TimeHour; while it equals "9999", refineMethod fills the popup
	 * from the row's attr4 to attr7 instead of showing an hour.
	 */
	String TimeHour="9999";
	Integer categoryType=0;
	RelativeLayout rel_where, rel_when, rel_wow, rel_nah, rel_where_hide,
			rel_when_hide, rel_wow_hide, rel_nah_hide;
	/**
	 * One flag per collapsible section, each starting false, so the first click on a header makes
	 * its paired *_hide panel VISIBLE and the next click hides it again.
	 */
	boolean expandwhere = false, expandNah = false, expandWow = false,
			expandWhen = false;
	private String title, address;
	TextView head_txt_title, txt_title, txt_where_title, txt_distance,
			txt_where_location,ww_title;
	Typeface ttf;
	Button btnCall, btnMap;

	List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	List<MsgStandard> theatresList=new ArrayList<MsgStandard>();
	private LatLng placeCoordinates;
	private GoogleMap mapView;
	ProgressDialog progressDialog;
	private String street;
		/**
		 * detailedObj is the same object as Global.globalJson and feeds every label, marker and
		 * intent here; obj is written by BuyTicketUrl_Task on its background thread.
		 */
		JSONObject detailedObj,obj;
	HeightListViewNew mylist;
	private SharedPreferences prefs;

	private static final int DIALOG_LIST = 1;
	public static String twitterMessage = "";
	static String result = "";
	public static boolean completed = false;
	String house_id="";
	private String twitterPostStatus = "";
	private final Handler mTwitterHandler = new Handler();
	/**
	 * Shows twitterPostStatus as a long toast when posted to mTwitterHandler, which is created
	 * with the activity and so runs it on the main thread.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), twitterPostStatus,
					Toast.LENGTH_LONG).show();
		}
	};
	String fb_access_tokenId="",FB_URL="";
	/**
	 * Only warns about the lost connection when offline mode is off, so offline users can keep
	 * browsing cached data.
	 */
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
		if(!Global.isOfflineModeEnabled(this)){
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}
	// ----------------------onCreate----------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_theater);
		/*****************ADSCon**********************************************/
		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		/*****************ADS**********************************************/
		UsatUtils.getInstance().loadAds(this,adContainer, "/0000/ad_unit_placeholder");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		ttf = Typeface.createFromAsset(getAssets(),
				"font/Pakt_Black.TTF");
		detailedObj = Global.globalJson;
		// getExtras() returns null when the intent carries no extras, so callers must start this
		// screen with a bundle holding categoryType or getInt throws.
		categoryType=getIntent().getExtras().getInt("categoryType");
		// If house_id is missing the exception is only printed and house_id stays "", which then
		// goes into the showtimes URL and into every movie's attr2.
		try {
			house_id = Global.globalJson.getString("house_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		rel_where = (RelativeLayout) findViewById(R.id.rel_where);
		rel_when = (RelativeLayout) findViewById(R.id.rel_when);
		rel_wow = (RelativeLayout) findViewById(R.id.rel_wow);
		rel_nah = (RelativeLayout) findViewById(R.id.rel_nah);
		rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);
		rel_wow_hide = (RelativeLayout) findViewById(R.id.rel_wow_hide);
		rel_nah_hide = (RelativeLayout) findViewById(R.id.rel_nah_hide);
		head_txt_title = (TextView) findViewById(R.id.head_txt_title);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_where_title = (TextView) findViewById(R.id.txt_where_title);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_where_location = (TextView) findViewById(R.id.txt_where_location);
		head_txt_title.setTypeface(ttf);


		rel_where.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expandwhere = !expandwhere;
				updateGoneFunction(rel_where_hide, expandwhere);
			}
		});
		rel_when.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expandWhen = !expandWhen;
				updateGoneFunction(rel_when_hide, expandWhen);
			}
		});
		// Opens SingleMapActivity only when lat has more than one character; both "Add" puts use
		// the same key, so the later one wins and the map gets the venue name.
		rel_where_hide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Global.getMyJsonString(detailedObj,
						"lat").length() > 1) {
					Intent myIntent = new Intent(TheaterDetailsPage.this,
							SingleMapActivity.class);
					Bundle myData = new Bundle();
					myData.putString("Lat", Global.getMyJsonString(
							detailedObj, "lat"));
					myData.putString("Lon", Global.getMyJsonString(
							detailedObj, "lon"));
					myData.putString("Add", Global.getMyJsonString(
							detailedObj, "location"));
					myData.putString("Add",
							Global.getMyJsonString(detailedObj, "name"));
					myIntent.putExtras(myData);
					startActivityForResult(myIntent, 100);
				}

			}
		});

		initShare();
		rel_wow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expandWow = !expandWow;
				updateGoneFunction(rel_wow_hide, expandWow);
			}
		});
		initNAH();
		rel_nah.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expandNah = !expandNah;
				updateGoneFunction(rel_nah_hide, expandNah);
			}
		});

		btnCall = (Button) findViewById(R.id.btnCall);
		btnMap = (Button) findViewById(R.id.btnMap);
		// Any failure while dialing is treated as a bad number: a toast is shown and the button is
		// disabled for the rest of this screen's life.
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					makeCall(Global.getMyJsonString(detailedObj, "phone"));
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("No valid phone nunmber.");
					btnCall.setClickable(false);
					btnCall.setEnabled(false);
				}
			}
		});
		btnMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Global.getMyJsonString(detailedObj,
						"lat").length() > 1) {
					Intent myIntent = new Intent(TheaterDetailsPage.this,
							SingleMapActivity.class);
					Bundle myData = new Bundle();
					myData.putString("Lat", Global.getMyJsonString(
							detailedObj, "lat"));
					myData.putString("Lon", Global.getMyJsonString(
							detailedObj, "lon"));
					myData.putString("Add", Global.getMyJsonString(
							detailedObj, "location"));
					myData.putString("Add",
							Global.getMyJsonString(detailedObj, "name"));
					myIntent.putExtras(myData);
					startActivityForResult(myIntent, 100);
				}
			}
		});
		mylist = (HeightListViewNew) findViewById(R.id.mylist);
		title = Global.getMyJsonString(detailedObj, "name");
		txt_title.setText(title);
		txt_where_title.setText(Global.getMyJsonString(detailedObj,
				"street"));
		// For a distance of "3.14159" the label reads "3.141 mi"; strings of five characters or
		// fewer are shown whole.
		String distance = Global.getMyJsonString(detailedObj,
				"distance");
		// show at most five characters of the distance value
		txt_distance.setText(distance.substring(0, Math.min(5, distance.length()))+" mi");
		// Full address joined as street, city, state, zip with ", ", unlike txt_where_title which
		// shows the street alone.
		txt_where_location
				.setText(Global.getMyJsonString(detailedObj, "street")
						+ ", "
						+ Global.getMyJsonString(detailedObj, "city")
						+ ", "
						+ Global.getMyJsonString(detailedObj, "state")
						+ ", "
						+ Global.getMyJsonString(detailedObj, "zip"));

		// The map is drawn from detailedObj first; this activity-level dataproviderDetails then
		// loads the movie list asynchronously.
		loadMap();
		Utils.execute(new dataproviderDetails());
	} // // end of oncreate

	/**
	 * GONE rather than INVISIBLE, so a collapsed panel takes no space and the sections below move
	 * up.
	 */
	private void updateGoneFunction(View v, boolean expand) {
		if (expand)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
	 * call. Surrounding whitespace is trimmed before building the tel: URI.
	 */
	void makeCall(String phoneNumber) {
		Log.e(TAG, "phoneNumber->" + phoneNumber);
		String numberToDial = "tel:" + phoneNumber.trim();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
	}

	// --------------------initNAH---------------------------
	protected void initNAH() {
		// Each of the three report options passes an issue text to callNAH and logs an analytics
		// label; for the closed option the two strings differ (" as Closed" versus "Venue is
		// closed").
		final TextView txt_nah_hide1 = (TextView) findViewById(R.id.txt_nah_hide1);
		final TextView txt_nah_hide2 = (TextView) findViewById(R.id.txt_nah_hide2);
		final TextView txt_nah_hide3 = (TextView) findViewById(R.id.txt_nah_hide3);

		txt_nah_hide1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNAH("Incorrect Name/Address");
				logEvent("Incorrect Name/Address", false);
			}
		});

		txt_nah_hide2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callNAH(" as Closed");
				logEvent("Venue is closed", false);
			}
		});

		txt_nah_hide3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callNAH("Venue is a duplicate");
				logEvent("Venue is a duplicate", false);
			}
		});

	}

	// --------------------callNAH---------------------------
	protected void callNAH(String issue) {
		// Starts Nah_ReviewPage with nah=true, the venue's house_id under Mcw_Master_Id, the issue
		// text and the venue name; it uses startActivity, so no result returns here.
		Log.e(TAG, "call NAH -- " + issue);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("nah", true);
		b.putString("Mcw_Master_Id", Global.getMyJsonString(detailedObj,
				"house_id"));
		b.putString("issue", issue);
		try {
			b.putString("name", Global.getMyJsonString(detailedObj, "name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtras(b);
		intent.setClass(getApplication(), Nah_ReviewPage.class);
		startActivity(intent);
	}

	/**
	 * Builds the share text when the button is tapped, not here, so it always reflects the current
	 * detailedObj.
	 */
	void initShare() {
		final Button btn_wow_hide1_share = (Button) findViewById(R.id.btn_wow_hide1_share);
	
		btn_wow_hide1_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String share_desc = Global.getMyJsonString(
						detailedObj, "Address");
				try {
					String pph = Global.getMyJsonString(detailedObj, "Phone");
					// The phone line is appended only when the value is non-empty and not the
					// literal text "null"; any exception is swallowed and the address is shared
					// alone.
					if (pph != null && pph.length() > 0)
						if (!pph.equalsIgnoreCase("null"))
							share_desc += System
									.getProperty("line.separator")
									+ "Ph:" + pph;

				} catch (Exception e) {
				}

				// An empty share URL is passed, so the sharing dialog gets only title, description
				// and coordinates.
				String share_url = "";
				UsatUtils.getInstance().showSocialSharingDiaog(TheaterDetailsPage.this, title,
						share_desc, "", share_url,
						Global.getMyJsonString(detailedObj, "lat"),
						Global.getMyJsonString(detailedObj, "lon"));
			}
		});

		
	}

	

	/**
	 * Re-obtains the map when returning to the screen; any exception, such as a missing fragment,
	 * is ignored so resuming never fails.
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
	 * Caches the GoogleMap after the first successful lookup; getMap() can return null while the
	 * map is not ready, in which case loadMap's calls throw and are caught there.
	 */
	private void setUpMapIfNeeded() {
		if (mapView == null) {

			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}

	/**
	 * Clears the map, adds a "You" marker at Global.lati/Global.longi and a marker at the venue,
	 * then centres on the venue. If lat or lon fail to parse, the exception comes before any
	 * marker is added, so the map stays empty.
	 */
	private void loadMap() {
		try {
			setUpMapIfNeeded();
			mapView.clear();
			LatLng meCoordinates = new LatLng(Global.lati, Global.longi);
			placeCoordinates = new LatLng(Double.parseDouble(Global
					.getMyJsonString(detailedObj, "lat")), Double
					.parseDouble(Global.getMyJsonString(detailedObj,
							"lon")));
			mapView.getUiSettings().setZoomControlsEnabled(true);
			mapView.addMarker(new MarkerOptions().position(meCoordinates)
					.title("You").snippet("Your position")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
			mapView.addMarker(new MarkerOptions()
					.position(placeCoordinates)
					.title(Global.getMyJsonString(detailedObj,
							"name"))
					.snippet(Global.getMyJsonString(detailedObj,
							"location"))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));

			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
			final View mapViewView = getSupportFragmentManager()
					.findFragmentById(R.id.mapView).getView();
			// The camera move waits for the map view's first layout pass; the listener removes
			// itself so the move to zoom 14 happens once, using the removal method that exists on
			// the running SDK level.
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() { // on successfull layout
						                               // callback
													@SuppressLint("NewApi")
									@Override
									public void onGlobalLayout() {

										// We check which build version we are
										// using.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
											mapViewView
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										} else {
											mapViewView
													.getViewTreeObserver()
													.removeOnGlobalLayoutListener(
															this);
										}

										mapView.moveCamera(CameraUpdateFactory
												.newLatLngZoom(placeCoordinates,
														14));

									}
								});

			}
		} // end of try
		catch (Exception e) {
			Log.e(TAG, "firstLoad-" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the ticket page address for the chosen date and time, showing a progress dialog
	 * while the request runs.
	 */
	private class BuyTicketUrl_Task extends AsyncTask<String, Void, Boolean> {
		String newurl;

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				BaseParser parser = new BaseParser(params[0],TheaterDetailsPage.this);
				obj = parser.getJsonObject();
				// Needs response.BuyTicketUrl in the reply; any exception, from the network, a
				// null object or a missing key, turns into false.
				newurl=obj.getJSONObject("response").get("BuyTicketUrl").toString();
				
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean res) {
			try {
				ProgressCancel();
			} catch (Exception ex) {
			}
			// On false the progress dialog is closed and nothing opens, with no message to the
			// user.
			if(res){
			Intent i = new Intent(TheaterDetailsPage.this, DivumWebView.class);
			Bundle b = new Bundle();
			b.putString("url", newurl);
			b.putString("heading","BUY TICKET");
			i.putExtras(b);
			startActivityForResult(i, 100);
		}
	}
	}

	/**
	 * Lists one row per movie playing at this theater and owns the buy-ticket popup with its date
	 * and time selection state.
	 */
	class Movie_Details_ListAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater = null;
		final String TAG = "ListingAdapter";
		List<MsgStandard> msgList;
		/**
		 * Fixed at construction from the list's size, so rows added to the list later are not
		 * shown unless a new adapter is set.
		 */
		int size = 0;
		String DeviceId,TimeHour;
		PopupWindow popupWindow;
		RelativeLayout refine_neighbourhood, rel_refineCustom;
		int Position = 0;
		ListView refineList1, refineList2;
		TextView choose1, choose2;
		String showList_url = "";
		Typeface tf;
		/**
		 * The adapter's own list, separate from the activity's theatresList: one entry per show
		 * date, each holding raw times in attriList1 and display times in attriList2.
		 */
		List<MsgStandard> theatresList = new ArrayList<MsgStandard>();
		/**
		 * Parallel lists: radioList1 holds raw "yyyy-MM-dd" dates and dateFormateradioList1 the
		 * display label at the same index, so a clicked position selects from both.
		 */
		private List<String> radioList1 = new ArrayList<String>();
		private List<String> dateFormateradioList1 = new ArrayList<String>();
		/**
		 * Set by the popup's date and time lists and read by Done; both must be longer than one
		 * character before a ticket request is sent.
		 */
		public String finalDate = "", finalTime = "";

		ImageLoader imageLoader;
		String token = "", userid = "";

		public Movie_Details_ListAdapter(Activity activity,
				List<MsgStandard> array, String colorString,String TimeHour, String DeviceId,
				String token, String userid) {
			this.activity = activity;
			this.msgList = array;
			this.userid = userid;
			this.token = token;
			size = array.size();
			this.DeviceId = DeviceId;
			this.TimeHour=TimeHour;
			inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.tf = Typeface.createFromAsset(activity.getAssets(),
					"font/Pakt.TTF");
			this.imageLoader = ImageLoader.getInstance();
		}

		public int getCount() {
			return size;
		}

		/**
		 * Returns the position itself rather than a list element; callers read msgList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public boolean isEnabled(int arg0) {
			return true;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and caches the row views in a ViewHolder on first use and reuses them through
		 * the tag on recycled rows; any exception while binding is logged and the row is returned
		 * as is.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				// Or inflate View from Xml
				vi = inflater.inflate(R.layout.theater_movies_details_list,
						null);
				holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
				holder.txt_name.setTypeface(tf);
				holder.txt_duration = (TextView) vi
						.findViewById(R.id.txt_duration);
				holder.txt_duration.setTypeface(tf);
				holder.txt_movie_time = (TextView) vi
						.findViewById(R.id.txt_movie_time);
				holder.txt_movie_time.setTypeface(tf);
				holder.buy_now=(Button) vi.findViewById(R.id.buy_now);
				vi.setTag(holder);
			} else {
				// Recycle existing view
				holder = (ViewHolder) vi.getTag();
			}

			try {

				Utils.log("-----------------------------");
				
				holder.txt_name.setText(msgList.get(position).getAttr4());
				holder.txt_duration.setText(msgList.get(position).getAttr5());
				
			// A null attr8 means the movie had no show_time_list, so the time line is hidden and
			// cleared to keep a recycled row from showing an old value.
			if(msgList.get(position).getAttr8()!=null)
			{
				holder. txt_movie_time.setVisibility(View.VISIBLE);
				holder. txt_movie_time.setText(msgList.get(position).getAttr8());
		
			}
			else
			{
				holder. txt_movie_time.setVisibility(View.GONE);
				holder. txt_movie_time.setText("");
			}
				// Only rows whose ticketing flag was "True" get a visible buy button and a click
				// handler.
				if(msgList.get(position).getBoolAttr1())
				{
					holder.buy_now.setVisibility(View.VISIBLE);
					holder.buy_now.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
					        	// The shared lists are cleared before refetching so tapping buy
					        	// again, or on another row, does not append a second set of dates.
					        	radioList1.clear();
					        	dateFormateradioList1.clear();
					        	theatresList.clear();
					        				        }catch(Exception e)
				        {}
			
						// The request uses the tapped row's attr1 as movie_id and attr2 as
						// house_id.
						showList_url ="https://api.showtimes.example/v1/station/movies/moviesshowtimes?format=json&movie_id="+msgList.get(position).getAttr1()+"&house_id="+msgList.get(position).getAttr2()+"&city="+Global.cityStringNormal+"&api_key=YOUR_API_KEY&device_id="+DeviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&AccessToken="+token+"&user_id="+userid;
						// Inside the adapter this name resolves to its nested dataproviderDetails,
						// not the activity's. refineMethod runs right after on the main thread, so
						// refineList1 exists by the time the task's onPostExecute calls
						// updateRadioButton.
						Utils.execute(new dataproviderDetails());			
							refineMethod(position);
						}
					});
				}

			} catch (Exception e) {
				Log.e(TAG, "inside getView", e);
			}

			return vi;
		}// end of getview

		/**
		 * Builds a full-screen popup with a date list, a time list and Done, Reset and Close
		 * buttons, all bound to the row at position.
		 */
		protected void refineMethod(final int position) {
			try {
				// On first use popupWindow is null and the exception is swallowed, so a popup is
				// built; later taps return while one is still showing.
				if (popupWindow.isShowing()) {
					return;
				}
			} catch (Exception ex) {
			}

			View layout = inflater.inflate(R.layout.movie_details_popup, null);
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			popupWindow
					.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
							0, 0))); // half transparent
			// Shown from the top of the window, 60 pixels down, with a translucent dark
			// background.
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);

			rel_refineCustom = (RelativeLayout) layout
					.findViewById(R.id.refine_cuisine);
			refine_neighbourhood = (RelativeLayout) layout
					.findViewById(R.id.refine_neighbourhood);

			Button btnDone = (Button) layout.findViewById(R.id.btnDone);
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Sends perfd as month, day and year joined without separators (from
					// updateRadioButton) and perft as the raw time string from the feed.
					if (finalDate.length() > 1 && finalTime.length() > 1) {
						String url =	"http://api.showtimes.example/v1/station/movies/buyTicket/?house_id="+ msgList.get(position).getAttr2()+"&movie_id="+ msgList.get(position).getAttr1()+"&perfd="+finalDate+"&perft="+finalTime;
				Utils.execute(new BuyTicketUrl_Task(),url);
					} else {
						Toast.makeText(activity, "Please select Date and Time", Toast.LENGTH_SHORT).show();
					}
				}
			});
			Button reset = (Button) layout.findViewById(R.id.btnReset);
			reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset hides both lists and clears both selections, so Done refuses until a
					// date and time are chosen again.
					choose1.setText(R.string.choose);
					choose2.setText(R.string.choose);

					refineList1.setVisibility(View.GONE);
					refineList2.setVisibility(View.GONE);
					finalTime = "";
					finalDate = "";
				}
			});

			choose1 = (TextView) layout.findViewById(R.id.default_choose1);
			choose2 = (TextView) layout.findViewById(R.id.default_choose2);

			TextView txt_popup_title = (TextView) layout
					.findViewById(R.id.txt_popup_title);
			txt_popup_title.setTypeface(tf);
			TextView txt_popup_hour = (TextView) layout
					.findViewById(R.id.txt_popup_hour);
			txt_popup_hour.setTypeface(tf);
			TextView txt_popup_name = (TextView) layout
					.findViewById(R.id.txt_popup_name);
			txt_popup_name.setTypeface(tf);
			TextView txt_popup_road = (TextView) layout
					.findViewById(R.id.txt_popup_road);
			txt_popup_road.setTypeface(tf);

			refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
			refineList2 = (ListView) layout.findViewById(R.id.list_refine2);

			// With TimeHour still "9999" the popup shows title, rating/runtime and two address
			// lines from attr4 to attr7; otherwise it shows attr3, the hour and attr4/attr5.
			if (TimeHour.equals("9999")) {
				txt_popup_title.setText(msgList.get(position).getAttr4());
				txt_popup_hour.setText(msgList.get(position).getAttr5());		
				txt_popup_name.setText(msgList.get(position).getAttr6());
				txt_popup_road.setText(msgList.get(position).getAttr7());
			} else {
				txt_popup_title.setText(msgList.get(position).getAttr3());
				txt_popup_hour.setText(TimeHour);
				txt_popup_name.setText(msgList.get(position).getAttr4());
				txt_popup_road.setText(msgList.get(position).getAttr5());
			}
			// Whatever the branch chose, the name line ends up showing the theater title.
			txt_popup_name.setText(title);

			final ImageView cuisineLay = (ImageView) layout
					.findViewById(R.id.refine_cuisine_image);
			final ImageView neighbourhoodLay = (ImageView) layout
					.findViewById(R.id.refine_neighbourhood_image);

			Button close = (Button) layout.findViewById(R.id.btnClose);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						popupWindow.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			RelativeLayout cuisineLayout = (RelativeLayout) layout
					.findViewById(R.id.refine_cuisine);
			// Opening the date list rebinds it through updateRadioButton, which only toasts
			// "Loading..." until the fetch has filled radioList1; the arrow it switches is the
			// image inside the time section.
			cuisineLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refineList1.getVisibility() == View.GONE) {
						refineList1.setVisibility(View.VISIBLE);
						updateRadioButton();
						neighbourhoodLay
								.setImageResource(R.drawable.refine_show_arrow);
					} else {
						refineList1.setVisibility(View.GONE);
						neighbourhoodLay
								.setImageResource(R.drawable.refine_hide_arrow);
					}
				}
			});

			RelativeLayout neighbourhoodLayout = (RelativeLayout) layout
					.findViewById(R.id.refine_neighbourhood);

			// The time list is bound for Position, the index of the last chosen date, which is 0
			// until a date is picked.
			neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refineList2.getVisibility() == View.GONE) {
						refineList2.setVisibility(View.VISIBLE);
						updatePosition(Position);
						cuisineLay
								.setImageResource(R.drawable.refine_show_arrow);
					} else {
						refineList2.setVisibility(View.GONE);
						cuisineLay
								.setImageResource(R.drawable.refine_hide_arrow);
					}
				}
			});
		}

		/**
		 * Binds the formatted dates to refineList1; choosing one stores finalDate, shows its
		 * label, resets the time label and rebinds the time list for that date.
		 */
		private void updateRadioButton() {
			if (radioList1.size() > 0) {
				refineList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				refineList1.setAdapter(new ArrayAdapter<String>(activity,
						android.R.layout.simple_list_item_single_choice,
						dateFormateradioList1));

				refineList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int Pos, long arg3) {
						// A raw date split on "-" into year, month and day parts becomes month +
						// day + year with no separators, the form the buyTicket URL expects for
						// perfd.
						String dateSpliteStrings[]=radioList1.get(Pos).split("-");
						finalDate =  dateSpliteStrings[1]+dateSpliteStrings[2]+dateSpliteStrings[0];
			            
						choose1.setText(dateFormateradioList1.get(Pos));
						choose2.setText(R.string.choose);
						Position = Pos;
						updatePosition(Position);
					}
				});
			} else {
				Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Binds display times for the date at Position; the raw time at the same index becomes
		 * finalTime and the display text replaces the time label.
		 */
		private void updatePosition(final int Position) {
			if (theatresList != null && theatresList.get(Position) != null
					&& theatresList.get(Position).getAttriList1().size() > 0) {
				refineList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				refineList2.setAdapter(new ArrayAdapter<String>(activity,
						android.R.layout.simple_list_item_single_choice,
						theatresList.get(Position).getAttriList2()));

				refineList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {

						finalTime = theatresList.get(Position)
								.getAttriList1().get(pos);
						choose2.setText(theatresList.get(Position)
								.getAttriList2().get(pos));
					}
				});
			}
		}

		class ViewHolder {
			TextView txt_name, txt_duration,txt_movie_time;
			Button buy_now;
		}

		/**
		 * Loads the show dates and times for one movie from showList_url, which the buy click sets
		 * before starting this task.
		 */
		class dataproviderDetails extends AsyncTask<Void, Void, JSONObject> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected JSONObject doInBackground(Void... params) {
				// showList_url is read when the task runs, so it must be set before execution, as
				// the buy click does.
				BaseParser parser = new BaseParser(showList_url ,TheaterDetailsPage.this);
				JSONObject listObject = parser.getJsonObject();
				return listObject;
			}

			
			
			 
		    @Override
		    protected void onPostExecute(JSONObject result) {
		       try
		       {
	 	    JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");	    
	          for (int i = 0; i < resultList.length(); i++) {  
	         	MsgStandard msg = new MsgStandard();   
	        
	         	JSONObject currJson = (JSONObject) resultList.get(i);
	         	msg.setAttr1(Global.getMyJsonString(currJson, "date"));
	         	String inputText = Global.getMyJsonString(currJson, "date");
	         	// Both formats use UTC so the parsed midnight formats back to the same calendar
	         	// day whatever the device zone; the label is weekday, month abbreviation and day
	         	// joined by dots.
	         	DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
	         	inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	         	DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
	         	outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	         	Date parsed = inputFormat.parse(inputText); 
	         	String outputText = outputFormat.format(parsed);
	         	
	         	msg.setAttr2(outputText); 
	         	JSONArray show=currJson.getJSONArray("show_time");
	         	ArrayList<String> timeList = new ArrayList<String>();
	         	ArrayList<String> timedateFormatList = new ArrayList<String>();
	         	for (int k = 0; k < show.length(); k++) {
	         		JSONObject currJsonList = (JSONObject) show.get(k);
	         		timeList.add(Global.getMyJsonString(currJsonList, "time"));
	         		String TimeFormat [] =Global.getMyJsonString(currJsonList, "time").split(":");
	         		// Hours above 11 become 12-hour PM times: "13:30" gives 13 % 12 = 1, so "1:30
	         		// PM"; "12:15" gives 0, which is turned into 12, so "12:15 PM". Hours up to 11
	         		// keep the raw text plus " AM", e.g. "09:00 AM".
	         		if(Integer.parseInt(TimeFormat[0])>11)
	         		{
	         			int dateInt=Integer.parseInt(TimeFormat[0])%12;
	         			if(dateInt==0)
	         			{dateInt=12;}
	         			timedateFormatList.add(dateInt+":"+TimeFormat[1]+" PM");	
	         		}
	         		else
	         		{  
	         			timedateFormatList.add(Global.getMyJsonString(currJsonList, "time")+" AM");
	         		}
	                	}
	         	// Adding to radioList1, dateFormateradioList1 and theatresList in the same
	         	// iteration keeps one index pointing at the same date in all three.
	         	radioList1.add(msg.getAttr1());
	        	dateFormateradioList1.add(msg.getAttr2());
	        	msg.setAttriList1(timeList);
          	msg.setAttriList2(timedateFormatList);
	        	theatresList.add(msg);
	         
	         }	
	     	     	
	    	// Any exception, including a null result, stops parsing; dates added before it stay in
	    	// the lists, and updateRadioButton is skipped.
	    	updateRadioButton();
		       }catch(Exception E)
		       {E.printStackTrace();}
		       super.onPostExecute(result);
        }
			
			
		}

	}
	


	class TheatresProvider extends AsyncTask<Void, Void, Void> {
		
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		
	}
	
	/**
	 * Activity-level task that loads the movies playing at this theater and builds the list
	 * adapter from them.
	 */
	class dataproviderDetails extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		protected JSONObject doInBackground(Void... params) {
		
			// The request is tied to this venue through house_id and to the city by
			// Global.cityStringNormal, Global.cityLat and Global.cityLon.
			String listUrl="http://api.showtimes.example/v1/station/movies/theatresshowtimes?format=json&api_key=YOUR_API_KEY&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&house_id="+house_id+"&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType;
			Utils.log("listUrl:"+listUrl);
			
			BaseParser parser = new BaseParser(listUrl, TheaterDetailsPage.this);
			JSONObject obj = parser.getJsonObject();
			System.out.println("listUrl    "+listUrl);
			
			return obj;
		
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// The progress dialog shown in onPreExecute is closed first, even when the result
				// cannot be parsed.
				ProgressCancel();
			} catch (Exception E) {}
		    
		    	   try
		    	   {	System.out.println("cancel loading");
	    	   JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");
	             for (int i = 0; i < resultList.length(); i++) {  
	         	MsgStandard msg = new MsgStandard();   
	            	JSONObject currJson = (JSONObject) resultList.get(i);      	
	                	msg.setAttr1(Global.getMyJsonString(currJson, "movie_id"));
	                	msg.setAttr2(house_id); 

	                	// attributes for popup  	
	                  msg.setAttr4(Global.getMyJsonString(currJson, "movies_name"));
	                  JSONArray show_time_list =  currJson.getJSONArray("show_time_list");
	                  if(show_time_list !=null && show_time_list.length()>0)
	                  {
	                	  String show_times = Global.getMyJsonString((JSONObject)show_time_list.get(0), "show_times");
	                	  try {
	                		  // Uses the first entry's show_times: "14:05" gives h = 14, so "2:05
	                		  // PM"; "12:00" stays 12, so "12:00 PM"; "9:30" becomes "9:30 AM".
	                		  // Text without a parsable hour is shown unchanged.
	                		  int h = Integer.parseInt(show_times.substring(0, show_times.indexOf(":")));
	                		  if(h <12)
	                	msg.setAttr8(show_times+" AM");
	                		  else
	                			 msg.setAttr8((h > 12 ? h-12 : h)+ show_times.substring(show_times.indexOf(":"),show_times.length())+" PM");  
	                	  }
	                			 catch (Exception e) {
									 msg.setAttr8(show_times);
	                		  
								}
	                  	
	                  }
	                  else {
	                	  msg.setAttr8(null);
	                  }
	                  // Rating with any "null" text removed, four spaces, then runtime; shown as
	                  // the row's duration line.
	                  msg.setAttr5(Global.getMyJsonString(currJson, "rating").replace("null", "")+"    "+Global.getMyJsonString(currJson, "runtime"));
	                  msg.setAttr6(Global.getMyJsonString(detailedObj, "street"));
	                  msg.setAttr7(Global.getMyJsonString(detailedObj, "street"));
	                  // Only a ticketing value equal to "True", ignoring case, enables the buy
	                  // button for that row.
	                  msg.setBoolAttr1((Global.getMyJsonString(currJson, "ticketing").equalsIgnoreCase("True"))?true:false);
	                  
	                  theatresList.add(msg);
	           
	         	
	         }	  
	           // The adapter is created after every movie is added because its row count is fixed
	           // from the list size at construction.
	           Movie_Details_ListAdapter adapter = new Movie_Details_ListAdapter(
	             	TheaterDetailsPage.this, theatresList, colorString,TimeHour,
	             	deviceId,token,userid);
	             mylist.setAdapter(adapter);
	         	     	   }catch(Exception e)
	         	     	   {e.printStackTrace();}
	             		super.onPostExecute(result);
	           
			}
	}

}
