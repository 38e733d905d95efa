/*
 * Shows search results as rows with a name, category, address and distance in miles. Entries
 * marked as category headers also show a coloured section title. The constructor builds parallel
 * lists of category ids, titles and colours, and getView finds a header's colour by the position
 * of the entry's category id. Every row is inflated from the same layout; the header is hidden for
 * other entries, and the favourite icon is shown only when the entry's favourite flag is set. The
 * count is cached at construction.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchListingAdapter extends BaseAdapter {
	Typeface tf;

	final String TAG = "ListingAdapter";
	private Activity activity;
	List<ListingMessage> msgList;
	private String colorString = "red";
	boolean searchFlag = false;

	/**
	 * Parallel lists where index i of each describes the same category. The constructor replaces
	 * them with fixed-size Arrays.asList views, so calling add or remove on them throws
	 * UnsupportedOperationException.
	 */
	List<String> categoryIDList = new ArrayList<String>();
	List<String> categoryNameList = new ArrayList<String>();
	List<String> categoryColorList = new ArrayList<String>();

	class ViewHolder {

		TextView title, type, address, distance, header;
		RelativeLayout photoLayout;
		ImageView img_listingItemFav;
	}

	private LayoutInflater inflater = null;

	int size = 0;

	public SearchListingAdapter(Activity activity, List<ListingMessage> array,
			String clrStr, boolean searchFlag) {
		this.activity = activity;
		msgList = array;
		this.colorString = clrStr;
		size = array.size();
		this.searchFlag = searchFlag;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loads the font straight from the assets, unlike the other adapters, which go through the
		// Typefaces helper.
		tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");

		// The three arrays must stay the same length and order (34 each), because a colour is
		// picked by the index of the matching id; shifting one entry changes the colour of every
		// later category.
		String[] CATEGORY_ID = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
				"30", "31", "32", "33", "34" };

		String[] CATEGORY_TITLE = { "Eat", "Nightlife", "Coffee", "Restroom",
				"Events", "Shopping", "Services", "City Transit", "Airports",
				"Traffic Cameras", "Galleries & Museums", "Zoos & Aquariums",
				"Things to do", "Sports & Recreation", "Kids", "WiFi",
				"Banks & ATMs", "Pharmacy", "Mailing Services",
				"Taxi & Car Services", "Green", "Hotels", "Apartments",
				"Order Food", "Broadway Shows", "Movies", "Deals & Offers",
				"Grocery", "Rejuvinate", "Other", "Libraries", "Parking",
				"Free", "Attractions" };

		String[] CATEGORY_COLOR = { "#F2492B", "#5966FB", "#F2492B", "#F9BB34",
				"#2679BD", "#F02F5C", "#F9BB34", "#67748c", "#AEBC29",
				"#67748c", "#F07935", "#F07935", "#F07935", "#F07935",
				"#F07935", "#F07935", "#F7B63E", "#F7B63E", "#F7B63E",
				"#F7B63E", "#F7B63E", "#AEBC29", "#AEBC29", "#F2492B",
				"#F2492B", "#2687BD", "#2687BD", "#1F8035", "#1F8035",
				"#1F8035", "#F7B63E", "#F7B63E", "#F7B63E", "#F7B63E" };

		categoryIDList = Arrays.asList(CATEGORY_ID);
		categoryNameList = Arrays.asList(CATEGORY_TITLE);
		categoryColorList = Arrays.asList(CATEGORY_COLOR);

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ListingMessage.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// The holder only groups views within this call; it is never stored as a tag, because
		// every call inflates a new view.
		ViewHolder holder = new ViewHolder();

		try {
			// Both branches use the same layout and the same row fields; they differ only in
			// whether the section title is coloured, filled and shown.
			if (msgList.get(position).getCategoryHeader()) {
				vi = inflater.inflate(R.layout.list_header, null);

				holder.header = (TextView) vi.findViewById(R.id.list_header_title);
				holder.header.setTypeface(tf);
				// header colour follows the category; unknown ids fall back to the first colour
				try {
					// indexOf returns -1 for an id that is not in the list, and get(-1) throws,
					// which leads to the fallback; e.g. id "8" gives index 7 and colour #67748c,
					// while id "99" falls back to #F2492B.
					int arrayPos = categoryIDList.indexOf(msgList.get(position).getCategory_Id());
					holder.header.setBackgroundColor(Color.parseColor(categoryColorList.get(arrayPos)));
				} catch (Exception e) {
					holder.header.setBackgroundColor(Color.parseColor(categoryColorList.get(0)));
				}
				try {
					// If reading or setting the category text throws, the header is hidden rather
					// than left blank.
					holder.header.setText(msgList.get(position).getCategory());
				} catch (Exception e) {
					holder.header.setVisibility(TextView.GONE);
					Log.e(TAG, e.getMessage());
				}
				
				holder.title = (TextView) vi.findViewById(R.id.txt_title);
				holder.title.setTypeface(tf);
				holder.type = (TextView) vi.findViewById(R.id.txt_type);
				holder.type.setTypeface(tf);
				holder.address = (TextView) vi.findViewById(R.id.txt_address);
				holder.address.setTypeface(tf);
				holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
				holder.distance.setTypeface(tf);
				holder.photoLayout = (RelativeLayout) vi.findViewById(R.id.lay_photo);
				holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
				holder.type.setTextColor(Color.parseColor(colorString));
				holder.img_listingItemFav = (ImageView) vi.findViewById(R.id.img_listingItemFav);
				// The favourite icon starts hidden in both branches and is shown only by the flag
				// check after them.
				holder.img_listingItemFav.setVisibility(View.GONE);

				try {
					holder.title.setText(msgList.get(position).getName());
					holder.type.setText(msgList.get(position).getCategory());
					holder.address.setText(msgList.get(position).getAddress());
					// Keeps at most the first five characters of the distance; e.g. "1.234567"
					// becomes "1.234 mi" and "0.8" becomes "0.8 mi". A null distance throws here,
					// which is logged and leaves the distance unset.
					holder.distance.setText(msgList.get(position).getDistance().subSequence(0,
							Math.min(5, msgList.get(position).getDistance().length())) + " mi");
				} catch (Exception e) {
					Log.e(TAG, "inside getView", e);
				}
			} else {
				// The header view stays in the layout but is hidden, so plain rows keep the same
				// structure as header rows.
				vi = inflater.inflate(R.layout.list_header, null);
				holder.header = (TextView) vi.findViewById(R.id.list_header_title);
				holder.header.setVisibility(View.GONE);

				holder.title = (TextView) vi.findViewById(R.id.txt_title);
				holder.title.setTypeface(tf);
				holder.type = (TextView) vi.findViewById(R.id.txt_type);
				holder.type.setTypeface(tf);
				holder.address = (TextView) vi.findViewById(R.id.txt_address);
				holder.address.setTypeface(tf);
				holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
				holder.distance.setTypeface(tf);
				holder.photoLayout = (RelativeLayout) vi.findViewById(R.id.lay_photo);
				holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
				holder.type.setTextColor(Color.parseColor(colorString));
				holder.img_listingItemFav = (ImageView) vi.findViewById(R.id.img_listingItemFav);
				holder.img_listingItemFav.setVisibility(View.GONE);

				try {
					holder.title.setText(msgList.get(position).getName());
					holder.type.setText(msgList.get(position).getCategory());
					holder.address.setText(msgList.get(position).getAddress());
					holder.distance.setText(msgList.get(position).getDistance().subSequence(0,
							Math.min(5, msgList.get(position).getDistance().length())) + " mi");
				} catch (Exception e) {
					Log.e(TAG, "inside getView", e);
				}
			}
			// Checked after either branch, because the icon was hidden in both and only this flag
			// brings it back.
			if (msgList.get(position).getFavouriteFlag()) {
				holder.img_listingItemFav.setVisibility(View.VISIBLE);
				Log.e(TAG, "fav visible");
			}
		} catch (Exception e) {
			Log.e(TAG, "inside getViewMain", e);
		}
		return vi;
	}

}
