/*
 * Binds ListingMessage rows to the listing layout, either from a list the caller passes in or from
 * MsgStandard records that the second constructor converts field by field. The row count is fixed
 * at construction, and binding the last row calls the callback's loadNextPage with that count.
 * Each row shows name, category, address, ratings and a distance computed from the device
 * coordinates in Global, with the message's stored distance text as a fallback. Rows flagged for
 * perks share one logo bitmap, fetched once in the background by loadimg, after which the adapter
 * redraws so rows already bound pick it up.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;
import com.ixrelor.utility.Utils;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ListingPageAdapter extends BaseAdapter {
	final String TAG = "ListingAdapter";
	private Activity activity;
	private LayoutInflater inflater = null;
	List<ListingMessage> msgList;
	ActivityCallback callback;
	Typeface tf;
	private String colorString = "red";
	int size = 0;
	/**
	 * One logo shared by every perk row; loadimg writes it on the background task and getView
	 * reads it.
	 */
	private Bitmap campainImg;
	/**
	 * Set while a logo fetch is running so that binding many perk rows starts only one fetch.
	 * onPostExecute clears it whether or not the fetch worked.
	 */
	private boolean logoLoading = false;
	public ListingPageAdapter(Activity activity, ActivityCallback callback,
			List<ListingMessage> array, String colorString) {

		this.activity = activity;
		this.msgList = array;
		this.callback = callback;
		this.colorString = colorString;

		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typefaces.get(activity, "font/Pakt.TTF");

	}
	public ListingPageAdapter(Activity activity, ActivityCallback callback,
							  List<MsgStandard> array, String colorString,boolean test) {

		this.activity = activity;
		// Only name, category, address and coordinates are copied. The rest keep the
		// ListingMessage defaults, so featured and favourite are false, the perks flag is null and
		// the distance fallback is "".
		msgList=new ArrayList<ListingMessage>();
		for (MsgStandard item: array) {
			ListingMessage message=new ListingMessage();
			message.setName(item.getAttr2());
			message.setCategory(item.getAttr10());
			message.setAddress(item.getAttr12());
			message.setLatitude(item.getAttr23());
			message.setLongitude(item.getAttr24());
			msgList.add(message);

		}

		this.callback = callback;
		this.colorString = colorString;

		// Counted after conversion, so it matches the number of MsgStandard items passed in.
		size = msgList.size();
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

			vi = inflater.inflate(R.layout.listing_item1, null);
			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.title.setTypeface(tf);
			
			holder.type = (TextView) vi.findViewById(R.id.txt_type);
			holder.type.setTypeface(tf);
			
			holder.address = (TextView) vi.findViewById(R.id.txt_address);
			holder.address.setTypeface(tf);
			
			holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
			holder.distance.setTypeface(tf);
			
			holder.photoLayout = (RelativeLayout)vi.findViewById(R.id.lay_photo);
			// colorString must parse with Color.parseColor; otherwise inflating the first row
			// throws outside the try block.
			holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
			holder.type.setTextColor(Color.parseColor(colorString));
			
			holder.img_listingItemFav = (ImageView)vi.findViewById(R.id.img_listingItemFav);
			holder.img_listingItemFav.setVisibility(View.GONE);
			holder.txt_what_verdictInfo = vi.findViewById(R.id.txt_what_verdictInfo);
			holder.txt_what_verdictTitle = vi.findViewById(R.id.txt_what_verdictTitle);
			holder.txt_what_verdictTitle.setTextColor(Color.parseColor(colorString));
			holder.root_row= (LinearLayout) vi.findViewById(R.id.root_row);
			holder.icon = vi.findViewById(R.id.icon);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// reaching the last row requests the next page
		if (position == getCount() - 1) {
			callback.loadNextPage(getCount());
		}

		try {
			holder.title.setText(msgList.get(position).getName());
			// Both branches set the drawable and the background because a recycled row may still
			// carry the featured styling of an earlier item.
			if(msgList.get(position).isFeatured()){
				holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.featured_ad, 0, 0, 0);
				holder.root_row.setBackgroundColor(Color.parseColor("#ebf6fa"));
			}
			else{
				holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.root_row.setBackgroundColor(Color.WHITE);
			}
			holder.type.setText(msgList.get(position).getCategory());
			holder.address.setText(msgList.get(position).getAddress());
			holder.distance.setText(getDistance(position) +" mi");
			// Reset before the flag is checked so a recycled row does not keep the icon of another
			// item.
			holder.img_listingItemFav.setVisibility(View.GONE);

			if(msgList.get(position).getFavouriteFlag()){
				holder.img_listingItemFav.setVisibility(View.VISIBLE);
				Log.e("ListingAdapter","fav visible");
			}
			// Hidden before each bind because views are recycled. Only perk rows turn it back on.
			holder.icon.setVisibility(View.GONE);
			// perks logo is downloaded once and shared by all perk rows
			if(msgList.get(position).getMcwperks_flag()!=null &&
					msgList.get(position).getMcwperks_flag().equalsIgnoreCase("Y")){
				// loadimg runs off the UI thread, and the rows are bound again once the logo is
				// in. If it fails, campainImg stays null and the next perk row bound tries again.
				if(campainImg==null && !logoLoading) {
					logoLoading = true;
					// The logo URL of whichever perk row is bound first is used for all perk rows.
					final String logo = msgList.get(position).getMcwperks_logo();
					Utils.execute(new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							loadimg(logo);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							logoLoading = false;
							if (campainImg != null) {
								notifyDataSetChanged();
							}
						}
					});
				}
				// While the fetch is still running campainImg is null, so the icon is visible but
				// empty until notifyDataSetChanged binds the row again.
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap(campainImg);
			}

			holder.txt_what_verdictInfo.setText(msgList.get(position).getRatings());
		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}
	
	/**
	 * Computes the distance from Global.lati and Global.longi to the row's coordinates and formats
	 * it with at most two decimals, rounding half-even: 3.14159 gives "3.14", 2.5 gives "2.5",
	 * 12.0 gives "12", and 123.456 gives "123.46" because the pattern does not cap the whole part.
	 * Any parse or compute failure, such as an empty latitude, returns the row's stored Distance
	 * text instead.
	 */
	private String getDistance(int position)
	{
		String distance = "";
		
		try
		{
		   float diss = Global.distFrom(Double.valueOf(Global.lati).floatValue(), Double.valueOf(Global.longi).floatValue() , Float.valueOf(msgList.get(position).getLatitude()).floatValue(), 
				Float.valueOf(msgList.get(position).getLongitude()).floatValue());
		   
		    DecimalFormat df = new DecimalFormat("##.##");
		    distance = df.format(diss);
		}
		catch (Exception e) 
		{
			 Log.e(TAG, "inside getDistance", e);

			distance = msgList.get(position).getDistance();
		}
		return distance;
	}

	/**
	 * Downloads and decodes the image at str into campainImg; it opens a network connection, so it
	 * must run off the UI thread. A failed connection leaves campainImg unchanged, and data that
	 * does not decode sets it to null, so a later perk row tries again.
	 */
	void loadimg(String str) {
		try {
			URL urlImg = new URL(str);
			URLConnection conn = urlImg.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			campainImg = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (Exception e) {
			Utils.log("load ad e");
			e.printStackTrace();
		}
	}
	class ViewHolder {

		TextView title, type, distance, address;
		ImageView img_listingItemFav;
		RelativeLayout photoLayout;
		ImageView icon;
		TextView txt_what_verdictInfo,txt_what_verdictTitle;
		LinearLayout root_row;
	}
}
