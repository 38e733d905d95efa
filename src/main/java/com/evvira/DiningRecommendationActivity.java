/*
 * Fetches a JSON list of dining recommendations off the main thread, turns each entry into a
 * MsgStandard record and shows the records as full-width image rows. onCreate installs an empty
 * adapter, starts the AsyncTask and shows a progress message. onPostExecute hides it, runs
 * parseVegasList and then installs a fresh adapter and the row click handler. dining_data_list is
 * the state shared by the parser, the adapter and the click handler. Any failure shows a toast and
 * closes the screen.
 */
package com.evvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.evvira.adms.tracking.TrackingHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningRecommendationActivity extends BaseActivity implements AdListener{

	/**
	 * Shared by the parser, the adapter and the click handler; set to null when the response has
	 * no usable items, which the adapter reads as zero rows.
	 */
	ArrayList<MsgStandard> dining_data_list;
	/**
	 * Set only after a successful parse, to the number of parsed rows.
	 */
	int total_item_count=0;
	/**
	 * Screen size in pixels, read once in onCreate and used by getView to size every row.
	 */
	DisplayMetrics metrics;
	private static final String DINING_URL="http://api.example/v1/station/news/dining_recomendation";

	/**
	 * Requires "success" to equal "Y" (case ignored) and reads the array at category.item. It
	 * appends to the list rather than replacing it, so calling it twice would duplicate rows. If
	 * any of the seven required string keys is missing, the JSONException branch shows a toast and
	 * finishes the activity. If success is anything else, the list becomes null and the caller's
	 * null check shows the error.
	 */
	private void parseVegasList(JSONObject json){
		try {
			if(json.getString("success").equalsIgnoreCase("Y")){
				JSONArray jArray=json.getJSONObject("category").getJSONArray("item");
				if(jArray!=null && jArray.length()>0){
					int to_length=jArray.length();
					// The list can be null here if an earlier path cleared it, so it is recreated
					// before use.
					if(dining_data_list==null) dining_data_list=new ArrayList<MsgStandard>();
					dining_data_list.ensureCapacity(to_length);
					for(int i=0;i<to_length;i++){
						JSONObject jObj=jArray.getJSONObject(i);
						String story_id=jObj.getString("story_id");
						String title=jObj.getString("title");
						String brief=jObj.getString("brief");
						String date_published=jObj.getString("date_published");
						String url=jObj.getString("url");
						String image_small=jObj.getString("image_small");
						String detail_url=jObj.getString("detail_url");
						// gallery_url is optional: a missing key is swallowed and the item keeps
						// an empty string instead of failing the whole parse.
						String gallery_url="";
						try{
							gallery_url=jObj.getString("gallery_url");
						}catch(Exception e){

						}
						// The attribute slots are positional: getView reads 2 (title), 3 (brief)
						// and 6 (small image), and the click handler reads 2 to 5 for tracking and
						// 7 for the detail page.
						MsgStandard msg=new MsgStandard();
						msg.setAttr1(story_id);
						msg.setAttr2(title);
						msg.setAttr3(brief);
						msg.setAttr4(date_published);
						msg.setAttr5(url);
						msg.setAttr6(image_small);
						msg.setAttr7(detail_url);
						msg.setAttr8(gallery_url);
						dining_data_list.add(msg);
					}
				}else{
					dining_data_list=null;
					Toast.makeText(this, "No data found. Please check your internet connection." , Toast.LENGTH_LONG).show();
					finish();
				}
			}else{
				dining_data_list=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "No data found. Please check your internet connection." , Toast.LENGTH_LONG).show();
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_list);
		TrackingHelper.trackScreen("DiningRecommendationList_Screen");
		RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.adcontainer);		
		  gaScreenTaging("Video List", false);
		  gaTrack(Global.getGATag("Video", "ListView", null, null, false, false), null, false);
		metrics = getResources().getDisplayMetrics();
		// Starts empty so the adapter reports zero rows until the fetch finishes, instead of
		// dereferencing null.
		dining_data_list=new ArrayList<MsgStandard>();
		final ListView dining_list=(ListView) findViewById(R.id.dining_list);
		VegasListAdapter adapter=new VegasListAdapter();
		dining_list.setAdapter(adapter);

		TextView txt_head=(TextView)findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(DiningRecommendationActivity.this));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Fetching happens off the main thread. Parsing, rows and clicks are only handled in
		// onPostExecute.
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressShow("Loading");
			}
			@Override
			protected JSONObject doInBackground(Void... params) {
				BaseParser parser=new BaseParser(DINING_URL,DiningRecommendationActivity.this);
				return parser.getJsonObject();
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				try{
					ProgressCancel();
					if(result!=null)
					{
						// A null result skips parsing, which leaves the empty list from onCreate;
						// the size check below then shows "No Data Found" and closes the screen.
						parseVegasList(result);
					}
					if(dining_data_list!=null && dining_data_list.size()>0){
						total_item_count=dining_data_list.size();
					if(dining_data_list!=null && total_item_count>0){
						// A new adapter replaces the empty one rather than notifying it, which
						// makes the ListView re-read getCount from the filled list.
						VegasListAdapter adapter=new VegasListAdapter();
						dining_list.setAdapter(adapter);
						dining_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
								Hashtable<String, Object> contextData = new Hashtable<String, Object>();
							    contextData.put("item_title", dining_data_list.get(position).getAttr2());
							    contextData.put("item_brief", dining_data_list.get(position).getAttr3());
							    contextData.put("date_published", dining_data_list.get(position).getAttr4());
							    contextData.put("url", dining_data_list.get(position).getAttr5());
							    TrackingHelper.trackEventWithAttributes("DiningRecommendation_ListItem_Selection", contextData);
								Intent mIntent=new Intent(DiningRecommendationActivity.this,DiningDetail.class);
								mIntent.putExtra("detail_url",dining_data_list.get(position).getAttr7());
								startActivity(mIntent);
							}
						});
					}else{
						Toast.makeText(DiningRecommendationActivity.this, "No Data Found." , Toast.LENGTH_LONG).show();
						finish();
					}
				}else{
					Toast.makeText(DiningRecommendationActivity.this, "No Data Found." , Toast.LENGTH_LONG).show();
					finish();
				}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(DiningRecommendationActivity.this, "No Data Found." , Toast.LENGTH_LONG).show();
					finish();
				}
				
			}
		}.execute();	

	}

	/**
	 * The AdListener callbacks are left empty, so ad events change nothing on this screen.
	 */
	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {

	}
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder { 
		TextView dining_item_title;
		TextView dining_item_detail;
		ImageView dining_item_image;
		RelativeLayout item_layout;
	}
	class VegasListAdapter extends BaseAdapter{			
		@Override
		public int getCount() {
			// Returns zero when the parser has set the list to null, so the ListView never indexes
			// a missing list.
			return dining_data_list == null ? 0 : dining_data_list.size();
		}
		@Override
		public Object getItem(int position) {			
			return dining_data_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the ListView supplies one, otherwise inflates the row and
		 * attaches a new holder. The text fields get their fonts and text on every call, and the
		 * image loads asynchronously.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				LayoutInflater itemInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = itemInflater.inflate(R.layout.dining_list_item,null,false);
				holder.dining_item_detail=(TextView) convertView.findViewById(R.id.dining_item_detail);
				holder.dining_item_title=(TextView) convertView.findViewById(R.id.dining_item_title);
				holder.dining_item_image=(ImageView) convertView.findViewById(R.id.dining_item_image);
				holder.item_layout=(RelativeLayout)convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			}else holder=(ViewHolder) convertView.getTag();
			holder.dining_item_title.setTypeface(FontManager.getinstance().getRobotoBlackFont(DiningRecommendationActivity.this));
			holder.dining_item_detail.setTypeface(FontManager.getinstance().getRobotoRegularFont(DiningRecommendationActivity.this));
			try{
				String dining_title_txt=dining_data_list.get(position).getAttr2();
				// A null or empty title leaves the view's text unchanged, so a recycled row keeps
				// the title it showed last.
				if(dining_title_txt!=null && dining_title_txt.length()>0){
					holder.dining_item_title.setText(dining_title_txt.trim().toUpperCase());
				} 
			    
				holder.dining_item_detail.setText(dining_data_list.get(position).getAttr3());
			}catch(Exception e){
				e.printStackTrace();
			}
			// A final copy of the holder lets the anonymous listener below reach the row's image
			// view.
			final ViewHolder holder_img = holder;	 
			// Loads attr6 into the row. Both a failed load and a completed load with a null bitmap
			// fall back to the default tile image.
			ImageLoader.getInstance().displayImage(dining_data_list.get(position).getAttr6(), holder.dining_item_image, MainApp.optionsBig, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					holder_img.dining_item_image.setImageResource(R.drawable.default_image_large_tiles);	
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage==null){holder_img.dining_item_image.setImageResource(R.drawable.default_image_large_tiles);}
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
			});
			// Every row spans the full screen width and a third of its height; on a 1080×1920
			// screen, for example, each row is 1080×640 pixels.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/3);
			holder.item_layout.setLayoutParams(params);
			return convertView;
		}
	}
}
