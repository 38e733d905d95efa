/*
 * Loads deal categories from a JSON endpoint in a background task, shows them in a list with each
 * category's selection flag, and lets the user press Done to save. Saving posts every category as
 * an Add or Delete entry to a preferences endpoint, then closes the screen with result code 222.
 * The loader fills categoryList and builds adapter. The save task reads its entries back from
 * adapter, so while adapter is still null, saving sends nothing and is reported as a failure.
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

public class DealsCategory extends BaseActivity {
	Button btnDone;
	dataProviderCategory dataProvider;
	JSONArray itemArray;
	ListView list_category;
	RefinePageAdapter adapter;
	String url = "";
	List<MsgStandard> categoryList = new ArrayList<MsgStandard>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before any task runs, because the loader reads this field. The normalized city
		// string fills both city and city_name.
		url = "https://api.cityguide.example/v1/wesh/deals/categories?format=json&api_key=YOUR_API_KEY&user_id=" + userid + "&access_token=" + token + "&city=" + Global.cityStringNormal + "&city_name=" + Global.cityStringNormal;
		setContentView(R.layout.dashboard_deals_category);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		this.setColorScheme(6);
		
		list_category = (ListView)findViewById(R.id.list_category);
		btnDone = (Button) findViewById(R.id.btnDone);
		// The save task closes the activity when it completes, whether or not saving succeeded.
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.execute(new addWidget());
			}
		});
		dataProvider = new dataProviderCategory();
		Utils.execute(dataProvider);
	}
	
	/**
	 * Runs the query, turns each category into a MsgStandard and fills categoryList, then attaches
	 * the adapter on the UI thread.
	 */
	class dataProviderCategory extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser lParser = new BaseParser(url, DealsCategory.this);
				JSONObject jobject = lParser.getJsonObject();
				// A missing key or a parse error throws into the empty catch below, so
				// categoryList keeps only the items added before the failure.
				itemArray = jobject.getJSONObject("response").getJSONArray("mcw_categories");
				int sizeItemArray = itemArray.length();
				if (sizeItemArray > 0) {
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject jitem = itemArray.getJSONObject(i);
						MsgStandard cityInfo = new MsgStandard();
						
						// attr2 holds the id and attr1 the label; the flag is true only when
						// is_selected is exactly "Y", so "y" or "N" both count as unselected.
						cityInfo.setAttr2(Global.getMyJsonString(jitem, "category_id"));
						cityInfo.setAttr1(Global.getMyJsonString(jitem, "category_Name"));
						cityInfo.setBoolAttr1(Global.getMyJsonString(jitem, "is_selected").equals("Y"));
						categoryList.add(cityInfo);
					}
				}
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
			ProgressCancel();
			// The adapter is created only when at least one category was parsed; otherwise it
			// stays null.
			if(categoryList != null && categoryList.size() > 0) {
				adapter = new RefinePageAdapter(DealsCategory.this,categoryList,"#766A53");
				list_category.setAdapter(adapter);
			}
			} catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Builds the preferences request from the adapter's entries, posts it, and returns the
	 * server's success value, or "" on any failure.
	 */
	class addWidget extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String widgetString = "";
			String response = "";
			// categories never loaded: nothing to send, reported as failure
			if (adapter == null) {
				return response;
			}
			// Reads the entries as the adapter holds them now, so the Add or Delete choice follows
			// each entry's current flag.
			List<MsgStandard> newMsgList=adapter.getRefreshedMessage();
			for(int i=0;i<newMsgList.size();i++){
				// Only the last entry skips the trailing comma. For example, a selected "Food"
				// with id 5 becomes
				// {"Category_label":"Food","Action":"Add","Category_id":"5","Type":"Category"},
				// and an unselected one gets "Delete".
				if(i==newMsgList.size()-1){
					widgetString=widgetString+"{"+"\"Category_label\":\""+newMsgList.get(i).getAttr1()+"\","+
							"\"Action\":\""+(newMsgList.get(i).getBoolAttr1()?"Add":"Delete")+"\","+"\"Category_id\":\""+newMsgList.get(i).getAttr2()+"\","+
							"\"Type\":\""+"Category"+"\"}";
				}else{
					widgetString=widgetString+"{"+"\"Category_label\":\""+newMsgList.get(i).getAttr1()+"\","+
							"\"Action\":\""+(newMsgList.get(i).getBoolAttr1()?"Add":"Delete")+"\","+"\"Category_id\":\""+newMsgList.get(i).getAttr2()+"\","+
							"\"Type\":\""+"Category"+"\"},";
				}
			}
			String widget_name ="deals";
			// Places the members list in the first element of Actions.Action, next to the user,
			// device and app fields.
			String requestParam = "{\"Actions\":{\"Action\":[{"+"\"UserId\":\""+userid+"\","+
					"\"Widget\":\""+widget_name+"\","+"\"DeviceType\":\""+Global.deviceType+"\","+
					"\"Format\":\""+"json"+"\","+"\"AppVersion\":\""+Global.appVersion+"\","+
					"\"DeviceId\":\""+deviceId+"\","+
					"\"Widget\": \""+"deals"+"\","+
					"\"AppName\": \""+Global.appName+"\","+
					"\"Members\":["+widgetString+"]"+"}]}}";
			JSONObject req;
			try {
				// If the built string does not parse, the JSONException is caught at the outer
				// level and the post is skipped.
				req = new JSONObject(requestParam);
				try{
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://api.cityguide.example/v1/wesh/user_mi/user_preferences_v2.php?;//format=json&api_key=YOUR_API_KEY");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("format","json"));
					nameValuePairs.add(new BasicNameValuePair("api_key","YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("device_id",deviceId));
					nameValuePairs.add(new BasicNameValuePair("city_name",Global.cityStringNormal));
					// The JSON is percent-encoded here and then form-encoded again by
					// UrlEncodedFormEntity, so the value is encoded twice on the wire.
					nameValuePairs.add(new BasicNameValuePair("user_custom",URLEncoder.encode(req.toString(),"UTF-8")));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse resp = httpclient.execute(httppost);
					HttpEntity entity = resp.getEntity();
					String respStr = "";
					if (entity != null) {
						respStr = convertResponseToString(resp, entity);
					}
					// An empty respStr makes this constructor throw, and the outer catch leaves
					// response as "".
					JSONObject responseObj = new JSONObject(respStr);
					try {
						response = responseObj.getJSONObject("response").getJSONObject("status").getString("success");
					} catch (JSONException e) {
							e.printStackTrace();
						}
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return response;
		}
		/**
		 * Reads the entity body into a string and gunzips it when the last Content-Encoding header
		 * mentions gzip. On error it returns whatever was read so far, which is usually "".
		 */
		private String convertResponseToString(HttpResponse response,HttpEntity entity) {
			String resp = "";
			try {
				InputStream inputStream = entity.getContent();
				if (response.containsHeader("Content-Encoding")	&& response.getLastHeader("Content-Encoding").toString().contains("gzip")) {
					GZIPInputStream gzip = new GZIPInputStream(inputStream);
					StringBuffer szBuffer = new StringBuffer();
					byte[] tByte = new byte[1024];
					int iLength = 0;
					while ((iLength = gzip.read(tByte, 0, 1024)) >= 0) {
						// Each chunk of up to 1024 bytes is decoded separately with the platform
						// default charset.
						szBuffer.append(new String(tByte, 0, iLength));
					}
					resp = szBuffer.toString();
				} else {
					BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
					StringBuffer responseString = new StringBuffer();
					String temp = "";
					// readLine removes line breaks, so the lines are joined with no separator.
					while ((temp = in.readLine()) != null) {
						responseString.append(temp);
					}
					resp = responseString.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				ProgressCancel();
				// Only "Y" counts as success; "", including the early return when no categories
				// loaded, shows the failure toast.
				if (!result.equals("Y")) {
					Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				Toast.makeText(getApplication(), "Failed", Toast.LENGTH_SHORT).show();
			}
			// Result 222 is set and the activity closes even when saving failed.
			setResult(222);
			finish();
			super.onPostExecute(result);
		}
	}
}
