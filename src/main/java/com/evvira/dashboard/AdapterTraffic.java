/*
 * Feeds a list of traffic camera rows, each showing a web page in an embedded WebView, a name and
 * a distance shortened to five characters plus " mi". Rows are inflated once, and their views are
 * cached in a ViewHolder kept as the row's tag. Binding the last row asks the ActivityCallback for
 * the next page. Tapping a row's right-hand area does one of two things: when bookmarked, it puts
 * the message in Global.msgDetails and opens TrafficDetails; otherwise it hands the camera URL and
 * name back to the calling activity as a result and finishes it.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;

import java.util.List;

public class AdapterTraffic extends BaseAdapter {

	ActivityCallback callback;
	Activity activity;
	List <MsgStandard> msgList;
	boolean bookmarked;
	Typeface tf;
	final String TAG = "ListingAdapter";
	private LayoutInflater inflater = null;
	/**
	 * Set to the list size at construction, and getCount returns it, so rows added to the list
	 * later are not counted by this adapter.
	 */
	int size = 0;

	public AdapterTraffic(Activity activity, ActivityCallback callback,
			List<MsgStandard> array, boolean bookmarked) {
		this.activity = activity;
		msgList = array;
		this.callback = callback;
		this.bookmarked = bookmarked;
		size = array.size();
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listing_traffic, null);

			holder.web_camera = (WebView) vi.findViewById(R.id.web_camera);
			
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
			holder.txt_name.setTypeface(tf);

			holder.txt_desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.txt_desc.setTypeface(tf);

			holder.rel_right = (RelativeLayout) vi.findViewById(R.id.rel_right);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// reaching the last row asks for the next page
		if (position == getCount() - 1) {
			// The current count is passed along, and the call repeats every time the last row is
			// bound, including when it scrolls back into view.
			callback.loadNextPage(getCount());
		}

		try {

			holder.web_camera.getSettings().setJavaScriptEnabled(true);
			holder.web_camera.loadUrl(msgList.get(position).getAttr8());
			
			holder.txt_name.setText(msgList.get(position).getAttr2());
			String distance = msgList.get(position).getAttr9();
			// Keeps at most five characters, so "3.14159" shows as "3.141 mi" and "2.5" as "2.5
			// mi"; a null distance throws and is logged by the catch below.
			holder.txt_desc.setText(distance.subSequence(0, Math.min(5, distance.length()))+" mi");

			// The position is stored as text on the tapped view and parsed back in onClick, so the
			// handler uses the row this view was last bound to.
			holder.rel_right.setTag("" + position);
			holder.rel_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					int pos = Integer.parseInt(v.getTag().toString());
					
					if(bookmarked){
						Intent i = new Intent();
						Global.msgDetails = msgList.get(pos);
						i.setClass(activity.getApplicationContext(), TrafficDetails.class);
						activity.startActivity(i);
					}else{
						Intent i = new Intent();
						i.putExtra("camUrl", msgList.get(pos).getAttr5());
						i.putExtra("camName", msgList.get(pos).getAttr2());
						
						activity.setResult(222, i);
						activity.finish();
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}
		
		return vi;
	}

	class ViewHolder {
		WebView web_camera;
		TextView txt_desc, txt_name;
		RelativeLayout rel_right;
	}
}
