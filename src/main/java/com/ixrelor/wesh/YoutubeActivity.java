/*
 * Shows a title bar whose back button finishes the screen, and loads the given link in a WebView
 * with JavaScript turned on.
 */
package com.ixrelor.wesh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

/**
 * Plays a youtube link, the "url" extra, in a WebView under the "title" extra.
 */
public class YoutubeActivity extends Activity {

	WebView mWebView;
	TextView txt_tittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_activity);
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		Bundle bundle = getIntent().getExtras();
		txt_tittle.setText(bundle.getString("title"));

		mWebView = (WebView) findViewById(R.id.webView_youtube);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps pages the link leads to inside this WebView rather than
		// handing them to a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(bundle.getString("url"));
	}

}
