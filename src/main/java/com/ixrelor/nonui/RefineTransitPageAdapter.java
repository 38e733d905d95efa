/*
 * Shows one checkbox per entry, labelled with the entry's fourth attribute. Each checkbox reads
 * its state from the entry's boolean attribute and writes changes back to it, so the shared list
 * is the selection that getRefreshedMessage returns. There is no All item and no summary text:
 * each toggle updates only its own entry.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;

import java.util.List;

public class RefineTransitPageAdapter extends BaseAdapter {
	Typeface tf;
	final String TAG = "ListingAdapter";
	private Activity activity;
	List<MsgStandard> msgList;
	private String colorString = "red";

	class ViewHolder {
		CheckBox checkbox;
	}

	private LayoutInflater inflater = null;
	/**
	 * Fixed at construction; refreshList does not read it again, so a change in the list's length
	 * is not shown.
	 */
	int size = 0;

	public RefineTransitPageAdapter(Activity activity,
			List<MsgStandard> array, String clrStr) {
		this.activity = activity;
		msgList = array;
		this.colorString = clrStr;
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typefaces.get(activity, "font/Pakt.TTF");
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry.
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

	public void refreshList() {
		notifyDataSetChanged();
	}

	public List<MsgStandard> getRefreshedMessage() {
		return msgList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call, so no old listener can remain on a reused checkbox.
		convertView = inflater.inflate(R.layout.refine_item, null);

		holder.checkbox = (CheckBox) convertView.findViewById(R.id.check1);
		holder.checkbox.setTypeface(tf);
		holder.checkbox.setBackgroundColor(Color.parseColor(colorString));
		holder.checkbox.setText(msgList.get(position).getAttr4());
		// The checked state is set before the listener is attached, so filling the row does not
		// write back into the list.
		holder.checkbox.setChecked(msgList.get(position).getBoolAttr1());
		holder.checkbox.setTag(position + "");
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The position was stored as a string tag on this checkbox and is parsed here to
				// pick the entry to update.
				int pos = Integer.parseInt(buttonView.getTag().toString());
				msgList.get(pos).setBoolAttr1(isChecked);
			}
		});

		return convertView;
	}

}
