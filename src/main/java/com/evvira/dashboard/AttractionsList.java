/*
 * Shows attractions near the current city as a list, with a toggle to a Google map centred on the
 * city. The background task dataProviderDeals fetches the city's attractions feed. It turns each
 * JSON item into a MsgStandard record with a formatted distance from the user's position. It
 * appends those values to four shared Global lists and, on the UI thread, hands the records to an
 * AdapterAttractions. The map button flips maapListflag to swap which of the list and the map
 * container is visible.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.ListingPage;
import com.evvira.UsatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttractionsList extends BaseActivity {
	ListView list_deals;
 
	dataProviderDeals dataProvider;
	
	Button btnBack,btnSettings;
	TextView txt_head;
	RelativeLayout rel_more,rel_mayView;
	JSONArray itemArray;
	/**
	 * Count of items in the last parsed "item" array; it stays at its previous value if a fetch
	 * fails before the array is read.
	 */
	int sizeItemArray = 0;
	/**
	 * Base feed address for the city's coordinates; the task appends the page, featured and
	 * heading parameters to it.
	 */
	String url = "";
	Drawable drawable,current_place;
	GoogleMap mapView;
	Button mapBtn;
	final String TAG = "Attraction";
	List<MsgStandard> diningList = new ArrayList<MsgStandard>();
	/**
	 * True while the map container is shown and the list is hidden.
	 */
	boolean maapListflag = false;
	int size = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task appends one entry per attraction to each of these shared lists, so they are
		// emptied here to start this screen from nothing.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		// Built here, before the data task started in setupView reads it.
		url = "http://api.cityguide.example/v1/city/attractions?latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&format=json";
		setContentView(R.layout.dashboard_dining);
		initList();
	}
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
		if(!Global.isOfflineModeEnabled(this)){
			showConnectNetworkDialog("Network Connection Problem.");
		}
	}
	@Override
	public void setupView() {
		super.setupView();
		list_deals = (ListView)findViewById(R.id.list_deals);
		btnBack = (Button)findViewById(R.id.btnBack);
		txt_head = (TextView) findViewById(R.id.txt_head);
    	UsatUtils.getInstance().setHeaderFont(this, txt_head);
		
		rel_more = (RelativeLayout)findViewById(R.id.rel_more);
		// The "more" row opens ListingPage with a fixed attractions category bundle.
		rel_more.setVisibility(View.VISIBLE);
		rel_mayView=(RelativeLayout)findViewById(R.id.rel_mayView);
		
		txt_head.setText("ATTRACTIONS");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				 logEvent("DashboardAttractions_Back", true);
			}
		});
		 mapBtn=(Button)findViewById(R.id.btnMap);
		 mapBtn.setVisibility(View.VISIBLE);
		 mapBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					logEvent("Attraction_Map", true);
					updateMapListView();
					
				
				}
			});
		
		rel_more.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent i=new Intent(AttractionsList.this,ListingPage.class);
				 Bundle b =new Bundle();
				 
				 b.putInt("categoryType",9);
				 b.putString("categoryID","34");
				 b.putString("subCategoryID","");
				 b.putString("categoryText","Attractions");
				 b.putString("ad_type","/0000/ad_unit_placeholder/guide_travel");
				 i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				  i.putExtras(b);
				 startActivity(i);
				
			}
		});
		
		// Starts the fetch; its onPostExecute fills list_deals.
		dataProvider = new dataProviderDeals();
		Utils.execute(dataProvider);
		
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this,adContainer,"/0000/ad_unit_placeholder/guide_travel");
		// The map must be obtained before initMap, which calls methods on mapView directly.
		setUpMapIfNeeded();
		initMap();
		
	}
	/**
	 * Centres the camera on the city at zoom 10, but only after the map fragment's view has been
	 * laid out. The layout listener removes itself on its first call, so the move happens once.
	 */
	private void initMap() {
		final LatLng cityCoordinates=new LatLng(Double.parseDouble(Global.cityLat),Double.parseDouble(Global.cityLon));
		
		  mapView.getUiSettings().setZoomControlsEnabled(true);
		  
		  final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
		  
		  if (mapViewView.getViewTreeObserver().isAlive()) {
			    mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressLint("NewApi")
			    // We check which build version we are using.
			    @Override
			    public void onGlobalLayout() {
			     // The listener-removal method was renamed at Jelly Bean, so older platforms need
			     // the old name.
			     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			        mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			     } else {
			        mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			     }
			     	mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(cityCoordinates, 10));
			    }
			   });
			  }
		
		
	}
	/**
	 * Each call inverts maapListflag. For example, the first tap sees false, sets it to true,
	 * hides the list, shows the map and switches the button icon to the list icon; the next tap
	 * reverses all of that.
	 */
	private void updateMapListView() {
		if(maapListflag == true){
			
				maapListflag = false;
				list_deals.setVisibility(View.VISIBLE);
				mapBtn.setBackgroundResource(R.drawable.actionbar_map);
				rel_mayView.setVisibility(View.GONE);
				
		}else{
			maapListflag = true;
			list_deals.setVisibility(View.GONE);
			mapBtn.setBackgroundResource(R.drawable.actionbar_list);
			rel_mayView.setVisibility(View.VISIBLE);
			// Retries the map lookup in case it was not yet available when the screen was set up.
			setUpMapIfNeeded();
			
		}
	}
	 
    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }
 
    
    /**
     * Looks the map up from the fragment only while mapView is still null, so once it is set,
     * later calls do nothing.
     */
    private void setUpMapIfNeeded() {
        if (mapView == null) {
        	mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 222 reruns the fetch; otherwise request code 789 refreshes user data. Both
		// cases then pass to the base class.
		if(resultCode == 222){
			Utils.execute(new dataProviderDeals());
		}else if(requestCode == 789){
			this.refreshUserData();			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	String[] allValue = null;
	/**
	 * Background loader: it parses the feed off the UI thread, then sets the adapter on the UI
	 * thread.
	 */
	class dataProviderDeals extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				
				// Cleared so that a rerun replaces the earlier records instead of adding to them.
				diningList.clear();
				BaseParser obj1 = new BaseParser(url+"&page=1&featured_flag=Y&heading=Y",AttractionsList.this);
				JSONObject orgJsonObj = obj1.getJsonObject();
				// Expects an object "content" holding an array "item". If either is missing, an
				// exception jumps to the empty catch and leaves diningList empty.
				itemArray = orgJsonObj.getJSONObject("content").getJSONArray("item");
				sizeItemArray = itemArray.length();
				
				if(sizeItemArray>0){
					for(int i=0;i<sizeItemArray;i++){
						JSONObject catListElement;
						catListElement = (JSONObject) itemArray.get(i);
						MsgStandard msga=new MsgStandard();
						msga.setAttr1(Global.getMyJsonString(catListElement, "Mcw_Master_Id"));
						msga.setAttr2(Global.getMyJsonString(catListElement, "Ml_Id"));
						msga.setAttr3(Global.getMyJsonString(catListElement, "Latitude"));
						msga.setAttr4(Global.getMyJsonString(catListElement, "Longitude"));
						msga.setAttr5(Global.getMyJsonString(catListElement, "Category_Id"));
						msga.setAttr6(Global.getMyJsonString(catListElement, "SubCategory_Id"));
						msga.setAttr7(Global.getMyJsonString(catListElement, "Rank"));
						msga.setAttr8(Global.getMyJsonString(catListElement, "Name"));
						msga.setAttr9(Global.getMyJsonString(catListElement, "Address"));
						msga.setAttr10(Global.getMyJsonString(catListElement, "City"));
						msga.setAttr11(Global.getMyJsonString(catListElement, "Image_url"));
						msga.setAttr12(Global.getMyJsonString(catListElement, "Id"));
						msga.setAttr13(Global.getMyJsonString(catListElement, "city_Id"));
						msga.setAttr14(Global.getMyJsonString(catListElement, "input_city"));
					
						// Distance from the user's stored position to the item's coordinates. If
						// an item's latitude or longitude does not parse as a float, the exception
						// ends the loop, keeping only the items added before it.
						float diss =	Global.distFrom(Double.valueOf(Global.lati).floatValue(), Double.valueOf(Global.longi).floatValue(), Float.valueOf(msga.getAttr3()),Float.valueOf(msga.getAttr4()) );
						// Keeps at most two decimals, so 3.14159 formats as "3.14" and 3.0 as "3".
						DecimalFormat df = new DecimalFormat("##.##");  
						String dist1=df.format(diss);
						System.out.println("====================================================================="+dist1);
						// Six zeros are appended to the formatted text, after a separator where it has
						// none, so "3.14" is stored as "3.14000000" and "3" as "3.000000".
						char separator = df.getDecimalFormatSymbols().getDecimalSeparator();
						msga.setAttr20((dist1.indexOf(separator)<0 ? dist1+separator : dist1)+"000000");
						
						// One entry per item is added to each shared list, so equal indexes in
						// them describe the same attraction.
						Global.latMap.add(msga.getAttr3());
						Global.lonMap.add(msga.getAttr4());
						Global.distanceMap.add(msga.getAttr20());
						Global.place_nameMap.add(msga.getAttr8());
						
						diningList.add(msga);
					}
				}
			}catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{  
				ProgressCancel();
				// The adapter is replaced only when records exist; an empty or failed fetch leaves
				// whatever the list showed before.
				if(diningList!=null && diningList.size()>0){
					AdapterAttractions adapter = new AdapterAttractions(AttractionsList.this,diningList);
					list_deals.setAdapter(adapter);
					
				}
			}catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
