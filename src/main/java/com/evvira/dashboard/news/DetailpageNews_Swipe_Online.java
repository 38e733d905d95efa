/*
 * Shows a swipeable pager of article detail pages for the list held in
 * HeadLinesPageAdapterOnline.msgList, opening at the position passed in the launching intent, with
 * a banner ad above it and a share menu in the title bar. onCreate reads the intent extras, sets
 * up the analytics trackers, wires the back and share buttons, attaches the pager adapter and page
 * listener, then calls showAds for the first page. The share dialog and showAds both look up the
 * current article through viewPager.getCurrentItem() in that shared static list, so it must hold
 * an entry at each pager index. Each share choice records an analytics event through
 * forGoogleAnalytics and gaEventTracking before handing off to the Facebook, Twitter, email or SMS
 * route.
 */
package com.evvira.dashboard.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.UsatUtils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements AdListener so the DfpAdView built in showAds reports back here; of its callbacks only
 * onLeaveApplication does anything.
 */
public class DetailpageNews_Swipe_Online extends FragmentActivity implements
		AdListener {
	/**
	 * gaTrackingIs and gaEventTracking send only to the first tracker; gaTrack also sends to the
	 * second when its trackSocializeToo flag is set.
	 */
	private Tracker mGaTracker1, mGaTracker2; // Google Tracking Tools
	private GoogleAnalytics mGaInstance;

	Button btn_topwebGo;
	Typeface ttf;
	private String adtag;
	public int which_position;
	TextView txt_tittle;
	public int lastPageNr = 0;
	public int lastLastPageNr = 0;
	private ViewPager viewPager;
	boolean adOk = false;
	String tittle;
	String analytics;
	String twittermessage = "";
	public static List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
	private String mSortUrl = "";
	String author;
	String snippet = "";
	String FB_URL = "";

	String DeviceType = "";
	String UserCity = "";
	String fb_access_tokenId = "";
	JSONObject obj;
	String bitly_call;
	String twittermessage1 = "";
	String twitterMessage = "";
	String image;
	String image_small = "";
	String image_caption;
	String link;
	private String twitterPostStatus = "";
	private DfpAdView adView;
	private String Article_Name = "";
	private String Analytics_Category_name = "";

	/**
	 * Shows the current twitterPostStatus text as a long toast; any exception is swallowed so a
	 * failed toast never reaches whoever runs this.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			try {
				Toast.makeText(getBaseContext(), twitterPostStatus,
						Toast.LENGTH_LONG).show();
				
			} catch (Exception e) {
				
			}
		}
	};
	/**
	 * Created lazily by progressShow and reused by later calls, so at most one such dialog exists
	 * at a time.
	 */
	private ProgressDialog pDialog = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.detailspage_flipper);

		// Index into HeadLinesPageAdapterOnline.msgList of the article to open first; getInt
		// yields 0 when the extra is absent.
		which_position = this.getIntent().getExtras().getInt("position");

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker1 = mGaInstance.getTracker(Global.tracker1);
		mGaTracker2 = mGaInstance.getTracker(Global.tracker2);
		// The category is copied only when online; offline it keeps its empty initial value, and
		// forGoogleAnalytics then takes its default branch.
		if (Utils.testNetwork(this)) {
			analytics = HeadLinesPageAdapterOnline.analytics;

			Analytics_Category_name=HeadLinesPageAdapterOnline.Analytics_Category_name;
		}
		// A null or empty tag makes showAds hide the ad container instead of loading a banner.
		adtag = this.getIntent().getExtras().getString("ad_tag");
		tittle = this.getIntent().getStringExtra("heading");

		try {
			// Any exception here, such as the layout lacking this container, is ignored so the
			// screen still builds.
			if (!Utils.testNetwork(this)) {
				RelativeLayout adlayout = (RelativeLayout) this
						.findViewById(R.id.adcontainer1);
				adlayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DetailpageNews_Swipe_Online.this.finish();
					}
				});

		ttf = Typeface
				.createFromAsset(getAssets(), "font/Pakt_Black.TTF");

		btn_topwebGo = (Button) findViewById(R.id.btn_topwebGo);
		// The share button is wired only when online at creation and hidden otherwise; the click
		// repeats the check because the connection may have dropped since.
		if (Utils.testNetwork(this)) {
			btn_topwebGo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (Utils.testNetwork(DetailpageNews_Swipe_Online.this)) {
						
						// Every share field is read from the page now on screen, not from
						// which_position, so sharing follows the user's swipes.
						twittermessage1 = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getShortUrl();
						
						twittermessage = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getTitle();
						

						author = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getAuthor();

						snippet = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getSnippet();

						image_small = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getImageSmall();

						image = HeadLinesPageAdapterOnline.msgList.get(viewPager.getCurrentItem())
								.getImage();

						image_caption = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getImageCaption();

						link = HeadLinesPageAdapterOnline.msgList.get(viewPager.getCurrentItem())
								.getUrl();
						
						if (!twittermessage1.equals("")) {
							mSortUrl = twittermessage1;
						} else {
							mSortUrl = link;
						}
						Log.d("Link iss1===>", link);
						Log.d("Twittermessage111=", twittermessage1);
						Log.d("mSortUrl=", mSortUrl);

						try {

							// The order of these labels fixes the item index tested below: 0
							// Facebook, 1 Twitter, 2 Email, 3 SMS.
							String[] items = { "Facebook", "Twitter", "Email",
									"SMS" };

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									DetailpageNews_Swipe_Online.this,
									android.R.layout.select_dialog_item, items);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									DetailpageNews_Swipe_Online.this);

							builder.setTitle("");
							builder.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											
											// The link to share is chosen at tap time: the
											// article's own shortened URL first, then mSortUrl,
											// which is the short URL or the full link.
											String share_url = HeadLinesPageAdapterOnline.msgList.get(viewPager.getCurrentItem())
													.getBitleeurl();
											if (share_url == null || share_url.length() == 0) {
												share_url = mSortUrl;
											}
											
											if (item == 0) {
												
												// The analytics label passed here is the short URL
												// field, not share_url, so it is empty for articles
												// without one.
												forGoogleAnalytics("Share_Facebook",twittermessage1,author);

												Bundle postParams = new Bundle();
												if (image != null
														&& image.length() > 0) {
													postParams.putString(
															"picture", image);
												} else {
													postParams.putString(
															"picture", "");
												}
												postParams
														.putString("link", share_url);
												if (image_caption != null) {
													postParams
															.putString(
																	"caption",
																	"Orlando Way"
																			+ "\n"
																			+ image_caption);
												} else {
													postParams.putString(
															"caption",
															"Orlando Way" + "\n");
												}
												postParams.putString("name",
														twittermessage);
												postParams.putString(
														"description",
														twittermessage);
												// An article without an image is posted with a fixed
												// logo image; the field keeps that value until the
												// next share-button press re-reads it from the list.
												if (image == null
														|| image.length() == 0) {
													image = "http://images.example/glacier/2x/my_lower_mainland_LogoFrame@2x.png";
												}

												UsatUtils.getInstance()
														.publishFb(
																DetailpageNews_Swipe_Online.this,
																HeadLinesPageAdapterOnline.msgList.get(
																		viewPager
																				.getCurrentItem())
																		.getTitle(),
																HeadLinesPageAdapterOnline.msgList.get(
																		viewPager
																				.getCurrentItem())
																		.getSnippet(),
																image,
																share_url);

											} else if (item == 1) {
												
												forGoogleAnalytics("Share_Twitter",twittermessage1,author);
												
												UsatUtils
														.getInstance()
														.publishTwitter(
																UsatUtils.formatTwitterMsg(
																		share_url,
																		twittermessage),
																DetailpageNews_Swipe_Online.this);

											} else if (item == 2) {

												forGoogleAnalytics("Share_Email",twittermessage1,author);

												// Builds an HTML body: the title as a heading, then
												// the date and byline only when non-empty, then the
												// snippet, the share link and a footer; with no date
												// or author the body starts
												// "<h4>T</h4><br>snippet<br>".
												String title = HeadLinesPageAdapterOnline.msgList.get(viewPager.getCurrentItem()).getTitle();
												String body = "";
												body = body + "<h4>" + title
														+ "</h4>";
												String pubDate = HeadLinesPageAdapterOnline.msgList.get(viewPager.getCurrentItem()).getDate_published();
												if (pubDate != null
														&& pubDate.length() > 0) {
													body = body + "<h9>";
													body = body + pubDate;
													body = body + "</h9><br>";
												}
												if (author != null
														&& author.length() > 0) {
													body = body + "<h8>";
													body = body + "BY " + author;
													body = body + "</h8><br>";
												}
												body = body + "<br>" + snippet
														+ "<br>";
												// A share link is added only when a share URL is
												// available.
												if (share_url != null) {
													body = body + "<br>";
													body = body
															+ "<a href=\""
															+ share_url
															+ "\">"
															+ share_url + "</a>";
												}
												body = body + "<br>";
												body = body
														+ "<br>------Sent from <a href=\" http://files.example/android\">"
														+ "OrlandoMyWay Android app."
														+ "</a>";

												final Intent emailIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												emailIntent.setType("text/html");

												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																"From OrlandoMyWay:"
																		+ title);
												// Html.fromHtml turns the markup into styled text,
												// so mail apps that accept text/html keep the
												// heading and link formatting.
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_TEXT,
																Html.fromHtml(body
																		.toString()));
												// The chooser lets the user pick a mail app; when
												// none can handle the intent a toast asks for an
												// email account instead.
												try {
													startActivity(Intent
															.createChooser(
																	emailIntent,
																	"Send email..."));
												} catch (ActivityNotFoundException ex) {
													Toast.makeText(
															DetailpageNews_Swipe_Online.this,
															"Please set up an email account and try again",
															Toast.LENGTH_SHORT)
															.show();
												}

											} else if (item == 3) {
												
												forGoogleAnalytics("Share_Sms",twittermessage1,author);

												String smsBody = twittermessage
														+ System.getProperty("line.separator")
														+ System.getProperty("line.separator")
														+ share_url
														+ System.getProperty("line.separator")
														+ System.getProperty("line.separator")
														+ "Sent from OrlandoMyWay Android app";

												// From KitKat on, a plain ACTION_SEND is used and
												// aimed at the default SMS app when one is set; a
												// null package leaves the choice of app to the
												// system.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
																								
													String defaultSmsPackageName = Telephony.Sms
															.getDefaultSmsPackage(DetailpageNews_Swipe_Online.this);

													Intent sendIntent = new Intent(
															Intent.ACTION_SEND);
													sendIntent
															.setType("text/plain");
													sendIntent
															.putExtra(
																	Intent.EXTRA_TEXT,
																	Html.fromHtml(
																			smsBody
																					.toString())
																			.toString());

													if (defaultSmsPackageName != null) {
														sendIntent
																.setPackage(defaultSmsPackageName);
													}
													startActivity(sendIntent);

												} else { 
													// Before KitKat the sms: URI with an sms_body extra
													// opens the messaging app with the text filled in; a
													// missing handler only shows a toast.
													try {
														Intent smsIntent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("sms:"));
														smsIntent
																.putExtra(
																		"sms_body",
																		Html.fromHtml(
																				smsBody
																						.toString())
																				.toString());
														startActivity(smsIntent);
													} catch (ActivityNotFoundException ex) {
														Toast.makeText(
																DetailpageNews_Swipe_Online.this,
																"Cant share via sms",
																Toast.LENGTH_SHORT)
																.show();

													}
												}
											}
											// Closes the menu after any choice, including one that
											// only showed an error toast.
											dialog.cancel();

										}

									});
							AlertDialog dialog = builder.create();
							dialog.show();

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(
								DetailpageNews_Swipe_Online.this,
								"Connet to the internet to share this content.",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			btn_topwebGo.setVisibility(View.GONE);
		}
		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		txt_tittle.setTypeface(ttf);

		// A title of zero or one character leaves the layout's default heading in place.
		if (tittle != null && tittle.length() > 1) {
			txt_tittle.setText(tittle);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		Utils.log("partucular positon" + which_position);

		viewPager.setAdapter(new Detailspage_SwipeAdapter_Online(
				getSupportFragmentManager(), adOk, getBaseContext()));

		// The starting page is set after the adapter so the index can be resolved against the
		// adapter's page count.
		viewPager.setCurrentItem(which_position);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// replaces the listener set above
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Each newly selected page reloads the banner for that article's target id and tells
			// local listeners to scroll back to the top.
			@Override
			public void onPageSelected(int position) {
				showAds();
				Intent localIntent = new Intent(
						"forceintop");
				LocalBroadcastManager.getInstance(
						DetailpageNews_Swipe_Online.this)
						.sendBroadcast(localIntent);

			}

			// Scroll movement and state changes also broadcast "forceintop", so one swipe sends
			// many of these broadcasts.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Intent localIntent = new Intent(
						"forceintop");
				LocalBroadcastManager.getInstance(
						DetailpageNews_Swipe_Online.this)
						.sendBroadcast(localIntent);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Intent localIntent = new Intent(
						"forceintop");
				LocalBroadcastManager.getInstance(
						DetailpageNews_Swipe_Online.this)
						.sendBroadcast(localIntent);

			}

		});

		// Loads the ad for the starting page, since no page-selected event fires for it.
		showAds();

	}

	/**
	 * Builds a fresh banner on each call and replaces whatever the container held, then requests
	 * an ad targeted at the current article's target id and the city location from Global. If
	 * building or loading the located request throws, it retries once without the location; a
	 * second failure leaves the banner empty.
	 */
	private void showAds() {
		Utils.logAd("showAds: " + adtag);
		if (adtag != null && adtag.length() > 0) {
			Utils.logAd("try to show ad: " + adtag);
			RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adcontainer);

			adView = new DfpAdView(this, AdSize.BANNER, adtag);
			adView.setAdListener(this);
			adlayout.removeAllViews();
			adlayout.addView(adView);
			// apply city location
			Location location = new Location("");
			location.setLatitude(Double.parseDouble(Global.cityLat));
			location.setLongitude(Double.parseDouble(Global.cityLon));
			// Accuracy is in metres, so the request carries the city point with a 100 metre
			// radius.
			location.setAccuracy(100);
			try {

				adView.loadAd(Utils
						.createRequest(
								HeadLinesPageAdapterOnline.msgList.get(
										viewPager.getCurrentItem()).getTarget_id())
						.setLocation(location));
			} catch (Exception e) {
				try {

					adView.loadAd(Utils.createRequest(HeadLinesPageAdapterOnline.msgList.get(
							viewPager.getCurrentItem()).getTarget_id()));
				} catch (Exception e2) {
				}
			}
			Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + ","
					+ Global.cityLon);
		} else {
			((RelativeLayout) findViewById(R.id.adcontainer))
					.setVisibility(View.GONE);
			Utils.logAd("No ad to show");
		}
	}

	/**
	 * Moves the pager to the next page.
	 */
	public void nextView() {
		try {
			// ViewPager clamps an out-of-range index, so calling this on the last page leaves the
			// pager where it is.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		} catch (Exception e) {
		}

	}

	/**
	 * Moves the pager to the previous page.
	 */
	public void prevView() {
		try {
			// On the first page the index becomes -1, which ViewPager clamps to 0.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} catch (Exception e) {
		}

	}

	class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			viewPager.getCurrentItem();
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Builds a screen name from the heading, for example "News" gives "Ad_News_DetailPage_DN",
		// and passes it to gaScreenTaging.
		gaScreenTaging("Ad_" + tittle + "_" + "DetailPage_DN");

	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

	// request dialog
	public void progressShow(String txt) {
		try {
			if (pDialog == null) {
				pDialog = new ProgressDialog(this);
			}
			pDialog.setMessage(txt + "...");
			pDialog.setCancelable(true);
			pDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only pDialog; the dialog opened by ProgressShow needs ProgressCancel.
	 */
	public void progressCancel() {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	// ga screen tracking; currently does nothing
	public void gaScreenTaging(String screen) {
	}

	// ga event tracking
	public void gaTrack(String category, Map<String, String> data,
			boolean trackSocializeToo) {
		// Sends the event to the first tracker always and to the second only when
		// trackSocializeToo is true.
		Utils.logGa("logEvent analytics_event_track:" + category + " params:" + data);
		mGaTracker1.send(category,data);
		if (trackSocializeToo) {
			mGaTracker2.send(category,data);
		}
	} 
	
	
   /**
    * Used only by the capitalised ProgressShow and ProgressCancel pair, separately from pDialog.
    */
   ProgressDialog progressDialog;
   public void ProgressShow(String txt)
   {
   	try {
   		
   		// Each call creates a new dialog and overwrites this reference, so ProgressCancel
   		// dismisses only the most recent one.
   		progressDialog = ProgressDialog.show(this,"",txt+"...");
   		
   		
   		} catch (Exception e) {
   	}
   }
   public void ProgressCancel()
   {
   	try {
   			// If ProgressShow never ran the reference is null and the resulting exception is
   			// caught.
   			progressDialog.dismiss();
   		} catch (Exception e) {
   	}
   }
   
   
   
   
   /**
    * The article name comes from which_position, the page first opened, not the page on screen.
    * Four fixed categories, compared without case, are reported under "BestOf"; any other category
    * name, including an empty one, is passed through as it is.
    */
   private void forGoogleAnalytics(String category,String body,String author) {
		
		Article_Name = HeadLinesPageAdapterOnline.msgList.get(which_position).getTitle();
		Utils.log("DETAILS PAGE--------->:"+Article_Name+Analytics_Category_name);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msg", body);
		params.put("title", author);

		String mAction = "Post";
		String mLabel =body;

			// For example a category of "theme park" matches the fourth test and is sent as
			// "BestOf".
			if(Analytics_Category_name.equalsIgnoreCase("BEST OF")){
				
				gaEventTracking(Global.getGATag("BestOf", "Article", "Article", category,
						false, false), mAction, mLabel);
				
			}else if(Analytics_Category_name.equalsIgnoreCase("ON THE TOWN")){
				
				gaEventTracking(Global.getGATag("BestOf", "Article", "Article", category,
						false, false), mAction, mLabel);
				
			}else if(Analytics_Category_name.equalsIgnoreCase("SLIDESHOW")){
				
				gaEventTracking(Global.getGATag("BestOf", "Article", "Article", category,
						false, false), mAction, mLabel);
				
			}else if(Analytics_Category_name.equalsIgnoreCase("THEME PARK")){
				
				gaEventTracking(Global.getGATag("BestOf", "Article", "Article", category,
						false, false), mAction, mLabel);
				}
				else
				{
					gaEventTracking(Global.getGATag(Analytics_Category_name, "Article", "Article", category,
							false, false), mAction, mLabel);
				}
		
	}
   
   /**
    * Maps a click label to a social network name and sends a social hit with the "msg" entry of
    * sparam as the target; for example "Share_Twitter" gives "Twitter", and a label matching none
    * of the four tests sends an empty network name.
    */
   public void gaTrackingIs(String ataClick,
			Map<String, String> sparam, boolean isDashboard) {

		String network = "";
		String mAction = "Post";
		if (ataClick.contains("Facebook"))
			network = "Facebook";
		else if (ataClick.contains("Twitter"))
			network = "Twitter";
		else if (ataClick.contains("Share_Sms"))
			network = "SMS";
		else if (ataClick.contains("Email"))
			network = "EMAIL";

		mGaTracker1.sendSocial(network, mAction, sparam.get("msg"));

	}
   /**
    * Collapses any category containing a network name to that short name before sending, so a
    * category containing "Share_Email" is sent as "EMAIL"; the tests run in order, so Facebook
    * wins over the others.
    */
   public void gaEventTracking(String event_category,String event_action,String event_label)
	{
		Log.e("Track event==>",event_category+"=Ation="+event_action+"=label="+event_label);
		if(event_category.contains("Facebook"))
		  event_category="Facebook";
		else if(event_category.contains("Twitter"))
		event_category="Twitter";
		else if(event_category.contains("Share_Sms"))
		event_category="SMS";
		else if(event_category.contains("Email"))
			event_category="EMAIL";
		Log.e("Track event==>",event_category+"=Ation="+event_action+"=label="+event_label);
		// Each event is sent with a value of 1 on the first tracker only.
		mGaTracker1.sendEvent(event_category, event_action, event_label, 1L);
		
	}
}
