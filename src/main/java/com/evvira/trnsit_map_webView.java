/*
 * Loads one transit map page in a zoomable WebView, titled and addressed by the TITLE and LINK
 * extras of the starting intent; the back button just finishes the screen.
 */
package com.evvira;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;

/**
 * Shows one transit map: transitListMap passes its LINK and TITLE.
 */
public class trnsit_map_webView extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transit_map_webview);
		// The starting intent must carry extras holding TITLE and LINK; without extras b is null
		// and the title line throws.
		Bundle b = getIntent().getExtras();
		gaScreenTaging("TransitMaps_Map", false);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		txtTitle.setText(b.getString("TITLE"));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// With a WebViewClient set, links the page follows load inside this WebView rather than in
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(b.getString("LINK"));
	}
}
