/*
 * Shows one checkbox per entry, and each entry's boolean attribute stores whether it is checked,
 * so the list itself is the selection that getRefreshedMessage hands back. With the four-argument
 * constructor, item 0 acts as an All choice and the given text view shows a summary of the
 * selection. The three-argument constructor turns the All rule off and passes no summary view.
 * getView inflates every row anew, and each checkbox listener writes to the shared list and may
 * call refreshList to redraw the other rows.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;

import java.util.List;

public class RefinePageAdapter extends BaseAdapter {
	Typeface tf;
	final String TAG = "RefineListingAdapter";
	private Activity activity;
	List<MsgStandard> msgList;
	private String colorString = "red";
	TextView txt_refineChoose;
	/**
	 * Turns on the All rule in the checkbox listener; the three-argument constructor sets it false
	 * and the four-argument one sets it true.
	 */
	boolean allHandleFlag = true;

	class ViewHolder {
		CheckBox checkbox;
	}

	private LayoutInflater inflater = null;
	/**
	 * Fixed at construction, and refreshList does not read it again, so changes to entries show up
	 * but changes to the list's length do not.
	 */
	int size = 0;

	public RefinePageAdapter(Activity activity, List<MsgStandard> array,
			String clrStr) {
		this.activity = activity;
		msgList = array;
		this.colorString = clrStr;
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		txt_refineChoose = null;

		tf = Typefaces.get(activity, "font/Pakt.TTF");
		allHandleFlag = false;

	}

	public RefinePageAdapter(Activity activity, List<MsgStandard> array,
			String clrStr, TextView txt_refine) {
		this.activity = activity;
		msgList = array;
		this.colorString = clrStr;
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		txt_refineChoose = txt_refine;

		tf = Typefaces.get(activity, "font/Pakt.TTF");
		allHandleFlag = true;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList() {
		notifyDataSetChanged();
	}

	public List<MsgStandard> getRefreshedMessage() {
		return msgList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// convertView is ignored, so each row gets a new checkbox and a new listener bound to its
		// own position.
		convertView = inflater.inflate(R.layout.refine_item, null);

		holder.checkbox = (CheckBox) convertView.findViewById(R.id.check1);

		holder.checkbox.setTypeface(tf);
		holder.checkbox.setBackgroundColor(Color.parseColor(colorString));
		convertView.setTag(holder);

		try {
			holder.checkbox.setText(msgList.get(position).getAttr1());
			// The stored state is applied before the listener is attached, so filling the row does
			// not fire a change back into the list.
			holder.checkbox.setChecked(msgList.get(position).getBoolAttr1());
			// The position is kept as a string tag and parsed again in the listener to find the
			// entry to update.
			holder.checkbox.setTag(position + "");
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						int pos = Integer.parseInt(buttonView.getTag().toString());
						// the first item acts as "All" and clears every other selection
						if (pos == 0 && allHandleFlag) {
							for (int idx = 0; idx < msgList.size(); idx++) {
								msgList.get(idx).setBoolAttr1(false);
							}
							msgList.get(0).setBoolAttr1(isChecked);
							// Only a checked All updates the summary; unchecking All leaves the
							// text as it was.
							if ((txt_refineChoose != null) && isChecked)
								txt_refineChoose.setText("All");
							// Redraws so the cleared boxes appear unchecked; the return skips the
							// per-item logic below.
							refreshList();
							return;
						}

						// Checking any other item clears All in the data, but the list is redrawn
						// only when pos is below 5: pos 2 redraws, pos 7 does not.
						msgList.get(pos).setBoolAttr1(isChecked);
						if (msgList.get(0).getBoolAttr1() && allHandleFlag) {
							msgList.get(0).setBoolAttr1(false);
							if (pos < 5)
								refreshList();
						}

						if (txt_refineChoose != null) {
							// show the first selected name, with ".." when more are selected
							String tempStr = "";
							int sizeTxt = 0;
							for (int idx = 0; idx < msgList.size(); idx++) {
								if (msgList.get(idx).getBoolAttr1() == true) {
									if (sizeTxt < 1)
										tempStr = msgList.get(idx).getAttr1();
									sizeTxt++;
								}
							}
							// E.g. with entries A and B checked in that order, sizeTxt is 2 and
							// the text becomes A..; with nothing checked, tempStr stays empty and
							// Choose is shown.
							tempStr += (sizeTxt > 1 ? ".." : "");
							txt_refineChoose
									.setText((tempStr.length() > 0) ? tempStr
											: "Choose");
						} else {
							txt_refineChoose.setText("Choose");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return convertView;
	}

}
