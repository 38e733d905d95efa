/*
 * Shows a pull-to-refresh list of news headlines for the category named in the launching intent,
 * with a horizontal gallery of channels for the "All_Theme_Parks" and "On_The_Town" sections.
 * onCreate reads the intent extras and wires the listeners, then urlCallingPart either fetches a
 * channel list with GetChannelsCityTask or builds news_url and starts GetNewsTask directly. When a
 * channel is selected in the gallery, the selection builds a per-channel news_url and ad unit,
 * then starts GetNewsTask, which downloads or reads from cache, parses items into HeadlinesMessage
 * objects and hands them to HeadLinesPageAdapterOnline. news_url must be set before any
 * GetNewsTask starts, and the fields obj, al, ads and channel_id are shared between the UI
 * callbacks and the background tasks. A "force_offline" local broadcast and the base class's
 * network callbacks turn pull-to-refresh off and on and can trigger reloads.
 */
package com.evvira.dashboard.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpAdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.GzipHttpParser;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ad listener, so every banner created here reports ad events back to the
 * callbacks near the end of the class.
 */
public class NewsList extends BaseActivity implements AdListener, View.OnClickListener{

	private TextView header;
	private Button btn_cancel, section_list;
	/**
	 * Read from the "DeviceID" preference in onCreate and used only when building the URL in
	 * onActivityResult.
	 */
	protected String    deviceId = "";
	private Typeface ttf;
	private PullToRefreshListView list;
	/**
	 * totalCount stays -1 until a response is parsed, then holds the server's total_records value.
	 */
	private int currentPage = 1, totalCount = -1;
	/**
	 * Id of the channel last selected in the gallery; used to look up channelname for tracking.
	 */
	public String channel_id_is = "";
	private Gallery gallery;
	/**
	 * Static, so each NewsList created overwrites the values every other reader sees;
	 * parent_cat_id equals cat_id only for the ThemeParksData category and is -1 otherwise.
	 */
	public static int cat_id, parent_cat_id;
	/**
	 * Last JSON response, written on a background thread by whichever task ran last.
	 */
	private JSONObject obj;
	/**
	 * news_url is what GetNewsTask fetches; ads is the banner unit for the current channel and
	 * starts as the "ad_type" extra, while AD_UNIT_STANDARD_BANNER_NYDN keeps that extra unchanged
	 * for the first banner and the list adapter.
	 */
	private String news_url ="", txt_title, news_category = "", ads, complete_call = "", AD_UNIT_STANDARD_BANNER_NYDN = " ";
	/**
	 * Request code that onActivityResult compares against.
	 */
	private int quicknews = 2;
	/**
	 * Channel list for the gallery, one map per channel with keys "channel_id" and "channel_name";
	 * GetChannelsCityTask replaces it with an empty list and fills it in the background.
	 */
	private ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String,String>>();
	/**
	 * The banner currently in the ad container; it is replaced on each channel selection and
	 * destroyed in onDestroy.
	 */
	private DfpAdView adView;

