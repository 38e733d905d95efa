/*
 * Lets the user pick one gas type from a server list and saves that choice both on the server and
 * in local preferences. onCreate builds the fetch URL, and setupView starts dataProviderCategory,
 * which fills the parallel lists categoryList and name and sets posSelected from the server's
 * selected flag. Its onPostExecute binds the names to a single-choice ListView, and taps there
 * update posSelected. Pressing Done runs addWidget, which posts the choice and, on a "Y" status,
 * stores the chosen id under "gas_type" before finishing with result code 222.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class GasSettings extends BaseActivity{

	String url = "";
	Button btnDone;
	dataProviderCategory dataProvider;
	JSONArray itemArray;
	ListView list_category;
	RefinePageAdapter adapter;
	/**
	 * Entry i here and name.get(i) describe the same fuel type, because both lists are filled
	 * together in the same loop.
	 */
	List<MsgStandard> categoryList = new ArrayList<MsgStandard>();
	private List<String> name = new ArrayList<String>();
	/**
	 * Index into categoryList of the chosen type; it stays 0 until the server flags an entry or
	 * the user taps a row.
	 */
	public int posSelected = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opened here so that addWidget.onPostExecute can write "gas_type" to it later.
		MCWPreferanceMain = getSharedPreferences("MCW", Context.MODE_PRIVATE);

		// Must be set before dataProviderCategory runs, since its background step reads this
		// field.
		url = "https://api.example/v1/user_mi/get_gas_types.php?format=json&api_key=YOUR_API_KEY&user_id="
				+ userid + "&access_token=" + token
				+ "&page=1&device_id=" + deviceId + "&app_name="
				+ Global.appName + "&app_version=" + Global.appVersion
				+ "&DeviceType=" + Global.deviceType + "&city_name="
				+ Global.cityStringNormal + "&city="+Global.cityStringNormal+"&fb_id=&user_id="
				+ userid;
				
		setContentView(R.layout.dashboard_gas_settings);
		initList();
	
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
		// The fetch starts only once the list view and Done button are found, because its
		// onPostExecute binds list_category.
		dataProvider = new dataProviderCategory();
		Utils.execute(dataProvider);

		
	}
	
	/**
	 * Tells the server to Add the category at posSelected and Delete every other category, then
	 * records the result locally.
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
			// For example, with three categories and posSelected 1 this builds Delete, Add, Delete
			// objects joined by commas, and the check below leaves no trailing comma.
			for (int i = 0; i < categoryList.size(); i++) {

				if (i == posSelected) {
					widgetString = widgetString + "{\"Category_label\":\""
							+ categoryList.get(posSelected).getAttr1() + "\","
							+ "\"Action\":\"Add\"," + "\"Category_id\":\""
							+ categoryList.get(posSelected).getAttr2() + "\","
							+ "\"Type\":\"Category\"" + "}";
				} else {
					widgetString = widgetString + "{\"Category_label\":\""
							+ categoryList.get(i).getAttr1() + "\","
							+ "\"Action\":\"Delete\"," + "\"Category_id\":\""
							+ categoryList.get(i).getAttr2() + "\","
							+ "\"Type\":\"Category\"" + "}";
				}

				if (i != categoryList.size() - 1)
					widgetString = widgetString + ",";
			}

			System.out.println("widgetString->" + widgetString);

			// Wraps the member objects in the Actions.Action[0].Members array next to the user and
			// device fields.
			String requestParam = "{\"Actions\":{\"Action\":[{\"UserId\":\""
					+ userid
					+ "\",\"DeviceType\":\""
					+ Global.deviceType
					+ "\",\"Format\":\"json\","
					+ "\"AppVersion\":\""
					+ Global.appVersion
					+ "\",\"DeviceId\":\""
					+ deviceId
					+ "\",\"Widget\": \"gas\","
					+ "\"AppName\": \""
					+ Global.appName
					+ "\","
					+ "\"Members\":[" + widgetString
					+ "]}]}}";
			JSONObject jsonObject;
			try {
				// If the string is not valid JSON, the catch at the end leaves response as "" and
				// onPostExecute shows "Failed.".
				jsonObject = new JSONObject(requestParam);
				
				try {

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://api.example/v1/user_mi/user_preferences_v2.php?");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("format", "json"));
					nameValuePairs.add(new BasicNameValuePair("api_key",
							"YOUR_API_KEY"));				
					nameValuePairs
							.add(new BasicNameValuePair("device_id", deviceId));
					nameValuePairs.add(new BasicNameValuePair("city_name",
							Global.cityStringNormal));
					// The JSON is URL-encoded here, and UrlEncodedFormEntity then form-encodes the
					// whole parameter list again.
					nameValuePairs.add(new BasicNameValuePair("user_custom",
							URLEncoder.encode(jsonObject.toString(), "UTF-8")));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					System.out.println("jsonObject.toString()--"
							+ jsonObject.toString());

					for (int i = 0; i < nameValuePairs.size(); i++) {
						// the API key is kept out of the log
						if (nameValuePairs.get(i).getName().equals("api_key"))
							continue;
						System.out.println(nameValuePairs.get(i).getName()
								+ "-" + nameValuePairs.get(i).getValue());
					}

					HttpResponse resp = httpclient.execute(httppost);
					HttpEntity entity = resp.getEntity();

					String respStr = "";
					// With no entity, respStr stays "", new JSONObject("") throws JSONException,
					// and the outer catch leaves response as "".
					if (entity != null) {
						respStr = convertResponseToString(resp, entity);
					}

					JSONObject object = new JSONObject(respStr);
					try {
						// Only the value of response.status.success is kept, and onPostExecute
						// treats "Y" alone as success.
						response = object.getJSONObject("response")
								.getJSONObject("status").getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}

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
		 * Returns the body as text, gunzipping it when the last Content-Encoding header mentions
		 * gzip, and returns "" if reading throws in the plain-text branch.
		 */
		private String convertResponseToString(HttpResponse response,
				HttpEntity entity) {
			String resp = "";
			try {

				InputStream inputStream = entity.getContent();

				// Header.toString() includes the header name as well as its value, so the contains
				// check looks at the whole header line.
				boolean isGzipEncoded = response.containsHeader("Content-Encoding")
						&& response.getLastHeader("Content-Encoding").toString()
								.contains("gzip");
				if (isGzipEncoded) {
					GZIPInputStream gzip = new GZIPInputStream(inputStream);
					StringBuffer szBuffer = new StringBuffer();
					byte[] tByte = new byte[1024];
					int iLength;
					// read returns -1 at end of stream, which ends the loop; a return of 0 appends
					// nothing.
					while ((iLength = gzip.read(tByte, 0, 1024)) >= 0)
						szBuffer.append(new String(tByte, 0, iLength));
					return szBuffer.toString();
				} else {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer responseString = new StringBuffer();
					// readLine strips line breaks, so the lines are joined without separators.
					while (true) {
						String temp = in.readLine();
						if (temp == null)
							break;
						responseString.append(temp);
					}
					resp = responseString.toString();
					System.out.println("resp->" + resp);
					return resp;
				}
			} catch (Exception e) {
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				ProgressCancel();
				// On "Y" the fuel_type_id (attr2) of the chosen row becomes the stored gas_type.
				// Otherwise nothing is saved.
				if (result.equals("Y")) {
					SharedPreferences.Editor saveDefault = MCWPreferanceMain
							.edit();
					saveDefault.putString("gas_type",categoryList.get(posSelected).getAttr2());
					saveDefault.commit();
				} else {
					Toast.makeText(getApplication(), "Failed.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Also reached when categoryList is empty, because get(posSelected) then throws.
				Toast.makeText(getApplication(), "Failed",
						Toast.LENGTH_SHORT).show();
			}
			// Result code 222 is set and the screen closes on success and on failure alike.
			setResult(222);
			finish();
			super.onPostExecute(result);
		}

	}


	/**
	 * Loads the fuel types from url through BaseParser and then shows them as a single-choice
	 * list.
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
				BaseParser parser = new BaseParser(url, GasSettings.this);
				JSONObject obj = parser.getJsonObject();
				MsgStandard msg;

				// A missing key at any level throws, and the empty catch below leaves both lists
				// empty.
				itemArray = obj.getJSONObject("response").getJSONObject(
						"Gas_Preference").getJSONArray("fuel_type");
				int sizeItemArray = itemArray.length();
				if (sizeItemArray > 0) {
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject currentElement = itemArray.getJSONObject(i);
						msg = new MsgStandard();
						
						// attr2 holds the id sent to the server and saved locally, and attr1 holds
						// the label shown in the list.
						msg.setAttr2(Global.getMyJsonString(currentElement, "fuel_type_id"));
						msg.setAttr1(Global.getMyJsonString(currentElement, "fuel_type_name"));
						msg.setBoolAttr1(Global.getMyJsonString(currentElement, "is_selected_flag").equals("Y")?true:false);

						categoryList.add(msg);
						name.add(Global.getMyJsonString(currentElement, "fuel_type_name"));
						// If several entries are flagged "Y", the last one wins, and with none
						// flagged posSelected keeps its earlier value.
						if(Global.getMyJsonString(currentElement, "is_selected_flag").equals("Y")){
							posSelected = i;
						}
					}
				}

			} catch (Exception ex) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();

				// With no categories, no adapter is set and the list stays blank.
				if (categoryList != null && categoryList.size() > 0) {

					list_category.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// Binding data
					list_category.setAdapter(new ArrayAdapter<String>(
							GasSettings.this,
							android.R.layout.simple_list_item_single_choice,
							name));

					// Marks the server's current choice. Later taps only move posSelected, which
					// addWidget reads when Done is pressed.
					list_category.setItemChecked(posSelected, true);

					list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							posSelected = position;

						}
					});

				}
			} catch (Exception e) {

			}
			super.onPostExecute(result);
		}
	}

}
