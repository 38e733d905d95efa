/*
 * Builds the About/settings screen. onCreate inflates the layout, sets up the sliding side menu,
 * and wires links that open web pages in DivumWebView only when Utils.testNetwork reports a
 * connection. When online, it also starts a background FaqCacheTask that fetches and stores the
 * FAQ HTML once. The activation-code row switches between adding and removing a code kept as
 * "b2b_key" in MCWPreferanceMain: insertRemoveCode starts AddCodeTask or RemoveCodeTask and shows
 * a progress dialog, and each task's onPostExecute dismisses it and updates the row. AddCodeTask
 * also loads the city list, so a code bound to another city can offer to switch the saved city
 * before returning to DashboardActivity.
 */
package com.evvira;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.CityInfo;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Utils;
import com.evvira.Me.MeFavouriteList;
import com.evvira.adms.tracking.TrackingHelper;
import com.evvira.dashboard.DashboardActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MCWPreferanceMain, deviceId, the sliding menu, the progress helpers and the analytics calls are
 * used unqualified, so they are inherited from DivumSlideActivity.
 */
public class Settings extends DivumSlideActivity {
	private static final String TAG = "SignUpSplash";
	
	/**
	 * The private "MCW" preferences file, used here only by FaqCacheTask to record that the FAQ is
	 * cached; city and code data live in MCWPreferanceMain instead.
	 */
	private SharedPreferences MCWPreferance;
	private LinearLayout btn_code;
	/**
	 * Loaded once in onCreate and applied only to the header title.
	 */
	Typeface ttf;
	/**
	 * Label of the code row, either "Enter activation code" or "Remove Activated Code" depending
	 * on whether a key is stored; onCreate and both tasks keep the two texts in step.
	 */
	private TextView txt_code;
	/**
	 * Shows the stored key itself; hidden whenever no key is stored.
	 */
	private TextView txtCodeCode;
	LinearLayout button_privacy;
	LinearLayout button_terms;
	LinearLayout button_donate;
	/**
	 * Underlined link texts; each opens its own page in DivumWebView.
	 */
	private TextView cg_tos;
	private TextView cg_privacy; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.settings);
		// The asset path must match a file under assets, or typeface creation fails at runtime.
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		button_donate = (LinearLayout) findViewById(R.id.btn_donate);
		button_terms = (LinearLayout) findViewById(R.id.btn_terms);
		button_privacy = (LinearLayout) findViewById(R.id.btn_privacy);
		// Reports the screen to analytics; onCreate reports it again near its end with "About" as
		// the first tag category.
		gaScreenTaging("About",false);
		 
			 gaTrack(Global.getGATag("HomeScreen", "About",null, null,false,false),null,false); 
		
		//Slide Menu
		setBehindContentView(R.layout.slide_menu);
		
		// Shadow and behind-offset come from dimension and drawable resources, so the menu width
		// is tuned in resources, not here.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		
		// Opened before FaqCacheTask is started at the end of onCreate, because that task writes
		// its cached flag through this field.
		MCWPreferance= getSharedPreferences("MCW", MODE_PRIVATE);
		setSlidingActionBarEnabled(false);
		
		 cg_tos = (TextView) findViewById(R.id.cg_tos);
	      cg_privacy = (TextView) findViewById(R.id.cg_privacy); 
	      
	      // Html.fromHtml renders the <u> tags, so the text shows underlined like a link.
	      cg_tos.setText(Html.fromHtml("<u>Terms of Use</u>"));
	      cg_privacy.setText(Html.fromHtml("<u>Privacy Policy</u>"));
	      
	      // Passes "url" and "heading" extras to DivumWebView; when offline, the page is not
	      // opened and a toast is shown instead.
	      cg_tos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Utils.testNetwork(Settings.this)){
						Intent intent = new Intent(Settings.this, DivumWebView.class);
						Bundle bundle=new Bundle();
						bundle.putString("url", Global.terms_cg);
						bundle.putString("heading", "TERMS OF USE");
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
					}
				}
			}); 
	      
	      // Same pattern as the terms link, but with the privacy_cg address.
	      cg_privacy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Utils.testNetwork(Settings.this)){
						Intent intent = new Intent(Settings.this, DivumWebView.class);
						Bundle bundle=new Bundle();
						bundle.putString("url", Global.privacy_cg);
						bundle.putString("heading", "PRIVACY POLICY");
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
					}
				}
			}); 
	      
	      TextView head_title=(TextView) findViewById(R.id.head_title);
			head_title.setTypeface(ttf);
			
		// The menu button only opens or closes the side menu and logs the event.
		Button back = (Button) findViewById(R.id.btn_menu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
				logEvent("LeftMenu", false);
			}
		});
		
		// Moves to the dashboard and finishes this activity, so Back does not return to this
		// screen.
		LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
		menu_snapshot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(),DashboardActivity.class);
				startActivity(i);
				finish();
				logEvent("LeftMenu_News", false);
			}
		});
		
		
		// When offline, this entry silently does nothing, unlike the search entry below, which
		// shows a toast.
		LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
		menu_cityguide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Utils.testNetwork(Settings.this)){
				Intent i = new Intent();
				i.setClass(getApplicationContext(),CityGuide.class);
				startActivity(i);
				finish();
				logEvent("CityGuide",false);
				}
			}
		});
		
		findViewById(R.id.menu_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Utils.testNetwork(Settings.this)){
				Intent i = new Intent();
				i.setClass(getApplicationContext(),SearchListingPage.class);
				startActivity(i);
				finish();
				logEvent("LeftMenu_City Guide Search", true);
				}else
				{
					Toast.makeText(Settings.this, "Please connect to internet to view this sections.", Toast.LENGTH_SHORT).show();

				}
				}
		});
		
		
		
		// This screen is the settings entry, so tapping it just closes the menu.
		LinearLayout menu_settings = (LinearLayout) findViewById(R.id.menu_settings);
		menu_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggle();
				logEvent("LeftMenu_About", false);
			}
		});
		
		// Marks the settings entry as the selected item in the side menu.
		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
		menu_settings.setBackgroundResource(R.drawable.slide_menu_sel);
		
		
		// Shows the saved city abbreviation, or an empty label when none is stored;
		// onActivityResult and the city-switch dialog refresh the same view.
		TextView cityName = (TextView) findViewById(R.id.txtChangeCity);
		cityName.setText(MCWPreferanceMain.getString("city_abbreviation", ""));
		findViewById(R.id.btn_city).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// Review btnonClickListener
		findViewById(R.id.btn_review).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The market: scheme lets the store app handle the intent and open the listing
				// directly.
				String myUrl = "market://details?id=com.mycitywaynow";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
				startActivity(i);
			}
		});
		// About btnonClickListener
		findViewById(R.id.btn_about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				// Opens Global.about_url under the "ABOUT" heading when online.
				if(Utils.testNetwork(Settings.this)){
				Intent intent = new Intent(Settings.this, DivumWebView.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", Global.about_url);
				bundle.putString("heading", "ABOUT");
				intent.putExtras(bundle);
				startActivity(intent);}else{
					Toast.makeText(Settings.this, "Connect to the internet to view this section.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Terms and condition on Click Listener
		button_terms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses Global.terms_services, a different address from the underlined terms link,
				// under the same heading.
				if(Utils.testNetwork(Settings.this)){
				Intent intent = new Intent(Settings.this, DivumWebView.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", Global.terms_services);
				bundle.putString("heading", "TERMS OF USE");
				intent.putExtras(bundle);
				startActivity(intent);}else{
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		
		// Donate btnonClickListener
		button_donate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The donate event is tracked only when online, just before the page opens.
				if(Utils.testNetwork(Settings.this)){
					TrackingHelper.trackEvent(getResources().getString(R.string.donate_tag));
					Intent intent = new Intent(Settings.this, DivumWebView.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", Global.donate);
					bundle.putString("heading", getResources().getString(R.string.donate));
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Privacy policy on Click Listener
		button_privacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens Global.privacy_policy, distinct from the privacy_cg link above.
				if(Utils.testNetwork(Settings.this)){
				Intent intent = new Intent(Settings.this, DivumWebView.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", Global.privacy_policy);
				bundle.putString("heading", "PRIVACY POLICY");
				intent.putExtras(bundle);
				startActivity(intent);}else{
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		

		// MY Favourite btnonClickListener
		findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {
					// Favourites open with no network check.
					public void onClick(View v) {
						Intent intent = new Intent(Settings.this, MeFavouriteList.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.btn_faq).setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				 // Reads the FAQ HTML cached by FaqCacheTask; null means it was never stored, so
				 // the offline toast is shown. The HTML goes to DivumWebViewLocal as an "html"
				 // extra rather than a URL.
				 String htmlFaq = Utils.getFaq(Settings.this);
				 Utils.logx("htmlFaq:"+htmlFaq);
				 if(htmlFaq!=null){ 
				Intent intent = new Intent(Settings.this, DivumWebViewLocal.class);
				Bundle bundle=new Bundle();
				bundle.putString("html", htmlFaq); 
				bundle.putString("heading", "FAQ");
				intent.putExtras(bundle);
				startActivity(intent);
				 }else{
						Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				 }
			}
		});
		
		btn_code =  (LinearLayout) findViewById(R.id.btn_code);
		txt_code =  (TextView) findViewById(R.id.txt_code);
		txtCodeCode =  (TextView) findViewById(R.id.txtCodeCode);
		
		  // The row's state follows whether "b2b_key" exists: null shows the add prompt and hides
		  // the key, otherwise it shows the remove prompt and the key.
		  if( MCWPreferanceMain.getString("b2b_key", null)==null){
		  	  	 txt_code.setText("Enter activation code");
				 txtCodeCode.setVisibility(View.GONE); 
			  }else{
				  txt_code.setText("Remove Activated Code");
				  txtCodeCode.setText(MCWPreferanceMain.getString("b2b_key", null));
				  txtCodeCode.setVisibility(View.VISIBLE);
			  }
		
		// Activation code btnonClickListener
		btn_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 		
				// insertRemoveCode reads the stored key at click time, so the same row either adds
				// or removes a code.
				insertRemoveCode();
			} 
		});
    
		
		  
		gaScreenTaging("About", false); 
		gaTrack(Global.getGATag("About", null, null,null,false,false),null,false); 
		
		// The FAQ fetch starts only when online; without a connection nothing is cached until a
		// later onCreate.
		if(Utils.testNetwork(Settings.this))
		Utils.execute(new FaqCacheTask());
		  	 
	}
	
	/**
	 * Runs only in the background and has no onPostExecute, so it never touches the UI. A cached
	 * FAQ short-circuits it, so the network is hit only until one fetch succeeds.
	 */
	class FaqCacheTask extends AsyncTask<Void, Void, Void> { 
		@Override
		protected Void doInBackground(Void... params) {
			try{   
				String htmlFaq = Utils.getFaq(Settings.this);
				 Utils.logx("htmlFaq:"+htmlFaq);
				 if(htmlFaq!=null){ 
					 Utils.log("already cached faq");
				 }else{
				   
						// A new client is created for each run; nothing is reused across calls.
						HttpClient httpclient = new DefaultHttpClient();
						HttpResponse response;
						response = httpclient.execute(new HttpGet("http://api.example/v1/city/FAQ"));
						StatusLine statusLine = response.getStatusLine();
						// Only a 200 response is stored; ByteArrayOutputStream.toString() decodes
						// the body with the platform default charset.
						if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						    ByteArrayOutputStream out = new ByteArrayOutputStream();
						    response.getEntity().writeTo(out);
						    out.close();
						    String responseString = out.toString();
						    Utils.storeFaq(Settings.this,responseString);
						    // After the HTML is stored, the Utils.cached_faq flag is set true in
						    // the "MCW" preferences.
						    SharedPreferences.Editor editor = MCWPreferance.edit();
							editor.putBoolean(Utils.cached_faq, true);
							editor.commit();  
							Utils.log("faq stored ok");
						} else{
						    //Closes the connection.
						    response.getEntity().getContent().close();
						}   
						
				 }
			}catch(Exception e){
				Utils.log("error cache faq");
			}
			
			return null;
		}
		

	}	  
	
	class RemoveCodeTask extends AsyncTask<Void, Void, Void> { 
		private boolean error=false; 
		private String message;
		/**
		 * Captures the stored key when the task is constructed, which happens on the UI thread in
		 * insertRemoveCode.
		 */
		private String key = MCWPreferanceMain.getString("b2b_key", null);  
		public RemoveCodeTask() {
			super();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Global.remove_code_url is filled in order with the key and deviceId.
				String addUrl = String.format(Global.remove_code_url, key,deviceId);
				BaseParser parser = new BaseParser(addUrl, Settings.this);
				JSONObject jsonObject = parser.getJsonObject();
				try {
					JSONObject response1 = jsonObject.getJSONObject("response");
					JSONObject  resp = response1.getJSONObject("status"); 
					String success=Global.getMyJsonString(resp,"success");
					message=Global.getMyJsonString(resp,"message");
					// Success requires "success" to equal "Y", ignoring case; null or any other
					// value is treated as an error, and the server's message is kept for the
					// toast.
					if(success!=null && success.equalsIgnoreCase("Y")){
						error=false; 
						}
					else error=true;
				}catch(Exception e){
					// A response missing "response" or "status" also counts as an error.
					e.printStackTrace();
					error=true;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
		}
		 

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the progress dialog shown by insertRemoveCode before the result is shown.
			ProgressCancel();
			if(error){ 
				Toast.makeText(Settings.this, message, Toast.LENGTH_SHORT).show();
			}else{
				SharedPreferences.Editor saveDefault = MCWPreferanceMain.edit();
				// Putting null removes the entry, so getString("b2b_key", null) returns null again
				// and the row goes back to add mode.
				saveDefault.putString("b2b_key", null);
				saveDefault.commit();
				   
				  txt_code.setText("Enter activation code");
				  txtCodeCode.setVisibility(View.GONE);   
				  
			} 
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Validates a typed code with the server and then loads the city list. onPostExecute then
	 * either saves the code directly or asks whether to switch to the code's city.
	 */
	class AddCodeTask extends AsyncTask<Void, Void, Void> {
		private String key;
		private boolean error=false;
		private String message; 
		private String city_id;  
		private List<CityInfo> citiesList = new ArrayList<CityInfo>();
		private CityInfo newCity;
		public AddCodeTask(String value) {
			super();
			this.key=value; 
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Global.add_code_url is filled in order with the typed key and deviceId.
				String addUrl = String.format(Global.add_code_url, key,deviceId);
				BaseParser parser = new BaseParser(addUrl, Settings.this);
				JSONObject objResponse = parser.getJsonObject();
				try {
					JSONObject response1 = objResponse.getJSONObject("response");
					JSONObject  resp = response1.getJSONObject("status");
					
					String success=Global.getMyJsonString(resp,"success");
					message=Global.getMyJsonString(resp,"message");
					// The city this code belongs to, compared later with the saved city_id.
					city_id=Global.getMyJsonString(resp,"city_id");
					if(success!=null && success.equalsIgnoreCase("Y")){
						error=false; 
						 // The city list is fetched only after the code is accepted, with
						 // device_id appended to Global.changeCityUrl.
						 BaseParser parser1 = new BaseParser(Global.changeCityUrl+"&device_id="+deviceId, Settings.this);
							JSONObject obj = parser1.getJsonObject();
							try {
								// total_records arrives as a string. Zero leaves citiesList empty,
								// so getCityId later returns null and the code is saved without a
								// city prompt.
								int totalCount=Integer.parseInt(obj.getString("total_records"));
								if (totalCount>0) {
									JSONArray itemArray = new JSONArray();
									JSONObject currentJsonObj = new JSONObject();
									
									JSONObject response = obj.getJSONObject("response");
									itemArray = response.getJSONArray("result");
									for (int i = 0; i < itemArray.length(); i++) {
										currentJsonObj = itemArray.getJSONObject(i);
										CityInfo ci = new CityInfo();
										// Copies each JSON field into a CityInfo; getMyJsonString
										// is used for every field, including coordinates and
										// order, so all are kept as strings.
										ci.setApp_id(Global.getMyJsonString(currentJsonObj,"record_id"));
										ci.setCity(Global.getMyJsonString(currentJsonObj,"city"));
										ci.setArea(Global.getMyJsonString(currentJsonObj,"area"));
										ci.setOrder(Global.getMyJsonString(currentJsonObj,"order"));
										ci.setLatitude(Global.getMyJsonString(currentJsonObj,"latitude"));
										ci.setLongitude(Global.getMyJsonString(currentJsonObj,"longitude"));
										ci.setSmallImage(Global.getMyJsonString(currentJsonObj,"icon_url_small"));
										ci.setLargeImage(Global.getMyJsonString(currentJsonObj,"icon_url_large"));
										ci.setAbbreviation(Global.getMyJsonString(currentJsonObj,"city_abbreviation"));
										ci.setCityId(Global.getMyJsonString(currentJsonObj,"city_id"));
										citiesList.add(ci);

									}

									
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A malformed city list turns the whole add into an error, even
								// though the code itself was accepted.
								error=true;
							}
					}
					else error=true;
				}catch(Exception e){
					e.printStackTrace();
					error=true;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
		}
		/**
		 * Linear search by city id, ignoring case; returns the first match, or null when the list
		 * has no such city.
		 */
		private CityInfo getCityId(String id){
			for(CityInfo c : citiesList)
			{
				if(c.getCityId().equalsIgnoreCase(id)) return c;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressCancel();
			if(error){ 
				// Errors always show this fixed prompt, not the server's message.
				Toast.makeText(Settings.this, "Please Enter Your Access Code", Toast.LENGTH_SHORT).show();  
			}else{
				
				newCity=getCityId(city_id);
				Utils.log("newCity:"+newCity);
				
				// The dialog appears only when the code's city is in the list and differs from the
				// saved city_id (Global.city_id if none is saved). For example, saved "5" with a
				// code for "7" prompts; a code for "5" goes straight to the else branch.
				if(newCity!=null && !MCWPreferanceMain.getString("city_id", Global.city_id).equalsIgnoreCase(city_id)){  
						
					AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this); 
 					builder.setTitle("A Different City Needed");
					builder.setMessage("The code you input only works for the following city. Do you want to switch to this city? \n "+newCity.getCity()+" , "+newCity.getAbbreviation());
					// Not cancelable, so the user must pick Yes or No, and both paths save the
					// key.
					builder.setCancelable(false);
					builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
			  			  
						SharedPreferences.Editor saveDefault = MCWPreferanceMain.edit(); 
						// Spaces are stripped from the city name, e.g. "San Juan" becomes
						// "SanJuan"; Global.cityStringNormal gets the same form.
						saveDefault.putString("city_name",newCity.getCity().replaceAll(" ", "")); 
						saveDefault.putString("city_abbreviation",newCity.getAbbreviation());
						saveDefault.putString("city_id",newCity.getCityId());
						saveDefault.putString("city_lat",newCity.getLatitude());
						saveDefault.putString("city_lon",newCity.getLongitude());
						saveDefault.putString("b2b_key", key); 

						// The in-memory globals are updated together with the preferences, so the
						// dashboard started below sees the new city at once.
						Global.cityLat = newCity.getLatitude();
						Global.cityLon = newCity.getLongitude();
						Global.cityStringNormal = newCity.getCity().replaceAll(" ", "");
					 	
						saveDefault.commit(); 
						// The views are refreshed even though finish() follows.
						TextView cityName = (TextView) findViewById(R.id.txtChangeCity);
						cityName.setText(Settings.this.MCWPreferanceMain.getString("city_abbreviation", "")); 
						txt_code.setText("Remove Activated Code");
						txtCodeCode.setText(key);
						txtCodeCode.setVisibility(View.VISIBLE);   
						  
						Intent i=new Intent(); 
						i.setClass(getApplicationContext(),DashboardActivity.class); 
						startActivity(i);
						finish();
						dialog.cancel();
					}
					});
 					
  					builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
					// Keeps the current city but still stores the key, then returns to the
					// dashboard.
					public void onClick(DialogInterface dialog, int id) {
			  			   
							SharedPreferences.Editor saveDefault = MCWPreferanceMain.edit();
							saveDefault.putString("b2b_key", key);   
							saveDefault.commit();
							txt_code.setText("Remove Activated Code");
							txtCodeCode.setText(key);
							txtCodeCode.setVisibility(View.VISIBLE);    
							Intent i=new Intent(); 
							i.setClass(getApplicationContext(),DashboardActivity.class); 
							startActivity(i);
							finish();
						dialog.cancel();
					}
					});
 					AlertDialog alert = builder.create();
 					alert.show();
						 
					
				}else{
					// Same city, or city not found in the list: the key is saved without asking.
					SharedPreferences.Editor saveDefault = MCWPreferanceMain.edit();
					saveDefault.putString("b2b_key", key);   
					saveDefault.commit();
					txt_code.setText("Remove Activated Code");
					txtCodeCode.setText(key);
					txtCodeCode.setVisibility(View.VISIBLE);
					txtCodeCode.setVisibility(View.GONE); 
					Intent i=new Intent(); 
					i.setClass(getApplicationContext(),DashboardActivity.class); 
					startActivity(i);
					finish();	  
					
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Chooses the action from the stored key: with no key it asks for one, otherwise it removes
	 * the current key right away without confirmation.
	 */
	private void insertRemoveCode(){
		
	  	
	  if( MCWPreferanceMain.getString("b2b_key", null)==null)
	  {
		  AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Got a code?");
			alert.setMessage("Simply key in the code you have.");

			// Set an EditText view to get user input 
			final EditText input = new EditText(this); 
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			  // The text is sent as typed, including an empty string; only the server decides
			  // whether it is valid.
			  String value = input.getText().toString();
			  
			  AddCodeTask insercode = new AddCodeTask(value);
			  Utils.execute(insercode);  
			  // The progress dialog shown here is dismissed in AddCodeTask.onPostExecute.
			  ProgressShow("Sending code...");
			   }
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			  }
			});

			alert.show();
		  
	  }
	  else
	  { 
		  RemoveCodeTask  remove = new RemoveCodeTask();
		  Utils.execute(remove); 
		  // RemoveCodeTask.onPostExecute dismisses this progress dialog.
		  ProgressShow("Removing code...");
	  }
		
	}
	
@Override
protected void onActivityResult(final int requestCode, final int resultCode,	final Intent data)
{
		// Request code 0 is handled as a scan result; any other request code only refreshes the
		// city label from preferences.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The scanned contents are opened directly as the web view's URL.
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data
						.getStringExtra("SCAN_RESULT_FORMAT");
				System.out.println(R.string.failed+"Format: " + format + "\nContents: "	+ contents);
				 
				
				Intent i = new Intent();
				i.setClass(this, DivumWebView.class);
				Bundle b=new Bundle();
				b.putString("url", contents);
				b.putString("heading", "OrlandoMyWay ");
				i.putExtras(b);
				startActivity(i);
			} else if (resultCode == RESULT_CANCELED) {
				System.out.println(R.string.result_failed+ getString(R.string.result_failed_why)); 
				// The string resource id doubles as the dialog id passed to showDialog.
				showDialog(R.string.result_failed);
			}
		} else {	
			TextView cityName = (TextView) findViewById(R.id.txtChangeCity);
			cityName.setText(MCWPreferanceMain.getString("city_abbreviation", ""));

		} 
		
	
		// The base class is still called, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
