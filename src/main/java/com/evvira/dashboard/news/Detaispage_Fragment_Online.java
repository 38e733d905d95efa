/*
 * Shows one headline story in a WebView. onCreateView reads the "pos" argument and takes that
 * story from the shared HeadLinesPageAdapterOnline.msgList. getContent then builds an HTML page
 * (title, second title, date, author, lead image with credit and caption, then the article body)
 * and loads it. Link taps are caught by the WebViewClient, reported to the hosting activity for
 * analytics, and opened through Utils.openNewsLink instead of in place. A local "forceintop"
 * broadcast and visibility changes scroll the page back to the top; the receiver is registered in
 * onCreateView and unregistered in onDestroy. The story is marked read when the page becomes
 * visible to the user.
 */
package com.evvira.dashboard.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Detaispage_Fragment_Online extends Fragment {

	String bitly_call, bitleeurl;
	Typeface ttf;

	private String result;
	WebView mWebView;
	ProgressBar loadingProgressBar;
	JSONObject obj;
	Button btn_webBackward;
	Button btn_webForward;
	ImageLoader imageLoader;
	String HTML_FORMAT;
	Spanned html1;
	public String snippettest, image_;

	public String image_author;
	public String image_caption;
	private String story_id;
	private HeadlinesMessage elem;
	String news_url;
	String webimage_;
	String webimage_author;
	String webimage_caption;
	String author = "";
	List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Copied from the adapter's static adtag in onCreateView and passed on with every link opened
	 * from the page.
	 */
	String adtag = "";
	String Analytics_Category_name = "";

	public Detaispage_Fragment_Online() {
	}

	/**
	 * This constructor sets ctx. onCreateView reads fonts and the cache directory from ctx,
	 * and takes it from the activity when it is not set.
	 */
	public Detaispage_Fragment_Online(Context ctxt) {
		ctx = ctxt;
	}

	/**
	 * Scrolls the page back to the top whenever a local "forceintop" broadcast arrives while this
	 * receiver is registered.
	 */
	private BroadcastReceiver foreceOnTop = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.logx("need to load offline from child");
			scrllToTop();

		}
	};

	// this event will be called every time this fragment will be destroyed
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				foreceOnTop);

		if (mWebView != null) {
			this.mWebView.loadData("", "text/html", "utf-8");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainV;
		// Registered on every onCreateView and removed only in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				foreceOnTop, new IntentFilter("forceintop"));

		mainV = inflater.inflate(R.layout.news_divumwebview, container, false);
		if (ctx == null)
			ctx = getActivity();
		ttf = Typeface.createFromAsset(ctx.getAssets(), "font/Pakt_Black.TTF");
		RelativeLayout bottomlay = (RelativeLayout) mainV
				.findViewById(R.id.bottomlay);
		bottomlay.setVisibility(View.GONE);
		mWebView = (WebView) mainV.findViewById(R.id.webView_web);
		btn_webBackward = (Button) mainV.findViewById(R.id.btn_webBackward);
		btn_webForward = (Button) mainV.findViewById(R.id.btn_webForward);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new DivumWebViewClient());
		// Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes, stored under the app's cache
		// directory.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		mWebView.getSettings().setAppCachePath(
				ctx.getCacheDir().getAbsolutePath().toString());
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);

		imageLoader = ImageLoader.getInstance();

		adtag = Detailspage_SwipeAdapter_Online.adtag;

		loadingProgressBar = (ProgressBar) mainV
				.findViewById(R.id.progressbar_title);
		loadingProgressBar.setVisibility(View.GONE);

		btn_webBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no history left, back disables itself and enables forward instead of
				// navigating.
				if (mWebView.canGoBack() == true) {
					mWebView.goBack();
				} else {
					btn_webForward.setEnabled(true);
					btn_webBackward.setEnabled(false);
				}

			}
		});

		btn_webForward = (Button) mainV.findViewById(R.id.btn_webForward);
		btn_webForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward() == true) {
					mWebView.goForward();
				} else {
					btn_webForward.setEnabled(false);
					btn_webBackward.setEnabled(true);
				}
			}
		});

		mainV.findViewById(R.id.btn_webRefresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mWebView.reload();
					}
				});
		mWebView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("WEB VIEW CLICK");
			}
		});
		// Needs arguments carrying "pos", as the pager adapter sets them; without them this
		// throws.
		int post = getArguments().getInt("pos");
		pos = post;

		
		// A position beyond the shared list returns a null view, leaves elem unset and loads
		// nothing.
		if (HeadLinesPageAdapterOnline.msgList != null &&  
				HeadLinesPageAdapterOnline.msgList.size() > post) {
			System.out.println("ONLINE - IF");
			elem = HeadLinesPageAdapterOnline.msgList.get(post);
	
			
			story_id = elem.getStory_id();

			getContent();

		} else {
			mainV = null;
		}
		return mainV;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before onCreateView; then elem is null, building the key throws, the
		// exception is swallowed and nothing is marked. Otherwise the read key is the story id, an
		// underscore and the publish date.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			try {
				Utils.markAsRead(story_id + "_" + elem.getDatePublished(),
						getActivity());
			} catch (Exception e) {

			}

		}
	}

	

	/**
	 * Needs elem and mWebView set, so it is called only from onCreateView after both are assigned.
	 */
	private void getContent() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		
		if (elem.getAuthor() != null && !elem.getAuthor().equals("")) {
			author = "By " + elem.getAuthor();
		} else
			author = "";

		String mon = elem.getDate_published();
		Utils.logLine();
		Utils.log("mon: " + mon);
		Utils.logLine();
		// The first space-separated token must be year-month-day with a numeric month of 1 to 12.
		// A null date, fewer than three dash parts or a bad month throws here, before any HTML is
		// built.
		String[] format = mon.split(" ");
		String[] date_format = format[0].split("-");
		String date = date_format[2];
		String month = months(Integer.parseInt(date_format[1]));
		String year = date_format[0];

		String front = "";
		// Missing time parts after the date raise an index error that is caught, leaving front
		// empty.
		try {
			front = date + " " + month + " " + year + " " + format[1] + " "
					+ format[2];

		} catch (Exception ex) {
		}

	    // imageError removes a failed image, or its wrapper when the grandparent is a story-img
	    // block. imageOnLoad makes the image's parent and grandparent visible, undoing the
	    // display:none added to story-img divs further down.
	    HTML_FORMAT = "" +
				"<HTML>"+
				"<script language=\"javascript\" type=\"text/javascript\">"+
				"function imageError(erImage)"+
				"{"+
					"var parent = erImage.parentNode;"+
					"var pparent = parent.parentNode;"+
					"if(pparent.tagName != 'body' && pparent.tagName != 'BODY' && pparent.tagName != 'HTML' && pparent.className == 'story-img') "+ 
					"{"+
					"pparent.removeChild (parent);"+
					"}"+
					"else"+
					"{"+
					"parent.removeChild (erImage);"+
					"}"+
					
				"};"+
				"function imageOnLoad(lImage)"+
				"{"+
					"var width = lImage.clientWidth;"+
					"var parent = lImage.parentNode;"+
					"var pparent = parent.parentNode;"+
					"parent.style.display=\"block\";"+
					"pparent.style.display=\"block\";"+
				"};"+
				"</script><BODY>" +
				"<style>{padding:0;margin:0;}" +
				"body{font-family: Helvetica;" +
				"font-size:16px;padding:12px 10px 10px 10px;margin:0px;color:#2f2f2f;line-height:18px;}" +
				"ul{margin:0;padding:0;}" +
				"iframe{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }" +
				"script{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }" +
				"li{list-style:none;}" +
				"img{width:300px; display: block; margin-left: auto; margin-right: auto; text-align:center !important margin: 0px !important; max-width:300px !important;}" +
				"br { line-height: 10px;}" +
				"a{color:#347fc5;font-family: Arial-BoldMT;font-size:16px;text-decoration: none;}" +
				".credit{text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:5px;font-weight:normal !important;margin:0;padding:0;}" +
				".caption{text-align:left;padding:0px;margin:0px;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:5px;font-weight:normal;}" +
				".caption strong{font-weight:normal !important;}" +
				".caption b{font-weight:normal !important;}" +
				".story-img{text-align:center;}" +
				".buttonEdit { background-image: url('Readers_Offers_buynow_normal@2x.png');  width:142px;   height:31px; background-repeat:no-repeat;          border:none;      cursor:pointer;   }    .buttondelate {      background-image: url('Readers_Offers_buynow_pressed.png');    width:142px;       height:31px;      background-repeat:no-repeat;        border:none;       cursor:pointer;     }    </style>"
				+ "  <div style='font-size:20px;"+
							"line-height: 1.12em;"+
							"font-family:Helvetica-Bold;"+
							"color:#2f2f2f;"+
							"padding-bottom:0px;'>"
							+ htmlText(elem.getTitle())
							+ "</div> "	+ "<div style='font-size:16px;"+
							"line-height: 1.12em;"+
							"font-family:Helvetica-Bold;"+
							"color:#2f2f2f;"+
							"padding-bottom:0px;'>"
							+ htmlText(elem.getTitle_2())
							+ "</div> "	+ "<div style='font-size:12px;"+
							"font-family:Helvetica;"+
							"color:#2f2f2f;"+
							"padding-bottom:0px;'>"
							+ htmlText(elem.getDate_published())
							+ "</div> "	+ "<div style='font-size:12px;"+
							"font-family:Helvetica-Bold;"+
							"color:#2f2f2f;"+							
							"padding-bottom:3px;'>"
							+ htmlText(author.toUpperCase()) + "</div>";

		String imgTag;

		

		Utils.log("elem:" + elem);

		// Missing credit and caption become empty strings, so toUpperCase and the caption div
		// never see null.
		if (elem.getImageAuthor() != null) {
			image_author = elem.getImageAuthor();
		} else {
			image_author = "";
		}

		if (elem.getImageCaption() != null) {
			image_caption = elem.getImageCaption();
		} else {
			image_caption = "";
		}
		image_ = elem.getImage();

		// Falls back to the small image when the main one is null or empty. If both are null,
		// htmlText writes the text "null" as the src.
		if (image_ == null || image_.length() == 0)
			image_ = elem.getImage_small();

		imgTag = "<div class=\"story-img\" >"
				+ "<img src=\""
				+ htmlText(image_)
				+ "\" "
				+ " ></img>"
				+ "<div style='text-align:right;"+
							"text-transform:uppercase;"+
							"color:#565656;"+
							"font-size:10px;"+
							"font-family: HelveticaNeue;"+
							"padding-bottom:2px;"+
							"font-weight:none;'>" 
							+ htmlText(image_author.toUpperCase()) + "</div>"
				+ "<div style='text-align:left;"+
							"font-family: HelveticaNeue-Light;"+
							"font-size:14px;"+
							"color:#2f2f2f;"+
							"padding-bottom:4px;'>" 
							+ htmlText(image_caption)+ "</div>"
				+ "</div>"
				;

		// The article body is appended without encoding so its own markup renders, while every
		// header field above passes through htmlText.
		HTML_FORMAT += "<div>"+imgTag+"</div>" + elem.getArticle_Description();

		HTML_FORMAT += "</BODY></HTML>";
		// This regex replace runs over the whole page, so images inside the article body also get
		// the error and load handlers. Encoded header text holds "&lt;img" and is left untouched.
		HTML_FORMAT = HTML_FORMAT .replaceAll("<img", "<img onerror='imageError(this)' onload='imageOnLoad(this)'");
		// For the lead image, the story-img div is its parent. A successful load shows that div
		// with its credit and caption. A failed load removes only the image, so the block stays
		// hidden.
		HTML_FORMAT = HTML_FORMAT .replaceAll("<div class=\"story-img\"", "<div class=\"story-img\" style=\"display: none;\"");
		Utils.log("-----------------------html--------------------");
		Utils.log(HTML_FORMAT);
		Utils.log("-----------------------html--------------------");
		// Uses an empty base URL and history URL; link taps go through DivumWebViewClient rather
		// than loading here.
		mWebView.loadDataWithBaseURL("", HTML_FORMAT, "text/html", "UTF-8", "");

	}

	@Override
	public void onPause() {
		super.onPause();
		// pauses the WebView through reflection
		try {
			// Any failure, including a null mWebView, is caught and ignored.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(mWebView, (Object[]) null);

		} catch (Exception e) {
		}

	}

	/**
	 * Returns true, so the WebView never navigates away from the story. Each tapped link is logged
	 * through the host activity, which must be a DetailpageNews_Swipe_Online. It is then opened by
	 * Utils.openNewsLink with the intent's "heading" extra, the page HTML, the URL, the ad tag and
	 * the target id.
	 */
	private class DivumWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("article name", elem.getTitle());
			params.put("section", elem.getCategory_name());
			params.put("article URL ", url);
 
			Log.e("Track external link", "dfd");
			((DetailpageNews_Swipe_Online) getActivity()).gaEventTracking(
					"WESH_EXTERNAL_WEB_LINK", elem.getTitle(), url);

			Utils.openNewsLink(getActivity(), getActivity().getIntent()
					.getExtras().getString("heading"), HTML_FORMAT, url,
					adtag, elem.getTarget_id());
			return true;

		}

	}

	/**
	 * String.valueOf turns null into the text "null" before HTML-encoding, so this never returns
	 * null.
	 */
	private static String htmlText(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * Maps 1 to January through 12 to December; any other value throws
	 * ArrayIndexOutOfBoundsException. Also stores the name in result.
	 */
	public String months(int month) {
		String textmonth[] = { "January", "February", "March", "April", "May",
				"June", "July", "August", "September", "October", "November",
				"December" };
		result = textmonth[month - 1];
		return result;
	}

	Context ctx;
	ProgressDialog progressDialog;

	public void ProgressShow(String msg) {
		try {
			progressDialog = ProgressDialog.show(ctx, "", msg + "...");
		} catch (Exception e) {
		}
	}

	/**
	 * If ProgressShow never ran, progressDialog is null and the exception is swallowed.
	 */
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Set from the "pos" argument in onCreateView.
	 */
	private int pos =0;
	/**
	 * Scrolls at once and again 100 ms later on the calling thread, which needs a Looper. The null
	 * checks make both steps do nothing before the view exists, as when the adapter calls this on
	 * a fresh fragment.
	 */
	public void scrllToTop() {
		Utils.log(">>>>>>>>>>>>>> scrllToTop");
		if (mWebView != null)
			mWebView.scrollTo(0, 0);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mWebView != null)
					mWebView.scrollTo(0, 0);
			}
		}, 100);
	}

	
	@Override
	public void	onHiddenChanged(boolean hidden) {
		Utils.log(">>>>>>>>>>>>>> onHiddenChanged:"+hidden);
		// Runs on both hide and show.
		scrllToTop();
		
		super.onHiddenChanged(hidden);
		
		
	}


}
