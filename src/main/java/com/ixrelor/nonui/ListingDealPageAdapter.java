/*
 * Binds a fixed-size list of MsgStandard records to deal rows in an Android list, one inflated
 * layout per row, with text in one asset font and themed by a color string from the caller. The
 * row count is taken once in the constructor, so the list passed in must already hold every row to
 * show; items appended later are not counted. Images load through the shared ImageLoader with
 * MainApp.optionsSmall, and binding the last row calls the callback's loadNextPage with the
 * current count.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListingDealPageAdapter extends BaseAdapter {
	final String TAG = "ListingAdapter";
	private Activity activity;
	private LayoutInflater inflater = null;
	List<MsgStandard> msgList;
	ActivityCallback callback;
	Typeface tf;
	public ImageLoader imageLoader;
	
	private String colorString = "red";
	
	/**
	 * Snapshot of the list size at construction; getCount returns this value, not msgList.size().
	 */
	int size = 0;

	public ListingDealPageAdapter(Activity activity, ActivityCallback callback,
			List<MsgStandard> array, String colorString) {

		this.activity = activity;
		this.msgList = array;
		this.callback = callback;
		// Must be a string that Color.parseColor accepts, such as "red" or "#RRGGBB". It is parsed
		// while a row is inflated, outside the try block, so a bad value throws from getView.
		this.colorString = colorString;

		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MsgStandard, so callers must index msgList
		// themselves.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		// A new holder is built on every call but is kept only when a row is inflated; recycled
		// rows replace it with the holder stored in their tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			vi = inflater.inflate(R.layout.deals_listing_item1, null);
			
			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.title.setTypeface(tf);
			
			holder.type = (TextView) vi.findViewById(R.id.txt_type);
			holder.type.setTypeface(tf);
		
			holder.address = (TextView) vi.findViewById(R.id.txt_address);
			holder.address.setTypeface(tf);
			
			holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
			holder.distance.setTypeface(tf);


			holder.txt_dateAdded = (TextView) vi.findViewById(R.id.txt_dateAdded);
			holder.txt_dateAdded.setTypeface(tf);
			
			holder.txt_location = (TextView) vi.findViewById(R.id.txt_location);
			holder.txt_location.setTypeface(tf);
			holder.txt_location.setTextColor(Color.parseColor(colorString));

			holder.img_listingItem1 = (ImageView) vi.findViewById(R.id.img_listingItem1);
			holder.txt_offerImage = (ImageView) vi.findViewById(R.id.img_offerImage);
			
			holder.photoLayout = (LinearLayout) vi.findViewById(R.id.lay_photo);
			holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
			holder.type.setTextColor(Color.parseColor(colorString));
			holder.txt_dateAdded.setTextColor(Color.parseColor(colorString));
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// reaching the last row requests the next page
		if (position == getCount() - 1) {
			callback.loadNextPage(getCount());
		}

		try {
			holder.title.setText(msgList.get(position).getAttr2());
			holder.type.setText(msgList.get(position).getAttr10());
			
			// The getAttr12 value is shown with a percent sign appended, so "20" becomes "20%".
			holder.address.setText(msgList.get(position).getAttr12()+"%");
			
			holder.txt_location.setText(msgList.get(position).getAttr28());
			holder.txt_dateAdded.setText(msgList.get(position).getAttr29());
			
			
			String distance = msgList.get(position).getAttr39();
			// Keeps at most the first five characters, so "3.14159" shows as "3.141 mi" and "2.5"
			// as "2.5 mi". A null value throws here, and the catch below leaves both images of
			// this row unbound.
			holder.distance.setText(distance.subSequence(0, Math.min(5, distance.length()))+" " + "mi");

			// The URL goes into the view's tag before the load starts.
			holder.img_listingItem1.setTag(msgList.get(position).getAttr18());
			imageLoader.displayImage(msgList.get(position).getAttr18(), holder.img_listingItem1, MainApp.optionsSmall);
			
			holder.txt_offerImage.setTag(msgList.get(position).getAttr27());
			imageLoader.displayImage(msgList.get(position).getAttr27(), holder.txt_offerImage, MainApp.optionsSmall);
			

			
		} catch (Exception e) {
			// Any failure stops binding at that field, so a recycled row may keep text or images
			// from the item it showed before.
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}

	class ViewHolder {

		TextView title, type, distance, address,txt_location, txt_dateAdded;
		
		LinearLayout photoLayout;
		ImageView img_listingItem1, txt_offerImage;
	}

}
