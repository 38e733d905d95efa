/*
 * Shows a paged list of nearby transit stops for the category passed in the launching intent.
 * onCreate builds a base request URL, setupView styles the header and starts the first
 * DataProvider fetch, and loadNextPage starts another fetch as the list scrolls. Each DataProvider
 * parses one page off the UI thread, then on the UI thread appends it to resultList and rebuilds
 * the adapter. The fields loading, currentPage, previousTotal and totalCount are shared between
 * scrolling and fetching, and they keep at most one fetch running at a time.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.ListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitListing extends BaseActivity implements ActivityCallback {

	ProgressDialog progressDialog;
	final String TAG = "TransistListingPage";
	String url = "";
	private ListView list;
	int categoryType = 0;
	String categoryID = "", subCategoryID = "", categoryText = "";
	private LayoutInflater mInflater;
	private View mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the shared master-id list so entries from an earlier listing do not carry over
		// into this one.
		Global.Mcw_Master_Id.clear();
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the extra is absent, but setupView indexes btnTop with categoryType
		// - 1, so callers must pass 1 or more.
		categoryType = extras.getInt("categoryType");
		categoryID = extras.getString("categoryID");
		subCategoryID = extras.getString("subCategoryID");
		// categoryText must be non-null, since setupView upper-cases it for the title.
		categoryText = extras.getString("categoryText");
		// extraParams is a field initializer, so it is already set here even though it is declared
		// further down the class; the page number is appended per request in DataProvider.
		url = "http://prodapi.cityguide.example/v1/city/transist/transist_nyc_main.php?format=json&api_key=YOUR_API_KEY"
				+ extraParams + "&lat=38.914135&lon=-77.021890&time=12:25:127";
		setContentView(R.layout.listing);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		list = (ListView) findViewById(R.id.list_listingPage);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadingView = mInflater.inflate(R.layout.list_footer, null);
		Button back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button mapBtn = (Button) findViewById(R.id.btnMap);
		mapBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(TAG, "mapBtn clicked");
			}
		});

		Global gObj = new Global();
		Button refineBtn = (Button) findViewById(R.id.btnRefine);
		Button searchBtn = (Button) findViewById(R.id.btnSearch);
		refineBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		searchBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		setColorScheme(categoryType);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		// Starts page 1; loading is still true from its initializer, so loadNextPage cannot start
		// a second fetch until this one finishes.
		ProgressShow();
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
	}

	@Override
	public void loadNextPage(int totalItemCount) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  " + totalItemCount + " | previousTotal "
				+ previousTotal);
		// Loads only when no load is running, when the last page fetched came back full (10 rows),
		// and when the list has grown since the last trigger. For example, currentPage 2 with
		// totalCount 10 means page 2 was full, so page 3 is requested.
		if (!loading && (totalCount >= 10) && ((totalItemCount) > (previousTotal))) {
			// Recording the count that triggered this load stops the same scroll position from
			// firing it again; onPostExecute later scrolls to previousTotal - 1.
			previousTotal = totalItemCount;
			loading = true;
			currentPage = currentPage + 1;
			// The footer spinner added here is removed again in onPostExecute.
			list.addFooterView(mLoadingView);
			ProgressShow();
			dataProvider = new DataProvider();
			Utils.execute(dataProvider);
		}
	}

	DataProvider dataProvider;

	/**
	 * Any exception while showing the dialog is swallowed so the fetch that follows still starts.
	 */
	public void ProgressShow() {
		try {
			progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...");
		} catch (Exception e) {
		}
	}

	@Override
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	class DataProvider extends AsyncTask<Void, Void, Void> {

		// stops parsed for the current page, added to resultList on the UI thread
		List<ListingMessage> pageList = new ArrayList<ListingMessage>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The page number is read when the task runs; currentPage starts at 1 and
				// loadNextPage increments it before each later fetch.
				BaseParser bParser = new BaseParser(url + "&page=" + currentPage, TransitListing.this);

				JSONObject jsonObj = bParser.getJsonObject();
				JSONArray items = jsonObj.getJSONArray("response");

				// totalCount holds this page's row count, not a running total, and both
				// loadNextPage and onPostExecute test it; if the request or parse throws before
				// this line, the value from the previous page is kept.
				totalCount = items.length();
				if (totalCount > 0) {

					for (int i = 0; i < items.length(); i++) {
						ListingMessage message = new ListingMessage();
						message.setName(((JSONObject) items.get(i)).getString("stop_name"));
						message.setCategory(((JSONObject) items.get(i)).getString("transist_name"));
						message.setCategory_Id(((JSONObject) items.get(i)).getString("stop_id"));
						message.setAddress(((JSONObject) items.get(i)).getString("route_name"));
						message.setDistance(((JSONObject) items.get(i)).getString("distance"));
						message.setLatitude(((JSONObject) items.get(i)).getString("stop_lat"));
						message.setLongitude(((JSONObject) items.get(i)).getString("stop_lon"));
						message.setMcw_Master_Id(((JSONObject) items.get(i)).getString("distance"));

						// These Global lists receive each stop's coordinates, distance and name in
						// page order; onCreate clears only Mcw_Master_Id, so they keep growing
						// across pages.
						Global.latMap.add(message.getLatitude());
						Global.lonMap.add(message.getLongitude());
						Global.distanceMap.add(message.getDistance());
						Global.place_nameMap.add(message.getName());
						pageList.add(message);

					}

				}
			} catch (JSONException e) {
				// A missing key or bad response ends the loop; stops already added to pageList
				// before the failure are still appended in onPostExecute.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			// pageList is merged here on the UI thread rather than from the background thread.
			list.removeFooterView(mLoadingView);
			resultList.addAll(pageList);
			// loading is cleared only when this page had rows, so an empty page ends paging
			// because the !loading test in loadNextPage stays false from then on; the adapter is
			// rebuilt over the whole resultList each time.
			if (totalCount > 0 && resultList != null && resultList.size() > 0) {

				ListingPageAdapter aAdpater = new ListingPageAdapter(TransitListing.this, TransitListing.this,
						resultList, colorString);
				list.setAdapter(aAdpater);
				// For example, after a load triggered at 10 items, previousTotal is 10 and the
				// list lands on row 9, the last row of the earlier page.
				list.setSelection(previousTotal - 1);
				loading = false;

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Starting values: totalCount of -1 means no page has been parsed yet, and loading set to true
	 * holds off loadNextPage until the first page arrives.
	 */
	private int totalCount = -1, currentPage = 1, previousTotal = 0;
	private boolean loading = true;

	String extraParams = "&bus_flag=Y&path_flag=Y&subway_flag=Y";

	/**
	 * Holds the rows from every page fetched so far, in page order.
	 */
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
}
