/*
 * Shows one deal's details, all read from the shared object Global.msgDetails. The screen fills in
 * the title, discount, price, description, image, address, distance, added and expiry dates and
 * time left, and draws a map with the user and the deal place. setupView finds the views and sets
 * four tap-to-toggle panels (What, Where, When, Wow), then parses the start and end timestamps and
 * fills the texts. It also wires the back, buy and share actions, each of which sends a tracking
 * event with the deal id first. Tapping the small map opens SingleMapActivity, and a result code
 * of 777 from it makes loadMap redraw the markers.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.evvira.SingleMapActivity;
import com.evvira.UsatUtils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;

public class DealsDetails extends BaseActivity {
	static final int SPEED_ANIMATION_TRANSITION = 300;
	Button btn_back, btn_buy, btn_share;
	TextView txt_what, txt_where, txt_when, txt_wow;
	TextView txt_what_click, txt_where_click, txt_when_click, txt_wow_click;
	TextView txt_tittle, txt_discount, txt_price, txt_desc, txt_what_ans,
			txt_where_ans, txt_address, txt_added, txt_expires, txt_terms,
	txt_time_left;
	TextView txt_where_distance;
	TextView txt_when_ans;
	ImageView img_deal, img_logo;
	RelativeLayout rel_what_ans, rel_when_ans, rel_where_ans, rel_wow_ans,
	rel_what_hide, rel_where_hide, rel_where_hide1, rel_when_hide,
	rel_wow_hide, rel_btnBuy;
	RelativeLayout adContainer;
	ImageLoader imageLoader;
	/**
	 * Split pieces of the start timestamp (attr5): the whole string split on a space, then its
	 * date part split on "-" into year, month and day, and its time part split on ":" into hour,
	 * minute and second.
	 */
	String[] splitValueStart = null;
	String[] dateValueStart = null;
	String[] timeValueStart = null;
	/**
	 * The same three-stage split, applied to the end timestamp from attr7.
	 */
	String[] splitValueEnd = null;
	String[] dateValueEnd = null;
	String[] timeValueEnd = null;
	/**
	 * Each flag is true while its hidden panel is shown, so the first tap on a header shows the
	 * panel and the second hides it.
	 */
	boolean expandWhat = false, expandWhere = false, expandWhen = false,
	expandWow = false;
	/**
	 * Set by loadMap and read later by its layout listener to centre the camera.
	 */
	private LatLng placeCoordinates;
	/**
	 * Stays null until setUpMapIfNeeded gets a map from the fragment; loadMap and onResume both go
	 * through that method.
	 */
	private GoogleMap mapView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_deals_details);

		initList();
	}

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void setupView() {
		super.setupView();

		TextView textview = (TextView) findViewById(R.id.txt_head);
		UsatUtils.getInstance().setHeaderFont(this, textview);
		adContainer = (RelativeLayout) this.findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer,
				"/3468/ibs.orl.app_mycity/guide_shopping");

		gaScreenTaging("DealsDetails", true);
		imageLoader = ImageLoader.getInstance();

		// Runs before the other views are looked up because it only needs the map fragment; any
		// failure inside is caught and logged there, so the rest of setup still runs.
		loadMap();

		txt_what = (TextView) this.findViewById(R.id.txt_what);
		txt_what_ans = (TextView) this.findViewById(R.id.txt_what_ans);

		txt_tittle = (TextView) this.findViewById(R.id.txt_tittle);
		txt_discount = (TextView) this.findViewById(R.id.txt_discount);
		txt_price = (TextView) this.findViewById(R.id.txt_price);
		txt_desc = (TextView) this.findViewById(R.id.txt_desc);
		img_deal = (ImageView) this.findViewById(R.id.img_deal);
		rel_btnBuy = (RelativeLayout) this
				.findViewById(R.id.rel_btnBuy);

		rel_what_ans = (RelativeLayout) this.findViewById(R.id.rel_what_ans);
		txt_where = (TextView) this.findViewById(R.id.txt_where);
		txt_where_distance = (TextView) this
				.findViewById(R.id.txt_where_distance);
		txt_where_ans = (TextView) this.findViewById(R.id.txt_where_ans);
		txt_address = (TextView) this.findViewById(R.id.txt_address);
		txt_where_click = (TextView) this.findViewById(R.id.txt_where_click);

		rel_where_ans = (RelativeLayout) this.findViewById(R.id.rel_where_ans);
		rel_where_hide1 = (RelativeLayout) this.findViewById(R.id.rel_where_hide1);

		txt_when = (TextView) this.findViewById(R.id.txt_when);
		txt_when_ans = (TextView) this.findViewById(R.id.txt_when_ans);
		txt_added = (TextView) this.findViewById(R.id.txt_added);
		txt_expires = (TextView) this.findViewById(R.id.txt_expires);
		txt_terms = (TextView) this.findViewById(R.id.txt_terms);
		txt_time_left = (TextView) this.findViewById(R.id.txt_time_left);

		rel_when_ans = (RelativeLayout) this.findViewById(R.id.rel_when_ans);
		btn_buy = (Button) this.findViewById(R.id.btn_buy);
		btn_share = (Button) this.findViewById(R.id.btn_share);

		txt_wow = (TextView) this.findViewById(R.id.txt_wow);
		rel_wow_ans = (RelativeLayout) this.findViewById(R.id.rel_wow_ans);

		rel_what_hide = (RelativeLayout) this.findViewById(R.id.rel_what_hide);
		txt_what_click = (TextView) this.findViewById(R.id.txt_what_click);
		txt_what_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("What", true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Deal_Id", Global.msgDetails.getAttr27());
				gaTrack("DealsDetailsPage_DealsDetails_What", map, true);
				// Same effect as expand(): when the flag is false the panel is shown, and both
				// branches then flip the flag.
				if (!expandWhat) {
					rel_what_hide.setVisibility(View.VISIBLE);
					expandWhat = expandWhat ? false : true;

				} else {
					rel_what_hide.setVisibility(View.GONE);
					expandWhat = expandWhat ? false : true;
				}
			}
		});

		rel_where_hide = (RelativeLayout) this
				.findViewById(R.id.rel_where_hide);
		txt_where_click = (TextView) this.findViewById(R.id.txt_where_click);
		txt_where_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("Where", true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Deal_Id", Global.msgDetails.getAttr27());
				gaTrack("Deals Details Page_DealsDetails_Where", map, true);
				// The flag is flipped before expand() so the new value is the state to show.
				expandWhere = !expandWhere;
				expand(rel_where_hide, expandWhere);

			}
		});

		rel_when_hide = (RelativeLayout) this
				.findViewById(R.id.rel_when_hide);
		txt_when_click = (TextView) this.findViewById(R.id.txt_when_click);
		txt_when_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("When", true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Deal_Id", Global.msgDetails.getAttr27());
				gaTrack("Deals Details Page_DealsDetails_When", map, true);
				if (!expandWhen) {
					rel_when_hide.setVisibility(View.VISIBLE);
					expandWhen = expandWhen ? false : true;

				} else {
					rel_when_hide.setVisibility(View.GONE);
					expandWhen = expandWhen ? false : true;
				}
			}
		});

		rel_wow_hide = (RelativeLayout) this.findViewById(R.id.rel_wow_hide);
		txt_wow_click = (TextView) this.findViewById(R.id.txt_wow_click);
		txt_wow_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				logEvent("Wow", true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Deal_Id", Global.msgDetails.getAttr27());
				gaTrack("Deals Details Page_DealsDetails_Wow", map, true);
				expandWow = !expandWow;
				expand(rel_wow_hide, expandWow);
			}
		});

		// Opens the full map only when attr23 (latitude) has more than one character. Request code
		// 100 is not checked on return; only result code 777 matters in onActivityResult.
		rel_where_hide1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gaScreenTaging("DealsDetails_Where_Map",true);
				if(Global.msgDetails.getAttr23().length()>1){
					Intent intent=new Intent(DealsDetails.this, SingleMapActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("Lat",Global.msgDetails.getAttr23());
					bundle.putString("Lon",Global.msgDetails.getAttr24());
					bundle.putString("Add",Global.msgDetails.getAttr3());
					bundle.putString("Name",Global.msgDetails.getAttr2());				
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		

		// Must run after the four header labels and four answer panels above are found, since it
		// sets their backgrounds.
		setColorScheme();

		// Any parse failure in this block (a timestamp without a space, too few fields or
		// non-numeric parts) jumps to the catch at the end. That skips all later text setup and
		// all click listeners, including back, buy and share.
		try {
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();

			splitValueStart = Global.msgDetails.getAttr5().split(" ");
			dateValueStart = splitValueStart[0].split("-");
			timeValueStart = splitValueStart[1].split(":");

			splitValueEnd = Global.msgDetails.getAttr7().split(" ");
			dateValueEnd = splitValueEnd[0].split("-");
			timeValueEnd = splitValueEnd[1].split(":");

			// Calendar months are zero-based
			startTime.set(Integer.parseInt(dateValueStart[0]),
					Integer.parseInt(dateValueStart[1]) - 1,
					Integer.parseInt(dateValueStart[2]),
					Integer.parseInt(timeValueStart[0]),
					Integer.parseInt(timeValueStart[1]),
					Integer.parseInt(timeValueStart[2]));

			endTime.set(Integer.parseInt(dateValueEnd[0]),
					Integer.parseInt(dateValueEnd[1]) - 1,
					Integer.parseInt(dateValueEnd[2]),
					Integer.parseInt(timeValueEnd[0]),
					Integer.parseInt(timeValueEnd[1]),
					Integer.parseInt(timeValueEnd[2]));

			// Each unit is the full span truncated, not a remainder. For example, 1 day 2 h 30 min
			// is 95,400,000 ms, giving minutes 1590, hours 26 and days 1. An end before the start
			// makes all three negative.
			long milliseconds = endTime.getTimeInMillis()
					- startTime.getTimeInMillis();
			long minutes = milliseconds / (60 * 1000);
			long hours = milliseconds / (60 * 60 * 1000);
			long days = milliseconds / (24 * 60 * 60 * 1000);

			txt_what.setText("What");
			txt_what_ans.setText(Html.fromHtml(Global.msgDetails.getAttr2()));
			txt_tittle.setText(Html.fromHtml(Global.msgDetails.getAttr2()));

			// Strips the word "Discount" (case-sensitive) from attr12 and adds "%", so "Discount
			// 20" shows as " 20%" in red.
			txt_discount.setText(Html.fromHtml("Discount&nbsp;:&nbsp;&nbsp;"
					+ "<font color=\"red\">"
					+ Global.msgDetails.getAttr12().replace("Discount", "")
					+ "%" + "</font>"));

			// Removes a literal "price $" prefix from attr10 before adding its own "$".
			txt_price.setText(Html.fromHtml("Price&nbsp;:"
					+ "<font color=\"red\">&nbsp;&nbsp;$"
					+ Global.msgDetails.getAttr10().replace("price $", "")
					+ "</font>"));

			txt_desc.setText(Html.fromHtml("<font color=\"red\">"
					+ Global.msgDetails.getAttr3() + "</font>"));
			// The image URL is kept as the view's tag, and the image loader then fetches it into
			// img_deal with MainApp.optionsSmall.
			img_deal.setTag(Global.msgDetails.getAttr18());

			imageLoader.displayImage(Global.msgDetails.getAttr18(), img_deal,
					MainApp.optionsSmall);

			txt_where.setText("Where");
			txt_where_ans.setText(Html.fromHtml(Global.msgDetails.getAttr28()));
			// Address parts 32, 33, 34 and 36 are each followed by " ," and attr37 by nothing. A
			// part is skipped if it is null, empty or the text "null". For example, 32="A" and
			// 34="B" with the rest missing gives "A ,B ,".
			String txt_address_text = "";

			String txt32 = Global.msgDetails.getAttr32();
			String txt33 = Global.msgDetails.getAttr33();
			String txt34 = Global.msgDetails.getAttr34();
			String txt36 = Global.msgDetails.getAttr36();
			String txt37 = Global.msgDetails.getAttr37();

			if (txt32 != null && txt32.length() > 0
					&& !txt32.equalsIgnoreCase("null")) {
				txt_address_text = txt_address_text + txt32 + " ,";
			}
			if (txt33 != null && txt33.length() > 0
					&& !txt33.equalsIgnoreCase("null")) {
				txt_address_text = txt_address_text + txt33 + " ,";
			}
			if (txt34 != null && txt34.length() > 0
					&& !txt34.equalsIgnoreCase("null")) {
				txt_address_text = txt_address_text + txt34 + " ,";
			}
			if (txt36 != null && txt36.length() > 0
					&& !txt36.equalsIgnoreCase("null")) {
				txt_address_text = txt_address_text + txt36 + " ,";
			}
			if (txt37 != null && txt37.length() > 0
					&& !txt37.equalsIgnoreCase("null")) {
				txt_address_text = txt_address_text + txt37;
			}
		txt_address.setText(Html.fromHtml(txt_address_text));
			
			txt_when.setText("When");

			// Picks the largest whole unit above zero, e.g. 90 minutes gives "Time Left to Buy
			// 1hours". If all three are zero or negative, the text is not set at all.
			if (days > 0)
				txt_when_ans.setText("Time Left to Buy " + days + "days");
			else if (hours > 0)
				txt_when_ans.setText("Time Left to Buy " + hours + "hours");
			else if (minutes > 0)
				txt_when_ans.setText("Time Left to Buy " + minutes + "minutes");

			// Shows only the date part of each timestamp, i.e. the text before the first space.
			txt_added.setText("Added On  " + splitValueStart[0]);

			txt_expires.setText("Expires On  " + splitValueEnd[0]);
			txt_terms.setText(Html.fromHtml(Global.msgDetails.getAttr4()));

			// Uses remainders for hours and minutes, so the 1 day 2 h 30 min span above shows
			// "1days.2hours.30mins.".
			txt_time_left.setText(Html.fromHtml("Time Left   " + days
					+ "days." + (hours % 24) + "hours." + (minutes % 60)
					+ "mins."));
			txt_wow.setText("Wow");

			// Has its own try, so a bad or missing attr39 only leaves the distance blank. Longer
			// than 6 characters is cut to the first 5, e.g. "12.34567" becomes "12.34mi". A
			// 6-character value is shown whole.
			try {
				String dis = Global.msgDetails.getAttr39();
				if (dis.length() > 6) {

					txt_where_distance.setText(Html.fromHtml(dis.subSequence(0,
							5)
							+ "mi"));
				} else {
					txt_where_distance.setText(Html.fromHtml(dis + "mi"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Attached only if everything above parsed, because it sits inside the outer try.
			btn_back = (Button) this.findViewById(R.id.btn_back);

			btn_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Utils.log(Global.msgDetails.getAttr27());
					Utils.log(Global.msgDetails.getAttr1());

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Deal_Id", Global.msgDetails.getAttr27());
					// If tracking with the deal map throws, the same event is sent again without
					// parameters so finish() is still reached.
					try {
						gaTrack("Deals Details Page_DealsDetails_Where_Map_Back",
								map, true);
					} catch (Exception e) {
						gaTrack("Deals Details Page_DealsDetails_Where_Map_Back",
								null, true);
					}
					finish();

				}
			});

			// Both this panel and btn_buy open DivumWebView on the deal URL attr9 with a one-space
			// heading. They differ only in the screen tag they record.
			rel_btnBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Utils.log(Global.msgDetails.getAttr27());
					Utils.log(Global.msgDetails.getAttr1());

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Deal_Id", Global.msgDetails.getAttr27());
					try {
						gaTrack("Deals Details Page_DealsDetails_When_Buy",
								map, true);
					} catch (Exception e) {
						gaTrack("Deals Details Page_DealsDetails_When_Buy",
								null, true);
						e.printStackTrace();
					}

					gaScreenTaging("DealsDetails_Buy", true);
					Intent i = new Intent();
					i.setClass(getApplicationContext(), DivumWebView.class);
					Bundle b = new Bundle();
					b.putString("url", Global.msgDetails.getAttr9());
					b.putString("heading", " ");
					i.putExtras(b);
					startActivity(i);
				}
			});

			btn_buy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Deal_Id", Global.msgDetails.getAttr27());
					gaTrack("Deals Details Page_DealsDetails_When_Buy", map,
							true);

					gaScreenTaging("DealsDetails_When_Buy",true);
					Intent i = new Intent();
					i.setClass(getApplicationContext(), DivumWebView.class);
					Bundle b = new Bundle();
					b.putString("url", Global.msgDetails.getAttr9());
					b.putString("heading", " ");
					i.putExtras(b);
					startActivity(i);
				}
			});

			btn_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Checks for null before sharing, though the code that sets the texts above
					// has already read this object.
					if (Global.msgDetails == null) {
						Toast.makeText(DealsDetails.this,
								"No Data to Share.", Toast.LENGTH_SHORT).show();
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Deal_Id", Global.msgDetails.getAttr27());
						gaTrack("Deals Details Page_DealsDetails_Wow_Share",
								map, true);
						// Shares the title attr2, the first description paragraph from attr3, the
						// image attr18, the URL attr9 and the coordinates attr23 and attr24. Any
						// exception here is logged and shown as a short error toast.
						try {
							UsatUtils.getInstance()
									.showSocialSharingDiaog(
											DealsDetails.this,
											Global.msgDetails.getAttr2(),
											UsatUtils
													.getInstance()
													.setFirstDescriptionParagraph(
															Global.msgDetails
																	.getAttr3()),
											Global.msgDetails.getAttr18(),
											Global.msgDetails.getAttr9(), Global.msgDetails.getAttr23(), Global.msgDetails.getAttr24());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(DealsDetails.this,
									"Error Occurred.", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses row 5 of two colour tables from a fresh Global instance. Columns 0 to 3 map to What,
	 * Where, When and Wow, with the left table for the header labels and the right table for the
	 * answer panels. An unparseable colour string makes Color.parseColor throw.
	 */
	private void setColorScheme() {
		Global gObj = new Global();

		txt_what.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[5][0]));
		txt_where.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[5][1]));
		txt_when.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[5][2]));
		txt_wow.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[5][3]));

		rel_what_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[5][0]));
		rel_where_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[5][1]));
		rel_when_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[5][2]));
		rel_wow_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[5][3]));
	}
	/**
	 * Shows the view when Open is true and removes it from layout (GONE) otherwise.
	 */
	private void expand(View v, boolean Open) {
		if (Open) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any failure while getting the map is ignored here; loadMap catches its own failures.
		try {
			setUpMapIfNeeded();
		} catch (Exception e) {

		}
	}
	/**
	 * Asks the fragment again only while mapView is null, so once a map is obtained later calls do
	 * nothing.
	 */
	private void setUpMapIfNeeded() {

		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();


		}
	}

	/**
	 * Clears the map, then adds a "You" marker at Global.lati/longi and a marker at the deal's
	 * parsed attr23/attr24 with its name and description. The camera move waits until the map
	 * fragment's view has been laid out, at zoom 14 on the deal place.
	 */
	private void loadMap(){


			try {
				setUpMapIfNeeded();
				// Clearing first keeps a reload from onActivityResult from stacking duplicate
				// markers.
				mapView.clear();


				LatLng meCoordinates = new LatLng(Global.lati, Global.longi);
				// A non-numeric latitude or longitude throws here, so after the clear above the
				// map is left with no markers and the camera does not move.
				placeCoordinates = new LatLng(Double.parseDouble(Global.msgDetails.getAttr23()), Double.parseDouble(Global.msgDetails.getAttr24()));

				mapView.getUiSettings().setZoomControlsEnabled(true);
				mapView.addMarker(new MarkerOptions().position(meCoordinates).title("You").snippet("Your position").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
				mapView.addMarker(new MarkerOptions().position(placeCoordinates).title(Global.msgDetails.getAttr2())
						.snippet(Global.msgDetails.getAttr3()).icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

				final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
				// A listener is added only while the observer is alive; otherwise the camera is
				// never moved to the deal place.
				if(mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi") // We check which build version we are using.



						@Override
						public void onGlobalLayout() {
							// Before Jelly Bean only the older removeGlobalOnLayoutListener name
							// exists. Removing the listener makes the camera move happen once, on
							// the first layout.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates, 14));
						}
					});
				}


		} catch (Exception e) {
			Utils.log("firstLoad-"+e);

			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the map on result code 777 from any activity started for a result, whatever the
		// request code.
		if(resultCode == 777){
			loadMap();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	


}
