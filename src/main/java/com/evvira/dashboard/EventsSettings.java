/*
 * Lets the user choose event categories and saves the choice to a server. onCreate builds the
 * category query URL from user, device, app and city values. setupView starts
 * dataProviderCategory, which downloads the categories on a background thread into categoryList
 * and then binds them to the list through a RefinePageAdapter. Tapping Done runs addWidget, which
 * turns the adapter's refreshed selections into a JSON "Actions" request, posts it as a form
 * field, reads the reply's success flag, then sets result 222 and closes the screen. adapter stays
 * null until categories load, so pressing Done earlier shows a failure toast and closes without
 * posting.
 */
package com.evvira.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsSettings extends BaseActivity {

	Button btnDone;
	ListView list_category;

	JSONArray itemArray;

	/**
	 * Set once in onCreate and read only by dataProviderCategory, so it stays empty until onCreate
	 * runs.
	 */
	String url = "";

	/**
	 * Filled on the background thread and read on the UI thread in onPostExecute; each entry keeps
	 * the category id in attr2, the name in attr1 and the selected state in boolAttr1.
	 */
	List<MsgStandard> categoryList = new ArrayList<MsgStandard>();
	RefinePageAdapter adapter;

	dataProviderCategory dataProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Every query value goes through enc, so spaces or ampersands in a city or app name cannot
		// break the query; for example a city of "New York" is sent as New+York.
		url = "https://prodapi.cityguide.example/v1/station/events/get_events_category_v2.php?format=json&api_key=YOUR_API_KEY&user_id=" + enc(userid) + "&access_token=" + enc(token) +"&page=1&device_id=" + enc(deviceId) + "&app_name=" + enc(Global.appName) +"&app_version=" + enc(Global.appVersion) + "&DeviceType="+enc(Global.deviceType)+"&city_name="+enc(Global.cityStringNormal)+"&city="+enc(Global.cityStringNormal)+"&fb_id=&user_id="+enc(userid);
		setContentView(R.layout.dashboard_deals_category);
		initList();
	}

	/**
	 * String.valueOf runs first, so a null value is sent as the text "null"; the catch returns the
	 * raw text, but every Java platform must support UTF-8.
	 */
	private static String enc(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void setupView() {
		super.setupView();

		setColorScheme(6); 

		list_category = (ListView) findViewById(R.id.list_category);
		
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.execute(new addWidget());
			}
		});
		// Loading starts only after list_category is found, because dataProviderCategory's
		// onPostExecute sets the adapter on it.
		dataProvider = new dataProviderCategory();
		Utils.execute(dataProvider);
	}

	/**
	 * Sends the user's category choices, then finishes the activity whatever the outcome.
	 */
	class addWidget extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {

				String widgetString = "";
				String response = "";
				// adapter is null when loading failed or returned no categories; the empty string
				// makes onPostExecute show the failure toast.
				if (adapter == null) {
					return response;
				}
				List<MsgStandard> newMsgList = adapter.getRefreshedMessage();

				// Joins one object per category with commas and leaves the comma off the last one,
				// so two items give "{...},{...}" and an empty list gives an empty Members array.
				for(int i=0; i<newMsgList.size(); i++)
				{
					if (i == newMsgList.size()-1)
					{
						// JSONObject.quote escapes quotes and backslashes in the name and id;
						// Action is "Add" for a selected category and "Delete" otherwise.
						widgetString =  widgetString+ "{\"Category_label\":" + JSONObject.quote(newMsgList.get(i).getAttr1()) + "," +
										"\"Action\":\"" + (newMsgList.get(i).getBoolAttr1() ? "Add" : "Delete" ) + "\","  +						
										"\"Category_id\":" + JSONObject.quote(newMsgList.get(i).getAttr2())  + "," +
										"\"Type\":\"Category\"" +
									"}";
					}
					else
					{
						widgetString =  widgetString+ "{\"Category_label\":" + JSONObject.quote(newMsgList.get(i).getAttr1()) + "," +
										"\"Action\":\"" + (newMsgList.get(i).getBoolAttr1() ? "Add" : "Delete" ) + "\","  +
										"\"Category_id\":" + JSONObject.quote(newMsgList.get(i).getAttr2())  + "," +
										"\"Type\":\"Category\"" +
									"},";
					}
				}

				String widget_name = "events";
				String requestParam = "{\"Actions\":{" +
										 "\"Action\":[" +
										"{" +
										"\"UserId\":\"" + userid+"\"," +
										"\"Widget\":\"" + widget_name+ "\"," +
										"\"DeviceType\":\"" + Global.deviceType + "\"," +
										"\"Format\":\"json\"," +
										"\"AppVersion\":\"" + Global.appVersion+ "\"," +
										"\"DeviceId\":\"" + deviceId + "\"," +
										"\"Members\":[" +
										widgetString  +
										"]," +
										"\"AppName\":\"" + Global.appName + "\"" +
										"}" +
										"]" +
										"}" +
										"}";

				System.out.println("requestParam->" + requestParam);

				try {
					// Parsing the built text checks it is valid JSON; a JSONException skips the
					// post and the method returns an empty string.
					JSONObject jsonObject  = new JSONObject(requestParam);
					try {

						//http post
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://prodapi.cityguide.example/v1/station/user_mi/user_preferences_v2.php?");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();				
						nameValuePairs.add(new BasicNameValuePair("format", "json"));
						nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
						nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
						
						nameValuePairs.add(new BasicNameValuePair("city_name", Global.cityStringNormal));
						nameValuePairs.add(new BasicNameValuePair("user_custom",URLEncoder.encode(jsonObject.toString(), "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						System.out.println("jsonObject.toString()--"+jsonObject.toString());

						// the api key is masked in the log output
						for(int i=0;i<nameValuePairs.size();i++)
						{
							System.out.println(nameValuePairs.get(i).getName()+"-"+("api_key".equals(nameValuePairs.get(i).getName()) ? "***" : nameValuePairs.get(i).getValue()));
						}

						// Execute HTTP Post Request
						HttpResponse resp;

						resp = httpclient.execute(httppost);

						HttpEntity entity = resp.getEntity();
						String respStr = "";
						if (entity != null) {
							// With no entity respStr stays empty, and parsing it throws a
							// JSONException that the outer catch handles, so the result is an
							// empty string.
							respStr = convertResponseToString(resp, entity);
						}

						JSONObject   responseObj     = new JSONObject(respStr);						

						try{
							// The server's flag sits at response.status.success, and onPostExecute
							// treats only "Y" as success; a missing key leaves response empty.
							response = responseObj.getJSONObject("response").getJSONObject("status").getString("success");
						    return response;
						}
						catch(JSONException e){  e.printStackTrace(); }
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			return response;
		}

		/**
		 * Picks gzip decoding when the last Content-Encoding header mentions gzip, and plain line
		 * reading otherwise; any exception yields an empty string because resp is only assigned
		 * after a full read.
		 */
		private String convertResponseToString(HttpResponse response,HttpEntity entity) {

			String resp = "";
			try {
				InputStream inputStream = entity.getContent();

				if (response.containsHeader("Content-Encoding")
						&& response.getLastHeader("Content-Encoding")
								.toString().contains("gzip")) {
					// Wrap current input stream in Gzip
					GZIPInputStream gzip = new GZIPInputStream(inputStream);
					StringBuffer szBuffer = new StringBuffer();
					int iLength = 0;
					byte[] tByte = new byte[1024];
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 1024 bytes is decoded separately with the platform default charset.
					while ((iLength = gzip.read(tByte, 0, 1024)) >= 0) {
						szBuffer.append(new String(tByte, 0, iLength));
					}
					
					resp = szBuffer.toString();

				} else {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStream));
					String temp = null;
					StringBuffer resps = new StringBuffer();
					// readLine drops line breaks, so a multi-line body is joined into one line,
					// which JSON parsing accepts.
					while ((temp = in.readLine()) != null) {
						resps.append(temp);
					}

					resp = resps.toString();
					System.out.println("resp->" + resp);
				}

				return resp;
			} catch (Exception e) {
			}
			return resp;

		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				ProgressCancel();
				
				// doInBackground always returns a string, so result is never null here; anything
				// other than "Y" shows the toast.
				if(!result.equals("Y"))
				{
					Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
				}
			
			}catch(Exception e){
				Toast.makeText(getApplication(), "Failed", Toast.LENGTH_SHORT).show();
			}

			// Result code 222 is set and the screen closes on both success and failure, so the
			// caller cannot tell them apart by this code.
			setResult(222);
			finish();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Loads the category list for the screen and builds the adapter that addWidget later reads.
	 */
	class dataProviderCategory extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				BaseParser parser = new BaseParser(url,EventsSettings.this);	
				JSONObject obj = parser.getJsonObject();			

				// Expects the categories at response.mcw_categories; a missing key or bad element
				// is swallowed, leaving categoryList with whatever was added before the error.
				itemArray = obj.getJSONObject("response").getJSONArray("mcw_categories");

				int sizeItemArray = itemArray.length();
				if(sizeItemArray > 0)
				{
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject currentElement = itemArray.getJSONObject(i);
						MsgStandard msg = new MsgStandard();	

						msg.setAttr2(Global.getMyJsonString(currentElement, "category_id"));
						msg.setAttr1(Global.getMyJsonString(currentElement, "category_Name"));	
						// A category counts as preselected only when is_selected is exactly "Y".
						msg.setBoolAttr1(Global.getMyJsonString(currentElement, "is_selected").equals("Y"));

						categoryList.add(msg);						
					}
				}
			}
			catch(Exception e){}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				ProgressCancel();
				
				// The adapter is created only when at least one category loaded, so with none the
				// list stays empty and adapter stays null.
				if(categoryList != null && categoryList.size() > 0){
						
					adapter = new RefinePageAdapter(EventsSettings.this, categoryList, "#C8B560");
					list_category.setAdapter(adapter);
				}
				
			}catch(Exception e){
				
			}
			super.onPostExecute(result);
		}

	}
	
}
