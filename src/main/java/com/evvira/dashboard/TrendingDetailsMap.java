/*
 * Shows one place and the user's position as markers on a Google map, and offers directions in the
 * Maps app and the distance in a toast. onCreate reads title, lat, lon and dist from the intent
 * extras and wires the buttons. setUpMapIfNeeded runs from both onCreate and onResume, but fetches
 * the map and calls setUpMap only while mapView is null, so markers are added once. setUpMap adds
 * both markers, then waits for the map view's first global layout before moving the camera to the
 * place.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

public class TrendingDetailsMap extends BaseActivity {

	private String title,lat,lon,dist;
	private GoogleMap mapView;
	private LatLng placeCoordinates;
	private LatLng meCoordinates;
	private Button btnDirections,btnDistance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras; lat and lon must parse as doubles, or setUpMap throws
		// NumberFormatException.
		Bundle b=getIntent().getExtras();
		title=b.getString("title");
		lat=b.getString("lat");
		lon=b.getString("lon");
		dist=b.getString("dist");
		Utils.log("title :"+title);
		Utils.log("lat :"+lat);
		Utils.log("lon :"+lon);
		
		setContentView(R.layout.dashboard_trending_details_map);
		
		btnDirections = (Button) findViewById(R.id.directions);
		btnDistance= (Button) findViewById(R.id.distance);

		
		 findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {

	                finish();

	            }
	        });
		 
		
		 btnDirections.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {

	                // The start point is the user's Global.lati/longi and the destination is the
	                // place; setClassName sends the intent straight to the Maps app activity, so
	                // startActivity throws ActivityNotFoundException if that app is absent.
	                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?saddr="+Global.lati+","+Global.longi+"&daddr="+lat+","+lon));
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);

	            }
	        });

			btnDistance.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {

					// dist is shown exactly as it came in the extras, with no formatting or units
					// added.
					Toast.makeText(TrendingDetailsMap.this,"Distance:"+dist, Toast.LENGTH_LONG).show();;
	            }
	        });
		
		setUpMapIfNeeded();
		
		
	}
	
	@Override
   protected void onResume() {
       super.onResume();
       // Repeating the setup on resume covers the case where the map was not available in
       // onCreate.
       setUpMapIfNeeded();
   }
	
   private void setUpMapIfNeeded() {
   // getMap can return null when the map is not ready; mapView then stays null and the next call
   // retries.
   if (mapView == null) {
           // Try to obtain the map from the SupportMapFragment.
           mapView = ((SupportMapFragment) getSupportFragmentManager()
                   .findFragmentById(R.id.mapView)).getMap();
           // Check if we were successful in obtaining the map.
           if (mapView != null) {
               setUpMap();
           }
       }
   }

   private void setUpMap() {
   
   	placeCoordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
   	meCoordinates = new LatLng(Global.lati, Global.longi);
   
   	mapView.getUiSettings().setZoomControlsEnabled(false);
   	mapView.addMarker(new MarkerOptions().position(meCoordinates).title("You").snippet("Your position").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
   	mapView.addMarker(new MarkerOptions().position(placeCoordinates).title(title).snippet(dist).icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
   	mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
   	
   	// The camera move is deferred to a one-time layout listener on the map fragment's view, not
   	// made straight away.
   	final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
       if (mapViewView.getViewTreeObserver().isAlive()) {
       	mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           	
           	@SuppressLint("NewApi")
             @SuppressWarnings("deprecation")
   			@Override
               public void onGlobalLayout() {

           	// Before Jelly Bean only the deprecated removal method exists; removing the listener
           	// on first call makes the camera move happen once.
           	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
           		mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
           	} else {
           		mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
           	}
           	
               	// Zoom 14 centres on the place rather than the user, whose marker may then be off
               	// screen.
               	mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates, 14));
               	

               }

       	});
        }
   }


	
}
