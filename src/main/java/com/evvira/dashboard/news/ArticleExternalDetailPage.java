/*
 * Shows one news article inside a WebView. onCreate reads the url, heading and adtag extras, may
 * place a banner ad positioned at the city coordinates in Global, and starts GetDetailsTask only
 * when the network test passes. That task fetches related-content JSON for the article url, and
 * parserMyJson fills resultList, list and the webimage_ fields. onPostExecute then builds an HTML
 * page from the first entry, with headline, date line, byline, lead image and snippet.
 * GetBitley_Task resolves a share link and opens a Facebook, Twitter, email or SMS dialog built
 * from the same fields, while DivumWebViewClient routes every link tap in the page to
 * Utils.openNewsLink and closes this screen.
 */
package com.evvira.dashboard.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.GzipHttpParser;
import com.ixrelor.utility.Utils;
import com.evvira.UsatUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdListener only so the banner can register this activity as its listener; every ad
 * callback below is empty, so ad events never change the screen.
 */
public class ArticleExternalDetailPage extends BaseActivity implements AdListener {

    private String heading;
    private String link;
    public static String twitterMessage = "";
    private String snippettest;
    private String twittermessage, twittermessage1;
    private String author = "";
    /**
     * Static flag shared between doWebRequest and the worker thread it starts; the caller waits on
     * it and the thread sets it when the read ends.
     */
    public static boolean completed = false;
    private WebView mWebView;
    protected SharedPreferences MCWPreferanceMain;
    /**
     * Written by the doWebRequest worker thread and also by months(), so it holds whichever of
     * them wrote last.
     */
    private String result;
    private JSONObject obj;
    /**
     * Replaced on every parserMyJson call; the page and the share dialog only ever read index 0.
     */
    private List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
    private ProgressBar loadingProgressBar;
    private ProgressDialog progressDialog;
    /**
     * Appended to once per parsed item and never cleared, so list.get(0) is the first snippet
     * added during this activity's life.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private String webimage_;
    private Button btn_topwebGo;
    private String twitterPostStatus = "";
    private String url = "";
    private String adtag = "";
    /**
     * HTML_FORMAT holds the full page shown in the WebView and is also passed on to
     * Utils.openNewsLink when a link is tapped.
     */
    private String HTML_FORMAT, HTML_FORMAT_EMAIL;
    private String webimage_caption, webimage_author;

