/*
 * Lists MsgStandard records as rating rows in one asset font, with each row's background color
 * taken from the record itself. The row count is fixed when the adapter is built, and binding the
 * last row calls the callback's loadNextPage with that count. Every field is set inside one try
 * block, so a bad record stops binding at the failing field and the row keeps the rest of its
 * previous content.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.List;

public class MESectionAdapter extends BaseAdapter {
	final String TAG = "ListingAdapter";
	private Activity activity;
	private LayoutInflater inflater = null;
	List<MsgStandard> msgList;
	ActivityCallback callback;
	Typeface tf;

	/**
	 * Snapshot of the list size at construction, returned by getCount.
	 */
	int size = 0;

	public MESectionAdapter(Activity activity, ActivityCallback callback,
							List<MsgStandard> array, String colorString) {

		this.activity = activity;
		this.msgList = array;
		this.callback = callback;

		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
		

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
	public boolean isEnabled(int position) {

		return true;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			vi = inflater.inflate(R.layout.me_rating_listing, null);

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.title.setTypeface(tf);

			holder.txt_verdict = (TextView) vi.findViewById(R.id.txt_verdict);
			holder.txt_verdict.setTypeface(tf);

			holder.txt_address = (TextView) vi.findViewById(R.id.txt_address);
			holder.txt_address.setTypeface(tf);

			holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
			holder.distance.setTypeface(tf);

			holder.me_mhe_image = (TextView) vi.findViewById(R.id.me_mhe_image);
			holder.me_mhe_image.setTypeface(tf);

			holder.rel_meRatingListing = (RelativeLayout) vi.findViewById(R.id.rel_meRatingListing);
		
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// reaching the last row requests the next page
		if (position == getCount() - 1) {
			callback.loadNextPage(getCount());
		}

		try {
			// Appending "" turns a null value into the text "null" rather than throwing.
			holder.title.setText(msgList.get(position).getAttr4()+"");
			holder.txt_address.setText(msgList.get(position).getAttr5()+"");
			String distance = msgList.get(position).getAttr15();
			// Uses the same five-character cut as the deal list, so "1.23456" becomes "1.234 mi".
			// A null getAttr15 throws and leaves the remaining fields unbound.
			holder.distance.setText(distance.subSequence(0, Math.min(5, distance.length()))+" " + "mi"); 
			holder.me_mhe_image.setText(msgList.get(position).getAttr12()+"");
			// getAttr16 must be a color that Color.parseColor accepts, such as "#RRGGBB".
			// Otherwise the exception is caught and logged, and the row keeps its earlier
			// background.
			holder.rel_meRatingListing.setBackgroundColor(Color.parseColor(msgList.get(position).getAttr16()));
			
		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}

	class ViewHolder {

		TextView title, txt_verdict, distance, txt_address,me_mhe_image;
		RelativeLayout rel_meRatingListing;
		
	}
}
