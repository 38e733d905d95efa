/*
 * Supplies one page per image address to a ViewPager. For each page it inflates a layout, asks the
 * shared ImageLoader to load the image at that position into it, and adds the page to or removes
 * it from the pager as the user scrolls. The page count is fixed from the size of the list given
 * at construction.
 */
package com.ixrelor.photogallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Typefaces;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private Activity activity;
	private LayoutInflater inflater = null;
	final String TAG = "NewPhotogalleryAdapter";
	int size = 0;

	ArrayList<String> urlList = new ArrayList<>();
	List<HeadlinesMessage> msgList;
	Typeface tf;
	ImageLoader imageLoader;

public ViewPagerAdapter(Activity act, ArrayList<String> urlList) {
		this.urlList = urlList;
		activity = act;
		// The size is captured once, so entries added to the list later are not counted unless a
		// new adapter is built.
		size = urlList.size();
		activity = act;
		
	
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typefaces.get(activity, "font/Pakt.TTF");
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * getItem and getItemId both just return the position they are given.
	 */
	public Object getItem(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
		
		return true;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The pager calls this for each page: a fresh view is inflated, its image requested, and it is
	 * added to the pager.
	 */
	public Object instantiateItem(View parent, final int position) {
		View convertView = null;
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			
			vi = inflater.inflate(R.layout.photo_news_gallery, null);
			holder.gallery = (ImageView)vi.findViewById(R.id.cg_ImageSwitcher);
			
				// The image request is handed to the shared ImageLoader with MainApp.optionsBig;
				// position indexes straight into urlList, so it must lie below the captured size.
				imageLoader.displayImage(urlList.get(position), holder.gallery,
						MainApp.optionsBig);
		
		
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		((ViewPager) parent).addView(vi, 0);

		// The page view itself serves as the key object, which is why isViewFromObject compares by
		// identity and destroyItem casts the object back to a View.
		return vi;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	/**
	 * Of these fields, only gallery is filled in by this adapter.
	 */
	class ViewHolder {
		ImageView gallery;
		ImageView img_listingItemFav;
		TextView title;

		TextView distance;
		TextView type;
		TextView address;
		TextView txt_what_verdictInfo;
		TextView txt_what_verdictTitle;
		RelativeLayout photoLayout;
		boolean iconLoaded = false;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state when it saves its own state.
		return null;
	}
	
	
}
