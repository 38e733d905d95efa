/*
 * Binds a list of add-more widgets to rows that show a name in the custom font and an image loaded
 * by the shared ImageLoader. Each getView call inflates a new row, so convertView is not reused
 * and the ViewHolder only groups the views for that call.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgAddmore;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class adapterMovielist extends BaseAdapter {

	String TAG="adapterAddmore";
	private static LayoutInflater inflater = null;
	private List<MsgAddmore> messageList;
	
	ImageLoader imageLoader;
	Typeface tf;
	public adapterMovielist(Activity a,List<MsgAddmore> addMoreList) {
		messageList = addMoreList;
		inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
		tf=Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
	}

	public int getCount() {
		return messageList.size();
	}

	/**
	 * getItem and getItemId do not identify rows; they return null and 0 for every position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder{

		TextView txt_movie;
		ImageView img_movie;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
		// Exceptions are printed and the row is still returned; vi then holds convertView if
		// inflation failed, or a partly filled new row.
		try
		{
			// Inflated unconditionally, replacing the convertView assigned above.
			vi = inflater.inflate(R.layout.listing_movies, null);

			holder.txt_movie = (TextView)vi.findViewById(R.id.txt_movie);
			holder.txt_movie.setTypeface(tf);
			holder.img_movie=(ImageView)vi.findViewById(R.id.img_movie);

			holder.txt_movie.setText(messageList.get(pos).getWidget_name());
			holder.img_movie.setTag(messageList.get(pos).getWidget_image());
			imageLoader.displayImage(messageList.get(pos).getWidget_image(), holder.img_movie, MainApp.optionsSmall);
		}
		catch(Exception e)
		{e.printStackTrace();}
		return vi;
	}

}
