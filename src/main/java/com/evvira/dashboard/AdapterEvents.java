/*
 * Feeds a list with one row per event message plus one trailing "More Events" row that opens the
 * full event listing. getCount reports the message count plus one, and getView uses the position
 * to choose the layout: positions below size-1 become event rows and the last position becomes the
 * button. Event rows fill who, where and when answers from the message attributes. The when text
 * is cut out of attr5, and getDistance supplies the distance text. Every row is inflated fresh and
 * gets the typeface that the constructor loads once from the app assets.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.EventListingPage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterEvents extends BaseAdapter {

	/**
	 * Log tag, used only by getDistance when it falls back.
	 */
	String TAG = "adapterAddmore";

	private List<MsgStandard> messageList;
	private static LayoutInflater inflater = null;
	ImageLoader imageLoader;
	boolean addFlag;
	/**
	 * Scratch arrays shared across getView calls; each event row overwrites them, so they only
	 * ever hold the parts of the most recently bound row.
	 */
	String[] splitValue = null;
	String[] splitValueDate = null;
	String[] splitValueTime = null;
	/**
	 * Set once in the constructor, so getCount does not follow later changes to the list unless a
	 * new adapter is created.
	 */
	int size = 0;Typeface tf;
	Activity activity;

	public AdapterEvents(Activity a, List<MsgStandard> dealsList) {

		messageList = dealsList;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
		// one extra row for the "More Events" button
		size = dealsList.size() + 1;
		this.activity = a;

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the message at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		View vi = null;
		// With 3 messages size is 4, so positions 0 to 2 take this branch and position 3 becomes
		// the "More Events" row.
		if (pos < (size-1)) {

			ViewHolder holder = new ViewHolder();

			// convertView is not consulted; every call inflates a new row.
			vi = inflater.inflate(R.layout.listing_events, null);

			holder.txt_who = (TextView) vi.findViewById(R.id.txt_who);
			holder.txt_who.setTypeface(tf);
			holder.txt_where = (TextView) vi.findViewById(R.id.txt_where);
			holder.txt_where.setTypeface(tf);
			holder.txt_when = (TextView) vi.findViewById(R.id.txt_when);
			holder.txt_when.setTypeface(tf);
			holder.txt_who_ans = (TextView) vi.findViewById(R.id.txt_who_ans);
			holder.txt_who_ans.setTypeface(tf);
			holder.txt_where_ans = (TextView) vi
					.findViewById(R.id.txt_where_ans);
			holder.txt_where_ans.setTypeface(tf);
			holder.txt_when_ans_distance = (TextView) vi
					.findViewById(R.id.txt_when_ans_distance);
			holder.txt_when_ans_distance.setTypeface(tf);
			holder.txt_when_ans = (TextView) vi.findViewById(R.id.txt_when_ans);
			holder.txt_when_ans.setTypeface(tf);

			vi.setTag(holder);

			// The date split runs before any label is set, so if attr5 has no space or too few
			// date or time parts, the exception skips all remaining setText calls and the row
			// keeps the layout's default text.
			try {
				// A value shaped like YYYY-MM-DD hh:mm:ss splits into date and time parts and is
				// shown as MM-DD hh:mm, dropping the year and seconds.
				splitValue = messageList.get(pos).getAttr5().split(" ");
				splitValueDate = splitValue[0].split("-");
				splitValueTime = splitValue[1].split(":");
				holder.txt_who.setText("Who:");
				holder.txt_where.setText("Where:");
				holder.txt_when.setText("When:");
				holder.txt_who_ans.setText(messageList.get(pos).getAttr3());
				// The location line joins attr9, attr19 and attr10 with dots between them.
				holder.txt_where_ans.setText(messageList.get(pos).getAttr9()
						+ "." + messageList.get(pos).getAttr19() + "."
						+ messageList.get(pos).getAttr10());

				holder.txt_when_ans.setText(splitValueDate[1] + "-"
						+ splitValueDate[2] + " " + splitValueTime[0] + ":"
						+ splitValueTime[1]);

				// getDistance returns a shortened attr18, which gets a " mi" suffix here.
				holder.txt_when_ans_distance.setText(getDistance(pos) + " mi");
			} catch (Exception e) {

			}

		} else {

			ViewHolderMore holderMore = new ViewHolderMore();

			vi = inflater.inflate(R.layout.listing_more, null);

			holderMore.rel_more = (RelativeLayout) vi
					.findViewById(R.id.rel_more);
			holderMore.txt_more = (TextView) vi.findViewById(R.id.txt_more);
			holderMore.txt_more.setTypeface(tf);
			holderMore.txt_more.setText("More Events");
			holderMore.rel_more.setBackgroundResource(R.drawable.btn_five);

			// The button row ignores the adapter's data and always opens the same category of the
			// listing page.
			holderMore.rel_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// Extras the listing page reads to choose its category: type 3, ID "4", no
					// subcategory and the title "Events".
					b.putInt("categoryType", 3);
					b.putString("categoryID", "4");
					b.putString("subCategoryID", "");
					b.putString("categoryText", "Events");
					i.putExtras(b);
					i.setClass(activity, EventListingPage.class);
					activity.startActivity(i);
				}
			});
		}
		return vi;
	}

	class ViewHolder {

		TextView txt_when;
		TextView txt_who_ans;
		TextView txt_where;
		TextView txt_when_ans_distance;
		TextView txt_who;
		TextView txt_where_ans;
		TextView txt_when_ans;
	}
	
	class ViewHolderMore {

		TextView txt_more;
		RelativeLayout rel_more;
	}

	/**
	 * Takes the first three characters of attr18, so "2.456" becomes "2.4". A shorter value makes
	 * subSequence throw, and the catch logs it and returns the whole string, so "5" stays "5". A
	 * null attr18 also lands in the catch and comes back as null.
	 */
	private String getDistance(int position) {

		String dist = "";
		try {
			dist = "" + messageList.get(position).getAttr18()
					.subSequence(0, 3);
		} catch (Exception e) {
			Log.e(TAG, "inside getDistance", e);
			dist = messageList.get(position).getAttr18();
		}

		return dist;
	}
}
