/*
 * Activity that searches city places by a "what" term and an optional "where" term, shows the
 * grouped results in a list that loads page by page, and can show one sponsored listing in a
 * bottom banner. onCreate fills a table from category names to group indices, and setupView wires
 * the slide menu, the search button and the list. A search tap runs DataProvider, which builds the
 * query URL, parses the JSON off the UI thread into resultList and the Global maps, then binds a
 * SearchListingAdapter; loadNextPage starts the same task for the next page. A row tap turns the
 * row's category into a type number and an ad tag for DetailsPage1, while NewAddTash parses ad
 * listings into germanadd_list and shows one at random in rlBottom.
 */
package com.evvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.SearchListingAdapter;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListingPage  extends DivumSlideActivity implements ActivityCallback{


	EditText ed1,ed2;
	Button search;
	String searchText;
	boolean check = false;
	final String TAG = "SearchListingPage";
	ListView list;

	String url = "";
	/**
	 * Default colour scheme and category type; passed to setColorScheme and, from the ad banner,
	 * to Add_Details.
	 */
	int categoryType = 1; //default
	/**
	 * Stays -1 until the first response sets it from total_records; loadNextPage compares it
	 * against pages fetched so far.
	 */
	private int totalCount = -1;
	/**
	 * One-based page number, appended to the request URL as the page parameter.
	 */
	private int currentPage = 1;
	/**
	 * Last item position that started a page load; a new load needs a larger position, and
	 * onPostExecute scrolls to previousTotal-1.
	 */
	private int previousTotal = 0;
	/**
	 * Starts true so no page load can begin before the first page is bound; set true again while a
	 * page is loading.
	 */
	private boolean loading = true;
	DataProvider dataProvider;
	/**
	 * Replaced with a new list at the start of every DataProvider run, so it holds only the page
	 * last fetched; row clicks index into it.
	 */
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	TextView txtTitle;
	String Search_key="";
	String Where_key="";
	Typeface ttf;
	String previousCategoryID="";
	RelativeLayout rlBottom;// for advertisement
	/**
	 * Category name to zero-based group index, 0 to 8; matchCategory reads it and row clicks add 1
	 * to get the categoryType sent on.
	 */
	HashMap<String, Integer> hm = new HashMap<String, Integer>();
	boolean finishFlag = true;
	String ADD_TYPE="SEARCH";	
	/**
	 * Sponsored listings parsed by NewAddTash, one map of string fields per listing.
	 */
	private ArrayList<HashMap<String, String>> germanadd_list= new ArrayList<HashMap<String,String>>(); 
	private int adv_id;
	String search_Text,Phone,ad_source,listing_id,reference_id,impression_id,keyword,Ppe,ads_url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard hidden when the page opens, so the search fields do not grab it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Only Mcw_Master_Id is cleared here; DataProvider appends ids for each parsed place to
		// it.
		Global.Mcw_Master_Id.clear();
		// Several spellings map to the same index, such as "Spa" and "Spas" to 6 and "WiFi" and
		// "Wi-Fi" to 7, so either name from the server gives the same group.
		hm.put("Dining", 0);
		hm.put("Coffee", 0);
		hm.put("Nightlife", 1);
		hm.put("Bars & Pubs", 1);
		hm.put("Dancing", 1);
		hm.put("Comedy Clubs", 1);
		hm.put("Music Venues", 1);
		hm.put("Movies", 2);
		hm.put("Events", 2);
		hm.put("Art Galleries & Museums", 3);
		hm.put("Zoo & Aquariums", 3);
		hm.put("Libraries", 3);
		hm.put("Sports & Recreation", 3);
		hm.put("For Kids", 3);
		hm.put("Kids", 3);
		hm.put("Free", 3);
		hm.put("Public Transit", 4);
		hm.put("Taxi & Car Services", 4);
		hm.put("Tranist Maps", 4);
		hm.put("Shopping", 5);
		hm.put("Deals & Offers", 5); 
		hm.put("Grocery", 5);
		hm.put("Spas", 6);
		hm.put("Spa", 6);
		hm.put("Beauty & Salons", 6);
		hm.put("Yoga", 6);	
		hm.put("Wi-Fi", 7);
		hm.put("WiFi", 7);
		hm.put("Restrooms", 7);
		hm.put("Restroom", 7);
		hm.put("Banks & ATMs", 7);
		hm.put("Pharmacies", 7);
		hm.put("Shipping", 7);
		hm.put("Recycle Centers", 7);
		hm.put("Sevices", 7);
		hm.put("Services", 7);
		hm.put("Airports", 8);
		hm.put("Attractions", 8);	

		Utils.log("searching");

		setContentView(R.layout.search_listing);	


		initList();
}


	@Override
	public void setupView() 
	{
		super.setupView();
		
		// Font asset loaded once here and used only for the title text.
		ttf = Typeface.createFromAsset( getAssets(), "font/Pakt_Black.TTF");

		rlBottom = (RelativeLayout) findViewById(R.id.bottomlist);

		ed1 = (EditText)findViewById(R.id.edit_search);
		ed2 = (EditText)findViewById(R.id.edit_near);
		search = (Button)findViewById(R.id.search_click);
		
		// Slide menu layout sits behind the content; shadow and offset come from dimension
		// resources.
		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);

		gaScreenTaging("LeftMenu_Search Page", false);
		setSlidingActionBarEnabled(false);
		
		//Snapshot
		LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
		// Snapshot opens DashboardActivity and finishes this page, so back does not return to it.
		menu_snapshot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				i.setClass(getApplicationContext(), DashboardActivity.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu_LeftMenu_News", null, false);




			}
		});

		//Search
		findViewById(R.id.menu_search).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				// Already on the search page, so this entry only closes or opens the menu.
				toggle();					
			}
		});
		//CityGuide
		LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
		menu_cityguide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				i.setClass(getApplicationContext(), CityGuide.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu_LeftMenu_CityGuide", null, false);




			}
		});


		//Settings
		LinearLayout menu_settings = (LinearLayout) findViewById(R.id.menu_settings);
		menu_settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gaTrack("LeftMenu_LeftMenu_About", null, false);
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();




			}
		});


		// Only the search term is required; the near field may be empty and is sent as an empty
		// where value.
		search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// The banner is hidden before each search; only NewAddTash makes it visible again.
				rlBottom.setVisibility(View.GONE);//hiding the advertisement

				// Both fields may hold focus, so the keyboard is dismissed through each field's
				// window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(ed1.getWindowToken(),0);	
				imm.hideSoftInputFromWindow(ed2.getWindowToken(),0);	


				Search_key= ed1.getText().toString();
				Where_key= ed2.getText().toString();

				if(Search_key.trim().length()>0)
				{
					// Clearing the previous selected list
					list.setAdapter(null);

					dataProvider = new DataProvider();
					Utils.execute(dataProvider);
				}
				else
				{
					Toast.makeText(getApplication(), "Enter some values to search.",Toast.LENGTH_SHORT).show();
				}

			}
		});
 
