/*
 * Fills list rows for a fixed list of MsgStandard records, showing a title, a phone number, a call
 * button and a web button. getView inflates the row layout only when no view is recycled, caches
 * its widgets in a ViewHolder stored as the view's tag, and then binds the record at that
 * position: attr1 is the title, attr2 the phone number and attr3 a web address. The call button
 * opens the system dialer and the web button opens DivumWebView with the address.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.Typefaces;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;

import java.util.List;

public class AirPortSubListingPageAdapter extends BaseAdapter{
    
    final String TAG = "AirPortSubListingPageAdapter";
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String  colorString="red";
	int size = 0;
	Typeface tf; 
    public AirPortSubListingPageAdapter(Activity activity, List<MsgStandard> arrayList, String color) {
        this.activity = activity;
        msgList = arrayList;
        colorString = color;
        // The count is taken once here, so records added to or removed from the list later are not
        // reflected until a new adapter is built.
        size=arrayList.size();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf=Typefaces.get(activity, "font/Pakt.TTF");
    }

    public int getCount() {
        return size;
    }

    /**
     * Returns the position itself, not the record, so callers must look the record up in msgList
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }
    public boolean isEnabled(int position) {
        return true;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;  
        ViewHolder holder = new ViewHolder();        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.airport_listitems, null);
            holder.title = (TextView) vi.findViewById(R.id.txt_airport_title);
            holder.title.setTypeface(tf);
            holder.phone = (TextView) vi.findViewById(R.id.txt_airport_phone);
            holder.phone.setTypeface(tf);
            holder.call=(Button) vi.findViewById(R.id.btn_call);
            holder.call.setTypeface(tf);
            holder.web=(Button) vi.findViewById(R.id.btn_web);
            holder.web.setTypeface(tf);
            vi.setTag(holder);
        } else 
            holder=(ViewHolder)vi.getTag();
            // Any failure while binding, such as a null attr2 reaching length(), is logged and the
            // row is returned as filled so far.
            try {
		            holder.title.setText(msgList.get(position).getAttr1());
		            holder.phone.setText(msgList.get(position).getAttr2());
		           
		            // Numbers shorter than three characters, for example an empty string, leave
		            // the button disabled; a recycled row's old listener stays attached but a
		            // disabled button does not deliver clicks.
		            if(msgList.get(position).getAttr2().length()<3){
		            	holder.call.setClickable(false);
		            	holder.call.setEnabled(false);
		
		            }else{
		            	holder.call.setClickable(true);
		            	holder.call.setEnabled(true);       	
		            	// The number travels on the button's tag so the listener reads the current
		            	// row's value; a tag of " 123 " dials "tel:123" after trimming.
		            	holder.call.setTag(msgList.get(position).getAttr2());     			            	
		            	holder.call.setOnClickListener(new OnClickListener() {
		    	            public void onClick(View v) {
		    	            	String phoneNumber=v.getTag().toString();
				    			phoneNumber = "tel:"+phoneNumber.trim();
				    			activity.startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse(phoneNumber)));
		    	            }
		            	});
		            }
		            final String urlWeb=msgList.get(position).getAttr3();
		            Utils.log("????? "+urlWeb);
		            if(urlWeb!=null && urlWeb.length()>4){
		            	Utils.log("????? show");
		            	holder.web.setVisibility(View.VISIBLE);
		            	holder.web.setOnClickListener(new OnClickListener() {
		    	            public void onClick(View v) {
				            	Intent i = new Intent(activity.getApplicationContext(),DivumWebView.class);
				            	i.putExtra("url", urlWeb );
				            	i.putExtra("heading", "WEBSITE");
								activity.startActivity(i);
		    	            }
		            	});
		            }else{
		            	Utils.log("????? hide");
		            	holder.web.setVisibility(View.GONE);
		            }
            } catch (Exception e) {
    			Log.e(TAG,"inside getView",e);
    		}
        return vi;
    }
    
    class ViewHolder{
        TextView title;
        TextView phone;
        Button call;
        Button web;
        }

}
