/*
 * Shows a list of videos fetched from the server. onCreate wires up tracking, ads, the header font
 * and the category, back and item click handlers, then starts a background task. The task fills
 * data_list through parseDataList, and onPostExecute attaches ListAdapter or shows a toast and
 * finishes. A tapped row opens YoutubeActivity for YouTube links and VideoPlayer for everything
 * else.
 */
package com.ixrelor.wesh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.evvira.VideoPlayer;
import com.evvira.adms.tracking.TrackingHelper;
import com.evvira.dashboard.news.CategoryNewsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity{
	private ListView list;
	/**
	 * Filled on the background thread; the adapter reads it only after onPostExecute attaches it,
	 * once parsing has finished.
	 */
	private ArrayList<VideoData> data_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		Log.e("Video Screen===", "");
		TrackingHelper.trackScreen("VideoList_Screen");
		RelativeLayout adcontainer = (RelativeLayout)findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this,adcontainer,Global.ADS_Videos);
		
		list = (ListView) findViewById(R.id.list);
		TextView txt_head = (TextView)findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		data_list = new ArrayList<VideoData>();
		
		findViewById(R.id.section_list).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(VideoListActivity.this,CategoryNewsList.class);
					intent.putExtra("Header", "VIDEOS");
					gaScreenTaging("Video List Categories",true);
					startActivity(intent);
				
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position, so getItem returns that row's VideoData.
				VideoData elem = (VideoData) arg0.getAdapter().getItem(arg2);
				String mHeading = "Video";
				getEventCategory(mHeading, "", "", Global.DETAIL_PAGE);
				HashMap<String, String> mMap = new HashMap<String, String>();
				  mMap.put("url",elem.url);
				  mMap.put("title",elem.title);
				gaTracking(Global.EVENT_CATEGORY, Global.EVENT_ACTION,"",mMap,true);
				
				// A plain substring test: any URL containing "youtube.com" goes to
				// YoutubeActivity.
				if(elem.url.contains("youtube.com")){
					Intent i = new Intent(VideoListActivity.this,YoutubeActivity.class);
					i.putExtra("url", elem.url);
					i.putExtra("title", elem.title);
					startActivity(i);
				}else{
					// The extra keys differ by target: VideoPlayer gets the link under "URL" in a
					// bundle, while YoutubeActivity gets "url" and "title".
					Intent intent = new Intent(VideoListActivity.this, VideoPlayer.class);
					Bundle bundle = new Bundle();
					bundle.putString("URL", elem.url);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Utils.execute(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				VideoListActivity.this.ProgressShow("Loading");
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				// A fresh list per load; parseDataList clears it again before adding items.
				data_list = new ArrayList<VideoData>();
				 BaseParser parser = new BaseParser("https://prodapi.newsapp.example/v1/app/newsList/Videos",VideoListActivity.this);
				JSONObject obj = parser.getJsonObject();
				// A null response counts as failure, which leads to the toast and finish.
				return (obj != null) ? parseDataList(obj) : false;
			}
			@Override
			protected void onPostExecute(Boolean result) {		
				VideoListActivity.this.ProgressCancel();
				// The list must also be non-empty, because parseDataList can return true after
				// skipping every item.
				if (result && data_list != null && data_list.size() > 0) {
					list.setAdapter(new ListAdapter());
				} else {
					Toast.makeText(VideoListActivity.this, "No data found.", Toast.LENGTH_LONG).show();
					finish();
				}
				super.onPostExecute(result);
			}				
		});
		String txt_title = "Video";
		getEventCategory(txt_title, "", "", Global.LIST_PAGE);
		gaTracking(Global.EVENT_CATEGORY, txt_title,"",null,false);
	}
	
	/**
	 * Returns true only when "success" equals "Y" (ignoring case) and category.item is a non-empty
	 * array. An item missing any of its five keys is skipped silently. For example, with 3 items
	 * where the second lacks "duration", 2 rows are added and the result is true.
	 */
	private boolean parseDataList(JSONObject obj) {
		boolean z = false;
		try {
			if (data_list != null)
				data_list.clear();

			if (obj.getString("success").equalsIgnoreCase("Y")) {
						
				JSONArray jArray = obj.getJSONObject("category").getJSONArray("item");
				
				if (jArray != null && jArray.length() > 0) {

					int jarry_length = jArray.length();
				

					for (int i = 0; i < jarry_length; i++) {
						try {
							JSONObject currentJsonObj = jArray.getJSONObject(i);
							Utils.log("currentJsonObj:"+currentJsonObj);
							VideoData new_el = new VideoData();
							
							new_el.title=currentJsonObj.getString("title");
							// The key really contains a space: "publish Date".
							new_el.date=currentJsonObj.getString("publish Date");
							new_el.url=currentJsonObj.getString("video_url");
							new_el.thumb=currentJsonObj.getString("image");
							new_el.duration=currentJsonObj.getString("duration");
							data_list.add(new_el);
						} catch (Exception ex) {
							
						}
					}
				
					z = true;
				}
			}
		}
		    catch (JSONException e) {					
		}
		return z;
	}
	
	
	@SuppressWarnings("unused")
	private class VideoData {
		String title,url,date,thumb,duration;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			// The row position serves as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when none is recycled; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				// inflate the layout
				viewHolder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) VideoListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.row_video_list, null,false);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
				
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(data_list.get(position).title);
			viewHolder.desc.setText(data_list.get(position).date);
			viewHolder.duration.setText(data_list.get(position).duration);
			// The placeholder is set first so a recycled row doesn't show the previous row's
			// thumbnail while the loader fetches the new one.
			viewHolder.img.setImageResource(R.drawable.listview_defaultimage);
				ImageLoader.getInstance().displayImage(data_list.get(position).thumb, viewHolder.img,MainApp.optionsSmall);
			
			return convertView;
		}		
	}

	static class ViewHolder {
		TextView title;
		TextView desc;
		TextView tel;
		TextView duration;
		ImageView ic_code,img,ic_mail;
	}

	
}
