/*
 * Renders a map marker's info window by filling one view, inflated once in the constructor, with
 * the marker's title and snippet and handing it back inside the map's default window frame.
 */
package com.evvira.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of the map screens: the marker's title above its snippet, in the app's layout.
 */
public class CustomInfoWindowAdapter implements InfoWindowAdapter {
	/**
	 * Shared by every marker: each getInfoContents call overwrites the previous text, and the map
	 * draws the returned view when it shows the window.
	 */
	private final View mContents;

	public CustomInfoWindowAdapter(Activity activity) {
		mContents = activity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the default frame; getInfoContents fills it.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		((TextView) mContents.findViewById(R.id.info_title)).setText(marker.getTitle());
		((TextView) mContents.findViewById(R.id.info_snippet)).setText(marker.getSnippet());
		return mContents;
	}
}
