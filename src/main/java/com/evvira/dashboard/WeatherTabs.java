/*
 * Shows the weather for one city in three tabs: current conditions, an hourly list and a weekly
 * list. setupView reads the city and date from the launching intent, binds the views and builds
 * three request URLs. It then starts the current-conditions load. Each tab's data comes from an
 * AsyncTask inner class that fetches JSON on a background thread and copies each item into
 * MsgStandard attributes. On the UI thread the task fills either the Now panel or the shared
 * list_view through an adapter, and temperatures pass through toFahrenheit before display.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.ixrelor.wesh.YoutubeActivity;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.evvira.VideoPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherTabs extends BaseActivity{

	/**
	 * Each task fills its own list on the background thread in doInBackground and reads it back on
	 * the UI thread in onPostExecute.
	 */
	List<MsgStandard> weatherList = new ArrayList<MsgStandard>();
	List<MsgStandard> weatherHourList = new ArrayList<MsgStandard>();
	List<MsgStandard> weatherWeekList = new ArrayList<MsgStandard>();
	List<MsgStandard> weatherMonthList = new ArrayList<MsgStandard>();
	
	String cityName = "";
	String currentDate = "";
	String settedDate = "";
	String url = "";
	String url_hourly = "";
	String url_weekly = "";
	/**
	 * All three tasks overwrite this with the item count of the response they parse, so it holds
	 * the count from whichever task parsed last.
	 */
	int sizeItemArray = 0;
	TextView txt_city;protected SharedPreferences MCWPreferanceMain;
	private DfpAdView adView;
	private ImageView video_weather;
	TextView celsius, description, high, low, more_details;
	ImageView weather_img;
	Typeface tf;
	ImageLoader imageLoader;
	LinearLayout now_top, now_bottom;
	ImageButton btn_now, btn_hour, btn_weekly;
	private ScrollView tab_now;
	ListView list_view;
	LinearLayout hourly_weekly_header;
	TextView hourly_weekly_header_temp, hourly_weekly_header_time;
	ImageView btn_cancel, btn_faranheit, btn_celcius;
	private static LayoutInflater inflater = null;
	/**
	 * An AsyncTask instance can be executed only once, so the tab click handlers build a new task
	 * each time instead of reusing these fields.
	 */
	dataProviderWeather dataProvider;
	dataProviderWeatherHourly dataProviderHourly;
	dataProviderWeatherWeekly dataProviderWeekly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_weather_tabs);

		initList();
		RelativeLayout ads;
		ads = (RelativeLayout) findViewById(R.id.banner);
		// The banner container comes from the layout set above, so this lookup must follow
		// setContentView.
		UsatUtils.getInstance().loadAds(this,ads,Global.ADS_Weather);	
		/**
		 * For GA Tracking
		 */ 
		String g_screen_tag		= "Weather";
		gaScreenTaging(g_screen_tag,true);
		String txt_title		= "Weather";
		String event_category 	= "MCW_weather";
		// The event category is passed through Global.getGATag before being sent along with the
		// screen title.
		gaTracking(Global.getGATag(event_category,null,null,null,false,false),txt_title,"", null, false);
		
	}
	
	
	
	@Override
	public void setupView() {
		super.setupView();

		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		
		Typeface typeFace; 
		// The bold face is used only for the header; the regular face is kept in tf.
		typeFace= Typeface.createFromAsset(getAssets(),"font/Pakt_Black.TTF"); 
		txt_head.setTypeface(typeFace);

		
		tf = Typeface.createFromAsset(getAssets(), "font/Pakt.TTF"); 
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		
		// getExtras returns null when the launching intent carries no extras, so callers must
		// supply both cityName and date or setupView stops here.
		Bundle b = getIntent().getExtras();
		cityName = b.getString("cityName");
		// Both fields start from the same intent value; settedDate is the one placed in the
		// date_time parameter of all three URLs.
		settedDate = currentDate = b.getString("date");
	


		hourly_weekly_header = (LinearLayout) findViewById(R.id.hourly_weekly_header);

		video_weather = (ImageView)findViewById(R.id.video_weather);
	
		hourly_weekly_header_time = (TextView) findViewById(R.id.hourly_weekly_header_time);
		hourly_weekly_header_temp = (TextView) findViewById(R.id.hourly_weekly_header_temp);

		
		now_top =  (LinearLayout)findViewById(R.id.now_top);
		now_bottom =  (LinearLayout)findViewById(R.id.now_bottom);
		txt_city =	(TextView)findViewById(R.id.txt_city);
		celsius =	(TextView)findViewById(R.id.celsius);
		description =	(TextView)findViewById(R.id.description);
		weather_img =	(ImageView)findViewById(R.id.weather_img);
		high =	(TextView)findViewById(R.id.high);
		low =	(TextView)findViewById(R.id.low);
		more_details =	(TextView)findViewById(R.id.more_details);
		

		
		btn_now = (ImageButton)findViewById(R.id.now);
		tab_now = (ScrollView)findViewById(R.id.tab_now);
		btn_hour = (ImageButton)findViewById(R.id.hour);
		btn_weekly = (ImageButton)findViewById(R.id.weekly);
		list_view = (ListView)findViewById(R.id.list_view);
		btn_cancel = (ImageView)findViewById(R.id.btn_back);
		btn_faranheit = (ImageView)findViewById(R.id.btn_faranheit);
		btn_celcius = (ImageView)findViewById(R.id.btn_celcius);
		

		// The Now tab starts selected to match the current-conditions load started at the end of
		// this method.
		btn_now.setBackgroundResource(R.drawable.weather_buttons_now_selected);
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only schedules the activity to close, so the logEvent call after it still
				// runs.
				finish();
				logEvent("DashboardWeather_Settings_Back",true);
				
			}
		});
		
		// The unit toggles and the list header are hidden, and every temperature shown goes
		// through toFahrenheit.
		btn_faranheit.setVisibility(View.GONE);
		btn_celcius.setVisibility(View.GONE);
		hourly_weekly_header.setVisibility(View.GONE);
		
		
		// Switching back to Now does not reload; it only swaps visibility, so the panel keeps the
		// data from the first load.
		btn_now.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_now.setBackgroundResource(R.drawable.weather_buttons_now_selected);
				btn_hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_notselected);
				btn_weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_notselected);
				
				tab_now.setVisibility(View.VISIBLE);
				list_view.setVisibility(View.GONE);
				
			}
		});
		
		// Every tap on the hourly tab starts a new fetch, even when hourly data is already shown.
		btn_hour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logEvent("DashboardWeather_Hour",true);
				
				btn_now.setBackgroundResource(R.drawable.weather_buttons_now_notselected);
				btn_hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_selected);
				btn_weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_notselected);
				hourly_weekly_header_time.setText("Hour");
				hourly_weekly_header_temp.setText("Temp");
				tab_now.setVisibility(View.GONE);
				
				list_view.setVisibility(View.VISIBLE);
				dataProviderHourly =new dataProviderWeatherHourly();
				Utils.execute(dataProviderHourly);
			}
		});
			
		// Like the hourly tab, this refetches on every tap; its task clears the list adapter
		// before loading.
		btn_weekly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					logEvent("DashboardWeather_Weekly",true);
					
					btn_now.setBackgroundResource(R.drawable.weather_buttons_now_notselected);
					btn_hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_notselected);
					btn_weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_selected);
					
					tab_now.setVisibility(View.GONE);
					list_view.setVisibility(View.VISIBLE);
					
					hourly_weekly_header_time.setText("Date");
					hourly_weekly_header_temp.setText("HI/LO");
					dataProviderWeekly =new dataProviderWeatherWeekly();
					Utils.execute(dataProviderWeekly);
					
				}
			});
		
		more_details.setVisibility(View.VISIBLE);


		
		// The three URLs differ only in weather_type (day, hour, week). They are built once here
		// from Global city and coordinates plus settedDate, so later tab clicks reuse this city
		// and date.
		url = "http://prodapi.cityguide.example/v1/station/weather?device_primary_id="+device_primary_id+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+ "&date_time="+settedDate+"&widget_id=15"+"&widget_name=weather&weather_type=day";
		url_hourly = "http://prodapi.cityguide.example/v1/station/weather?device_primary_id="+device_primary_id+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+ "&date_time="+settedDate+"&widget_id=15"+"&widget_name=weather&weather_type=hour";
		url_weekly = "http://prodapi.cityguide.example/v1/station/weather?device_primary_id="+device_primary_id+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+ "&date_time="+settedDate+"&widget_id=15"+"&widget_name=weather&weather_type=week";

		// Starts the Now load last, after url and the views it fills in onPostExecute are set.
		dataProvider =new dataProviderWeather();
		Utils.execute(dataProvider);
	}
	
	
	
	/**
	 * Loads current conditions and the optional video for the Now tab. The video fields live on
	 * the task so that the click listener created in onPostExecute can read them after
	 * doInBackground returns.
	 */
	class dataProviderWeather extends AsyncTask<Void, Void, Void> {

		private String video_image;
		private String video_video_url;
		private String video_title;

		@Override
        protected void onPreExecute() {
			// Paired with ProgressCancel in onPostExecute, which runs whether or not parsing
			// succeeded.
			ProgressShow("Loading");
        	super.onPreExecute();
         }
		@Override
		protected Void doInBackground(Void... params) {
			// Any network or JSON failure lands in the empty catch. Items added before the failure
			// stay in weatherList, and onPostExecute runs as usual.
			try {
				
				BaseParser parser = new BaseParser(url, WeatherTabs.this);
				JSONObject obj = parser.getJsonObject();
				
				// getJSONObject throws when the key is absent, so a response without a video or
				// content object ends parsing through the catch below.
				JSONObject video = obj.getJSONObject("video");
				if(video!=null){
					video_image    			   =   Global.getMyJsonString(video, "image");
					video_video_url     	   = 	Global.getMyJsonString(video, "video_url");
					video_title     	   = 	Global.getMyJsonString(video, "title");					
				} 

				
				JSONObject content = obj.getJSONObject("content");
				JSONArray itemArray = content.getJSONArray("item");
				sizeItemArray = itemArray.length();
				for (int i = 0; i < itemArray.length(); i++) {

					// The attribute numbers form the contract with onPostExecute. attr2 is
					// temperature, attr3 and attr4 are high and low, attr6 is precipitation, attr8
					// and attr9 are wind speed and direction, and attr10 is humidity. attr11 is
					// visibility, attr12 is dew point, attr13 is the UV index, attr15 is the image
					// URL and attr16 is the description.
					JSONObject currentElement = (JSONObject) itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					msg.setAttr1(Global.getMyJsonString(currentElement, "city"));
					msg.setAttr2(Global.getMyJsonString(currentElement, "temperature"));
					msg.setAttr3(Global.getMyJsonString(currentElement, "high_temp"));
					msg.setAttr4(Global.getMyJsonString(currentElement, "low_temp"));
					msg.setAttr5(Global.getMyJsonString(currentElement, "mcw_weather_message"));
					msg.setAttr6(Global.getMyJsonString(currentElement, "precip_percent"));
					msg.setAttr7(Global.getMyJsonString(currentElement, "last_updatetime"));
					msg.setAttr8(Global.getMyJsonString(currentElement, "wind_speed"));
					msg.setAttr9(Global.getMyJsonString(currentElement, "wind_direction"));
					msg.setAttr10(Global.getMyJsonString(currentElement, "humidity"));
					msg.setAttr11(Global.getMyJsonString(currentElement, "visibility"));
					msg.setAttr12(Global.getMyJsonString(currentElement, "dew_point"));
					msg.setAttr13(Global.getMyJsonString(currentElement, "uv_index"));
					msg.setAttr14(Global.getMyJsonString(currentElement, "uv"));
					msg.setAttr15(Global.getMyJsonString(currentElement, "image_url"));
					msg.setAttr16(Global.getMyJsonString(currentElement, "description"));
					msg.setAttr17(Global.getMyJsonString(currentElement, "iso8601"));
					msg.setAttr18(Global.getMyJsonString(currentElement, "selected_weather_type"));
					// weatherList is not reset in this task, so new items are appended after any
					// already present.
					weatherList.add(msg);
					
				}
				
				return null;
			} catch (Exception e) {
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				ProgressCancel();
				// Only the first item is displayed, even when the response holds several.
				if(weatherList != null && weatherList.size() > 0){
				txt_city.setText(weatherList.get(0).getAttr1());
				// toFahrenheit returns an empty string for a missing or non-numeric value, so the
				// label then shows only the degree sign.
				celsius.setText(toFahrenheit(weatherList.get(0).getAttr2()) +	"\u00b0");
				description.setText(weatherList.get(0).getAttr16());
				
				// The image URL is stored as the view tag before the loader is asked to display it
				// into the same view.
				weather_img.setTag(weatherList.get(0).getAttr15());				
				imageLoader.displayImage(weatherList.get(0).getAttr15(), weather_img, MainApp.optionsSmall);
				
				high.setText(toFahrenheit(weatherList.get(0).getAttr3()) +	"\u00b0");
				low.setText(toFahrenheit(weatherList.get(0).getAttr4()) +	"\u00b0");
				
				// With precipitation 20, wind direction NW and speed 10, the second line reads
				// Wind: NW@10mph. Only the dew point is converted; the other values are shown as
				// received with fixed unit suffixes.
				String moreDetails =   "% of Precip: " + weatherList.get(0).getAttr6() +
											 "\nWind: " + 	weatherList.get(0).getAttr9()  + "@" + 
				weatherList.get(0).getAttr8() + "mph" +"\n"+
				"Humidity: " + 	weatherList.get(0).getAttr10() + "%" +"\n"+
				"UV Index: " + 	weatherList.get(0).getAttr13() +"\n"+
				"DewPoint: " + 	toFahrenheit(weatherList.get(0).getAttr12()) + "\u00b0" + "\n"+
				"Visibility: " +	weatherList.get(0).getAttr11() + "mi";
				
				
				more_details.setText(moreDetails);	
				
				
				// The thumbnail and click handler are set only for a non-empty video URL;
				// otherwise the video view is removed from the layout.
				if(video_video_url!= null && video_video_url.length() > 0){
					imageLoader.displayImage(video_image, video_weather, MainApp.optionsSmall);
					
					video_weather.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String mHeading = "Video";
							getEventCategory(mHeading, "", "", Global.DETAIL_PAGE);										 
							gaTracking(Global.EVENT_CATEGORY,Global.EVENT_ACTION,video_video_url,null, true);
				    		// Any URL containing youtube.com opens YoutubeActivity; every other
				    		// URL goes to VideoPlayer.
				    		if(video_video_url.contains("youtube.com")){
				    			Intent i = new Intent(WeatherTabs.this, YoutubeActivity.class);
				    			i.putExtra("url", video_video_url);
								i.putExtra("title", video_title);
								startActivity(i);
				    		} else {
								   Intent intent = new Intent(WeatherTabs.this,
								   VideoPlayer.class);
								   Bundle bundle = new Bundle();
								   // The two targets take different extras: YoutubeActivity gets
								   // url and title, while VideoPlayer gets only the URL under the
								   // key URL.
								   bundle.putString("URL", video_video_url);
								   intent.putExtras(bundle);
								   startActivity(intent);
				    		}
							
						}
					});
				} else {
					video_weather.setVisibility(View.GONE);
				}
				
				
				}
			} catch (Exception e) {
			}
			// Reached after the catch as well, so the task finishes even when filling the views
			// failed.
			super.onPostExecute(result);
		}

	
	}
	
	
	/**
	 * Loads the hourly forecast into list_view. The list is replaced in onPreExecute, so repeated
	 * tab taps do not pile up rows from earlier loads.
	 */
	class dataProviderWeatherHourly extends AsyncTask<Void, Void, Void> {

		@Override
        protected void onPreExecute() {
			ProgressShow("Loading");
			weatherHourList = new ArrayList<MsgStandard>();
        	super.onPreExecute();
         }
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Uses url_hourly, which differs from url only by weather_type=hour.
				BaseParser parser = new BaseParser(url_hourly, WeatherTabs.this);
				JSONObject obj = parser.getJsonObject();
				JSONObject content = obj.getJSONObject("content");
				
				// Hourly rows sit one level deeper than the other responses, under
				// content.item.hour instead of an item array.
				JSONObject data = content.getJSONObject("item");
				JSONArray itemArray = data.getJSONArray("hour");
				sizeItemArray = itemArray.length();
				for (int i = 0; i < itemArray.length(); i++) {

					JSONObject currentElement = (JSONObject) itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					// The attribute order here differs from the current-conditions mapping, so
					// attr numbers cannot be shared between the two lists; for example, attr4
					// holds temperature here but the low in weatherList.
					msg.setAttr1(Global.getMyJsonString(currentElement, "hour"));
					msg.setAttr2(Global.getMyJsonString(currentElement, "icon_url"));
					msg.setAttr3(Global.getMyJsonString(currentElement, "icon_name"));
					msg.setAttr4(Global.getMyJsonString(currentElement, "temperature"));
					msg.setAttr5(Global.getMyJsonString(currentElement, "precip_percent"));
					msg.setAttr6(Global.getMyJsonString(currentElement, "description"));
					msg.setAttr7(Global.getMyJsonString(currentElement, "wind_speed"));
					msg.setAttr8(Global.getMyJsonString(currentElement, "wind_direction"));
					msg.setAttr9(Global.getMyJsonString(currentElement, "humidity"));
					msg.setAttr10(Global.getMyJsonString(currentElement, "visibility"));
					msg.setAttr11(Global.getMyJsonString(currentElement, "uv_index"));
					msg.setAttr12(Global.getMyJsonString(currentElement, "dew_point"));
					msg.setAttr13(Global.getMyJsonString(currentElement, "iso8601"));
					weatherHourList.add(msg);
					
				}

				return null;
			} catch (Exception e) {
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				ProgressCancel();
				// An empty or failed load leaves whatever adapter list_view already had in place.
				if(weatherHourList != null && weatherHourList.size() > 0){

					AdapterWeatherHourly adapter = new AdapterWeatherHourly(WeatherTabs.this, weatherHourList,null);
					list_view.setAdapter(adapter);
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	
	}

	/**
	 * Loads the weekly forecast into list_view. Clearing the adapter in onPreExecute means an
	 * empty or failed load shows an empty list rather than the previous tab's rows.
	 */
	class dataProviderWeatherWeekly extends AsyncTask<Void, Void, Void> {

		@Override
        protected void onPreExecute() {
			ProgressShow("Loading");
			list_view.setAdapter(null);
			weatherWeekList = new ArrayList<MsgStandard>();
        	super.onPreExecute();
         }
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				BaseParser parser = new BaseParser(url_weekly, WeatherTabs.this);
				JSONObject obj = parser.getJsonObject();
				JSONObject content = obj.getJSONObject("content");
				
				// Weekly rows are a flat array under content.item, unlike the nested hourly array.
				JSONArray itemArray = content.getJSONArray("item");
				sizeItemArray = itemArray.length();
				for (int i = 0; i < itemArray.length(); i++) {

					JSONObject currentElement = (JSONObject) itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					// attr1 and attr2 hold day and date, attr3 and attr4 hold high and low, attr5
					// holds the icon URL and attr9 holds the description; the key
					// precipitation_percent differs from the precip_percent used by the other two
					// feeds.
					msg.setAttr1(Global.getMyJsonString(currentElement, "day"));
					msg.setAttr2(Global.getMyJsonString(currentElement, "date"));
					msg.setAttr3(Global.getMyJsonString(currentElement, "high_temp"));
					msg.setAttr4(Global.getMyJsonString(currentElement, "low_temp"));
					msg.setAttr5(Global.getMyJsonString(currentElement, "icon_url"));
					msg.setAttr6(Global.getMyJsonString(currentElement, "precipitation_percent"));
					msg.setAttr7(Global.getMyJsonString(currentElement, "uv"));
					msg.setAttr8(Global.getMyJsonString(currentElement, "uv_index"));
					msg.setAttr9(Global.getMyJsonString(currentElement, "description"));
					weatherWeekList.add(msg);
					
				}

				return null;
			} catch (Exception e) {
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				ProgressCancel();
				if(weatherWeekList != null && weatherWeekList.size() > 0){
					AdapterWeatherWeekly adapter = new AdapterWeatherWeekly(WeatherTabs.this, weatherWeekList,null);
					list_view.setAdapter(adapter);
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	
	}
	
	// Converts a Celsius reading to a rounded Fahrenheit string; empty if it cannot be parsed.
	public  String toFahrenheit(String tempCelsius) {
		String s="";
		try { 	
			// parseFloat throws on null or non-numeric input, which the catch turns into the empty
			// default.
			float tCel = Float.parseFloat(tempCelsius);
			// The arithmetic runs in double and is cast to float before rounding. For example,
			// 21.5 gives 21.5 * 1.8 + 32 = 70.7, which rounds to 71, and -40 stays -40.
			int tFar = Math.round((float) (tCel*1.8+32));
	        return s = tFar+"";
		} catch (Exception e) {
		}
        return s;
    }


}