// Hides the keyboard through the tapped button's window before the menu slides out.
findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {					
	@Override
	public void onClick(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);	
		toggle();	
		gaScreenTaging("LeftMenu", false);
		gaTrack("LeftMenu_Left Menu", null, false);
		gaScreenTaging("LeftMenu", false);
	}
});
		
		list = (ListView) findViewById(R.id.list_listingPage);
		// Position indexes resultList directly, which works because the adapter is built from that
		// same list.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(parent.getWindowToken(),0);	

				Intent i=new Intent();
				Bundle b = new Bundle();
				// Example: category "Bars & Pubs" maps to 1, so categoryType is 2 and
				// matchCategoryAd picks the nightlife tag; an unknown name maps to 0 and gives 1.
				b.putInt("categoryType", matchCategory(resultList.get(position).getCategory())+1);
				b.putString("Mcw_Master_Id", resultList.get(position).getMcw_Master_Id());
				// HideFlag is "Y" only for "Wi-Fi" and "Restrooms" (any case); the other spellings
				// "WiFi" and "Restroom" get "N".
				if(resultList.get(position).getCategory().equalsIgnoreCase("Wi-Fi") ||  resultList.get(position).getCategory().equalsIgnoreCase("Restrooms")){
					b.putString("HideFlag", "Y");
				} else {
					b.putString("HideFlag", "N");
				}
				
				b.putString("section", "HomeScreen");
				b.putString("sub_section", "Search");
				b.putString("ad_tag",matchCategoryAd(resultList.get(position).getCategory()));
				i.putExtras(b);    

				i.setClass(getApplicationContext(), DetailsPage1.class);
				startActivity(i);			

			}
		});

		initButtons(true);
		setColorScheme( categoryType);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setText("City Guide Search".toUpperCase());
		txtTitle.setTypeface(ttf);
	}



	/**
	 * Request code 0 is handled as a scan result: on success the scanned text is opened as a URL
	 * in DivumWebView, and on cancel a dialog keyed by result_failed is shown.
	 */
	protected void onActivityResult(int resquestCode, int resultCode, Intent intent) {
		if (resquestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				System.out.println("2131296304Format: "+ format + "\nContents: " + contents);

				Intent i = new Intent();
				i.setClass(this, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url", contents);
				b.putString("heading", "OrlandoMyWay ");
				i.putExtras(b);
				startActivity(i);


			}
			else if (resultCode == RESULT_CANCELED) {
				System.out.println(R.string.result_failed+ getString(R.string.result_failed_why));
				showDialog(R.string.result_failed);
			}

		}
		// The superclass gets every result, whatever the request code.
		super.onActivityResult(resquestCode, resultCode, intent);
	}

	private void initButtons(boolean type)
	{


	}


	/**
	 * Called through ActivityCallback with the last item position reached in the list.
	 */
	@Override
	public void loadNextPage(int lastItem) 
	{
		Log.e(TAG,"loading->"+loading+" |list.getChildCount()  "+lastItem+" | previousTotal "+previousTotal);
		// Each page is counted as 10 items: with totalCount 45, page 2 gives 20 < 45 so page 3
		// loads, and at page 5 50 < 45 fails and loading stops. lastItem must exceed previousTotal
		// so repeated calls at the same position start no duplicate task.
		if(!loading && (currentPage*10 < totalCount) && (lastItem > previousTotal)  ) 
		{
			previousTotal = lastItem;
			// Stays true until onPostExecute binds a page with rows; after a failed or empty page
			// it is not reset, so no more pages start.
			loading = true;		
			currentPage++;
			dataProvider = new DataProvider();
			Utils.execute(dataProvider);		

		}
	} 

	/**
	 * Returns the mapped group index, or 0 for a name not in hm, so unknown categories share group
	 * 0 with "Dining".
	 */
	private int matchCategory(String categoryText)
	{
		Log.e(TAG,categoryText);
		if(hm.containsKey(categoryText))
			return hm.get(categoryText);
		else
			return 0;
	}


	/**
	 * Picks the ad unit tag for a category through its group index from matchCategory; groups 0 to
	 * 8 each have their own tag suffix.
	 */
	private String matchCategoryAd(String categoryText)
	{
		String ad = "";
		int tt= matchCategory(categoryText);
		Utils.log("ategpry id found:"+tt);

		switch(tt)
		{
		
		case 1: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_nightlife";
		break;
		

		case 2: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_whats_on";
		break;
		case 3: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_to_do";
		break;
		case 4: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_getting_around";
		break;
		case 5: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_shopping";
		break;
		case 6: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_rejuvinate";
		break;
		
		case 0:	ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_eat_drink";	
		break;
		
		case 7: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_need";
		break;		
		case 8: ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide_travel";
		break;

		default:
			ad= "/AD_NETWORK_ID/AD_UNIT_PATH/guide";
			break;
		}
		Utils.log(categoryText+" has ad "+ad);
		return ad;
	}

	/**
	 * Runs once per search and once per extra page; reads Search_key, Where_key and currentPage,
	 * and writes resultList, totalCount and the Global lists.
	 */
	class DataProvider extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			// New list per run, so the adapter bound afterwards shows only this page's rows.
			resultList = new ArrayList<ListingMessage>();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			Boolean b =false;
			JSONObject obj=null;
			try {


				// Keys are URL-encoded in place before being put into the query string.
				if(Search_key !=null)
					k:Search_key = URLEncoder.encode(Search_key, "UTF-8");
				else{
					Search_key ="";
				}

				if(Where_key !=null)
					k:Where_key = URLEncoder.encode(Where_key, "UTF-8");
				else{
					Where_key ="";
				}

				HashMap<String, String> paramss = new HashMap<String, String>();
				paramss.put("Search_key",Search_key);
				// Tracking event carrying the search key as sent in the request.
				gaTrack("LeftMenu_Search_Done", paramss, false);

				// City coordinates come from Global; the page number is added when the parser is
				// built below.
				url="http://api.cityplaces.example/v1/places/globalsearch/?format=json&api_key=YOUR_API_KEY&limit=20&"+"latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&search_key="+Search_key+"&where="+Where_key+"&city=Orlando";

				BaseParser parser = new BaseParser(url+"&page="+currentPage, SearchListingPage.this);

				obj = parser.getJsonObject();

				// Expected shape: content.item is an array of category groups, each with its own
				// item array of places, plus content.total_records.
				JSONArray itemArray = obj.getJSONObject("content").getJSONArray("item");
				totalCount =  obj.getJSONObject("content").getInt("total_records");
				Log.e(TAG,"nr results:"+totalCount);

				// With zero records no rows are added, but the task still returns true, so
				// onPostExecute shows "No data found."
				if (totalCount > 0) {

					for (int i=0; i < itemArray.length(); i++) {

						String Category_Id = itemArray.getJSONObject(i).getString("Category_Id") ;
						String Category_name = itemArray.getJSONObject(i).getString("Category_name") ;

						
						JSONArray elems = itemArray.getJSONObject(i).getJSONArray("item");

						for(int j=0; j<elems.length(); j++){
							ListingMessage msg =new ListingMessage();
							
							// First place of each group is flagged as a header. Example: groups
							// Dining with 2 places and Movies with 1 give 3 rows, headers on rows
							// 0 and 2.
							if(j==0)
								msg.setCategoryHeader(true);
							
							msg.setName(elems.getJSONObject(j).getString("Name"));
							msg.setCategory(Category_name);
							msg.setCategory_Id(Category_Id);
							msg.setAddress(elems.getJSONObject(j).getString("Address"));
							msg.setDistance(elems.getJSONObject(j).getString("Distance"));
							msg.setLongitude(elems.getJSONObject(j).getString("Longitude"));
							msg.setLatitude(elems.getJSONObject(j).getString("Latitude"));
							msg.setMcw_Master_Id(elems.getJSONObject(j).getString("master_id"));
							// favourite_flag may be absent; any failure reading it leaves the
							// place unmarked.
							try {
								msg.setFavouriteFlag(elems.getJSONObject(j).getString("favourite_flag").equalsIgnoreCase("Y"));
							} catch (Exception ex) {
								ex.printStackTrace();
								msg.setFavouriteFlag(false);
							}
							
							//Defining array lists for each address mapping
							Global.latMap.add(msg.getLatitude());
							Global.lonMap.add(msg.getLongitude());
							Global.distanceMap.add(msg.getDistance());
							Global.place_nameMap.add(msg.getName());
							Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());								
							Log.e(TAG,"adding :"+msg.getCategory_Id());
							resultList.add(msg);
						}


					}
					Log.e(TAG,"total res   =   "+resultList.size());

				}
				else
				{
					Log.e(TAG,"No results..");
				}

				// True means the response was parsed, even with no rows; any exception, including
				// a null response from the parser, returns false.
				b= true;


			} catch (JSONException e) {
				e.printStackTrace();

				b= false;
			}
			catch (Exception e) {
				e.printStackTrace();

				b= false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Errors closing the progress dialog are ignored so binding still happens.
			try {
				ProgressCancel();
			} catch (Exception e) {
			}


			if(result)
			{
				if(resultList!=null && resultList.size()>0)
				{

					if(Search_key !=null)
						k:Search_key = getURLEncodedString(Search_key);
					else{
						Search_key ="";
					}
					// colorString is not set in this class; the adapter gets it together with the
					// new page's rows.
					SearchListingAdapter adapter = new SearchListingAdapter(SearchListingPage.this, resultList,colorString, true);
					list.setAdapter(adapter);
					// On the first page previousTotal is 0, so the selection is -1; later pages
					// scroll back to the row that started the load.
					list.setSelection(previousTotal-1);
					loading = false;
				}
				else
				{
					ShowToast("No data found.");
				}

			}
			else
			{
				// Shown when the request or parsing threw.
				Toast.makeText(getApplication(), "No results found.",Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fetches sponsored listings from the URL given as its first parameter and shows one in the
	 * bottom banner.
	 */
	public class NewAddTash extends AsyncTask<String, Void,Boolean>
	{
		JSONObject obj;
		JSONArray location_arr;
		JSONArray path_arr;
		JSONObject attribute_obj;
		JSONArray item_arr;
		JSONObject root_obj;
		JSONArray imp_array;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				
				// Same parser as the search request; a null object skips all parsing.
				BaseParser parser = new BaseParser(params[0], SearchListingPage.this);
				JSONObject obj = parser.getJsonObject();
				if(obj!=null){
				  
				System.out.println("THE URL"+params[0]);

				root_obj = obj.getJSONObject("results");
				
				  item_arr=root_obj.optJSONArray("listings");
				  // The raw listings array is also kept in Global.globalJson_add.
				  Global.globalJson_add=item_arr;
				  if(item_arr!=null){
				  for( int i=0; i<item_arr.length(); i++ ) {					  
					  HashMap<String,String> map= new HashMap<String,String>();					  
					 map.put("Address",item_arr.getJSONObject(i).getString("Address"));
					 map.put("Name",item_arr.getJSONObject(i).getString("Name"));
					 map.put("Address2",item_arr.getJSONObject(i).getString("Address2"));
					 map.put("City", item_arr.getJSONObject(i).getString("City"));
					 map.put("state", item_arr.getJSONObject(i).getString("state"));
					 map.put("Zipcode", item_arr.getJSONObject(i).getString("Zipcode"));
					 map.put("Phone", item_arr.getJSONObject(i).getString("Phone"));
					 map.put("Longitude", item_arr.getJSONObject(i).getString("Longitude"));
					 map.put("Latitude", item_arr.getJSONObject(i).getString("Latitude"));
					 map.put("ad_source", item_arr.getJSONObject(i).getString("ad_source"));
					 map.put("listing_id", item_arr.getJSONObject(i).getString("listing_id"));
					 map.put("reference_id", item_arr.getJSONObject(i).getString("reference_id"));
					 map.put("keyword",item_arr.getJSONObject(i).getString("keyword"));
					 
					 map.put("Ppe",item_arr.getJSONObject(i).getString("Ppe"));
            
					 // impression_id comes from an entry of this listing's ad_based_info array.
					 imp_array=item_arr.getJSONObject(i).getJSONArray("ad_based_info");
					
								 for( int j=0; j<item_arr.length(); j++ ) {	
								 
					    	map.put("impression_id", imp_array.getJSONObject(i).getString("impression_id"));
					    	}
								
					    	
								 System.out.println("imp_array" +imp_array);
					 germanadd_list.add(map);
					 
					 HashMap<String,JSONArray> h1= new  HashMap<String,JSONArray>();
				  }
					 
					 
				  }
				}
		     else{
		    	 Toast.makeText(getApplicationContext(), "Ad Error", Toast.LENGTH_SHORT).show();
		     }
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// Always true, even after an exception; onPostExecute relies on germanadd_list being
			// non-empty instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result)
			{
				if (germanadd_list != null && !germanadd_list.isEmpty())
				{
					rlBottom.setVisibility(View.VISIBLE);
					
					TextView namebottom = (TextView)findViewById(R.id.namebottom);
					TextView city_recommends = (TextView)findViewById(R.id.city_recommends);

					Random generator= new Random();
					// nextInt(size) gives 0 to size-1: with 3 listings, adv_id is 0, 1 or 2. It is
					// kept in a field so the click handler opens the same listing.
					adv_id = generator.nextInt(germanadd_list.size());

					city_recommends.setText(germanadd_list.get(adv_id).get("Name"));
					// When Address is null or empty the banner shows the listing's url entry
					// instead.
					if(germanadd_list.get(adv_id).get("Address") == null || germanadd_list.get(adv_id).get("Address").equals("") ){
						namebottom.setText( germanadd_list.get(adv_id).get("url"));
					}else{
						namebottom.setText( germanadd_list.get(adv_id).get("Address"));
					}
					// Tracking fields of the chosen listing are copied into activity fields so the
					// click handler can send them.
					ad_source=germanadd_list.get(adv_id).get("ad_source");
					listing_id=germanadd_list.get(adv_id).get("listing_id");
					reference_id=germanadd_list.get(adv_id).get("reference_id");
					impression_id=germanadd_list.get(adv_id).get("impression_id");
					Phone=germanadd_list.get(adv_id).get("Phone");
					keyword=germanadd_list.get(adv_id).get("keyword");
					Ppe=germanadd_list.get(adv_id).get("Ppe");
					System.out.println("Submit Url executed");
					
					// A banner tap opens Add_Details with the chosen listing, the device id and
					// ADD_TYPE "SEARCH".
					rlBottom.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) 
						{
							logEvent("ListView_VenueDetails", false);
							System.out.println("LISTING PAGE ADD-----"+ germanadd_list.get(adv_id).get("Name") +germanadd_list.get(adv_id).get("Address")+germanadd_list.get(adv_id).get("City")+germanadd_list.get(adv_id).get("state")+germanadd_list.get(adv_id).get("Zipcode")+germanadd_list.get(adv_id).get("Phone")+germanadd_list.get(adv_id).get("Longitude")+germanadd_list.get(adv_id).get("Latitude"));
							Intent i=new Intent();
							Bundle b = new Bundle();
							b.putString("category_Name", germanadd_list.get(adv_id).get("Name"));
							b.putString("address", germanadd_list.get(adv_id).get("Address")+" "+germanadd_list.get(adv_id).get("state")+" "+germanadd_list.get(adv_id).get("Zipcode"));
							b.putString("Latitude", germanadd_list.get(adv_id).get("Latitude"));
							b.putString("Longitude", germanadd_list.get(adv_id).get("Longitude"));
							b.putString("Phone", germanadd_list.get(adv_id).get("Phone"));
							b.putInt("categoryType", categoryType);
							b.putString("ad_source", ad_source);
							b.putString("listing_id", listing_id);
							 b.putString("getDeviceId", getDeviceId_2());
							b.putString("reference_id", reference_id);
							b.putString("impression_id", impression_id);
							b.putString("Phone_Number", Phone);
							b.putString("keyword", keyword);
							b.putString("ADD_TYPE", ADD_TYPE);
							b.putString("Ppe", Ppe);
							b.putInt("adv_id", adv_id);
							i.putExtras(b);
					
					i.setClass(getApplicationContext(), Add_Details.class);
					startActivity(i);		
}});	
					
				}
			}
		}

	}

	/**
	 * Finishes the activity directly without calling the superclass.
	 */
	@Override
	public void onBackPressed() {

		Log.d("CDA", "onBackPressed Called");
		finish();



	}	

	/**
	 * Returns whatever TelephonyManager.getDeviceId reports for this device; used only in the
	 * banner click extras.
	 */
	public String getDeviceId_2()
	{
		String str = "";
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		str = tm.getDeviceId();
		return str;
	}

}
