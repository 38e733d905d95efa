/*
 * Shows a grid of images, one per MsgStandard record, loading each URL from getAttr5 through the
 * shared ImageLoader with MainApp.optionsSmall. The cell count is fixed when the adapter is built,
 * and binding the last cell calls the callback's loadNextPage with that count.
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
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MEGridAdapter extends BaseAdapter {
	final String TAG = "ListingAdapter";
	private Activity activity;
	private LayoutInflater inflater = null;
	List<MsgStandard> msgList;
	ActivityCallback callback;
	Typeface tf;
	
	/**
	 * Taken from the list size once; items added to msgList later are not shown.
	 */
	int size = 0;
	ImageLoader imageLoader;
	public MEGridAdapter(Activity activity, ActivityCallback callback,
			List<MsgStandard> array, String colorString) {

		this.activity = activity;
		this.msgList = array;
		this.callback = callback;

		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
		imageLoader = ImageLoader.getInstance();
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
		
		// Kept only for newly inflated cells; recycled cells reuse the holder stored in their tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			vi = inflater.inflate(R.layout.me_galary_listing, null);
		
			
			holder.image = (ImageView) vi
					.findViewById(R.id.img_grid);
			
			

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

	
		// reaching the last cell requests the next page
		if (position == getCount() - 1) {
			callback.loadNextPage(getCount());
		}

		try {
			// The URL goes into the view tag before the load starts. Any failure is logged, and
			// the cell keeps whatever it showed before.
			holder.image.setTag(msgList.get(position).getAttr5());
			
			imageLoader.displayImage(msgList.get(position).getAttr5(), holder.image, MainApp.optionsSmall);
			
		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}

	class ViewHolder {

		ImageView image ;

	}
}
