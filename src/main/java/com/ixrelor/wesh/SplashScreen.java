/*
 * Runs the app's launch screen: it checks Google Play services, restores the saved city
 * coordinates into Global, and then either registers the device in the background or waits briefly
 * before opening the dashboard. onCreate starts a background FAQ download when the network test
 * passes, and onResume takes a location fix to decide whether Global.cityLat/cityLon should be the
 * device position or the saved city centre. The preferences named "MCW" carry firstload, DeviceID
 * and DevicePrimaryID between launches. hasGoogleServices is shared state: goToDashboard and
 * onActivityResult act only while it equals SUCCESS.
 */
package com.ixrelor.wesh;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Window;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.ReferralReceiver;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity{
	/**
	 * Private "MCW" preferences, opened in onCreate before any other method reads them.
	 */
	private SharedPreferences MCWPreferance;
	/**
	 * Filled from response.userDeviceId after registration and saved as DevicePrimaryID; stays ""
	 * if that value can't be read.
	 */
	private String Primary_device_id = "";
	/**
	 * Id sent in the registration request; it is saved as DeviceID only when registration
	 * succeeds.
	 */
	private String device_id = "";
	private AsyncTask<String, Void, Boolean> DeviceRegTask;
	/** Splash screen timer  */
	protected int _splashTime = 500;
	/**
	 * Latest Play services check result; it starts at a value other than SUCCESS, so navigation
	 * stays blocked until a check succeeds.
	 */
	private int hasGoogleServices = 7;
    /**
     * Zero interval and zero distance ask the provider for updates as often as it can deliver
     * them.
     */
    private static int minTime = 0; // milliseconds
    private static int minDistance = 0; // meters
    private LocationListener locationListener;
    private LocationManager locationMgr;
    /**
     * Fix chosen by makeUseOfNewLocation after its provider fallbacks; it may stay null.
     */
    private Location lastFix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	     setContentView(R.layout.splash);
		MCWPreferance = getSharedPreferences("MCW", MODE_PRIVATE);
		logEvent("App started initList",true);
		logEvent("Application Launched", ReferralReceiver.retrieveReferralParams(getApplicationContext()), true);

		// The task also skips the download when a cached FAQ already exists, so this test only
		// avoids a request when offline.
		if (Utils.testNetwork(this)) {
			Utils.execute(new FaqCacheTask());
		}
	}

	@Override
	public void setupView() {
		
		hasGoogleServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// On failure only the error dialog (request code 0) is shown, and no registration or
		// dashboard step happens from here.
		if (hasGoogleServices != ConnectionResult.SUCCESS) {
			Utils.log("??????????????????????statusCode error:"+hasGoogleServices);
		    GooglePlayServicesUtil.getErrorDialog(hasGoogleServices, this, 0).show();
		}	
		else {
			Utils.log("??????????????????????statusCode SUCCESS:"+hasGoogleServices);
			Utils.logKeystore(this);
			calculate_Screen_Size();
			
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// If the lookup fails, Global.appVersion keeps whatever value it already held.
				Global.appVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Utils.log("error geting app version");
			}
			Utils.log("app version:"+Global.appVersion);
			
			initilaizeCrittism();	
			//-----------------------------------restore last saved city params--------------------------------------
			Global.cityStringNormal = MCWPreferance.getString("city_name", Global.cityStringNormal);
			Global.cityLat = MCWPreferance.getString("city_lat", Global.cityLat);
			Global.cityLon = MCWPreferance.getString("city_lon", Global.cityLon);
			// Must come after hasGoogleServices is known to be SUCCESS, because goToDashboard
			// checks it.
			getDeviceIDRegisterOrGoToDashboard();
		}	
		
	}//--------------------setUpView(Splash)----------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reruns initList only if the last Play services check succeeded.
		if (hasGoogleServices==ConnectionResult.SUCCESS)
		{
			initList();
		}
	}

	@Override
	protected void onResume() {
		// Checked again on every resume so hasGoogleServices reflects the current status; the
		// location lookup below runs either way.
		hasGoogleServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (hasGoogleServices != ConnectionResult.SUCCESS) {
			Utils.log("??????????????????????statusCode error:"+hasGoogleServices);
		    GooglePlayServicesUtil.getErrorDialog(hasGoogleServices, this, 0).show();
		}
		else{
			super.initList();
		}
		getLoaction();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try {
            // The exception is swallowed, for example if no manager or listener was set up yet.
            locationMgr.removeUpdates(locationListener);
        }
        catch (Exception ex) {}
		super.onPause();
	}

				/**
				 * Picks one of three paths: on first load, or when the stored DeviceID is blank,
				 * it starts DeviceRegTask, whose onPostExecute opens the dashboard; otherwise a
				 * background thread waits _splashTime and then opens it.
				 */
				public void getDeviceIDRegisterOrGoToDashboard() {
					Utils.log("get device id");
				
					boolean firstload = MCWPreferance.getBoolean("firstload", true);
					Utils.log("FIRST TIME LOAD TEST----------"+firstload);
					if (firstload) {
						device_id = Utils.getDeviveIdeValue(SplashScreen.this);
						String deviceRegUrl = "https://prodapi.newsapp.example/v1/app/device/register?device_id="+device_id+Global.MCW_Today_Common_Attachment;
						DeviceRegTask = new DeviceRegTask(deviceRegUrl);
						Utils.execute(DeviceRegTask);
						
						
					} 
					else {
						device_id = MCWPreferance.getString("DeviceID", "");
					
						// trim() makes a whitespace-only stored id count as missing, which forces
						// a new registration.
						if (device_id.trim().length()<1) {
							device_id = Utils.getDeviveIdeValue(SplashScreen.this);
							String deviceRegUrl = "https://prodapi.newsapp.example/v1/app/device/register?device_id="+device_id+Global.MCW_Today_Common_Attachment;
							DeviceRegTask = new DeviceRegTask(deviceRegUrl);
							Utils.execute(DeviceRegTask);
							
						} else {
							Thread splashTread = new Thread() {
								@Override
								public void run() {
									int waited = 0;
									try {
										// With _splashTime 500, waited runs 0, 100, …, 400, so
										// there are five sleeps before the dashboard.
										while (waited < _splashTime) {
											sleep(100);
											waited += 100;
										}
										goToDashboard();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							};
							splashTread.start();
						}
					}
					Utils.log("****************************************************");
					Utils.log("the device id is:"+device_id );
					Utils.log("****************************************************");
					
				}//--------------getDeviceIDRegisterOrGoToDashboard--------------

				
				/**
				 * The constructor's URL is the one requested; arguments passed to execute are
				 * ignored. The parsed JSON is kept in a field so onPostExecute can read
				 * userDeviceId.
				 */
				class DeviceRegTask extends AsyncTask<String, Void, Boolean> {

					private String url;
					private JSONObject deviceResponse = null;

					public DeviceRegTask(String urlWeather) {
						url = urlWeather;
					}

					@Override
					protected Boolean doInBackground(String... params) {

						try {
							// Only spaces are escaped here; other characters go out as they are.
							BaseParser parser = new BaseParser(url.replace(" ", "%20"), SplashScreen.this);
							deviceResponse = parser.getJsonObject();
							Utils.log("boolean Primary_device_id->" + deviceResponse);
							// True only when the reply carries response.userDeviceId. Any exception is
							// printed and yields false.
							return deviceResponse.getJSONObject("response").has("userDeviceId");
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}

					@SuppressLint("ShowToast")
					@Override
					protected void onPostExecute(final Boolean result) {
						Utils.log("onPostExecute boolean" + result);
						if (result) {

							try {
								// If this read fails, Primary_device_id keeps its earlier value
								// ("" at first), and that value is still saved below.
								Primary_device_id = deviceResponse.getJSONObject(
										"response").getString("userDeviceId");
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							Utils.log("boolean Primary_device_id->"
									+ Primary_device_id);
							Utils.log(Primary_device_id);
							SharedPreferences.Editor editor = MCWPreferance.edit();
							editor.putString("DevicePrimaryID", Primary_device_id);
							editor.putString("DeviceID", device_id);
							editor.putBoolean("firstload", false);
							// With firstload false and DeviceID stored, the next launch takes the
							// timed-wait path instead of registering again.
							editor.commit();
							
							goToDashboard();
						} else {
							// firstload stays true on this path, so the next launch tries
							// registration again; goToDashboard still opens the dashboard if Play
							// services were available.
							Toast.makeText(getApplication(),"Device registration failed.",Toast.LENGTH_SHORT).show();
							finish();
							Utils.log("loading dashboard but without the right device id");
							goToDashboard();
						}
						
						super.onPostExecute(result);
					}

				}
//-------------------------------------------------------------------------------------------------------------------------
				
				private void goToDashboard() {
					Utils.log("****************************************************");
					Utils.log("goToDashboard");
					Utils.log("****************************************************");
				
					// When the check did not succeed, nothing happens and the splash screen stays
					// up.
					if (hasGoogleServices == ConnectionResult.SUCCESS) {
						Utils.log("--------->IF go to dashboard");	
						Intent intent = new Intent();
					
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.setClass(SplashScreen.this, DashboardActivity.class);
						startActivity(intent);
						finish();
					}
				}	//--------------------goToDashboard--------------------
				
		
		/**
		 * Diagonal in inches = sqrt((width/xdpi)² + (height/ydpi)²). For example, 1080 and 1920 px
		 * at 420 dpi give 2.571 and 4.571; the squares 6.61 + 20.90 = 27.51, and its square root
		 * is about 5.245.
		 */
		void calculate_Screen_Size() {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

			double screenInches = Math.sqrt(x + y);
			// Stored as the full double text, not rounded.
			Global.screen_size = String.valueOf(screenInches);

		}
		
		/**
		 * Starts Crittercism with version-code and logcat collection enabled. It then sends
		 * metadata: the first account name that matches the email pattern ("" if none does), the
		 * device id and the device name.
		 */
		void initilaizeCrittism(){
			
			//-------------------CRITTERCISM---------------------
			JSONObject crittercismConfig = new JSONObject();
			try {
				crittercismConfig.put("includeVersionCode", true);
				try {
					crittercismConfig.put("shouldCollectLogcat", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Crittercism.init(getApplicationContext(),Global.CRITTERCISM_APP_ID, crittercismConfig);
			@SuppressWarnings("deprecation")
			Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level
	                                                    // Android 2.2
	        Account[] accounts = AccountManager.get(this).getAccounts();
	        String user_mail_id = "";
	        for (Account account : accounts) {
	                if (emailPattern.matcher(account.name).matches()) {
	                        String possibleEmail = account.name;
	                        if (possibleEmail != null && possibleEmail.length() > 0) {
	                        	user_mail_id = possibleEmail;
	                                // Only the first matching account name is used.
	                                break;
	                        }
	                }
	     }
	        JSONObject metadata = new JSONObject();
	        try {
	            metadata.put("user_mail_id", user_mail_id);
	            metadata.put("user_device_id",Global.getDeviceId(this));
	            metadata.put("user_device_name",Global.getDeviceName());
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        Crittercism.setMetadata(metadata);
		}
		
		/**
		 * Fallback order: the given location, then the last known network fix, then the last known
		 * passive fix, then 0,0. The result is compared with the saved city centre. Example: city
		 * 28.54,-81.38 and device 28.60,-81.30 give diffs of 0.06 and 0.08, so the device position
		 * is used. A 0,0 fallback gives diffs equal to the city's own magnitudes, so the city
		 * centre is kept unless it lies within half a degree of 0,0.
		 */
		@Override
	    public void makeUseOfNewLocation(Location location) {
			
	        try {
	        	lastFix = location;
	        	if (lastFix==null)
	        		lastFix = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        	if (lastFix == null) {
	        		Utils.log("No location found---NETWORK_PROVIDER");
	        	}
	        	if (lastFix==null)
	        		lastFix = locationMgr.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	        	if (lastFix == null) {
	        		Utils.log("No location found---PASSIVE_PROVIDER");
	        	}
	        	
	        	if(lastFix!=null){
	        		Global.lati = lastFix.getLatitude();
	        		Global.longi = lastFix.getLongitude();
				}
	        	else{
	        		Utils.log("No location found---");
	        		Global.lati = 0.0;
	        		Global.longi = 0.0;
	        	}
 				Utils.log("Global.lati--->"+Global.lati+ "Global.long"+Global.longi);
 				// Saved city centre, falling back to the current Global values.
 				String lat = MCWPreferanceMain.getString("city_lat", Global.cityLat);
 				String lon = MCWPreferanceMain.getString("city_lon", Global.cityLon);
				
				// A non-numeric value throws here; the catch below then leaves
				// Global.cityLat/cityLon unchanged, although Global.lati/longi were already
				// updated.
				double cityLat = Double.parseDouble(lat);
		        double cityLon = Double.parseDouble(lon);
		        
		        
		        double deciveLat = Global.lati;
		        double deviceLon = Global.longi;
		        
		        double absCityLat = Math.abs(cityLat);
				double absCityLon = Math.abs(cityLon);
				
				double absDeciveLat = Math.abs(deciveLat);
				double absDeviceLon = Math.abs(deviceLon);
				double diffLat = Math.abs(absCityLat - absDeciveLat);
				double diffLon = Math.abs(absCityLon - absDeviceLon);
				Utils.log("diffLat-->"+diffLat+" diffLon-->"+diffLon);
				// within half a degree of the city center: use the device position
				if (diffLat < 0.5 && diffLon < 0.5) {
					Log.e("", "In City - Lat lon");
					Global.cityLat = Global.lati+"";
					Global.cityLon = Global.longi+"";
				} else {
					Utils.log("Out of City -center of lat lon");
					Global.cityLat = cityLat+"";
					Global.cityLon = cityLon+"";
				}
 				Utils.log("Global.cityLat---"+Global.cityLat);
 				Utils.log("Global.cityLon-----"+Global.cityLon);
			} catch (Exception e) {
				e.printStackTrace();
			}

	     
	    }
	    
	    /**
	     * Replaces any earlier listener with a new one that forwards updates to
	     * makeUseOfNewLocation. It evaluates the last GPS fix at once, so Global is updated even
	     * before any update arrives. It then subscribes to GPS if enabled, else to the network
	     * provider, else evaluates once more.
	     */
	    private void getLoaction(){
	    	locationMgr  = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	    	try { 
	            // The first time through, locationListener is still null; the resulting exception
	            // is ignored.
	            locationMgr.removeUpdates(locationListener);
	        }
	        catch (Exception ex) {}
	        locationListener = new LocationListener() {
	        	
				@Override
				public void onLocationChanged(Location location) {
					makeUseOfNewLocation(location); 
				}

				@Override
				public void onProviderDisabled(String provider) {}

				@Override
				public void onProviderEnabled(String provider) {}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};
	        // May be null; makeUseOfNewLocation then falls back to the network and passive fixes.
	        lastFix = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);//gps_provider
			makeUseOfNewLocation(lastFix); 
	        
	        if(locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				lastFix = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);//gps_provider
				locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,minTime, minDistance, locationListener);
				Utils.log("GPS enabled.");
			}
			else if(locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
					locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,minTime, minDistance, locationListener);
					Utils.log("No GPS - NETWORK_PROVIDER enabled.");
			}
			else{
				try {
					// With no provider enabled, lastFix already holds whatever fallback the call
					// above chose, so this repeats the same evaluation.
					makeUseOfNewLocation(lastFix);
				}catch (Exception e1) {
	        		e1.printStackTrace();
	        	}
			}
	    	
	    }
	    
	    /**
	     * Downloads the FAQ only when Utils.getFaq returns null. On HTTP 200 it stores the body
	     * and sets the Utils.cached_faq flag; other statuses close the response content, and any
	     * exception is only logged.
	     */
	    class FaqCacheTask extends AsyncTask<Void, Void, Void>{

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String htmlFaq = Utils.getFaq(SplashScreen.this);
					Utils.logx("htmlFaq:"+htmlFaq);
					if(htmlFaq!=null){
						Utils.log("already cached faq");
					}else{
						HttpClient httpclient = new DefaultHttpClient();
						HttpResponse response = httpclient.execute(new HttpGet("https://prodapi.newsapp.example/v1/app/FAQ"));
						StatusLine statusLine = response.getStatusLine();
						if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						    ByteArrayOutputStream out = new ByteArrayOutputStream();
						    response.getEntity().writeTo(out);
						    out.close();
						    // toString() decodes the bytes with the platform default charset.
						    String responseString = out.toString();
						    Utils.storeFaq(SplashScreen.this,responseString);
						    SharedPreferences.Editor editor = MCWPreferance.edit();
				    		editor.putBoolean(Utils.cached_faq, true);
				    		editor.commit();
						    Utils.log("faq stored ok");
						} else{
						    //Closes the connection.
						    response.getEntity().getContent().close();
						}
					}
				}  catch (Exception e) {
		        	Utils.log("error cache faq");
		        } 
				return null;
			}
	    	
	    }
	    
}
