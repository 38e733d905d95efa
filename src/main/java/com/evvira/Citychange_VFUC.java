/*
 * Lets the user pick a city from a remote search and submit it, optionally with an email, as a
 * city vote. Tapping the vote row opens a full-screen popup whose search box calls onEditorAction,
 * which builds citySearchUrl and runs searchList. That task fills searchlisatName and the popup
 * list, and a tap on a row stores selectedCity. The submit button then checks the email and
 * selectedCity, builds urlString and runs MEPageParser, which shows the server status message,
 * saves the city to preferences and closes the activity. The tasks share data only through these
 * fields, so each URL must be set before its task starts.
 */
package com.evvira;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.singleListingPageAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Typefaces;
import com.ixrelor.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Citychange_VFUC extends BaseActivity implements TextView.OnEditorActionListener {

	Button btn_back, btn_submit;
	RelativeLayout vote_for_urCity;
	PopupWindow popupWindow;
	private LayoutInflater mInflater;
	Typeface tf;
	EditText editEmail;
	ListView searchListview;
	/**
	 * selectedCity starts empty and is set only by a tap in the search results, so submit is
	 * refused until a search has been run and a row chosen.
	 */
	String emailString = "", urlString = "", messageString = "",selectedCity="";
	String citySearchUrl="";
	/**
	 * A fresh list is created before each search; the background parse appends to it, and the
	 * result adapter and item clicks read it afterwards.
	 */
	List<String> searchlisatName = new ArrayList<String>();
	SharedPreferences MCWPreferance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city_vfuc);

		MCWPreferance = getSharedPreferences("MCW", 1);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		vote_for_urCity = (RelativeLayout) findViewById(R.id.vote_for_urCity);
		tf = Typefaces.get(getApplication(),"font/Pakt.TTF");
		editEmail = (EditText) findViewById(R.id.txt_vfuc5_edit);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Citychange_VFUC.this.finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emailString = editEmail.getText().toString();
				// An empty email is accepted, as is one that passes Global.validation, so the
				// address is optional; any other text is cleared and rejected.
				if (emailString.length()==0 || Global.validation(emailString) == true) {
					if (selectedCity.length() > 0) {
						ProgressShow("Loading");
						try {
							// Both user-typed values are URL-encoded; the device, app and token
							// values come from the base activity fields and Global.
							urlString = "https://api.localguide.example/v1/wesh"
							+ "/user_mi/user_city_invites_save.php?email="
							+ URLEncoder.encode(emailString, "UTF-8") + "&city="
							+ URLEncoder.encode(selectedCity, "UTF-8")
							+ "&source=nyc_app&device_id="
							+ deviceId + "&app_name="+Global.appName+"&app_version="
							+ Global.appVersion + "&DeviceType="+Global.deviceType+"&city_name="
							+ Global.cityStringNormal + "&AccessToken="
							+ token + "&fb_id=&user_id=" + userid
							+ "&api_key=YOUR_API_KEY";
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The request runs off the UI thread, and MEPageParser reads urlString,
						// which is why it is assigned before the task starts.
						Utils.execute(new MEPageParser());
					} else {
						Toast.makeText(getApplicationContext(),
								"enter valid cityname", Toast.LENGTH_SHORT).show();
					}

				} else {
					emailString = "";
					Toast.makeText(getApplicationContext(),
							"enter valid email", Toast.LENGTH_SHORT).show();
				}

			}
		});

		vote_for_urCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchMethod();
			}
		});

	}

	protected void searchMethod() {

		// A new popup is inflated on each tap; the true argument makes it focusable so the search
		// box can take keyboard input.
		View layout = mInflater.inflate(R.layout.public_transit_search, null);
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow
				.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
		RelativeLayout rel_top = (RelativeLayout) layout
				.findViewById(R.id.rel_top);
		rel_top.setVisibility(View.VISIBLE);

		Button btn_back = (Button) layout.findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();

			}
		});

		TextView txt_vfuc1 = (TextView) layout.findViewById(R.id.txt_vfuc1);
		txt_vfuc1.setTypeface(tf);
		EditText editSearch = (EditText) layout.findViewById(R.id.edit_search);
		editSearch.setTextColor(getResources().getColor(R.color.white));
		editSearch.setTypeface(tf);
		editSearch.setBackgroundResource(R.color.city_text_bg1);
		editSearch.setOnEditorActionListener(this);
		// The field now points at this popup's list, which searchList.onPostExecute fills; the
		// next popup replaces it.
		searchListview = (ListView) layout.findViewById(R.id.mylist);

		Button btnClose = (Button) layout.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();

			}
		});

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A null event means an IME action such as the search key; for hardware keys only
		// ACTION_DOWN passes, so the matching key-up does not start a second search.
		if (event == null || (event.getAction() == KeyEvent.ACTION_DOWN)) {
			String vSearch = v.getText().toString();
			if (vSearch.length() > 0) {
				ProgressShow("Loading");
				// The new list drops earlier results before the task appends new ones.
				searchlisatName = new ArrayList<String>();
				try {
					citySearchUrl = "http://api.localguide.example/v1/wesh"
							+ "/venue/get_search_citylist.php?latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&page=&format=json&device_id="
							+ deviceId + "&app_name="+Global.appName+"&app_version=" + Global.appVersion
							+ "&DeviceType="+ Global.deviceType+"&search_key="
							+ URLEncoder.encode(vSearch, "UTF-8")
							+ "&api_key=YOUR_API_KEY";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Utils.execute(new searchList());
				

			} else {
				Toast.makeText(getApplication(),
						"Enter some values to search.", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Returning false leaves the default editor handling in place.
		return false;
	}

	/**
	 * Called by searchList: reads response.citylist and appends each entry's city name to
	 * searchlisatName; a missing key throws, keeping whatever names were already added.
	 */
	public void parserMyListJson(JSONObject jsonObject)
			throws NumberFormatException, JSONException {
		// store parse data to list
		JSONObject mevenueLists = jsonObject.getJSONObject("response");
		JSONObject msg = null;

		JSONArray items = mevenueLists.getJSONArray("citylist");
		for (int i = 0; i < items.length(); i++) {
			msg = items.getJSONObject(i);

			ListingMessage m = new ListingMessage();
			m.setName(Global.getMyJsonString(msg,"city"));

			searchlisatName.add(m.getName());
		}
	}

	/**
	 * Submits the vote at urlString; on success it shows the server message, saves the city and
	 * finishes, otherwise it shows a retry toast.
	 */
	class MEPageParser extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the background thread by any exception, including a reply without a status, and
		 * read in onPostExecute on the UI thread.
		 */
		boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser bM = new BaseParser(urlString,
						Citychange_VFUC.this);
				JSONObject jsonObject = bM.getJsonObject();
				parserMyListJson(jsonObject);
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Progress is cancelled before either branch, so the dialog closes on both success
				// and failure.
				ProgressCancel();
			} catch (Exception e) {
			}

			if (failed) {
				Toast.makeText(getApplicationContext(),
						"Submit failed, please try again.", Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
				return;
			}

			try {

				Toast.makeText(getApplicationContext(), messageString,
						Toast.LENGTH_SHORT).show();

				// Save Default
				SharedPreferences.Editor saveDefault = MCWPreferance.edit();
				// The chosen city is stored under searchResult; commit writes it before finish
				// closes the activity.
				saveDefault.putString("searchResult", selectedCity);
				saveDefault.commit();
				finish();

			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		/**
		 * Shadows the outer parserMyListJson for this task and reads response.status.message into
		 * messageString; any exception here marks the submit as failed instead of propagating.
		 */
		public void parserMyListJson(JSONObject jsonObject)
				throws NumberFormatException, JSONException {
			try {
				JSONObject mevenueLists = jsonObject.getJSONObject("response");
				JSONObject msg = mevenueLists.getJSONObject("status");
				messageString = Global.getMyJsonString(msg,"message");
			} catch (Exception e) {
				failed = true;
			}
		}
	}

	
	/**
	 * Runs the city search at citySearchUrl through the outer parserMyListJson; errors are only
	 * printed, so the adapter is still built from whatever names were collected, possibly none.
	 */
	class searchList extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser bM = new BaseParser(citySearchUrl,
						Citychange_VFUC.this);
				JSONObject jsonObject = bM.getJsonObject();
				parserMyListJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			singleListingPageAdapter htr = new singleListingPageAdapter(
					Citychange_VFUC.this, searchlisatName);
			searchListview.setAdapter(htr);
			// A tap only records the city and closes the popup; submission still waits for the
			// submit button.
			searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							popupWindow.dismiss();
							selectedCity = searchlisatName.get(position);

						}
					});

			super.onPostExecute(result);
		}

	}
}
