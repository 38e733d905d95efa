/*
 * Lists five fixed categories, highlighting the one named by the "Header" extra, and sends a tap
 * to the matching screen. The first three rows open NewsList with a category name, a url key and a
 * category id. The slideshow and video rows open gallery or video lists with a shared Slideshow
 * request path. MySimpleArrayAdapter draws the rows and colours the highlighted index.
 */
package com.evvira.dashboard.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.ixrelor.wesh.GalleryListActivity;
import com.ixrelor.wesh.VideoListActivity;
import com.evvira.adms.tracking.TrackingHelper;

public class CategoryNewsList extends BaseActivity

{
	/**
	 * Index of the highlighted row, chosen in onCreate from the Header extra.
	 */
	int show;
	String header;
	MySimpleArrayAdapter adapter;

	/**
	 * Row order sets both the highlight index and the adapter positions. Clicks are matched by
	 * exact label text, so a renamed label must also change in the click handler.
	 */
	String[] values = new String[]

	{ "ALL THE PARKS", "ON THE TOWN", "BEST OF", "SLIDESHOW", "VIDEOS" };
	String section="";



	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.headline_list);

		final ListView list = (ListView) findViewById(R.id.list);

		header = getIntent().getStringExtra("Header");
		Log.e("category News List", "list");
		// Each match overwrites show, and row 0 always matches, so show ends at the last row equal
		// to the header, or 0. For example, Header "videos" gives 4, and a null or unknown header
		// gives 0.
		for (int i = 0; i < values.length; i++)

		{
			if (values[i].equalsIgnoreCase(header)
					|| values[i].equalsIgnoreCase("ALL THE PARKS")) {
				show = i;
			}

		}

		// Built with the application context, which the adapter also uses to inflate its rows.
		adapter = new MySimpleArrayAdapter(getApplicationContext(),
				values, show);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()

		{

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,

			int position, long id)

			{

				boolean online = Utils.testNetwork(CategoryNewsList.this);
				Utils.logx("onlone??:" + online);

				Intent i = new Intent();

				Bundle b = new Bundle();

				
				if("LIVING".equalsIgnoreCase(header)){
					section = "Living";

				}else if("ENTERTAINMENT".equalsIgnoreCase(header)){
					section = "Enterntainment";
				}else{
					section = "";
				}
				if (values[position].equals("ALL THE PARKS"))

				{
					// The three news rows differ only in category text, url key and category_id
					// (2, 2 and 4); url and completeurl carry the same value.
					b.putString("category", "ALL THE PARKS");
					b.putString("url", "All_Theme_Parks");
					b.putString("completeurl", "All_Theme_Parks");
					b.putInt("category_id", 2);
					i.putExtra("ad_type", "");
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);

					startActivity(i);
					finish();
				}
				if (values[position].equals("ON THE TOWN"))

				{
					b.putString("category", "ON THE TOWN");
					b.putString("url", "On_The_Town");
					b.putString("completeurl", "On_The_Town");
					b.putInt("category_id", 2);
					i.putExtra("ad_type", "");
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);

					startActivity(i);
					finish();
				}

				if (values[position].equals("BEST OF"))

				{
					b.putString("category", "BEST OF");
					b.putString("url", "BestOf_news");
					b.putString("completeurl", "BestOf_news");
					b.putInt("category_id", 4);
					i.putExtra("ad_type", "");
					i.putExtras(b);
					TrackingHelper.trackEvent("News_Click");
					i.setClass(getApplicationContext(), NewsList.class);

					startActivity(i);
					finish();
				} else if (values[position].equals("SLIDESHOW"))
				{
					
					// Slideshow and Videos both send category_id 36 and the same Slideshow request
					// path, which is put straight on the intent rather than in the bundle. Only
					// the category text and target activity differ.
					b.putString("category", "Slideshow");
					b.putInt("category_id", 36);
					b.putString("completeurl", "Slideshow");
					i.putExtras(b);
					i.putExtra("ad_type", "AD_PHOTOS");
					i.putExtra("url",
							"newsList/Slideshow?device_primary_id=");
					i.setClass(getApplicationContext(), GalleryListActivity.class);
					startActivity(i);
					finish();
				}else if (values[position].equals("VIDEOS"))
				{
					
					b.putString("category", "VIDEOS");
					b.putInt("category_id", 36);
					b.putString("completeurl", "Slideshow");
					i.putExtras(b);
					i.putExtra("ad_type", "AD_PHOTOS");
					i.putExtra("url",
							"newsList/Slideshow?device_primary_id=");
					i.setClass(getApplicationContext(), VideoListActivity.class);
					startActivity(i);
					finish();
				}
		
				else

				{

					// Hands the built intent back as an OK result before closing.
					setResult(RESULT_OK, i);

					finish();

				}

			}

		});

	}

	/**
	 * Renders each label in a rowlayout row: the row at newshow is red with white text, and every
	 * other row is white with black text.
	 */
	class MySimpleArrayAdapter extends ArrayAdapter<String>

	{

		private final Context context;

		private final String[] values;

		private final int newshow;

		

		public MySimpleArrayAdapter(Context context, String[] values,
				int show)

		{

			super(context, R.layout.rowlayout, values);

			this.context = context;

			this.values = values;

			newshow = show;

			

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)

		{

			LayoutInflater inflater = (LayoutInflater) context

			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call, so no colours from a recycled view carry over
			// between positions.
			View rowView = inflater.inflate(R.layout.rowlayout, parent, false);

			TextView textView = (TextView) rowView.findViewById(R.id.label);

			// the selected row is highlighted
			if (newshow >= 0 && position == newshow)

			{

				textView.setText(values[newshow]);

				textView.setBackgroundColor(Color.RED);

				textView.setTextColor(Color.WHITE);

			}

			else

			{

				textView.setText(values[position]);

				textView.setBackgroundColor(Color.WHITE);

				textView.setTextColor(Color.BLACK);

			}

			return rowView;

		}

	}

}
