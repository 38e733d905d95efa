/*
 * Fills list rows for a fixed list of MsgStandard records with two text lines, attr1 as the title
 * and attr2 as the security text. getView inflates the row layout only for a fresh view, tints its
 * background with the colour passed to the constructor, and keeps its two text views in a
 * ViewHolder tag for reuse.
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

public class AirPortTreminalListingPageAdapter extends BaseAdapter{
    
    final String TAG = "ListingAdapter";
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String  colorString="red";
	int size = 0;
	Typeface tf; 
    public AirPortTreminalListingPageAdapter(Activity activity, List<MsgStandard> arrayList, String color) {
        this.activity = activity;
        msgList = arrayList;
        colorString = color;
        size=arrayList.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf=Typefaces.get(activity, "font/Pakt.TTF");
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
            vi = inflater.inflate(R.layout.listing_item4, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.security = (TextView) vi.findViewById(R.id.txt_security);
            holder.security.setTypeface(tf);
            // Color.parseColor throws IllegalArgumentException for an unrecognised name, and this
            // call sits outside the try, so a bad colour string fails getView; all rows share one
            // colour, so setting it once per inflated view is enough.
            vi.setBackgroundColor(Color.parseColor(colorString));
            vi.setTag(holder);
        } else 
            holder=(ViewHolder)vi.getTag();
            // Binding errors such as a position past the end of the list are logged and the row is
            // returned as it was.
            try {
		            holder.title.setText(msgList.get(position).getAttr1());
		            holder.security.setText(msgList.get(position).getAttr2());
            } catch (Exception e) {
    			Log.e(TAG,"inside getView",e);
    		}
        return vi;
    }
    
    class ViewHolder{
        TextView title;
        TextView security;
        }

}
