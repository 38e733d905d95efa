/*
 * Shows a list of photo slideshows loaded as JSON and opens the chosen one in PhotoGallery.
 * onCreate wires up the header, back button, ads and tracking, then starts a background task. That
 * task reads either a cached copy or a fresh network response, and parseDataList turns it into
 * GalleryData rows in data_list. Only when the task reports success and data_list has at least one
 * row does onPostExecute attach VegasListAdapter, which reads data_list directly; otherwise the
 * screen shows a toast and closes. Tapping a row copies that item's six strings into the extras
 * for PhotoGallery.
 */
package com.ixrelor.wesh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.evvira.adms.tracking.TrackingHelper;
import com.evvira.dashboard.news.CategoryNewsList;
import com.ixrelor.utility.GzipHttpParser;
import com.evvira.dashboard.news.PhotoGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListActivity extends BaseActivity {
	private ListView list;
	/**
	 * Holds the parsed rows that both the adapter and the click listener read by position. The
	 * background task replaces it and parseDataList fills it.
	 */
	private ArrayList<GalleryData> data_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		TrackingHelper.trackScreen("AgentList_Screen");
		
		RelativeLayout adContainer=(RelativeLayout)findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer, Global.ADS_Slideshows);
		
		list=(ListView)findViewById(R.id.list);
		// The section header opens the category news list with the "SLIDESHOWS" header extra. The
		// back button on the same screen only finishes this activity.
		findViewById(R.id.section_list).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent inf=new Intent(GalleryListActivity.this,CategoryNewsList.class);
				inf.putExtra("Header", "SLIDESHOWS");
				startActivity(inf);
			}
		});
		
		String txt_title = "SLIDESHOWS";
		
		// Both analytics calls use the same title that is shown in the header, so the tracked
		// category and the visible heading stay the same.
		getEventCategory(txt_title, "", "", Global.LIST_PAGE);
		gaTracking(Global.EVENT_CATEGORY, txt_title, "",null, false);
		
		TextView txt_head=(TextView)findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		txt_head.setText(txt_title);
		data_list=new ArrayList<GalleryData>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The item is taken from the adapter rather than straight from data_list. Clicks
				// can only arrive after onPostExecute has set VegasListAdapter.
				GalleryData elem=(GalleryData) arg0.getAdapter().getItem(arg2);
				Intent inf=new Intent(GalleryListActivity.this,PhotoGallery.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", elem.title);
				bundle.putString("description", elem.description);
				bundle.putString("caption", elem.caption);
				bundle.putString("author", elem.author);
				bundle.putString("image", elem.image);
				bundle.putString("gallery_url", elem.gallery_url);
				inf.putExtras(bundle);
				startActivity(inf);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {finish();}
		});
		
		Utils.execute(new AsyncTask<Void, Void, Boolean>(){
			@Override protected void onPreExecute() {
				super.onPreExecute();
				ProgressShow("Loading");
			}
			
			@Override protected Boolean doInBackground(Void... params) {
				data_list=new ArrayList<GalleryData>();
				JSONObject obj;
				// Offline with a cached copy: use the cache instead of the network
				if(!Utils.testNetwork(GalleryListActivity.this)&&Utils.existPhotoGalleryCache(GalleryListActivity.this)){
					obj=Utils.loadGalleryCache(GalleryListActivity.this);
				}
				else{
					// When the device is online, or offline with no cache, the network is used.
					// Each fetched result is written to the cache, so a later offline start can
					// reuse it.
					GzipHttpParser parser=new GzipHttpParser("http://api.example/v1/station/newsList/Slideshow");
					obj=parser.getJsonObject();
					
					Utils.storeGalleryCache(obj, GalleryListActivity.this);
				}
				// A null JSON object counts as failure, so onPostExecute falls through to the "No
				// data found." toast.
				if(obj!=null) return parseDataList(obj);
				else return false;
			}
			@Override protected void onPostExecute(Boolean result) {
				ProgressCancel();
				// Parsing can return true while every item was skipped. The size check catches
				// that case and closes the screen instead of showing an empty list.
				if(result&&data_list!=null&&data_list.size()>0) list.setAdapter(new VegasListAdapter());
				else{
					Toast.makeText(GalleryListActivity.this, "No data found.",Toast.LENGTH_LONG).show();
					finish();
				}
				super.onPostExecute(result);
			}
		});
	}
	
	private boolean parseDataList(JSONObject obj) {
		try {
			if(data_list!=null) data_list.clear();
			// The whole response is rejected unless "success" equals "Y", with letter case
			// ignored, so "y" is also accepted.
			if(obj.getString("success").equalsIgnoreCase("Y")){
				JSONArray jArray;
				jArray=obj.getJSONObject("category").getJSONArray("item");
				if(jArray!=null&&jArray.length()>0){
					int jarry_length = jArray.length();
					for(int i = 0; i < jarry_length; i++)
					{ 
						// Each item is parsed inside its own try. An item missing any of the six
						// keys is dropped and the others still load. For example, 3 items where
						// one lacks "author" give 2 rows.
						try{
							JSONObject currentJsonObj = jArray.getJSONObject(i);
							Utils.log("currentJsonObj:"+currentJsonObj);
							GalleryData new_el=new GalleryData();
							new_el.title=currentJsonObj.getString("title");
							new_el.description=currentJsonObj.getString("description");
							new_el.caption=currentJsonObj.getString("caption");
							new_el.author=currentJsonObj.getString("author");
							new_el.image=currentJsonObj.getString("image");
							new_el.gallery_url=currentJsonObj.getString("gallery_url");
							data_list.add(new_el);
						}catch(Exception e){
							
						}
					}
					// Returns true whenever the array is non-empty, even if no item could be
					// parsed.
					return true;
				}else return false;
			}
			else{
				return false;
			}
		} catch (JSONException e) {
			return false;
		}
	}
	private class GalleryData{
		int galler_id;
		String title;
		String description;
		String caption;
		String author;
		String image;
		String gallery_url;
	}
	/**
	 * Binds each GalleryData to a recycled list_headlines row, using ViewHolder to avoid repeated
	 * findViewById lookups.
	 */
	class VegasListAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.list_headlines, null,false);
				viewHolder.title=(TextView)convertView.findViewById(R.id.title);
				viewHolder.txt_source=(TextView)convertView.findViewById(R.id.txt_source);
				viewHolder.img_dining=(ImageView)convertView.findViewById(R.id.img_dining);
				viewHolder.txt_time=(TextView)convertView.findViewById(R.id.txt_time);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(data_list.get(position).title);
			viewHolder.txt_source.setText(data_list.get(position).caption);
			viewHolder.txt_time.setText(""+data_list.get(position).description);
			// The default image is set first. A recycled row would otherwise show the previous
			// item's picture until ImageLoader finishes loading the new URL.
			viewHolder.img_dining.setImageResource(R.drawable.listview_defaultimage);
			ImageLoader.getInstance().displayImage(data_list.get(position).image, viewHolder.img_dining,MainApp.optionsSmall);
			return convertView;
		}
	}
	static class ViewHolder {
		TextView title;
		TextView txt_source;
		ImageView img_dining;
		TextView txt_time;
	}
}
