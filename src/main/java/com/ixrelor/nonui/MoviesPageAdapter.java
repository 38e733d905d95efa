/*
 * Binds a fixed number of ListingMessage movie records to the shared listing_item1 row, hiding its
 * favourite and verdict views and tinting the photo band and type text with the screen's colour.
 * Binding the last row asks the ActivityCallback for the next page, passing the current count. Row
 * views are cached in a ViewHolder kept as the row's tag and are refilled on every binding.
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
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The movie rows of MovieListingPage (movies and top-ten tabs). MovieListingPage keeps a movie's
 * fields in ListingMessage setters named for places: title in name, "genres,runtime" in category,
 * actors in category id, rating in distance and the photo in phone.
 */
public class MoviesPageAdapter extends BaseAdapter
{
	private Activity activity;
	List<ListingMessage> msgList;
	/**
	 * Parsed with Color.parseColor, which takes forms such as "#RRGGBB" or a few names like "red";
	 * any other text throws while the first rows are inflated, outside the try.
	 */
	private String colorString="red";
	ActivityCallback callback;
	private LayoutInflater inflater = null;
	ImageLoader imageLoader;
	/**
	 * The list size at construction, which getCount returns, so movies appended to the list later
	 * are not shown by this adapter.
	 */
	int size=0;
	Typeface tf;
	final String TAG = "MoviesPageAdapter";

    public MoviesPageAdapter(Activity a, ActivityCallback c, List<ListingMessage> array, String colorString)  
    {   
    	this.activity = a;
    	this.msgList = array;
    	this.callback = c;
    	this.colorString = colorString;
    	size = array.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
        // The shared loader instance; it has to be initialised with a configuration before
        // displayImage runs, or that call throws.
        imageLoader = ImageLoader.getInstance();
    }
        
    public int getCount() 
    {
        return size;
    }

    public Object getItem(int position) 
    {
        return position;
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
            holder.type.setTypeface(tf);
            holder.address = (TextView) vi.findViewById(R.id.txt_address);
            holder.address.setTypeface(tf);
            holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);
            holder.photoLayout =  (RelativeLayout) vi.findViewById(R.id.lay_photo);
            // Colours and hidden views are set only at inflation and recycled rows keep them,
            // which holds because colorString does not change after construction.
            holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
            holder.type.setTextColor(Color.parseColor(colorString));
            holder.img_listingItem1=(ImageView) vi.findViewById(R.id.img_listingItem1);
            vi.findViewById(R.id.img_listingItemFav).setVisibility(View.GONE);
            vi.findViewById(R.id.txt_what_verdictInfo).setVisibility(View.GONE);
            vi.findViewById(R.id.txt_what_verdictTitle).setVisibility(View.GONE);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        // the last row asks the screen for the next page
        if(position == getCount() - 1)
        {
        	// Runs on every binding of the last row, also when it scrolls back into view, so
        	// loadNextPage can get the same count more than once and has to tolerate repeats. With
        	// 20 rows, binding position 19 calls loadNextPage(20); with no rows it never runs.
        	callback.loadNextPage(getCount());    
        }
        
        try
        {        
        	ListingMessage msg = msgList.get(position);
        	holder.title.setText(msg.getName());
        	holder.type.setText(msg.getCategory());
        	holder.address.setText(msg.getCategory_Id());
        	holder.distance.setText(msg.getDistance());
        	holder.img_listingItem1.setTag(msg.getPhone());
        	// Loads the photo asynchronously with the MainApp.optionsSmall display options; the
        	// same URL is also kept as the view's tag.
        	imageLoader.displayImage(msg.getPhone(), holder.img_listingItem1, MainApp.optionsSmall);
        }
        catch(Exception e)
        {
        	// After a binding error the row is returned only partly filled, possibly still showing
        	// text from the movie it was recycled from.
        	Log.e(TAG,"inside getView", e);
        }
        return vi;
    }
    
	class ViewHolder
	{
		TextView title;
		TextView type;
		TextView address;
		TextView distance;
		RelativeLayout photoLayout;
		ImageView img_listingItem1;
	}
 
}
