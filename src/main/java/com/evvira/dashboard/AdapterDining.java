/*
 * Shows MsgStandard records either as logo separator rows or as entry rows, chosen per position by
 * whether attr1 equals "." ignoring case. A separator row displays only the image at attr4 and
 * gets no click listener. An entry row displays two images, a title and a second text line.
 * Tapping an entry row passes attr1 through attr8 of its record to DiningDetails. Every call
 * inflates a new layout, so convertView is never reused and the two row kinds never share a
 * recycled view.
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
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterDining extends BaseAdapter {

	private List<MsgStandard> messageList;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;

	ImageLoader imageLoader;
	Typeface tf;
	String TAG = "adapterAddmore";
	/**
	 * Captured once in the constructor; getCount returns it even if the list changes later.
	 */
	int size = 0;
	boolean addFlag;
	Activity activity;

	public AdapterDining(Activity context, List<MsgStandard> dealsList) {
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
		// vi is replaced in both branches below. attr1 must be non-null for every record, because
		// the separator test calls equalsIgnoreCase on it.
		View vi = convertView;
		// an id of "." marks a separator row that only shows a logo
		if (messageList.get(pos).getAttr1().equalsIgnoreCase(".")) {

			vi = inflater.inflate(R.layout.listing_dining_separator, null);

			ViewHolderDivider holder = new ViewHolderDivider();

			holder.logo = (ImageView) vi.findViewById(R.id.logo);

			vi.setTag(holder);

			// For separator records attr4 holds the logo URL; for entry records the same attribute
			// is passed on as List_Description.
			holder.logo.setTag(messageList.get(pos).getAttr4());
			imageLoader.displayImage(messageList.get(pos).getAttr4(),
					holder.logo, MainApp.optionsSmall);

			// Clearing the listener makes a separator row do nothing when tapped.
			vi.setOnClickListener(null);

		} else {
			
			vi = inflater.inflate(R.layout.listing_dining, null);

			ViewHolder holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.title.setTypeface(tf);
			holder.txt_who = (TextView) vi.findViewById(R.id.txt_who);
			holder.txt_who.setTypeface(tf);
			holder.img_dining = (ImageView) vi.findViewById(R.id.img_dining);
			holder.img_small = (ImageView) vi.findViewById(R.id.img_small);

			vi.setTag(holder);
			{

				// attr7 fills the large image and attr6 the small one; each URL is also kept as
				// its view's tag.
				holder.img_dining.setTag(messageList.get(pos).getAttr7());
				imageLoader.displayImage(messageList.get(pos).getAttr7(),
						holder.img_dining, MainApp.optionsSmall);

				holder.img_small.setTag(messageList.get(pos).getAttr6());
				imageLoader.displayImage(messageList.get(pos).getAttr6(),
						holder.img_small, MainApp.optionsSmall);

				// Concatenating with "" makes a null attr3 or attr5 display as the text null
				// instead of an empty line.
				holder.title.setText(messageList.get(pos).getAttr3() + "");
				holder.txt_who.setText(messageList.get(pos).getAttr5() + "");

			}

			// The listener captures pos, so it reads the record this call bound.
			vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Each key carries one attribute in order from attr1 to attr8, so
					// DiningDetails receives those eight values of the tapped record.
					bundle.putString("Id", messageList.get(pos).getAttr1());
					bundle.putString("List_id", messageList.get(pos).getAttr2());
					bundle.putString("List_Title", messageList.get(pos)
							.getAttr3());
					bundle.putString("List_Description", messageList.get(pos)
							.getAttr4());
					bundle.putString("User_profile_name", messageList.get(pos)
							.getAttr5());
					bundle.putString("User_profile_image", messageList.get(pos)
							.getAttr6());
					bundle.putString("List_image", messageList.get(pos)
							.getAttr7());
					bundle.putString("List_Source_User_Image", messageList.get(pos)
							.getAttr8());
					intent.putExtras(bundle);
					intent.setClass(activity, DiningDetails.class);
					activity.startActivity(intent);
				}
			});

		}

		return vi;
	}

	class ViewHolder {

		ImageView img_dining;
		ImageView img_small;
		TextView title;
		TextView txt_who;

	}

	class ViewHolderDivider {
		ImageView logo;
	}
}
