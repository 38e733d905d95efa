/*
 * Shows one traffic camera from the shared Global.msgDetails record, with its name, its
 * description and its page in a WebView, and posts a bookmark of that camera to a web service.
 * setupView wires the buttons, opens the progress dialog and loads the camera page; the
 * WebChromeClient closes the dialog once loading reaches 100. The play button toggles between
 * reloading the page with JavaScript on and turning JavaScript off. The bookmark button either
 * runs addBookmark, or opens LoginPage for a result when no user id is set. addBookmark builds a
 * JSON action from msgDetails and session values and posts it as form fields, and onPostExecute
 * reports only the returned success string.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.LoginPage;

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

public class TrafficDetails extends BaseActivity {
	TextView txt_name, txt_desc;
	WebView web_camera;
	Button btn_play, btn_bookmark;
	ImageView btn_back;

	/**
	 * True means the next press starts playback; every press of btn_play flips it.
	 */
	Boolean play = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_traffic_details);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		logEvent("DashboardTrafficCameraDetails", true);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		web_camera = (WebView) findViewById(R.id.web_camera);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_bookmark = (Button) findViewById(R.id.btn_bookmark);

		btn_bookmark.setVisibility(View.GONE);
		try {
			// An attr7 of "N" hides the bookmark button; any exception here, such as a null
			// msgDetails or attr7, leaves the visibility set just above.
			if (Global.msgDetails.getAttr7().equals("N")) {

				btn_bookmark.setVisibility(View.GONE);

			}
		} catch (Exception e) {

		}

		btn_play.setText("Play");

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				logEvent("DashboardTrafficCameraDetails_Back", true);
			}
		});

		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("DashboardTrafficCameraDetails_Play", true);
				if (play) {

					// Play turns JavaScript on and reloads the camera URL from attr5, so the page
					// starts again with scripts; pause only turns JavaScript off and does not
					// reload or stop the page.
					web_camera.getSettings().setJavaScriptEnabled(true);
					web_camera.loadUrl(Global.msgDetails.getAttr5());
					btn_play.setText("Pause");
					play = false;
				} else {

					web_camera.getSettings().setJavaScriptEnabled(false);
					play = true;
					btn_play.setText("Play");
				}

			}
		});

		btn_bookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An empty inherited userid means no login, so LoginPage opens with
					// waitingForResult set and request code 123 instead of posting the bookmark.
					if (userid.length() > 0) {
						Utils.execute(new addBookmark());
					} else {

						Intent i = new Intent();
						i.setClass(TrafficDetails.this, LoginPage.class);
						Bundle b = new Bundle();
						b.putBoolean("waitingForResult", true);
						i.putExtras(b);
						startActivityForResult(i, 123);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		try {

			// The dialog opened here is closed only by the chrome client below, when progress
			// reaches 100.
			ProgressShow("Loading");

			txt_name.setText(Global.msgDetails.getAttr2());
			txt_desc.setText(Global.msgDetails.getAttr9());

			web_camera.setWebViewClient(new HelloWebViewClient());
			web_camera.loadUrl(Global.msgDetails.getAttr5());

		} catch (Exception e) {
		}
		// Progress runs from 0 to 100, and only the final 100 call closes the dialog opened before
		// the load.
		web_camera.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				super.onProgressChanged(view, progress);

				if (progress == 100) {

					ProgressCancel();

				}

			}
		});

	}

	/**
	 * Loading each requested URL in the same view and returning true keeps link navigation inside
	 * this WebView.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
	}

	class addBookmark extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			ProgressShow("Loading");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {

			// If the response has no entity, respStr stays "", new JSONObject("") throws a
			// JSONException, the outer catch takes it, and "" is returned, which shows "Failed.".
			String respStr = "";
			String sucess = "";

			try {
				JSONObject action = new JSONObject();
				action.put("AppVersion", String.valueOf(Global.appVersion));
				// Field mapping from msgDetails: attr3 latitude, attr4 longitude, attr6 small
				// camera URL, attr5 big camera URL, attr2 name, attr9 description.
				action.put("Latitude", String.valueOf(Global.msgDetails.getAttr3()));
				action.put("Camera_small_url", String.valueOf(Global.msgDetails.getAttr6()));
				action.put("Bookmark_flag", "Y");
				action.put("Longitude", String.valueOf(Global.msgDetails.getAttr4()));
				action.put("City", String.valueOf(Global.cityStringNormal));
				action.put("DeviceType", String.valueOf(Global.deviceType));
				action.put("DeviceId", String.valueOf(deviceId));
				action.put("UserId", String.valueOf(userid));
				action.put("Camera_big_url", String.valueOf(Global.msgDetails.getAttr5()));
				action.put("AccessToken", String.valueOf(token));
				action.put("AppName", String.valueOf(Global.appName));
				action.put("Camera_name", String.valueOf(Global.msgDetails.getAttr2()));
				action.put("Camera_desc", String.valueOf(Global.msgDetails.getAttr9()));
				// The payload has the shape {"Actions":{"Action":[{...}]}}, with a single action
				// in the array.
				JSONArray actionList = new JSONArray();
				actionList.put(action);
				JSONObject actions = new JSONObject();
				actions.put("Action", actionList);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Actions", actions);

				try {

					// Connect to server and retrieve JSON
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://api.example/v1/city/user_mi/user_camera_bookmark_list.php?");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("format", "json"));
					nameValuePairs.add(new BasicNameValuePair("api_key",
							"YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
					nameValuePairs.add(new BasicNameValuePair("city_name",
							Global.cityStringNormal));
					// The whole JSON text is sent as the json_input form field, URL-encoded with
					// UTF-8 before the form entity is built.
					nameValuePairs.add(new BasicNameValuePair("json_input",
							URLEncoder.encode(jsonObject.toString(), "UTF-8")));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Execute HTTP Post Request
					HttpResponse resp = httpclient.execute(httppost);

					HttpEntity entity = resp.getEntity();

					if (entity != null) {
						respStr = convertResponseToString(resp, entity);
					}
					// A reply missing response.status.success throws in the inner try, so sucess
					// stays "" and the task still returns normally.
					JSONObject object = new JSONObject(respStr);
					try {
						JSONObject object1 = object.getJSONObject("response");
						JSONObject object2 = object1.getJSONObject("status");

						sucess = object2.getString("success");

					}

					catch (JSONException jx) {
						jx.printStackTrace();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// Returns the server's success value, which onPostExecute treats as success only when
			// it equals "Y"; every failure path returns "".
			return sucess;
		}

		/**
		 * Reads the entity body into one string, gunzipping it when the last Content-Encoding
		 * header mentions gzip; resp is only assigned after a full read, so any exception gives
		 * "".
		 */
		private String convertResponseToString(HttpResponse response,
				HttpEntity entity) {
			String resp = "";

			try {
				InputStream inputStream = entity.getContent(); // content是提供read()方法的流

				// The header's toString includes both name and value, such as "Content-Encoding:
				// gzip", so contains("gzip") checks the value.
				if (response.containsHeader("Content-Encoding")
						&& response.getLastHeader("Content-Encoding")
								.toString().contains("gzip")) {
					GZIPInputStream gzip = new GZIPInputStream(inputStream);
					StringBuffer szBuffer = new StringBuffer();
					byte tByte[] = new byte[1024];
					int iLength = 0;

					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 1024 bytes is turned into text on its own.
					while ((iLength = gzip.read(tByte, 0, 1024)) >= 0) {
						szBuffer.append(new String(tByte, 0, iLength));
					}

					resp = szBuffer.toString();

				} else {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStream));

					StringBuffer responseString = new StringBuffer();
					String temp;

					// readLine drops line terminators, so a body of several lines is joined
					// without separators.
					while ((temp = in.readLine()) != null) {
						responseString.append(temp);
					}

					resp = responseString.toString();
					System.out.println("resp->" + resp);
				}
			} catch (Exception e) {

			}

			return resp;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				ProgressCancel();
				// result is never null because doInBackground always returns an initialised
				// string.
				if (result.equals("Y")) {
					Toast.makeText(getApplication(),
							"Added to Bookmarks.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplication(),
							"Failed." , Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {

				Toast.makeText(getApplication(),
						"Failed" , Toast.LENGTH_SHORT)
						.show();
			}

			// The button is hidden after both outcomes, so the bookmark can't be posted again from
			// this screen.
			btn_bookmark.setVisibility(View.GONE);

			super.onPostExecute(result);
		}

	}

}
