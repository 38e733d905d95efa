/*
 * Shows the sub-categories of one city-guide category as a list. onCreate reads the category from
 * the launching intent, maps its display text to a request id and tracking section, and sets the
 * layout. setupView titles the screen, loads ads, wires the back button and row clicks, then
 * starts DataProvider. DataProvider fetches the sub-categories on a background thread into
 * resultList, and its onPostExecute binds that list to the ListView. Tapping a row opens
 * ListingPage with the chosen sub-category plus this page's category, section and tracking values.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryPage extends BaseActivity implements
		AdListener {
	final String TAG = "SubCategoryPage";
	String url = "";
	/**
	 * Stays -1 until the response's content.total_records is parsed; items are read only when it
	 * is above zero.
	 */
	private int totalCount = -1;
	/**
	 * categoryIDNew is the refine_type sent in the request and is set by matchCategory; it stays
	 * empty when the category text matches none of its branches.
	 */
	String eventName = "", categoryText = "", categoryID = "", categoryIDNew = "";
	String screenName = "";
	String ad_type, myad_type;
	/**
	 * Tracking section and sub-section set by matchCategory; both are also forwarded to
	 * ListingPage on a row click.
	 */
	private String section = "", sub_section = "";
	int categoryType = 1;
	DataProvider dataProvider;
	/**
	 * Static, so it holds the last context passed to setMapContext and is shared by every
	 * SubCategoryPage instance.
	 */
	private static Context thisContext;
	/**
	 * Rows for the list, appended by DataProvider in response order; the click handler indexes it
	 * directly by row position.
	 */
	List<MsgStandard> resultList = new ArrayList<MsgStandard>();

	/**
	 * Perks fields are filled only when mcw_perks reports Success as Y, and only for the five
	 * category labels DataProvider checks; otherwise they stay empty.
	 */
	String mcwperks_cell_img = "", Mcw_Master_Id = "",
			perks_widgetclick_image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be non-null and must hold categoryText, because matchCategory and
		// setupView call methods on that text.
		Bundle b = getIntent().getExtras();
		categoryType = b.getInt("categoryType");
		categoryID = b.getString("categoryID");
		categoryText = b.getString("categoryText");
		screenName = b.getString("screenName");
		eventName = b.getString("eventName");
		myad_type = b.getString("ad_type");
		gaScreenTaging(screenName, false);

		// map the category text to its API id and tracking section
		matchCategory(categoryText);

		// The layout must be set before any findViewById call, and setupView makes several.
		setColorScheme(categoryType);
		setContentView(R.layout.sub_listing);
		initList();
	}

	/**
	 * Compares the text case-insensitively against a fixed set of labels and sets categoryIDNew,
	 * section and sub_section from the matching branch. For example, "shopping" gives shopping,
	 * CG_Shop and Shopping. With no match, the three keep their empty initial values. Either way,
	 * it then sends one tracking event built from section and sub_section, with the screen name
	 * attached.
	 */
	private void matchCategory(String categoryText2) {

		if (categoryText2.equalsIgnoreCase("mailing")) {
			categoryIDNew = "mailing";
			section = "CG_Need";
			sub_section = "Mailing";
		
		} else if (categoryText2.equalsIgnoreCase("Pharmacies")) {
			categoryIDNew = "pharmacy";
			section = "CG_Need";
			sub_section = "Pharmacies";
		} else if (categoryText2.equalsIgnoreCase("Sevices")) {
			categoryIDNew = "services";
			section = "CG_Need";
			sub_section = "Service";
		} else if (categoryText2.equalsIgnoreCase("Shopping")) {
			categoryIDNew = "shopping";
			section = "CG_Shop";
			sub_section = "Shopping";
		} else if (categoryText2.equalsIgnoreCase("Recycle Centers")) {
			categoryIDNew = "recycle";
			section = "CG_Need";
			sub_section = "Recycle";
		} else if (categoryText2.equalsIgnoreCase("Beauty & Salons")) {
			categoryIDNew = "beauty";
			section = "CG_Rejuvinate";
			sub_section = "Beautysalon";
		} else if (categoryText2.equalsIgnoreCase("Sports & Recreation")) {
			categoryIDNew = "sports";
			section = "CG_PlacesToGo";
			sub_section = "SportsRecreation";
		} else if (categoryText2.equalsIgnoreCase("Beauty Saloon")) {
			categoryIDNew = "beautysaloon";
			section = "CG_Rejuvinate";
			sub_section = "Beautysalon";
		} else if (categoryText2.equalsIgnoreCase("Yoga")) {

			categoryIDNew = "fitness";
			section = "CG_Rejuvinate";
			sub_section = "Yoga";
		} else if (categoryText2.equalsIgnoreCase("Banks & ATMS")) {

			categoryIDNew = "banksandatms";
			section = "CG_Need";
			sub_section = "Bank";
		} else if (categoryText2.equalsIgnoreCase("Safety")) {

			categoryIDNew = "safety";
			section = "CG_Need";
			sub_section = "Safety";
		} else if (categoryText2.equalsIgnoreCase("For Kids")) {

			categoryIDNew = "kids";
			section = "CG_Need";
			sub_section = "Kids";
		}

		else if (categoryText2.equalsIgnoreCase("Free")) {

			categoryIDNew = "free";
			section = "CG_Need";
			sub_section = "Free";
		}

		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("screenName", screenName);
		gaTrack(Global.getGATag(section, sub_section, null, null, false, true),
				attrs, false);

	}

	Typeface ttf;

	@Override
	public void setupView() {
		super.setupView();

		ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
		TextView title = (TextView) findViewById(R.id.txtTitle);
		title.setTypeface(ttf);
		// The label "Sevices" is shown as SERVICES; every other label is upper-cased, so "For
		// Kids" becomes FOR KIDS.
		if (categoryText.equals("Sevices")) {
			title.setText("SERVICES");
		} else {
			title.setText(categoryText.toUpperCase());
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.VISIBLE);

		// The container is made visible before loading; onFailedToReceiveAd hides it again if an
		// ad request fails.
		UsatUtils.getInstance().loadAds(this, layout, myad_type);

		if (categoryText.equalsIgnoreCase("Sevices")) {
			logEvent("Need_Services", false);
		} else if (categoryText.equalsIgnoreCase("Recycle Centers")) {
			logEvent("Need_Recycle", false);
		}

		setMapContext(this);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		list = (ListView) findViewById(R.id.list_sub_listingPage);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// ad_type is refreshed from the value read in onCreate before each launch.
				ad_type=myad_type;

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("categoryType", categoryType);
				b.putString("categoryID", categoryID);
				// The row position indexes resultList directly; on a Shopping page, position 0 is
				// the inserted All row, whose subCategoryID is empty.
				b.putString("subCategoryID", resultList.get(arg2).getAttr1());
				b.putString("categoryText", resultList.get(arg2).getAttr2());
				b.putString("screenName", screenName);
				b.putString("eventName", eventName);
				System.out.println("XXXXXXXXXXXXXXXX---------" + screenName
						+ eventName);
				// Only a Shopping page adds categoryText_Shopping, with the fixed value
				// Shopping_AllCategories.
				if (categoryText.equalsIgnoreCase("Shopping")) {
					b.putString("categoryText_Shopping",
							"Shopping_AllCategories");
				}

				b.putString("ad_type", ad_type);
				b.putString("section", section);
				b.putString("sub_section", sub_section);
				i.putExtras(b);
				i.setClass(SubCategoryPage.this, ListingPage.class);
				startActivity(i);

			}
		});

		// The loader starts last, after list and its click listener are assigned, because
		// onPostExecute sets the adapter on list.
		ProgressShow("Loading");
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	/**
	 * Hides the ad container so that a failed ad leaves no empty banner space.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		// Records a screen tag named after the category when an ad takes the user out of the app.
		gaScreenTaging("Ad_" + categoryText, false);

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {

	}

	ListView list;

	/**
	 * Builds the refine request from categoryIDNew and the global city name and coordinates. It
	 * parses the JSON on a background thread and appends rows to resultList. onPostExecute then
	 * runs on the UI thread to close the progress dialog and bind the rows.
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// An unmatched category leaves categoryIDNew empty, so refine_type is sent empty.
				String urlToParse = "http://api.listings.example/v1/station/places/refinecategories?format=json&api_key=YOUR_API_KEY&refine_type="
						+ categoryIDNew
						+ "&nh_type=&city_name="
						+ Global.cityStringNormal
						+ "&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon;

				BaseParser parser = new BaseParser(urlToParse,
						SubCategoryPage.this);
				JSONObject jasonObject = parser.getJsonObject();
				// A missing content object or a non-numeric total_records throws here, and the
				// outer catch then skips all parsing, leaving resultList empty.
				totalCount = Integer.parseInt(jasonObject.getJSONObject(
						"content").getString("total_records"));

				// perks cell images for the categories that offer them
				String tps;
				// This inner try keeps a malformed or absent mcw_perks block from stopping the
				// item parsing below.
				try {
					tps = categoryText;

					if (tps.equalsIgnoreCase("Shopping")
							|| tps.equalsIgnoreCase("Free")
							|| tps.equalsIgnoreCase("For Kids")
							|| tps.equalsIgnoreCase("Sevices")
							|| tps.equalsIgnoreCase("Sports & Recreation")

					) {
						JSONObject perksJasonObject = jasonObject
								.getJSONObject("mcw_perks");
						if (perksJasonObject.has("Success")
								&& Global.getMyJsonString(perksJasonObject,
										"Success").equals("Y")) {
							DisplayMetrics metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay()
									.getMetrics(metrics);

							// Screens at 240 dpi or less take mcwperks_cell and denser ones take
							// mcwperks_cellsmall, so a 320 dpi display gets mcwperks_cellsmall.
							if (metrics.densityDpi <= 240) {
								mcwperks_cell_img = Global.getMyJsonString(
										perksJasonObject, "mcwperks_cell");
							} else {
								mcwperks_cell_img = Global.getMyJsonString(
										perksJasonObject, "mcwperks_cellsmall");
							}

							Utils.log("mcwperks_cell_img>" + mcwperks_cell_img);

							Mcw_Master_Id = Global.getMyJsonString(
									perksJasonObject, "Mcw_Master_Id");
							perks_widgetclick_image = Global.getMyJsonString(
									perksJasonObject, "perks_widgetclick_image");
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// total_records only decides whether parsing happens; the loop itself runs over
				// the item array's actual length.
				if (totalCount > 0) {

					JSONArray itemArray = jasonObject.getJSONArray("item");

					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentObj = itemArray.getJSONObject(i);

						// for City Guide Shopping
						if (i == 0 && categoryText.equalsIgnoreCase("Shopping")) {
							MsgStandard msg = new MsgStandard();
							msg.setAttr1("");
							msg.setAttr2("All");
							resultList.add(msg);

						}

						MsgStandard msg = new MsgStandard();
						String category_id = Global.getMyJsonString(
								currentObj, "category_id");
						// A row takes category_id and category_name when category_id is non-empty,
						// and otherwise subCategory_Id and subCategoryName.
						if (category_id.length() > 0) {
							msg.setAttr1(category_id);
							msg.setAttr2(Global.getMyJsonString(currentObj,
									"category_name"));
						} else {

							msg.setAttr1(Global.getMyJsonString(currentObj,
									"subCategory_Id"));
							msg.setAttr2(Global.getMyJsonString(currentObj,
									"subCategoryName"));
						}

						resultList.add(msg);

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Errors from closing the progress dialog are ignored, so the list is still bound.
			try {

				ProgressCancel();
			} catch (Exception e) {

			}

			// With no rows, the list gets no adapter and stays blank.
			if (resultList != null && resultList.size() > 0) {

				SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(
						SubCategoryPage.this, resultList, colorString);

				list.setAdapter(adapter);
			}

		}

	}

	/**
	 * Stores the context in the static thisContext; setupView passes this activity.
	 */
	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

}
