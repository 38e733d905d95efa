/*
 * Fills event list rows from a list of MsgStandard records and asks the hosting activity, through
 * ActivityCallback, for more data when the last row is drawn. getView inflates and tints a row
 * only for a fresh view, caching its widgets in a ViewHolder tag, then binds attr3 as title, attr7
 * as type, attr9 as address, attr18 as distance, attr20 as an image shown by the shared
 * ImageLoader, and attr5 as a reformatted date.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventListingPageAdapter extends BaseAdapter{
    final String TAG = "ListingAdapter";
    private Activity activity;
    ActivityCallback callback;
    public ImageLoader imageLoader;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String  colorString="red";
	int size = 0;
	Typeface tf; 
    public EventListingPageAdapter(Activity activity, ActivityCallback callback, List<MsgStandard> arrayList, String color) {
        this.activity = activity;
        this.callback= callback;
        msgList = arrayList;
        colorString = color;
        size=arrayList.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // The font is read from assets each time an adapter is constructed rather than through a
        // cache.
        tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
    }

    public int getCount() {
        return size;
    }

    public Object getItem(int position) {
        return position;
    }
    public boolean isEnabled(int position) {
        return true;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;  
        ViewHolder holder = new ViewHolder();        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.event_listing_item1, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.type = (TextView) vi.findViewById(R.id.txt_type);
            holder.type.setTypeface(tf);
            holder.date = (TextView) vi.findViewById(R.id.txt_date);
            holder.date.setTypeface(tf);
            holder.address = (TextView) vi.findViewById(R.id.txt_address);
            holder.address.setTypeface(tf);
            holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);
            holder.photoLayout=(LinearLayout) vi.findViewById(R.id.lay_photo);
            holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
            holder.type.setTextColor(Color.parseColor(colorString));
            holder.img_listingItem1=(ImageView) vi.findViewById(R.id.img_listingItem1);
            
            vi.setTag(holder);
        } else 
            holder=(ViewHolder)vi.getTag();
        // Reaching the last row asks the activity for the next page
        if (position == (getCount()-1)){
        	// This runs each time the last row is bound, including rebinding while scrolling, so
        	// the callback may receive the same count more than once.
        	callback.loadNextPage(getCount());
		}    
            try {
		    		holder.title.setText(msgList.get(position).getAttr3());
		            holder.type.setText(msgList.get(position).getAttr7());
		            holder.address.setText(msgList.get(position).getAttr9());
		            holder.distance.setText(getDistance(position)
		            		 + " mi");
		                  
		            holder.img_listingItem1.setTag(msgList.get(position).getAttr20());
		            imageLoader.displayImage(msgList.get(position).getAttr20(), holder.img_listingItem1,  MainApp.optionsSmall);
		            
		            // attr5 is split on spaces; the first piece is read as year-month-day and the
		            // first five characters of the second are kept, and the month number indexes
		            // the abbreviation table, so month 3, day 07 and time 14:30:00 give "Mar-07
		            // 14:30". A missing piece, a month outside 1 to 12 or a non-number throws and
		            // is caught below.
		            String dateSplit[] = msgList.get(position).getAttr5().split(" ");
		            String dateString[] = dateSplit[0].split("-");
		            String timeString = dateSplit[1].substring(0,5);
		            String listStrings[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		            int monthInt = Integer.parseInt(dateString[1]);
		            String dateformatString = listStrings[monthInt - 1]+"-"+dateString[2]+ "  " + timeString;
		            holder.date.setText(dateformatString);
		            
            } catch (Exception e) {
    			Log.e(TAG,"inside getView",e);
    		}
        return vi;
    }
    
    class ViewHolder{
        TextView title;
        TextView date;
        TextView type;
        TextView address;
        TextView distance;
        LinearLayout photoLayout;
        ImageView img_listingItem1;
        }
    /**
     * Keeps the first five characters of attr18, so "3.14159" becomes "3.141"; a shorter value
     * throws and the whole value is returned instead, and a null value comes back as null, which
     * the caller shows as "null mi".
     */
    private String getDistance(int position){
    	String da = "";
    	try {
    		da =""+ msgList.get(position).getAttr18().subSequence(0,5);
		} catch (Exception e) {
			Log.e(TAG,"inside getDistance",e);
			da =msgList.get(position).getAttr18();
		}
    	return da;
    }
}
