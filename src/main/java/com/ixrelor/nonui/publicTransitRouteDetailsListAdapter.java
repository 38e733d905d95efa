/*
 * Shows each alert string as one public_transit_alert_item row, reusing the rows the list view
 * hands back.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.List;

/**
 * One row per service alert text of a transit line.
 */
public class publicTransitRouteDetailsListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	List<String> description;

	public publicTransitRouteDetailsListAdapter(Activity activity, List<String> description) {
		this.description = description;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list size is read on each call, and an empty list shows no rows.
		return description.size();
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
		if (convertView == null) {
			// A row is inflated only when none is recycled. The text below is set on every call,
			// so a reused row never shows a stale alert.
			convertView = inflater.inflate(R.layout.public_transit_alert_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_alert)).setText(description.get(position));
		return convertView;
	}
}