	protected SharedPreferences MCWPreferanceMain;
	/**
	 * channel_id "0" means no channel has been loaded yet; url is the channel-list address set in
	 * urlCallingPart.
	 */
	private String channel_id = "0", url;
    /**
     * Set by the force-offline broadcast and cleared after any successful load.
     */
    private boolean falseOffline = false;
    /**
     * Static flag set once a GetNewsTask has used the photo gallery cache; it is never cleared in
     * this class.
     */
    public static boolean galleryInLowConnectivity = false;
    /**
     * Gallery position of the last channel loaded, used to restore that selection after the
     * channel list is reloaded.
     */
    private int lastPos = 0;
    /**
     * True from the moment a new channel adapter is set until the first selection is handled.
     */
    private boolean firstCateLoad = true;
    /**
     * Passed to gaTracking after each list load; this class never changes it.
     */
    private boolean event_tracking = false; 
    /**
     * Static name of the channel selected most recently, for tracking.
     */
    public static String channelname;
    /**
     * Registered for the "force_offline" local broadcast at the end of onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver foreceOfflineReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
            Utils.logx("need to load offline from child");
            falseOffline = true;
            // Pull-to-refresh is turned off so the user cannot start a network load while the app
            // is forced offline.
            list.setPullToRefreshEnabled(false);
            // The intent must carry a "category" extra. Metro View and Local keep their gallery
            // and show no message. Other categories hide the gallery, and only the slideshow
            // category loads again, from the gallery cache when there is one.
            if(!(getIntent().getExtras().getString("category").equalsIgnoreCase("Metro View") || getIntent().getExtras().getString("category").equalsIgnoreCase("Local"))){

        		gallery.setVisibility(View.GONE);
        		
        		if(news_category.equalsIgnoreCase("newsList/Slideshow?device_primary_id=")){
        			// If no gallery cache exists, the task falls back to fetching news_url over
        			// the network.
        			GetNewsTask t = new GetNewsTask();
        			t.forceCachePhotos = true;
        			Utils.execute(t);
        		}else
        			Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
            }
            
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ads starts as the intent's ad unit; gallery selections later replace it with the
        // channel's own unit.
        ads =getIntent().getStringExtra("ad_type");
        setContentView(R.layout.headlines_gallery);

        MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
        // onRestart reloads only while "onRestartcall" is true, so setting it here makes the first
        // restart reload.
        SharedPreferences.Editor editorObj = MCWPreferanceMain.edit();
        editorObj.putBoolean("onRestartcall", true);
        editorObj.commit();

        ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");

        AD_UNIT_STANDARD_BANNER_NYDN = getIntent()
                .getStringExtra("ad_type");

      	RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
      	
      	list = (PullToRefreshListView) findViewById(R.id.list);
      	// A pull reloads the current news_url; when offline, onRefreshComplete is called at once,
      	// otherwise the refresh indicator would never stop.
      	list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(Utils.testNetwork(NewsList.this))
				{
					GetNewsTask task = new GetNewsTask();
					Utils.execute(task);
				}else{
					list.onRefreshComplete();
					Toast.makeText(NewsList.this, "No internet connection!", Toast.LENGTH_SHORT).show();
				}
			}
		});
      	
      	// The intent must carry extras with a "category" string; ThemeParksData also makes the
      	// category its own parent.
      	if(getIntent().getExtras().getString("category").equalsIgnoreCase("ThemeParksData")){
      		cat_id = getIntent().getIntExtra("category_id", 0);
      		parent_cat_id = cat_id;
      	}else{
      		cat_id = getIntent().getIntExtra("category_id", 0);
      		parent_cat_id = -1;
      	}

		Utils.log("Load cat_id: " + cat_id);
		Utils.log("Load parent_cat_id: " + parent_cat_id);
		
		// A missing "category_id" also reads as 0. finish() does not return from onCreate, so the
		// rest of the setup still runs.
		if(cat_id == 0){
			Toast.makeText(this, "Error getting news category..", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		gallery = (Gallery) findViewById(R.id.gallery);
        // Each selection resolves the channel, tracks it, loads its news if it differs from the
        // loaded one, and swaps the banner to the channel's ad unit.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos,
                    long id) {

				// Ignores selections that arrive before the channel list is filled or that point
				// past its end.
				if((al == null) || (al != null && al.size() <= pos)){
					return;
				}
				
            	channel_id_is = al.get(pos).get("channel_id");
            	
				channelname = getChannelname(channel_id_is);
				getEventCategory(txt_title, channelname, "", Global.LIST_PAGE);
				gaTracking(Global.EVENT_CATEGORY, channelname, "", null,false);
				
				Utils.log(">>>>>>>>>>ads lat lon:"
						+ Global.cityLat + "," + Global.cityLon);
				// On the first selection after a new adapter, a saved lastPos is restored. For
				// example, with lastPos 3 the adapter's initial pick calls setSelection(3), and
				// the callback for position 3 then takes the else branch and loads.
				if(firstCateLoad){
					if(lastPos != 0){
						firstCateLoad = false;
						gallery.setSelection(lastPos);
					}else{
						// With no saved position, this first selection is recorded and loaded
						// directly.
						lastPos = pos;
						Utils.log("lastPos:" + lastPos);

				        // True only when a channel is already loaded and its id equals the
				        // selected one numerically, so re-selecting the loaded channel skips the
				        // reload. The first selection always loads, because channel_id starts at
				        // "0". Non-numeric ids throw NumberFormatException.
				        if(Integer.parseInt(channel_id) != 0 && Integer.parseInt(channel_id) <= Integer.parseInt(al.get(pos).get("channel_id")) && Integer.parseInt(channel_id) >= Integer.parseInt(al.get(pos).get("channel_id"))){
				        	Utils.log("**** ?? never condition ****");
				        }else{
				        	channel_id = al.get(pos).get("channel_id");
				        	String chan_path ="";

							// Maps the channel id to its news path and ad unit; an unknown id
							// leaves chan_path empty and keeps the previous ads value.
							if (channel_id.equalsIgnoreCase("9")) {
								chan_path = "newsList/DisneyWorld_news";
								ads = Global.ADS_Disney;
							}
							else if (channel_id.equalsIgnoreCase("13")) {
								chan_path = "newsList/Universal_news";
								ads = Global.ADS_Universal;
							}
							else if (channel_id.equalsIgnoreCase("14")) {
								chan_path = "newsList/SeaWorld_news";
								ads = Global.ADS_SeaWorld;
							}
							else if (channel_id.equalsIgnoreCase("15")) {
								chan_path = "newsList/OtherThemeParks_news";
								ads = Global.ADS_Other;
							}
							else if (channel_id.equalsIgnoreCase("2")) {
								chan_path = "newsList/AllThemeParks_news";
								ads = Global.ADS_ThemeParks;
							}
							else if(channel_id.equalsIgnoreCase("8")){
								chan_path = "newsList/OnTheTown_news";
								ads = Global.ADS_OntheTown;
							}
							else if(channel_id.equalsIgnoreCase("10")){
								chan_path = "newsList/ThingsToDo_news";
								ads = Global.ADS_ThingsToDo;
							}
							else if (channel_id.equalsIgnoreCase("11")) {
								chan_path = "newsList/Dining_news";
								ads = Global.ADS_Dining;
							}
							else if (channel_id.equalsIgnoreCase("12")) {
								chan_path = "newsList/Nightlife_news";
								ads = Global.ADS_NightLife;
							}

					  		// Query carries the city and its coordinates from Global; the task
					  		// reads news_url when it runs, so it must be assigned before the task
					  		// starts.
					  		news_url = "http://api.citynews.example/v1/city/"+
					  			chan_path+
					  			"?city_id="+Global.city_id+
					  			"&device_primary_id="+device_primary_id+
					  			"&city="+Global.city_name+
					  			"&latitude="+Global.cityLat+
					  			"&longitude="+Global.cityLon;
					  		
					  		Utils.log("news_url:" + news_url);

					  		GetNewsTask task = new GetNewsTask();
				       		Utils.execute(task);
				        }
					}
				}else{
					lastPos = pos;
					Utils.log("lastPos:" + lastPos);

			        // Same comparison and id mapping as the first-load branch, applied to every
			        // later selection.
			        if(Integer.parseInt(channel_id) != 0 && Integer.parseInt(channel_id) <= Integer.parseInt(al.get(pos).get("channel_id")) && Integer.parseInt(channel_id) >= Integer.parseInt(al.get(pos).get("channel_id"))){
			        	Utils.log("**** ?? never condition ****");
			        }else{
			        	channel_id = al.get(pos).get("channel_id");
			        	String chan_path ="";

						if (channel_id.equalsIgnoreCase("9")) {
							chan_path = "newsList/DisneyWorld_news";
							ads = Global.ADS_Disney;
						}
						else if (channel_id.equalsIgnoreCase("13")) {
							chan_path = "newsList/Universal_news";
							ads = Global.ADS_Universal;
						}
						else if (channel_id.equalsIgnoreCase("14")) {
							chan_path = "newsList/SeaWorld_news";
							ads = Global.ADS_SeaWorld;
						}
						else if (channel_id.equalsIgnoreCase("15")) {
							chan_path = "newsList/OtherThemeParks_news";
							ads = Global.ADS_Other;
						}
						else if (channel_id.equalsIgnoreCase("2")) {
							chan_path = "newsList/AllThemeParks_news";
							ads = Global.ADS_ThemeParks;
						}
						else if(channel_id.equalsIgnoreCase("8")){
							chan_path = "newsList/OnTheTown_news";
							ads = Global.ADS_OntheTown;
						}
						else if(channel_id.equalsIgnoreCase("10")){
							chan_path = "newsList/ThingsToDo_news";
							ads = Global.ADS_ThingsToDo;
						}
						else if (channel_id.equalsIgnoreCase("11")) {
							chan_path = "newsList/Dining_news";
							ads = Global.ADS_Dining;
						}
						else if (channel_id.equalsIgnoreCase("12")) {
							chan_path = "newsList/Nightlife_news";
							ads = Global.ADS_NightLife;
						}

				  		news_url = "http://api.citynews.example/v1/city/"+
				  			chan_path+
				  			"?city_id="+Global.city_id+
				  			"&device_primary_id="+device_primary_id+
				  			"&city="+Global.city_name+
				  			"&latitude="+Global.cityLat+
				  			"&longitude="+Global.cityLon;
				  		
				  		Utils.log("news_url:" + news_url);

				  		GetNewsTask task = new GetNewsTask();
			       		Utils.execute(task);
			        }					
				}

				Utils.logAd("ads:" + ads);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
				// The old banner is removed and destroyed before the new one is added, so the
				// container holds one banner at a time.
				if (adView != null) {
					layout.removeView(adView);
					adView.destroy();
				}
		        adView = new DfpAdView(NewsList.this,
		        		com.google.ads.AdSize.BANNER, ads);
		        adView.setAdListener(NewsList.this);
		        layout.addView(adView);

				Location location = new Location("");
				// Global.cityLat and Global.cityLon are strings, and parseDouble throws if they
				// are not numbers; the accuracy is in metres.
				location.setLatitude(Double.parseDouble(Global.cityLat));
				location.setLongitude(Double.parseDouble(Global.cityLon));
				location.setAccuracy((float) 100.0);
				adView.loadAd(Utils.createRequest(null).setLocation(location));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
                // Shown when the gallery loses its selection, for example when its adapter becomes
                // empty.
                Toast.makeText(getApplicationContext(), "nothing selected",
                        Toast.LENGTH_SHORT).show();
 
            }
        });
        
      	deviceId = MCWPreferanceMain.getString("DeviceID", "");
		// news_category is the "url" extra; it picks the branch in urlCallingPart and is compared
		// to the slideshow path in several places.
		news_category = getIntent().getStringExtra("url");
		complete_call = getIntent().getStringExtra("completeurl");

      	header =(TextView)findViewById(R.id.header1);
      	header.setTypeface(ttf);

      	// txt_title drives the header, the list adapter, tracking and setAnalytics.
      	if(getIntent().getStringExtra("category") != null && getIntent().getStringExtra("category").equalsIgnoreCase("ThemeParksData")){
      		txt_title = "All Theme Parks";
      	}else{
      		txt_title = getIntent().getStringExtra("category").toUpperCase();
      	}

      	header.setText(txt_title);

        section_list = (Button) findViewById(R.id.section_list);
        section_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened with startActivity, so it returns no result to onActivityResult.
                Intent intent = new Intent(NewsList.this, CategoryNewsList.class);
                intent.putExtra("Header", getIntent().getStringExtra("category").toUpperCase());
                startActivity(intent);
            }
        });
      	
      	btn_cancel = (Button) findViewById(R.id.btn_cancel);
      	btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	        	Intent i = new Intent();
	        	// CLEAR_TOP removes activities above an existing dashboard instead of stacking a
	        	// new one.
	        	i.setClass(getApplicationContext(),
	        			DashboardActivity.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(i);
	        	finish();
			}
		});
      	
		// Must run after gallery and list are looked up, because it sets gallery visibility and
		// starts tasks that update the list.
		urlCallingPart();
      						 
		// Only single-list categories get a banner here; the two channel sections create theirs on
		// gallery selection.
		if (news_category != null
				&& !news_category
						.equalsIgnoreCase("All_Theme_Parks")
                && !news_category.equalsIgnoreCase("On_The_Town")) {
			
			Utils.logAd("AD_UNIT_STANDARD_BANNER_NYDN:"+ AD_UNIT_STANDARD_BANNER_NYDN);
	        adView = new DfpAdView(this,
	        		com.google.ads.AdSize.BANNER, AD_UNIT_STANDARD_BANNER_NYDN);
	        adView.setAdListener(this);
	        layout.addView(adView);

			Location location = new Location("");
			location.setLatitude(Double.parseDouble(Global.cityLat));
			location.setLongitude(Double.parseDouble(Global.cityLon));
			location.setAccuracy((float) 100.0);
	        adView.loadAd(Utils.createRequest(null).setLocation(location));
	        
	        Utils.log(">>>>>>>>>>ads lat lon:"
					+ Global.cityLat+","+Global.cityLon);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(foreceOfflineReceiver,
			      new IntentFilter("force_offline"));
    }
    
    /**
     * Runs from onCreate and onRestart. The two channel sections fetch their channel list, and any
     * other category loads its list directly; for example, news_category "Dining" gives news_url
     * ".../newsList/Dining?city_id=..." with the gallery hidden.
     */
    private void urlCallingPart(){
		try {
			if (news_category != null
					&& news_category.equalsIgnoreCase("All_Theme_Parks")) {
				
				url = "http://api.citynews.example/v1/city/channels/"+
		  			"All_Theme_Parks"+
		  			"?city_id="+Global.city_id+
		  			"&device_primary_id="+device_primary_id+
		  			"&city="+Global.city_name+
		  			"&latitude="+Global.cityLat+
		  			"&longitude="+Global.cityLon;
		  		
				// When offline, the gallery is shown but stays empty, because no channel task
				// runs.
				gallery.setVisibility(View.VISIBLE);
				
				if(Utils.testNetwork(this))
					Utils.execute(new GetChannelsCityTask(), url);
				else
					Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
				
			} else if (news_category != null
                    && news_category.equalsIgnoreCase("On_The_Town")) {
                
                url = "http://api.citynews.example/v1/city/channels/"+
                    "On_The_Town"+
                    "?city_id="+Global.city_id+
                    "&device_primary_id="+device_primary_id+
                    "&city="+Global.city_name+
                    "&latitude="+Global.cityLat+
                    "&longitude="+Global.cityLon;
	      		
                gallery.setVisibility(View.VISIBLE);
                
                if(Utils.testNetwork(this))
                    Utils.execute(new GetChannelsCityTask(), url);
                else
                    Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
                
            } else {
		  		news_url = "http://api.citynews.example/v1/city/newsList/"+
		  			news_category+
		  			"?city_id="+Global.city_id+
		  			"&device_primary_id="+device_primary_id+
		  			"&city="+Global.city_name+
		  			"&latitude="+Global.cityLat+
		  			"&longitude="+Global.cityLon;
		  		
		  		gallery.setVisibility(View.GONE);
		  		
		  		if(Utils.testNetwork(this)){
		  	  		GetNewsTask task = new GetNewsTask();
		       		Utils.execute(task);
		  		}else
		  			Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v("mcw", ">>>news_url:"+news_url);
    }
    
    @Override
    protected void onDestroy() {
    	// Unregistered before the ad is destroyed, so no forced-offline reload starts during
    	// teardown.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(foreceOfflineReceiver);
    	if (adView != null) {
    		adView.destroy();
    	}
        super.onDestroy();    
    }
    
	/**
	 * Reuses one dialog, appends "..." to the message (e.g. "Loading..."), and ignores any failure
	 * to show it.
	 */
	public void progressShow(String message){
		try{
			if(progressDialog==null){
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage(message+"...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Dismisses the shared dialog if one was created; errors are ignored.
	 */
	public void progressCancel(){
		try{
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * Created lazily by progressShow and shared by both tasks.
	 */
	private ProgressDialog progressDialog = null;
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
    	if(data != null){
	        // Only the quicknews request code with a result intent reloads. deviceId is appended
	        // right after the "category" extra with no separator, so that extra must carry the
	        // path and the start of the query itself.
	        if (requestCode == quicknews) {
	        	news_url = "http://api.citynews.example/v1/city/" +
		  			data.getStringExtra("category")+
		  			deviceId+
		  			"&city="+Global.cityStringNormal+
		  			"&latitude="+Global.cityLat+
		  			"&longitude="+Global.cityLon;
				GetNewsTask task = new GetNewsTask();
				Utils.execute(task);
	        }
    	}
    }
    
    /**
     * Takes no parameters and reads news_url, news_category and forceCachePhotos when it runs;
     * returns true when a response was parsed.
     */
    private class GetNewsTask extends AsyncTask<String, Void, Boolean> {

        private List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
        
        /**
         * Set by the force-offline receiver before execution to prefer the photo gallery cache.
         */
        public boolean forceCachePhotos = false;

        @Override
        protected void onPreExecute() {
        	progressShow("Loading");
            // Starts from an empty list so a failed parse never shows items from an earlier run.
            resultList = new ArrayList<HeadlinesMessage>();
        }

        @Override
        protected Boolean doInBackground(String... params) {
        	boolean b = false;
            try {
                // The cache is used only when all four conditions hold. Otherwise the network is
                // used, and the request goes to news_url alone, without the extra parameters shown
                // in the log line.
                if(forceCachePhotos && news_category != null && news_category.equalsIgnoreCase("newsList/Slideshow?device_primary_id=") && Utils.existPhotoGalleryCache(NewsList.this)){
                    obj = Utils.loadGalleryCache(NewsList.this);
                    galleryInLowConnectivity = true;
                }
                else{
                    Utils.log("@@@@@@@@@url to call:"+ news_url +"&DeviceType="+ Global.deviceType +"&device_os="+ Global.device_os);
                    GzipHttpParser requests = new GzipHttpParser(news_url);
                    obj = requests.getJsonObject();
                }
            	// Any failure in the download or the parse results in false, which onPostExecute
            	// reports with the connection toast.
            	b = parseNewsJson(obj);
            } catch (Exception e) {
                b = false;
            }
            
            return b;
        }

        /**
         * Accepts either {"response":{"category":...}} or {"category":...}. For example,
         * {"category":{"total_records":"0","item":[]}} returns true with an empty list, and
         * onPostExecute then clears the adapter. A missing total_records or item key throws, so
         * the result is false.
         */
        private boolean parseNewsJson(JSONObject obj) {
        	boolean result = false;
        	try {
        		if (obj != null) {
        			JSONObject cat = null;
        			if (obj.opt("response") != null) {
        				cat = obj.getJSONObject("response").getJSONObject("category");
        			} else {
        				cat = obj.getJSONObject("category");
        			}
                    // The loop below runs over the items sent, which may be fewer than total_records.
                    totalCount = Integer.parseInt(cat.getString("total_records"));

        			if (cat != null) {
        				JSONArray resp = cat.getJSONArray("item");
        				if (resp != null) {
    						for(int i=0;i<resp.length();i++){
    							JSONObject currentJsonObj = resp.getJSONObject(i);
    							HeadlinesMessage msg = new HeadlinesMessage();

    							msg.setStory_id(Global.getMyJsonString(currentJsonObj, "story_id"));
    							msg.setTarget_id(Global.getMyJsonString(currentJsonObj, "target_id"));
    							msg.setTitle(Global.getMyJsonString(currentJsonObj, "title"));
    							msg.setTitle_2(Global.getMyJsonString(currentJsonObj, "tilte_2"));
    							msg.setAuthor(Global.getMyJsonString(currentJsonObj, "author"));
    							msg.setCategory_name(Global.getMyJsonString(currentJsonObj, "category_name"));
    							msg.setDomain(Global.getMyJsonString(currentJsonObj, "domain"));
    							msg.setDatePublished(Global.getMyJsonString(currentJsonObj, "date_published"));
    							msg.setUrl(Global.getMyJsonString(currentJsonObj, "url"));
    							msg.setBitleeUrl(Global.getMyJsonString(currentJsonObj, "bitly_url"));								
    							msg.setShortUrl(Global.getMyJsonString(currentJsonObj, "short_url"));
    							msg.setSourceLogo(Global.getMyJsonString(
    									currentJsonObj, "source_logo"));
    							msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj, "redirect_url"));
    							msg.setSnippet(Global.getMyJsonString(currentJsonObj, "snippet"));
    							// The timestamp flag is set only when the value is not the text
    							// "false"; parseBoolean then gives true only for "true" in any
    							// case, and false for anything else.
    							if(!Global.getMyJsonString(currentJsonObj, "timestamp").equals("false"))
    								msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(
    										currentJsonObj, "timestamp")));
    							msg.setSource(Global.getMyJsonString(currentJsonObj, "source"));
    							msg.setType(Global.getMyJsonString(currentJsonObj, "Type"));
    							msg.setImage_author(Global.getMyJsonString(
    									currentJsonObj, "image_author"));
    							msg.setImage_caption(Global.getMyJsonString(currentJsonObj, "image_caption"));
                                try {
                                    // A bad image_count is skipped and the item is still kept.
                                    msg.setImageCount(Global.getMyJsonString(currentJsonObj, "image_count"));
                                } catch (Exception e) {
                                }
    							// is_native counts as true only when its text is "true".
    							msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "is_native")));
    							try {
    								// A missing article_description becomes "".
    								String desc = currentJsonObj.get("article_description").toString();
    								msg.setArticle_Description(desc);
    							} catch (Exception e) {
    								msg.setArticle_Description("");
    							}
    							
    							// An item-level image_small is stored first; an entry in the image
    							// array can replace it.
    							if (currentJsonObj.opt("image_small") != null) {
    								msg.setImageSmall(Global.getMyJsonString(
    										currentJsonObj, "image_small"));
    							}

                                // When an image array is present, its object supplies the image
                                // URL, author and caption, and image_small if it has one.
                                if (currentJsonObj.optJSONArray("image") != null) {
                                    JSONArray image_small = currentJsonObj.getJSONArray(
                                            "image");
                                    
                                    for (int k = 0; k < image_small.length(); k++) {
                                        JSONObject image_smallObj = image_small
                                                .getJSONObject(0);
                                        msg.setImageAuthor(Global.getMyJsonString(
                                                image_smallObj, "image_author"));
                                        msg.setImageCaption(Global.getMyJsonString(
                                                image_smallObj, "image_caption"));
                                        msg.setImage(Global.getMyJsonString(
                                                image_smallObj, "image"));
                                        
                                        if (image_smallObj.opt("image_small") != null) {
                                            msg.setImageSmall(Global.getMyJsonString(
                                                    image_smallObj, "image_small"));
                                        }
                                    }
                                }
    							resultList.add(msg);
    						}
    						
    						if(news_category != null && news_category.equalsIgnoreCase("newsList/Slideshow?device_primary_id=")){
    							// the slideshow category needs no extra handling here
                            }
    						// Set only after the item array has been read, so an empty array still
    						// counts as success.
    						result = true;
    					}
    				}
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
            return result;
        }

        @Override
        protected void onPostExecute(Boolean res) {
        	// The refresh indicator and dialog are cleared first, whatever the outcome.
        	list.onRefreshComplete();
        	progressCancel();
        	
            // A failed parse shows the same connection message as a network failure.
            if (res == false) {
            	Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
            } else {
            	falseOffline = false;
            	try {
	                // A successful but empty result clears the list instead of keeping old rows.
	                if(resultList != null && resultList.size() > 0){
	                	Utils.log("HEADLINES PAGE ONLINE");
	                    HeadLinesPageAdapterOnline adapter = new HeadLinesPageAdapterOnline(NewsList.this, resultList, AD_UNIT_STANDARD_BANNER_NYDN,txt_title,ads);

		                list.setAdapter(adapter);

		                getEventCategory(txt_title, "", "", Global.LIST_PAGE);
		        		gaTracking(Global.EVENT_CATEGORY, "Best Of", "", null,event_tracking);

	                }else{	
	                	list.setAdapter(null);
	                }
            	} catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(res);
        }
    }
    
    /**
     * The name of the channel with this id among the loaded channels; "" when none has it.
     */
    private String getChannelname(String channelId) {
    	// The first channel with a matching id wins.
    	for (HashMap<String, String> channel : al) {
    		if (channel.get("channel_id").equals(channelId)) {
    			return channel.get("channel_name");
    		}
    	}
    	return "";
    }

    /**
     * Fetches the channel list from url, lower-cased, fills al, and then sets the gallery adapter,
     * whose selection starts the news load.
     */
    private class GetChannelsCityTask extends AsyncTask<String, Void, Boolean> {

        private String[] channel_name_array  = new String[100];       
        @Override
        protected void onPreExecute() {
        	// The list is replaced on the UI thread before the background fill, so the gallery
        	// sees no stale channels while loading.
        	al = new ArrayList<HashMap<String,String>>();
        	progressShow("Loading");
        }

        @Override
        protected Boolean doInBackground(String... params) {
        	boolean b = false;
            try {
            	
            	GzipHttpParser requests = new GzipHttpParser(
    			        url.toLowerCase());
            	obj = requests.getJsonObject();
                
            	Utils.log("obj:" + obj);

			   // Expects a top-level "NewsChannels" array whose entries each have string
			   // "channel_id" and "channel_name". A bad entry aborts with false, and the channels
			   // already added stay in al.
			   JSONArray channel_array = obj.getJSONArray("NewsChannels");
			
			   for (int i = 0; i < channel_array.length(); i++) {
			
				   HashMap<String, String> map = new HashMap<String, String>();
				   map.put("channel_id", channel_array.getJSONObject(i).getString("channel_id"));
				   map.put("channel_name", channel_array.getJSONObject(i).getString("channel_name"));
				
				   al.add(map);
			   }
			   
			   b = true;                
				
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean res) {
        	progressCancel();
            if (res == true) {
            	if(channel_name_array != null && channel_name_array.length>0){
            		// A new adapter makes the gallery select a position, and firstCateLoad lets
            		// that first selection restore lastPos.
            		gallery.setAdapter(new ImageAdapter(NewsList.this));
            		firstCateLoad = true;
                }
            	
            	// Clears the forced-offline state after a successful channel load.
            	falseOffline = false;
            } else {
            	Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Supplies one text cell per channel in al, with the channel name upper-cased.
     */
    public class ImageAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c) {
			ctx = c;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return al != null ? al.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position; the selection listener reads channel
			// data from al itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			try {
				ViewHolder holder;
			
				// Rows are inflated from headline_top_gallery; a recycled view is expected to
				// carry its holder as its tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.headline_top_gallery, null);

					holder = new ViewHolder();
			
					holder.ga_name = (TextView) convertView.findViewById(R.id.name);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			
				holder.ga_name.setText(al.get(position).get("channel_name").toUpperCase());
				
				view = convertView;
			} catch (Exception e) {
				// Any failure yields an empty LinearLayout, so the gallery still receives a view.
				view = new LinearLayout(NewsList.this);
			}
			return view;
		}
	   
		class ViewHolder {
			TextView ga_name;
		}
	}
    
    @Override
    public void onClick(View v) {
    }
    
    @Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// An ad click that leaves the app is tagged as "Ad_<CATEGORY>_ListingPage" with the
		// upper-cased category.
		gaScreenTaging("Ad_"+
				getIntent().getStringExtra("category").toUpperCase()+
				"_ListingPage", true);
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
	
    @Override
    public void onBackPressed() {
    	// super.onBackPressed finishes this screen, and the dashboard is then brought forward with
    	// CLEAR_TOP instead of returning to the previous screen.
    	super.onBackPressed();
    	Intent i = new Intent();
    	i.setClass(getApplicationContext(),DashboardActivity.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
        finish();
    }
    
    @Override
    public void onNetworkDisconnected() {
    	// Refresh is disabled first so no pull starts while offline.
    	list.setPullToRefreshEnabled(false);
    	Utils.logx("onNetworkDisconnected");
    	Utils.logx("firstTimeLostConnection:" + firstTimeLostConnection);
    	Utils.logx("firstTimeGotConnection:" + firstTimeGotConnection);
    	Utils.logx("fromOnResume:" + fromOnResume);
    	
    	// The first disconnect report, and the first report after onResume, are treated as status
    	// updates: each consumes its own flag and shows no toast. For example, resume and then
    	// disconnect gives no toast, but the next disconnect does.
    	if(firstTimeLostConnection || fromOnResume){
    		if(fromOnResume)
    			fromOnResume = false;
    		if(firstTimeLostConnection)
    			firstTimeLostConnection = false;
    	}else{
    		// no toast for the slideshow category
    		if(news_category == null || (news_category != null && !news_category.equalsIgnoreCase("newsList/Slideshow?device_primary_id="))){
    			Toast.makeText(this, "You lost internet connection!", Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	super.onNetworkDisconnected();
    }
    
    /**
     * firstTimeGotConnection and firstTimeLostConnection mute the first report of each kind;
     * fromOnResume mutes the next report after a resume.
     */
    private boolean firstTimeGotConnection = true, firstTimeLostConnection = true,fromOnResume = false;
    @Override
    protected void onResume() {
    	// Marks the next network callback as a status report after resuming, not a real change.
    	fromOnResume = true;
    	Utils.log("news list onResume");
    	try {
			// Redraws the visible rows; a failure here is ignored.
			list.getRefreshableView().invalidateViews();
		} catch (Exception e) {
		}
    	super.onResume();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Utils.log("ON RESTART" + MCWPreferanceMain.getBoolean("onRestartcall", true));
    	 // This class only ever writes true, so a false value must come from elsewhere; it skips
    	 // one reload and is then reset to true.
    	 if (MCWPreferanceMain.getBoolean("onRestartcall", true)) {
    		 urlCallingPart();
         } else {
        	 SharedPreferences.Editor editorObj = MCWPreferanceMain.edit();
             editorObj.putBoolean("onRestartcall", true);
             editorObj.commit();
         }
    }
    
    @Override
    public void onNetworkConnected() {
    	Utils.logx("onNetworkConnected");
    	Utils.logx("firstTimeLostConnection:" + firstTimeLostConnection);
    	Utils.logx("firstTimeGotConnection:" + firstTimeGotConnection);
    	Utils.logx("fromOnResume:" + fromOnResume);

    	// On a real reconnection, the gallery is hidden and the current news_url is reloaded;
    	// refresh is enabled again in every case.
    	if(firstTimeGotConnection || fromOnResume){
    		if(fromOnResume)
    			fromOnResume = false;
    		if(firstTimeGotConnection)
    			firstTimeGotConnection = false;
    	}else{
        	Utils.logx("loading data");
			gallery.setVisibility(View.GONE);
			GetNewsTask t = new GetNewsTask();
			Utils.execute(t);
    	}
    	list.setPullToRefreshEnabled(true);
    	super.onNetworkConnected();
    }

    /**
     * Maps the title to a screen tag and a tracking tag, and passing click adds the "Article"
     * detail; for example, "DINING" gives "Dashboard_DINING_Page".
     */
    private void setAnalytics(boolean click){
	        String detail = "";
	        if(click){
	                detail="Article";
	        }

	        if(txt_title.equalsIgnoreCase("BEST OF")){
	                gaScreenTaging("Dashboard_BESTOF_Article_Page", true);
	                gaTrack(Global.getGATag("BestOf", "ListView", detail, null, false, false), null, true);
	        }else if(txt_title.equalsIgnoreCase("ON THE TOWN")){
	                gaScreenTaging("Dashboard_ONTHETOWN_Article_Page", true);
	                gaTrack(Global.getGATag("OnTheTown", "ListView", detail, null, false, false), null, true);
	        }else if(txt_title.equalsIgnoreCase("SLIDESHOW")){
	                gaScreenTaging("Dashboard_SLIDESHOW_Page", true);
	                gaTrack(Global.getGATag("SlideShow", "ListView", detail, null, false, false), null, true);
	        }else if(txt_title.equalsIgnoreCase("THEME PARK")){
	                gaScreenTaging("Dashboard_THEMEPARK_Page", true);
	                gaTrack(Global.getGATag("ThemePark", "ListView", detail, null, false, false), null, true);
	        }else{
	                gaScreenTaging("Dashboard_" + txt_title + "_Page", true);
	                gaTrack(Global.getGATag(txt_title, "ListView", detail, null, false, false), null, true);
	        }    
	}
}
