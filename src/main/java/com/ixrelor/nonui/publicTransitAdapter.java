/*
 * Builds one row per transit stop from a list of ListingMessage, and asks the screen for more
 * stops through ActivityCallback when the last row is drawn. Each stop's own message list holds
 * its routes, with the name read from address and the colour from category. routeBadge turns each
 * route into a badge. The count, colour and font are fixed at construction.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;
import com.ixrelor.utility.Utils;

import java.util.List;

/**
 * Binds the stops of publicTransitList into public_transit_item rows: stop name, transit name,
 * distance, and one coloured badge per route of the stop's color list (route_id_txt on
 * route_color).
 */
public class publicTransitAdapter extends BaseAdapter {
	final String TAG = "publicTransitAdapter";
	private Activity activity;
	private LayoutInflater inflater = null;
	List<ListingMessage> msgList;
	ActivityCallback callback;
	Typeface tf;
	private String colorString = "red";
	int size = 0;

	public publicTransitAdapter(Activity activity, ActivityCallback callback,
			List<ListingMessage> array, String colorString) {
		this.activity = activity;
		this.msgList = array;
		this.callback = callback;
		this.colorString = colorString;
		// The count stays at this value until a new adapter is made, and loadNextPage receives it
		// as its argument.
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typefaces.get(activity, "font/Pakt.TTF");
	}

	@Override
	public int getCount() {
		return size;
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
		// A fresh row is inflated on every call and convertView is ignored. Badges are appended to
		// lay_routes, so a reused row would still carry the previous stop's badges.
		View vi = inflater.inflate(R.layout.public_transit_item, null);
		TextView title = (TextView) vi.findViewById(R.id.txt_title);
		TextView type = (TextView) vi.findViewById(R.id.txt_type);
		TextView distance = (TextView) vi.findViewById(R.id.txt_distance);
		LinearLayout routes = (LinearLayout) vi.findViewById(R.id.lay_routes);
		title.setTypeface(tf);
		type.setTypeface(tf);

		// reaching the last row requests the next page
		if (position == getCount() - 1) {
			// This fires each time the last row is bound, not just once. For example, with 20
			// stops, binding row 19 calls loadNextPage(20).
			callback.loadNextPage(getCount());
		}

		ListingMessage msg = msgList.get(position);
		title.setText(msg.getName());
		type.setText(msg.getCategory());
		distance.setText(msg.getDistance());
		// The text colour is set first. An unparseable section colour skips all badges, and an
		// unparseable route colour stops the loop but keeps the badges already added.
		try {
			type.setTextColor(Color.parseColor(colorString));
			for (ListingMessage route : msg.getListingMessageList()) {
				routes.addView(routeBadge(activity, route.getAddress(), route.getCategory()));
			}
		} catch (Exception e) {
			Utils.log(TAG + " route colors: " + e);
		}
		return vi;
	}

	/**
	 * One route as its short name on its route colour.
	 */
	public static TextView routeBadge(Context context, String name, String color) {
		// Padding and margin are raw pixels. Color.parseColor throws on an unknown colour string,
		// and getView catches that.
		TextView badge = new TextView(context);
		badge.setText(name);
		badge.setTextColor(Color.WHITE);
		badge.setPadding(12, 4, 12, 4);
		badge.setBackgroundColor(Color.parseColor(color));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 6;
		badge.setLayoutParams(lp);
		return badge;
	}
}
