/*
 * Plots the cameras that TrafficCamera placed in the static trafficList on a Google map, together
 * with a marker for the user's position from Global.lati and Global.longi. Drawing happens only if
 * a mobile or Wi-Fi connection is up; otherwise a dialog offers to retry or leave. Tapping a
 * camera's info window finds the matching record by title and snippet and opens TrafficDetails for
 * it through Global.msgDetails. Once the map view has been laid out, the camera is moved so that
 * every camera marker fits on screen.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrafficCameraMap extends BaseActivity {

	GoogleMap		mapView;
	final String 	TAG = "City Map";
	Button 			btnList,btnBookmarked,btnSearch, btn_back, btnSettings;
	LinearLayout 	layMapView;
	int 			size = 0;
	double[] 		longitu = null;
	double[] 		latitu = null;
	String[] 		allValue = null;
	/**
	 * Static, so one stored context is shared by all instances; setMapContext and getMapContext
	 * are its only writer and reader here.
	 */
	private static 	Context thisContext;
	TextView 		txt_title;
	int 			filterType = -1;
	/**
	 * Assigned by TrafficCamera just before this screen starts; it is the same list object that
	 * screen keeps adding to.
	 */
	public static List<MsgStandard> trafficList;
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	/**
	 * Overrides the base activity's disconnection callback; the warning dialog is suppressed when
	 * offline mode is enabled.
	 */
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();

		// show popup to tell to connect network
		if (!Global.isOfflineModeEnabled(TrafficCameraMap.this)) {
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_traffic_map);
		btnList = (Button) findViewById(R.id.btnMap);
		btnBookmarked = (Button) findViewById(R.id.btnBookmarked);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btn_back = (Button) findViewById(R.id.btnBack);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		layMapView = (LinearLayout) findViewById(R.id.layMapView);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btnList.setBackgroundResource(R.drawable.btn_top_camera);
		btnBookmarked.setBackgroundResource(R.drawable.btn_top_camera);
		btnSearch.setBackgroundResource(R.drawable.btn_top_camera);
		txt_title.setText("TRAFFIC CAMERA");
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TrafficCameraMap.this, TrafficSettings.class);
				startActivity(i);
			}
		});
		 
		btnBookmarked.setOnClickListener(new OnClickListener() {
			 
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TrafficCameraMap.this, TrafficBookmarked.class);
				Bundle b = new Bundle();
				b.putBoolean("bookmarked", true);
				b.putString("heading", "BOOKMARKED CAMERAS");
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		btnList.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				TrafficCameraMap.this.finish();
			}
		});
		
		btnSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Result code 111 tells TrafficCamera to open its search popup once this screen
				// closes.
				setResult(111);
				TrafficCameraMap.this.finish();
			}
		});
		// finish() only schedules closing, so the setup below still runs; updateMapData checks for
		// a null list itself and shows its own alert.
		if (trafficList == null) {
			finish();
			Toast.makeText(this, "NO cameras to be shown..",
					Toast.LENGTH_SHORT).show();
		}
		setUpMapIfNeeded();
		firsttime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Called again from onResume so a map not obtained during onCreate is fetched later; once set,
	 * mapView is kept.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}

	/**
	 * Only a connected mobile network or a connected Wi-Fi network counts; Retry calls this method
	 * again, so the check repeats until one is up or the user exits. Any exception is only logged.
	 */
	private void firsttime() {
		try {
			ConnectivityManager connManager;
			connManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if ((connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isConnected())
					|| (connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnected())) {
				updateMapData();
			} else {
				AlertDialog.Builder alert;
				alert = new AlertDialog.Builder(getParent());
				alert.setTitle("Please connect to Internet....");
				alert.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								firsttime();
							}
						});
				alert.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				alert.show();
			}
		} catch (Exception e) {
			Log.e(TAG, "firstLoad-" + e);
		}

	}

	// get lat, lng and set markers based on the results.
	private void updateMapData() {

		try {
			Utils.log(">>> load map results");
			// Rebuilt on each call so the fitted bounds reflect only the markers added in this
			// pass.
			allCoordinates = new ArrayList<LatLng>();

			if (trafficList != null && trafficList.size() > 0) {
				mapView.getUiSettings().setZoomControlsEnabled(true);
				mapView.addMarker(new MarkerOptions()
						.position(new LatLng(Global.lati, Global.longi))
						.title("You")
						.snippet("Your position")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.current_circle)));
				// Latitude and longitude come from attributes 3 and 4 as text; a value that is not
				// a number throws here, and the outer catch ends the loop, leaving later cameras
				// without markers and skipping the info-window and bounds setup.
				for(MsgStandard l:trafficList) {
					LatLng newCoordinates = new LatLng(
							Double.parseDouble(l.getAttr3()),
							Double.parseDouble(l.getAttr4()));
					allCoordinates.add(newCoordinates);
					mapView.addMarker(
							new MarkerOptions()
							.position(newCoordinates)
							.title(l.getAttr1())
							.snippet(l.getAttr2())
							.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.other_circle)));

				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(
						TrafficCameraMap.this));
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker mrk) {
						// Markers carry no link to their record, so the record is found by
						// comparing attribute 1 with the title and attribute 2 with the snippet,
						// ignoring case, while position counts records walked. With duplicates the
						// first match wins, and the user's own marker opens nothing unless a
						// camera shares its title and snippet.
						int position = 0;
						for (MsgStandard l : trafficList) {
							Utils.log("----------------------");
							Utils.log("name:"+l.getAttr1());
							Utils.log("title:"+mrk.getTitle());
							Utils.log("desc:"+l.getAttr2());
							Utils.log("snippet:"+mrk.getSnippet());
							if (l.getAttr1().equalsIgnoreCase(
									mrk.getTitle())
									&& l.getAttr2().equalsIgnoreCase(
											mrk.getSnippet())) {
								Intent i = new Intent();
								Utils.log("if of camera position:"+position);
								Utils.log("if of camera obj:"+String.valueOf(trafficList.get(position)));
								Global.msgDetails = trafficList.get(position);
								i.setClass(getApplicationContext(),
										TrafficDetails.class);
								startActivity(i);
								break;
							}
							position = position + 1;
						}
					}
				});

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();

				// Bounds with padding need the map view to have its size, so the camera move waits
				// for the first layout pass.
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@SuppressLint("NewApi")
										// We check which build version we are
										// using.
										@Override
										public void onGlobalLayout() {
											// allCoordinates holds only camera positions, so the
											// fitted area ignores where the user is.
											LatLngBounds.Builder builder = new LatLngBounds.Builder();
											for (int i = 0; i < allCoordinates
													.size(); i++) {
												builder.include(allCoordinates
														.get(i));
											}
											LatLngBounds bounds = builder
													.build();
											// The listener removes itself so the camera is fitted
											// only once; before Jelly Bean only the older method
											// name exists.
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

											// 50 is the padding in pixels around the fitted
											// markers; the list is non-empty in this branch, so
											// build() has at least one point to enclose.
											mapView.moveCamera(CameraUpdateFactory
													.newLatLngBounds(bounds,
															50));
										}
									});
				}

			} else {

				// Shown when trafficList is null or empty; the activity stays open behind the
				// dialog.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						TrafficCameraMap.this);
				alertbox.setTitle("Sorry");
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage("No places found");

				alertbox.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertbox.show();

			}

		} catch (Exception e) {
			Log.e("", "----error on map---" + e, e);
		}

	}

	/**
	 * Stores the context in the static field, so it outlives this activity instance.
	 */
	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}
}
