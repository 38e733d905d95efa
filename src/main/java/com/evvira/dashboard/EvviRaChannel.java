/*
 * Shows the channel feed for the city held in Global.cityStringNormal. onCreate builds the request
 * URL before calling initList. setupView binds the views and starts dataProviderChannel. That
 * task's background step fetches JSON through BaseParser and fills channelList with one
 * MsgStandard per element of "item". Its onPostExecute then hands the list to AdapterMcwChannel.
 * The task reads url on its worker thread, so url must be assigned before the task is started.
 */
package com.evvira.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvviRaChannel extends BaseActivity {
	JSONArray itemArray;
	ListView list_deals;
	TextView txt_head;int sizeItemArray=0;
	Button btnBack;dataProviderChannel dataProviderChannel;
	List<MsgStandard> channelList = new ArrayList<MsgStandard>();
	String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city name is the last query parameter, so the feed covers only the city currently
		// selected in Global.
		url = "http://api.cityguide.example/v1/station/mcw_channel/get_channel_list.php?format=json&api_key=YOUR_API_KEY&city_name="
				+ Global.cityStringNormal;
		setContentView(R.layout.dashboard_dining);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		list_deals = (ListView) findViewById(R.id.list_deals);
		btnBack = (Button) findViewById(R.id.btnBack);
		txt_head = (TextView) findViewById(R.id.txt_head);
		txt_head.setText("MCW CHANNEL");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dataProviderChannel = new dataProviderChannel();
		Utils.execute(dataProviderChannel);
	}

	class dataProviderChannel extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Clearing first keeps a second run of the task from appending duplicates to
				// entries that are already loaded.
				channelList.clear();
				BaseParser parser = new BaseParser(url, EvviRaChannel.this);
				JSONObject obj = parser.getJsonObject();
				itemArray = obj.getJSONArray("item");
				// The count is also kept in a field. A count of zero skips the loop and leaves
				// channelList empty.
				sizeItemArray = itemArray.length();
				if (sizeItemArray > 0) {
					for (int i = 0; i < sizeItemArray; i++) {
						JSONObject catListElement = (JSONObject) itemArray
								.get(i);
						// The attributes are positional: Attr1 holds channel_id and so on through
						// Attr14, which holds city. Any code reading these MsgStandard objects
						// must use the same numbering.
						MsgStandard msga = new MsgStandard();
						msga.setAttr1(Global.getMyJsonString(catListElement,
								"channel_id"));
						msga.setAttr2(Global.getMyJsonString(catListElement,
								"tweet_id"));
						msga.setAttr3(Global.getMyJsonString(catListElement,
								"tweet_message"));
						msga.setAttr4(Global.getMyJsonString(catListElement,
								"tweet_user_id"));
						msga.setAttr5(Global.getMyJsonString(catListElement,
								"article_url"));
						msga.setAttr6(Global.getMyJsonString(catListElement,
								"article_heading"));
						msga.setAttr7(Global.getMyJsonString(catListElement,
								"article_source_name"));
						msga.setAttr8(Global.getMyJsonString(catListElement,
								"tweet_user_profile_pic"));
						msga.setAttr9(Global.getMyJsonString(catListElement,
								"article_image"));
						msga.setAttr10(Global.getMyJsonString(catListElement,
								"article_author"));
						msga.setAttr11(Global.getMyJsonString(catListElement,
								"article_content"));
						msga.setAttr12(Global.getMyJsonString(catListElement,
								"tweet_time"));
						msga.setAttr13(Global.getMyJsonString(catListElement,
								"channel_type_id"));
						msga.setAttr14(Global.getMyJsonString(catListElement,"city"));
						channelList.add(msga);
					}
				}
			} catch (Exception e) {
			}
			// Every failure above is swallowed, and channelList keeps the entries added before it.
			// If element 3 of 5 is not an object, the cast throws and entries 0 to 2 still reach
			// the adapter.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The progress indicator is dismissed first, so it closes even when nothing was
				// loaded.
				ProgressCancel();
				// An empty list leaves the ListView without an adapter, and no message is shown.
				if (channelList != null && channelList.size() > 0) {
					AdapterMcwChannel adapter = new AdapterMcwChannel(
							EvviRaChannel.this, channelList);
					list_deals.setAdapter(adapter);
					for(int i=0; i<channelList.size(); i++)
					{
						System.out.println("city->"+channelList.get(i).getAttr14());
					}
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
