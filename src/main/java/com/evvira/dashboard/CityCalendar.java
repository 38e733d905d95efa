/*
 * Shows city calendar events for a chosen date as table rows, and opens an event's link in
 * DivumWebView when its row is tapped. The starting date comes from the launching intent's "date"
 * extra. The DefaultDateSlider listener changes currentDate and reruns dataProviderCalendar. The
 * back arrow rebuilds the slider and restores the original date. Each fetch appends
 * cal_date=currentDate to the base url, parses the "calender_day" array into calendarList and
 * redraws the table with loadList. Sharing opens CityCalendarShare for a result, and result code
 * 666 closes this screen.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.UsatUtils;
import com.evvira.dateslider.DateSlider;
import com.evvira.dateslider.DefaultDateSlider;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityCalendar extends BaseActivity {

	private ImageView btn_back, btn_share;
	private TextView txt_date1, txt_name, txt_month1;
	private LinearLayout lin_day1;

	private String url = "";
	private JSONArray itemArray;
	private int sizeItemArray = 0;
	private ImageView img_arrow_back;
	private RelativeLayout date_slider;
	/**
	 * Date sent as cal_date on each fetch.
	 */
	private String currentDate = "";
	/**
	 * The date received from the intent, kept so the back arrow can restore it.
	 */
	private String originalDate = "";

	private List<MsgStandard> calendarList = new ArrayList<MsgStandard>();
	private LayoutInflater inflater = null;
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, final Calendar selectedDate) {
			Utils.log("---------------------" + selectedDate.toString());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Joins year, 1-based month and day with hyphens and no zero padding; for
					// example, Calendar.MONTH 2 with day 5 gives month "3" and day "5".
					currentDate = selectedDate.get(Calendar.YEAR) + "-"
							+ (selectedDate.get(Calendar.MONTH) + 1) + "-"
							+ selectedDate.get(Calendar.DAY_OF_MONTH);

					// The fetch is started from inside runOnUiThread, so the AsyncTask is executed
					// on the main thread.
					Utils.execute(new dataProviderCalendar());
				}
			});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_citycalendar);
		initList();
		this.gaScreenTaging("Dashboard Calendar", true);
		this.gaTrack(Global.getGATag("HomeScreen", "Calendar", null, null,
				false, false), null, true);

	}

	public void setupView() {

		super.setupView();
		
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adcontainer);
		UsatUtils.getInstance().loadAds(this,adContainer,"/0000/ad_unit_placeholder/calendar");
		
		
		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"font/Pakt_Black.TTF");
		txt_head.setTypeface(custom_font);
		this.logEvent("DashboardCalendar_Info", true);
		// Requires the launching intent to carry a "date" extra; both fields start with it.
		originalDate = currentDate = this.getIntent().getExtras()
				.getString("date");
		// Base request for the device and city; cal_date is appended per request.
		url = "http://api.cityguide.example/v1/city/citycalendar?device_primary_id="
				+ device_primary_id
				+ "&city="
				+ Global.cityStringNormal
				+ "&latitude="
				+ Global.cityLat + "&longitude=" + Global.cityLon;

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		img_arrow_back = (ImageView) findViewById(R.id.img_arrow_back);
		date_slider = (RelativeLayout) findViewById(R.id.dateSliderLayout);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				logEvent("DashboardCalendar_Back", true);
			}
		});

		img_arrow_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("DashboardCalendar_ChangeDate", true);

				// Clears the old slider first so that only one slider is in the layout.
				date_slider.removeAllViewsInLayout();
				Calendar c = Calendar.getInstance();
				DefaultDateSlider d = new DefaultDateSlider(CityCalendar.this,
						mDateSetListener, c);
				date_slider.addView(d);
				currentDate = originalDate;
				Utils.execute(new dataProviderCalendar());
			}
		});

		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("DashboardCalendar_Share", true);

				Intent i = new Intent();
				i.setClass(getApplicationContext(), CityCalendarShare.class);
				i.putExtra("currentDate", currentDate);
				// Request code 100; onActivityResult acts on the result code alone.
				startActivityForResult(i, 100);
			}
		});
		Calendar c = Calendar.getInstance();
		DefaultDateSlider d = new DefaultDateSlider(CityCalendar.this,
				mDateSetListener, c);
		date_slider.addView(d);

		Utils.execute(new dataProviderCalendar());

	}

	/**
	 * Rebuilds the table from scratch, one row per element, each inflated from calendar_row and
	 * showing the day number, the month abbreviation and the event name. Column 0 may shrink so
	 * that long names fit.
	 */
	public void loadList(List<MsgStandard> elements) {
		Global gObj = new Global();
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout01);
		table.removeAllViews();
		table.setColumnShrinkable(0, true);
		for (int i = 0; i < elements.size(); i++) {

			TableRow row = new TableRow(this);

			View vAttractions = inflater.inflate(R.layout.calendar_row, null);

			lin_day1 = (LinearLayout) vAttractions.findViewById(R.id.lin_day1);
			lin_day1
					.setBackgroundColor(Color
							.parseColor(gObj.DetailsPageColorSchemeRight[2][0]));
			txt_name = (TextView) vAttractions.findViewById(R.id.txt_day1);
			txt_month1 = (TextView) vAttractions.findViewById(R.id.txt_month1);
			txt_date1 = (TextView) vAttractions.findViewById(R.id.txt_date1);

			String date = elements.get(i).getAttr3();
			txt_name.setText(elements.get(i).getAttr6());

			// Uses the middle hyphen field of current_date as a 1-based month. A value like "03"
			// becomes index 2, "March" in an English locale, then "Mar". The third field is shown
			// as the day text unchanged.
			String monthName = new DateFormatSymbols().getMonths()[Integer
					.parseInt(date.split("-")[1]) - 1];
			monthName = monthName.substring(0, 3);
			txt_month1.setText(monthName);
			txt_date1.setText(date.split("-")[2]);

			row.addView(vAttractions);
			table.addView(row, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT));
			// Each listener keeps its own row index together with the list, so a tap resolves the
			// element at that index when it happens.
			row.setOnClickListener(new OnItemClickListener(i, elements));
		}

	}

	// ========On Row Click============

	private class OnItemClickListener implements View.OnClickListener {
		/**
		 * Index into mylist of the row this listener was attached to.
		 */
		private int mPosition;
		private List<MsgStandard> mylist;

		OnItemClickListener(int position, List<MsgStandard> newlist) {
			mPosition = position;
			mylist = newlist;
		}

		@Override
		public void onClick(View view) {

			Intent i = new Intent();
			i.setClass(getApplicationContext(), DivumWebView.class);
			Bundle b = new Bundle();
			// The event_link value of the tapped element is opened with an empty heading.
			b.putString("url", mylist.get(mPosition).getAttr8());
			b.putString("heading", "");
			i.putExtras(b);
			startActivity(i);

		}
	}

	// ===============Provider class for calendar==========
	class dataProviderCalendar extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared before the request, so a failed fetch leads loadList to draw an empty table.
			calendarList.clear();
			try {
				BaseParser obj1 = new BaseParser(url + "&cal_date="
						+ currentDate, CityCalendar.this);
				JSONObject orgJsonObj = obj1.getJsonObject();

				// Expects a "response" object holding a "calender_day" array; if either is
				// missing, the outer catch ends the task with the list empty.
				itemArray = orgJsonObj.getJSONObject("response").getJSONArray(
						"calender_day");
				try {
					sizeItemArray = itemArray.length();
				} catch (Exception e) {
				}

				if (sizeItemArray > 0) {
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentElement;
						currentElement = (JSONObject) itemArray.get(i);

						MsgStandard msg = new MsgStandard();

						msg.setAttr1(Global.getMyJsonString(currentElement,
								"cal_month"));
						msg.setAttr2(Global.getMyJsonString(currentElement,
								"event_startdate"));

						msg.setAttr3(Global.getMyJsonString(currentElement,
								"current_date"));

						String title = Global.getMyJsonString(currentElement,
								"event_name");

						String national_calender = Global.getMyJsonString(
								currentElement, "national_calender");

						// A national_calender value of zero or one character is replaced by the
						// event title; for example, "" becomes the event_name.
						if (national_calender.length() <= 1) {
							national_calender = title;

						}
						msg.setAttr4(national_calender);

						msg.setAttr6(title);
						msg.setAttr7(Global.getMyJsonString(currentElement,
								"description"));
						msg.setAttr8(Global.getMyJsonString(currentElement,
								"event_link"));

						calendarList.add(msg);
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressCancel();
			// Runs even when the list is empty, which clears the table.
			loadList(calendarList);
			super.onPostExecute(result);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 666 closes this screen whatever the request code was.
		if (resultCode == 666) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
