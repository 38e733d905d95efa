/*
 * Loads and lists the alert messages for one transit route. onCreate shows a progress dialog,
 * reads the title and route code from the launching Intent, styles the header, and starts a
 * TransitDetails background task. The task builds the alert feed URL from the code and parses it
 * with the route-details parser. Back on the UI thread it copies each message's address into
 * description, then posts updateUIwithData, which binds the list and dismisses the dialog.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.publicTransitRouteDetailsListAdapter;
import com.ixrelor.parser.FeedParser;
import com.ixrelor.parser.FeedParserFactory;
import com.ixrelor.parser.ParserType;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class Public_Transit_Route_Details extends BaseActivity {

	ListView mylist;

	ProgressDialog progressDialog;
	Typeface tf;
	TextView txtTitle;
	String url = "", TITLE = "";
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transitmap_list);

		// The dialog stays up until updateUIwithData or one of the catch blocks calls
		// ProgressCancel.
		ProgressShow();

		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("URL");
		TITLE = bundle.getString("TITLE");

		code = bundle.getString("code");

		tf = Typeface.createFromAsset(getAssets(), "font/Pakt.TTF");

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);
		txtTitle.setText(TITLE.toUpperCase());

		Button Back = (Button) findViewById(R.id.btnBack);

		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mylist = (ListView) findViewById(R.id.mylist);
		loadparser(ParserType.XML_ROUTE_DETAILS);
	}

	public void ProgressShow() {
		progressDialog = ProgressDialog.show(Public_Transit_Route_Details.this,
				"Loading...", "Please wait...");
	}

	@Override
	public void ProgressCancel() {
		progressDialog.dismiss();
	}

	private void loadparser(ParserType type) {

		try {

			Utils.execute(new TransitDetails(), new ParserType[] { type });

		} catch (Exception e) {
			System.out.println("Error in Main Load feed method");
			ProgressCancel();
		}

	}

	class TransitDetails extends AsyncTask<ParserType, Void, List<ListingMessage>> {

		@Override
		protected List<ListingMessage> doInBackground(ParserType... taskType) {
		
			// The route code fills the route_id query value; for example, code "A" requests
			// ...transitalert/?route_id=A.
			String feedUrl = String.format("http://api.cityguide.example/v1/station/transit/transitalert/?route_id=%s",code);
			FeedParserFactory f = new FeedParserFactory(feedUrl);
			FeedParser parser = f.getParser(taskType[0]);
			List<ListingMessage> messages = parser.parse();
			return messages;
		}

		@Override
		protected void onPostExecute(List<ListingMessage> result) {

			try {
				// A null result throws here. The catch then dismisses the dialog so it does not
				// stay over the screen.
				for (ListingMessage mesg : result) {
					description.add(mesg.getAddress());
				}

				// Posting defers binding the list until the current main-thread message finishes.
				// The Handler is created with the activity, so it runs on the main thread's
				// looper.
				db_mHandler.post(db_mUpdateResults);

			} catch (Exception e) {
				System.out.println("Error in getting data...." + e);
				ProgressCancel();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Shared state: the task appends to it on the UI thread, and updateUIwithData hands it to the
	 * adapter.
	 */
	List<String> description = new ArrayList<String>();

	final Handler db_mHandler = new Handler();
	final Runnable db_mUpdateResults = new Runnable() {
		@Override
		public void run() {
			updateUIwithData();
		}
	};

	protected void updateUIwithData() {
		try {

			publicTransitRouteDetailsListAdapter objPublicTransitRouteDetailsListAdapter = new publicTransitRouteDetailsListAdapter(
					Public_Transit_Route_Details.this, description);
			mylist.setAdapter(objPublicTransitRouteDetailsListAdapter);
			ProgressCancel();

		} catch (Exception e) {
		
		}

	}

}
