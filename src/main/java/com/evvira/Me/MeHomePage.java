/*
 * Builds the signed-in user's profile screen: a summary of their latest rating, tip and picture,
 * plus a stash of saved places shown as a grid or as map markers. onCreate builds the request URL,
 * wires the sliding menu and tiles, and starts two background fetches. MEPageParser fills the
 * shared msgListing that the header and the rated, picture, favourite and review screens read.
 * MyStashTask fills trendingList and itemArray in the same order, then fills the grid and calls
 * populateMapData, which relies on that order to turn a tapped marker back into its JSON item.
 * Returning from a child screen either closes this one or fetches the summary again.
 */
package com.evvira.Me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Utils;
import com.evvira.CityGuide;
import com.evvira.MainApp;
import com.evvira.dashboard.AdapterMyStash;
import com.evvira.dashboard.DashboardActivity;
import com.evvira.dashboard.TrendingDetails;
import com.evvira.dashboard.TrendingList;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * userid, deviceId, token and MCWPreferanceMain are used here but declared by the superclass.
 */
public class MeHomePage extends DivumSlideActivity{

	/**
	 * Set once in onCreate and fetched again by every MEPageParser run.
	 */
	private String mePageUrl = "";
	/**
	 * One object reused by every summary fetch; each parse overwrites its fields rather than
	 * starting from a new object.
	 */
	private MsgStandard msgListing = new MsgStandard();
	/**
	 * Nine groups of category ids; a group's position in this list is the category type used to
	 * pick a colour.
	 */
	private List<List<String>> categoryIDList = new ArrayList<List<String>>();
	
	double longitu[] = null;
	double latitu[] = null;
	
	private ImageLoader imageLoader;
	
	private ImageView nodataimg;
	
	/**
	 * Filled by MyStashTask in the background and read on the UI thread by the adapter, the map
	 * and marker clicks.
	 */
	List<MsgStandard> trendingList = new ArrayList<MsgStandard>();
	/**
	 * Raw stash items, kept in the same order as trendingList so one index addresses both.
	 */
	private JSONArray itemArray;
	private GridView list_stash;
	private LinearLayout mapView_container;
	
