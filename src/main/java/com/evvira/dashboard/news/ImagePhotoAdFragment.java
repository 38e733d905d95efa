/*
 * Puts the single shared ad view from NewsPhotoGalleryAdapter into a gallery page, with a close
 * control that calls PhotoGallery.goToNextOrclose.
 */
package com.evvira.dashboard.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.NewsPhotoGalleryAdapter;

public class ImagePhotoAdFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainV;
		mainV = inflater.inflate(R.layout.photo_news_gallery_ad, container, false);
		RelativeLayout layout=(RelativeLayout) mainV.findViewById(R.id.mainLayout);
		ImageView close_but = (ImageView) mainV.findViewById(R.id.close_but);
		close_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		           PhotoGallery.goToNextOrclose();
			}
		});
		
		// The shared view can sit in only one parent, so it is detached here first. When it has no
		// parent yet, the null parent makes this throw, and the exception is caught and logged.
		try{
			((ViewGroup)NewsPhotoGalleryAdapter.adView.getParent()).removeView(NewsPhotoGalleryAdapter.adView);
		}catch(Exception ex)
		{Utils.log("tried to remove ad from parent, but i failed, this is ok if hapens only one..");}
			
			layout.addView(NewsPhotoGalleryAdapter.adView);
		return mainV;
	}
	

	
	

}
