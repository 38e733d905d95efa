/*
 * Shows the dashboard widgets as a grid of tiles the user can switch on or off, then posts those
 * choices to the server. onCreate builds the list query, and setupView wires the buttons and
 * starts the first dataProviderAddmore load. That task fetches the widgets in the background, then
 * on the UI thread puts them into addMoreList and installs adapterAddmore. Row clicks and toggle
 * changes edit the is_selected flags of the MsgAddmore objects in that list and keep currentNr up
 * to date. addWidget serializes the same list and posts it, then either closes with result 222 or
 * opens AddMoreOrder, whose result triggers a reload.
 */
package com.evvira.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.BasePostParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoreGrid extends BaseActivity {
	/**
	 * Ensures that setupView starts a load only on its first run. Later reloads come only from
	 * onActivityResult.
	 */
	private boolean firstTime = true;
	GridView list_addmore;
	/**
	 * These three keys are passed to Utils.getTmpView to get stored tile bitmaps for widget ids 8,
	 * 18 and 19 in the disabled layout.
	 */
	public static String widget_on_the_town = "widget_on_the_town";
	public static String widget_city_guide = "widget_city_guide";
	public static String widget_ad_channel = "widget_ad_channel";
	Button btnDone;
	dataProviderAddmore dataProvider;
	JSONArray itemArray;
	String url = "";
	/**
	 * Holds the raw length of the widget array, including any entry with id "2" that the loop
	 * drops.
	 */
	int sizeItemArray = 0;
	List<MsgAddmore> addMoreList = new ArrayList<MsgAddmore>();
	/**
	 * Counting starts at 1 and each widget flagged "Y" adds one. With 3 selected rows the label
	 * reads "4/10" when total_nr is 10. The order button refuses when this is below 1.
	 */
	private int currentNr = 1;
	/**
	 * Stays at 12 until a load finds a non-empty array. It then becomes that array's length, so 10
	 * entries give 10, even when one of them is the skipped id "2".
	 */
	private int total_nr = 12;
	private TextView total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query is built once, before the layout is set, and every later load reuses it,
		// including reloads after onActivityResult.
		url = "http://api.citydash.example/v1/app/dashboard/widgetlist?device_primary_id=" + device_primary_id + "&city=" + Global.cityStringNormal+ "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon;
		setContentView(R.layout.dashboard_addmore_grid);
		initList();
	}

	@Override
	public void setupView(){
		super.setupView();
		
		list_addmore = (GridView) findViewById(R.id.list_addmore);
		btnDone = (Button) findViewById(R.id.btnDone);
		total = (TextView) findViewById(R.id.total);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a network, the post runs with closeOnEnd true, so addWidget finishes with
				// result 222. Without one, the screen closes with no post and no result set.
				if (Utils.testNetwork(AddMoreGrid.this)) {
					Utils.execute(new addWidget(true));
					logEvent("DashboardCustomize_Done", true);
				}else{
					Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		
		findViewById(R.id.btnCancel)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 222 is also the result the Done path sets once its post has finished.
				setResult(222);
				finish();
			}
		});
		
		Button order = (Button) findViewById(R.id.order);
	
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/Pakt.TTF");
		order.setTypeface(tf);
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This guard reads currentNr as left by the last load or toggle change.
				if(currentNr < 1){
					Toast.makeText(AddMoreGrid.this, "Nothing to order..", Toast.LENGTH_SHORT).show();
				}else{
					if(Utils.testNetwork(AddMoreGrid.this)){
						// closeOnEnd false makes addWidget open AddMoreOrder after posting instead
						// of closing.
						Utils.execute(new addWidget(false));
					}else{
						Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Empties the current list. A finished load then swaps in a new list object rather than
		// refilling this one.
		if ( addMoreList != null ) {
			addMoreList.clear();
		}

		if (firstTime) {
			callAsycn();
			firstTime = false;
		}
		gaScreenTaging("Dashboard Admore", true);
		gaTrack(Global.getGATag("HomeScreen", "AdMore", null, null, false, false), null, true);
	}
	
	
	/**
	 * Each call creates a new task, replaces dataProvider and starts it through Utils.execute. The
	 * method is synchronized on the activity.
	 */
	public synchronized void callAsycn() {
		dataProvider = new dataProviderAddmore();
		Utils.execute(dataProvider);
	}
	
	/**
	 * Loads the widget list off the UI thread and fills loadedList. It changes addMoreList and the
	 * grid only in onPostExecute, so the adapter never reads a list still being filled.
	 */
	class dataProviderAddmore extends AsyncTask<Void, Void, Void> {

		// widgets parsed by this load, handed to addMoreList on the UI thread
		List<MsgAddmore> loadedList = new ArrayList<MsgAddmore>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("Loading");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			//Instantiate a JSON object and get response from url
			try {
				BaseParser parser = new BaseParser(url, AddMoreGrid.this);
	        	
	        	JSONObject obj = parser.getJsonObject();
	 			// Any failure here, such as no response or missing keys, is caught at the end.
	 			// loadedList then stays empty, and onPostExecute reports the failure.
	 			itemArray = obj.getJSONObject("response").getJSONArray("widget");
	 			try {
					sizeItemArray = itemArray.length();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the array is empty or its length could not be read, the loop is skipped and
				// loadedList stays empty.
				if (sizeItemArray > 0) {
					total_nr = sizeItemArray;
					MsgAddmore msg;
					JSONObject currentElement = null;
					for (int i = 0; i < itemArray.length(); i++) {
						currentElement = (JSONObject) itemArray.get(i);
						// Entries with widget_id "2" are left out. Every other name is
						// upper-cased, and "Horoscope" in any case becomes "HOROSCOPES", so
						// "weather" shows as "WEATHER".
						if(!Global.getMyJsonString(currentElement, "widget_id").equals("2")){
							msg = new MsgAddmore();
							msg.setWidget_id(Global.getMyJsonString(currentElement,"widget_id"));
							if(Global.getMyJsonString(currentElement,"widget_name").equalsIgnoreCase("Horoscope")){
								msg.setWidget_name("HOROSCOPES");
							}else{
								msg.setWidget_name(Global.getMyJsonString(currentElement,"widget_name").toUpperCase());
							}
							
							msg.setWiget_msg(Global.getMyJsonString(currentElement,"wiget_msg"));
							msg.setWidget_image(Global.getMyJsonString(currentElement,"widget_image"));
							msg.setIs_selected(Global.getMyJsonString(currentElement,"is_selected"));
							msg.setWidget_id(Global.getMyJsonString(currentElement,"widget_id"));
							msg.setcan_edit(Global.getMyJsonString(currentElement,"can_edit"));
							// 15 is the order id used when widget_order_id does not parse as an
							// integer, so "abc" gives 15.
							int orderId = 15;
							try {
								orderId = Integer.parseInt(Global.getMyJsonString(currentElement,"widget_order_id"));
							} catch (Exception e) {}
							msg.setWidget_order_id(orderId);
							loadedList.add(msg);
						}
						msg = null;
					}
					currentElement = null;
				}
				// Sorts by MsgAddmore's own natural ordering, which Collections.sort requires it
				// to define. This step also runs on an empty list.
				Collections.sort(loadedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				ProgressCancel();
				// The adapter is replaced only when something was loaded. Both the adapter and
				// addWidget read addMoreList directly, so flag changes made in the grid are what
				// get posted. A failed load closes the screen, so nothing empty is posted.
				if (loadedList.size() > 0) {
					addMoreList = loadedList;
					list_addmore.setAdapter(null);
					adapterAddmore adapter;
					adapter = new adapterAddmore();
					
					list_addmore.setAdapter(adapter);
					// Recounts from the loaded flags so the label matches the fresh list. For
					// example, with 2 rows flagged "Y" the label shows "3/" followed by total_nr.
					currentNr = 1;
					for(int i= 0 ; i < addMoreList.size() ; i ++){
						if(addMoreList.get(i).getIs_selected().equalsIgnoreCase("Y")){
							currentNr++;
						}
					}
					total.setText(currentNr + "/" + total_nr);
				} else {
					Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( addMoreList != null ) {
			addMoreList.clear();
		}
		callAsycn();
	}
	
	/**
	 * Reads the outer addMoreList field on every call, so it always sees whichever list object the
	 * activity holds at that moment.
	 */
	class adapterAddmore extends BaseAdapter {

		String TAG = "adapterAddmore";
		@Override
		public int getCount() {

			return addMoreList.size();
		}

		@Override
		public Object getItem(int position) {

			return addMoreList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		private LayoutInflater inflater = null;
		ImageLoader imageLoader;
		Typeface tf;

		public adapterAddmore() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageLoader.getInstance();
			tf = Typeface.createFromAsset(AddMoreGrid.this.getAssets(),"font/Pakt.TTF");
		}
		
		class ViewHolder {
			ImageView img, img_black;
			ToggleButton selected;
			TextView txt_widget;
			TextView txt_widget_msg;
		}
		
		boolean addFlag;
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder = new ViewHolder();
            try {
    			// Rows with can_edit "N" get the disabled layout, which has images but no toggle.
    			// holder.selected then stays null, and every later null check skips those rows.
    			if(addMoreList.get(pos).getcan_edit().equalsIgnoreCase("N")){
    				vi = inflater.inflate(R.layout.listing_addmoregrid_disabled,null);
    				
    				holder.img = (ImageView) vi.findViewById(R.id.img_widget);
    				holder.img_black = (ImageView) vi.findViewById(R.id.img_black);
    				// Widget ids 8, 18 and 19 show a stored bitmap in both image views when one
    				// exists. Otherwise they keep the images from the layout. Any other id gets
    				// the default drawable, set only on img.
    				if(addMoreList.get(pos).getWidget_id().equalsIgnoreCase("8")){
    					Bitmap b = Utils.getTmpView(widget_on_the_town, AddMoreGrid.this);
    					if(b != null){
    						holder.img.setImageBitmap(b);
    						holder.img_black.setImageBitmap(b);
    					}
    				}else if(addMoreList.get(pos).getWidget_id().equalsIgnoreCase("18")){
    					Bitmap b = Utils.getTmpView(widget_city_guide, AddMoreGrid.this);
    					if(b != null){
    						holder.img.setImageBitmap(b);
    						holder.img_black.setImageBitmap(b);
    					}
    				}else if(addMoreList.get(pos).getWidget_id().equalsIgnoreCase("19")){
    					Bitmap b = Utils.getTmpView(widget_ad_channel, AddMoreGrid.this);
    					if(b != null){
    						holder.img.setImageBitmap(b);
    						holder.img_black.setImageBitmap(b);
    					}
    				}else{
    					holder.img.setImageResource(R.drawable.listview_defaultimage);
    				}
    			}else{
    				vi = inflater.inflate(R.layout.listing_addmoregrid, null);
    				holder.txt_widget = (TextView) vi.findViewById(R.id.txt_widget);
    				holder.txt_widget.setTypeface(tf);
    				holder.txt_widget_msg = (TextView) vi.findViewById(R.id.txt_widget_msg);
    				holder.txt_widget_msg.setTypeface(tf);
    				holder.selected = (ToggleButton) vi.findViewById(R.id.selected);
    				holder.txt_widget.setText(addMoreList.get(pos).getWidget_name());
    				if(addMoreList.get(pos).getWiget_msg() != null){
    					holder.txt_widget_msg.setText(addMoreList.get(pos).getWiget_msg());
    				}else{
    					holder.txt_widget_msg.setText("");
    				}
    			}
    			try {
					if (addMoreList.get(pos).getIs_selected().equalsIgnoreCase("Y")) {
						if(holder.selected != null){
							holder.selected.setChecked(true);
						}
					} else {
						if(holder.selected != null){
							holder.selected.setChecked(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The row position is stored as a text tag. The click and check listeners parse it
				// back to an index into addMoreList.
				vi.setTag("" + pos);
				vi.setClickable(true);
				
				//do not enable buttons for some widgets
				int idWidget = 20;
				try {
					idWidget = Integer.parseInt(addMoreList.get(pos).getWidget_id());
				} catch (Exception e1) {}
				
				try {
					if(isB2bWidget(idWidget)){
						try {
							if(holder.selected != null){
								holder.selected.setEnabled(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				// A row click flips is_selected and the toggle. setChecked then fires the listener
				// below, which sets the flag again and does the counting. Rows without a toggle
				// (can_edit "N") are left as they are.
				vi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read from the clicked view's tag, not from pos. This
						// keeps the index tied to the row that was actually clicked.
						final int position = Integer.parseInt(v.getTag().toString());
						int idWidget = 20;
						try {
							idWidget = Integer.parseInt(addMoreList.get(position).getWidget_id());
						} catch (Exception e1) {}
						
						if(isB2bWidget(idWidget) || addMoreList.get(position).getcan_edit().equalsIgnoreCase("N")){
							try {
								if(holder.selected != null){
									holder.selected.setEnabled(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							try {
								if(holder.selected != null){
									holder.selected.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A row click flips the flag first, then sets the toggle to match.
							// Because the check listener is attached, that setChecked call runs
							// the counting path below.
							if (addMoreList.get(position).getIs_selected().equalsIgnoreCase("Y")) {
								addMoreList.get(position).setIs_selected("N");
								try {
									if(holder.selected != null){
										holder.selected.setChecked(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								addMoreList.get(position).setIs_selected("Y");
								try {
									if(holder.selected != null){
										holder.selected.setChecked(true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
					}
				});
				
				try {
					if(holder.selected != null){
						// The listener is attached after the initial setChecked above. Building a
						// row therefore does not change currentNr.
						holder.selected.setTag("" + pos);
						holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								int position = Integer.parseInt(buttonView.getTag().toString());
								int idWidget = 20;
								try {
									idWidget = Integer.parseInt(addMoreList.get(position).getWidget_id());
								} catch (Exception e1) {}
								
								if(isB2bWidget(idWidget)){
									holder.selected.setEnabled(false);
								}else{
									holder.selected.setEnabled(true);
									// Unchecking sets the flag to "N" and lowers the count by one.
									if (!isChecked) {
										addMoreList.get(position).setIs_selected("N");
										holder.selected.setChecked(false);
										currentNr = currentNr - 1;
									} else {
										// A new check is accepted only while currentNr is below
										// total_nr. For example, with total_nr 10 and currentNr
										// 10, the toggle is turned back off, the flag is set to
										// "N" and a dialog is shown.
										if (currentNr < total_nr) {
											addMoreList.get(position).setIs_selected("Y");
											currentNr = currentNr + 1;
										} else {
											addMoreList.get(position).setIs_selected("N");
											holder.selected.setChecked(false);
											AlertDialog.Builder builder = new AlertDialog.Builder(AddMoreGrid.this);
											builder.setTitle("Attention");
											builder.setMessage("You have exceeded the maximum number of dashboard tiles. You may change up to 7 to continue.");
											builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int id) {
													dialog.dismiss();
												}
											});
											builder.create().show();
										}
									}
								}
								// The label is refreshed after every check change, including
								// rejected ones.
								total.setText(currentNr + "/" + total_nr);
							}
						});
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
            } catch (Exception e) {
				e.printStackTrace();
            }
			return vi;
		}

	}

	private boolean isB2bWidget(int id) {
		return false;
	}
	
	/**
	 * Posts the current flags of every widget in addMoreList. closeOnEnd decides whether the
	 * screen then closes or opens the order screen.
	 */
	class addWidget extends AsyncTask<Void, Void, String>{
		private boolean closeOnEnd = false;
		
		public addWidget(boolean closeOnEnd) {
			this.closeOnEnd = closeOnEnd;
		}
		@Override
		protected void onPreExecute() {
			ProgressShow("Please wait..");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... arg0) {
			String requestParam = "";
			String response = "";
			String widgetString = "";
	
			try{
				JSONArray members = new JSONArray();
		        // Every loaded widget is sent, including can_edit "N" rows. Order_id is the parsed
		        // value, so a widget that fell back to 15 is posted with 15.
		        for (int i=0;i<addMoreList.size();i++){
		        	MsgAddmore item = addMoreList.get(i);
		        	JSONObject member = new JSONObject();
		        	member.put("widget_name", String.valueOf(item.getWidget_name()));
		        	member.put("Widget_id", String.valueOf(item.getWidget_id()));
		        	member.put("Order_id", String.valueOf(item.getWidget_order_id()));
		        	// "Y" in any case posts "Y", as the flag is compared elsewhere.
		        	member.put("Status", (item.getIs_selected().equalsIgnoreCase("Y"))?"Y":"N");
		        	members.put(member);
		        }
		        widgetString = members.toString();
		        
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> posting:>>>>>>>>>>>>>>>>>>>>>>>");
				Utils.log( widgetString );
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				
				// The payload nests as Actions, then an Action array holding one object, which
				// carries the device and app fields and the Members array.
				JSONObject action = new JSONObject();
				action.put("UserId", String.valueOf(userid));
				action.put("DeviceType", String.valueOf(Global.deviceType));
				action.put("Format", "json");
				action.put("AppVersion", String.valueOf(Global.appVersion));
				action.put("DeviceId", String.valueOf(deviceId));
				action.put("Members", members);
				action.put("AppName", String.valueOf(Global.appName));
				JSONObject actions = new JSONObject();
				actions.put("Action", new JSONArray().put(action));
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Actions", actions);
				requestParam = jsonObject.toString();

				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>> requestParam:>>>>>>>>>>>>>>>>>>>>>>>");
				Utils.log( requestParam );
				Utils.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
		        nameValuePairs.add(new BasicNameValuePair("device_primary_id", device_primary_id));
		        // The whole JSON text is URL-encoded as UTF-8 and sent as the user_custom form
		        // field next to device_primary_id.
		        nameValuePairs.add(new BasicNameValuePair("user_custom", URLEncoder.encode(jsonObject.toString(), "UTF-8")));
		        BasePostParser b = new BasePostParser("http://api.citydash.example/v1/app/dashboard/widgetsave/", nameValuePairs);
				JSONObject responseObj = b.getJsonObject();
				Utils.log(">> server response: " + responseObj);
				// The result is the server's success string. Any exception before this point
				// leaves response as the empty string.
				response = responseObj.getJSONObject("response").getJSONObject("status").getString("success");
			}catch(JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {

			try {
				ProgressCancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
					// Any result other than "Y", including the empty string from a failed post,
					// shows a toast. Its text depends on whether the network is up at that moment.
					if(!result.equals("Y")){
						if(!Utils.testNetwork(AddMoreGrid.this)){
							Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplication(), "Failed.", Toast.LENGTH_SHORT).show();
						}
					}
			} catch (Exception e) {
				if(!Utils.testNetwork(AddMoreGrid.this)){
					Toast.makeText(getApplication(), "Connect to the internet to customize the dashboard.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplication(), "Failed", Toast.LENGTH_SHORT).show();
				}
			}

			Utils.log(">> closeOnEnd closeOnEnd: " + closeOnEnd);
			
			// This step runs whether or not the post succeeded, so Done still closes with 222, and
			// the order path still opens AddMoreOrder after a failure.
			if(closeOnEnd){
				setResult(222);
				finish();
			}else{
				Intent i = new Intent(AddMoreGrid.this, AddMoreOrder.class);
				startActivityForResult(i, 1001);
			}
			
			super.onPostExecute(result);
		}
	}

}
