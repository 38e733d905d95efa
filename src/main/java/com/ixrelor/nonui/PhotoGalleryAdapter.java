/*
 * Fills a list with rows of two images: a large image taken from each entry's first attribute and
 * a small logo from its second, both loaded asynchronously by the shared image loader. The adapter
 * keeps the caller's list by reference and caches its size. The number of rows only changes once
 * refreshList reads the size again. Rows are recycled through a ViewHolder that is kept in each
 * view's tag.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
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

public class PhotoGalleryAdapter extends BaseAdapter {

	final String TAG = "ListingAdapter";
	private Activity activity;
	List<MsgStandard> msgList;

	class ViewHolder {
		ImageView mainImage;
		ImageView logo;
	}

	ImageLoader imageLoader;
	private LayoutInflater inflater = null;

	/**
	 * Cached row count returned by getCount; it is stale after the list changes until refreshList
	 * runs.
	 */
	int size = 0;

	/**
	 * The list is kept by reference, and its size is read here and again by refreshList.
	 */
	public PhotoGalleryAdapter(Activity activity, List<MsgStandard> array) {
		this.activity = activity;
		msgList = array;
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Returns the position itself, not the MsgStandard entry, so callers that need the data must
	 * index msgList.
	 */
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

	/**
	 * Reads the size again before notifying, so entries added to or removed from the shared list
	 * are shown.
	 */
	public void refreshList() {
		size = msgList.size();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		// Only a new view is inflated and searched; a recycled view already carries its holder in
		// its tag, so the holder created above is replaced.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.photo_details_item, null);
			holder.mainImage = (ImageView) vi
					.findViewById(R.id.galleryImageitem);
			holder.logo = (ImageView) vi.findViewById(R.id.galleryImageLogo);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}
		// A failed image load, such as one at an out-of-range position, is logged and the row is
		// still returned.
		try {

			imageLoader.displayImage(msgList.get(position).getAttr1(),
					holder.mainImage, MainApp.optionsBig);
			imageLoader.displayImage(msgList.get(position).getAttr2(),
					holder.logo, MainApp.optionsSmall);

		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}

}