    private String AD_UNIT_STANDARD_BANNER_NYDN;
    private DfpAdView adView;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_news_extra);
        Bundle bundle = this.getIntent().getExtras();

        // A missing extras bundle throws here, and so do unparsable city coordinates below; both
        // land in the catch, which finishes the activity and shows a toast.
        try {
            url = bundle.getString("url");
            heading = bundle.getString("heading");
            adtag = bundle.getString("adtag");

            Utils.log("url:" + url);
            Utils.log("heading:" + heading);
            Utils.log("adtag:" + adtag);

            // With no adtag, the ad container is hidden and no ad request is made.
            if (adtag != null) {
                // Initiate a generic request to load it with an ad
                AD_UNIT_STANDARD_BANNER_NYDN = bundle.getString("adtag");

                // insert view for ads...
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.adlayout);
                adView = new DfpAdView(this, AdSize.BANNER, AD_UNIT_STANDARD_BANNER_NYDN);
                adView.setAdListener(this);
                layout.addView(adView);

                findViewById(R.id.top).setVisibility(View.VISIBLE);

                // Location is built by hand from the city latitude and longitude strings in
                // Global, with a fixed accuracy of 100 metres, so the ad request carries the city
                // position rather than a device fix.
                Location location = new Location("");
                location.setLatitude(Double.parseDouble(Global.cityLat));
                location.setLongitude(Double.parseDouble(Global.cityLon));
                location.setAccuracy(100);
                adView.loadAd(Utils.createRequest(null).setLocation(location));
                Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);
            } else {
                ((RelativeLayout) findViewById(R.id.adlayout)).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // finish() only asks for the activity to close, so the rest of onCreate still runs
            // after this catch.
            this.finish();
            Toast.makeText(this, "Error loading page..", Toast.LENGTH_SHORT).show();
        }

        mWebView = (WebView) findViewById(R.id.webView_web);
        btn_topwebGo = (Button) findViewById(R.id.btn_webGo);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // JavaScript must be on because the generated page relies on its imageError and
        // imageOnLoad handlers to reveal or drop images.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // DivumWebViewClient intercepts every navigation, so links in the page never load inside
        // this WebView.
        mWebView.setWebViewClient(new DivumWebViewClient());

        // The cache limit is 8 × 1024 × 1024 = 8,388,608 bytes, stored under the app cache
        // directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        mWebView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath().toString());
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_title);
        // The inline progress bar stays hidden; loading progress is shown with the ProgressDialog
        // from ProgressShow instead.
        loadingProgressBar.setVisibility(View.GONE);

        // The article is only ever fetched online; without a network the button is hidden, a toast
        // is shown and the screen closes without starting GetDetailsTask.
        if (Utils.testNetwork(this)) {
            btn_topwebGo.setVisibility(View.VISIBLE);
            // The top button's handler only writes a log line.
            btn_topwebGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utils.log("share vclick");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Utils.execute(new GetDetailsTask());
        } else {
            btn_topwebGo.setVisibility(View.GONE);
            Toast.makeText(this, "This page is online only..", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads the whole response into one string, ending each line with the platform separator, so
     * the lines "a" and "b" become "a\nb\n". The calling thread spins until the worker sets
     * completed. If the read throws, the empty catch leaves result holding its previous value.
     */
    private String doWebRequest(final String strURL) {
        final HttpClient httpclient = new DefaultHttpClient();
        try {
            // Reset before the worker starts, so the wait loop below cannot exit on a value left
            // over from an earlier call.
            completed = false;
            Thread authThread = new Thread() {
                public void run() {

                    try {
                        URL urlc = new URL(strURL);
                        URLConnection connection = urlc.openConnection();
                        connection.connect();
                        // Read and store the result line by line then return the entire string
                        InputStream is = connection.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(is));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";
                        String NL = System.getProperty("line.separator");
                        while ((line = in.readLine()) != null) {
                            sb.append(line + NL);
                        }
                        in.close();
                        result = sb.toString();
                    } catch (Exception e) {
                    } finally {
                        // Set in finally so the wait loop ends whether the read succeeded or
                        // failed.
                        completed = true;
                    }
                }
            };
            authThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            // CONNECTION_ERROR is returned only when creating or starting the thread throws, not
            // when the request itself fails.
            result = "CONNECTION_ERROR";
            completed = true;
        }
        // wait for the request thread to finish
        while (!completed) {
        }

        return result;
    } // end doWebRequest

    @Override
    public void onDismissScreen(Ad arg0) {

    }

    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

    }

    @Override
    public void onLeaveApplication(Ad arg0) {

    }

    @Override
    public void onPresentScreen(Ad arg0) {

    }

    @Override
    public void onReceiveAd(Ad arg0) {

    }

    /**
     * Overrides BaseActivity; any exception from showing the dialog is ignored, so the task
     * carries on without a visible dialog.
     */
    @Override
    public void ProgressShow(String msg) {
        try {
            progressDialog = ProgressDialog.show(this, "", msg + "...");
        } catch (Exception e) {
        }
    }

    @Override
    public void ProgressCancel() {
        // The catch also absorbs the NullPointerException thrown when no dialog was ever shown.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is looked up by reflection at run time; if the method is missing or
            // the call fails, every exception is swallowed and the page keeps running.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading an empty document on destroy replaces the article so its scripts and media stop.
        this.mWebView.loadData("", "text/html", "utf-8");
    }

    /**
     * Shows twitterPostStatus as a long toast using the base context; failures are ignored.
     */
    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            try {
                Toast.makeText(getBaseContext(), twitterPostStatus, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Expects {"News":{"description":[...]}}. Each setter receives the key listed beside it, so
     * getTitle holds story_id, getAuthor holds title, getCategory_name holds author, getShortUrl
     * holds date_published, getSourceLogo holds url and getSnippet holds image_small.
     * onPostExecute and the share dialog read the fields under exactly these pairings.
     */
    public void parserMyJson(JSONObject obj) throws NumberFormatException, JSONException {
        Utils.log("parserMyJson:" + obj);
        // Only resultList is reset here; list, twittermessage and the webimage_ fields keep any
        // earlier values.
        resultList = new ArrayList<HeadlinesMessage>();
        try {
            // A missing News or description key throws into the catch at the end, leaving
            // resultList empty so the caller reports a failure.
            JSONArray item_array = obj.getJSONObject("News").getJSONArray("description");

            for (int i = 0; i < item_array.length(); i++) {
                JSONObject currentJsonObj = item_array.getJSONObject(i);
                HeadlinesMessage msg = new HeadlinesMessage();
                msg.setTitle(Global.getMyJsonString(currentJsonObj, "story_id"));
                msg.setAuthor(Global.getMyJsonString(currentJsonObj, "title"));

                msg.setCategory_name(Global.getMyJsonString(currentJsonObj, "author"));
                msg.setDomain(Global.getMyJsonString(currentJsonObj, "category_name"));

                msg.setUrl(Global.getMyJsonString(currentJsonObj, "domain"));
                msg.setShortUrl(Global.getMyJsonString(currentJsonObj, "date_published"));
                msg.setSourceLogo(Global.getMyJsonString(currentJsonObj, "url"));
                msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj, "bitly_url"));
                msg.setSnippet(Global.getMyJsonString(currentJsonObj, "image_small"));
                msg.setDatePublished(Global.getMyJsonString(currentJsonObj, "source_logo"));
                msg.setImageSmall(Global.getMyJsonString(currentJsonObj, "redirect_url"));
                // The snippet always comes from element 0 whatever i is, so list receives the
                // first item's snippet once per element.
                snippettest = item_array.getJSONObject(0).getString("snippet");
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, or null, gives false.
                msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "timestamp")));
                msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "is_native")));

                msg.setSource(Global.getMyJsonString(currentJsonObj, "source"));
                msg.setType(Global.getMyJsonString(currentJsonObj, "Type"));

                msg.setImageAuthor(Global.getMyJsonString(currentJsonObj, "image_author"));
                msg.setImageCaption(Global.getMyJsonString(currentJsonObj, "image_caption"));

                // Overwritten on every element, so after the loop these hold the last element's
                // title and bitly_url.
                twittermessage = Global.getMyJsonString(currentJsonObj, "title");
                twittermessage1 = Global.getMyJsonString(currentJsonObj, "bitly_url");
                list.add(snippettest);
                // The item is added before image_small is read, so an element without that array
                // is still kept, but the exception ends the loop and later elements are dropped.
                resultList.add(msg);
                JSONArray image_small = currentJsonObj.getJSONArray("image_small");
                // Every pass reads element 0, so the image fields end with the first image's data.
                // An empty array leaves them as they were, and a missing image, image_author or
                // image_caption key throws into the catch.
                for (int j = 0; j < image_small.length(); j++) {
                    JSONObject image_smallObj = image_small.getJSONObject(0);
                    webimage_ = image_smallObj.get("image").toString();
                    webimage_author = image_smallObj.get("image_author").toString();
                    webimage_caption = image_smallObj.get("image_caption").toString();
                }
            }
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Expects {"data":{"url":...}} and stores the url in link for the share texts; on any error
     * link keeps its previous value.
     */
    public void parserMyBitlyContentJson(JSONObject obj) throws NumberFormatException, JSONException {

        try {
            link = Global.getMyJsonString(obj.getJSONObject("data"), "url");

            Utils.log(" URL" + link);
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Takes a 1-based month, so months(3) returns textmonth[2], "March". A value of 0 or 13 throws
     * ArrayIndexOutOfBoundsException. The name is also written to the shared result field.
     */
    public String months(int month) {
        String[] textmonth = new String[]{"January",
                "February", "March", "April", "May",
                "June", "July", "August", "September",
                "October", "November", "December"};
        result = textmonth[month - 1];

        return result;
    }

    @Override
    public void onNetworkDisconnected() {
        try {
            btn_topwebGo.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onNetworkDisconnected();
    }

    private class GetDetailsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch, so the dialog is up while doInBackground
            // works.
            ArticleExternalDetailPage.this.ProgressShow("Loading");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean returnvalue = false;
            // The article url is URL-encoded so its own ? and & characters stay inside the
            // article_url parameter; deviceId is not declared in this class.
            String news_url = "http://api.cityapp.example/v1/station/news/relatedcontent?article_url=" + URLEncoder.encode(url) + "&device_id=" + deviceId;
            Utils.log("new news url:" + news_url);
            try {
                GzipHttpParser parser = new GzipHttpParser(news_url);
                obj = parser.getJsonObject();
                // parserMyJson catches its own errors, so this returns true even when nothing
                // parsed; onPostExecute checks resultList size to catch that case.
                parserMyJson(obj);
                returnvalue = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnvalue;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                ArticleExternalDetailPage.this.ProgressCancel();
            } catch (Exception e) {
            }
            boolean fail = false;
            if (result) {
                try {
                    // An empty result is treated like a network failure and ends in the
                    // weak-signal toast below.
                    if ((resultList == null) || (resultList.size() <= 0)) {
                        fail = true;
                    } else {
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // getCategory_name holds the author key, so an author of "X" gives "By X",
                        // which the page shows uppercased as "BY X"; an empty or null author
                        // leaves no byline.
                        if (resultList.get(0).getCategory_name() != null && !resultList.get(0).getCategory_name().isEmpty()) {
                            author = "By " + resultList.get(0).getCategory_name();
                        } else {
                            author = "";
                        }
                        // getShortUrl holds date_published, which must have at least three
                        // space-separated parts with a dash-split date first. For example
                        // "yyyy-MM-dd hh:mm a" becomes "dd Month yyyy hh:mm a", with months()
                        // turning MM into its name. Fewer parts, or a bad month number, throw into
                        // the catch and mark the load as failed.
                        String mon = resultList.get(0).getShortUrl();
                        String[] format = mon.split(" ");
                        String date_format = format[0];
                        String[] date_format_split = date_format.split("-");
                        String date = date_format_split[2];
                        String month = months(Integer.parseInt(date_format_split[1]));
                        String year = date_format_split[0];
                        // The page head defines imageError, which removes a failed image's wrapper
                        // when the grandparent has the story-img class and otherwise removes only
                        // the image, and imageOnLoad, which sets the image's parent and
                        // grandparent to display block. It then adds the headline from getAuthor
                        // (the title key), the date line and the uppercased byline.
                        HTML_FORMAT = "<HTML><script language=\"javascript\" type=\"text/javascript\">function imageError(erImage){var parent = erImage.parentNode;var pparent = parent.parentNode;if(pparent.tagName != 'body' && pparent.tagName != 'BODY' && pparent.tagName != 'HTML' && pparent.className == 'story-img') {pparent.removeChild (parent);}else{parent.removeChild (erImage);}};function imageOnLoad(lImage){var width = lImage.clientWidth;var parent = lImage.parentNode;var pparent = parent.parentNode;parent.style.display=\"block\";pparent.style.display=\"block\";};</script><BODY><style>{padding:0;margin:0;}body{font-family: Helvetica;font-size:16px;padding:12px 10px 10px 10px;margin:0px;color:#2f2f2f;line-height:18px;}ul{margin:0;padding:0;}iframe{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }script{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }li{list-style:none;}img{width:300px; display: block; margin-left: auto; margin-right: auto; text-align:center !important margin: 0px !important; max-width:300px !important;}br { line-height: 10px;}a{color:#347fc5;font-family: Arial-BoldMT;font-size:16px;text-decoration: none;}.credit{text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:5px;font-weight:normal !important;margin:0;padding:0;}.caption{text-align:left;padding:0px;margin:0px;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:5px;font-weight:normal;}.caption strong{font-weight:normal !important;}.caption b{font-weight:normal !important;}.story-img{text-align:center;}.buttonEdit { background-image: url('Readers_Offers_buynow_normal@2x.png');  width:142px;   height:31px; background-repeat:no-repeat;          border:none;      cursor:pointer;   }    .buttondelate {      background-image: url('Readers_Offers_buynow_pressed.png');    width:142px;       height:31px;      background-repeat:no-repeat;        border:none;       cursor:pointer;     }    </style>  <div style='font-size:20px;line-height: 1.12em;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:0px;'>" + resultList.get(0).getAuthor() + "</div> <div style='font-size:12px;font-family:Helvetica;color:#2f2f2f;padding-bottom:0px;'>" + date + " " + month + " " + year + " " + format[1] + " " + format[2] + "</div> <div style='font-size:12px;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:3px;'>" + author.toUpperCase() + "</div>";
                        // Points at an image bundled in the app's drawable resources, used as the
                        // buy button in the page and email body.
                        String buy_image = "file:///android_res/drawable/readers_buynow.png";

                        // The email variant repeats the header without the script block, with
                        // different padding and the byline in its original case.
                        HTML_FORMAT_EMAIL = " <div style='font-size:20px;line-height: 1.12em;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:6px;'>" + resultList.get(0).getAuthor() + "</div> <div style='font-size:12px;font-family:Helvetica;color:#2f2f2f;padding-bottom:0px;'>" + date + " " + month + " " + year + " " + format[1] + " " + format[2] + "</div> <div style='font-size:12px;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:10px;'>" + author + "</div>";
                        // getSnippet holds the image_small value, so this chooses between the
                        // image layout and the snippet-only layout.
                        if (resultList.get(0).getSnippet() != null) {
                            String image_author = webimage_author;
                            String image_caption = webimage_caption;
                            // Null credit or caption become empty strings so toUpperCase and
                            // concatenation do not fail or print "null".
                            if (image_author != null) {
                                image_author = webimage_author;
                            } else {
                                image_author = "";
                            }

                            if (image_caption != null) {
                                image_caption = webimage_caption;
                            } else {
                                image_caption = "";
                            }
                            System.out.println("XXXXXXXXXXX image_caption------" + image_caption);
                            System.out.println("XXXXXXXXXXX webimage_------" + webimage_);
                            // The story-img block holds the lead image, an uppercased
                            // right-aligned credit and a caption; its double-quoted class
                            // attribute is the exact text the replaceAll below matches.
                            String imgTag = "<div class=\"story-img\" ><img src='" + webimage_ + "' ></img><div style='text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:2px;font-weight:none;'>" + image_author.toUpperCase() + "</div><div style='text-align:left;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:4px;'>" + image_caption + "</div></div>";
                            HTML_FORMAT += "<div>" + imgTag + "</div>" + list.get(0);
                            HTML_FORMAT_EMAIL = HTML_FORMAT_EMAIL + " " + "<div>" + imgTag + "</div>" + list.get(0);
                            System.out.println("Readers");
                            // After the snippet comes a divider image and the buy button, which
                            // links to getSourceLogo, the item's url key.
                            HTML_FORMAT += "<img src='Readers_Offers_bottomline.png' width='300' height='2'/ style='padding-bottom:5px;padding-top:5px;'><br/><a href=" + resultList.get(0).getSourceLogo() + "><center><img src='" + buy_image + "' style = 'width:142px; height:31px;'/></center></a><br/>";
                            HTML_FORMAT_EMAIL += "<img src='Readers_Offers_bottomline.png' width='300' height='2'/ style='padding-bottom:10px;padding-top:10px;'><br/><a href=" + resultList.get(0).getSourceLogo() + "><center><img src='" + buy_image + "' style = 'width:142px; height:31px;'/></center></a><br/>";

                        } else {
                            // Without an image the page body is just the first stored snippet.
                            HTML_FORMAT += list.get(0);
                            HTML_FORMAT_EMAIL += list.get(0);

                        }

                        HTML_FORMAT += "</BODY></HTML>";

                        // Every img tag gets the load and error handlers, including the divider
                        // and buy button images; "<img" has no regex metacharacters, so replaceAll
                        // matches it literally.
                        HTML_FORMAT = HTML_FORMAT.replaceAll("<img", "<img onerror='imageError(this)' onload='imageOnLoad(this)'");
                        // Story image blocks start hidden and only appear once imageOnLoad runs,
                        // so a broken lead image never leaves an empty frame on screen.
                        HTML_FORMAT = HTML_FORMAT.replaceAll("<div class=\"story-img\"", "<div class=\"story-img\" style=\"display: none;\"");
                        mWebView.loadDataWithBaseURL("", HTML_FORMAT, "text/html", "UTF-8", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail = true;
                }

            } else {
                fail = true;
            }

            // One toast covers every failure path: a failed fetch, an empty result and any
            // exception while building the page.
            if (fail) {
                Utils.logx("news info in timeout.. load offline mode if we have this news...");
                Toast.makeText(ArticleExternalDetailPage.this, "Weak signal: please try again in a few moments.", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Takes the request URL as its first parameter and passes it, with this activity, to
     * BaseParser; the share dialog only opens after that request succeeds.
     */
    private class GetBitley_Task extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            ArticleExternalDetailPage.this.ProgressShow("Loading");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean returnvalue = false;
            try {
                BaseParser parser = new BaseParser((arg0[0]), ArticleExternalDetailPage.this);
                obj = parser.getJsonObject();
                // parserMyBitlyContentJson swallows its own errors, so success here means only
                // that a JSON object came back.
                parserMyBitlyContentJson(obj);
                returnvalue = true;
            } catch (Exception e) {

            }
            return returnvalue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                ArticleExternalDetailPage.this.ProgressCancel();

            } catch (Exception e) {
            }
            if (result) {
                try {
                    // The item order fixes the indexes tested in onClick: 0 Facebook, 1 Twitter, 2
                    // Email, 3 SMS.
                    final String[] items = new String[]{"Facebook", "Twitter", "Email", "SMS"};

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArticleExternalDetailPage.this, android.R.layout.select_dialog_item, items);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ArticleExternalDetailPage.this);
                    builder.setTitle("");
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                // Falls back to a fixed logo image when parsing found no lead
                                // image, so the Facebook post always carries a picture.
                                if (webimage_ == null || webimage_.length() == 0) {
                                    webimage_ = "http://images.cityapp.example/glacier/2x/my_lower_mainland_LogoFrame@2x.png";
                                }
                                logEvent("ListsShareFacebook", true);

                                // Under the parse pairings, getTitle carries story_id and
                                // getSnippet carries image_small.
                                UsatUtils.getInstance().publishFb(ArticleExternalDetailPage.this, resultList.get(0).getTitle(), resultList.get(0).getSnippet(), webimage_, link);

                            } else if (item == 1) {
                                logEvent("ListsShareTwitter", true);

                                // Combines the resolved link with twittermessage, the title of the
                                // last parsed item.
                                UsatUtils.getInstance().publishTwitter(UsatUtils.formatTwitterMsg(link, twittermessage), ArticleExternalDetailPage.this);
                            } else if (item == 2) {
                                logEvent("ListsShareEmail", true);

                                StringBuffer st = new StringBuffer();
                                st.append("Orlando Way app is available on Apple and Android phones.<br>");
                                st.append("-----<br>");
                                st.append("<h4>" + twittermessage + "</h4>");
                                if (author != null && author.length() > 0) {
                                    st.append("<h8>" + author + "</h8><br>");
                                }
                                try {
                                    // Keeps only the text before the first "</p>", so
                                    // "<p>A</p><p>B</p>" adds "<p>A". A null snippettest throws
                                    // here and the paragraph is skipped.
                                    String[] strArray = snippettest.split("</p>");
                                    st.append(strArray [0] + "<br><br>");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                st.append(link + " " + "<br>");
                                st.append("-----<br>");
                                st.append("<br>Sent from <a href=\" http://files.station.example/app/android\">OrlandoMyWay Android app</a>");

                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("text/html");
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OrlandoMyWay");
                                // Html.fromHtml turns the HTML body into styled text, so the
                                // chooser's targets receive formatted content rather than raw
                                // tags.
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(st.toString()));

                                try {
                                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(ArticleExternalDetailPage.this, "Please set up an email account and try again", Toast.LENGTH_SHORT).show();
                                }


                            } else if (item == 3) {
                                logEvent("ListsShareSMS", true);

                                StringBuffer st = new StringBuffer();
                                st.append(twittermessage + " <br>");

                                st.append(link + " " + "<br>");

                                st.append("Sent from OrlandoMyWay Android app");

                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("text/html");
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OrlandoMyWay");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(st.toString()));

                                try {

                                    // The SMS path opens an sms: view intent whose body is the
                                    // plain-text form of the HTML, with each <br> becoming a line
                                    // break.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                                    intent.putExtra("sms_body", Html.fromHtml(st.toString()).toString());
                                    startActivity(intent);

                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(ArticleExternalDetailPage.this, "Please set up an email account and try again", Toast.LENGTH_SHORT).show();
                                }


                            }
                            // Closes the dialog after any choice, including when no app could
                            // handle the intent.
                            dialog.cancel();
                        }

                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Shown when the link request or its parse threw, so no share options are offered.
                Toast.makeText(ArticleExternalDetailPage.this, "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }


    }

    /**
     * Returning true from every shouldOverrideUrlLoading call stops the WebView from navigating,
     * so each tapped link becomes a tracked event and a new screen.
     */
    private class DivumWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlx) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The heading extra is the default article name; it is replaced by getCategory_name,
            // the author key, when an item exists, and the catch keeps the heading when resultList
            // is empty.
            params.put("article name", getIntent().getExtras().getString("heading"));
            try {
                params.put("article name", resultList.get(0).getCategory_name());
            } catch (Exception e) {
            }
            // The key includes a trailing space, so anything reading these tracking params must
            // match it exactly.
            params.put("article URL ", urlx);

            gaTrack("WESH_EXTERNAL_WEB_LINK", params, true);

            // Hands the heading, this page's HTML, the tapped URL, the ad tag and the target_id
            // extra to Utils.openNewsLink, then finishes so this screen does not stay under the
            // new one.
            Utils.openNewsLink(ArticleExternalDetailPage.this, getIntent().getExtras().getString("heading"), HTML_FORMAT, urlx, adtag, getIntent().getExtras().getString("target_id"));
            finish();
            return true;
        }
    }
}
