/*
 * Shows one dining list: a header built from values passed in the launching intent, followed by
 * the venues in that list. onCreate copies the intent extras into fields and builds the venues
 * query URL from them and from Global city settings. setupView fills the header and starts a
 * dataProviderDeals task. That task fills diningList on a background thread, and onPostExecute
 * binds the list to list_deals on the UI thread. onActivityResult can start a fresh task that
 * reloads the same URL.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiningDetails extends BaseActivity {

	Button btnSettings;
	Button btnBack;
	ListView list_deals;
	/**
	 * Holds the last parsed venue_array. It is written only by the background task.
	 */
	JSONArray itemArray;
	String url = "";
	int sizeItemArray = 0;
	/**
	 * Shared by the background task, which writes it, and onPostExecute, which reads it. The task
	 * clears it before each fetch, so a reload replaces the rows instead of adding to them.
	 */
	List<MsgStandard> diningList = new ArrayList<MsgStandard>();
	dataProviderDeals dataProvider;
	
	private String id;
	private String list_id;
	
	private String list_Title;
	private String list_Description;
	private String user_profile_name;
	private String user_profile_image;
	private String list_image;
	private String list_Source_User_Image;
	
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras. getExtras returns null when it has none, and the first
		// getString below would then throw.
		Bundle b = getIntent().getExtras();
		id = b.getString("Id");
		list_id = b.getString("List_id");
		list_Title = b.getString("List_Title");
		list_Description = b.getString("List_Description");
		
		user_profile_name = b.getString("User_profile_name");
		user_profile_image = b.getString("User_profile_image");
		list_image = b.getString("List_image");
		list_Source_User_Image = b.getString("List_Source_User_Image");
		
		// userid and token are inherited from BaseActivity. fb_id is sent with an empty value. The
		// background task adds page, featured_flag and heading parameters to this URL.
		url = "https://api.cityguide.example/v1/metro/" + Global.url_widgets_dining_venues + "&list_id=" + list_id + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&city=" + Global.cityStringNormal + "&city_name=" + Global.cityStringNormal + "&fb_id=&user_id=" + userid + "&AccessToken=" + token;
		setContentView(R.layout.dashboard_dining_details);
		initList();
	}

	public void setupView() {
		super.setupView();
		logEvent("DashboardDiningListDetails", true);

		list_deals = (ListView) findViewById(R.id.list_deals);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				finish();
				logEvent("DashboardDiningListDetails_Back", true);
			}
		});
		
		ImageView logo = (ImageView) findViewById(R.id.logo);
		ImageView img_dining = (ImageView) findViewById(R.id.img_dining);
		ImageView img_small = (ImageView) findViewById(R.id.img_small);
		
		// Each image view is tagged with its URL before the load is requested. All three loads use
		// the small display options from MainApp.
		imageLoader = ImageLoader.getInstance();
		logo.setTag(list_Source_User_Image);
		imageLoader.displayImage(list_Source_User_Image, logo, MainApp.optionsSmall);
		
		img_dining.setTag(list_image);
		imageLoader.displayImage(list_image, img_dining, MainApp.optionsSmall);
		
		img_small.setTag(user_profile_image);
		imageLoader.displayImage(user_profile_image, img_small, MainApp.optionsSmall);
		
		TextView title = (TextView) findViewById(R.id.title);
		TextView txt_who = (TextView) findViewById(R.id.txt_who);
		TextView description = (TextView) findViewById(R.id.description);
		
		title.setText(list_Title);
		txt_who.setText(user_profile_name);
		description.setText(list_Description);
		
		// Started only after the header is filled, so the static details show while the venue list
		// is still loading.
		dataProvider = new dataProviderDeals();
		Utils.execute(dataProvider);
	}
	
	/**
	 * resultCode is tested first. A result of 222 reloads the venues whatever the request was, so
	 * request 789 returning 222 reloads the list without refreshing user data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 222)
		{
			Utils.execute(new dataProviderDeals());
		}
		else if (requestCode == 789)
		{
			refreshUserData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class dataProviderDeals extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Any parse or network error is swallowed. diningList then keeps only the rows added
			// before the failure, which may be none.
			try
			{
				diningList.clear();
				
				BaseParser parser = new BaseParser(url+"&page=1&featured_flag=Y&heading=Y",DiningDetails.this);
				JSONObject obj = parser.getJsonObject();
				// Expects response.venue to be an array whose first element carries venue_array.
				// If venue is empty, getJSONObject(0) throws and no rows are loaded.
				itemArray = obj.getJSONObject("response").getJSONArray("venue").getJSONObject(0).getJSONArray("venue_array");

				sizeItemArray = itemArray.length();

				if (sizeItemArray > 0)
				{
					for (int i = 0; i < sizeItemArray; i++)
					{
						// Each venue is copied into attr1 to attr15 in a fixed order: ids and
						// source first, then name and address parts, phone, coordinates, distance,
						// review and category. AdapterDiningDetails reads the fields by that
						// position.
						JSONObject catListElement = (JSONObject) itemArray.get(i);
						MsgStandard msga=new MsgStandard();
						msga.setAttr1(Global.getMyJsonString(catListElement, "Venue_Id"));
						msga.setAttr2(Global.getMyJsonString(catListElement, "Mcw_Master_Id"));
						msga.setAttr3(Global.getMyJsonString(catListElement, "Source"));
						msga.setAttr4(Global.getMyJsonString(catListElement, "List_id"));
						msga.setAttr5(Global.getMyJsonString(catListElement, "Name"));
						msga.setAttr6(Global.getMyJsonString(catListElement, "Address"));
						msga.setAttr7(Global.getMyJsonString(catListElement, "City"));
						msga.setAttr8(Global.getMyJsonString(catListElement, "State"));
						msga.setAttr9(Global.getMyJsonString(catListElement, "Zipcode"));
						msga.setAttr10(Global.getMyJsonString(catListElement, "Phone"));
						msga.setAttr11(Global.getMyJsonString(catListElement, "Latitude"));
						msga.setAttr12(Global.getMyJsonString(catListElement, "Longitude"));
						msga.setAttr13(Global.getMyJsonString(catListElement, "distance"));
						msga.setAttr14(Global.getMyJsonString(catListElement, "review"));
						msga.setAttr15(Global.getMyJsonString(catListElement, "Category_Id"));
						diningList.add(msga);
					}
				}
			}
			catch (Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				// The progress dialog is dismissed before the empty check, so it also closes when
				// nothing loaded.
				ProgressCancel();
				// An empty result sets no adapter, so list_deals keeps whatever it showed before.
				if (diningList != null && diningList.size() > 0)
				{
					AdapterDiningDetails adapter = new AdapterDiningDetails(DiningDetails.this, diningList);
					list_deals.setAdapter(adapter);
				}
			}
			catch (Exception e)
			{
			}

			super.onPostExecute(result);
		}

	}
}
