/*
 * Builds the rows of a weekly weather list. Each row shows one MsgStandard entry as a day label
 * with its date, a high/low temperature converted to Fahrenheit, a precipitation percentage, a
 * description and an icon that ImageLoader loads asynchronously. The list, font and row count are
 * fixed in the constructor, so getCount keeps returning the size the list had at construction.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterWeatherWeekly extends BaseAdapter {

	 String TAG = "adapterWeatherWeekly";
	private List<MsgStandard> messageList;
	 ImageLoader imageLoader ; 
     /**
      * Static, so every adapter instance shares the inflater set by the most recent constructor.
      */
     private static LayoutInflater inflater = null;
     Typeface tf;
     ArrayList<View> row_list  = new ArrayList<View>();
     ArrayList<RelativeLayout> sub_row_list  = new ArrayList<RelativeLayout>();
     boolean addFlag;
     Activity activity;
     String unitIn = "";
     /**
      * Snapshot of the list size taken in the constructor and returned by getCount.
      */
     int size = 0;
     
	public AdapterWeatherWeekly(Activity activity,List<MsgStandard> dealsList, String unit) {
		messageList = dealsList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf=Typeface.createFromAsset(activity.getAssets(),"font/Pakt.TTF");
		size = dealsList.size();
		this.activity = activity;
		this.unitIn = unit;
		
		
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MsgStandard at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi;
		// Rows are always inflated fresh; convertView is not reused
			vi = inflater.inflate(R.layout.row_weather_weekly, null);
		
		ViewHolder holder = new ViewHolder();
		holder.mainlayout = (RelativeLayout) vi.findViewById(R.id.mainlayout);
			holder.time = (TextView) vi.findViewById(R.id.txt_weekly_time);
				holder.time .setTypeface(tf);
			holder.temp = (TextView) vi.findViewById(R.id.txt_weekly_temp);
				holder.temp .setTypeface(tf);
			holder.txt_hourly_precip = (TextView) vi.findViewById(R.id.txt_weekly_precip);
				holder.txt_hourly_precip .setTypeface(tf);
			holder.txt_hourly_desc = (TextView) vi.findViewById(R.id.txt_weekly_desc);
				holder.txt_hourly_desc .setTypeface(tf);
			holder.hourly_image = (ImageView) vi.findViewById(R.id.txt_weekly_image);
			vi.setTag(holder);
		
			// Attr5 holds the icon URL; the same string is stored as the image view's tag and
			// passed to ImageLoader.
			holder.hourly_image.setTag(messageList.get(pos).getAttr5());
			imageLoader.displayImage(messageList.get(pos).getAttr5(), holder.hourly_image,MainApp.optionsSmall);
			// Attr2 must have at least three dash-separated parts; the middle one goes to
			// Global.GetMonth and the last follows it, and fewer parts throw an index exception.
			String[] dateCal=messageList.get(pos).getAttr2().split("-");
		holder.time.setText(messageList.get(pos).getAttr1()+"\n"+Global.GetMonth(dateCal[1])+" "+dateCal[2]);
		// An unparsable Attr3 or Attr4 gives an empty number, so only the degree sign shows for
		// that value.
		holder.temp.setText(toFahrenheit(messageList.get(pos).getAttr3())+"°"+"/"+toFahrenheit(messageList.get(pos).getAttr4())+"°");
		holder.txt_hourly_precip.setText(messageList.get(pos).getAttr6()+"%");
		holder.txt_hourly_desc.setText(messageList.get(pos).getAttr9()+"");
		
		return vi;
	}
	/**
	 * Holds the views looked up once for each freshly inflated row; it is set as the row's tag.
	 */
	class ViewHolder {
		TextView time;
		 ImageView hourly_image;
		 TextView temp;
		 TextView txt_hourly_more_details;
		 TextView txt_hourly_precip;
		 TextView txt_hourly_desc;
		 RelativeLayout mainlayout;
		 RelativeLayout sublayout;
		 
}

	class ViewHolderDivider {
		ImageView logo;
	}
	public String toFahrenheit(String centigrade)
	{
		String s="";
		try{
		// The value is parsed, scaled in double precision, cast to float and rounded. For example,
		// 21.5 gives 21.5 × 1.8 + 32 = 70.7, which rounds to 71. Null or non-numeric input throws
		// inside the try, so the method returns "".
		int tCel=Math.round((float)((Float.parseFloat(centigrade)*1.8)+32));
		  s=tCel+"";
		}
		catch(Exception ex){}
		return s; 
	}
}
