/*
 * Shows a list of trending places for the current city, switchable between a "trending now" feed
 * and an "all time" feed. onCreate builds both request URLs and setupView wires the buttons, then
 * starts the first load. Each load runs a dataProviderDeals task that downloads the JSON off the
 * UI thread, turns each item into a MsgStandard with distance, image and user fields, then sorts
 * the results by rank on the UI thread and binds them to the ListView. Tapping a row finds the
 * row's raw JSON object through trendingIndexes and passes it statically to TrendingDetails.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.UsatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingList extends BaseActivity
{
	RelativeLayout					adContainer					= null;
	ListView						list_deals;
	JSONArray 						itemArray;
	Button 							btnSettings;
	Button							btnBack;
	/**
	 * The address the next load reads. The two buttons switch it between urlNow and urlAll before
	 * they start a task.
	 */
	String 							url 						= "";
	String							urlAll						= "";
	String							urlNow						= "";
	dataProviderDeals				dataProvider;
	int								sizeItemArray				= 0;
	private Button					btn_now;
	private Button					btn_all;
	
	private	TextView				txt_head;
	/**
	 * Maps each displayed message to its position in itemArray. It is keyed by object identity, so
	 * two messages with identical fields still keep separate positions, and sorting trendingList
	 * does not disturb the lookup.
	 */
	Map<MsgStandard, Integer>		trendingIndexes				= new IdentityHashMap<MsgStandard, Integer>();
	
	List<MsgStandard>				trendingList				= new ArrayList<MsgStandard>();	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// Spaces and "%20" are stripped from the city name so the query parameter carries no
		// separators.
		this.urlNow	= "http://api.cityguide.example/v1/station/trending_now/" + "?latitude="+ Global.cityLat + "&longitude=" + Global.cityLon + "&widget_flag=" + "Y"+"&city_name="+Global.cityStringNormalWithoutspace.replace(" ", "").replace("%20", "")+"&city_id="+Global.city_id;
		this.url	= this.urlNow;
		this.urlAll	= "https://api.cityguide.example/v1/station/trending_places/all_time_list" + "?format=json&app_name="+ Global.appName +"&app_version=" + Global.appVersion + "&api_key=YOUR_API_KEY&latitude="+ Global.cityLat + "&longitude=" + Global.cityLon + "&city="+Global.cityStringNormal.replace(" ", "").replace("%20", "")+"&city_name=" + Global.cityStringNormal.replace(" ", "").replace("%20", "") + "&fb_id="+"&user_id="+"&AccessToken="+"&page=1&featured_flag=Y&heading=Y";
		
		setContentView(R.layout.dashboard_trending);
		initList();
		gaTracking("MCW_Trending_ListView", "Trending List", "", null, false);
	}
	
	@Override
	public void setupView()
	{
		super.setupView();
		
		this.adContainer	= 	(RelativeLayout)this.findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer, Global.ADS_TrendingPlaces);

		this.list_deals		=	(ListView)this.findViewById(R.id.list_deals);
		this.btnBack		=	(Button)this.findViewById(R.id.btnBack);
		
		this.list_deals.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The lookup goes row position, then message, then original index, then raw
					// JSON object. This is needed because trendingList is sorted by rank while
					// itemArray keeps server order.
					TrendingDetails.trendingElement = (JSONObject) itemArray.get(trendingIndexes.get(trendingList.get(position)));
					
					Intent i		= new Intent(TrendingList.this, TrendingDetails.class);
					// attr2 holds the location_name, so the detail screen's title is the place
					// name.
					i.putExtra("title", trendingList.get(position).getAttr2());
					startActivity(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
		});
		
		this.btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				finish();
            }
		});
		
		
		this.btn_now	= (Button)findViewById(R.id.btn_now);
		this.btn_all	= (Button)findViewById(R.id.btn_all);
		
		this.txt_head	= (TextView)findViewById(R.id.txt_head);
		UsatUtils.getInstance().setHeaderFont(this, txt_head);
		
		this.btn_now.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				// url must be set before the task is created, because doInBackground reads the
				// field, not a parameter.
				url					= urlNow;
				dataProvider		= new dataProviderDeals(1);
				Utils.execute(dataProvider);
				
				btn_now.setBackgroundResource(R.drawable.but_trending_now_sel);
				btn_all.setBackgroundResource(R.drawable.but_trending_alltime);
				
				txt_head.setText("PLACES TRENDING NOW");
            }
		});
		
		this.btn_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				url					= urlAll;
				dataProvider		= new dataProviderDeals(2);
				Utils.execute(dataProvider);
				
				btn_all.setBackgroundResource(R.drawable.but_trending_alltime_sel);
				btn_now.setBackgroundResource(R.drawable.but_trending_now);
				
				txt_head.setText("ALL TIME TRENDING");
            }
		});
		
		
		// The initial load uses whatever url holds, which onCreate set to urlNow.
		this.dataProvider		= new dataProviderDeals(1);
		Utils.execute(this.dataProvider);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    // A result code of 222 reloads from the current url, whichever feed it points at.
	    // Otherwise request code 789 refreshes user data instead. Only one branch runs.
	    if(resultCode == 222)
	    {
			Utils.execute(new dataProviderDeals(1));
	    }
	    else if (requestCode == 789) 
	    {
			refreshUserData();
		}
	    
	    super.onActivityResult(requestCode, resultCode, data);
    }
	
	
	/**
	 * Fetches the current url in the background into a new list, then on the UI thread sorts it
	 * by rank, makes it trendingList and binds it to the list.
	 */
	class dataProviderDeals extends AsyncTask<Void, Void, Void>
	{	
		int value				= 1;
		/**
		 * These belong to this task alone and are published to the activity only in onPostExecute.
		 */
		List<MsgStandard> loaded				= new ArrayList<MsgStandard>();
		Map<MsgStandard, Integer> indexes		= new IdentityHashMap<MsgStandard, Integer>();
		
		public dataProviderDeals(int mode)
		{
			value				= mode;
		}
		@Override
        protected void onPreExecute()
        {
			// The progress dialog is closed by ProgressCancel at the start of onPostExecute.
			ProgressShow("Loading");
	        super.onPreExecute();
        }

		@Override
        protected Void doInBackground(Void... arg0)
        {
			try
			{
				// Each load fills its own list, so a reload replaces the previous results rather
				// than appending to them.
				JSONObject obj	 	= new BaseParser(url+"&page=1&featured_flag=Y&heading=Y", TrendingList.this).getJsonObject();

				try
				{
					// Items are read from an "item" array nested under "repsonse". If that lookup
					// throws, they are read from a top-level "item" array instead.
					itemArray 	= obj.getJSONObject("repsonse").getJSONArray("item");
				}
				catch (Exception e)
				{
					itemArray	= obj.getJSONArray("item");
				}
				
				sizeItemArray		= itemArray.length();
				// Distances are measured from the city's configured coordinates, not from a device
				// fix.
				float latMe 		= Float.parseFloat(Global.cityLat);
				float lonMe 		= Float.parseFloat(Global.cityLon);
			    float[] results 	= new float[3];

				if(sizeItemArray > 0)
				{
					for(int i=0; i<sizeItemArray; i++)
		              {
		            	  JSONObject trendingElement	= (JSONObject) itemArray.get(i);

		            	  float lat 		= Float.parseFloat(Global.getMyJsonString(trendingElement, "latitude"));
		 			      float lon 		= Float.parseFloat(Global.getMyJsonString(trendingElement, "longitude"));
		 			      // distanceBetween writes the distance in metres into results[0].
		 			      Location.distanceBetween(lat, lon, latMe, lonMe, results);
		 			      // metres to miles
		 			      double distance	= (double) (results[0] * 0.00062137119);

						  // "###.##" keeps at most two decimals and drops trailing zeros. For
						  // example, 1609.34 m gives about 1.0 mile, formatted "1", which becomes
						  // "1 mi".
						  DecimalFormat myFormatter		= new DecimalFormat("###.##");
						  String dist						= myFormatter.format(distance);
						  
 						  if(dist != null && dist.length() > 0)
						  {
							  dist				= dist+" mi";
						  }
						  else
						  {
							  dist				= "";
						  }
		              	
		              	MsgStandard msg		= new MsgStandard();
		              	
		              	msg.setAttr1(Global.getMyJsonString(trendingElement, "rank"));
		              	msg.setAttr2(Global.getMyJsonString(trendingElement, "location_name"));
		              	msg.setAttr3(dist);
		              	msg.setAttr4(Global.getMyJsonString(trendingElement, "is_stashed"));
		              	msg.setAttr20(Global.getMyJsonString(trendingElement, "location_id"));
						
		              	// Images posted at the place
		              	try
		              	{
		              		JSONArray imagesSublist	= trendingElement.getJSONArray("images");
		              		// The timestamp is in seconds and is multiplied by 1000 to
		              		// milliseconds before being made relative to now, for example "3 hours
		              		// ago".
		              		String tAgo				= DateUtils.getRelativeTimeSpanString(Long.parseLong(Global.getMyJsonString(imagesSublist.getJSONObject(0), "timestamp"))*1000, java.lang.System.currentTimeMillis(), 0).toString();
	    	              	
	    	              	msg.setAttr5(Global.getMyJsonString(imagesSublist.getJSONObject(0), "user_name"));
	    	              	msg.setAttr6(tAgo);
	    	              	
	    	              	msg.setAttr7(Global.getMyJsonString(imagesSublist.getJSONObject(0), "standard_resolution_image"));
	    	              	// With fewer than seven images, getJSONObject throws at the first
	    	              	// missing index. Fields set before that keep their values and later
	    	              	// ones stay unset. For example, three images fill attr5 to attr9, then
	    	              	// index 3 throws.
	    	              	msg.setAttr8(Global.getMyJsonString(imagesSublist.getJSONObject(1), "low_resolution_image"));
	    	              	msg.setAttr9(Global.getMyJsonString(imagesSublist.getJSONObject(2), "low_resolution_image"));
	    	              	msg.setAttr10(Global.getMyJsonString(imagesSublist.getJSONObject(3), "low_resolution_image"));
	    	              	msg.setAttr11(Global.getMyJsonString(imagesSublist.getJSONObject(4), "low_resolution_image"));
	    	              	msg.setAttr12(Global.getMyJsonString(imagesSublist.getJSONObject(5), "low_resolution_image"));
	    	              	msg.setAttr13(Global.getMyJsonString(imagesSublist.getJSONObject(6), "low_resolution_image"));
		              	}
		              	catch (Exception e)
		              	{
		              		e.printStackTrace();
		              	}
						
		              	// Profile pictures of the users
		              	try
		              	{
		              		JSONArray usersSublist	= trendingElement.getJSONArray("users");
	    	              	
	    	              	// The same rule applies to the six user slots: the fields before the
	    	              	// first missing user are filled, and the rest are skipped.
	    	              	msg.setAttr14(Global.getMyJsonString(usersSublist.getJSONObject(0), "profile_picture"));
	    	              	msg.setAttr15(Global.getMyJsonString(usersSublist.getJSONObject(1), "profile_picture"));
	    	              	msg.setAttr16(Global.getMyJsonString(usersSublist.getJSONObject(2), "profile_picture"));
	    	              	msg.setAttr17(Global.getMyJsonString(usersSublist.getJSONObject(3), "profile_picture"));
	    	              	msg.setAttr18(Global.getMyJsonString(usersSublist.getJSONObject(4), "profile_picture"));
	    	              	msg.setAttr19(Global.getMyJsonString(usersSublist.getJSONObject(5), "profile_picture"));
		              	}
		              	catch (Exception e)
		              	{
		              		e.printStackTrace();
		              	}
		              	
		              	loaded.add(msg);
		              	// Records the item's server-order index before sorting reorders loaded.
		              	indexes.put(msg, i);
		              }
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	        return null;
        }

		@Override
	    protected void onPostExecute(Void result)
	    {
			super.onPostExecute(result);
			try
			{
				ProgressCancel();

				// An empty or failed load leaves the previous list and adapter on screen.
				if(loaded.size() > 0)
				{
					Collections.sort(loaded , new Comparator<MsgStandard>()
					{
					      @Override
					      public int compare(MsgStandard o1, MsgStandard o2)
					      {
					    	  // Ascending by numeric rank, so rank "2" against "5" gives -3 and
					    	  // sorts first. A non-numeric rank throws, which the catch below
					    	  // absorbs, and the list is not rebound.
					    	  return Integer.parseInt(o1.getAttr1()) - Integer.parseInt(o2.getAttr1());
					      }
					});		
					
					// The list and index map are swapped together so that row clicks always
					// resolve against the same load.
					trendingList		= loaded;
					trendingIndexes		= indexes;
					AdapterTrending		adapter		= new AdapterTrending(TrendingList.this, trendingList);
					list_deals.setAdapter(adapter);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	    }
	}
}
