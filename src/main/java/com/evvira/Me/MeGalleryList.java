/*
 * Shows the signed-in user's pictures in a grid, fetching them page by page, ten at a time, from a
 * JSON endpoint built from Global user and city values. Each fetch runs in a DetailsRatingParser
 * task: doInBackground downloads and parses one page, and onPostExecute appends it to msgList and
 * rebuilds the grid adapter. loadNextPage starts the next task only while more records remain,
 * using currentPage, totalCount and previousTotal as shared paging state. The url and desc lists
 * are filled alongside msgList so that a tapped grid position can open the slide show at the same
 * picture.
 */
package com.evvira.Me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MEGridAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.SlideShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * =============================================Me List Screen=================================================================
 * Class  is responsible to populate Gallery item 
 * @showLayout 	me_section_rating
 * 
 */
public class MeGalleryList extends BaseActivity implements ActivityCallback {
	
	ListView list_listingPage;
	String mePageUrl = "";
	/**
	 * Every page loaded so far, in arrival order; it is only appended to, and a new adapter is
	 * rebuilt over it after each page.
	 */
	List<MsgStandard> msgList = new ArrayList<MsgStandard>();
	int currentPage = 1;
	int totalCount = 0;
	String colorString = "";
	private int previousTotal = 0;
	/**
	 * Picture links and their source values, appended in the same loop and order as msgList, so
	 * index n in these lists describes grid item n.
	 */
	ArrayList<String> url = new ArrayList<String>();
	ArrayList<String> desc = new ArrayList<String>();
	GridView gridview;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_section_rating);
		
		ProgressShow("Loading");
		
		// set the appropiate updated url
		mePageUrl = "http://prodapi.cityapi.example/v1/local/lists/user_picture_info.php?&format=json"
				+"&Userid="+Global.msgDetails.getAttr1()
				+"&limit=10&latitude="+Global.cityLat+"&longitude="
				+Global.cityLon+"&city="+Global.cityStringNormal
				+"&api_key="+"YOUR_API_KEY";
			
		// onPostExecute runs on the UI thread only after onCreate has returned, so gridview is
		// already assigned when the first page arrives.
		Utils.execute(new DetailsRatingParser());
			
		// update the listing page screen
		TextView titleHeader = (TextView) findViewById(R.id.defaultTitle);
		titleHeader.setText("GALLERY");			
		list_listingPage = (ListView) findViewById(R.id.list_listingPage);
		// The layout is shared with the ratings screen, so its list is hidden here and the grid is
		// shown instead.
		list_listingPage.setVisibility(View.GONE);
		
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setVisibility(View.VISIBLE);
		
		ImageView iv = (ImageView) findViewById(R.id.defaultImage);
		iv.setBackgroundResource(R.drawable.me_picture);
		
		totalCount = -1;
		currentPage = 1;	
		previousTotal = 0;
					
		// listener for back button
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * ==============================================Starts loading the next page if more records are available======================================
	 * @param(number of items currently shown)
	 * @return nothing
	 * 
	 */
	public void loadNextPage(int listSize) {
		// The page size of 10 matches limit=10 in the URL; for example, with totalCount 25 page 2
		// gives 20 < 25 and page 3 is loaded, then 30 is not < 25 and loading stops. Requiring
		// listSize to grow past previousTotal keeps repeated calls for the same size from fetching
		// the same page twice.
		if (currentPage * 10 < totalCount && listSize > previousTotal) {
			previousTotal = listSize;
			currentPage++;
			ProgressShow("Loading");
			// call async task for next page
			Utils.execute(new DetailsRatingParser());
		}
	}
	

	/*
	 * ==============================================BackGround thread to fetch the current page from json======================================
	 * 
	 */
	class DetailsRatingParser extends AsyncTask<Void, Void, Void> {
		/**
		 * Lets onPostExecute tell a failed download or parse apart from a user who simply has no
		 * pictures.
		 */
		boolean loadFailed = false;
		// items parsed for the current page, added to msgList on the UI thread
		List<MsgStandard> pageList = new ArrayList<MsgStandard>();
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				//create and store json object
				BaseParser classBaseParser = new BaseParser(mePageUrl+"&page="+currentPage,
						MeGalleryList.this);
				JSONObject obj = classBaseParser.getJsonObject();
				// parserMyListJson catches its own exceptions, so the catch below only sees
				// failures raised while getting the JSON object.
				parserMyListJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				loadFailed = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			try {
				// Any exception from closing the progress dialog is ignored so the grid is still
				// updated.
				ProgressCancel();
			} catch(Exception e) {	}
			
			// Parsed items are merged here on the UI thread rather than in doInBackground, so
			// msgList is only changed on the UI thread.
			msgList.addAll(pageList);
			if (msgList.size() > 0) {
				MEGridAdapter adapter = new MEGridAdapter(MeGalleryList.this,
						MeGalleryList.this, msgList,colorString);
				
				gridview.setAdapter(adapter);
				// Scrolls to the item that was last before this page was appended; on the first
				// page previousTotal is 0 and -1 is passed.
				gridview.setSelection((previousTotal) - 1);
				
				// open the slide show at the selected picture
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							
							Intent imagebrower = new Intent(MeGalleryList.this, SlideShowActivity.class);
							Bundle bundle = new Bundle();
							// The whole url and desc lists are passed with the tapped position, so
							// the slide show can step through every loaded picture starting at
							// that one.
							bundle.putStringArrayList("url", url);
							bundle.putStringArrayList("desc", desc);
							bundle.putInt("position", (int) position);
							imagebrower.putExtras(bundle);
							startActivityForResult(imagebrower, 100);
						}
					});
				}
		      else {
		    	  // Shown only when no picture has been loaded at all; pressing OK closes the
		    	  // dialog and leaves the screen.
		    	  new AlertDialog.Builder(MeGalleryList.this)
		    	    .setTitle("Sorry!")
		    	    .setMessage(loadFailed ? "Unable to load pictures. Please try again later." : "You haven't added any picture yet")
		    	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

				    	        @Override
				    	        public void onClick(DialogInterface dialog, int which) {
				    	             dialog.dismiss();
				    	             finish();
				    	        }
				    	       })
				    	      
		    	     .show();
			}
			super.onPostExecute(unused);
		}

		
		/*
		 * ===============================================Method to Parse value from Json=============================================================
		 * 
		 * @param JsonObject obj 	
		 * @return none
		 */
		
		public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException {
			try {
				// total_records drives both whether this page is read and how loadNextPage decides
				// more pages exist; a non-numeric value ends up in the catch below.
				totalCount = Integer.parseInt(obj.getString("total_records"));
				if (totalCount > 0) {
					JSONArray itemArray = obj.getJSONObject("response").getJSONArray("user_picture");
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentElement = itemArray.getJSONObject(i);
						MsgStandard msgListing = new MsgStandard();
						
						msgListing.setAttr1(Global.getMyJsonString(currentElement,"id"));
						msgListing.setAttr2(Global.getMyJsonString(currentElement,"user_id"));
						msgListing.setAttr3(Global.getMyJsonString(currentElement,"Mcw_Master_Id"));					
						msgListing.setAttr4(Global.getMyJsonString(currentElement,"Type"));
						msgListing.setAttr5(Global.getMyJsonString(currentElement,"Link"));
						msgListing.setAttr6(Global.getMyJsonString(currentElement,"source"));
						msgListing.setAttr7(Global.getMyJsonString(currentElement,"public_flag"));
						msgListing.setAttr8(Global.getMyJsonString(currentElement,"delete_flag"));
						msgListing.setAttr9(Global.getMyJsonString(currentElement,"insert_date_time"));
						msgListing.setAttr10(Global.getMyJsonString(currentElement,"applet"));

						pageList.add(msgListing);
						
						// Kept in step with pageList so url and desc positions match grid
						// positions.
						url.add(msgListing.getAttr5());
						desc.add(msgListing.getAttr6());
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadFailed = true;
			}
		}
	}
}
