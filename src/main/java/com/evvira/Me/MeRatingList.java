/*
 * Lists the venues the signed-in user has rated, loading ten records per page from a JSON endpoint
 * built from Global user and city values. Each DetailsRatingParser task downloads one page in the
 * background, turns each record into a MsgStandard with a rating word, a category type and a
 * color, and appends the page to msgList on the UI thread. The category type comes from the
 * position of the record's Category_Id in categoryIDList, which onCreate fills before the first
 * task runs. loadNextPage continues the paging using the shared currentPage, totalCount and
 * previousTotal, and tapping a row opens DetailsPage1 for that venue.
 */
package com.evvira.Me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MESectionAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.DetailsPage1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * =============================================Me List Screen=================================================================
 * Class  is responsible to populate ratings 
 * @showLayout 	me_section_rating
 * 
 */
public class MeRatingList extends BaseActivity implements ActivityCallback {
	
	ListView listClick;
	String mePageUrl = "";
	List<MsgStandard> msgList = new ArrayList<MsgStandard>();
	int currentPage = 1;
	int totalCount = 0;
	String colorString = "";
	private int previousTotal = 0;

	//List to add category id
	List<List<String>> categoryIDList = new ArrayList<List<String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_section_rating);

		// category ids grouped per category type; the position + 1 is the category type
		
		categoryIDList.add(Arrays.asList(new String[] { "1", "3" }));
		categoryIDList.add(Arrays.asList(new String[] { "2" }));

		// "4" appears here and in the eighth group as well; getCategoryType returns the first
		// match, so it always maps to type 3.
		categoryIDList.add(Arrays.asList(new String[] { "26", "4" }));
		
		categoryIDList.add(Arrays.asList(new String[] { "11", "12", "31", "14", "15", "33" }));
		categoryIDList.add(Arrays.asList(new String[] { "20" }));
		categoryIDList.add(Arrays.asList(new String[] { "6", "27", "28" }));
		categoryIDList.add(Arrays.asList(new String[] { "29", "35", "36" }));
			
		categoryIDList.add(Arrays.asList(new String[] { "16", "4", "17", "18",
				"19", "21", "7" }));
	    categoryIDList.add(Arrays.asList(new String[] { "9", "34" }));
		
		ProgressShow("Loading");
		
		// set the appropiate updated url
		mePageUrl = "http://prodapi.cityapi.example/v1/local/lists/user_rating_info.php?&format=json"
				+"&Userid="+Global.msgDetails.getAttr1()
				+"&limit=10&latitude="+Global.cityLat+"&longitude="
				+Global.cityLon+"&city="+Global.cityStringNormal
				+"&api_key="+"YOUR_API_KEY";
			
		// The list view is looked up below, but onPostExecute only runs on the UI thread after
		// onCreate returns, so listClick is set by then.
		Utils.execute(new DetailsRatingParser());
			
		// update the screen
		listClick = (ListView) findViewById( R.id.list_listingPage);
		
		TextView titleHeader = (TextView) findViewById(R.id.defaultTitle);
		titleHeader.setText("I'VE RATED");			
					
		totalCount = -1;
		currentPage = 1;	
		previousTotal = 0;
		
		
		// listener to finish the activity if back button pressed
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Halves the numeric rating with integer division and maps 1 to 5 onto words; for example "7"
	 * gives 3, which is "KAY". Results outside 1 to 5, such as from "0", "1" or "12", keep the
	 * default "NAH", and a non-numeric value throws NumberFormatException out to the caller.
	 */
	private String setRating(String rating) {
		
		String ratingScore = "NAH";
		
		int ratingInteger = Integer.parseInt(rating)/2;
		if( ratingInteger == 1)
			ratingScore = "NAH";
		else if( ratingInteger == 2)
			ratingScore = "MEH";
		else if( ratingInteger == 3)
			ratingScore = "KAY";
		else if( ratingInteger == 4)
			ratingScore = "YUP";
		else if( ratingInteger == 5)
			ratingScore = "YAY";
				
		return ratingScore;
	}
	
	/*
	 * ==============================================Starts loading the next page if more records are available======================================
	 * @param(number of items currently shown)
	 * @return nothing
	 * 
	 */
	public void loadNextPage(int listSize) {
		// 10 is the page size sent as limit=10; with totalCount 25, pages 2 and 3 are fetched and
		// then loading stops because 30 is not < 25. The listSize check stops the same page from
		// being requested twice for an unchanged list size.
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
		
		// items parsed for the current page, added to msgList on the UI thread
		List<MsgStandard> pageList = new ArrayList<MsgStandard>();
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				//create and store json object
				BaseParser classBaseParser = new BaseParser(mePageUrl+"&page="+currentPage,
						MeRatingList.this);
				JSONObject obj = classBaseParser.getJsonObject();
				parserMyListJson(obj);
			} catch (JSONException e) {
				// Unlike the gallery screen, a failed download only prints the trace;
				// onPostExecute still shows whatever was loaded before.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			try {
				ProgressCancel();
			} catch(Exception e) {	}
			
			// Merged on the UI thread so msgList is never changed by the background thread.
			msgList.addAll(pageList);
			
			//set up list adapter to show the ratings
			MESectionAdapter adapter = new MESectionAdapter(MeRatingList.this,
					MeRatingList.this, msgList,colorString);
			
			listClick.setAdapter(adapter);
			// Keeps the position at the last item of the earlier pages; on the first page
			// previousTotal is 0 and -1 is passed.
			listClick.setSelection((previousTotal) - 1);
			listClick.setItemsCanFocus(false);
			
			listClick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					
					// msgList indices line up with list positions because the adapter is built
					// directly over msgList.
					b.putInt("categoryType",msgList.get(position).getIntAttr1());
					b.putString("Mcw_Master_Id",msgList.get(position).getAttr3());
					
					// HideFlag becomes "Y" only for Category_Id "16" or "4" and is "N" for every
					// other id.
					String fromMCW = "N";
					if(msgList.get(position).getAttr14().equals("16") ||
							msgList.get(position).getAttr14().equals("4")){
						fromMCW = "Y";
					}
					b.putString("HideFlag",fromMCW);
					
					i.putExtras(b);
					i.setClass(getApplicationContext(),DetailsPage1.class);
					startActivity(i);
				}
			});
			super.onPostExecute(unused);
		}

		
		/*
		 * ===============================================Method to get category type from Category_id=============================================================
		 * 
		 * @param (String categoryId) 	
		 * @return (int categoryType, 0 if not found)
		 */

		protected int getCategoryType(String categoryId) {

			int categoryType = 0;

			// The bound of 9 matches the nine groups added in onCreate; for example "20" is found
			// at index 4 and gives type 5, while an unlisted id leaves 0.
			for (int i = 0; i < 9; i++) {
				if (categoryIDList.get(i).contains(categoryId)) {
					categoryType = i + 1;
					break;
				}
			}
			return categoryType;
		}		
		
		/*
		 * ===============================================Method to Parse value from Json=============================================================
		 * 
		 * @param JsonObject obj 	
		 * @return none
		 */
		
		public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException {
			try {
				// total_records also drives loadNextPage; when it is 0 or less, no items are read
				// from this page.
				totalCount = Integer.parseInt(obj.getString("total_records"));
				if (totalCount > 0) {
					JSONArray itemArray = obj.getJSONObject("response").getJSONArray("venue_rating");
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentElement = itemArray.getJSONObject(i);
						MsgStandard msgListing = new MsgStandard();
						//Set attributes from json
						msgListing.setAttr1(Global.getMyJsonString(currentElement,"id"));
						msgListing.setAttr2(Global.getMyJsonString(currentElement,"user_id"));
						msgListing.setAttr3(Global.getMyJsonString(currentElement,"Mcw_Master_Id"));
						msgListing.setAttr4(Global.getMyJsonString(currentElement,"Name"));
						msgListing.setAttr5(Global.getMyJsonString(currentElement,"Address"));
						msgListing.setAttr6(Global.getMyJsonString(currentElement,"City"));
						msgListing.setAttr7(Global.getMyJsonString(currentElement,"State"));
						msgListing.setAttr8(Global.getMyJsonString(currentElement,"ZipCode"));
						msgListing.setAttr9(Global.getMyJsonString(currentElement,"Country"));
						msgListing.setAttr10(Global.getMyJsonString(currentElement,"Latitude"));
						msgListing.setAttr11(Global.getMyJsonString(currentElement,"Longitude"));
						// A user_rating that is not a number throws here, and the catch below then
						// drops this record and the rest of the page while keeping earlier
						// records.
						msgListing.setAttr12(setRating(Global.getMyJsonString(currentElement,"user_rating")));
						msgListing.setAttr13(Global.getMyJsonString(currentElement,"insert_date_time"));
						msgListing.setAttr14(Global.getMyJsonString(currentElement,"Category_Id"));
						msgListing.setAttr15(Global.getMyJsonString(currentElement,"distance"));
						//Set category type 
						msgListing.setIntAttr1(getCategoryType(msgListing.getAttr14()));
						//Set color
						String color = Global.setColorScheme(msgListing.getIntAttr1());
						// The color is chosen from the category type just computed, so type 0 for
						// an unknown id is passed through as well.
						msgListing.setAttr16(color);

						pageList.add(msgListing);
					}
				}
			} catch (Exception e) { }
		}
	}

}
