/*
 * Reads a place from the Lat, Lon, Name and Add extras and titles the screen with the name. It
 * drops a single marker on the map fragment, with the name and address as the marker's title and
 * snippet. The camera is centred on the marker, and an info window adapter from
 * CustomInfoWindowAdapter is set on the map.
 */
package com.evvira;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.map.CustomInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

/**
 * One place on the map, from the extras Lat, Lon, Name and Add: a marker titled with the name
 * and the address as its snippet, the camera on it.
 */
public class SingleMapActivity extends BaseActivity {

	private GoogleMap mapView;
	private String lat, lon, name, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_map);
		Bundle b = getIntent().getExtras();
		lat = b.getString("Lat");
		lon = b.getString("Lon");
		name = b.getString("Name");
		address = b.getString("Add");

		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		txt_head.setText(name);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		try {
			// Double.parseDouble throws on a null or non-numeric string, which the catch below
			// turns into an empty map; for example Lat "12.5" and Lon "-7.25" give LatLng(12.5,
			// -7.25).
			LatLng place = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
			mapView.addMarker(new MarkerOptions().position(place).title(name).snippet(address));
			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
			// moveCamera jumps to the place without animation; 14 is the zoom level.
			mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 14));
		} catch (Exception e) {
			// Coordinates that are not numbers leave the map empty.
			Utils.log("SingleMapActivity: no place for " + lat + "," + lon);
		}
	}
}
