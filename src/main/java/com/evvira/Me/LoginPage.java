/*
 * Lets a user sign in with an email and password, and ask for a password reset by email. The login
 * button checks both fields and the network state, then runs LoginProvider, which posts the
 * credentials off the main thread and passes the JSON reply to parseLogin on the main thread. On
 * success, parseLogin saves the returned status into the "MCW" preferences through
 * Global.saveLoginInfo. It then either returns RESULT_OK to the caller or opens MeHomePage,
 * depending on the waitingForResult extra read in onCreate. The forgot-password button opens a
 * dialog; ForgetPasswordProvider sends the entered email, and the reply is only shown as a toast.
 */
package com.evvira.Me;

import android.app.AlertDialog;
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
import com.evvira.dashboard.DashboardActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginPage extends BaseActivity{
	
	EditText editUserName, editPwd;
	SharedPreferences MCWPref;
	/**
	 * userNameString and pwdString are copied from the fields on each login click, and
	 * LoginProvider reads them later on its background thread, so they hold the values from the
	 * most recent click.
	 */
	String userNameString="",pwdString="";
	final String TAG="LoginPage";
	/**
	 * Set from the launching intent; when true, a successful login ends with setResult(RESULT_OK)
	 * instead of opening MeHomePage.
	 */
	private boolean waitingForResult=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// Private preferences file named MCW, handed to Global.saveLoginInfo after a successful
		// login.
		MCWPref=getSharedPreferences("MCW", MODE_PRIVATE);
		
		editUserName = (EditText) findViewById(R.id.edittext1);
		editPwd = (EditText) findViewById(R.id.edittext2);
		
		// If the intent has no extras, getExtras() returns null, the call throws, and the catch
		// falls back to false; a missing key also makes getBoolean return false.
		try {
			waitingForResult=getIntent().getExtras().getBoolean("waitingForResult");
		} catch (Exception e) {
			waitingForResult=false;
		}
		
		((Button) findViewById(R.id.btn_login_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				userNameString=editUserName.getText().toString();
				pwdString=editPwd.getText().toString();
				
				// Both fields must be non-empty and the user name must pass Global.validation;
				// otherwise only the "Enter valid data." toast appears and nothing is sent.
				if(userNameString.length()>0 && pwdString.length()>0 && Global.validation(userNameString)){
					
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					// Goes ahead when any of the mobile, Wi-Fi or WiMAX networks reports
					// connected; each getNetworkInfo result is null-checked first because it is
					// null for a network type the device lacks.
					if (
						 (
								(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) 
								&& 
								(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())
						  )
					    || 
						  (
								   (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) 
								&& 
								(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
						  )
					    ||
						   (
								(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null) 
								&& 
								(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected())
						  )
						) {
					  
						// LoginProvider takes no parameters and reads userNameString and pwdString
						// directly from the activity.
						Utils.execute(new LoginProvider());
					  
					  }else{
						  ShowAlert("Connect to the internet to view this section.");
					  }
				}else{
					Toast.makeText(getApplication(), "Enter valid data.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		((Button) findViewById(R.id.btn_forgetpwd)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				final EditText input = new EditText(LoginPage.this);
				new AlertDialog.Builder(LoginPage.this)
			    .setTitle("Forgot Password?")
			    .setMessage("Please enter the login email id:")
			    .setView(input)
			    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            String value = input.getText().toString();
			            
			            // Only the entered address is checked here, and the connectivity test
			            // below looks at mobile and Wi-Fi but not WiMAX, unlike the login button.
			            if(Global.validation(value)){
			            	ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							if (
								 (
										(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) 
										&& 
										(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())
								  )
							    || 
								  (
										   (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) 
										&& 
										(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
								  )
								) {
							  
								    // The email is passed as params[0] of ForgetPasswordProvider.
								    Utils.execute(new ForgetPasswordProvider(), new String[]{value});
					
							  
							  }else{
								  ShowAlert("Connect to the internet to view this section.");
							  }	
			            }else{
			            	Toast.makeText(getApplication(), "Enter valid mail id.", Toast.LENGTH_SHORT).show();
			            }
			            
			            
			        }
			    })
			    
			    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            // Ignore.
			        }
			    })
			    .show();
				
			}
		});
		
		
		
	}
	
	
/**
 * Sends the reset request as a GET with the URL-encoded email as a query parameter, then toasts
 * the server's Message whether success is Y or not.
 */
class ForgetPasswordProvider extends AsyncTask<String, Void,JSONObject >{
	
