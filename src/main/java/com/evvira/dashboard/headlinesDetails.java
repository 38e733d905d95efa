/*
 * Shows one news story, fetched by id from a remote JSON endpoint, with its title, timestamp,
 * content, images and an age label. setupView reads the story id and the server date and time from
 * the launching Intent, wires the buttons and starts an AsyncTask. The task parses category.item
 * into itemArray in the background, then on the UI thread fills the views from its first element
 * and stores redirect_url. The share and navigate buttons read itemArray and redirect_url, so they
 * depend on that load having finished.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class headlinesDetails extends BaseActivity {

	String story_id="";
	String[] dateValueServer = null, timeValueServer = null;
	/**
	 * redirect_url stays empty until onPostExecute sets it; until then the navigate button passes
	 * the empty string.
	 */
	String url="",redirect_url="";
	
	ImageView img_news,img_source,btn_back,btn_share,img_scrolltop,img_navigate;
	TextView txt_tittle,txt_ago,txt_date,txt_content;
	JSONArray itemArray;

	ScrollView scroll;
	String[] splitValueNews = null, dateValueNews = null, timeValueNews = null;
	
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_headlines_details);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		// The extras must carry story_id plus the dateValueServer (year, month, day) and
		// timeValueServer (hour, minute, second) string arrays used by the age calculation.
		Bundle b = getIntent().getExtras();
		story_id=b.getString("story_id");
		dateValueServer=b.getStringArray("dateValueServer");
		timeValueServer=b.getStringArray("timeValueServer");

		// story_id is appended to the query string as it is, without URL encoding.
		url="http://api.cityguide.example/v1/station/dashboard/getNewsDetail.php?story_id="+story_id;
		imageLoader=ImageLoader.getInstance();

		txt_tittle=(TextView)findViewById(R.id.txt_tittle);
		txt_date=(TextView)findViewById(R.id.txt_date);
		txt_content=(TextView)findViewById(R.id.txt_content);
		txt_ago=(TextView)findViewById(R.id.txt_ago);

		scroll=(ScrollView)findViewById(R.id.scroll);

		btn_back=(ImageView)findViewById(R.id.btn_back);
		btn_share=(ImageView)findViewById(R.id.btn_share);
		img_news=(ImageView)findViewById(R.id.img_news);
		img_source=(ImageView)findViewById(R.id.img_source);
		img_scrolltop=(ImageView)findViewById(R.id.img_scrolltop);
		img_navigate=(ImageView)findViewById(R.id.img_navigate);

		img_scrolltop.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				scroll.scrollTo(0, 0);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// If itemArray is still null or empty, get(0) throws and the exception is
				// swallowed, so tapping share does nothing.
				try {

					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"CityGuide Now");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,Global.getMyJsonString((JSONObject) itemArray.get(0), "title")+","+Global.getMyJsonString((JSONObject) itemArray.get(0), "content")+","+redirect_url+", send from CityGuide Now Android app www.cityguide.example");
					startActivity(Intent.createChooser(sharingIntent,"Share Via"));

				} catch (Exception e) {}
			}
		});

		img_navigate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Opens the in-app web view on the story's link, with "NEWS" as the heading extra.
				Intent i= new Intent();
				i.setClass(getApplicationContext(), DivumWebView.class);
				Bundle b=new Bundle();
				b.putString("url",redirect_url);
				b.putString("heading","NEWS");
				i.putExtras(b);
				startActivity(i);
			}
		});

		// Started last, after every view and listener exists, because onPostExecute writes into
		// these views.
		dataProvider = new dataProviderHeadlinesDetails();
		Utils.execute(dataProvider);

	}

	dataProviderHeadlinesDetails dataProvider;
	class dataProviderHeadlinesDetails extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {

			// The progress dialog is dismissed again at the start of onPostExecute.
			ProgressShow("Loading..");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Any network or JSON failure is swallowed and leaves itemArray null, so onPostExecute
			// returns early.
			try
			{
				BaseParser parser=new BaseParser(url,headlinesDetails.this);
				JSONObject obj=parser.getJsonObject();
				JSONObject  categoryObj=obj.getJSONObject("category");
				// Written on the background thread and read in onPostExecute, which runs on the UI
				// thread after doInBackground returns.
				itemArray=categoryObj.getJSONArray("item");

			}

			catch(Exception e){}

			return null;
		}

		protected void onPostExecute(Void result) {

			// Any exception is caught here. A timestamp or date array that fails to split or
			// parse stops filling the views but does not throw out of this method.
			try
			{
				ProgressCancel();

				// nothing was loaded (network or parse failure)
				if (itemArray == null)
					return;
				
				Calendar start = Calendar.getInstance(); 
				Calendar end = Calendar.getInstance();

				splitValueNews=Global.getMyJsonString((JSONObject) itemArray.get(0), "timestamp").split(" ");
				dateValueNews=splitValueNews[0].split("-");
				timeValueNews=splitValueNews[1].split(":");

				// Unlike the list adapter, the reference moment here uses the server time passed
				// in the Intent, not the device clock.
				start.set(Integer.parseInt(dateValueServer[0]),Integer.parseInt(dateValueServer[1]), 
						Integer.parseInt(dateValueServer[2]),Integer.parseInt(timeValueServer[0]), 
						Integer.parseInt(timeValueServer[1]),Integer.parseInt(timeValueServer[2])); 

				end.set(Integer.parseInt(dateValueNews[0]),Integer.parseInt(dateValueNews[1]), 
						Integer.parseInt(dateValueNews[2]),Integer.parseInt(timeValueNews[0]), 
						Integer.parseInt(timeValueNews[1]),Integer.parseInt(timeValueNews[2]));

				// The same truncating division applies: a diff of 90,000,000 ms gives 1500
				// minutes, 25 hours and 1 day, so the label reads "1days ago".
				long diff = start.getTimeInMillis() - end.getTimeInMillis();
				long diffMinutes = (diff / (60 * 1000)); 
				long diffHours = (diff / (60 * 60 * 1000)); 
				long diffDays = (diff / (1000 * 60 * 60 * 24)); 

				// A diff under one minute or a future timestamp sets no text, so txt_ago keeps its
				// layout content.
				if (diffDays > 0) 
					txt_ago.setText(diffDays+"days ago");
				else if(diffHours > 0)
					txt_ago.setText(diffHours+"hours ago");
				else if(diffMinutes > 0)
					txt_ago.setText(diffMinutes+"min ago");

				JSONObject obj=(JSONObject) itemArray.get(0);

				// This link feeds both the share text and the navigate button.
				redirect_url=Global.getMyJsonString(obj, "url");
				img_news.setTag(Global.getMyJsonString(obj, "large_image"));
				imageLoader.displayImage(Global.getMyJsonString(obj, "large_image"), img_news, MainApp.optionsSmall);

				// The source logo loads only when its string is longer than one character;
				// otherwise img_source keeps its layout content.
				if(Global.getMyJsonString(obj, "source_logo").length()>1)
				{
					img_source.setTag(Global.getMyJsonString(obj, "source_logo"));
					imageLoader.displayImage(Global.getMyJsonString(obj, "source_logo"), img_source, MainApp.optionsSmall);
				}

				txt_tittle.setText(Global.getMyJsonString(obj, "title"));
				txt_date.setText(Global.getMyJsonString(obj, "timestamp"));
				txt_content.setText(Global.getMyJsonString(obj, "content"));

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// This call is skipped when itemArray is null, because the early return leaves the
			// method; AsyncTask's default implementation does nothing.
			super.onPostExecute(result);
		}
	}

	
}
