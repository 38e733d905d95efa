/*
 * Shows a single zoomable image loaded from the "url" extra, with the "title" extra as its
 * heading. The back button closes the screen.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.view.TouchImageView;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageZoomActivity extends Activity {

	TouchImageView img;
	ImageLoader imageLoader;
	TextView txt_tittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom_activity);
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		img = (TouchImageView) findViewById(R.id.img);
		imageLoader = ImageLoader.getInstance();
		// getExtras returns null when the launching intent carries no extras, in which case the
		// next line throws. Callers must supply both "url" and "title".
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		String tittle = bundle.getString("title");

		txt_tittle.setText(tittle);
		// The view is tagged with the url it is about to load, before the ImageLoader call.
		img.setTag(url);
		imageLoader.displayImage(url, img, MainApp.optionsBig);
	}

}
