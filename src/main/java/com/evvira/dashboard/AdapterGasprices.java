/*
 * Binds a list of gas-station records to rows showing a running number, the distance, four fuel
 * prices and a brand logo. Rows are recycled through convertView, with a ViewHolder stored in the
 * view's tag. While binding, every seventh position asks the optional callback to load the next
 * page, so the caller can extend the list as the user scrolls. Numbers are rounded to two
 * decimals. Each price has its own try block, so one failing price shows a bare "$" without
 * stopping the others.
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
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.GasWigetData;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterGasprices extends BaseAdapter {
	
	String TAG = "AdapterGasprices";
	
	private List<GasWigetData> messageList;
	private static LayoutInflater inflater = null;
	ImageLoader imageLoader;
	/**
	 * May be null, in which case no page loads are requested.
	 */
	ActivityCallback callback;Typeface tf;
	Activity a;
	
	public AdapterGasprices(Activity a,
			ActivityCallback callback, List<GasWigetData> dealsList) {
		
		messageList = dealsList;
		this.a = a;
		this.callback = callback;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = Typeface.createFromAsset(a.getAssets(),
		 	"font/Pakt.TTF");

	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		
		TextView txt_num;
		TextView txt_dist;
		TextView txt_mi;
		TextView txt_price_reg;
		TextView txt_mid;
		TextView txt_price_mid;
		TextView txt_prem;
		TextView txt_price_prem;
		TextView txt_reg;
		TextView txt_diesel;
		TextView txt_price_diesel;
		ImageView img_logo;
		ImageView img_dir;
	}

	@Override
	public View getView(final int pos,View convertView, ViewGroup parent) {

		View vi = convertView;
		
		// This fresh holder is used only when a new row is inflated; recycled rows replace it with
		// the holder saved in their tag.
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null){
			
			
			vi = inflater.inflate(R.layout.listing_gasprices, null);

			holder.txt_num = (TextView) vi.findViewById(R.id.txt_num);
			holder.txt_num.setTypeface(tf);
			holder.txt_dist = (TextView) vi.findViewById(R.id.txt_dist);
			holder.txt_dist.setTypeface(tf);
			holder.txt_mi = (TextView) vi.findViewById(R.id.txt_mi);
			holder.txt_mi.setTypeface(tf);
			holder.txt_price_reg = (TextView) vi.findViewById(R.id.txt_price_reg);
			holder.txt_price_reg.setTypeface(tf);
			holder.txt_reg = (TextView) vi.findViewById(R.id.txt_reg);
			holder.txt_reg.setTypeface(tf);
			holder.txt_price_mid = (TextView) vi.findViewById(R.id.txt_price_mid);
			holder.txt_price_mid.setTypeface(tf);
			holder.txt_mid = (TextView) vi.findViewById(R.id.txt_mid);
			holder.txt_mid.setTypeface(tf);
			holder.txt_price_prem = (TextView) vi.findViewById(R.id.txt_price_prem);
			holder.txt_price_prem.setTypeface(tf);
			holder.txt_prem = (TextView) vi.findViewById(R.id.txt_prem);
			holder.txt_prem.setTypeface(tf);
			holder.txt_price_diesel = (TextView) vi.findViewById(R.id.txt_price_diesel);
			holder.txt_price_diesel.setTypeface(tf);
			holder.txt_diesel = (TextView) vi.findViewById(R.id.txt_diesel);
			holder.txt_diesel.setTypeface(tf);
			holder.img_logo = (ImageView) vi.findViewById(R.id.img_logo);
			holder.img_dir = (ImageView) vi.findViewById(R.id.img_dir);
			
			vi.setTag(holder);
			
		}else{
			holder = (ViewHolder)vi.getTag();
		}
		
		// request the next page every seventh row
		if((pos+1)%7==0 && callback!=null){
			// Positions 6, 13, 20 and so on (pos+1 of 7, 14, 21) trigger a load. getView runs
			// again when a row scrolls back into view, so the same pos can reach loadNextPage more
			// than once.
			callback.loadNextPage(pos);
		}
		
		try{
			
			// Rows are numbered from one, so position 0 shows "1".
			holder.txt_num.setText(pos+1 + "");
			// Math.round(x*100)/100.0 rounds to two places: 2.456 gives 245.6, then 246, then
			// 2.46. Double.toString drops trailing zeros, so 3.5 shows as "3.5".
			holder.txt_dist.setText(Double.toString(Math.round((messageList.get(pos).getStation_distance())*100.0)/100.0));
			holder.txt_mi.setText("mi");
			
			try{
				// If reading or rounding this price throws, the field shows only "$".
				holder.txt_price_reg.setText("$" + Double.toString(Math.round((messageList.get(pos).getUnlead_price())*100.0)/100.0));
			}catch(Exception e){
				holder.txt_price_reg.setText("$");
			}
			
			try{
				holder.txt_price_mid.setText("$" + Double.toString(Math.round((messageList.get(pos).getMidg_price())*100.0)/100.0));
			}catch(Exception e){
				holder.txt_price_mid.setText("$");
			}
			
			try{
				holder.txt_price_prem.setText("$" + Double.toString(Math.round((messageList.get(pos).getPremium_price())*100.0)/100.0));
			}catch(Exception e){
				holder.txt_price_prem.setText("$");
			}
			
			try{
				holder.txt_price_diesel.setText("$" + Double.toString(Math.round((messageList.get(pos).getDiesel_price())*100.0)/100.0));
			}catch(Exception e){
				holder.txt_price_diesel.setText("$");
			}
			
			// The logo URL is stored as the view's tag and then loaded asynchronously with the
			// shared small-image display options from MainApp.
			holder.img_logo.setTag(messageList.get(pos).getBrand_logo());
			imageLoader.displayImage(messageList.get(pos).getBrand_logo(), holder.img_logo, MainApp.optionsSmall);

			
		}catch(Exception e){e.printStackTrace();}
		
		return vi;
	}

}
