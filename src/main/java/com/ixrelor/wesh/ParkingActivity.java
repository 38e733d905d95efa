/*
 * Lists parking spaces returned by a JSON request and opens the chosen one in SingleMapActivity.
 * onCreate sets up the header, ads, tracking and back button, then starts a background task. That
 * task builds the request from Global.lati, Global.longi, device details, the current date and the
 * screen size, fetches it, and hands the JSON to parseDataList, which fills data_list with
 * ParkingData rows. onPostExecute attaches ListAdapter only when parsing succeeded and produced
 * rows; otherwise it toasts and finishes. Each row shows name, address and distance.
 */
package com.ixrelor.wesh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.evvira.SingleMapActivity;
import com.evvira.UsatUtils;
import com.evvira.adms.tracking.TrackingHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingActivity extends BaseActivity{
	private ListView list;
	/**
	 * Filled by parseDataList on the background thread and then read by ListAdapter and the click
	 * listener by position.
	 */
	private ArrayList<ParkingData> data_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		TrackingHelper.trackScreen("ParkingList_Screen");
		
		RelativeLayout adContainer=(RelativeLayout)findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this, adContainer, "YOUR_AD_UNIT_ID");
		
		list=(ListView)findViewById(R.id.list);
		TextView txt_head=(TextView)findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		txt_head.setText("PARKING");
		data_list=new ArrayList<ParkingData>();
		
		gaTrack(Global.getGATag("CG_GettingAround", "Parking", "ListView", null, false, false),null, false);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				ParkingData elem=(ParkingData) arg0.getAdapter().getItem(arg2);
				// A separate "Details" tag is tracked for each tap, distinct from the "ListView"
				// tag sent once in onCreate.
				gaTrack(Global.getGATag("CG_GettingAround", "Parking", "Details", null, false, false),null, false);
				Intent inf=new Intent(ParkingActivity.this,SingleMapActivity.class);
				Bundle bundle=new Bundle();
				// The map screen receives strings under the keys "Lat", "Lon", "Name" and "Add",
				// so it depends on these exact names.
				bundle.putString("Lat", elem.lat);
				bundle.putString("Lon", elem.lon);
				bundle.putString("Name", elem.name);
				bundle.putString("Add", elem.address);
				elem.log();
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
				data_list=new ArrayList<ParkingData>();
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Screen size is sent as "width,height" in pixels, for example "1080,1920".
				String screenSize = metrics.widthPixels + "," + metrics.heightPixels;
				String dd="";
				try{
					// The date is formatted as full month name, day and year with a trailing
					// space, then URL-encoded. If encoding fails, dd stays empty and the request
					// is still sent.
					dd=URLEncoder.encode(new SimpleDateFormat("MMMM d, yyyy ").format(new Date()),"UTF-8");
				}catch(Exception ex){}
				// The "DeviceID" value, read with an empty default, fills three of the format
				// slots. The argument order must match the placeholders in Global.TRANSIT_API.
				String api_call=String.format(Global.TRANSIT_API,Global.lati,Global.longi,MCWPreferanceMain.getString("DeviceID", ""),Build.VERSION.RELEASE,MCWPreferanceMain.getString("DeviceID", ""),MCWPreferanceMain.getString("DeviceID", ""),Build.DEVICE,dd,screenSize);
				Utils.log(">> api_call:"+api_call);
				BaseParser parser=new BaseParser(api_call,ParkingActivity.this);
				JSONObject obj=parser.getJsonObject();
				if(obj!=null) return parseDataList(obj);
				else return false;
			}
			@Override protected void onPostExecute(Boolean result) {
				ProgressCancel();
				if(result&&data_list!=null&&data_list.size()>0) list.setAdapter(new ListAdapter());
				else{
					Toast.makeText(ParkingActivity.this, "No data found.",Toast.LENGTH_LONG).show();
					finish();
				}
				super.onPostExecute(result);
			}
		});
	}
	
	private boolean parseDataList(JSONObject obj) {
		try {
			if(data_list!=null) data_list.clear();
			JSONArray jArray;
			// Unlike the gallery screen, no success flag is checked. A missing "spaces" or "space"
			// throws JSONException and the method returns false.
			jArray=obj.getJSONObject("spaces").getJSONArray("space");
			if(jArray!=null&&jArray.length()>0){
				int jarry_length = jArray.length();
				for(int i = 0; i < jarry_length; i++) { 
					try{
						JSONObject currentJsonObj = jArray.getJSONObject(i);
						ParkingData new_el=new ParkingData();
						String mAddress="";
						// Address comes as an array of lines; join them with spaces
						try{
							JSONArray address=currentJsonObj.getJSONArray("address");
							for(int k=0;k<address.length();k++){
								String key=address.getString(k); Utils.log("key>"+key);
								mAddress=mAddress+" "+key;
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
						new_el.address=mAddress;
						// A missing "col1", "col2" or coordinate attribute throws into the outer
						// per-item catch, which drops only that space.
						new_el.distance=currentJsonObj.getString("col2");
						new_el.name=currentJsonObj.getString("col1");
						new_el.lat=currentJsonObj.getJSONObject("coords").getJSONObject("@attributes").getString("lat");
						new_el.lon=currentJsonObj.getJSONObject("coords").getJSONObject("@attributes").getString("lng");
						data_list.add(new_el);
					}catch(Exception e){
						
					}
				}
				// Returns true for any non-empty array, even if every space was dropped.
				// onPostExecute's size check then closes the screen.
				return true;
			}
			else return false;
		} catch (JSONException e) { return false; }
	}
	private class ParkingData{
		String name;
		String address;
		String distance;
		String lat;
		String lon;
	
		/**
		 * Writes every field between two separator lines. It is called on each tap just before the
		 * map opens.
		 */
		public void log(){
			Utils.logLine();
			Utils.log("name:"+name);
			Utils.log("address:"+address);
			Utils.log("distance:"+distance);
			Utils.log("lat:"+lat);
			Utils.log("lon:"+lon);
			Utils.logLine();
		}
	}
	
	class ListAdapter extends BaseAdapter {
		public int getCount() {return data_list.size();}
		public Object getItem(int position) {return data_list.get(position);}
		public long getItemId(int position) {return position;}
		/**
		 * Binds name, address and distance to a recycled row_parking view, using ViewHolder to
		 * skip findViewById on reuse.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.row_parking, null,false);
				viewHolder.title=(TextView)convertView.findViewById(R.id.title);
				viewHolder.txt_add=(TextView)convertView.findViewById(R.id.txt_add);
				viewHolder.txt_dist=(TextView)convertView.findViewById(R.id.txt_dist);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(data_list.get(position).name);
			viewHolder.txt_add.setText(data_list.get(position).address);
			viewHolder.txt_dist.setText(data_list.get(position).distance);
			return convertView;
		}
	}
	static class ViewHolder {
		TextView title;
		TextView txt_add;
		TextView txt_dist;
	}
}
