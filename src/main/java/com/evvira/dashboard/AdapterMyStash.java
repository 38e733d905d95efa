/*
 * Lists saved items, alternating right- and left-aligned layouts, each showing an address, a
 * distance and a large image. Tapping the image or the enlarge icon opens ImageZoomActivity with
 * the image URL and the address as title. The map button takes the JSON object at the same index
 * from itemArray and hands it to TrendingDetails through that class's static trendingElement field
 * before starting it. This relies on messageList and itemArray being aligned index by index. Rows
 * are inflated fresh on every call.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMyStash extends BaseAdapter {

	String TAG = "adapterTrending";

	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private List<MsgStandard> messageList = new ArrayList<MsgStandard>();
	private static LayoutInflater inflater = null;
	ImageLoader imageLoader;
	boolean addFlag;
	int size = 0;
	/**
	 * Parallel to messageList: entry pos here is the full record for row pos, and it is passed on
	 * only when the map button is tapped.
	 */
	private JSONArray itemArray;
	Typeface tf;
	Activity activity;

	public AdapterMyStash(Activity a, List<MsgStandard> dealsList, JSONArray ja) {

		messageList = dealsList;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
		// Fixed at construction, so getCount ignores later changes to the list.
		size = dealsList.size();
		this.activity = a;
		this.itemArray = ja;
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

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		View vi = null;
		// rows alternate between right- and left-aligned layouts
		if (pos % 2 == 1) {
			// Position 0 gets the left layout, 1 the right and 2 the left again.
			vi = inflater.inflate(R.layout.listing_mystash_right, null);
		} else {
			vi = inflater.inflate(R.layout.listing_mystash_left, null);
		}

		ViewHolder holder = new ViewHolder();

		holder.address = (TextView) vi.findViewById(R.id.address);
		holder.address.setTypeface(tf);
		holder.distance = (TextView) vi.findViewById(R.id.distance);
		holder.distance.setTypeface(tf);
		holder.big_img = (ImageView) vi.findViewById(R.id.big_img);
		holder.enlarge = (ImageView) vi.findViewById(R.id.enlarge);
		holder.mapbtn = (LinearLayout) vi.findViewById(R.id.mapbtn);

		vi.setTag(holder);

		// The address comes from attr2 and the distance from attr3; appending "" shows a null as
		// "null".
		holder.address.setText(messageList.get(pos).getAttr2() + "");
		holder.distance.setText(messageList.get(pos).getAttr3() + "");

		// The image URL in attr7 is stored as the tag and loaded with the large-image options from
		// MainApp.
		holder.big_img.setTag(messageList.get(pos).getAttr7());
		imageLoader.displayImage(messageList.get(pos).getAttr7(),
				holder.big_img, MainApp.optionsBig);

		// The zoom screen receives attr7 as "url" and the address (attr2) as "title".
		holder.enlarge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, ImageZoomActivity.class);
				Bundle b = new Bundle();
				b.putString("url", messageList.get(pos).getAttr7());
				b.putString("title", messageList.get(pos).getAttr2());
				i.putExtras(b);
				activity.startActivity(i);
			}
		});

		// Tapping the image itself opens the same zoom screen as the enlarge icon.
		holder.big_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, ImageZoomActivity.class);
				Bundle b = new Bundle();
				b.putString("url", messageList.get(pos).getAttr7());
				b.putString("title", messageList.get(pos).getAttr2());
				i.putExtras(b);
				activity.startActivity(i);
			}
		});

		holder.big_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(activity, ImageZoomActivity.class);
				Bundle b = new Bundle();
				b.putString("url", messageList.get(pos).getAttr7());
				b.putString("title", messageList.get(pos).getAttr2());
				i.putExtras(b);
				activity.startActivity(i);
			}
		});

		holder.mapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// The static field must be set before startActivity so TrendingDetails finds
					// the object when it starts. Because it is shared, the last tap decides what
					// is shown. If itemArray has no entry at pos, JSONArray.get throws
					// JSONException, which is printed, and no screen opens.
					TrendingDetails.trendingElement = (JSONObject) itemArray
							.get(pos);
					Intent i = new Intent(activity,
							TrendingDetails.class);
					activity.startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		return vi;
	}

	/**
	 * Attached to the row via setTag; the references are used only while binding, since rows are
	 * never reused.
	 */
	class ViewHolder {

		TextView address;
		TextView distance;
		ImageView enlarge;
		ImageView big_img;
		LinearLayout mapbtn;
	}

}
