/*
 * Shows hourly forecast rows with a time converted from 24-hour to 12-hour form, an icon, a
 * Celsius value turned into Fahrenheit, a precipitation chance and a description. Each row also
 * has a hidden detail panel with wind, humidity and dew point. Every call to getView inflates a
 * fresh row with its own ViewHolder and click listener. Tapping a row records its detail panel in
 * the adapter's lists, hides every panel recorded so far and shows the tapped one; the row's close
 * button hides it again.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterWeatherHourly extends BaseAdapter
{
    private static LayoutInflater inflater=null;
    String TAG = "adapterAddmore";
    
    private List<MsgStandard> messageList;
    /**
     * Every tapped row is appended here in step with sub_row_list, so index i of both lists refers
     * to the same row, and the hide loop relies on their sizes matching; a row tapped twice
     * appears twice.
     */
    ArrayList<View> row_list = new ArrayList<View>();
    ArrayList<RelativeLayout> sub_row_list = new ArrayList<RelativeLayout>();
    String unitIn = "";
    
    int size = 0;
    
	ImageLoader imageLoader;
	Typeface tf;
	
	Activity activity;
	boolean addFlag;

	public AdapterWeatherHourly(Activity a, List<MsgStandard> dealsList, String unitIn) {
        messageList = dealsList;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
        size = dealsList.size();
        activity = a;
        this.unitIn = unitIn;
    }

    public int getCount() {
        return size;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi;
		ViewHolder holder;


		// convertView is ignored, so each bound row is a new view with its own holder and
		// listener, and no row state carries over from a recycled view.
		vi = inflater.inflate(R.layout.row_weather_hourly, null);
		holder = new ViewHolder();

		holder.mainlayout = (RelativeLayout) vi.findViewById(R.id.mainlayout);
		holder.sublayout = (RelativeLayout) vi.findViewById(R.id.sublayout);
		
		holder.time = (TextView)vi.findViewById(R.id.txt_hourly_time);
		holder.time.setTypeface(tf);
		
		holder.temp = (TextView)vi.findViewById(R.id.txt_hourly_temp);
		holder.temp.setTypeface(tf);

		holder.txt_hourly_precip = (TextView)vi.findViewById(R.id.txt_hourly_precip);
		holder.txt_hourly_precip.setTypeface(tf);

		holder.txt_hourly_desc = (TextView) vi.findViewById(R.id.txt_hourly_desc);
		holder.txt_hourly_desc.setTypeface(tf);
		
		holder.txt_hourly_more_details = (TextView) vi.findViewById(R.id.txt_hourly_more_details);
		holder.txt_hourly_more_details.setTypeface(tf);
		
		holder.hourly_image = (ImageView) vi.findViewById(R.id.txt_hourly_image);
		holder.close = (Button) vi.findViewById(R.id.close);

		vi.setTag(holder);

		holder.hourly_image.setTag(messageList.get(pos).getAttr2());
		imageLoader.displayImage(messageList.get(pos).getAttr2(),
				holder.hourly_image, MainApp.optionsSmall);
		
		// Parses the raw time as 24-hour "HH:mm:ss" and shows it in 12-hour form with an AM/PM
		// marker, so "14:30:00" becomes "02:30 PM" in an English locale; text that doesn't parse
		// is shown unchanged.
		DateFormat formatter = new SimpleDateFormat( "HH:mm:ss" );
		DateFormat showFormatter = new SimpleDateFormat("hh:mm aa");
		try {
			Date date1 = formatter.parse(messageList.get(pos).getAttr1());
			holder.time.setText("" + showFormatter.format(date1));
		} catch (ParseException e) {
			holder.time.setText("" + messageList.get(pos).getAttr1());
			e.printStackTrace();
		}

		// An unparseable value makes toFahrenheit return an empty string, so the row then shows
		// only the degree sign.
		holder.temp.setText("" + toFahrenheit(messageList.get(pos).getAttr4()) + '\u00B0');
		holder.txt_hourly_precip.setText(messageList.get(pos).getAttr5()+"%");
		holder.txt_hourly_desc.setText("" + messageList.get(pos).getAttr6());
		
		// Wind is shown as attribute 8, then "@", then attribute 7; the dew point goes through the
		// same conversion as the temperature but gets no degree sign.
		String moreDetails = "Wind: " + messageList.get(pos).getAttr8() + "@" +
				messageList.get(pos).getAttr7() + "\n" + "Humidity: " +
				messageList.get(pos).getAttr9() + "%" + "\n" + "DewPoint: " +
				toFahrenheit(messageList.get(pos).getAttr12());
		
		holder.txt_hourly_more_details.setText("" + moreDetails);
		vi.setOnClickListener(new OnItemClickListener(vi, holder.sublayout, holder.close));	
		return vi;
    }
    
    // converts a Celsius value to rounded Fahrenheit; empty string if it can't be parsed
    public String toFahrenheit(String temperature) {
  		String s = "" ;
  		try{
  		  // Multiplies by 1.8 and adds 32 as a double, then rounds to the nearest int: "20" gives
  		  // 68, and "-3.5" gives 25.7, rounded to 26. Null or non-numeric input throws and leaves
  		  // s empty.
  		  int tCel = Math.round((float) (Float.parseFloat(temperature) * 1.8 + 32.0));
  		  s = tCel + "";
  		} catch(Exception e) {
  		}
  		return s;
	}
    
    class ViewHolder {
        ImageView hourly_image;
        TextView time, temp, txt_hourly_more_details;
        TextView txt_hourly_precip, txt_hourly_desc;
        RelativeLayout mainlayout, sublayout;
        Button close;
    }
    
    private class OnItemClickListener  implements View.OnClickListener {       
        View rl;      
        RelativeLayout sublayout;      
        Button Close; 
        
        OnItemClickListener(View rlout, RelativeLayout sublay, Button newclose){ 

            rl=rlout;      
            sublayout=sublay;       
            Close = newclose;   
        }    
        
        public void onClick(View arg0) {     
        	
            // Because the row is appended before the loop, the tapped panel is hidden with the
            // rest and then shown again just below.
            row_list.add(rl);   
            sub_row_list.add(sublayout);   
            
            // collapse every opened row before showing this one
            for (int i = 0; i < row_list.size(); i++) {   
                sub_row_list.get(i).setVisibility(View.GONE);            
            }    
            sublayout.setVisibility(View.VISIBLE);        
            
            // The close listener is set again on every tap; it hides only this row's panel and
            // leaves both lists unchanged.
            Close.setOnClickListener(new View.OnClickListener() {     
               @Override     
               public void onClick(View v) {        
                   sublayout.setVisibility(View.GONE);            
            }    
           });
        }
     }

    class ViewHolderDivider{
		ImageView logo;
	}

}
