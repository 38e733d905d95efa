/*
 * Shows a swipeable gallery of images whose addresses come from a JSON feed. onCreate reads the
 * "url" extra and starts DataProvider_dashboard. Its background step fetches the feed and parses
 * it through parserMyJson, which fills the shared lists. Its post-execute step then runs on the UI
 * thread and either hands urlList to a ViewPagerAdapter or shows a "No data found." alert. The
 * lists are written only during the background step and read only after it finishes, so parsing
 * must complete before display.
 */
package com.ixrelor.photogallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPhotoGallery extends BaseActivity {
	ViewPager myPager;

	String url = "";
	private int totalCount = -1;
	/**
	 * These five lists stay in step: index i of urlList, descList, titleList, authorList and
	 * resultList all come from the same feed item. They are never cleared, so each parse appends
	 * to what is already there.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> descList = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	ArrayList<String> authorList = new ArrayList<String>();
	List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
	boolean finishFlag = true;
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
			if (!Global.isOfflineModeEnabled(this)) {
				showConnectNetworkDialog("Network Connection Problem.");
	
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_photogallery);
		myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
		// The activity must be started with extras holding a "url" string; if getExtras() returns
		// null, this line throws before any loading starts.
		url = getIntent().getExtras().getString("url");
		Utils.execute(new DataProvider_dashboard());
	}
	@Override
	public void setupView() {
		super.setupView();
	}
	class DataProvider_dashboard extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// This runs off the UI thread. Any failure in fetching or parsing is only printed,
				// which leaves the lists as they were, and post-execute then reports that no data
				// was found.
				BaseParser parser = new BaseParser(url,NewPhotoGallery.this);

				JSONObject obj = parser.getJsonObject();
				parserMyJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			try {
				
			
				// resultList decides the outcome, but the adapter only receives urlList; both gain
				// one entry per parsed item.
				if (resultList != null && resultList.size() > 0) {
					
					ViewPagerAdapter adapter = new ViewPagerAdapter(NewPhotoGallery.this, urlList);
					myPager.setAdapter(adapter);
					myPager.setCurrentItem(0);
				
				} else {

					ShowAlert("No data found.",finishFlag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	public void parserMyJson(JSONObject obj) throws NumberFormatException,
	JSONException {

try {

	// Expects {"category": {"total_records": "...", "item": [...]}}. If total_records is missing
	// or not numeric, an exception is thrown before any item is read, and the lists stay empty.
	JSONObject category_obj = obj.getJSONObject("category");
	totalCount = Integer.parseInt(category_obj.getString("total_records"));
	JSONArray item_array = category_obj.getJSONArray("item");
	for (int i = 0; i < item_array.length(); i++) {
		JSONObject currentJsonObj = item_array.getJSONObject(i);
		HeadlinesMessage msg = new HeadlinesMessage();
		msg.setStory_id(Global.getMyJsonString(currentJsonObj,
				"story_id"));
		msg.setTitle(Global.getMyJsonString(currentJsonObj, "title"));
		msg.setAuthor(Global
				.getMyJsonString(currentJsonObj, "author"));
		msg.setCategory_name(Global.getMyJsonString(
				currentJsonObj, "category_name"));
		msg.setDatePublished(Global.getMyJsonString(
				currentJsonObj, "date_published"));
		msg.setShortUrl(Global.getMyJsonString(currentJsonObj, "image_url"));
		msg.setSourceLogo(Global.getMyJsonString(currentJsonObj,
				"source_logo"));
		msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj,
				"redirect_url"));
		msg.setSnippet(Global.getMyJsonString(currentJsonObj, "snippet"));
		// Boolean.parseBoolean gives true only for the text "true" in any letter case; any other
		// text, or null, gives false.
		msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(
				currentJsonObj, "timestamp")));
		msg.setSource(Global.getMyJsonString(currentJsonObj, "source"));
		msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(
				currentJsonObj, "is_native")));
		msg.setType(Global.getMyJsonString(currentJsonObj, "Type"));

		urlList.add(Global.getMyJsonString(currentJsonObj, "image_url"));
		descList.add(Global.getMyJsonString(currentJsonObj, "snippet"));
		titleList.add(Global.getMyJsonString(currentJsonObj, "title"));
		authorList.add(Global.getMyJsonString(currentJsonObj, "author"));
		resultList.add(msg);
	}
	System.out.println("in task response->" + item_array.toString());

} catch (Exception e) {

	e.printStackTrace();
}
}


}
