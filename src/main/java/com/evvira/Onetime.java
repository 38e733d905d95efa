/*
 * Runs a one-time setup screen. The user must pick Yes or No, which sets symbol to "Y" or "N", and
 * may give an email address. Submit records firstload=false in the "MCW" preferences and then
 * sends a registration GET through NewUser_Tash, built from the intent's "id" extra, city, email
 * and the choice. The task reads the reply line by line, keeping the last "success" value. A "Y"
 * opens DashboardActivity; any other outcome shows a toast and closes the screen. The pd field is
 * shared between the task's start and end so the same dialog is dismissed.
 */
package com.evvira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Onetime extends Activity{

	/**
	 * Stays null until Yes or No is tapped, and submit refuses to proceed while it is null.
	 */
	String symbol;
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" +
            "(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

	SharedPreferences MCWPreferance;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onetime);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Private preferences file shared with any code that reads the firstload flag.
		MCWPreferance = getSharedPreferences("MCW", MODE_PRIVATE);
		
		final Button No = (Button) findViewById(R.id.No);
		final Button Yes = (Button) findViewById(R.id.Yes);
		final Button submit = (Button) findViewById(R.id.Submit);
		final EditText email = (EditText)findViewById(R.id.edit_email);
		
		No.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Yes.setBackgroundResource(R.drawable.yes);
				No.setBackgroundResource(R.drawable.no_pressed);
				symbol = "N";
			}
		});
		
		
		Yes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Yes.setBackgroundResource(R.drawable.yes_pressed);
				No.setBackgroundResource(R.drawable.no);
				symbol = "Y";
			}
		});
	
		
		submit.setOnClickListener(new View.OnClickListener() {
			String url = "http://api.cityguide.example/v1/partner/device/track/?device_primary_id=";
			
			public void onClick(View v) {
				String email_text = email.getText().toString();
				if (symbol!= null) {
					if (email_text.length() > 0) {
						if(checkEmail(email_text)){
							SharedPreferences.Editor editor = MCWPreferance.edit();
							editor.putBoolean("firstload", false);
							// Committed before the request starts, so the flag is stored even if
							// registration later fails.
							editor.commit();
							
							// The email is encoded with Uri.encode because it may contain
							// characters such as '+' or '@'.
							Utils.execute(new NewUser_Tash(),url+getIntent().getStringExtra("id")+"&city="+Global.city_name+"&email="+Uri.encode(email_text)+"&isNYC="+symbol);
						}else{
							Toast.makeText(Onetime.this, "Please give a valid email id", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						// No email given: register with the default city
						SharedPreferences.Editor editor = MCWPreferance.edit();
						editor.putBoolean("firstload", false);
						editor.commit();
						
						// With no email, the city is fixed to "newyork" and email_text is empty,
						// so nothing needs encoding.
						Utils.execute(new NewUser_Tash(),url+getIntent().getStringExtra("id")+"&city="+"newyork"+"&email="+email_text+"&isNYC="+symbol);
						
					}
				} else {
					Toast.makeText(Onetime.this, "Please select New York metro area option as 'Yes' or 'No' to proceed.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});		
		
	}
		
    /**
     * Sends the registration URL given as params[0] and reports whether the reply could be read
     * and parsed.
     */
    public class NewUser_Tash extends AsyncTask<String, Void, Boolean> {
    	JSONArray item_arr;
    	JSONObject item_obj;
    	JSONObject root_obj;
    	JSONObject obj, status_obj;
    	/**
    	 * Holds the "success" value of the last reply line read and is checked in onPostExecute.
    	 */
    	String value1;
    	
    	@Override
        protected void onPreExecute() {
            
    		// Dismisses a dialog left over from an earlier submit before creating a new one.
    		if(pd != null){
    			pd.dismiss();
        	}
    		pd = null;
    		pd = new ProgressDialog(Onetime.this);
    		pd.setMessage("Loading......");
    		pd.show();
        }
    	
		@Override
		protected Boolean doInBackground(String... params) {
			
	         try {
	        	 System.out.println("URL-----"+params[0]);
	        	  URL twitter = new URL(params[0]); 
	                URLConnection tc = twitter.openConnection(); 
	                BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
	                String line; 
	                
	                // Every line must be a complete JSON object with a "success" key. Otherwise an
	                // exception is thrown, the method returns false and the user sees the
	                // invalid-credentials toast.
	                while ((line = in.readLine()) != null) {
	                    
	                    JSONObject jo = new JSONObject(line);
	                    value1 = jo.getString("success");
	                    System.out.println("value1"+value1);
	                }
	        	 return true;
			}catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
            try {
                if (pd != null && pd.isShowing()) {
                	pd.dismiss();
                }
				
			} catch (final Exception e) {
				
			}
			// Result is false only when the connection, reading or JSON parsing threw.
			if(result){
				if( value1!= null && value1.equals("Y")){
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.setClass(getApplicationContext(), DashboardActivity.class);
					// The setup screen is finished before the dashboard starts, so Back from the
					// dashboard does not return here.
					finish();
					startActivity(intent);
					
				}else{
					Toast.makeText(Onetime.this,"Error loading profile...", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else{
				Toast.makeText(Onetime.this,"Invalid email id and password", Toast.LENGTH_SHORT).show();
				finish();
			}
        }
    }
	
	private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
	
	ProgressDialog pd;
	
}
