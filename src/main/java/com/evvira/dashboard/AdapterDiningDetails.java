/*
 * Renders each MsgStandard record as a details row with a title, a second line, a description and
 * a distance cut to two decimals with " mi" added. A tap opens DetailsPage1 only when the record's
 * attr2 is non-empty, and it passes attr15 parsed as an int as the category type. Each call
 * inflates a fresh layout and never reuses convertView.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.DetailsPage1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterDiningDetails extends BaseAdapter {

	private List<MsgStandard> messageList;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;

	ImageLoader imageLoader;
	Typeface tf;
	String TAG = "adapterAddmore";
	/**
	 * Captured once in the constructor and returned by getCount.
	 */
	int size = 0;
	boolean addFlag;
	Activity activity;

	public AdapterDiningDetails(Activity context, List<MsgStandard> dealsList) {
		this.messageList = dealsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

		tf = Typeface.createFromAsset(context.getAssets(), "font/Pakt.TTF");
		size = dealsList.size();
		activity = context;

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Replaced on the next line by a new inflation, so the recycled view is discarded.
		View vi = convertView;

		vi = inflater.inflate(R.layout.listing_dining_details, null);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) vi.findViewById(R.id.title);
		holder.title.setTypeface(tf);
		holder.txt_who = (TextView) vi.findViewById(R.id.txt_who);
		holder.txt_who.setTypeface(tf);
		holder.distance = (TextView) vi.findViewById(R.id.distance);
		holder.distance.setTypeface(tf);
		holder.description = (TextView) vi.findViewById(R.id.description);
		holder.description.setTypeface(tf);
		vi.setTag(holder);
		{

			holder.title.setText(messageList.get(pos).getAttr5() + "");
			holder.txt_who.setText(messageList.get(pos).getAttr6() + "");
			holder.description.setText(messageList.get(pos).getAttr14() + "");
			String dst = messageList.get(pos).getAttr13();
			// "3.14159" has its dot at index 1, so substring(0, 4) gives "3.14 mi"; "2.5" is
			// capped by its length and gives "2.5 mi". A value without a dot is shown as it is,
			// with no mi suffix.
			if (dst.contains(".")) {
				// keep at most two decimal places
				holder.distance.setText(dst.substring(0,
						Math.min(dst.length(), dst.indexOf(".") + 3))
						+ " mi");
			} else {
				holder.distance.setText(dst+"");
			}

		}

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mcid = messageList.get(pos).getAttr2();
				// A null or empty attr2 makes the tap do nothing.
				if (mcid != null && mcid.length() > 0) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// attr15 must parse as an int; otherwise Integer.parseInt throws
					// NumberFormatException inside the click handler.
					b.putInt("categoryType", Integer.parseInt(messageList.get(pos).getAttr15()));
					b.putString("Mcw_Master_Id", messageList.get(pos)
							.getAttr2());
					b.putString("HideFlag", "N");
					b.putString("ad_tag", "/3468/ibs.orl.app_mycity/guide_eat_drink");
					i.putExtras(b);
					i.setClass(activity, DetailsPage1.class);

					activity.startActivity(i);
				}
			}
		});

		return vi;
	}

	class ViewHolder {

		TextView distance;
		TextView title;
		TextView txt_who;
		TextView description;

	}
}
