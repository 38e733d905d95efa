/*
 * Shows nearby gas stations with their fuel prices as a sortable list and as map markers. onCreate
 * builds the request URL from the city coordinates, and setupView wires the widgets, centres the
 * map on the city and starts DataProvider_gas. That task parses the JSON reply off the UI thread
 * into gasPriceList and parallel Global lists; its onPostExecute draws the markers and fills the
 * list in the chosen order. The refine panel's Done button changes the order and re-sorts. Tapping
 * a row or a marker's info window stores the station in Global.gasDetails and then opens
 * GasDetails.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixrelor.nonui.GasWigetData;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.LoginPage;
import com.evvira.map.CustomInfoWindowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasPrices extends BaseActivity implements ActivityCallback {
	// UI
	private RelativeLayout refine_list;
	private ImageView btn_order_by;
	private ImageView btn_localte_me;
	private RadioButton refine_radio1;
	private RadioButton refine_radio2;
	private RadioButton refine_radio3;
	private RadioButton refine_radio4;
	private Button btnDone;
	private ListView list_gas;
	private ImageView btn_back;
	private ImageView btnSettings;
	// data
	final String TAG = "GasPrices";
	/**
	 * Set in onCreate from Global.cityLat and Global.cityLon, then handed to BaseParser by
	 * DataProvider_gas.
	 */
	private String url = "";
	private JSONObject gasObj;
	private JSONArray itemArray;

	/**
	 * Filled on the background thread and read on the UI thread from onPostExecute onward.
	 * setDataToListAndOrder sorts it in place, so list positions and the info-window lookup always
	 * follow the current order.
	 */
	private List<GasWigetData> gasPriceList = new ArrayList<GasWigetData>();
	private int size = 0;
	private String[] allValue = null;
	private GoogleMap mapView;
	/**
	 * Written only by loadNextPage.
	 */
	private int previousItemPosition = 0;
	/**
	 * Static, so it is shared by every instance; only setMapContext writes it.
	 */
	private static Context thisContext;
	/**
	 * Starts at DISTANCE, yet setupView pre-checks refine_radio1. Pressing Done without touching
	 * the radios therefore switches the order to REGULAR_PRICE and re-sorts.
	 */
	private OrderByType orderList = OrderByType.DISTANCE; // default ordering type

	/**
	 * Station positions collected by loadMap; the user's own marker is not included, so the camera
	 * bounds cover only stations.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
		// The dialog is shown only when offline mode is off; in offline mode a lost connection is
		// silent here.
		if (!Global.isOfflineModeEnabled(this)) {
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query carries the city latitude and longitude and asks for a JSON reply.
		url = "http://api.example/v1/station/gasprices?latitude=" + Global.cityLat + "&longitude=" + Global.cityLon
				+ "&format=json";
		Utils.log("url:" + url);
		Global.msgDetails = null;
		setContentView(R.layout.dashboard_gas);
		initList();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// A back press that only closes the panel returns false and skips super, so the activity
		// stays open.
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && refine_list != null
				&& refine_list.getVisibility() == View.VISIBLE) {
			refine_list.setVisibility(View.GONE);
			// no need to call super
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	@Override
	public void setupView() {
		super.setupView();
		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		Typeface head_tf = Typeface.createFromAsset(getAssets(),
				"font/Pakt_Black.TTF");
		txt_head.setTypeface(head_tf);
		refine_list = (RelativeLayout) findViewById(R.id.refine_list);
		btn_order_by = (ImageView) findViewById(R.id.btn_order_by);
		btn_localte_me = (ImageView) findViewById(R.id.btn_localte_me);
		refine_radio1 = (RadioButton) findViewById(R.id.refine_radio1);
		refine_radio2 = (RadioButton) findViewById(R.id.refine_radio2);
		refine_radio3 = (RadioButton) findViewById(R.id.refine_radio3);
		refine_radio4 = (RadioButton) findViewById(R.id.refine_radio4);
		// This initial check does not last: the first load sorts by DISTANCE, and that branch of
		// setDataToListAndOrder unchecks all four radios.
		refine_radio1.setChecked(true);
		refine_radio2.setChecked(false);
		refine_radio3.setChecked(false);
		refine_radio4.setChecked(false);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// save selection
				OrderByType orderListNew = OrderByType.DISTANCE;
				// The radios map in order to regular, mid-grade, premium and diesel; with none
				// checked the order falls back to DISTANCE.
				if (refine_radio1.isChecked()) {
					orderListNew = OrderByType.REGULAR_PRICE;
				} else if (refine_radio2.isChecked()) {
					orderListNew = OrderByType.MID_GRADE_PRICE;
				} else if (refine_radio3.isChecked()) {
					orderListNew = OrderByType.PREMIUM_PRICE;
				} else if (refine_radio4.isChecked()) {
					orderListNew = OrderByType.DIESEL_PRICE;
				}
				// The list is rebuilt only when the choice differs from the current order;
				// otherwise Done just hides the panel.
				if (orderList != orderListNew) {
					// user changed order type
					orderList = orderListNew;
					setDataToListAndOrder(); // set the list again
				}
				refine_list.setVisibility(View.GONE);
			}
		});
		list_gas = (ListView) findViewById(R.id.list_gas);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btnSettings = (ImageView) findViewById(R.id.btnSettings);

		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (refine_list != null
						&& refine_list.getVisibility() == View.VISIBLE) {
					refine_list.setVisibility(View.GONE);
				} else {
					finish();
				}
				logEvent("DashboardGasPrice_Back", true);
			}
		});
		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty userid means nobody is logged in. LoginPage is then opened with request
				// code 789, and onActivityResult opens the settings after a successful login.
				if (userid.length() > 0) {
					callSettingPage();
				} else {
					Intent i = new Intent();
					i.setClass(GasPrices.this, LoginPage.class);
					Bundle b = new Bundle();
					b.putBoolean("waitingForResult", true);
					i.putExtras(b);
					startActivityForResult(i, 789);
				}
			}
		});

		btn_localte_me.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		btn_order_by.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				refine_list.setVisibility(View.VISIBLE);
			}
		});

		// The map must be fetched before initMap uses mapView. The task starts last so its
		// onPostExecute finds the views and the map ready.
		setUpMapIfNeeded();
		initMap();
		Utils.execute(new DataProvider_gas());
	}

	/**
	 * Sorts gasPriceList in place with the matching GasWigetData comparator and then sets a new
	 * adapter on each call, so the rows always mirror the freshly sorted list.
	 */
	private void setDataToListAndOrder() {
		// set the order
		switch (orderList) {
		case REGULAR_PRICE:
			Utils.log(">> order by REGULAR_PRICE");
			Collections.sort(gasPriceList, GasWigetData.REGULAR_PRICE);
			break;
		case MID_GRADE_PRICE:
			Utils.log(">> order by MID_GRADE_PRICE");
			Collections.sort(gasPriceList, GasWigetData.MID_GRADE_PRICE);
			break;
		case PREMIUM_PRICE:
			Utils.log(">> order by PREMIUM_PRICE");
			Collections.sort(gasPriceList, GasWigetData.PREMIUM_PRICE);
			break;
		case DIESEL_PRICE:
			Utils.log(">> order by DIESEL_PRICE");
			Collections.sort(gasPriceList, GasWigetData.DIESEL_PRICE);
			break;
		case DISTANCE:
			Utils.log(">> order by DISTANCE");
			Collections.sort(gasPriceList, GasWigetData.DISTANCE);
			// DISTANCE has no radio of its own, so all four are cleared to show that no price
			// order is active.
			refine_radio1.setChecked(false);
			refine_radio2.setChecked(false);
			refine_radio3.setChecked(false);
			refine_radio4.setChecked(false);
			break;
		default:
			Utils.log(">> order by Default REGULAR_PRICE");
			Collections.sort(gasPriceList, GasWigetData.REGULAR_PRICE);
			break;
		}
		// set the list
		AdapterGasprices adapter = new AdapterGasprices(this, GasPrices.this,
				gasPriceList);

		list_gas.setAdapter(adapter);

		list_gas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				logEvent("DashboardGasPrice_Details", true);
				// pos indexes the same list the adapter was built from after sorting, so the row
				// tapped is the station passed on.
				Global.gasDetails = gasPriceList.get(pos);
				Intent i = new Intent();
				i.setClass(GasPrices.this, GasDetails.class);
				startActivityForResult(i, 100);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the map lookup in case it was still null when setupView ran.
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// The map is fetched only while mapView is null; once a map is found it is kept.
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}

	private void initMap() {
		// Global.cityLat and cityLon must be numeric strings, or parseDouble throws here before
		// any camera setup.
		final LatLng cityCoordinates = new LatLng(Double.parseDouble(Global.cityLat),
				Double.parseDouble(Global.cityLon));
		mapView.getUiSettings().setZoomControlsEnabled(true);

		final View mapViewView = getSupportFragmentManager().findFragmentById(
				R.id.mapView).getView();
		// The camera is moved on the first layout pass, when the map view has its size. The
		// listener removes itself so the view is centred only once, at zoom 10.
		if (mapViewView.getViewTreeObserver().isAlive()) {
			mapViewView.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressLint("NewApi")
								// We check which build version we are using.
								@Override
								public void onGlobalLayout() {
									// removeGlobalOnLayoutListener is the older name of the call;
									// removeOnGlobalLayoutListener exists from API 16 (Jelly Bean)
									// on.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mapViewView
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} else {
										mapViewView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
									mapView.moveCamera(CameraUpdateFactory
											.newLatLngZoom(cityCoordinates,
													10));
								}
							});
		}
	}

	private void loadMap() {
		Utils.log("Loading map points for gas...");
		try {

			// An empty list skips all markers and shows the no-places alert instead.
			if (null != gasPriceList && gasPriceList.size() > 0) {

				mapView.getUiSettings().setZoomControlsEnabled(true);
				mapView.addMarker(new MarkerOptions()
						.position(new LatLng(Global.lati, Global.longi))
						.title("You")
						.snippet("Your position")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:" + gasPriceList);

				for (GasWigetData l : gasPriceList) {
					Utils.log(">>>>>>>>>>>>> load map resultList:"
							+ gasPriceList.size());
					// Station coordinates are parsed from strings. A null or non-numeric value
					// throws, and the outer catch then stops the rest of the markers and skips
					// setting the listeners.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l
							.getStation_latitude()), Double.parseDouble(l
							.getStation_longitude()));
					allCoordinates.add(newCoordinates);
					Utils.log(">>> load map name:" + l.getStation_name());
					Utils.log(">>> load map desc:" + l.getAddress());
					mapView.addMarker(new MarkerOptions()
							.position(newCoordinates)
							.title(l.getStation_name())
							.snippet(l.getAddress())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.other_circle)));

				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

				// Finds the station by matching the marker's title and snippet to the name and
				// address, ignoring case. The first match in the current order wins, and a window
				// with no matching station does nothing.
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker mrk) {

						int position = 0;
						for (GasWigetData l : gasPriceList) {
							if (l.getStation_name().equalsIgnoreCase(
									mrk.getTitle())
									&& l.getAddress().equalsIgnoreCase(
											mrk.getSnippet())) {
								Global.gasDetails = (GasWigetData) gasPriceList
										.get(position);
								Intent i = new Intent();
								i.setClass(GasPrices.this, GasDetails.class);
								startActivityForResult(i, 100);
								break;
							}
							position++;
						}

					}
				});

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@SuppressLint("NewApi")
										// We check which build version we
										// are using.
										@Override
										public void onGlobalLayout() {

											// newLatLngBounds needs the map's laid-out size, so
											// the bounds are applied from a one-shot layout
											// listener, with 50 pixels of padding around all
											// station markers.
											LatLngBounds.Builder builder = new LatLngBounds.Builder();
											for (int k = 0; k < allCoordinates
													.size(); k++) {
												builder.include(allCoordinates
														.get(k));
											}
											LatLngBounds bounds = builder
													.build();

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
													.newLatLngBounds(
															bounds, 50));
										}
									});
				}

			} else {
				// Shown when parsing yielded no station, for example when the request failed or
				// Gas_Stations was empty.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle("Sorry");
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage("No places found");

				alertbox.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							// do something when the button is clicked
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();

							}
						});
				alertbox.show();
			}

		} catch (Exception e) {
			// Errors are only logged; the user sees no alert, and any markers added before the
			// failure stay on the map.
			Log.e("", "----error on map---" + e);
			e.printStackTrace();
		}

	}

	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	/**
	 * Clears the five Global lists and refills them in parallel with gasPriceList, so index i in
	 * each list refers to the same station in parse order, before any sorting.
	 */
	class DataProvider_gas extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("Loading");
			Global.latMap.clear();
			Global.lonMap.clear();
			Global.distanceMap.clear();
			Global.place_nameMap.clear();
			Global.Mcw_Master_Id.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			GasWigetData _gasWigetData = null;
			try {
				BaseParser _baseParse = new BaseParser(url, GasPrices.this);
				gasObj = _baseParse.getJsonObject();
				// A reply without response or Gas_Stations throws here; the catch below leaves
				// gasPriceList empty.
				itemArray = gasObj.getJSONObject("response").getJSONArray(
						"Gas_Stations");
				if (itemArray != null && itemArray.length() > 0) {
					for (int i = 0; i < itemArray.length(); i++) {
						_gasWigetData = new GasWigetData();
						JSONObject item = (JSONObject) itemArray.get(i);

						// The cast sits outside the inner try, so a missing station_distance key
						// throws out of the whole loop. The stations parsed before it are kept: if
						// the third item lacks the key, the list holds two stations.
						String temp =  (String) item.get("station_distance");
						try {
							// A value such as "1.2" becomes 1.2; one such as "n/a" makes
							// parseDouble fail and leaves the distance null.
							_gasWigetData.setStation_distance(Double.parseDouble(temp));
						} catch (Exception e) {
							// item didn't exist or required type
							_gasWigetData.setStation_distance(null);
						}
						System.out.println("====================================================== distance = "+_gasWigetData.getStation_distance());
						_gasWigetData.setMaster_id((String) item
								.get("Mcw_Master_id"));
						_gasWigetData.setStation_name((String) item
								.get("station_name"));
						_gasWigetData.setAddress((String) item.get("address"));
						_gasWigetData.setCity((String) item.get("city"));
						_gasWigetData.setState((String) item.get("state"));
						_gasWigetData.setZip((String) item.get("zip"));
						_gasWigetData
								.setBrand_name((String) item.get("brand_name"));
						_gasWigetData
								.setBrand_logo((String) item.get("brand_logo"));
						// ---------------------------------------

						try {
							// Each price is optional: a missing key, a non-string value or
							// unparsable text all leave that price null instead of ending the
							// parse.
							_gasWigetData
									.setUnlead_price(Double.parseDouble((String) item
											.get("unlead_price")));
						} catch (Exception e) {
							// item didn't exist or required type
							_gasWigetData.setUnlead_price(null);
						}

						try {
							_gasWigetData
									.setMidg_price(Double.parseDouble((String) item
											.get("midg_price")));
						} catch (Exception e) {
							// item didn't exist or required type
							_gasWigetData.setMidg_price(null);
						}

						try {
							_gasWigetData
									.setPremium_price(Double.parseDouble((String) item
											.get("premium_price")));
						} catch (Exception e) {
							// item didn't exist or required type
							_gasWigetData.setPremium_price(null);
						}

						try {
							_gasWigetData
									.setDiesel_price(Double.parseDouble((String) item
											.get("diesel_price")));
						} catch (Exception e) {
							// item didn't exist or required type
							_gasWigetData.setDiesel_price(null);
						}

						// ---------------------------------------
						_gasWigetData.setUnlead_date((String) item
								.get("unlead_date"));
						_gasWigetData.setMidg_date((String) item
								.get("midg_date"));
						_gasWigetData.setPremium_date((String) item
								.get("premium_date"));
						_gasWigetData.setDiesel_date((String) item
								.get("diesel_date"));
						_gasWigetData.setStation_latitude((String) item
								.get("station_latitude"));
						_gasWigetData.setStation_longitude((String) item
								.get("station_longitude"));
						_gasWigetData
								.setStation_phone((String) item.get("station_phone"));
						Global.latMap.add(_gasWigetData.getStation_latitude());
						Global.lonMap
								.add(_gasWigetData.getStation_longitude());
						// A null distance is concatenated into the string "null", not left null.
						Global.distanceMap.add("" + _gasWigetData.getStation_distance());
						Global.place_nameMap.add(_gasWigetData.getStation_name());
						Global.Mcw_Master_Id.add(_gasWigetData.getMaster_id());
						gasPriceList.add(_gasWigetData);
					}
					// Both exits return null; the parsed data reaches the UI thread only through
					// the fields.
					return null;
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
			ProgressCancel();
			// With no station parsed, loadMap shows the no-places alert. The markers are added
			// before sorting, but the info-window lookup scans the list in its current order, so
			// later re-sorts do not break it.
			loadMap();
			// The list is filled only when at least one station was parsed.
			if (gasPriceList != null && gasPriceList.size() > 0) {
				setDataToListAndOrder();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void loadNextPage(int currentItem) {
		// Only stores the item position passed in through ActivityCallback.
		previousItemPosition = currentItem;
	}

	/**
	 * Choices for setDataToListAndOrder: the first four match refine_radio1 to refine_radio4, and
	 * DISTANCE matches no radio.
	 */
	enum OrderByType {
		REGULAR_PRICE, MID_GRADE_PRICE, PREMIUM_PRICE, DIESEL_PRICE, DISTANCE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 777 skips the login handling; super is called either way.
		if(resultCode!=777)
		{

		if (requestCode ==789)
		{
			// Reloads the user data so userid reflects a login made in LoginPage before it is
			// checked again.
			refreshUserData();
			if (userid.length() > 0) 
			{
				callSettingPage();
			}
			else
			{
				ShowToast("Please login to use this feature.");
			}
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	void callSettingPage() {
		Intent i = new Intent();
		i.setClass(this, GasSettings.class);
		// Opens GasSettings with request code 333; onActivityResult takes no action for that code.
		startActivityForResult(i, 333);
	}

}
