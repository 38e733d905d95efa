/*
 * Builds the page list for a photo-gallery pager from the static PhotoGallery.resultList and can
 * place ad pages between photos. The constructor flattens the photos into resultList entries once,
 * so changes to PhotoGallery.resultList made later are not reflected. getItem then creates either
 * an ad fragment or a photo fragment for each page, and getCount is the length of that flattened
 * list.
 */
package com.evvira.dashboard.news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.ads.doubleclick.DfpAdView;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.ImagePhotoAdFragment;
import com.evvira.dashboard.news.ImagePhotoFragment;
import com.evvira.dashboard.news.PhotoGallery;

import java.util.ArrayList;
import java.util.List;

public class NewsPhotoGalleryAdapter extends FragmentPagerAdapter {

    private List<HeadlinesMessageData> resultList = new ArrayList<HeadlinesMessageData>();
    /**
     * Static, so the ad view passed to the most recent constructor replaces any earlier one.
     */
    public static DfpAdView adView;
    boolean adOk=false;

    /**
     * For a photo page, pos is its index in PhotoGallery.resultList; for an ad page, it is the
     * 1-based number of that ad.
     */
    public class HeadlinesMessageData {

        HeadlinesMessage data = null;
        public boolean isAd = false;
        int pos = 0;
    }

    public NewsPhotoGalleryAdapter(FragmentManager fm, DfpAdView dfpadview, boolean isAdok) {

        super(fm);

        adView = dfpadview;
        adOk = isAdok;
        int j = 0;
        int k1 = 0;
        // With ads allowed, 17 photos give 19 pages, with ads after photos 8 and 16. With 16
        // photos there are 17 pages, because no ad follows the last photo.
        for(int k = 0; k < PhotoGallery.resultList.size(); k++) {

            HeadlinesMessageData elem = new HeadlinesMessageData();
            elem.isAd = false;
            elem.data = PhotoGallery.resultList.get(k);
            elem.pos = k;
            this.resultList.add(elem);
            k1++;

            // after every 8 photos (but not after the last one) insert an ad page
            if (k1==8 && k<PhotoGallery.resultList.size()-1 && adOk==true)
            {
                // Resetting the counter restarts the count of eight photos before the next ad.
                k1=0;
                j++;
                HeadlinesMessageData elem1 = new HeadlinesMessageData();
                elem1.isAd = true;
                elem1.data = null;
                elem1.pos = j;
                this.resultList.add(elem1);
            }

        }

    }

    public HeadlinesMessageData getElemNr(int nr) {

        return resultList.get(nr);

    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        // Ad pages get no arguments; photo pages receive only their index into
        // PhotoGallery.resultList.
        if(resultList.get(position).isAd == true) {

            fragment = new ImagePhotoAdFragment();

        } else {

            /////// Logger
            Utils.log("//////////////// fragment nr :" + position);


            fragment = new ImagePhotoFragment();
            /////////// adding data as parameters
            Bundle args = new Bundle();
            args.putInt("pos", resultList.get(position).pos);

            fragment.setArguments(args);

        }

        return fragment;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }


}
