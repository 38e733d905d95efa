/*
 * Loads the widget list from the dashboard service, keeps the selected widgets in a second list
 * that the user reorders, and posts the whole list back. Both lists hold the same MsgAddmore
 * objects, so a move that swaps order ids in orderList also changes what saveOrder reads from
 * addMoreList. Loading runs in dataProviderOrder, started from setupView. Saving runs in saveOrder
 * from the Done button and, on a success flag of Y, ends with result code 222.
 */
package com.evvira.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.BasePostParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opened by AddMoreGrid after its choice was saved: lists the selected widgets in their order, moves
 * them up and down, and on Done posts the new order ids to widgetsave/ the way AddMoreGrid posts them.
 * The dashboard then places its tiles by that order (widget_order).
 */
public class AddMoreOrder extends BaseActivity {
	ListView list_order;
	String url = "";
	/** Every listed widget (widget id "2" left out as in AddMoreGrid), posted back on Done. */
	List<MsgAddmore> addMoreList = new ArrayList<MsgAddmore>();
	/** The selected widgets in the order shown. */
	List<MsgAddmore> orderList = new ArrayList<MsgAddmore>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initList so it is ready when setupView starts dataProviderOrder, which reads
		// it.
		url = "http://api.citydash.example/v1/app/dashboard/widgetlist?device_primary_id=" + device_primary_id + "&city=" + Global.cityStringNormal+ "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon;
		setContentView(R.layout.dashboard_addmore_order);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		list_order = (ListView) findViewById(R.id.list_order);
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.testNetwork(AddMoreOrder.this)) {
					// Without a network the save is not tried at all, and the screen stays open.
					Utils.execute(new saveOrder());
				} else {
					Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Utils.execute(new dataProviderOrder());
	}

	class dataProviderOrder extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				JSONArray itemArray = new BaseParser(url, AddMoreOrder.this).getJsonObject().getJSONObject("response").getJSONArray("widget");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentElement = itemArray.getJSONObject(i);
					// Checked before any object is built, so widget "2" is neither listed nor
					// posted back.
					if (Global.getMyJsonString(currentElement, "widget_id").equals("2")) {
						continue;
					}
					MsgAddmore msg = new MsgAddmore();
					msg.setWidget_id(Global.getMyJsonString(currentElement, "widget_id"));
					msg.setWidget_name(Global.getMyJsonString(currentElement, "widget_name").toUpperCase());
					msg.setIs_selected(Global.getMyJsonString(currentElement, "is_selected"));
					// A missing or non-numeric widget_order_id falls back to 15 rather than
					// dropping the widget.
					int orderId = 15;
					try {
						orderId = Integer.parseInt(Global.getMyJsonString(currentElement, "widget_order_id"));
					} catch (Exception e) {}
					msg.setWidget_order_id(orderId);
					addMoreList.add(msg);
				}
				// Sorted by MsgAddmore's own ordering before the selected widgets are copied, so
				// orderList keeps that order.
				Collections.sort(addMoreList);
				for (MsgAddmore msg : addMoreList) {
					// is_selected is compared ignoring case, so "y" counts as selected too.
					if (msg.getIs_selected().equalsIgnoreCase("Y")) {
						orderList.add(msg);
					}
				}
			} catch (Exception e) {
				// Any failure, network or JSON, is only printed; whatever was parsed before it
				// stays in the lists, and an empty orderList leads to the toast in onPostExecute.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressCancel();
			if (orderList.size() > 0) {
				list_order.setAdapter(new adapterOrder());
			} else {
				Toast.makeText(AddMoreOrder.this, "Nothing to order..", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/** Swaps the order ids of two neighbouring rows, so the rows swap places. */
	void move(int from, int to) {
		// from always comes from a shown row, so only to needs a range check; the buttons are also
		// disabled at the ends.
		if (to < 0 || to >= orderList.size()) {
			return;
		}
		// Both the order ids and the list slots are swapped: rows A with id 1 and B with id 3 read
		// B, A after move(0, 1), with B holding 1 and A holding 3.
		MsgAddmore a = orderList.get(from), b = orderList.get(to);
		int id = a.getWidget_order_id();
		a.setWidget_order_id(b.getWidget_order_id());
		b.setWidget_order_id(id);
		orderList.set(from, b);
		orderList.set(to, a);
		((BaseAdapter) list_order.getAdapter()).notifyDataSetChanged();
	}

	class adapterOrder extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and its listeners capture pos, so notifyDataSetChanged
			// after a move rebuilds rows with current positions and button states.
			View vi = inflater.inflate(R.layout.listing_addmoreorder, null);
			((TextView) vi.findViewById(R.id.txt_widget)).setText(orderList.get(pos).getWidget_name());
			Button up = (Button) vi.findViewById(R.id.btnUp);
			up.setEnabled(pos > 0);
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(pos, pos - 1);
				}
			});
			Button down = (Button) vi.findViewById(R.id.btnDown);
			down.setEnabled(pos < orderList.size() - 1);
			down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(pos, pos + 1);
				}
			});
			return vi;
		}
	}

	/** Posts every listed widget with its order id and status, in AddMoreGrid's request shape. */
	class saveOrder extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Please wait..");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				JSONArray members = new JSONArray();
				// Every listed widget is posted, not only the selected ones, each with Status Y or
				// N.
				for (MsgAddmore item : addMoreList) {
					JSONObject member = new JSONObject();
					member.put("widget_name", item.getWidget_name());
					member.put("Widget_id", item.getWidget_id());
					member.put("Order_id", String.valueOf(item.getWidget_order_id()));
					member.put("Status", item.getIs_selected().equalsIgnoreCase("Y") ? "Y" : "N");
					members.put(member);
				}
				JSONObject action = new JSONObject();
				action.put("UserId", userid);
				action.put("DeviceType", String.valueOf(Global.deviceType));
				action.put("Format", "json");
				action.put("AppVersion", String.valueOf(Global.appVersion));
				action.put("DeviceId", deviceId);
				action.put("Members", members);
				action.put("AppName", String.valueOf(Global.appName));
				// The request nests the single action as {"Actions":{"Action":[action]}}.
				JSONObject jsonObject = new JSONObject().put("Actions", new JSONObject().put("Action", new JSONArray().put(action)));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("device_primary_id", device_primary_id));
				// The JSON is URL-encoded here before it is set as the user_custom form value.
				nameValuePairs.add(new BasicNameValuePair("user_custom", URLEncoder.encode(jsonObject.toString(), "UTF-8")));
				JSONObject responseObj = new BasePostParser("http://api.citydash.example/v1/app/dashboard/widgetsave/", nameValuePairs).getJsonObject();
				// Returns the server's success flag; a missing field or any other failure falls
				// through to the empty string, which onPostExecute treats as failure.
				return responseObj.getJSONObject("response").getJSONObject("status").getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressCancel();
			if (result.equals("Y")) {
				// Result code 222 tells the screen that opened this one that the order was saved.
				setResult(222);
				finish();
			} else {
				Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
