/*
 * Binds a list of ListingMessage records to theatre listing rows, each showing a name, an address,
 * a distance in miles, a favourite marker and a ticket image. The colour string passed to the
 * constructor is parsed once for each newly inflated row and tints the photo area and the type
 * label. getView recycles rows through a ViewHolder kept in the view's tag and uses getDistance to
 * shorten the distance text. Binding the last row asks the ActivityCallback for the next page,
 * passing the current count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.List;

public class MovieTheatresPageAdapter extends BaseAdapter
{
	private Activity activity;
	List<ListingMessage> msgList;
	/**
	 * The default is replaced by the constructor's argument, which must be a string
	 * Color.parseColor accepts or inflating a row throws.
	 */
	private String colorString="red";
	ActivityCallback callback;
	private LayoutInflater inflater = null;
	int size=0;
	Typeface tf;
	final String TAG = "MovieTheatresPageAdapter";

    public MovieTheatresPageAdapter(Activity a, ActivityCallback c, List<ListingMessage> array, String colorString)  
    {   
    	this.activity = a;
    	this.msgList = array;
    	this.callback = c;
    	this.colorString = colorString;
    	// Fixed here, so later changes to the list's length do not change getCount.
    	size = array.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
    }
        
    public int getCount() 
    {
        return size;
    }

    /**
     * Returns the position itself, not the ListingMessage at that position.
     */
    public Object getItem(int position) 
    {
        return position;
    }
    
    @Override
	public boolean isEnabled(int position) 
    {
    	return true;
	}
        
    public long getItemId(int position) 
    {
        return position;
    }
 
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        ViewHolder holder = new ViewHolder();
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.listing_item1, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.type = (TextView) vi.findViewById(R.id.txt_type);
            holder.type.setVisibility(View.GONE);
            holder.address = (TextView) vi.findViewById(R.id.txt_address);
            holder.address.setTypeface(tf);
            holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);
            // Colour and visibility are set only at inflation; every row of one adapter shares one
            // colour, so recycled rows need no reset for these.
            holder.photoLayout =  (RelativeLayout) vi.findViewById(R.id.lay_photo);
            holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
            holder.type.setTextColor(Color.parseColor(colorString));
            
            holder.img_listingItemFav=(ImageView) vi.findViewById(R.id.img_listingItemFav);
            holder.img_listingItemFav.setVisibility(View.GONE);
            
            holder.img_listingItem1=(ImageView) vi.findViewById(R.id.img_listingItem1);
            
            holder.txt_what_verdictInfo=(TextView) vi.findViewById(R.id.txt_what_verdictInfo);
            holder.txt_what_verdictInfo.setVisibility(View.GONE);
            
            holder.txt_what_verdictTitle=(TextView) vi.findViewById(R.id.txt_what_verdictTitle);
            holder.txt_what_verdictTitle.setVisibility(View.GONE);

            
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        // Triggered each time the final row is bound, not just the first time, and each call
        // passes the current count.
        if(position == getCount() - 1)
        {
        	callback.loadNextPage(getCount());    
        }
        
        // Exceptions are logged rather than thrown, so a row that fails part-way keeps the values
        // its recycled views held for the fields not yet set.
        try
        {        
        	holder.title.setText(msgList.get(position).getName());
        	holder.address.setText(msgList.get(position).getAddress());
        	holder.distance.setText(""+getDistance(position)+" mi");
        	
        	// Reset to hidden first because a recycled row may still show the marker from a
        	// favourite record it displayed earlier.
        	holder.img_listingItemFav.setVisibility(View.GONE);
        	if(msgList.get(position).getFavouriteFlag())
        	{
        		holder.img_listingItemFav.setVisibility(View.VISIBLE);
        		Log.e(TAG,"fav visible");
        	}
        	// A rating of Y or True, in any letter case, picks ticket_true; every other value
        	// picks ticket_false.
        	if(msgList.get(position).getRatings().equalsIgnoreCase("Y") || msgList.get(position).getRatings().equalsIgnoreCase("True"))
        	{
        		holder.img_listingItem1.setImageResource(R.drawable.ticket_true);
        	}
        	else
        	{
        		holder.img_listingItem1.setImageResource(R.drawable.ticket_false);
        	}
        }
        catch(Exception e)
        {
        	Log.e(TAG,"inside getView", e);
        }
        return vi;
    }
    
    /**
     * Keeps the first five characters of the distance, e.g. "1.23456" gives "1.234". substring
     * throws for a shorter string, so "0.5" is logged here and yields the empty string, and the
     * row then reads " mi".
     */
    private String getDistance(int position)
    {
    	String result ="";
    	try
    	{
    		result = msgList.get(position).getDistance().substring(0, 5);
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"inside getDistance", e);
    	}
    	return result;
    }
    
	class ViewHolder
	{
		TextView title;
		TextView type;
		TextView address;
		TextView distance;
		RelativeLayout photoLayout;
		ImageView img_listingItemFav;
		
		ImageView img_listingItem1;
		TextView txt_what_verdictInfo;
		TextView txt_what_verdictTitle;
	 
	}
 
}
