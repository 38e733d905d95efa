/*
 * Loads calendar days for the current city around a date passed in the launching intent, shows
 * them as a table of rows, and shares the chosen row's text through the system chooser. onCreate
 * builds the base query and starts dataProviderCalendar, whose background step fills calendarList
 * and whose UI step calls loadList to inflate one row per entry. Tapping a row runs
 * OnItemClickListener, which stores the row index in the shared position field and shows only that
 * row's marker. The share button later reads position, so the selection must happen before sharing
 * to pick anything other than the default entry.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityCalendarShare extends BaseActivity
{

	ImageView btn_back;
	int position=1;
	LinearLayout lin_day1,lin_day2,lin_day3;
	RelativeLayout img_1;
	TextView txt_month1,
	txt_name,txt_date1;
	Button btn_share;
	String cal_date1_s,cal_date2_s,cal_date3_s;
	String txt_day1_s,txt_day2_s,txt_day3_s;
	String txt_month1_s,txt_month2_s,txt_month3_s;
	String txt_date1_s,txt_date2_s,txt_date3_s;
	LayoutInflater inflater=null;
	int sizeItemArray=0;
	JSONArray itemArray;
	String ShareDay,ShareMonth,ShareDate,ShareCal_date;
	String url="";
	List<MsgStandard> calendarList=new ArrayList<MsgStandard>();
	String currentDate="";
	String originalDate="";
	ArrayList<RelativeLayout>row_list	= new ArrayList<RelativeLayout>();
	dataProviderCalendar dataProvider;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_citycalendar_share);

		new Global();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		currentDate = getIntent().getStringExtra("currentDate");
		// The cal_date parameter is left off here and appended in doInBackground from currentDate.
		this.url = "http://api.cityguide.example/v1/wesh/citycalendar?device_primary_id=" + device_primary_id + "&city=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon;


		btn_share=(Button)findViewById(R.id.btn_share);
		btn_back=(ImageView)findViewById(R.id.btn_back);

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try
				{
					// position starts at 1, so sharing before any tap uses the second entry; if
					// the list has fewer entries, get throws and the empty catch drops the share
					// without feedback.
					ShareCal_date=calendarList.get(position).getAttr6();
					ShareDay=calendarList.get(position).getAttr2();

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 

					share.putExtra(Intent.EXTRA_SUBJECT, "OrlandoMyWay"); 
					share.putExtra(Intent.EXTRA_TEXT, 
							"Did you know," + ShareCal_date + " is "  + ShareDay + ", - Sent from OrlandoMyWay Android app"); 
					startActivity(Intent.createChooser(share, "Share"));
				}
				catch(Exception e)
				{

				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same result code that onKeyDown sets for the hardware back key, so both exits
				// report alike to the caller.
				setResult(666);
				finish();				}
		});



		dataProvider=new dataProviderCalendar();
		Utils.execute(dataProvider);
	}



	public void loadList(List<MsgStandard> calendarList)
	{
		Global gobj=new Global();
		TableLayout tbl= (TableLayout) findViewById(R.id.TableLayout01);
		// Clearing first keeps a second load from stacking new rows under old ones.
		tbl.removeAllViews();
		tbl.setColumnShrinkable(0, true);
		for(int i=0;i<calendarList.size();i++){

			TableRow row = new TableRow(this);

			View v=inflater.inflate(R.layout.calendar_row_share, null);
			lin_day1=(LinearLayout)v.findViewById(R.id.lin_day1);
			img_1=(RelativeLayout)v.findViewById(R.id.img_1);
			// Each row's background comes from Global's colour scheme table at [2][0].
			lin_day1.setBackgroundColor(Color.parseColor(gobj.DetailsPageColorSchemeRight[2][0]));
			txt_name=(TextView)v.findViewById(R.id.txt_day1);
			txt_name.setText(calendarList.get(i).getAttr6());

			txt_month1=(TextView)v.findViewById(R.id.txt_month1);
			txt_date1=(TextView)v.findViewById(R.id.txt_date1);

			// date is expected as yyyy-MM-dd
			String date=calendarList.get(i).getAttr3();
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] months = dfs.getMonths();
			// The month part picks an entry from the default locale's month names, shortened to
			// three characters: a month part "07" gives index 6, the seventh name. The day part is
			// shown as text, so "09" keeps its leading zero.
			String month=months[Integer.parseInt(date.split("-")[1])-1].substring(0, 3);
			txt_month1.setText(month);
			txt_date1.setText(date.split("-")[2]);

			row.addView(v);
			tbl.addView(row, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

			// Each listener keeps its own index i and this row's img_1 marker, since the loop
			// variables are reused by the next row.
			row.setOnClickListener(new OnItemClickListener(i,calendarList,img_1));

		}
	}

	/**
	 * Row tap handler that records the tapped index for sharing and switches the visible selection
	 * marker to its own row.
	 */
	private class OnItemClickListener implements View.OnClickListener
	{  
		private int mPosition; 
		private RelativeLayout row; 
		private List<MsgStandard> mylist;

		OnItemClickListener(int position,List<MsgStandard> newlist,RelativeLayout row) 
		{ 
			mPosition = position;
			this.mylist=newlist;
			this.row=row;	

		}

		@Override
		public void onClick(View view) 
		{
			// Writes the outer activity's position, the index the share button reads.
			position=mPosition;

			new Global();
			// hide every marker seen so far, then show only the selected one
			row_list.add(row);
			// row_list only holds markers from earlier taps, repeats included, so a marker never
			// tapped keeps its layout visibility.
			for(int i=0;i<row_list.size();i++){

				row_list.get(i).setVisibility(View.GONE);
			}
			row.setVisibility(View.VISIBLE);

		}



	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The result is set before the default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			setResult(666);
		}  
		return super.onKeyDown(keyCode, event);   
	}

	class dataProviderCalendar extends AsyncTask<Void, Void, Void> {

		@Override protected void onPreExecute()
		{
			ProgressShow("Loading");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Emptied first so a repeated run does not append to the previous results.
			calendarList.clear();
			try{
				BaseParser lParser=new BaseParser(url + "&cal_date="+currentDate,CityCalendarShare.this);
				JSONObject jobject=lParser.getJsonObject();
				// Any fetch or parse failure lands in the empty catch below, leaving the list
				// empty and the table blank.
				itemArray=jobject.getJSONObject("response").getJSONArray("calender_day");
				try{
					sizeItemArray = itemArray.length();
				}catch(Exception e){}
				if(sizeItemArray>0)
				{
					for( int i = 0 ; i < itemArray.length() ; i++ ){
						JSONObject jitem = (JSONObject)itemArray.get(i);
						MsgStandard cityInfo = new MsgStandard();
						cityInfo.setAttr1(Global.getMyJsonString(jitem, "cal_month"));
						cityInfo.setAttr2(Global.getMyJsonString(jitem, "event_startdate"));
						cityInfo.setAttr3(Global.getMyJsonString(jitem, "current_date"));
						String title=Global.getMyJsonString(jitem, "event_name");
						String national_calender=Global.getMyJsonString(jitem, "national_calender");
						// A national calendar name longer than one character replaces the event
						// name in attr4 only; attr6 keeps event_name, which the rows and the share
						// text use.
						if(national_calender.length()>1){
							title=national_calender;
						}
						cityInfo.setAttr4(title);
						cityInfo.setAttr6(Global.getMyJsonString(jitem, "event_name"));
						cityInfo.setAttr7(Global.getMyJsonString(jitem, "description"));
						cityInfo.setAttr8(Global.getMyJsonString(jitem, "event_link"));
						calendarList.add(cityInfo);
					}
				}
			}
			catch(Exception e){
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressCancel();
			// Runs on the UI thread after the background fetch, so the table is built only from a
			// finished list.
			loadList(calendarList);
			super.onPostExecute(result);
		}

	}

}
