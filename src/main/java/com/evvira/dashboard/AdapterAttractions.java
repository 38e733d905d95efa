/*
 * Binds a list of MsgStandard records to attraction rows. Each row shows an image loaded from the
 * URL in attr11, a title from attr8 and a distance figure. Tapping a row opens DetailsPage1 for
 * that record. Row views are recycled through a ViewHolder stored as the view's tag, and the
 * content and click listener are rebound on every getView call.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.DetailsPage1;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterAttractions extends BaseAdapter {

	private List<MsgStandard> messageList;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it; getView
	 * uses whichever inflater was set last.
	 */
	private static LayoutInflater inflater = null;

	ImageLoader imageLoader;
	Typeface tf;
	String TAG = "adapterAddmore";
	/**
	 * Captured once in the constructor, so getCount reports the list size at construction, not the
	 * list's current size.
	 */
	int size = 0;
	boolean addFlag;
	Activity activity;

	public AdapterAttractions(Activity context, List<MsgStandard> dealsList) {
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
		// Returns the position itself rather than the MsgStandard record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// A null convertView means no recycled row is available, so a new row is inflated, its
		// views are looked up once and cached in a ViewHolder tag, and the shared typeface is
		// applied; otherwise the cached holder is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_attractions, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.title.setTypeface(tf);
			holder.txt_dist = (TextView) vi.findViewById(R.id.txt_dist);
			holder.txt_dist.setTypeface(tf);
			holder.img_dining = (ImageView) vi.findViewById(R.id.img_dining);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		{
			// Everything below is rebound on every call because a recycled row still shows the
			// data of its previous position; the image URL is also kept as the ImageView's tag.
			holder.img_dining.setTag(messageList.get(pos).getAttr11());
			imageLoader.displayImage(messageList.get(pos).getAttr11(),
					holder.img_dining, MainApp.optionsSmall);

			holder.title.setText(messageList.get(pos).getAttr8() + "");
			// distance in miles from the current location to the attraction
			float diss = Global.distFrom(
					Double.valueOf(Global.lati).floatValue(),
					Double.valueOf(Global.longi).floatValue(),
					Float.valueOf(messageList.get(pos).getAttr3()).floatValue(),
					Float.valueOf(messageList.get(pos).getAttr4()).floatValue());

			// Keeps at most two fraction digits and drops trailing zeros, e.g. 3.456 becomes
			// "3.46" and 2.0 becomes "2".
			DecimalFormat df = new DecimalFormat("##.##");
			String dist1 = df.format(diss);
			holder.txt_dist.setText(dist1 + " mi");

		}

		// A new listener replaces the one from the row's previous use and captures pos, so a tap
		// opens the record this call bound.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				// DetailsPage1 receives categoryType 9, the record's attr1 as Mcw_Master_Id and
				// HideFlag "N".
				b.putInt("categoryType", 9);
				b.putString("Mcw_Master_Id", messageList.get(pos).getAttr1());
				b.putString("HideFlag", "N");
				b.putString("ad_tag", "/3468/ibs.orl.app_mycity/guide_travel");
				i.putExtras(b);
				i.setClass(activity, DetailsPage1.class);

				activity.startActivity(i);
			}
		});

		return vi;
	}

	class ViewHolder {
		TextView title;
		TextView txt_dist;
		ImageView img_dining;

	}

	class ViewHolderDivider {
		ImageView logo;
	}
}
