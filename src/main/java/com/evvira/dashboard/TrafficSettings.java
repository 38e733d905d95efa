/*
 * Lets the user choose which camera the traffic dashboard uses (nearby, bookmarked or designated)
 * and saves that choice to a web service. onCreate builds a query URL from device, app, city and
 * account values, and setupView starts a background task that reads the stored camera type and
 * ticks the matching box. The first box takes its camera from the shared message details, while
 * the other two open a picker activity whose result fills the camera name, URL and type. Save
 * sends a second request only after a choice is set, then closes the screen.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSettings extends BaseActivity {
	
	Button btnBack,btnSave;
	CheckBox check1,check2,check3;
	JSONObject responseObj;
	/**
	 * cameraType is sent as camera_type; checkBoxSelected records which box ("2" or "3") opened a
	 * picker, so the returned result can be mapped to a type.
	 */
	String url="",saveUrl="",cameraType="",checkBoxSelected="",camUrl="",camName="";
	dataProviderSettings dataProvider;
	/**
	 * Gates the Save button and turns true only when a camera pair is chosen, by the first box or
	 * by a picker result.
	 */
	boolean saveSettings=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url="https://api.example/v1/city/Camera/get_user_camera_type.php?api_key=YOUR_API_KEY&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&city="+Global.cityStringNormal+"&city_name="+Global.cityStringNormal+"&AccessToken="+token+"&fb_id=&user_id="+userid;
		
		setContentView(R.layout.dashboard_traffic_settings);
		initList();
	}
	
	@Override
	public void setupView() {
		super.setupView();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		check1 = (CheckBox) findViewById(R.id.check1);
		check2 = (CheckBox) findViewById(R.id.check2);
		check3 = (CheckBox) findViewById(R.id.check3);

		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		check1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// attr2 of the shared message details becomes the camera name and attr5 the camera
				// URL.
				saveSettings=true;
				cameraType="nearby";
				camName=Global.msgDetails.getAttr2();
				camUrl=Global.msgDetails.getAttr5();
			}
		});
		
		check2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before launching because onActivityResult reads it to choose between
				// bookmarked and designated.
				checkBoxSelected="2";
				Intent i = new Intent();
				i.setClass(TrafficSettings.this, TrafficBookmarked.class);
				Bundle b = new Bundle();
				b.putBoolean("bookmarked", false);
				b.putString("heading","SELECT A CAMERA");
				i.putExtras(b);
				// Both pickers use request code 100, so onActivityResult tells them apart by
				// checkBoxSelected rather than by the code.
				startActivityForResult(i, 100);
			}
		});
		
		check3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxSelected="3";
				 Intent i = new Intent();
				 i.setClass(getApplicationContext(), TrafficCamera.class);
				 Bundle b = new Bundle();
				 b.putBoolean("Designated", false);
				 i.putExtras(b);
				 startActivityForResult(i,100);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no choice made, the button does nothing, so no save request goes out with
				// empty camera fields.
				if(saveSettings){
				SaveSettings();}
			}
		});

		 dataProvider=new dataProviderSettings();
		Utils.execute(dataProvider);
	}
	
	public void SaveSettings(){
		
		try {
			// Only the camera URL and name are URL-encoded; if encoding throws, saveUrl keeps its
			// previous value (empty on a first save) and the request still runs.
			saveUrl="https://api.example/v1/city/user_mi/user_camera_bookmark.php?&api_key=YOUR_API_KEY&bflag=Y&camera_type="+cameraType+"&camera_url="+URLEncoder.encode(camUrl, "UTF-8")+"&camera_name="+URLEncoder.encode(camName, "UTF-8")+"&city="+Global.cityStringNormal+"&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&city_name="+Global.cityStringNormal+"&AccessToken="+token+"&fb_id=&user_id="+userid;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Utils.execute(new dataProviderSaveSettings());
		
	}

	class dataProviderSaveSettings extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading..");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty if the request or any of the response, status or success lookups fails,
			// which onPostExecute treats as failure.
			String response = "";

			try {
				 
				BaseParser addParser = new BaseParser(saveUrl,
						TrafficSettings.this);
				JSONObject data=addParser.getJsonObject();
				response = data
						.getJSONObject("response").getJSONObject("status").getString("success");

			} catch (Exception e) {

				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String aresponse) {
			try {
				ProgressCancel();
				// Any value other than exactly "Y" shows the failure toast; the screen closes in
				// either case.
				if (!aresponse.equals("Y")) {

					Toast.makeText(getApplication(),
							"Failed.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {

				Toast.makeText(getApplication(),
						"Failed.",
						Toast.LENGTH_SHORT).show();
			}
			finish();

			super.onPostExecute(aresponse);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 222 counts as a pick, and its camUrl and camName extras become the pair
		// sent on save; errors such as a null intent are swallowed.
		if (resultCode == 222){
			try{
			camUrl = data.getStringExtra("camUrl");
			camName= data.getStringExtra("camName");
			saveSettings=true;
			// The type is taken only with the camera picked, so backing out keeps the earlier pair.
			if(checkBoxSelected.equals("2")){
				cameraType="bookmarked";
				check2.setChecked(true);
			}else if(checkBoxSelected.equals("3")){
				cameraType="designated";
				check3.setChecked(true);
			}
			}catch(Exception e){
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class dataProviderSettings extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {

				BaseParser parser = new BaseParser(url, TrafficSettings.this);
				JSONObject obj = parser.getJsonObject();
				// responseObj stays null if the request or parsing fails; the exception this
				// causes in onPostExecute is swallowed, so no box is ticked.
				responseObj=obj.getJSONObject("response");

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
				// Matched case-insensitively, and any other value leaves all boxes unticked.
				// Ticking the stored type does not set saveSettings or the camera fields, so Save
				// still needs a fresh choice.
				if(Global.getMyJsonString(responseObj, "camera_type").equalsIgnoreCase("designated")){
				check3.setChecked(true);
				}else if(Global.getMyJsonString(responseObj, "camera_type").equalsIgnoreCase("nearby")){
					check1.setChecked(true);
				}else if(Global.getMyJsonString(responseObj, "camera_type").equalsIgnoreCase("bookmarked")){
					check2.setChecked(true);
				}
				
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}
	}

	
}
