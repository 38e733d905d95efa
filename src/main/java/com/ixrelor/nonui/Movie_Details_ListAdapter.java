/*
 * Rows are recycled: a ViewHolder kept as each row's tag caches its views, so every binding has to
 * set all of them again. The row count is read from the list once, at construction, and getView
 * reads the same list by position.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.DetailsPage3;
import com.ixrelor.utility.Utils;

import java.util.List;

/**
 * The theatres showing a movie on DetailsPage3: theatre name (attr4), street (attr5), the show
 * times of the day (attriList3) and, where the theatre sells tickets (boolAttr1), a buy button that
 * loads the show times and opens the page's date and time popup for that theatre.
 */
public class Movie_Details_ListAdapter extends BaseAdapter {
	private Activity activity;
	private DetailsPage3 detailsPage;
	private LayoutInflater inflater = null;
	final String TAG = "Movie_Details_ListAdapter";
	List<MsgStandard> msgList;
	/**
	 * Snapshot of the list size that getCount returns: items added to the list later are not
	 * shown, and after items are removed getView reads past the end, which the catch logs.
	 */
	int size = 0;
	String DeviceId, TimeHour, token = "", userid = "";
	Typeface tf;

	public Movie_Details_ListAdapter(Activity activity, DetailsPage3 detailsPage,
			List<MsgStandard> array, String colorString, String TimeHour, String DeviceId,
			String token, String userid) {
		this.activity = activity;
		this.detailsPage = detailsPage;
		this.msgList = array;
		this.userid = userid;
		this.token = token;
		size = array.size();
		this.DeviceId = DeviceId;
		this.TimeHour = TimeHour;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once per adapter rather than per row; a missing asset throws here, in the
		// constructor.
		this.tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
	}

	public int getCount() {
		return size;
	}

	/**
	 * Returns the position, not the record; read msgList to get the record.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			vi = inflater.inflate(R.layout.theater_movies_details_list, null);
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
			holder.txt_name.setTypeface(tf);
			holder.txt_duration = (TextView) vi.findViewById(R.id.txt_duration);
			holder.txt_duration.setTypeface(tf);
			holder.txt_movie_time = (TextView) vi.findViewById(R.id.txt_movie_time);
			holder.txt_movie_time.setTypeface(tf);
			holder.buy_now = (Button) vi.findViewById(R.id.buy_now);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		try {
			MsgStandard msg = msgList.get(position);
			holder.txt_name.setText(msg.getAttr4());
			holder.txt_duration.setText(msg.getAttr5());
			// each time already ends in ", "
			String times = "";
			for (String t : msg.getAttriList3())
				times += t;
			// For ["1:00 PM, ", "4:30 PM, "] the joined text is "1:00 PM, 4:30 PM, ", and cutting
			// two characters leaves "1:00 PM, 4:30 PM". A null attriList3 throws, and the catch
			// leaves this row's times and button as the recycled row had them.
			if (times.endsWith(", "))
				times = times.substring(0, times.length() - 2);
			holder.txt_movie_time.setText(times);
			// Both branches set the visibility because a recycled row may carry another theatre's
			// setting.
			if (msg.getBoolAttr1()) {
				holder.buy_now.setVisibility(View.VISIBLE);
				holder.buy_now.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The task is started through Utils.execute before refineMethod runs;
						// position is final, so each listener keeps its own row's index, and every
						// binding replaces the old listener.
						Utils.execute(detailsPage.new dataproviderDetailsRefine());
						detailsPage.refineMethod(position);
					}
				});
			} else {
				holder.buy_now.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}
		return vi;
	}

	class ViewHolder {
		TextView txt_name, txt_duration, txt_movie_time;
		Button buy_now;
	}
}
