/*
 * Shows a login form, checks that the user name and password are filled in and valid and that a
 * network is connected, then posts the credentials in a background task and acts on the JSON
 * reply. A "Forgot Password?" dialog collects an email and sends it through a second background
 * task in the same way. Both tasks show a progress indicator before the request and cancel it
 * before reading the nested "response" → "status" object. On a successful login, parseLogin saves
 * the status to the "MCW" preferences. The waitingForResult extra then decides whether the page
 * returns RESULT_OK to its caller or opens MeHomePage.
 */
package com.evvira;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.BasePostParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.Me.MeHomePage;
import com.evvira.dashboard.DashboardActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginPage extends BaseActivity {

	/**
	 * Opened in onCreate and handed to Global.saveLoginInfo by parseLogin after a successful
	 * login.
	 */
	SharedPreferences	MCWPref;

	EditText			editUserName;
	EditText			editPwd;
	/**
	 * These two fields are copied from the inputs on each Login tap and read later by
	 * LoginProvider on its worker thread, so the request uses the values from the moment of the
	 * tap.
	 */
	String				userNameString	= "";
	String				pwdString		= "";
	final String		TAG				= LoginPage.class.getSimpleName();
	/**
	 * When true, a successful login ends this page with RESULT_OK instead of starting MeHomePage.
	 */
	private boolean		waitingForResult;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		MCWPref = getSharedPreferences("MCW", MODE_PRIVATE);

		editUserName = (EditText) findViewById(R.id.edittext1);
		editPwd = (EditText) findViewById(R.id.edittext2);

		try {
			// getExtras() returns null when the intent has no extras, and the catch turns that, or
			// any other failure, into false.
			waitingForResult = getIntent().getExtras().getBoolean("waitingForResult");
		} catch (Exception e) {
			waitingForResult = false;
		}

		Button back = (Button) findViewById(R.id.btn_login_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

		Button login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				userNameString = editUserName.getText().toString();
				pwdString = editPwd.getText().toString();
				// The request is sent only if both fields are non-empty and the user name passes
				// Global.validation; otherwise the user sees a toast and nothing is sent.
				if (userNameString.length() > 0 && pwdString.length() > 0 && Global.validation(userNameString)) {
					// Log in only over a connected mobile, wifi or wimax network
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					// getNetworkInfo can return null for a network type the device lacks, so each
					// type is null-checked before isConnected is called.
					if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())
							|| (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
							|| (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected())) {
						// No arguments are passed because the task reads userNameString and
						// pwdString from the activity.
						Utils.execute(new LoginProvider());
					} else {
						ShowAlert("Connect to the internet to view this section.");
					}
				} else {
					Toast.makeText(getApplication(), "Enter valid data.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button forgetpwd = (Button) findViewById(R.id.btn_forgetpwd);
		forgetpwd.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				// A new input box is built on each tap and becomes the dialog's content view.
				final EditText input = new EditText(LoginPage.this);

				new AlertDialog.Builder(LoginPage.this).setTitle("Forgot Password?").setMessage("Please enter the login email id:").setView(input)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String value = input.getText().toString();
								if (Global.validation(value)) {
									ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
									// This path accepts only mobile or wifi, while the login path
									// also accepts wimax.
									if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())
											|| (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())) {
										// The typed email becomes params[0] of the task.
										Utils.execute(new ForgetPasswordProvider(), value);
									} else {
										ShowAlert("Connect to the internet to view this section.");
									}
								} else {
									Toast.makeText(getApplication(), "Enter valid mail id.", Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();

			}
		});

	}

	/**
	 * Sends a GET request with the email in the query string and returns the parsed JSON, or null
	 * if building or running the request throws.
	 */
	class ForgetPasswordProvider extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("loading");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject response = null;
			try {
				// URL-encoding keeps characters such as '&' or '+' in the email from splitting or
				// changing the query.
				BaseParser b = new BaseParser("https://api.cityguide.example/v1/city/lists/servicecall_forgot_password.php?format=json&api_key=YOUR_API_KEY"
						+ "&email=" + URLEncoder.encode(params[0], "UTF-8"), LoginPage.this);
				response = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Any exception from dismissing the progress indicator is ignored, so the reply is
			// still handled.
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			try {
				// A null result makes this call throw; the catch below only prints the trace, so
				// the user sees no message in that case.
				JSONObject action = result.getJSONObject("response");
				if (action.has("status")) {
					JSONObject status = action.getJSONObject("status");
					String success = Global.getMyJsonString(status, "success");

					// Only the exact string "Y" counts as success.
					if (success.equals("Y")) {
						String msg1 = Global.getMyJsonString(status, "Message");
						Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
					} else {
						// getString throws if "Message" is missing, and the catch below swallows
						// it.
						String msg1 = action.getJSONObject("status").getString("Message");
						Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplication(), "Request failed.", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the login form and returns the parsed JSON reply, or null if anything throws.
	 */
	class LoginProvider extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("Logging in");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject response = null;
			try {
				// The capacity matches the nine pairs added below.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);

				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
				nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
				nameValuePairs.add(new BasicNameValuePair("city_name", Global.cityStringNormal));
				nameValuePairs.add(new BasicNameValuePair("app_name", Global.appName));
				nameValuePairs.add(new BasicNameValuePair("app_version", Global.appVersion));
				nameValuePairs.add(new BasicNameValuePair("DeviceType", Global.deviceType));
				// The email and password are URL-encoded before being placed in the pairs.
				nameValuePairs.add(new BasicNameValuePair("Email", URLEncoder.encode(userNameString, "UTF-8")));
				nameValuePairs.add(new BasicNameValuePair("Password", URLEncoder.encode(pwdString, "UTF-8")));

				BasePostParser b = new BasePostParser("https://api.cityguide.example/v1/city/user_mi/login.php", nameValuePairs);
				response = b.getJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			// Runs on the main thread, so parseLogin can show toasts and finish the activity.
			parseLogin(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the login reply, and on success stores the status and leaves the page. Failure
	 * messages come from the server's "Message" or fall back to "Login failed.".
	 */
	public void parseLogin(JSONObject result) {
		try {
			JSONObject action = result.getJSONObject("response");
			if (action.has("status")) {
				JSONObject status = action.getJSONObject("status");
				String success = Global.getMyJsonString(status, "success");

				// On success, finish() runs in both branches, so the login page does not stay in
				// the back stack.
				if (success.equals("Y")) {
					String msg1 = Global.getMyJsonString(status, "Message");
					Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
					Global.saveLoginInfo(status, MCWPref);
					// The empty intent only signals RESULT_OK to the activity that started this
					// one.
					if (waitingForResult) {
						Intent i = new Intent();
						setResult(RESULT_OK, i);
					} else {
						Intent intent = new Intent();
						intent.setClass(getApplication(), MeHomePage.class);
						startActivity(intent);
					}
					finish();
				} else {
					String msg1 = action.getJSONObject("status").getString("Message");
					Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
				}
			} else if (action.has("status")) {
				String msg1 = action.getJSONObject("status").getString("Message");
				Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplication(), "Login failed.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplication(), "Login failed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Closing here sets no result, so a caller that is waiting receives the default
		// RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this page only when both the request code and the result code are 123.
		if (requestCode == 123 && resultCode == 123) {
			Intent intent = new Intent();
			intent.setClass(getApplication(), DashboardActivity.class);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