	private GoogleMap mapView;
	/**
	 * Venue positions only, used to frame the camera after layout.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.me_section_homepage);
		// Dismissed in MEPageParser.onPostExecute, so the summary fetch is what clears it.
		ProgressShow("Loading");
		
		imageLoader = ImageLoader.getInstance();
		// The query carries the user id and the city centre and city name held in Global at the
		// time onCreate runs.
		mePageUrl = "http://api.cityguide.example/v1/city/lists/user_overall_info_MI.php?"+"&format=json" + "&Userid=" + userid +"&latitude=" +
				Global.cityLat + "&longitude=" + Global.cityLon + "&city=" + Global.cityStringNormal + "&api_key=" +
				"YOUR_API_KEY";
		Utils.log("mePageUrl:"+mePageUrl);
		
		// First summary fetch; onActivityResult starts another after most returns from a child
		// screen.
		Utils.execute(new MEPageParser());
		
		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
        setSlidingActionBarEnabled(false);
        
        list_stash = (GridView) findViewById(R.id.list_stash);
        mapView_container = (LinearLayout) findViewById(R.id.mapView_container);
        
        findViewById(R.id.rel_stash).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter is only set once stash data has been loaded
				if(list_stash.getAdapter() != null && list_stash.getAdapter().getCount()>0){
				mapView_container.setVisibility(View.GONE);
				list_stash.setVisibility(View.VISIBLE);
				nodataimg.setVisibility(View.GONE);
			}
			}
		});
        
        findViewById(R.id.rel_map).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list_stash.getAdapter() != null && list_stash.getAdapter().getCount()>0){
				mapView_container.setVisibility(View.VISIBLE);
				list_stash.setVisibility(View.GONE);
				nodataimg.setVisibility(View.GONE);
			}
			}
		});
        
        
        nodataimg=(ImageView)findViewById(R.id.nodataimg);
        // The empty-stash placeholder sends the user to the trending list and closes this screen.
        nodataimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getApplicationContext(), TrendingList.class);
				startActivity(i);
				finish();
			}
		});
        
        
        LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
        menu_snapshot.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		Intent i=new Intent();
    			i.setClass(getApplicationContext(), DashboardActivity.class);
    			startActivity(i);
    			finish();
        	}
        });
        LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
        menu_cityguide.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		Intent i=new Intent();
        		i.setClass(getApplicationContext(), CityGuide.class);
    			startActivity(i);
    			finish();
        	}
        });
        
        MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		MCWPreferanceMain.getString("city_abbreviation", "");
		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
        
		// Lookup is by first match, so id "4", listed in both the third and the eighth group,
		// always resolves to type 2.
		categoryIDList.add(Arrays.asList("1","3"));
		categoryIDList.add(Arrays.asList("2"));
		categoryIDList.add(Arrays.asList("26","4"));
		categoryIDList.add(Arrays.asList("11","12","31","14","15","33"));
		categoryIDList.add(Arrays.asList("20"));
		categoryIDList.add(Arrays.asList("6","27","28"));
		categoryIDList.add(Arrays.asList("29","35","36"));
		categoryIDList.add(Arrays.asList("16","4","17","18","19","21","7"));
		categoryIDList.add(Arrays.asList("9","34"));
		
		((Button) findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		
		findViewById(R.id.rel_rated).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Child screens read the profile through Global rather than through intent extras,
				// so it must be set just before each start.
				Global.msgDetails = msgListing;
				
				Intent intent = new Intent(getApplicationContext(),
						MeRatingList.class);
				startActivityForResult(intent, 100);
			}
		});
		
		findViewById(R.id.rel_picture).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Global.msgDetails = msgListing;
				
				Intent intent = new Intent(getApplicationContext(),
						MeGalleryList.class);
				startActivityForResult(intent, 100);
			}
		});
		
		findViewById(R.id.rel_favourite).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Global.msgDetails = msgListing;
				
				Intent intent = new Intent(getApplicationContext(),
						MeFavouriteList.class);
				Bundle bun = new Bundle();
				// The favourite and review tiles open the same screen and differ only in this
				// Check value, 1 here and 2 for reviews.
				bun.putInt("Check", 1);
				intent.putExtras(bun);
				startActivityForResult(intent, 100);
			}
		});
		
		findViewById(R.id.rel_review).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Global.msgDetails = msgListing;
				
				Intent intent = new Intent(getApplicationContext(),
						MeFavouriteList.class);
				
				Bundle bun = new Bundle();
				bun.putInt("Check", 2);
				intent.putExtras(bun);
				
				startActivityForResult(intent, 100);
			}
		});
		
		// A second fetch, separate from the summary: it writes trendingList and itemArray, not
		// msgListing.
		MyStashTask stashTask = new MyStashTask();
		Utils.execute(stashTask);
	}
	
	
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// A child returning 222 closes this screen too; any other result, including a cancel,
			// refetches the summary so changes made in the child appear.
			if(resultCode == 222){
				finish();
			}else{
				Utils.execute(new MEPageParser());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	@Override
	protected void onResume() {
		
		super.onResume();
		// The map is only looked up here; when it is still null, populateMapData's calls fail and
		// are caught and logged there.
		setUpMapIfNeeded();
	}
	
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}
	
	private void populateMapData() {
		Utils.log(">>> load map results");
		// Rebuilt on each call, so the camera bounds cover only the venues from the latest stash
		// load.
		allCoordinates = new ArrayList<LatLng>();
		try {
			if (trendingList.size()>0) {
				UiSettings settings = mapView.getUiSettings();
				settings.setZoomControlsEnabled(true);

				// The user's own marker uses Global.lati and Global.longi and is left out of the
				// camera bounds.
				mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Global.lati, Global.longi))
								.title("You").snippet("Your position")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:" + trendingList);

				for (MsgStandard l : trendingList) {

					Utils.log(">>>>>>>>>>>>> load map resultList:" + trendingList.size());

					// Attr21 and Attr22 hold the latitude and longitude strings written by
					// MyStashTask, not user or venue ids.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getAttr21()), Double.parseDouble(l.getAttr22()));
					allCoordinates.add(newCoordinates);
					Utils.log(">>> load map name:" + l.getAttr21());
					Utils.log(">>> load map desc:" + l.getAttr22());

					// Title is the place name and snippet the distance text; the info window click
					// handler matches on exactly these two strings.
					mapView.addMarker(new MarkerOptions().position(newCoordinates)
							.title(l.getAttr2()).snippet(l.getAttr3())
							.icon(BitmapDescriptorFactory.fromResource(
									R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
				
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker mrk) {
                        // Counts in step with trendingList, whose order matches itemArray, so the
                        // matching index picks the same item's JSON.
                        int position =0;
						for(MsgStandard l : trendingList){
                            try {
                                if(l.getAttr2().equalsIgnoreCase(mrk.getTitle()) && l.getAttr3().equalsIgnoreCase(mrk.getSnippet())){
									TrendingDetails.trendingElement = (JSONObject) itemArray.get(position);
									Intent inent = new Intent(MeHomePage.this, TrendingDetails.class);
									startActivity(inent);
									break;
                                }
                            } catch (Exception e) {
                                Utils.log("failed click on map:"+e.getMessage());
                            }
							position++;
                        }
                    }
                });

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				// newLatLngBounds with padding needs the map's size, so camera framing waits for
				// the next layout pass.
				if (mapViewView.getViewTreeObserver().isAlive()) {
				    mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
			    		new ViewTreeObserver.OnGlobalLayoutListener() {
					    	@SuppressLint("NewApi")
					    	// We check which build version we are using.
					    	@Override
					    	public void onGlobalLayout() {
					    		LatLngBounds.Builder bld = new LatLngBounds.Builder();
					    		for (int i = 0; i < allCoordinates.size(); i++) {
					    			bld.include(allCoordinates.get(i));
					    		}
					    		LatLngBounds bounds = bld.build();
					    		// The listener removes itself so the camera is framed once; the
					    		// removal method was renamed at Jelly Bean, hence the version
					    		// branch.
					    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					    			mapViewView.getViewTreeObserver()
					    			.removeGlobalOnLayoutListener(this);
					    		} else {
					    			mapViewView.getViewTreeObserver()
					    			.removeOnGlobalLayoutListener(this);
					    		}
					    		// Keeps 50 pixels between the outermost venue markers and the map
					    		// edge.
					    		mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,50));
					    	}
					    });
				} else {
					// Reached only when the view's observer is no longer alive, in which case the
					// user is told no places were found.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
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
			}

		} catch (Exception e) {
			Utils.log("----error on map---" + e);
		}

	}
	
	
	/**
	 * Fetches the profile summary in the background, then writes it into the header and the rated
	 * and review tiles.
	 */
	class MEPageParser extends AsyncTask<Void, Void, Void> {


		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				
				BaseParser parser = new BaseParser(mePageUrl,MeHomePage.this);
				JSONObject obj = parser.getJsonObject();
				// Parsing stays on the background thread and changes only msgListing; views are
				// touched in onPostExecute.
				parserMyListJson(obj);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				ProgressCancel();
				
			}catch(Exception e){
				
			}
			// One try covers every view update, so the first failure, such as an unparsable
			// colour, skips all the updates after it.
			try {
				TextView me_txt_Name = (TextView)findViewById(R.id.me_txt_Name);
				me_txt_Name.setText(msgListing.getAttr2() + " " + msgListing.getAttr3());
				
				ImageView userImage =  (ImageView)findViewById(R.id.me_Image);
				userImage.setTag(msgListing.getAttr4());
				imageLoader.displayImage(msgListing.getAttr4(), userImage, MainApp.optionsSmall);
				
				TextView me_userCity = (TextView)findViewById(R.id.me_userCity);
				me_userCity.setText(msgListing.getAttr5());
				
				Button me_mhe_image = (Button)findViewById(R.id.me_mhe_image);
				me_mhe_image.setText(msgListing.getAttr10());
				
				RelativeLayout rel_rated = (RelativeLayout)findViewById(R.id.rel_rated);
				// The colour string comes from Global.setColorScheme for the category group of the
				// latest rating; the review tile uses the tip's group.
				rel_rated.setBackgroundColor(Color.parseColor(msgListing.getAttr26()));
				
				RelativeLayout rel_review = (RelativeLayout)findViewById(R.id.rel_review);
				rel_review.setBackgroundColor(Color.parseColor(msgListing.getAttr27()));
			} catch (Exception e) {}
			
			

