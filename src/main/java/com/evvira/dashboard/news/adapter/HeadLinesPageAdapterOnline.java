/*
 * Feeds a list of news headlines into list rows and opens a gallery or detail screen when a row is
 * tapped. The headlines live in the static msgList, so each constructor call replaces the list
 * that every instance reads. getView inflates or reuses a row, fills it from msgList, and attaches
 * a click listener bound to that row's position. Read state is shared with Utils through the key
 * "storyId_datePublished": getView checks it to choose bold or normal text, and the click handler
 * marks it. The click route depends on ad_tag, which is set only by the second constructor.
 */
package com.evvira.dashboard.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.DetailpageNews_Swipe_Online;
import com.evvira.dashboard.news.NewsList;
import com.evvira.dashboard.news.PhotoGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class HeadLinesPageAdapterOnline extends BaseAdapter 
{

	final String TAG="ListingAdapter";
	private LayoutInflater inflater=null;
	private BaseActivity activity;

	public static String analytics;
	public ImageLoader imageLoader;
	/**
	 * Static, so the most recently built adapter decides what all instances show and open.
	 */
	public static List<HeadlinesMessage> msgList;
	public  String heading,story_id,adtag,Article_Name;
	private DisplayImageOptions optionsSmall;
	public static String  Analytics_Category_name;
	Typeface tf;
	protected SharedPreferences MCWPreferanceMain;
	private boolean event_tracking = false;
	/**
	 * Defaults to an empty string, which sends clicks to the detail-page branch unless a
	 * constructor sets another tag.
	 */
	String ad_tag="",time;


	/**
	 * Copies only title, publish date, small image, story id and url from each input message, and
	 * sets neither image options nor ad tag.
	 */
	public HeadLinesPageAdapterOnline(BaseActivity activity,  ActivityCallback actCallBack, List<HeadlinesMessage> resultList, String boxHeading, boolean event_tracking) {
		this.activity = activity;
		// Holds the "MCW" preferences that the click handler writes to.
		MCWPreferanceMain = activity.getSharedPreferences("MCW", Context.MODE_PRIVATE);
		msgList = new ArrayList<HeadlinesMessage>();

		Iterator<HeadlinesMessage> iter = resultList.iterator();

		while (iter.hasNext()) {
			HeadlinesMessage msgStandard = iter.next();
			HeadlinesMessage msg = new HeadlinesMessage();
			msg.setTitle(msgStandard.getTitle());
			msg.setDatePublished(msgStandard.getDatePublished());
			msg.setImageSmall(msgStandard.getImageSmall());
			msg.setStory_id(msgStandard.getStory_id());
			msg.setUrl(msgStandard.getUrl());

			msgList.add(msg);
		}
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader = ImageLoader.getInstance();
		tf=Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");


	}

	/**
	 * Keeps the caller's list itself rather than a copy, and builds the small-image display
	 * options used in getView, which cache in memory and on disc and show the default drawable on
	 * a failed or empty URI.
	 */
	public HeadLinesPageAdapterOnline(BaseActivity activity,	List<HeadlinesMessage> array, String category, String txt_title , String adtag) {

		MCWPreferanceMain = activity.getSharedPreferences("MCW", Context.MODE_PRIVATE);
		this.activity=activity;
		msgList=array;
		this.ad_tag=adtag;
		Utils.logAd("adapter ad tag:"+ad_tag);
		heading=txt_title;
		imageLoader=ImageLoader.getInstance();
		tf=Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
		inflater=(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		optionsSmall = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.showImageOnFail( R.drawable.listview_defaultimage )
		.showImageForEmptyUri( R.drawable.listview_defaultimage ) 
		.build();

	}

	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return msgList==null ? 0 : msgList.size();                    
	}

	public Object getItem(int position) {
		// Returns the position rather than the message; callers must index msgList themselves.
		return position;
	}
	public boolean isEnabled(int position)  
	{  
		return true;  
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		ImageView img_dining;
		TextView title;
		TextView txt_source;
		TextView txt_time;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		// A fresh holder is made on every call, but it is discarded and replaced by the tagged one
		// when a view is being reused.
		ViewHolder holder=new ViewHolder();

		if (convertView==null){
			vi = inflater.inflate(R.layout.list_headlines, null);

			holder.title=(TextView)vi.findViewById(R.id.title); 
			holder.txt_source=(TextView)vi.findViewById(R.id.txt_source); 
			holder.img_dining=(ImageView)vi.findViewById(R.id.img_dining); 
			holder.txt_time=(TextView)vi.findViewById(R.id.txt_time); 

			vi.setTag( holder );
		} else {
			holder=(ViewHolder)vi.getTag();
		}	



		// Resets a recycled row to the placeholder so the previous row's picture is not shown
		// while the new image loads.
		holder.img_dining.setImageResource(R.drawable.listview_defaultimage);

		try{
			// A title of 30 or more characters is shown in full with "..." added after it; shorter
			// titles are shown unchanged.
			if(msgList.get(position).getTitle().length()>=30){

				holder.title.setText(msgList.get(position).getTitle()+"...");
			}else{
				holder.title.setText(msgList.get(position).getTitle());
			}

			// Unread stories appear bold. For story id "42" published "D", the key is "42_D", the
			// same key that markAsRead writes on click.
			if(!Utils.checkIfNewsIsRead(msgList.get(position).getStory_id()+"_"+msgList.get(position).getDatePublished()))
				holder.title.setTypeface(null, Typeface.BOLD);  
				else
					holder.title.setTypeface(null, Typeface.NORMAL);  

					holder.txt_source.setText(msgList.get(position).getSnippet());
					SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("EST"));
					Utils.logx("img count:"+msgList.get(position).getImageCount());

					// A photo-count label appears only for a real count; null, "", "0" and "true"
					// all leave the field blank. For example, "5" gives "(5 Photos)".
					if(msgList.get(position).getImageCount()!= null && !msgList.get(position).getImageCount().equals("") 
							&& !msgList.get(position).getImageCount().equals("0") && !msgList.get(position).getImageCount().equalsIgnoreCase("true")){

						holder.txt_time.setText("(" + msgList.get(position).getImageCount() + " Photos)");

					} else {
						holder.txt_time.setText("");
					}

					holder.img_dining.setTag(msgList.get(position).getImageSmall());

					// Uses the small image, falling back to the full image when the small URL is
					// null or empty.
					String imgUrl = msgList.get(position).getImageSmall();

					if(imgUrl==null || imgUrl.length()==0){

						imgUrl = msgList.get(position).getImage();
					}

					imageLoader.displayImage(imgUrl, holder.img_dining, optionsSmall);               				

		}catch (Exception e){
			// Any failure while filling the row is logged, and the row is still returned with its
			// click listener.
			Log.e(TAG, "inside getView", e);  

		}



		// The listener captures this call's position, so a reused view is given a new listener on
		// each getView call.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Utils.logx("setOnClickListener HeadLines PageAdapter  adtag:"+ad_tag);

				SharedPreferences.Editor editor = MCWPreferanceMain.edit();
				editor.putBoolean("onRestartcall",false);
				// commit writes the flag synchronously, so it is stored before the next activity
				// starts.
				editor.commit();

				Utils.markAsRead(msgList.get(position).getStory_id()+"_"+msgList.get(position).getDatePublished(), activity);

				// The tag is compared case-insensitively. A photo gallery opens only when the
				// network test passes and NewsList.galleryInLowConnectivity is false; otherwise
				// only a toast is shown.
				if(ad_tag.equalsIgnoreCase("AD_PHOTOS")){
					activity.logEvent("slideshow", true);
					if(Utils.testNetwork(activity) && !NewsList.galleryInLowConnectivity)
					{
						Intent i = new Intent ();
						i.setClass (activity, PhotoGallery.class);
						Bundle b = new Bundle ();	
						b.putString("gallery_url", msgList.get(position).getUrl());
						b.putString("heading", msgList.get(position).getTitle());
						b.putString("ad_type",  "/00000000/ad_unit_placeholder/slideshows");
						b.putString("target_id", msgList.get(position).getTarget_id());
						i.putExtras (b);
						activity.startActivity(i);
					}
					else
					{
						Toast.makeText(activity, "Gallery available online only.", Toast.LENGTH_SHORT).show();
					}
				}else{	

					try{

						HashMap<String, String> mMap = new HashMap<String, String>();
						mMap.put("url",msgList.get(position).getUrl());
						mMap.put("title",msgList.get(position).getTitle());

						String channelname = NewsList.channelname;
						// Sets the event category from the heading and channel before gaTracking
						// sends the event.
						activity.getEventCategory(heading, channelname,"",Global.DETAIL_PAGE);
						activity.gaTracking(Global.EVENT_CATEGORY, Global.EVENT_ACTION, msgList.get(position).getUrl(), mMap, true);


						Intent i = new Intent ();
						i.setClass (activity, DetailpageNews_Swipe_Online.class);
						Bundle b = new Bundle ();	
						b.putString("url", msgList.get(position).getUrl());
						b.putInt("position", position);
						// These static and instance fields are assigned just before the detail
						// activity starts.
						analytics="" ;
						story_id=msgList.get(position).getStory_id();
						Utils.log("heading:"+heading);
						Analytics_Category_name=msgList.get(position).getCategory_name();
						Article_Name=msgList.get(position).getTitle();

						b.putString("ad_tag", ad_tag);


						b.putString("heading", heading);
						i.putExtras (b);
						activity.startActivity(i);

					} catch (Exception e) {
						// A failure while building the detail intent or tracking is printed, and
						// no activity is started.
						e.printStackTrace();
					}


				}   

			}
		});


		return vi;
	}
}
