/*
 * Shows a list of MsgStandard items as one-line rows. Each row holds the item's attr2 in the Pakt
 * font above a strip in the section colour. The list, its length and the colour are fixed when the
 * adapter is built. getView inflates sub_listing_item only when the list view has no row to
 * recycle, and it keeps the title view in a ViewHolder tag.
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
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;

import java.util.List;

/**
 * One name a row (attr2): the sub-categories of SubCategoryPage, the airports of
 * ListingPageAirport, and an airport's features or terminals in SubListingPageAirport. The
 * screens handle the taps themselves.
 */
public class SubCatListingPageAdapter extends BaseAdapter{
    
    final String TAG = "SubCatListingPageAdapter";
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String  colorString="red";
	int size = 0;
	Typeface tf; 
    public SubCatListingPageAdapter(Activity activity, List<MsgStandard> arrayList, String color) {
        this.activity = activity;
        msgList = arrayList;
        colorString = color;
        // The count is taken once here, so items added to or removed from the list later stay
        // hidden until a new adapter is made.
        size=arrayList.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf=Typefaces.get(activity, "font/Pakt.TTF");
    }

    public int getCount() {
        return size;
    }

    /**
     * Returns the position as an Integer, not the MsgStandard, so callers look the item up in
     * their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;  
        ViewHolder holder = new ViewHolder();        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.sub_listing_item, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            // The colour is set only on newly inflated rows and recycled rows keep it, which works
            // because one adapter has one colour.
            vi.findViewById(R.id.lay_photo).setBackgroundColor(Color.parseColor(colorString));
            vi.setTag(holder);
        } else 
            holder=(ViewHolder)vi.getTag();
            // This runs for new and recycled rows alike, since only the line above belongs to the
            // else. A failure is logged through android.util.Log and leaves the row's previous
            // text in place.
            try {
		            holder.title.setText(msgList.get(position).getAttr2());
            } catch (Exception e) {
    			Log.e(TAG,"inside getView",e);
    		}
        return vi;
    }
    
    class ViewHolder{
        TextView title;
        }

}
