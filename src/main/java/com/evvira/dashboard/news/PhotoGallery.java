/*
 * Shows a swipeable photo slideshow built from a JSON gallery fetched from the "gallery_url"
 * intent extra, with an optional 320x480 ad page mixed in. onCreate reads the extras, records a
 * tracking event, installs the page listener, then starts the ad request and the background
 * download, so either may finish first. The pager adapter is built only once photos exist and the
 * ad outcome is known (received, failed, or skipped on small screens), so whichever finishes
 * second builds it. The static `me` lets the static helpers drive the most recently created
 * instance.
 */
package com.evvira.dashboard.news;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.GzipHttpParser;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.NewsPhotoGalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGallery extends BaseActivity
{
	/**
	 * Set at the end of onCreate; close, goToNext and goToNextOrclose all act through it.
	 */
	private static PhotoGallery me;
    private ViewPager viewPager;
    private String url = "";
    /**
     * Replaced with new lists in onPreExecute rather than cleared, so a reference taken earlier
     * keeps the old items.
     */
    public static List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
    public static ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Ad pages are stepped over automatically only while this is true; the shown code only reads
     * it.
     */
    public static boolean lastAdSkip = false;
    protected ProgressDialog progressDialog;
    
    private DfpAdView adView;

    private String title;
    private String description;
    private String caption;
    private String author;
    private String image;
    private String gallery_url;
    
    String text_title = "SLIDESHOWS";
    private boolean event_tracking = false;
    
    /**
     * skipAd marks a screen too small for the ad, adResponse that the ad outcome is known, and
     * adOk whether the adapter should include the ad page.
     */
    boolean skipAd = false;
    boolean adResponse = false;
    boolean adOk = false;
    
    /**
     * The previous and the one-before-previous selected page, used to infer which way the user is
     * paging.
     */
    public int lastPageNr = 0; 
    public int lastLastPageNr = 0;
    
	
	@Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        setContentView(R.layout.photo_flipper);
        Log.e("Photo gallery", "sdf");
        title = this.getIntent().getExtras().getString("title");
        description = this.getIntent().getExtras().getString("description");
        caption = this.getIntent().getExtras().getString("caption");
        author = this.getIntent().getExtras().getString("author");
        image = this.getIntent().getExtras().getString("image");
        gallery_url = this.getIntent().getExtras().getString("gallery_url");

    	// These extra tracking parameters go with the opening event only; page changes send null
    	// instead.
    	HashMap<String,String> mMap = new HashMap<String, String>();
    	mMap.put("url", gallery_url);
    	mMap.put("title", title);
        
			getEventCategory(text_title, "", "", Global.DETAIL_PAGE);
			gaTracking(Global.EVENT_CATEGORY, Global.EVENT_ACTION, gallery_url, mMap, true);
		
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {

            @Override
            public void onPageSelected(int arg0)
            {
            	Utils.log("onPageSelected:"+arg0);
            	Utils.logLine();
            	Utils.log("lastPageNr:"+lastPageNr);
            	Utils.log("his page:"+arg0);
            	Utils.logLine();
        			getEventCategory(text_title, "", "", Global.DETAIL_PAGE);
        			gaTracking(Global.EVENT_CATEGORY, Global.EVENT_ACTION, gallery_url, null, event_tracking);

            	NewsPhotoGalleryAdapter adp =(NewsPhotoGalleryAdapter) viewPager.getAdapter();
            	// Example: moving from page 2 to an ad on page 3 gives lastPageNr 2 < 3, so
            	// nextView moves on to page 4; coming back from 4 calls prevView instead. If the
            	// same page is reselected, the page before that decides the direction.
            	NewsPhotoGalleryAdapter.HeadlinesMessageData current = adp.getElemNr(arg0);
            	// Skip over an ad page in the direction the user is paging
            	if(current.isAd){
            		if(lastAdSkip){
            			if(lastPageNr<arg0){
            				nextView();
            			}else if(lastPageNr>arg0){
            				prevView();
            			}else{
            				if(lastLastPageNr<arg0){
            					nextView();
            				}else{
            					prevView();
            				}
            			}
            		}
            	}
            	
            	// Shift the history before storing the new page so lastLastPageNr keeps the prior
            	// value.
            	lastLastPageNr = lastPageNr;
            	lastPageNr = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        // url is copied here because DataProviderTask reads it from the background thread.
        me = this;
        url = gallery_url;   
        getAd();
        Utils.execute(new DataProviderTask());

		// Sets a static heading that ImagePhotoFragment reads, from the "heading" extra.
		ImagePhotoFragment.title = this.getIntent().getStringExtra("heading");
    }
	
	/**
	 * Matches the 320x480 ad size; a 240x320 screen returns false, so the ad is skipped.
	 */
	private boolean isHdpiOrBigger(){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return displayMetrics.widthPixels>=320 && displayMetrics.heightPixels>=480;		
	}
	
	private void getAd(){
		if(isHdpiOrBigger()){
			adView = new DfpAdView(this,
					new AdSize(320, 480),
					"/0000/YOUR_AD_UNIT_ID/slideshows");
			adView.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad arg0) {
	        		System.out.println("mmmmmmmwesh : add came");
	
					Utils.log("onReceiveAd:"+arg0);
					// Each ad outcome marks adResponse and rebuilds the adapter only if photos are
					// already loaded; otherwise onPostExecute builds it later.
					adResponse = true;
					adOk = true;
					if(resultList.size()>0){			
				        viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), adView, adOk));
					}
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
					Utils.log("onPresentScreen:"+arg0);					
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	        		System.out.println("mmmmmmmwesh : add failed");

					Utils.log("onFailedToReceiveAd:"+arg0);
					adResponse = true;
					adOk = false;
					if(resultList.size()>0){		
					       viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), adView, adOk));
					}
				}
				
				// After a full-screen ad is dismissed, advances past the ad page; any failure is
				// only logged.
				@Override
				public void onDismissScreen(Ad arg0) {
					Utils.log("onDismissScreen:"+arg0);
					try{
						goToNext();
						Utils.log("onDismissScreen go to next:"+arg0);
					}catch (Exception e) {
						Utils.log("onDismissScreen go to next failed:"+arg0);
					}
					
				}
			});
			// Double.parseDouble throws if either city coordinate string is null or not numeric.
			Location location = new Location("");
			location.setLatitude(Double.parseDouble(Global.cityLat));
			location.setLongitude(Double.parseDouble(Global.cityLon));
			location.setAccuracy(100);
			
		    // The request is built from the "target_id" intent extra and tagged with the city
		    // location.
		    adView.loadAd(Utils.createRequest(this.getIntent().getExtras().getString("target_id")).setLocation(location));
	
		    Utils.log(">>>>>>>>>>ads lat lon:"+Global.cityLat+","+Global.cityLon);
		}else{
			// With no ad view created, the ad outcome is settled later by skipIFNeede.
			skipAd = true;
		}
	}
	/**
	 * Acts only when getAd chose to skip: it marks the outcome as known with no ad and builds the
	 * adapter if photos exist.
	 */
	private void skipIFNeede(){
		if(skipAd){
			Utils.log("skiping ad for this device");
			adResponse = true;
			adOk = false;
			if(resultList.size()>0){
			       viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), adView, adOk));
			}
		}
	}
	
	/**
	 * Exceptions are swallowed so a failed dialog never stops loading; ProgressCancel likewise
	 * ignores a missing dialog.
	 */
	@Override
	public void ProgressShow(String msg) {
		try{progressDialog = ProgressDialog.show(this, "", msg + "...");}catch (Exception e) { }
		
	}
	@Override
	public void ProgressCancel() {
		try{progressDialog.dismiss();}catch (Exception e) { }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// finish runs first, then the key is still passed on to the default handling.
			System.gc();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		System.gc();
		// adView stays null when the screen was too small for an ad.
		if(adView!=null){
			adView.destroy();
		}

		super.onDestroy();
	}
	
	public static void close(){
		me.finish();
	}
	public static void goToNext(){
		me.nextView();
	}
	public static void goToNextOrclose(){
		me.goToNextOrcloseExec();
	}
	/**
	 * Closes the activity only if moving forward throws.
	 */
	public void goToNextOrcloseExec(){
		try{
			viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
		}catch (Exception e) {
			finish();
		}
	}
	/**
	 * nextView and prevView ignore any exception from changing the page.
	 */
	public void nextView(){
		try{
			viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
		}catch (Exception e) {
		}
	}
	public void prevView(){
		try{
			viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
		}catch (Exception e) {
		}
	}
	/**
	 * Passes pos straight to the pager with no range check.
	 */
	public void goTo(int pos){
		Utils.log("goTo :"+pos);
		viewPager.setCurrentItem(pos);
	}
	
	class DataProviderTask extends AsyncTask<Void, Void, Void>
	{
		private boolean error = false;
		@Override
		protected void onPreExecute()
		{
			ProgressShow("Loading");
			super.onPreExecute();
			// Fresh lists are created on the UI thread before the download fills them.
			resultList = new ArrayList<HeadlinesMessage>();
			urlList = new ArrayList<String>();
		}
			
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try
			{
				GzipHttpParser parser = new GzipHttpParser(url);
				// Expects {"category":{"item":[...]}}; any exception while fetching or reading
				// marks error and stops the loop.
				JSONArray item_array = parser.getJsonObject().getJSONObject("category").getJSONArray("item");
				
				// Text after the last '='; "...?id=42" gives "42", and a URL with no '=' yields
				// itself because lastIndexOf returns -1. It is only logged.
				String guid = url.substring(url.lastIndexOf("=")+1,url.length());
				Utils.logx("guid:"+guid);				
				Utils.log("creating new item");
				for (int i = 0; i < item_array.length(); i++) 
				{
					JSONObject currentJsonObj = item_array.getJSONObject(i);
					HeadlinesMessage msg = new HeadlinesMessage();
					// Reads the key "galler id" exactly as written.
					msg.setStory_id(Global.getMyJsonString(currentJsonObj, "galler id"));
					msg.setTitle(Global.getMyJsonString(currentJsonObj, "title"));
					msg.setAuthor(Global.getMyJsonString(currentJsonObj, "author"));
					msg.setCategory_name(Global.getMyJsonString(currentJsonObj, "category_name"));
					msg.setDatePublished(Global.getMyJsonString(currentJsonObj, "date_published"));
					msg.setShortUrl(Global.getMyJsonString(currentJsonObj, "image"));
					msg.setSourceLogo(Global.getMyJsonString(currentJsonObj, "source_logo"));
					msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj, "redirect_url"));
					msg.setSnippet(Global.getMyJsonString(currentJsonObj, "caption"));
					// parseBoolean is true only for "true" in any letter case; anything else,
					// including null, is false.
					msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "timestamp")));
					msg.setSource(Global.getMyJsonString(currentJsonObj, "source"));
					msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "is_native")));
					msg.setType(Global.getMyJsonString(currentJsonObj, "Type"));
					
					// urlList stays index-aligned with resultList, one image URL per item.
					urlList.add(Global.getMyJsonString(currentJsonObj, "image"));
					resultList.add(msg);
				}
			}catch(Exception e){
				error = true;
			} 
			return null;
		}
	    
	    @Override
	    protected void onPostExecute(Void result) 
	    {	
	    	try{ProgressCancel();}catch (Exception e) { }
	    	if(error){
	    		// Values of -1 are excluded; example: external 5 and internal 50 gives the low
	    		// external memory message.
	    		int externalMem = Utils.getAvailableExternalMemorySize();
	    		int internalMem = Utils.getAvailableInternalMemorySize();
	    		if(externalMem>-1 && externalMem<10){
	    			Toast.makeText(PhotoGallery.this, "Error loading photos, you have low external memory..", Toast.LENGTH_SHORT).show();
	    		}else if(internalMem>-1 && internalMem<10){
	    			Toast.makeText(PhotoGallery.this, "Error loading photos, you have low internal memory..", Toast.LENGTH_SHORT).show();
	    		}else{
		    		Toast.makeText(PhotoGallery.this, "Please connect to internet to view this section.", Toast.LENGTH_SHORT).show();
	    		}
	        	finish();
	    	}else{
		    	// An empty gallery closes the activity instead of showing an empty pager.
		    	if(resultList.size()==0){
		    		Toast.makeText(PhotoGallery.this, "No photos..", Toast.LENGTH_SHORT).show();
		        	finish();
		    	}else{
					// Built here only when the ad outcome arrived first; otherwise the ad callback
					// or skipIFNeede builds it.
					if(adResponse){				
					       viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), adView, adOk));
					}
		        }
	    	}
	    	
	    	// Runs on every outcome, so the small-screen case gets its adapter once the data has
	    	// loaded.
	    	skipIFNeede();
	    }
	}
}
