/*
 * Shows either an HTML string or a web address from the launching intent inside a WebView, with a
 * title bar, a back button that closes the activity, and a progress bar that follows page loading.
 * onCreate reads the "html", "url" and "heading" extras, sets up the WebView, chooses what to load
 * and hides the extra navigation buttons. If neither content extra is present, it shows a toast
 * and finishes instead. The inner client keeps followed links inside the same WebView, while
 * onPause and onDestroy pause the view and then blank it.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AppEventListener;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * This class displays an HTML page or a web page in a web view.
 * 
 */
public class DivumWebViewLocal extends Activity implements ActivityCallback,
		TextView.OnEditorActionListener, AppEventListener, View.OnClickListener {
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			-1, -2, 80);

	private String AD_UNIT_STANDARD_BANNER_NYDN;

	private DfpAdView adView;

	Button btn_webBackward;

	Button btn_webForward;

	ImageLoader imageLoader;

	TextView txt_tittle;

	ProgressBar loadingProgressBar;

	WebView mWebView;

	Typeface ttf;

	String url;

	/**
	 * html and tittle are overwritten from the extras in onCreate, so a missing extra leaves them
	 * null rather than empty.
	 */
	String html = "", tittle = "";

	String adtag = "";

	@Override
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divumwebview);
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		txt_tittle = (TextView) this.findViewById(R.id.txt_tittle);
		txt_tittle.setTypeface(ttf, Typeface.BOLD);

		imageLoader = ImageLoader.getInstance();

		// The launching intent must carry a bundle of extras, because the result of getExtras is
		// used without a check.
		Bundle bundle = getIntent().getExtras();
		html = bundle.getString("html");
		url = bundle.getString("url");
		

		findViewById(R.id.bottomlay).setVisibility(View.GONE);

		// Either extra is enough to show content; when both are null, the else branch below closes
		// the screen.
		if ((html != null || url != null)) {
			try {
				tittle = bundle.getString("heading");
			} catch (Exception e) {
			}

			// A heading must have at least two characters to replace the layout's title text, so
			// an empty or one-letter heading keeps the default.
			if (tittle != null && tittle.length() > 1)
				txt_tittle.setText(tittle);

			mWebView = ((WebView) this.findViewById(R.id.webView_web));
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new DivumWebViewClient());
			btn_webBackward = (Button) this
					.findViewById(R.id.btn_webBackward);

			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			// html wins when both extras are set: only a null html falls back to loading url.
			if (html == null)
				mWebView.loadUrl(url);
			else
				mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
						null);
			this.loadingProgressBar = (ProgressBar) this
					.findViewById(R.id.progressbar_title);
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					// The bar tracks the load percentage: a value of 42 keeps it visible, and only
					// 100 hides it until a later load reports less again.
					loadingProgressBar.setProgress(progress);
					if (progress == 100) {
						loadingProgressBar.setVisibility(View.GONE);
					} else {
						loadingProgressBar.setVisibility(View.VISIBLE);
					}
				}
			});

			// The backward, forward, refresh and go buttons are all hidden, so links inside the
			// page and the title bar's back button are the only ways to navigate.
			btn_webBackward.setVisibility(View.GONE);
			btn_webForward = (Button) this
					.findViewById(R.id.btn_webForward);
			btn_webForward.setVisibility(View.GONE);
			((Button) this.findViewById(R.id.btn_webRefresh))
					.setVisibility(View.GONE);
			((Button) this.findViewById(R.id.btn_webGo))
					.setVisibility(View.GONE);

		} else {
			// Reached when neither html nor url was supplied. Finishing here leaves mWebView null
			// for onPause and onDestroy.
			Toast.makeText(DivumWebViewLocal.this, "Page not found...",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/*
	 * * Customize stop web view
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called through reflection and any exception is swallowed,
			// including the one raised when the activity finished before mWebView was assigned.
			WebView.class.getMethod("onPause", (Class[]) null).invoke(mWebView,
					(Object[]) null);
		} catch (Exception e) {
		}
	}

	/*
	 * Destroy web view
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading an empty document replaces whatever page was showing. The null check covers the
		// early finish path.
		if (mWebView != null)
			mWebView.loadData("", "text/html", "utf-8");
	}

	@Override
	public void onAppEvent(Ad arg0, String arg1, String arg2) {

	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning false reports the editor action as not handled, so the default handling runs.
		return false;
	}

	@Override
	public void loadNextPage(int numOfItems) {

	}

	@Override
	public void onClick(View v) {

	}

	/********************** Web View Methods ************************/
	private class DivumWebViewClient extends WebViewClient {

		/**
		 * mailto and tel links are handed to another app, and every other link loads inside this WebView.
		 * Always returning true stops the WebView from handling navigation itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url != null && url.startsWith("mailto:")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			} else if (url != null && url.startsWith("tel:")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else {
				view.loadUrl(url);
				// Any link followed inside the view enables the backward button.
				btn_webBackward.setEnabled(true);
			}
			return true;
		}
	}

}
