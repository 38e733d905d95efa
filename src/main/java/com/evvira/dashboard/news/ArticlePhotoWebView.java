/*
 * Shows one article link inside a WebView, taking the address and heading from the starting
 * intent's "url" and "heading" extras. onCreate passes mailto: and tel: links to outside apps and
 * closes. It loads http and https links here, and wires a progress bar and an open-or-share
 * dialog. The inner WebViewClient shares firstLoad and init_time with the activity. Links followed
 * before the first page finishes load in this view; later ones are either refused as redirects or
 * logged and reopened through Utils.openNewsLink, and then the activity closes.
 */
package com.evvira.dashboard.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class ArticlePhotoWebView extends BaseActivity {
	private ProgressBar loadingProgressBar;
	private WebView mWebView;
	private Typeface ttf;
	private TextView txt_tittle;
	private String url = "";
	private String tittle = "";
	/**
	 * Milliseconds when the latest page started, set by onPageStarted and by the first-load
	 * branch, and read to time later navigations.
	 */
	private long init_time = 0;
	/**
	 * Stays true until the first onPageFinished; while true, every link the page follows is loaded
	 * in this same WebView.
	 */
	private boolean firstLoad = true;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details_photos_extra);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.top);

		ll.setVisibility(View.VISIBLE);

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		txt_tittle.setTypeface(ttf, Typeface.BOLD);
		Bundle b = getIntent().getExtras();
		url = b.getString("url");

		// Without a URL the activity closes. finish() does not stop this method, which is why the
		// rest of the setup sits in the else branch.
		if (url == null) {
			Toast.makeText(this, "Page not found...", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			System.out.println("url" + url);

			try {

				tittle = b.getString("heading");
				// A heading needs at least two characters to replace the layout's title text, so a
				// one-letter heading is ignored.
				if (tittle != null && tittle.length() > 1) {

					txt_tittle.setText(tittle);
				}

			} catch (Exception e) {

			}
			mWebView = (WebView) findViewById(R.id.webView_web);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Installed before any load, so the firstLoad and timing rules of DivumWebViewClient
			// apply from the first page.
			mWebView.setWebViewClient(new DivumWebViewClient());
			// mailto: and tel: links are never shown here: each is handed to an outside app and
			// the activity finishes, though the WebView settings below are still applied.
			if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				finish();
			} else if (url.startsWith("tel:")) {

				Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				finish();
			} else {

				if (url.startsWith("http:") || url.startsWith("https:")) {
					if (url.contains("https://")) {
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
			Button webGo = (Button) findViewById(R.id.btn_topwebGo);
			// Offers to open the link in a browser or share it
			webGo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final String[] items = new String[] { "Open link", "Share link" };
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArticlePhotoWebView.this,
							android.R.layout.select_dialog_item, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(ArticlePhotoWebView.this);
					builder.setTitle("");
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							// Row 0 is "Open link" and hands the current URL to any app that can
							// view it; the other row builds a message to share.
							if (item == 0) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);

							} else {

								String st = "";
								// The shared text is the heading, the URL and blank lines, then an
								// HTML footer link; it goes through Html.fromHtml and is sent as
								// text/html via a chooser.
								st += tittle + System.getProperty("line.separator");
								if (url != null) {
									st += url + System.getProperty("line.separator");
									st += System.getProperty("line.separator");
								}
								st += System.getProperty("line.separator");

								st += "<br>Sent from <a href=\" http://files.app.example/android\">"
										+ "OrlandoMyWay Android app</a>";
								final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OrlandoMyWay");
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(st.toString()));
								startActivity(Intent.createChooser(emailIntent, "Share Via"));

							}
							// Closes the list dialog after either choice.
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
			// Pauses the WebView through reflection. Any exception is ignored, including the one
			// raised when onCreate ended without a URL and mWebView is still null.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Swaps the page for an empty document so the loaded content is dropped as the
			// activity goes away.
			mWebView.loadData("", "text/html", "utf-8");
		}
	}

	/**
	 * Decides where each link the page follows should open, using the activity's firstLoad and
	 * init_time.
	 */
	private class DivumWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Calendar risc_ca = Calendar.getInstance();
			// Marks when each page starts, so shouldOverrideUrlLoading can tell how soon a later
			// navigation follows it.
			init_time = risc_ca.getTimeInMillis();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Utils.logLine();
			// Before the first page has finished, links load in this view and the clock restarts,
			// so redirects during the initial load are still followed.
			if (firstLoad) {
				Calendar risc_ca = Calendar.getInstance();
				init_time = risc_ca.getTimeInMillis();
				view.loadUrl(url);
				Utils.log("load page first time");

			} else { // second to n times
				Calendar risc_ca = Calendar.getInstance();
				long now_time = risc_ca.getTimeInMillis();
				// Example: a page started at t and a navigation at t+400 gives 400 and is refused
				// with a toast. At t+1500 the link opens elsewhere, and a difference of exactly 0
				// also takes that branch.
				long how_long = now_time - init_time;
				Utils.log("how_long:" + how_long);

				// a navigation within a second of the page start is treated as a redirect
				if (how_long > 0 && how_long < 1000) {
					Utils.log("this is a redirect");

					Toast.makeText(ArticlePhotoWebView.this, "The website you are trying to access is not currently available.",
							Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Utils.log("open on new window");

					HashMap<String,String> map=new HashMap<String,String>();
					// Logs the heading and URL for analytics, then passes the link with the adtag
					// and target_id extras to Utils.openNewsLink, and closes this activity.
					map.put("article name", getIntent().getExtras().getString("heading"));
					map.put("article URL ",url);
							gaTrack("WESH_EXTERNAL_WEB_LINK",map,true );
							
							Utils.openNewsLink(ArticlePhotoWebView.this,  getIntent().getExtras().getString("heading"), " ", url,getIntent().getExtras().getString("adtag"),getIntent().getExtras().getString("target_id"));
					finish();

				}

			}

			Utils.logLine();
			// Returning true on every path keeps the WebView from loading the URL on its own; the
			// only load in place is the explicit loadUrl in the first-load branch.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the first-load phase, so from now on each followed link is timed against
			// init_time.
			firstLoad = false;
			super.onPageFinished(view, url);
		}
	}
}
