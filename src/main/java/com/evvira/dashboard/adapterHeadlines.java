/*
 * Binds a list of headline messages to rows that show a title, a headline image, a source image
 * and an age label such as "3days ago". getView reuses recycled rows through a ViewHolder stored
 * as the row's tag. It then parses each message's timestamp and compares it with the server date
 * given to the constructor. Images go to the shared ImageLoader singleton, which loads them into
 * the row's ImageViews.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class adapterHeadlines extends BaseAdapter {

	String TAG="CatogoriesAdapter";
	/**
	 * Static, so every adapter instance shares one inflater, and each constructor call replaces
	 * it.
	 */
	private static LayoutInflater inflater = null;
	private List<MsgStandard> messageList;
	int height=0, width=0;

	/**
	 * getView reads dateValueServer as year, month and day strings at indices 0 to 2.
	 */
	String[] dateValueServer = null, timeValueServer = null;
	String[] splitValueNews = null, dateValueNews = null, timeValueNews = null;


	ImageLoader imageLoader;
	Typeface tf;

	public adapterHeadlines(Activity a, List<MsgStandard> headlinesList, Integer Wheight, Integer Wwidth, String[] dateVal, String[] timeVal) {
		messageList = headlinesList;
		width = Wwidth;
		height = Wheight;
		dateValueServer=dateVal;
		timeValueServer=timeVal;
		inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
		tf=Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
	}

	public int getCount() {
		return messageList.size();
	}

	/**
	 * Returns the boxed position, not the message at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder{

		TextView txt_tittle,txt_ago;
		ImageView img_headlines,img_source;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		// Only a fresh row is inflated and has its child views looked up; a recycled row gets them
		// back from the tag set below.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.listing_headlines, null);

			holder.txt_tittle = (TextView)vi.findViewById(R.id.txt_tittle);
			holder.txt_tittle.setTypeface(tf);
			holder.img_headlines=(ImageView)vi.findViewById(R.id.img_headlines);
			holder.img_source=(ImageView)vi.findViewById(R.id.img_source);
			holder.txt_ago=(TextView)vi.findViewById(R.id.txt_ago);
			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		// Any exception here is swallowed, such as a NumberFormatException from a malformed date,
		// so the fields after the failing step stay unset for that row.
		try
		{

			Calendar start = Calendar.getInstance(); 
			Calendar end = Calendar.getInstance();

			// The date and time must be separated by one space, the date fields by "-" and the
			// time fields by ":"; a missing part throws ArrayIndexOutOfBoundsException.
			splitValueNews=messageList.get(pos).getAttr9().split(" ");
			dateValueNews=splitValueNews[0].split("-");
			timeValueNews=splitValueNews[1].split(":");

			//current date
			Date currentDate = new Date();
			int currentHour = currentDate.getHours();
			int currentMinite = currentDate.getMinutes();
			int currentSecond = currentDate.getSeconds();

			// The reference moment combines the server date with the device's current hour, minute
			// and second.
			start.set(Integer.parseInt(dateValueServer[0]),Integer.parseInt(dateValueServer[1]), 
					Integer.parseInt(dateValueServer[2]),currentHour,currentMinite,currentSecond); 

			end.set(Integer.parseInt(dateValueNews[0]),Integer.parseInt(dateValueNews[1]), 
					Integer.parseInt(dateValueNews[2]),Integer.parseInt(timeValueNews[0]), 
					Integer.parseInt(timeValueNews[1]),Integer.parseInt(timeValueNews[2]));

			// Integer division truncates each unit: a diff of 5,400,000 ms gives 90 minutes, 1
			// hour and 0 days.
			long diff = start.getTimeInMillis() - end.getTimeInMillis();
			long diffMinutes = (diff / (60 * 1000)); 
			long diffHours = (diff / (60 * 60 * 1000)); 
			long diffDays = (diff / (1000 * 60 * 60 * 24)); 

			// The first positive unit wins, so the 90-minute example reads "1hours ago"; a diff
			// under one minute or negative sets no text.
			if (diffDays > 0) 
				holder.txt_ago.setText(diffDays+"days ago");
			else if(diffHours > 0)
				holder.txt_ago.setText(diffHours+"hours ago");
			else if(diffMinutes > 0)
				holder.txt_ago.setText(diffMinutes+"min ago");

			holder.txt_tittle.setText(messageList.get(pos).getAttr1());
			// The image URL is stored as the view's tag before the load is requested.
			holder.img_headlines.setTag(messageList.get(pos).getAttr2());
			imageLoader.displayImage(messageList.get(pos).getAttr2(), holder.img_headlines, MainApp.optionsSmall);
			
			holder.img_source.setTag(messageList.get(pos).getAttr3());
			imageLoader.displayImage(messageList.get(pos).getAttr3(), holder.img_source, MainApp.optionsSmall);
		}
		catch(Exception e)
		{}

		return vi;
	}

}
