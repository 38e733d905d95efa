/*
 * Shows the user's favourite venues in a paged list beside a sliding side menu. Each onResume
 * clears the list and fetches page 1 through DetailsRatingParser. That task parses a page into its
 * own list and, on the UI thread, appends it to msgList and rebuilds the adapter. loadNextPage
 * requests further pages while the server's total_records exceeds the rows already loaded,
 * assuming ten rows per page. Each venue's Category_Id is mapped through categoryIDList to a type
 * from 1 to 9, which drives its colour and is passed to DetailsPage1 when the row is tapped.
 */
package com.evvira.Me;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MESectionFavouriteAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Utils;
import com.evvira.CityGuide;
import com.evvira.DetailsPage1;
import com.evvira.Settings;
import com.evvira.dashboard.DashboardActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFavouriteList extends DivumSlideActivity implements
		ActivityCallback {
	Typeface ttf;
	String mePageUrl = "";
	ListView list;
	List<MsgStandard> msgList = new ArrayList<MsgStandard>();
	/**
	 * Page numbers start at 1. totalCount holds the server's total_records value.
	 */
	int currentPage = 1;
	int totalCount = 0;
	String colorString = "";
	/**
	 * previousTotal is the row count when the last extra page was requested, so the same count
	 * cannot trigger a second request.
	 */
	private int previousTotal = 0;
	int CheckValue = 0;
	TextView defaultTitle;
	/**
	 * Nine groups of category ids, where group index plus one gives the category type. "4" appears
	 * in two groups, and the first match wins, so it maps to type 3.
	 */
	List<List<String>> categoryIDList = new ArrayList<List<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_section_rating);

		gaScreenTaging("LeftMenu Favorites Page", false);
		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		setSlidingActionBarEnabled(false);

		categoryIDList.add(Arrays.asList("1", "3"));
		categoryIDList.add(Arrays.asList("2"));
		categoryIDList.add(Arrays.asList("26", "4"));
		categoryIDList.add(Arrays.asList("11", "12", "31", "14", "15", "33"));
		categoryIDList.add(Arrays.asList("20"));
		categoryIDList.add(Arrays.asList("6", "27", "28"));
		categoryIDList.add(Arrays.asList("29", "35", "36"));
		categoryIDList
				.add(Arrays.asList("16", "4", "17", "18", "19", "21", "7"));
		categoryIDList.add(Arrays.asList("9", "34"));

		list = (ListView) findViewById(R.id.list_listingPage);
		defaultTitle = (TextView) findViewById(R.id.defaultTitle);
		defaultTitle.setTypeface(ttf);
		ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);

		defaultTitle.setText("Favorites");
		defaultImage.setBackgroundResource(R.drawable.me_heartwhite);

		// A value of -1 keeps loadNextPage idle until the first reply arrives, because 10 < -1 is
		// false.
		totalCount = -1;
		currentPage = 1;
		previousTotal = 0;
		Button back = (Button) findViewById(R.id.btn_menu);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
				gaTrack("LeftMenu_LeftMenu_Favorites", null, false);
				gaScreenTaging("LeftMenu", false);
			}
		});

		LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
		menu_snapshot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), DashboardActivity.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu_LeftMenu_News", null, false);
			}
		});

		LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
		menu_cityguide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), CityGuide.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu_LeftMenu_City Guide", null, false);
			}
		});

		LinearLayout menu_settings = (LinearLayout) findViewById(R.id.menu_settings);
		menu_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gaTrack("LeftMenu_LeftMenu_About", null, false);
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();
			}
		});
		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
	}

	@Override
	public void loadNextPage(int totalItems) {
		// Example: with totalCount 25, currentPage 2 and previousTotal 10, a call with 20 items
		// passes (20 < 25 and 20 > 10) and loads page 3. The next check, 30 < 25, stops further
		// requests.
		if ((currentPage * 10 < totalCount) && totalItems > previousTotal) {
			previousTotal = totalItems;
			currentPage++;
			ProgressShow("Loading");
			Utils.execute(new DetailsRatingParser());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume means changes made on the details screen show up
		// when the user returns.
		msgList.clear();
		currentPage = 1;
		previousTotal = 0;
		ProgressShow("Loading");
		mePageUrl = "http://prodapi.wesh.mycitywayapi.com/v1/wesh/favorite/venuelist?device_primary_id="
				+ deviceId + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon;
		Utils.execute(new DetailsRatingParser());
	}

	class DetailsRatingParser extends AsyncTask<Void, Void, Void> {

		// items parsed for the current page, added to msgList on the UI thread
		List<MsgStandard> pageList = new ArrayList<MsgStandard>();

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// currentPage is read when the task runs, so loadNextPage increments it before
				// executing the task.
				BaseParser parser = new BaseParser(mePageUrl + "&page="
						+ currentPage, MeFavouriteList.this);
				JSONObject obj = parser.getJsonObject();
				if (obj != null) {
					parserMyListJson(obj);
				}
			} catch (JSONException e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try {
				ProgressCancel();
			} catch (Exception e) {
				
			}
			// Items are appended on the UI thread because the adapter is rebuilt from the whole of
			// msgList.
			msgList.addAll(pageList);
			MESectionFavouriteAdapter adapter = new MESectionFavouriteAdapter(
					MeFavouriteList.this, MeFavouriteList.this, msgList,
					colorString, CheckValue);

			list.setAdapter(adapter);
			// Keeps the last row of the previous page in view. After a second page of ten rows,
			// previousTotal is 10, so row 9 is selected.
			list.setSelection(previousTotal - 1);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					gaTrack(
							"LeftMenu_Favorites_Select"
									+ msgList.get(position).getAttr4(), null,
							false);
					b.putInt("categoryType", msgList.get(position)
							.getIntAttr1());
					b.putString("Mcw_Master_Id", msgList.get(position)
							.getAttr3());
					b.putString("section", "HomeScreen");
					b.putString("sub_section", "Me");
					// HideFlag is "Y" only for Category_Id "16" or "4", and "N" for every other
					// category.
					if (!msgList.get(position).getAttr12().equals("16")
							&& !msgList.get(position).getAttr12().equals("4"))
						b.putString("HideFlag", "N");
					else
						b.putString("HideFlag", "Y");
					i.putExtras(b);
					i.setClass(getApplicationContext(), DetailsPage1.class);
					startActivity(i);
				}
			});
			super.onPostExecute(result);
		}

		/**
		 * Scans the nine groups in order and returns the first index that contains the id. An
		 * unknown id returns 0, the same as ids "1" and "3". For example, "27" returns 5.
		 */
		protected int getCategoryType(String categoryId) {
			for (int i = 0; i < 9; i++) {
				if (categoryIDList.get(i).contains(categoryId))
					return i;
			}
			return 0;
		}

		public void parserMyListJson(JSONObject obj)
				throws NumberFormatException, JSONException {
			try {
				// A non-numeric total_records throws before the assignment, so totalCount keeps
				// its previous value and this page adds no rows.
				totalCount = Integer.parseInt(obj.getString("total_records"));
				if (totalCount > 0) {
					JSONArray itemArray = obj.getJSONArray("response");
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentElement = itemArray.getJSONObject(i);
						MsgStandard msgListing = new MsgStandard();

						msgListing.setAttr1(Global.getMyJsonString(
								currentElement, "id"));
						msgListing.setAttr2(Global.getMyJsonString(
								currentElement, "user_id"));
						msgListing.setAttr3(Global.getMyJsonString(
								currentElement, "Mcw_Master_Id"));
						msgListing.setAttr4(Global.getMyJsonString(
								currentElement, "Name"));
						msgListing.setAttr5(Global.getMyJsonString(
								currentElement, "Address"));
						msgListing.setAttr6(Global.getMyJsonString(
								currentElement, "City"));
						msgListing.setAttr7(Global.getMyJsonString(
								currentElement, "State"));
						msgListing.setAttr8(Global.getMyJsonString(
								currentElement, "ZipCode"));
						msgListing.setAttr9(Global.getMyJsonString(
								currentElement, "Country"));
						msgListing.setAttr10(Global.getMyJsonString(
								currentElement, "Latitude"));
						msgListing.setAttr11(Global.getMyJsonString(
								currentElement, "Longitude"));
						msgListing.setAttr12(Global.getMyJsonString(
								currentElement, "Category_Id"));
						msgListing.setAttr13(Global.getMyJsonString(
								currentElement, "Ml_Id"));
						msgListing.setAttr15(Global.getMyJsonString(
								currentElement, "distance"));
						msgListing.setAttr18(Global.getMyJsonString(
								currentElement, "tips_message"));
						// Adding one gives a type from 1 to 9. The colour below and the
						// categoryType extra both come from this type.
						msgListing
								.setIntAttr1(getCategoryType(msgListing
										.getAttr12()) + 1);
						msgListing.setAttr16(Global.setColorScheme(msgListing
								.getIntAttr1()));

						pageList.add(msgListing);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
