/*
 * Shows the URL from the intent extra "url" in an embedded WebView with back, forward, refresh and
 * open-or-share buttons. A mailto: or tel: URL is handed to the system mail or dial intent, and
 * the activity finishes. An http or https URL is loaded, with DOM storage turned on for https.
 * Link taps pass through DivumWebViewClient, which sends mail and phone links to the system and
 * keeps every other navigation inside the view. onPause and onDestroy pause the WebView and blank
 * its content, tolerating a WebView that was never set up.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AppEventListener;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DivumWebView extends Activity implements ActivityCallback,TextView.OnEditorActionListener,AppEventListener,View.OnClickListener {
	
	/**
	 * Assigned only when the "url" extra is present, so the lifecycle methods guard against it
	 * being null.
	 */
	WebView mWebView;
	ProgressBar loadingProgressBar;
	/**
	 * Holds the URL from the intent; link navigation never changes it, so the share dialog always
	 * uses the starting URL.
	 */
	String url="";
	String tittle="";
	Button btn_webBackward,btn_webForward;
	Typeface ttf;
	TextView txt_tittle;
	String adtag="";
	/**
	 * Full-width, bottom-aligned layout parameters intended for a zoom control.
	 */
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	ImageLoader imageLoader;		
	@Override
	public void onPause() {
		super.onPause();

		try 
		{
			// Calls WebView.onPause by reflection; any failure to find or invoke it, including a
			// null mWebView, is caught and only printed.
			Class.forName("android.webkit.WebView")
			.getMethod("onPause", (Class[]) null)
			.invoke(mWebView, (Object[]) null);

		} catch (Exception iae) {

			iae.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {	
		try{
			// Replaces the page with empty HTML before the activity is torn down. The empty catch
			// covers a WebView that was never assigned because the activity finished early.
			mWebView.loadData("","text/html","utf-8");
		}catch(Exception e){}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divumwebview);
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		ttf =Typeface.createFromAsset(getAssets(),"font/Pakt_Black.TTF");
		Button button=(Button)findViewById(R.id.btn_back);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_tittle=(TextView)findViewById(R.id.txt_tittle);
		txt_tittle.setTypeface(ttf,Typeface.BOLD);
		imageLoader =ImageLoader.getInstance();
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		if(url == null)
		{
			Toast.makeText(this, "Page not found...", Toast.LENGTH_SHORT).show();
			finish();
		}	
		else
		{	
			System.out.println("url"+url);
			try{
				tittle = bundle.getString("heading");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The title replaces the layout's default text only when it is longer than one
			// character.
			if(tittle !=null && tittle.length()>1){
				txt_tittle.setText(tittle);
			}	
			mWebView=(WebView)findViewById(R.id.webView_web);			
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new DivumWebViewClient());
			btn_webBackward=(Button)findViewById(R.id.btn_webBackward);
			// finish() does not return from onCreate, so the WebView settings and button listeners
			// below are still set up for mailto: and tel: URLs.
			if(url.startsWith("mailto:"))
			{

				System.out.println("MAIL TO--------");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(url));
				startActivity(intent);
				finish();
			}
			else if(url.startsWith("tel:"))
			{
				System.out.println("TEL TO--------");
				Intent intent = new Intent(android.content.Intent.ACTION_DIAL, 
						Uri.parse(url));
				startActivity(intent);
				finish();
			}
			else
			{
				System.out.println("ALL URL--------");
				// A URL with any other scheme is never loaded, which leaves the WebView blank.
				if(url.startsWith("http:") || url.startsWith("https:")) 
				{
					if(url.contains("https://")){
						mWebView.getSettings().setDomStorageEnabled(true);
						mWebView.loadUrl(url);
					}else{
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
			loadingProgressBar=(ProgressBar) findViewById(R.id.progressbar_title);
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) 
				{
					super.onProgressChanged(view, newProgress);
					loadingProgressBar.setProgress(newProgress);
					// The bar stays visible through partial progress and is hidden only at exactly
					// 100.
					if (newProgress == 100) 
					{
						loadingProgressBar.setVisibility(View.GONE);
					}
					else 
					{
						loadingProgressBar.setVisibility(View.VISIBLE);
					}
				}
			});
			// When there is no history to go back to, the click disables the back button and
			// enables forward. btn_webForward is read only at click time, after the assignment
			// below.
			btn_webBackward.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					if(mWebView.canGoBack())
					{
						mWebView.goBack();
					}
					else{
						btn_webForward.setEnabled(true);
						btn_webBackward.setEnabled(false);
					}
				}
			});
			btn_webForward=(Button)findViewById(R.id.btn_webForward);
			btn_webForward.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// Mirrors the back button: with no forward history, forward is disabled and
					// back is enabled.
					if(mWebView.canGoForward())
					{
						mWebView.goForward();
					}
					else{
						btn_webForward.setEnabled(false);
						btn_webBackward.setEnabled(true);
					}				
				}
			});
			Button btn_webRefresh=(Button)findViewById(R.id.btn_webRefresh);
			btn_webRefresh.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					mWebView.reload();				
				}

			});
			Button btn_webGo=(Button)findViewById(R.id.btn_webGo);
			btn_webGo.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					
					String[] items = {"Open link", "Share link"};

					ArrayAdapter<String> adapter = new ArrayAdapter<String> 
					(DivumWebView.this, 
							android.R.layout.select_dialog_item, items);
					AlertDialog.Builder builder = new AlertDialog.Builder(DivumWebView.this);

					builder.setTitle("");
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {						
							// Index 0 is "Open link", which sends the starting URL to an external
							// viewer; any other choice shares that URL as plain text through a
							// chooser.
							if (item == 0) {	
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}else{	
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								intent.putExtra(Intent.EXTRA_SUBJECT, "OrlandoMyWay");
								intent.putExtra(Intent.EXTRA_TEXT, url +" - Sent from OrlandoMyWay Android app");
								startActivity(Intent.createChooser(intent, "Share Via"));
							}
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
	}

	private class DivumWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// mailto: and tel: links are handed to the system. Every other link navigation stays
			// inside this WebView. Following a link enables the back button.
			if(url.startsWith("mailto:") || url.startsWith("tel:"))
			{
				// Returning true tells the WebView not to load the link itself; here the link goes
				// to a system intent instead.
				startActivity(new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW,
						Uri.parse(url)));
				return true;
			}
			// The parameter url shadows the field, so the field keeps the starting URL.
			view.loadUrl(url);		
			btn_webBackward.setEnabled(true);
			return true;			
		}
	}
	/**
	 * The callback and listener methods below do nothing. They exist only to satisfy the
	 * implemented interfaces.
	 */
	@Override
	public void loadNextPage(int nextpage) {
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		return false;
	}

	@Override
	public void onAppEvent(Ad arg0, String arg1, String arg2) {
		
	}
}
