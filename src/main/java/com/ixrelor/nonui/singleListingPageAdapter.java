/*
 * Binds a list of strings to single_listing_item rows, whose root view is itself a TextView, and
 * reuses the rows the list view passes back.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;

import java.util.List;

/**
 * A plain list of names, one text row each (transit maps, city search results).
 */
public class singleListingPageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	List<String> names;
	Typeface tf;

	public singleListingPageAdapter(Activity activity, List<String> names) {
		this.names = names;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typefaces.get(activity, "font/Pakt.TTF");
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name itself, unlike the other adapters here, so click handlers can read the
		// string straight from the adapter.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The font is set once when the row is inflated and recycled rows keep it, so only the
			// text is reset below.
			convertView = inflater.inflate(R.layout.single_listing_item, null);
			((TextView) convertView).setTypeface(tf);
		}
		((TextView) convertView).setText(names.get(position));
		return convertView;
	}
}
