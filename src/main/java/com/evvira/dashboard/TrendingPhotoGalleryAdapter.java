/*
 * Adapts a list of MsgStandard items into gallery rows, each with a main photo from attr1 and a
 * small logo from attr2, loaded asynchronously by the shared Universal Image Loader. The item
 * count is cached in size and updated only by refreshList. Each row's views are kept in a
 * ViewHolder tag so recycled rows skip lookups. While the main photo loads, a progress bar
 * replaces it, and any terminal load event swaps them back.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class TrendingPhotoGalleryAdapter extends BaseAdapter
{
	final String 					TAG 			= "ListingAdapter";
	private Activity 				activity 		= null;
	private LayoutInflater 			inflater 		= null;
	int 							size			= 0;
	List<MsgStandard>				msgList			= null;
	ImageLoader 					imageLoader;

	public TrendingPhotoGalleryAdapter(Activity activity, List<MsgStandard> array)
	{
		this.activity 		= activity;
		this.msgList		= array;
		// The count is taken here and re-read by refreshList, so the list may change size as long
		// as refreshList is called afterwards.
		this.size			= array.size();
		
		// The inflater comes from the activity so inflated rows use its theme.
		this.inflater 		= (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader 		= ImageLoader.getInstance();
	}

	@Override
	public int getCount()
	{
		return this.size;
	}

	@Override
	public Object getItem(int position)
	{
		return this.msgList.get(position);
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	@Override
	public long getItemId(int position)
	{
		// Rows have no stable ids, so the position doubles as the id.
		return position;
	}
	
	
	/** Redraws the list after the data changed. */
	public void refreshList()
	{
		this.size = this.msgList.size();
		this.notifyDataSetChanged();
	}
	

	
	class ViewHolder
	{
		ImageView 			mainImage, logo;
		ProgressBar 		trending_image_loading_bar;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;

		// A null convertView means a fresh row is inflated and its views cached in a tag.
		// Otherwise the recycled row's holder is reused.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_details_item_trending, null);
			
			holder.mainImage = (ImageView) convertView.findViewById(R.id.galleryImageitem);
			holder.logo = (ImageView) convertView.findViewById(R.id.galleryImageLogo);
			holder.trending_image_loading_bar = (ProgressBar)convertView.findViewById(R.id.trending_image_loading_bar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try
		{
			// The logo has no listener, so it never touches the progress bar.
			imageLoader.displayImage(this.msgList.get(position).getAttr2(), holder.logo, MainApp.optionsSmall);
			// The listener captures this row's holder, so on a recycled row the callbacks toggle
			// the views of whichever row the holder now backs.
			imageLoader.displayImage(this.msgList.get(position).getAttr1(), holder.mainImage, MainApp.optionsSmall, new SimpleImageLoadingListener(){
				
				@Override
	            public void onLoadingStarted(String imageUri, View view)
	            {
					super.onLoadingStarted(imageUri, view);
					// The photo is hidden rather than left showing a previous bitmap while the new
					// one loads.
					holder.trending_image_loading_bar.setVisibility(View.VISIBLE);
					holder.mainImage.setVisibility(View.GONE);
	            }
				
				@Override
	            public void onLoadingCancelled(String imageUri, View view)
	            {
		            super.onLoadingCancelled(imageUri, view);
		            holder.trending_image_loading_bar.setVisibility(View.GONE);
					holder.mainImage.setVisibility(View.VISIBLE);
	            }
				
				@Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	            {
		            super.onLoadingFailed(imageUri, view, failReason);
		            holder.trending_image_loading_bar.setVisibility(View.GONE);
					holder.mainImage.setVisibility(View.VISIBLE);
	            }
				
				@Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	            {
		            super.onLoadingComplete(imageUri, view, loadedImage);
		            holder.trending_image_loading_bar.setVisibility(View.GONE);
					holder.mainImage.setVisibility(View.VISIBLE);
	            }
			});
		} 
		catch (Exception e)
		{
			// A failure here is logged, and the row is still returned with whatever images it
			// already shows.
			Log.e(TAG, "inside getView", e);
		}

		return convertView;
	}
}
