/*
 * Binds two parallel lists of route names and colours into coloured rows, inflating a new row on
 * every call. The count follows routeNames, so any row without a matching usable colour falls back
 * to the section colour.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.List;

/**
 * Rows of the route search: each route's route_id_txt on its route colour. The two lists are
 * index-aligned, as publicTransitList fills them in one loop.
 */
public class publicTransitImageListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	ActivityCallback callback;
	List<String> routeNames;
	List<String> routeColors;
	private String colorString = "red";

	public publicTransitImageListAdapter(Activity activity, ActivityCallback callback,
			List<String> routeNames, String colorString, List<String> routeColors) {
		this.activity = activity;
		this.callback = callback;
		this.routeNames = routeNames;
		this.colorString = colorString;
		this.routeColors = routeColors;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The size is read on every call, unlike in the stop adapter, so changes to routeNames
		// show once the list view refreshes.
		return routeNames.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.public_transit_route_item, null);
		TextView route = (TextView) vi.findViewById(R.id.txt_route);
		route.setText(routeNames.get(position));
		try {
			// An index past the end of routeColors also throws here and takes the same fallback.
			// For example, three names and two colours give the third row the section colour.
			route.setBackgroundColor(Color.parseColor(routeColors.get(position)));
		} catch (Exception e) {
			// a route without a usable colour takes the section colour
			route.setBackgroundColor(Color.parseColor(colorString));
		}
		return vi;
	}
}
