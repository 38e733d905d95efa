/*
 * Shows a linked web page whose address comes from the "url" extra, with the "heading" extra as
 * its title. An ad area is shown or hidden depending on the "adtag" extra. mailto: and tel: links
 * go to outside apps; http and https pages load here with a progress bar and a share menu. The
 * inner client uses the shared firstLoad flag and init_time stamp. It keeps links in place until
 * the first page finishes, then either refuses quick follow-ups as redirects or reopens links
 * through Utils.openNewsLink and closes.
 */
package com.evvira.dashboard.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class ArticleWebView extends BaseActivity {
	private ProgressBar loadingProgressBar;
	private WebView mWebView;
	private String url = "";
	/**
	 * Ad tag read from the intent; when the extra is absent the adlayout area is hidden.
	 */
	private String adtag = "";
	private String tittle;
	/**
	 * Page-start time in milliseconds, shared by onPageStarted and the first-load branch, and used
	 * to measure later navigations.
	 */
	private long init_time = 0;
	/**
	 * True until onPageFinished first runs; during that time followed links stay in this WebView.
	 */
	private boolean firstLoad = true;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details_web_extra);
		LinearLayout ll = (LinearLayout) findViewById(R.id.top);

		ll.setVisibility(View.VISIBLE);

		Button backButton = (Button) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Bundle b = getIntent().getExtras();
		url = b.getString("url");

		tittle = b.getString("heading");
		
		TextView t_tittle=(TextView) findViewById(R.id.txt_tittle);
		// The heading is set with no length check, unlike the photo variant of this screen.
		t_tittle.setText(tittle);

		// With no URL the activity closes; the remaining setup runs only in the else branch
		// because finish() does not return from onCreate.
		if (url == null) {
			Toast.makeText(this, "Page not found...", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			System.out.println("url" + url);

			// Any exception while reading the ad tag or hiding the ad area is swallowed, so the
			// page still loads.
			try {
				adtag = b.getString("adtag");

				// A missing "adtag" extra hides the adlayout container; a present one is only
				// logged here, with Global.cityLat and Global.cityLon.
				if (adtag != null) {
					adtag = b.getString("adtag");
					Utils.log("show ads:" + adtag);
					Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);
				} else {
					Utils.log("no ads to show");
					RelativeLayout ad = (RelativeLayout) findViewById(R.id.adlayout);
					ad.setVisibility(View.GONE);
				}

			} catch (Exception e) {

			}

			mWebView = (WebView) findViewById(R.id.webView_web);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Set before any load, so the timing rules of DivumWebViewClient cover the very first
			// page.
			mWebView.setWebViewClient(new DivumWebViewClient());
			// mailto: and tel: links open an outside mail or dial app and finish the activity; the
			// settings below still run on the unused WebView.
			if (url.startsWith("mailto:")) {
				System.out.println("MAIL TO--------");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				finish();
			} else if (url.startsWith("tel:")) {
				System.out.println("TEL TO--------");
				Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				finish();
			} else {
				System.out.println("ALL URL--------");
				if (url.startsWith("http:") || url.startsWith("https:")) {
					if (url.contains("https://")) {
						System.out.println("xxxxxxxx");
						mWebView.getSettings().setDomStorageEnabled(true);
						mWebView.loadUrl(url);
					} else {
						mWebView.loadUrl(url);
					}
				}
			}
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_title);// initialisation
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					loadingProgressBar.setProgress(newProgress);// WebView实时改变ProgressBar的进度

					if (newProgress == 100)// 如果为100隐藏ProgressBar
					{
						loadingProgressBar.setVisibility(View.GONE);
					} else {
						loadingProgressBar.setVisibility(View.VISIBLE);
					}
				}

			});

			// Looked up as a plain View, so the button's concrete type in the layout does not
			// matter here.
			View webGo = findViewById(R.id.btn_webGo);
			// Offers to open the link in a browser or share it
			webGo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final String[] items = new String[] { "Open link", "Share link" };
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArticleWebView.this,
							android.R.layout.select_dialog_item, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(ArticleWebView.this);
					builder.setTitle("");
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							// Row 0 opens the URL in any app that can view it; the other row
							// shares it.
							if (item == 0) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);

							} else {

								// The shared body is a fixed intro line, an HTML link whose text
								// and target are both the URL, a break, and a footer link; the
								// heading is not part of it.
								String st = "I thought you might be intrested in this link:";
								st += "<br><a href=\"" + url + "\">" + url + "</a>";
								st += "<br>";
								st += "<br>------Sent from <a href=\" http://files.app.example/android\">"
										+ "OrlandoMyWay Android app.</a>";
								final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OrlandoMyWay");
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(st.toString()));
								startActivity(Intent.createChooser(emailIntent, "Share Via"));

							}
							// Dismisses the choice dialog after either action.
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Pauses the WebView by reflection; every exception is ignored, including the one
			// raised when mWebView was never assigned because the URL was missing.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Loads an empty document so the page's content is released as the activity ends.
			mWebView.loadData("", "text/html", "utf-8");
		}
	}

	/**
	 * Routes each link the loaded page follows, reading and writing the activity's firstLoad and
	 * init_time.
	 */
	private class DivumWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Calendar risc_ca = Calendar.getInstance();
			// Stamps each page start so a following navigation can be timed from it.
			init_time = risc_ca.getTimeInMillis();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Utils.logLine();
			// While the first page is still loading, links load here and the stamp is reset, so
			// redirect chains in the initial load complete.
			if (firstLoad) {
				Calendar risc_ca = Calendar.getInstance();
				init_time = risc_ca.getTimeInMillis();
				view.loadUrl(url);
				Utils.log("load page first time");

			} else { // second to n times
				Calendar risc_ca = Calendar.getInstance();
				long now_time = risc_ca.getTimeInMillis();
				// Example: a start at t and a navigation at t+300 gives 300, so the link is
				// treated as a redirect and the screen closes with a toast. At t+2000 the link
				// opens through Utils.openNewsLink, and 0 also takes that branch.
				long how_long = now_time - init_time;
				Utils.log("how_long:" + how_long);

				// a navigation within a second of the page start is treated as a redirect
				if (how_long > 0 && how_long < 1000) {
					Utils.log("this is a redirect");

					Toast.makeText(ArticleWebView.this, "The website you are trying to access is not currently available.",
							Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Utils.log("open on new window");

							// Sends the heading and URL as an analytics event before reopening the
							// link with the adtag and target_id extras, then finishes.
							HashMap<String,String> map=new HashMap<String,String>();
							map.put("article name", getIntent().getExtras().getString("heading"));
							map.put("article URL ",url);
							gaTrack("WESH_EXTERNAL_WEB_LINK",map,true );
							
							Utils.openNewsLink(ArticleWebView.this,  getIntent().getExtras().getString("heading"), " ", url,getIntent().getExtras().getString("adtag"),getIntent().getExtras().getString("target_id"));
							finish();

				}

			}

			Utils.logLine();
			// true is returned on every path, so the WebView itself never follows the link; only
			// the explicit loadUrl in the first-load branch loads in place.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the first-load phase; from here on followed links are timed.
			firstLoad = false;
			super.onPageFinished(view, url);
		}
	}
}
