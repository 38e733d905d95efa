/*
 * Shows a place's reviews as a list. onCreate reads the review type, place id, image, an optional
 * ready-made feed URL and the title from the Intent extras. It then fills the header and chooses
 * the URL to fetch. DataProvider shows a progress dialog and downloads the JSON in the background.
 * On the UI thread it turns each entry of content.item into a MsgStandard for
 * ReviewListingPageAdapter to display.
 */
package com.evvira;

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
import com.ixrelor.nonui.ReviewListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewListPage extends BaseActivity {

	ListView listView;
	String Mcw_Master_Id = "", type = "", img = "";
	String From_add = "";
	String url = "";

	List<MsgStandard> itemList = new ArrayList<MsgStandard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Each extra is read in its own try block. If reading one fails, that field keeps its
		// default and the other extras are still read.
		try {
			type = extras.getString("type");
		} catch (Exception ex) {
		}
		try {
			Mcw_Master_Id = extras.getString("Mcw_Master_Id");
			if (extras.containsKey("img")) {
				img = extras.getString("img");
			}
		} catch (Exception ex) {
		}
		try {
			From_add = extras.getString("From_Add");

		} catch (Exception ex) {

		}

		setContentView(R.layout.review_list);
	
		try {
			String title = extras.getString("title");
			((TextView) findViewById(R.id.txt_review_title)).setText(title);

		} catch (Exception ex) {
		}

		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});

		listView = (ListView) findViewById(R.id.list_reviewList);

		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageView imgViewTitle = (ImageView) findViewById(R.id.img_reviewList_title);
		imgViewTitle.setTag(img);
		imageLoader.displayImage(img, imgViewTitle, MainApp.optionsSmall);

		// Bundle.getString returns null when the key is absent. The reviews URL is therefore built
		// only when no "From_Add" extra was passed; otherwise that value is fetched as it is.
		if (From_add != null) {
			url = From_add;
		} else {
			url = "https://api.cityguide.example/v1/station/places/placesallreviews?device_primary_id="
					+ "&mcw_id=" + Mcw_Master_Id + "&type=" + type
					+ "&AccessToken=" + token + "&user_id=" + userid
					+ "&limit=10";
		}

		Utils.execute(new DataProvider());
	}

	class DataProvider extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			BaseParser jParser = new BaseParser(url, ReviewListPage.this);
			JSONObject jsonObject = jParser.getJsonObject();
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// The dialog is dismissed before parsing, whatever the result, and any error from
				// dismissing it is ignored.
				ProgressCancel();
			} catch (Exception ex) {
			}

			if (result != null) {
				try {
					// Expects {"content":{"item":[...]}}. Each item's review_text, review_date,
					// user_name, user_profile_pic and user_city go to attr1 through attr5 in that
					// order, and the adapter reads them back from there. If one item throws, the
					// items already added stay in the list and the rest are dropped.
					JSONArray jsonReviewContent = result
							.getJSONObject("content").getJSONArray("item");
					for (int i = 0; i < jsonReviewContent.length(); i++) {
						JSONObject reviewItem = jsonReviewContent
								.getJSONObject(i);
						MsgStandard msgStandard = new MsgStandard();
						msgStandard.setAttr1(Global.getMyJsonString(reviewItem,
								"review_text"));
						msgStandard.setAttr2(Global.getMyJsonString(reviewItem,
								"review_date"));
						msgStandard.setAttr3(Global.getMyJsonString(reviewItem,
								"user_name"));
						msgStandard.setAttr4(Global.getMyJsonString(reviewItem,
								"user_profile_pic"));
						msgStandard.setAttr5(Global.getMyJsonString(reviewItem,
								"user_city"));

						itemList.add(msgStandard);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// With no reviews parsed, no adapter is set and the list stays blank.
			if (itemList != null && itemList.size() > 0)
				listView.setAdapter(new ReviewListingPageAdapter(
						ReviewListPage.this, itemList));

			super.onPostExecute(result);
		}

	}
}