			super.onPostExecute(result);
		}
		
		/**
		 * Copies four nested sections of the response into msgListing; a missing section stops the
		 * parse silently, keeping the fields already set and leaving older values in the rest.
		 */
		public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException{

			try{
				
				JSONObject itemObject = obj.getJSONObject("response");
				
				JSONObject list1 =itemObject.getJSONObject("user_info_array");
				
				msgListing.setAttr1(Global.getMyJsonString(list1, "user_id"));
				msgListing.setAttr2(Global.getMyJsonString(list1, "first_name"));
				msgListing.setAttr3(Global.getMyJsonString(list1, "last_name"));
				msgListing.setAttr4(Global.getMyJsonString(list1, "profile_picture"));
				msgListing.setAttr5(Global.getMyJsonString(list1, "user_city"));
				
				JSONObject list2 = itemObject.getJSONObject("venue_rating");
				JSONObject list2Sub = list2.getJSONObject("venue_rating_array");
				
				msgListing.setAttr6(Global.getMyJsonString(list2Sub, "id"));
				msgListing.setAttr7(Global.getMyJsonString(list2Sub, "user_id"));
				msgListing.setAttr8(Global.getMyJsonString(list2Sub, "Mcw_Master_Id"));
				msgListing.setAttr9(Global.getMyJsonString(list2Sub, "Name"));
				// Stores the rating word from setRating, not the raw score, which is what the
				// rated tile shows.
				msgListing.setAttr10(setRating(Global.getMyJsonString(list2Sub, "user_rating")));
				msgListing.setAttr11(DateUpdte(Global.getMyJsonString(list2Sub, "insert_date_time")));
				msgListing.setAttr12(Global.getMyJsonString(list2Sub, "Category_Id"));
				// Category id to group index to colour string; an unknown id falls back to group
				// 0.
				msgListing.setIntAttr1(getCategoryType(msgListing.getAttr12()));
				msgListing.setAttr26(Global.setColorScheme(msgListing.getIntAttr1()));
				
				JSONObject list3 = itemObject.getJSONObject("user_tips");
				JSONObject list3Sub = list3.getJSONObject("user_tips_array");
				
				msgListing.setAttr13(Global.getMyJsonString(list3Sub, "id"));
				msgListing.setAttr14(Global.getMyJsonString(list3Sub, "user_id"));
				msgListing.setAttr15(Global.getMyJsonString(list3Sub, "mcw_master_id"));
				msgListing.setAttr16(Global.getMyJsonString(list3Sub, "tips_message"));
				msgListing.setAttr17(Global.getMyJsonString(list3Sub, "Name"));
				msgListing.setAttr18(DateUpdte(Global.getMyJsonString(list3Sub, "insert_date_time")));
				msgListing.setAttr19(Global.getMyJsonString(list3Sub, "Category_Id"));
				
				msgListing.setIntAttr2(getCategoryType(msgListing.getAttr19()));
				msgListing.setAttr27(Global.setColorScheme(msgListing.getIntAttr2()));

				JSONObject list4 = itemObject.getJSONObject("user_picture");
				JSONObject list4Sub = list4.getJSONObject("user_picture_array");
				
				msgListing.setAttr20(Global.getMyJsonString(list4Sub, "id"));
				msgListing.setAttr21(Global.getMyJsonString(list4Sub, "user_id"));
				msgListing.setAttr22(Global.getMyJsonString(list4Sub, "mcw_master_id"));
				msgListing.setAttr23(Global.getMyJsonString(list4Sub, "Link"));
				msgListing.setAttr24(DateUpdte(Global.getMyJsonString(list4Sub, "insert_date_time")));
				
				// The favourite count is read directly from the response object, not from a nested
				// section.
				msgListing.setAttr25(Global.getMyJsonString(itemObject, "user_favourite_count"));
				
			}catch(Exception e){
				
			}
			
		}
		
		/**
		 * Returns the index of the first of the nine groups that contains the id, or 0 when none
		 * does; the bound 9 must match the number of groups added in onCreate.
		 */
		protected int getCategoryType(String categoryId) {
			for (int i=0;i<9;i++){
				if(categoryIDList.get(i).contains(categoryId))
					return i;
			}
			return 0;
		}
		
		/**
		 * Turns a timestamp string into a day count such as "2 day ago"; any parse failure returns
		 * the input unchanged.
		 */
		public String DateUpdte(String dateChanged){
			
			try {
				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);
				int currentMonth = c.get(Calendar.MONTH);
				currentMonth = currentMonth + 1;
				int currentDay = c.get(Calendar.DAY_OF_MONTH);
				Calendar calendarCurrent=Calendar.getInstance();
				Calendar calendarNews=Calendar.getInstance();
	              
	              // Expects a date and a time separated by a space, the date as year-month-day
	              // with hyphens and the time as hour:minute:second with colons.
	              String[] splitValueNews=dateChanged.split(" ");
	              
	              String[] dateValueNews=splitValueNews[0].split("-");
	              String[] timeValueNews=splitValueNews[1].split(":");
	              
	              // Both calendars are given the month as a 1-based number, so the shift is the
	              // same on both sides; today is taken at midnight.
	              calendarCurrent.set(currentYear, currentMonth, currentDay, 0, 0, 0);
	              
	              calendarNews.set(Integer.parseInt(dateValueNews[0]), 
	  					Integer.parseInt(dateValueNews[1]), 
	  					Integer.parseInt(dateValueNews[2]), 
	  					Integer.parseInt(timeValueNews[0]), 
	  					Integer.parseInt(timeValueNews[1]), 
	  					Integer.parseInt(timeValueNews[2]));
	              
	              long diff = calendarCurrent.getTimeInMillis() - calendarNews.getTimeInMillis();
					
					// Example: a stamp two days ago at 10:00 is 38 hours before today's midnight,
					// so diffDays is 1 and the text is "2 day ago".
					long diffDays = diff / (24 * 60 * 60 * 1000);
					
					dateChanged=(diffDays+1)+" day ago";
			} catch (Exception e) {
			}

			return  dateChanged;
		}

		/**
		 * Halves the score with integer division and maps 1 to 5 onto five words; anything else,
		 * or a non-numeric score, gives "NAH".
		 */
		private String setRating(String rating) {
			String ratingScore = "NAH";
			try {
				int ratingInteger = Integer.parseInt(rating);
				// Example: "7" becomes 3, giving "KAY"; "1" becomes 0 and keeps the "NAH" default.
				ratingInteger = ratingInteger/2;
				if(ratingInteger==1){
					ratingScore = "NAH";
				} else if(ratingInteger==2){
					ratingScore = "MEH";
				} else if(ratingInteger==3){
					ratingScore = "KAY";
				} else if(ratingInteger==4){
					ratingScore = "YUP";
				} else if(ratingInteger==5){
					ratingScore = "YAY";
				}
			} catch (Exception e) {
			}
			return ratingScore;
		}
	}
	
	/**
	 * Loads the first page of the user's stash, computes each place's distance and builds the rows
	 * used by the grid and the map.
	 */
	class MyStashTask extends AsyncTask<Void, Void, Void>{
		
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Cleared first so a repeated load replaces the rows instead of appending to them.
				trendingList.clear();
				String url = String.format(Global.stash_list, Global.cityLat, Global.cityLon, deviceId, Global.deviceType, Global.cityStringNormal, MCWPreferanceMain.getString("city_id", ""), token, MCWPreferanceMain.getString("FB_Userid", ""), userid);
				JSONObject obj = new BaseParser(url + "&page=1&featured_flag=Y&heading=Y", MeHomePage.this).getJsonObject();
				itemArray = obj.getJSONArray("item");
				int sizeItemArray = itemArray.length();
				// Distances are measured from the city centre coordinates, not from the device's
				// own position.
				float latMe = Float.parseFloat(Global.cityLat);
				float lonMe = Float.parseFloat(Global.cityLon);			
				float[] results = new float[3];
				if(sizeItemArray > 0){
					for(int i = 0; i < sizeItemArray;i++){
						JSONObject trendingElement = (JSONObject) itemArray.get(i);
						
						float lat = Float.parseFloat(Global.getMyJsonString(trendingElement, "latitude"));
						float lon = Float.parseFloat(Global.getMyJsonString(trendingElement, "longitude"));	
						// results[0] receives the distance in metres.
						Location.distanceBetween(lat, lon, latMe, lonMe, results); 
						// metres to miles
						double distance = results[0] * 0.00062137119;
						
						
						// Example: 2500 metres is about 1.5534 miles, formatted as "1.55" and
						// shown as "1.55 mi".
						DecimalFormat myFormatter = new DecimalFormat("###.##");
						String dist = myFormatter.format(distance);
						
						if((dist != null) && (dist.length() > 0)){
							dist = dist + " mi";
						} else {
							dist = "";
						}
						
						MsgStandard msga = new MsgStandard();
						
						msga.setAttr1(Global.getMyJsonString(trendingElement, "rank"));
						msga.setAttr2(Global.getMyJsonString(trendingElement, "location_name"));
						msga.setAttr3(dist);
						msga.setAttr4(Global.getMyJsonString(trendingElement, "is_stashed"));
						msga.setAttr20(Global.getMyJsonString(trendingElement, "location_id"));
						
						// Kept as strings so populateMapData can parse them back into marker
						// positions.
						msga.setAttr21(lat+"");
						msga.setAttr22(lon+"");
						
						// The first image supplies the poster, the time and the large picture, and
						// entries 1 to 6 supply thumbnails; a shorter array stops at the first
						// missing index, keeping the fields already set.
						try{
							JSONArray imagesSublist = trendingElement.getJSONArray("images");
							
							// The timestamp is in seconds, so it is scaled to milliseconds before
							// being formatted relative to now.
							String tAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(Global.getMyJsonString(imagesSublist.getJSONObject(0), "timestamp"))*1000, System.currentTimeMillis(), 0).toString();
							
							msga.setAttr5(Global.getMyJsonString(imagesSublist.getJSONObject(0), "user_name"));
							msga.setAttr6(tAgo);

							msga.setAttr7(Global.getMyJsonString(imagesSublist.getJSONObject(0), "standard_resolution_image"));
							msga.setAttr8(Global.getMyJsonString(imagesSublist.getJSONObject(1), "low_resolution_image"));
							msga.setAttr9(Global.getMyJsonString(imagesSublist.getJSONObject(2), "low_resolution_image"));
							msga.setAttr10(Global.getMyJsonString(imagesSublist.getJSONObject(3), "low_resolution_image"));
							msga.setAttr11(Global.getMyJsonString(imagesSublist.getJSONObject(4), "low_resolution_image"));
							msga.setAttr12(Global.getMyJsonString(imagesSublist.getJSONObject(5), "low_resolution_image"));
							msga.setAttr13(Global.getMyJsonString(imagesSublist.getJSONObject(6), "low_resolution_image"));
						} catch(Exception ex){}
						
						try{
							// Up to six profile pictures, filled in order until the array runs
							// out.
							JSONArray usersSublist = trendingElement.getJSONArray("users");
							
							msga.setAttr14(Global.getMyJsonString(usersSublist.getJSONObject(0), "profile_picture"));
							msga.setAttr15(Global.getMyJsonString(usersSublist.getJSONObject(1), "profile_picture"));
							msga.setAttr16(Global.getMyJsonString(usersSublist.getJSONObject(2), "profile_picture"));
							msga.setAttr17(Global.getMyJsonString(usersSublist.getJSONObject(3), "profile_picture"));
							msga.setAttr18(Global.getMyJsonString(usersSublist.getJSONObject(4), "profile_picture"));
							msga.setAttr19(Global.getMyJsonString(usersSublist.getJSONObject(5), "profile_picture"));
						} catch(Exception ex){}
						
						
						// Added in the same order as itemArray; an item without parsable
						// coordinates throws to the outer catch and ends the loop, keeping the
						// rows added before it.
						trendingList.add(msga);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				// The grid is shown first and map markers are added at once, so tapping the map
				// tile later needs no further loading.
				if((trendingList != null) && (trendingList.size() > 0)){
					AdapterMyStash adapterMyStash = new AdapterMyStash(MeHomePage.this, trendingList,itemArray);
					list_stash.setAdapter(adapterMyStash);
						nodataimg.setVisibility(View.GONE);
					mapView_container.setVisibility(View.GONE);
					list_stash.setVisibility(View.VISIBLE);
					populateMapData();
				} else {
					
						// With no stash rows the placeholder is shown and the stash and map tile
						// handlers do nothing, because the grid has no adapter.
						nodataimg.setVisibility(View.VISIBLE);
					mapView_container.setVisibility(View.GONE);
					list_stash.setVisibility(View.GONE);
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
				
			}
			super.onPostExecute(result);
		}
	}
}
