/*
 * Binds review entries to rows that show a title, date, body text and reviewer photo, taken from
 * an entry's third, second, first and fourth attributes in that order. Views are recycled: a new
 * row is inflated and its text views get the font once, and later reuses take the holder from the
 * view tag. The shared image loader fetches the photo asynchronously. The count is cached at
 * construction, and no method here reads it again.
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
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewListingPageAdapter extends BaseAdapter {
	final String TAG = "ReviewListingPageAdapter";
	private Activity activity;
	List<MsgStandard> msgList;
	Typeface tf;

	class ViewHolder {
		TextView date, details, title;
		ImageView img_userPhoto;
	}

	ImageLoader imageLoader;
	private LayoutInflater inflater = null;

	int size = 0;

	public ReviewListingPageAdapter(Activity activity, List<MsgStandard> array) {
		this.activity = activity;
		msgList = array;
		size = array.size();
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = Typefaces.get(activity, "font/Pakt.TTF");
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the review entry.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		// Only new rows get a font and view lookups; recycled rows keep both through the holder
		// kept in their tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.list_item_review, null);

			holder.title = (TextView) vi.findViewById(R.id.txt_review_title);
			holder.title.setTypeface(tf);
			holder.date = (TextView) vi.findViewById(R.id.txt_review_date);
			holder.date.setTypeface(tf);
			holder.details = (TextView) vi.findViewById(R.id.txt_review_details);
			holder.details.setTypeface(tf);
			holder.img_userPhoto = (ImageView) vi.findViewById(R.id.img_listItem_review);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}
		
		// A failure while binding is logged and the row is still returned, so a recycled row can
		// keep earlier values in the fields that were not set yet.
		try {
			holder.title.setText(msgList.get(position).getAttr3());
			holder.date.setText(msgList.get(position).getAttr2());
			holder.details.setText(msgList.get(position).getAttr1());
			// The photo URL is stored as the image view's tag before the loader is asked to
			// display it.
			holder.img_userPhoto.setTag(msgList.get(position).getAttr4());
			imageLoader.displayImage(msgList.get(position).getAttr4(),
					holder.img_userPhoto, MainApp.optionsSmall);
			System.out.println(msgList.get(position).getAttr4());
		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}

		return vi;
	}

}
