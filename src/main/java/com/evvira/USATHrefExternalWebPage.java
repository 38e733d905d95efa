/*
 * Shows one web page, passed as the web_url extra, in a WebView with JavaScript and zoom controls
 * enabled, above an ad banner loaded for the ad_tag extra.
 */
package com.evvira;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;

public class USATHrefExternalWebPage extends BaseActivity {

	WebView webview;
	String web_url;
	RelativeLayout adContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usat_href_external_url_layout);
		// Ad setup failures, including a missing ad_tag, are caught so the page still loads.
		try {
			adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
			UsatUtils.getInstance().loadAds(this, adContainer,
					getIntent().getExtras().getString("ad_tag"));
		} catch (Exception e) {
		}
		web_url = getIntent().getExtras().getString("web_url");
		webview = (WebView) findViewById(R.id.usat_href_webview);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);

		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(this));

		webview.loadUrl(web_url);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every navigation the page starts, so tapped links do not
				// move the view away from the initial URL.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
