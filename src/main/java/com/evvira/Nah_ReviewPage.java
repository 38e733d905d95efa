/*
 * An Android screen that either reports a problem with a venue or posts a user's review of it,
 * chosen by the "nah" extra of the launching intent. onCreate reads the venue id, sets the title
 * and wires the submit button; on click it stores the trimmed text in msg and starts one of two
 * background tasks. NAHNotify sends a correction action carrying a mapped issue type, while
 * ReviewPost sends a tip with user, device and city fields. Each task's onPostExecute cancels the
 * progress dialog, then shows an alert whose Close button finishes the screen, or a failure toast.
 */
package com.evvira;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Nah_ReviewPage extends BaseActivity {
	EditText editMessage;
	/**
	 * Set in the click handler before a task starts, and read later by that task in
	 * doInBackground.
	 */
	String msg;
	ProgressDialog progressDialog;

	final String TAG = "NahPage";
	
	/**
	 * Venue id from the intent extras; the report sends it as venue_id and the review as
	 * mcw_master_id.
	 */
	String	Mcw_Master_Id = "";
	String issue = "";
	/**
	 * Issue label sent as issue_type, derived from issue in onCreate.
	 */
	private String issue_val = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nah_page);
		
		TextView headline_txt = (TextView) findViewById(R.id.txtTitle);
		headline_txt.setTypeface(FontManager.getinstance().getParkBoldFont(this));
				
		Bundle b = getIntent().getExtras();
		Mcw_Master_Id =  b.getString("Mcw_Master_Id");
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The default of true means that when the "nah" extra is missing, the report path is
		// taken.
		if (b.getBoolean("nah", true) == true) {
			issue = b.getString("issue");
			// Matching ignores case but needs the leading space, so " as Closed" gives "Venue is
			// closed"; any other text, including " as duplicate", ends as "Venue is a duplicate".
			if(issue != null && issue.equalsIgnoreCase(" has Incorrect Name/Address")){
				issue_val = "Incorrect Name/Address";
			}else if(issue != null && issue.equalsIgnoreCase(" as Closed")){
				issue_val = "Venue is closed";
				
			}else if(issue != null && issue.equalsIgnoreCase(" as duplicate")){
				issue_val = "Venue is a duplicate";
			}else {
				issue_val = "Venue is a duplicate";
			}
			
			((TextView) findViewById(R.id.txtTitle)).setText(issue.toUpperCase());
			TextView msgTextView1 = (TextView) findViewById(R.id.txtMsgTitle1);
			// The issue text follows the venue name, so a name "Cafe" with " as Closed" reads "You
			// are reporting Cafe as Closed", with the name colored through the HTML font tag.
			String text = "You are reporting <font color=\"#2687BD\">" + b.getString("name") + "</font> "+ issue ;
			msgTextView1.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
			
			editMessage = (EditText) findViewById(R.id.editNAH);
			((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Unlike the review path, a report is sent even when the message is empty.
					msg = editMessage.getText().toString().trim();
					Utils.execute(new NAHNotify());
				}
			});
		}
		else {
			((TextView) findViewById(R.id.txtTitle)).setText("WRITE YOUR REVIEW ");
			editMessage = (EditText) findViewById(R.id.editNAH);
			editMessage.setHint("Type your review here");
			
			((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					msg = editMessage.getText().toString().trim();
					// After trimming, at least two characters are needed; one character only shows
					// the toast.
					if (msg.length() > 1)
						Utils.execute(new ReviewPost());
					else
						Toast.makeText(getApplication(), "Please enter valid message", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	 
	class NAHNotify extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress message that onPostExecute cancels once the request returns.
			ProgressShow("Posting issue");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject response = null;
			String urlReq;
			
			String requestParam = null;
			try {
				// comments, issue_type and city_name are URL-encoded inside the JSON, and the
				// whole JSON is encoded again below, so those values reach the URL encoded twice;
				// user_id and venue_id go in as they are.
				requestParam = "{\"actions\":{\"action\":[{" +
										"\"user_id\":\""+userid+"\"," +
										"\"app\":\""+Global.appName+"\"," +
										"\"venue_id\":\""+ Mcw_Master_Id +"\"," +
										"\"comments\":\""+ URLEncoder.encode(msg, "UTF-8") +"\"," +
										"\"action\":\"add_venuecorrection\"," +
										"\"device_id\":\""+Global.getDeviceId(Nah_ReviewPage.this)+"\"," +
										"\"action_id\":\"1333040428.914527\"," +
										"\"source\":\"mcw_db\"," +
										"\"issue_type\":\""+ URLEncoder.encode(issue_val, "UTF-8") +"\"," +
										"\"city_name\":\""+ URLEncoder.encode(Global.cityStringNormal, "UTF-8") +"\"," +
										"\"category_name\":\" \"" +
										"}]" + "}}";
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				
				
				// The JSON travels as the json_input query parameter; an exception here or during
				// parsing leaves response null.
				urlReq = "http://api.cityguide.example/v1/partner/movies/addvenuecorrection/?api_key=YOUR_API_KEY&json_input=" + URLEncoder.encode(requestParam, "UTF-8");
				Utils.log("urlReq:" + urlReq);
				/* Get & parse response */
				BaseParser b = new BaseParser(urlReq, Nah_ReviewPage.this);
				response = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e(TAG, "--NAHNotify - " + response);
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try{
				ProgressCancel();
			}catch(Exception e){}
			
			try {
				// Success needs response.success_flag to equal "Y"; a null result or a missing key
				// throws and ends in the catch toast.
				if (result.getJSONObject("response").getString("success_flag").equals("Y")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Nah_ReviewPage.this);
					alert.setTitle("Successful Report");
					alert.setMessage("Thank you for taking time to report this.");
					alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Closing the alert also finishes the activity, returning to
									// the previous screen.
									finish();
								}
							});
					alert.show();
				} else {
					Toast.makeText(getApplication(), "Posting failed.", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), "Posted failed.", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	
	class ReviewPost extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			// No progress message is shown here; the cancel call in onPostExecute sits in a try
			// that swallows any exception.
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject response = null;
			// JSONObject.quote adds surrounding quotes and escapes quotes and backslashes, so the
			// review text stays a valid JSON string; the other values are inserted raw.
			String requestParam = "{\"Actions\":{\"Action\":[{" + 

										"\"AppVersion\":\"V1.1\"," +
										"\"city\":\""+ Global.cityStringNormal +"\"," +
										"\"venue_category\":\"Ads\"," +
										"\"tips_message\":"+ JSONObject.quote(msg) +"," +
										"\"twitter_post_flag\":\"Y\"," +
										"\"Format\":\"json\"," +
										"\"rating_score\":0," +
										"\"DeviceType\":\"iPhone Simulator\"," +
										"\"DeviceId\":\""+deviceId+"\"," +
										"\"UserId\":\""+userid+"\"," +
										"\"AppName\":\""+ Global.appName +"\"," +
										"\"facebook_post_flag\":\"Y\"," +
										"\"mcw_master_id\":\""+ Mcw_Master_Id +"\"" +
										"}]" + "}}";
			
			Log.e(TAG, requestParam);
			try {
				// Only user_tips is URL-encoded; the other query values are appended as they are.
				BaseParser b = new BaseParser("https://api.cityguide.example/v1/partner/user_mi/user_tip_save.php?" +
						"format=json&api_key=YOUR_API_KEY" +
						"&device_id="+ deviceId +
						"&app_name="+ Global.appName +
						"&app_version="+ Global.appVersion +
						"&DeviceType="+ Global.deviceType +
						"&city_name="+ Global.cityStringNormal +
						"&AccessToken="+ token +
						"&fb_id=" +
						"&user_id="+ userid +
						"&user_tips="+ URLEncoder.encode(requestParam, "UTF-8"), Nah_ReviewPage.this);

				response = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try{
				ProgressCancel();
			}catch(Exception e){}
			try {
				// Unlike the report response, success here sits one level deeper, at
				// response.status.success equal to "Y".
				if (result.getJSONObject("response").getJSONObject("status").getString("success").equals("Y")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Nah_ReviewPage.this);
					alert.setTitle("Successful Review");
					alert.setMessage("Thank you for taking time for your review.");
					alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
					alert.show();
				} else
					ShowToast("Review failed.  " + result.toString());
			} 
			catch (Exception e) {
				e.printStackTrace();
				// result is checked for null because a failed request returns null and lands in
				// this catch.
				ShowToast("Review failed.  " + (result != null ? result.toString() : ""));
			}
			super.onPostExecute(result);
		}
	}
}
