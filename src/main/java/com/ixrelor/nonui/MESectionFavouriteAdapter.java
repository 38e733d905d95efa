/*
 * Binds a list of MsgStandard records to list rows, one row per record, styling every text view in
 * a row with a font loaded from the app's assets. The row count is fixed from the list's size when
 * the adapter is built. getView reuses recycled rows through a ViewHolder kept in each row's tag,
 * fills the text from the record at that position, and, when the final row is bound, asks the
 * ActivityCallback for the next page, passing the current count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import java.util.List;

public class MESectionFavouriteAdapter extends BaseAdapter
{
	private Activity activity;
	List<MsgStandard> msgList;
	
	ActivityCallback callback;
	private LayoutInflater inflater = null;
	/**
	 * Taken from the list once, in the constructor, so records added to the list later are not
	 * counted until a new adapter is built.
	 */
	int size=0;
	Typeface tf;
	final String TAG = "ListingAdapter";
	/**
	 * A value of 1 skips the per-row background colour and tips text; any other value applies
	 * both.
	 */
	int CheckValue;

    public MESectionFavouriteAdapter(Activity a, ActivityCallback c, List<MsgStandard> array, String colorString, int CheckValue)  
    {   
    	this.activity = a;
    	this.msgList = array;
    	this.callback = c;
    	size = array.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
        this.CheckValue = CheckValue;
        
    }
        
    public int getCount() 
    {
        return size;
    }

    /**
     * Returns the position itself, not the record, so callers get back an Integer index.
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
            // Views are looked up and styled only for a freshly inflated row; a recycled row keeps
            // the font and the hidden section set here.
            vi = inflater.inflate(R.layout.me_favourite_listing, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            
            holder.txt_address = (TextView) vi.findViewById(R.id.txt_address);
            holder.txt_address.setTypeface(tf);            

            holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);

            holder.tips_message = (TextView) vi.findViewById(R.id.tips_message);
            holder.tips_message.setTypeface(tf);
            
            holder.rel_meRatingListing = (RelativeLayout) vi.findViewById(R.id.rel_meRatingListing);
            
            holder.rel_gone_visible = (RelativeLayout) vi.findViewById(R.id.rel_gone_visible);
            holder.rel_gone_visible.setVisibility(View.GONE);
            
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        // Runs every time the last row is bound, including rebinds after scrolling, and each call
        // passes the current count.
        if(position == getCount() - 1)
        {
        	callback.loadNextPage(getCount());    
        }
        
        // Any exception while filling the row is logged and swallowed, so a failure part-way
        // leaves the later fields showing whatever the recycled row held before.
        try
        {        
        	holder.title.setText(""+msgList.get(position).getAttr4());
        	holder.txt_address.setText(""+msgList.get(position).getAttr5());
        	// Keeps at most the first five characters, e.g. "2.34567" becomes "2.345 mi". A shorter
        	// value is shown whole.
        	CharSequence distanceText = msgList.get(position).getAttr15();
        	holder.distance.setText(distanceText.subSequence(0, Math.min(5, distanceText.length())) + " mi");
        	
        	if(CheckValue != 1)
        	{
        		// Color.parseColor throws on a string it cannot read, and the catch below turns
        		// that into a log entry.
        		holder.rel_meRatingListing.setBackgroundColor(Color.parseColor(msgList.get(position).getAttr16()));
            	holder.rel_gone_visible.setVisibility(View.GONE);
            	holder.tips_message.setText(""+msgList.get(position).getAttr4());
        	}
        	else
        	{
        		holder.rel_gone_visible.setVisibility(View.GONE);
        	}
        }
        catch(Exception e)
        {
        	Log.e(TAG,"inside getView", e);
        }
        return vi;
    }
    
	class ViewHolder
	{
		TextView title;
		TextView txt_address;
		TextView tips_message;
		RelativeLayout rel_meRatingListing;
		TextView distance;
		
		RelativeLayout rel_gone_visible;		
	} 
}