	@Override
	protected void onPreExecute() {
		ProgressShow("loading");
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		
		JSONObject response = null;
		try {
			
			// URLEncoder.encode without a charset uses the platform default encoding.
			BaseParser b=new BaseParser(("http://api.cityguide.example/v1/city/lists/servicecall_forgot_password.php?format=json&api_key=YOUR_API_KEY&email="+URLEncoder.encode(params[0])), LoginPage.this);
			response = b.getJsonObject();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return response;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		// Errors from dismissing the progress indicator are ignored so the reply is still handled.
		try {
			ProgressCancel();
		} catch (Exception e) {
		}
		
		// A null result, or a reply without a response object, throws here and is only printed, so
		// no toast appears; a response without a status object shows "Request failed.".
		try {
			
			JSONObject action = result.getJSONObject("response");
            if (action.has("status"))
            {
                
            	JSONObject status;
                status = action.getJSONObject("status");
                if (Global.getMyJsonString(status, "success").equals("Y"))
                {
                    String msg1;
                    msg1 = Global.getMyJsonString(status, "Message");
                    Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
                    
                }
                else
                {
                    String msg1;
                    msg1 = action.getJSONObject("status").getString("Message");
                    Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
            	Toast.makeText(getApplication(), "Request failed.", Toast.LENGTH_SHORT).show();
            }
			
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		super.onPostExecute(result);
	}
	
	
}	
	
	
	/**
	 * Posts the login form off the main thread and returns the parsed JSON, or null when any step
	 * throws.
	 */
	class LoginProvider extends AsyncTask<Void, Void, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			ProgressShow("Logging in");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			JSONObject response = null;
			try {
				
				// Nine pairs are added below, matching the initial capacity.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
				
				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
				nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
				nameValuePairs.add(new BasicNameValuePair("city_name", Global.cityStringNormal));
				nameValuePairs.add(new BasicNameValuePair("app_name", Global.appName));
				nameValuePairs.add(new BasicNameValuePair("app_version", Global.appVersion));
				nameValuePairs.add(new BasicNameValuePair("DeviceType", Global.deviceType));
				// Email and Password are URL-encoded as UTF-8 before they go into the form pairs.
				nameValuePairs.add(new BasicNameValuePair("Email", URLEncoder.encode(userNameString, "UTF-8")));
				nameValuePairs.add(new BasicNameValuePair("Password", URLEncoder.encode(pwdString, "UTF-8")));
				
				
				BasePostParser b=new BasePostParser("https://api.cityguide.example/v1/city/user_mi/login.php", nameValuePairs);
				response = b.getJsonObject();
				
			} 
			 catch (Exception e) {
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
			
			
			
			parseLogin(result);
			
			
			super.onPostExecute(result);
			
		}
		
	}

	
	/**
	 * Runs on the main thread, called from LoginProvider.onPostExecute. Success needs
	 * response.status.success to equal Y exactly. The status object is then saved, and the
	 * activity finishes after either setting RESULT_OK or starting MeHomePage. Any other success
	 * value toasts status.Message. A null result, a missing response, or a missing Message throws
	 * and lands in the catch, which toasts "Login failed.".
	 */
	public void parseLogin(JSONObject result)
	{
		try {
			JSONObject action = result.getJSONObject("response");
            if (action.has("status"))
            {
                
            	JSONObject status;
                status = action.getJSONObject("status");
                if (Global.getMyJsonString(status, "success").equals("Y"))
                {
                    String msg1;
                    msg1 = Global.getMyJsonString(status, "Message");
                    Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
                    Global.saveLoginInfo(status, MCWPref);
                    if(waitingForResult)
                    {
                    	Intent i = new Intent();
                        setResult(RESULT_OK, i);
                    	
                    }
                    else{
                    	Intent intent = new Intent();
            			intent.setClass(getApplication(), MeHomePage.class);
            			startActivity(intent);	
                    	
                    }
                 
                   finish();
                }
                else
                {
                    String msg1;
                    msg1 = action.getJSONObject("status").getString("Message");
                    Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
                }
            }
            else if (action.has("status"))
            {
                String msg1;
                msg1 = action.getJSONObject("status").getString("Message");
                Toast.makeText(getApplication(), msg1, Toast.LENGTH_SHORT).show();
            }
            else
            {
            	// Reached when response exists but has no status object.
            	Toast.makeText(getApplication(), "Login failed.", Toast.LENGTH_SHORT).show();
            }
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
			Toast.makeText(getApplication(), "Login failed.", Toast.LENGTH_SHORT).show();

		}
	}
	
	
	/**
	 * Finishing without setResult leaves a waiting caller with RESULT_CANCELED.
	 */
	public void onBackPressed()
	{
		finish();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 123 together with result code 123 closes this screen; all results are
	    // then passed on to the superclass.
	    if(requestCode == 123 && resultCode == 123){
	    	Intent intent = new Intent();
			intent.setClass(getApplication(), DashboardActivity.class);
			finish();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
