/*
 * Shows a swipeable picture gallery from three extras: the url list feeds ViewPagerAdapter, the
 * desc list supplies captions and position picks the first page. Each page change, and the start,
 * runs showPage to refresh the counter and caption.
 */
package com.evvira;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.photogallery.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the pictures of the "url" list, starting at "position", with the matching entry
 * of the "desc" list under each.
 */
public class SlideShowActivity extends Activity {

	ViewPager pager;
	TextView txt_tittle, slide_desc;
	ArrayList<String> url = new ArrayList<String>();
	ArrayList<String> desc = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_show);
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		slide_desc = (TextView) findViewById(R.id.slide_desc);
		pager = (ViewPager) findViewById(R.id.slide_pager);

		Bundle bundle = getIntent().getExtras();
		url = bundle.getStringArrayList("url");
		desc = bundle.getStringArrayList("desc");
		int position = bundle.getInt("position");

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showPage(arg0);
			}
		});
		pager.setAdapter(new ViewPagerAdapter(this, url));
		pager.setCurrentItem(position);
		// setCurrentItem reports no change when the start page is already current, as with
		// position 0, so the labels are filled here directly.
		showPage(position);
	}

	// the counter and the description of the picture shown
	void showPage(int position) {
		// Counts from one: page index 2 of a five-picture list reads "3 of 5".
		txt_tittle.setText((position + 1) + " of " + url.size());
		slide_desc.setText(desc.get(position));
	}

}
