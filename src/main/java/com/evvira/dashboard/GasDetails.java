/*
 * Shows one gas station held in Global.gasDetails: its name, four fuel prices rounded to cents,
 * address, a dial button, brand logo, a small map with the user's and the station's markers, and a
 * list of amenities. setupView fills the views and resets the shared Global marker lists to this
 * one station. It then draws the map and starts the loadData task, which fetches the amenities
 * JSON off the UI thread and adds one inflated row per entry afterwards. Result code 777 links it
 * to SingleMapActivity: the map is redrawn when that code comes back, and this activity sets it
 * when closed by its back button or the back key.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Typefaces;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.SingleMapActivity;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasDetails extends BaseActivity{
	
	final String TAG = "GasDetails";
	/**
	 * Set in setupView and used by loadData.onPostExecute to inflate amenity rows.
	 */
	private static LayoutInflater myInflater = null;
	
	private TextView txt_price_head,txt_reg,txt_mid,txt_prem,txt_diesel,txt_location,txt_location_details;
	private TextView txt_station_name;
	private TextView txt_reg_price,txt_mid_price,txt_prem_price,txt_diesel_price;
	
	private ImageLoader imageLoader;
	private ImageView img_logo,btn_back;
	private Button btn_call;
	private RelativeLayout rel_map;
	
	private GoogleMap mapView;
	private LatLng placeCoordinates;
	private RelativeLayout rel_amenities;
	private LinearLayout lin_amenities;
	/**
	 * Built in setupView; stays empty if URL encoding throws.
	 */
	private String urlAmenities = "";
	/**
	 * Written by loadData on the background thread and read in onPostExecute; null until a reply
	 * with an "amentities" array has been parsed.
	 */
	private JSONArray itemArray;
	
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
		// The dialog is skipped when offline mode is enabled.
		if(!Global.isOfflineModeEnabled(this)){			
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Emptied so that, after setupView adds to them, these parallel lists hold only this
		// station.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		Global.Mcw_Master_Id.clear();
		setContentView(R.layout.dashboard_gas_details);	
		initList();
	}
	
	private Typeface tf;
	@Override
	public void setupView() {
		super.setupView();
		try {
			// Station name and address are URL-encoded because they are free text; the other
			// values are appended as they are.
			urlAmenities = "https://api.example/v1/wesh/gasamentities?format=json&api_key=YOUR_API_KEY&station_name=" + URLEncoder.encode(Global.gasDetails.getStation_name(), "UTF-8") + "&station_address=" + URLEncoder.encode(Global.gasDetails.getAddress(), "UTF-8") + "&device_id=" + deviceId + "&app_name=" + Global.appName + "&app_version=" + Global.appVersion + "&DeviceType=" + Global.deviceType + "&AccessToken=" + token + "&fb_id=&user_id=" + userid;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		imageLoader = ImageLoader.getInstance();
		myInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typefaces.get(getApplication(),"font/Pakt.TTF");
		txt_station_name = (TextView)findViewById(R.id.txt_station_name);
		
		txt_price_head = (TextView)findViewById(R.id.txt_price_head);
		
		txt_reg = (TextView)findViewById(R.id.txt_reg);
		txt_reg_price = (TextView)findViewById(R.id.txt_reg_price);
		
		txt_mid = (TextView)findViewById(R.id.txt_mid);
		txt_mid_price = (TextView)findViewById(R.id.txt_mid_price);
		
		txt_prem = (TextView)findViewById(R.id.txt_prem);
		txt_prem_price = (TextView)findViewById(R.id.txt_prem_price);
		
		txt_diesel = (TextView)findViewById(R.id.txt_diesel);
		txt_diesel_price = (TextView)findViewById(R.id.txt_diesel_price);
		
		txt_location = (TextView)findViewById(R.id.txt_location);
		txt_location_details = (TextView)findViewById(R.id.txt_location_details);
		
		lin_amenities = (LinearLayout)findViewById(R.id.lin_amenities);
		rel_amenities = (RelativeLayout)findViewById(R.id.rel_amenities);
		
		img_logo = (ImageView)findViewById(R.id.img_logo);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_call = (Button)findViewById(R.id.btn_call);
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 777 is the same result code onKeyDown sets for the hardware back key.
				setResult(777);
				GasDetails.this.finish();
				logEvent("DashboardGasPrice_Details_Back", true);
			}});
		
		btn_call.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				logEvent("DashboardGasPrice_Details_Call", true);
				// The number is read back from the button text, which setupView sets to the
				// station phone when one is usable; otherwise the button reads "Call" and is
				// disabled.
				String str = (String) btn_call.getText();
				String a = "tel:"+str.trim();
				Intent call=new Intent("android.intent.action.DIAL",Uri.parse(a));
				startActivity(call);
			}});
		rel_map = (RelativeLayout)findViewById(R.id.rel_map);
		rel_map.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("entered");	
				// A latitude string of length 0 or 1 counts as no location, so the full map is not
				// opened.
				if (Global.gasDetails.getStation_latitude().length() > 1) {
					logEvent("DashboardGasPrice_Details_Map", true);
					Intent intent = new Intent(GasDetails.this,SingleMapActivity.class);						
				    Bundle bundle = new Bundle();
				    bundle.putString("Lat", Global.gasDetails.getStation_latitude());
				    bundle.putString("Lon", Global.gasDetails.getStation_longitude());
				    bundle.putString("Add", Global.gasDetails.getAddress()+"."+Global.gasDetails.getCity()+"."+Global.gasDetails.getState()+"."+Global.gasDetails.getZip());
				    bundle.putString("Name", Global.gasDetails.getStation_name());
				    intent.putExtras(bundle);
				    // onActivityResult ignores this request code and reacts only to result 777.
				    startActivityForResult(intent,100);
				}
			}});
        try {
            txt_station_name.setText(Global.gasDetails.getStation_name());

            txt_price_head.setText("Prices");

            txt_reg.setText("Regular");
            // Rounds to cents, e.g. 3.4567 * 100 = 345.67, rounded to 346, / 100 = 3.46, shown as
            // "$3.46"; Double.toString drops trailing zeros, so 3.50 shows as "$3.5".
            txt_reg_price.setText("$"
                    + Double.toString((double) Math.round(Global.gasDetails
                    .getUnlead_price() * 100) / 100));

            txt_mid.setText("Mid-Grade");
            txt_mid_price.setText("$"
                    + Double.toString((double) Math.round(Global.gasDetails
                    .getMidg_price() * 100) / 100));

            txt_prem.setText("Premium");
            txt_prem_price.setText("$"
                    + Double.toString((double) Math.round(Global.gasDetails
                    .getPremium_price() * 100) / 100));

            txt_diesel.setText("Diesel");
            txt_diesel_price.setText("$"
                    + Double.toString((double) Math.round(Global.gasDetails
                    .getDiesel_price() * 100) / 100));

            txt_location.setText("Location");
            // The parts are joined with dots, the same format the map click sends as "Add".
            txt_location_details.setText(Global.gasDetails.getAddress() + "."
                    + Global.gasDetails.getCity() + "."
                    + Global.gasDetails.getState() + "."
                    + Global.gasDetails.getZip());
            try {
                // A null phone or one of two characters or fewer disables the button.
                if (Global.gasDetails.getStation_phone() != null
                        && Global.gasDetails.getStation_phone().length() > 2) {
                    btn_call.setEnabled(true);
                    btn_call.setText(Global.gasDetails.getStation_phone());
                }
                else {
                    System.out
                            .println("=============================else");
                    btn_call.setText("Call");
                    btn_call.setEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            img_logo.setTag(Global.gasDetails.getBrand_logo());
            imageLoader.displayImage(Global.gasDetails.getBrand_logo(), img_logo,
                    MainApp.optionsSmall);
        }
        catch (Exception e){
            
        }
		// Adds this station at index 0 of each shared list, keeping the five lists parallel.
		Global.latMap.add(Global.gasDetails.getStation_latitude());
		Global.lonMap.add(Global.gasDetails.getStation_longitude());
		Global.distanceMap.add(Global.gasDetails.getStation_distance()+"");
		Global.place_nameMap.add(Global.gasDetails.getStation_name());
		Global.Mcw_Master_Id.add(Global.gasDetails.getMaster_id());
		// The map may not be available yet; loadMap tries to obtain it first and logs any failure.
		loadMap();
		
		Utils.execute(new loadData());
		
	}
	@Override
    protected void onResume() {
        super.onResume();
        try {
        	 // Obtains the map on resume if setupView could not; errors are ignored.
        	 setUpMapIfNeeded();
		} catch (Exception e) {
		}
    }
	 private void setUpMapIfNeeded() {
	    	// Only the first successful lookup draws markers here. The nested loadMap call does
	    	// not loop, because mapView is already set when it calls back into this method.
	    	if (mapView == null) {
				mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	    		if (mapView != null) {	    			
	    			loadMap();
	    		}
	    	}
	  }
	  private void loadMap() {
			try{
				setUpMapIfNeeded();	
				// Clearing first stops markers piling up when the map is redrawn after
				// SingleMapActivity returns.
				mapView.clear();
				LatLng meCoordinates = new LatLng(Global.lati, Global.longi); 
				// parseDouble throws on an empty or non-numeric coordinate; the catch below then
				// leaves the map cleared and without markers.
				placeCoordinates = new LatLng(Double.parseDouble(Global.gasDetails.getStation_latitude()),Double.parseDouble (Global.gasDetails.getStation_longitude()));
				mapView.getUiSettings().setZoomControlsEnabled(true);
				mapView.addMarker(new MarkerOptions()  
				.position(meCoordinates)  
				.title("You")  
                .snippet("Your position")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle))); 
				mapView.addMarker(new MarkerOptions()  
				.position(placeCoordinates)  
				.title(Global.gasDetails.getStation_name())
				.snippet(Global.gasDetails.getAddress())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle))); 					 
				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
				 // Waits for the map view's next layout pass. The listener removes itself, so each
				 // loadMap call moves the camera once, centring on the station at zoom 14.
				 final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
				 
				 if (mapViewView.getViewTreeObserver().isAlive()) {
					    mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
					            new ViewTreeObserver.OnGlobalLayoutListener() {
					       
					            @SuppressLint("NewApi") // We do already account for both methods of OnGlobalLayoutListener
					        @Override
					        public void onGlobalLayout() {
					                // Before Jelly Bean only the older
					                // removeGlobalOnLayoutListener name exists.
					                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					                    mapViewView
					                            .getViewTreeObserver()
					                            .removeGlobalOnLayoutListener(this);
					                } else {
					                    mapViewView
					                            .getViewTreeObserver()
					                            .removeOnGlobalLayoutListener(this);
					                }
					       
					                mapView.moveCamera(CameraUpdateFactory
					                        .newLatLngZoom(placeCoordinates , 14.0f));
					        }
					    });
					}
			 }catch(Exception e){
				Utils.log("firstLoad-"+e); 
		    	e.printStackTrace();
			}	 
		}
	   @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Redraws the map when the map screen returns 777, whatever the request code.
			if (resultCode == 777) {
				loadMap();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	   
	  @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event)  {
	       // Sets the same result as the on-screen back button; the key is still passed on to the
	       // base class.
	       if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(777);
			}
	       return super.onKeyDown(keyCode, event);
	   }
	   
	   /**
	    * Shows a progress dialog on the UI thread, runs the request in the background, then hides
	    * the dialog and builds the amenity rows.
	    */
	   class loadData extends AsyncTask<Void, Void, Void>{
		   
			@Override
			protected void onPreExecute() {
				ProgressShow("Loading..");
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					BaseParser newParser = new BaseParser(urlAmenities,  GasDetails.this);
					JSONObject jobject = newParser.getJsonObject();
					// A failed request or a missing key is only printed, leaving itemArray null so
					// no amenities are shown.
					itemArray = jobject.getJSONArray("amentities");				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					ProgressCancel();
					// With a null or empty array the amenities section keeps its layout visibility
					// and gets no rows.
					if(itemArray != null && itemArray.length() >0){
						rel_amenities.setVisibility(View.VISIBLE);
						View vi = new View(GasDetails.this);
						// One holder is reused for every row; it only points at the current row's
						// text view while that row is filled.
						viewHolder holder = new viewHolder();
						for (int i = 0; i < itemArray.length(); i++) {	
							View vi_amenities = myInflater.inflate(R.layout.listing_amenities, null, false);
							holder.txt_element = (TextView) vi_amenities.findViewById(R.id.txt_element);
							holder.txt_element.setTypeface(tf);
							// Each row shows the entry's "category_name" value, read through
							// Global.getMyJsonString, in the font loaded in setupView.
							holder.txt_element.setText(Global.getMyJsonString(itemArray.getJSONObject(i), "category_name"));
							// Rows take their content's width and the full height of
							// lin_amenities.
							ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
							lin_amenities.addView(vi_amenities, p);
						}
					}
				} catch (Exception e) {
					
				}
				super.onPostExecute(result);
			}
	   }
	    /**
	     * Holds the text view of the amenity row being filled.
	     */
	    class viewHolder {
	        TextView txt_element;	        
	     }
}
