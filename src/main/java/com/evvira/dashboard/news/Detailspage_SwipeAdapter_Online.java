/*
 * Turns the shared story list in HeadLinesPageAdapterOnline.msgList into swipeable detail pages.
 * The constructor copies each story into a wrapper entry once, which fixes the page count at that
 * moment. getItem builds a Detaispage_Fragment_Online whose "pos" argument points the fragment
 * back at the same shared list.
 */
package com.evvira.dashboard.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.ads.doubleclick.DfpAdView;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;

import java.util.ArrayList;
import java.util.List;

public class Detailspage_SwipeAdapter_Online extends FragmentPagerAdapter {
	Context ctxt;
	boolean adOk = false;
	public static String adtag;
	public static DfpAdView adView;

	/**
	 * Holds one entry per shared story, in the same order. It stays empty when the shared list is
	 * null or empty, which gives a page count of zero.
	 */
	private List<HeadlinesMessage_Data> resultList = new ArrayList<HeadlinesMessage_Data>();
	class HeadlinesMessage_Data {

		HeadlinesMessage data = null;
		boolean isAd = false;
		int pos = 0;
		int whichPos = 0;
	}

	/**
	 * Throws for any pos outside 0 to getCount() - 1.
	 */
	public HeadlinesMessage_Data getElemNr(int pos) {
		return resultList.get(pos);
	}

	public Detailspage_SwipeAdapter_Online(FragmentManager fm, boolean adOk, Context context) {
		super(fm);
		this.adOk = adOk;
		this.ctxt = context;
		
		if (HeadLinesPageAdapterOnline.msgList != null && HeadLinesPageAdapterOnline.msgList.size() > 0) {
			for (int i = 0; i < HeadLinesPageAdapterOnline.msgList.size(); i++) {
			
					HeadlinesMessage_Data elem = new HeadlinesMessage_Data();
					elem.isAd = false;
					elem.data = HeadLinesPageAdapterOnline.msgList.get(i);
					elem.pos = i;
					resultList.add(elem);
					Utils.log("HeadLinesPageAdapterOnline");
				
			}
		}
		else
			return;
	   
	}
	

		@Override
		public Fragment getItem(int i) {

			Fragment fragment;
			Utils.log("//////////////// fragment nr :" + i);
			Utils.log("//////////////// fragment nr :"
					+ resultList.get(i).pos);
			fragment = new Detaispage_Fragment_Online(ctxt);
			Bundle args = new Bundle();
			// The fragment uses this as an index into HeadLinesPageAdapterOnline.msgList, so page
			// 3 shows msgList item 3.
			args.putInt("pos", resultList.get(i).pos);
			((Detaispage_Fragment_Online) fragment).setArguments(args);
		
			((Detaispage_Fragment_Online)fragment).scrllToTop();
			
			return fragment;

		}

		

		@Override
		public int getCount() {
			return resultList.size();
		}

	

}
