/*
 * Builds a city-guide screen with a three-by-three grid of category tiles, a sliding side menu,
 * two search fields and an ad banner. onCreate prepares one launch Intent per subcategory through
 * getIntentByInfo, which picks the target activity and packs category ids, an ad unit path and
 * analytics names into its extras. Tapping an unflipped tile calls that tile's openClose method,
 * which toggles the tile and flips the other eight to show either a subcategory with its prepared
 * Intent or an empty tile. Tapping a flipped tile then starts the Intent it holds. While a group
 * is open, disableActionbar and endableActionbar swap the ad banner with a black bar, and the back
 * key first closes the open group through checkBackCtrl before normal back handling runs.
 */
package com.evvira;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AppEventListener;
import com.google.ads.doubleclick.DfpAdView;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.ixrelor.wesh.ParkingActivity;
import com.evvira.dashboard.DashboardActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import menuanim.MenuElemView;

public class CityGuide extends DivumSlideActivity implements AppEventListener, View.OnClickListener{

	/**
	 * Log tag used for getIntentByInfo's diagnostic output.
	 */
	static final String TAG = "EvviraAnimationActivity";

	/**
	 * Banner container, filled by loadAds at the end of onCreate and hidden or shown by
	 * disableActionbar and endableActionbar as tile groups open and close.
	 */
	private RelativeLayout ads;
	private DfpAdView adView0, adView1, adView2, adView3, adView4, adView5, adView6, adView7, adView8, adView9;

	//Categories
	//Eat & drink
	private Intent dining, coffe;
	//Nighlife
	private Intent pubs, comedy, dancing, music;
	//Whats on
	private Intent movies, events;
	//Places to go
	private Intent art, zoo, libraries, sports, kids, free;
	//Getting Around
	private Intent public_transport, streetParking, taxi, maps;
	//Shop
	private Intent shopping, deals, grocery;
	//Rejuvenate
	private Intent spas, beauty, yoga;
	//Need
	private Intent wifi, restroom, banks, pharmacies, mailing, recycles, services;
	//Travel
	private Intent airports, hotels, attractions;

	/**
	 * Side length in pixels of every grid tile, computed once in onCreate from the screen size.
	 */
	private int menu_dim;

	/**
	 * Grid tiles: cat1 to cat3 form the top row, cat4 to cat6 the middle row and cat7 to cat9 the
	 * bottom row, following the container order in onCreate. The openClose methods rely on these
	 * positions to place subcategories next to the opened tile.
	 */
	private MenuElemView cat1;
	private MenuElemView cat2;
	private MenuElemView cat3;
	private MenuElemView cat4;
	private MenuElemView cat5;
	private MenuElemView cat6;
	private MenuElemView cat7;
	private MenuElemView cat8;
	private MenuElemView cat9;
	String cityString = "";
	/**
	 * Refreshed from the MCW preferences on each onResume, and an empty string when nothing is
	 * stored there.
	 */
	String city_abbreviation = "";
	ImageLoader imageLoader;
	/**
	 * Kept as a field so that onResume can reset its hint.
	 */
	EditText editSearch;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_guide);
		gaScreenTaging("CityGuide",false);
		gaTrack(Global.getGATag("HomeScreen","MCW_City Guide",null,null,false,false),null,false);

		imageLoader = ImageLoader.getInstance();

		// The sliding menu gets slide_menu as its behind view, and its behind offset is set from
		// actionbar_home_width, so that much of the main content stays visible while the menu is
		// open.
		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();				
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		setSlidingActionBarEnabled(false);			

		//Eat
		dining = getIntentByInfo(1,0, "Dining","1","",true,"/3468/ibs.orl.app_mycity/guide_eat_drink","Dining","Dining","CG_DiningCafe","Dining");
		// Arguments are tile id, group index, label, category id, subcategory id, enabled flag, ad
		// unit path, screen name, event name and two analytics section names. Group 0 yields
		// categoryType 1 in the bundle. putExtra adds extra_value next to the extras that
		// getIntentByInfo already set.
		dining.putExtra("extra_value", "Dining");
		coffe = getIntentByInfo(3,0, "Coffee","3","",true,"/3468/ibs.orl.app_mycity/guide_eat_drink","DiningCafes","DiningCafes_Coffee","CG_DiningCafe","Coffee");
		//Nigthlife
		pubs = getIntentByInfo(0,1, "Bars & Pubs","2","1",true,"/3468/ibs.orl.app_mycity/guide_nightlife","NightLife","NightLife_Bars&Pubs","CG_Nightlife","Bars");
		// The nightlife entries all use group 1, so each carries categoryType 2. Their subcategory
		// ids 1 to 4 tell bars, dancing, music and comedy apart.
		pubs.putExtra("extra_value", "NightLife_Bars&Pubs");
		dancing = getIntentByInfo(2,1, "Dancing","2","2",true,"/3468/ibs.orl.app_mycity/guide_nightlife","NightLife","NightLife_Dancing","CG_Nightlife","Dancing");
		dancing.putExtra("extra_value", "NightLife_Dancing");
		comedy = getIntentByInfo(3,1, "Comedy Clubs","2","4",true,"/3468/ibs.orl.app_mycity/guide_nightlife","NightLife","NightLife_ComedyClubs","CG_Nightlife","ComedyClubs");
		comedy.putExtra("extra_value", "NightLife_ComedyClubs");
		music = getIntentByInfo(5,1, "Music Venues","2","3",true,"/3468/ibs.orl.app_mycity/guide_nightlife","NightLife","NightLife_MusicVenues","CG_Nightlife","MusicVenues");
		music.putExtra("extra_value", "NightLife_MusicVenues");
		//WhatsOn
		movies = getIntentByInfo(0,2, "Movies","26","",true,"/3468/ibs.orl.app_mycity/guide_whats_on","WhatsOn","WhatsOn_Movies","CG_WhatsOn","Movies");
		// Group 2 routes by label: Movies goes to MovieListingPage and any other group-2 label,
		// here Events, goes to EventListingPage. Both log their analytics event while the Intent
		// is built, which happens here in onCreate.
		movies.putExtra("extra_value", "WhatsOn_Movies");
		events = getIntentByInfo(1,2, "Events","4","",true,"/3468/ibs.orl.app_mycity/guide_whats_on","WhatsOn","WhatsOn_Events","CG_WhatsOn","Events");
		events.putExtra("extra_value", "WhatsOn_Events");
		//PlacesToGo
		art = getIntentByInfo(0,3, "Art Galleries & Museums","11","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_ArtsGalleries","CG_PlacesToGo","Art");
		// Sports & Recreation, For Kids and Free match the SubCategoryPage label list, which is
		// checked before any group, so they open SubCategoryPage. Art, Zoos and Libraries fall
		// through to ListingPage.
		art.putExtra("extra_value", "PlacesToGo_ArtsGalleries");
		zoo = getIntentByInfo(1,3, "Zoos & Aquariums","12","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_ZooAquariums","CG_PlacesToGo","Zoos");
		zoo.putExtra("extra_value", "PlacesToGo_ZooAquariums");
		libraries = getIntentByInfo(2,3, "Libraries","31","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_Libraries","CG_PlacesToGo","Libraries");
		libraries.putExtra("extra_value", "PlacesToGo_Libraries");
		sports = getIntentByInfo(4,3, "Sports & Recreation","14","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_SportsRec","CG_PlacesToGo","SportsRecreation");
		sports.putExtra("extra_value", "PlacesToGo_SportsRec");
		kids = getIntentByInfo(5,3, "For Kids","15","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_ForKids","CG_PlacesToGo","Kids");
		kids.putExtra("extra_value", "PlacesToGo_ForKids");
		free = getIntentByInfo(6,3, "Free","33","",true,"/3468/ibs.orl.app_mycity/guide_to_do","PlacesToGo","PlacesToGo_Free","CG_PlacesToGo","Free");
		free.putExtra("extra_value", "PlacesToGo_Free");
		//Getting Around
		public_transport = getIntentByInfo(0,4, "Public Transit","","",true,"/3468/ibs.orl.app_mycity/guide_getting_around","GettingAround","GettingAround_PublicTransit",
				"CG_PlacesToGo","Maps");
		// Group 4 is routed by exact label. Public Transit, Tranist Maps and Street Parking each
		// get their own screen, and Taxi falls back to ListingPage. The labels passed here must
		// match the strings getIntentByInfo compares, spelling included.
		public_transport.putExtra("extra_value", "GettingAround_PublicTransit");
		streetParking = getIntentByInfo(1,4, "Street Parking","","",true,"/3468/ibs.orl.app_mycity/guide_getting_around","GettingAround","GettingAround_StreetParking",
				"CG_GettingAround","Parking");
		taxi = getIntentByInfo(2,4, "Taxi & Car Service","20","-1",true,"/3468/ibs.orl.app_mycity/guide_getting_around","GettingAround","GettingAround_TaxiCarService",
				"CG_PlacesToGo","Taxies");
		taxi.putExtra("extra_value", "GettingAround_TaxiCarService");
		maps = getIntentByInfo(3,4, "Tranist Maps","","",true,"/3468/ibs.orl.app_mycity/guide_getting_around","GettingAround","GettingAround_TransitMaps","CG_PlacesToGo","Maps");
		maps.putExtra("extra_value", "GettingAround_TransitMaps");

		//Shop
		shopping = getIntentByInfo(0,5, "Shopping","6","",true,"/3468/ibs.orl.app_mycity/guide_shopping","Shop","Shop_Shopping","CG_Shop","Shopping");
		// Shopping is on the SubCategoryPage list. Deals & Offers is matched next and goes to
		// ListingPageDeals. Grocery ends at ListingPage.
		shopping.putExtra("extra_value", "Shop_Shopping");
		deals = getIntentByInfo(1,5, "Deals & Offers","27","",true,"/3468/ibs.orl.app_mycity/guide_shopping","Shop","Shop_Deals&Offers","CG_Shop","Deals");
		deals.putExtra("extra_value", "Shop_Deals&Offers");
		grocery = getIntentByInfo(2,5, "Grocery","28","",true,"/3468/ibs.orl.app_mycity/guide_shopping","Shop","Shop_Grocery","CG_Shop","Groceries");
		grocery.putExtra("extra_value", "Shop_Grocery");
		//Rejunevate
		spas = getIntentByInfo(3,6, "Spas","29","",true,"/3468/ibs.orl.app_mycity/guide_rejuvinate","Rejuvenate","Rejuvenate_Spa","CG_Rejuvinate","Spa");
		// Rejuvenate uses group 6, so categoryType 7. Yoga is the only entry in this group with a
		// subcategory id, 262.
		spas.putExtra("extra_value", "Rejuvenate_Spa");
		beauty = getIntentByInfo(7,6, "Beauty & Salons","35","",true,"/3468/ibs.orl.app_mycity/guide_rejuvinate","Rejuvenate","Rejuvenate_Beauty&Salons","CG_Rejuvinate","Beautysalon");
		beauty.putExtra("extra_value", "Rejuvenate_Beauty&Salons");
		yoga = getIntentByInfo(8,6, "Yoga","36","262",true,"/3468/ibs.orl.app_mycity/guide_rejuvinate","Rejuvenate","Rejuvenate_Yoga","CG_Rejuvinate","Yoga");
		yoga.putExtra("extra_value", "Rejuvenate_Yoga");
		// Need is group 7, so categoryType 8. Sevices and Recycle Centers match the
		// SubCategoryPage list case-insensitively, and the other Need entries open ListingPage.
		wifi = getIntentByInfo(0,7, "Wi-Fi","16","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_WiFi","CG_Need","Wifi");
		wifi.putExtra("extra_value", "Need_WiFi");
		restroom = getIntentByInfo(1,7, "Restrooms","4","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Restrooms","CG_Need","Restrooms");
		restroom.putExtra("extra_value", "Need_Restrooms");
		banks = getIntentByInfo(2,7, "Banks & ATMs","17","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Banks&Atms","CG_Need","Bank");
		banks.putExtra("extra_value", "Need_Banks&Atms");
		pharmacies = getIntentByInfo(3,7, "Pharmacies","18","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Pharmacies","CG_Need","Pharmacies");
		pharmacies.putExtra("extra_value", "Need_Pharmacies");
		mailing = getIntentByInfo(4,7, "Mailing","19","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Mailing","CG_Need","Mailing");
		mailing.putExtra("extra_value", "Need_Mailing");
		recycles = getIntentByInfo(5,7, "Recycle Centers","21","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Recycle","CG_Need","Recycle");
		recycles.putExtra("extra_value", "Need_Recycle");
		//Need->Service
		services = getIntentByInfo(6,7, "Sevices","7","",true,"/3468/ibs.orl.app_mycity/guide_need","Need","Need_Services","CG_Need","Service");
		services.putExtra("extra_value", "Need_Services");
		//Travel
		airports = getIntentByInfo(5,8, "Airports","9","",true,"/3468/ibs.orl.app_mycity/guide_travel","Travel","Travel_Airports","CG_Travel","Airport");
		airports.putExtra("extra_value", "Travel_Airports");
		hotels = getIntentByInfo(5,8, "Hotels","22","",true,"/3468/ibs.orl.app_mycity/guide_travel","Hotels","Travel_Hotels","CG_Travel","Hotel");
		hotels.putExtra("extra_value", "Travel_Hotels");
		attractions = getIntentByInfo(6,8, "Attractions","34","",true,"/3468/ibs.orl.app_mycity/guide_travel","Travel","Travel_Attractions","CG_Travel","Airport");
		attractions.putExtra("extra_value", "Travel_Attractions");

		// The header back button opens or closes the sliding menu instead of leaving the screen.
		Button back =(Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View v) {
				toggle();
				logEvent("Left Menu",false);
			}
		});
		editSearch = (EditText)findViewById(R.id.edit_search);

		// Maps the two city keys that are stored without spaces to display names. Any other value
		// is shown exactly as stored in Global.cityStringNormal.
		String homepageTitle = "";
		if(Global.cityStringNormal.equals("NewYork")){
			homepageTitle= "New York";
		}else if(Global.cityStringNormal.equals("SanFrancisco")){
			homepageTitle= "San Francisco";
		}else{
			homepageTitle= Global.cityStringNormal;
		}

		editSearch.setHint("Search "+homepageTitle);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A key-down event or an IME action, which arrives with a null event, searches.
				if (event == null || (event.getAction() == KeyEvent.ACTION_DOWN)) {
					String searchText = v.getText().toString();
					// Only an empty field is rejected, so whitespace-only text is still sent as a
					// search.
					if (searchText.length() > 0) {
						Intent i = new Intent();
						i.setClass(CityGuide.this, SearchListingPage.class);
						Bundle b = new Bundle();
						// categoryType 1 tells SearchListingPage this is a keyword search; the
						// near field below sends 2 with the same key name.
						b.putInt("categoryType", 1);
						b.putString("key",searchText);
						i.putExtras(b);
						startActivity(i);
						gaScreenTaging("LeftMenuSearch", false);
					}else{
						Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search starts.
				return false;
			}
		});

		EditText editNear = (EditText)findViewById(R.id.edit_near);
		editNear.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// This listener does not look at the key event, so it acts on any editor action
				// from the near field.
				String searchText = v.getText().toString();
				if (searchText.length() > 0) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							SearchListingPage.class);
					Bundle b = new Bundle();
					b.putInt("categoryType", 2);//Near
					b.putString("key", searchText);
					i.putExtras(b);
					startActivity(i);
				}else{
					Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			
		});

		DisplayMetrics metrics = getResources().getDisplayMetrics();        	
		// Uses the shorter screen side, so tiles keep the same size in portrait and landscape.
		int screen_dim = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
		// Dividing by 3.1 rather than 3 leaves spare room in each row. On a 720 by 1280 screen,
		// 720 / 3.1 = 232.26, which casts to 232, and three tiles take 696 px, leaving 24 px.
		menu_dim = (int)((screen_dim)/3.1);

		// Each tile is built from four drawable ids. All nine share home_mt_image in the two
		// middle slots, and the subcategory faces are supplied later by flipOpenClose.
		cat1 = new MenuElemView(this, R.drawable.cityguide_eat_drink_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_eat_text);
		cat2 = new MenuElemView(this, R.drawable.cityguide_nightlife_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_nightlife_text);
		cat3 = new MenuElemView(this, R.drawable.cityguide_whats_on_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_whats_on_text);
		cat4 = new MenuElemView(this, R.drawable.cityguide_placestogo_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_placestogo_text);
		cat5 = new MenuElemView(this, R.drawable.cityguide_gettingaround_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_gettingaround_text);
		cat6 = new MenuElemView(this, R.drawable.cityguide_shop_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_shop_text);
		cat7 = new MenuElemView(this, R.drawable.cityguide_rejuvenate_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_rejuvenate_text);
		cat8 = new MenuElemView(this, R.drawable.cityguide_need__original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_need_text);
		cat9 = new MenuElemView(this, R.drawable.cityguide_travel_original,R.drawable.home_mt_image,R.drawable.home_mt_image, R.drawable.cityguide_travel_text);


		// Two states per tile. When unflipped it acts as a category: the tap toggles its group and
		// sends analytics. When flipped it acts as a subcategory: it shows a Coming soon toast
		// when isSoon is set, otherwise it starts the Intent from getAction, and it does nothing
		// when that Intent is null, as on empty tiles.
		cat1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat1.isFliped()){
					logEvent("DiningCafes",false);
					openClose1();
					// gaTracking sends whatever Global.EVENT_CATEGORY holds after getEventCategory
					// has run, so the two calls must stay in this order.
					getEventCategory(Global.CG_TEXT,"",Global.CG_DININGCAFE, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat1.isFliped()){
					if(cat1.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat1.getAction()!=null) startActivity(cat1.getAction());
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		// Same two-state handling as cat1. Only the logged name, the openClose method and the
		// category constant change here and in the handlers for cat3 to cat9.
		cat2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat2.isFliped()){
					logEvent("NightLife",false);
					openClose2();
					getEventCategory(Global.CG_TEXT,"",Global.CG_NIGHTLIFE, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat2.isFliped()){
					if(cat2.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						System.out.println("mmmaction : "+cat2.getAction());
						if(cat2.getAction()!=null){
							if(cat2.getAction().getExtras()!=null){
								cat2.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat2.getAction());
						}
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat3.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat3.isFliped()){
					logEvent("WhatsOn",false);
					openClose3();
					getEventCategory(Global.CG_TEXT,"",Global.CG_WHATSON, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat3.isFliped()){
					if(cat3.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat3.getAction()!=null) startActivity(cat3.getAction());
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat4.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat4.isFliped()){
					logEvent("PlacesToGo",false);
					openClose4();
					getEventCategory(Global.CG_TEXT,"",Global.CG_PLACETOGO, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat4.isFliped()){
					if(cat4.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat4.getAction()!=null){
						if(cat4.getAction().getExtras()!=null){
							cat4.getAction().getExtras().getString("extra_value");
						}
						startActivity(cat4.getAction());
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat5.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat5.isFliped()){
					logEvent("GettingAround",false);
					openClose5();
					getEventCategory(Global.CG_TEXT,"",Global.CG_GETTINGAROUND, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat5.isFliped()){
					if(cat5.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat5.getAction()!=null){
						if(cat5.getAction().getExtras()!=null){
							cat5.getAction().getExtras().getString("extra_value");
						}
						startActivity(cat5.getAction());
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat6.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat6.isFliped()){
					logEvent("Shop",false);
					openClose6();
					getEventCategory(Global.CG_TEXT,"",Global.CG_SHOP, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat6.isFliped()){
					// Extra verbose logging exists only in this tile's flipped path.
					Log.v("menu_debug", " this is fliped, so this is a subcategory");
					if(cat6.isSoon()) {
						Log.v("menu_debug", " this is a soon category");
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					}
					else {
						Log.v("menu_debug", " launching the intent if any:"+cat6.getAction());		    				
						if(cat6.getAction()!=null) {
							if(cat6.getAction().getExtras()!=null){
								cat6.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat6.getAction());
						}
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat7.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat7.isFliped()){
					logEvent("Rejuvenate",false);
					openClose7();
					getEventCategory(Global.CG_TEXT,"",Global.CG_REJUVENATE, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat7.isFliped()){
					if(cat7.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat7.getAction()!=null) {
						if(cat7.getAction().getExtras()!=null){
							cat7.getAction().getExtras().getString("extra_value");
						}
						startActivity(cat7.getAction());
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		cat8.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat8.isFliped()){
					logEvent("Need",false);
					openClose8();
					getEventCategory(Global.CG_TEXT,"",Global.CG_NEED, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat8.isFliped()){
					if(cat8.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat8.getAction()!=null) {
						if(cat8.getAction().getExtras()!=null){
							cat8.getAction().getExtras().getString("extra_value");
						}
						startActivity(cat8.getAction());
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});

		// Travel sits in the bottom-right corner, so openClose9 fills only tiles next to it.
		cat9.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {

				if(!cat9.isFliped()){
					logEvent("Travel",false);
					openClose9();
					getEventCategory(Global.CG_TEXT,"",Global.CG_TRAVEL, Global.LIST_PAGE);
					Log.e("Global.EVENT_CATEGORY====>", Global.EVENT_CATEGORY);
					gaTracking(Global.EVENT_CATEGORY, "","", null, false);
				}else if(cat9.isFliped()){
					if(cat9.isSoon()) Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else if(cat9.getAction()!=null) {
						if(cat9.getAction().getExtras()!=null){
							cat9.getAction().getExtras().getString("extra_value");
						}
						startActivity(cat9.getAction());
					}
				}else Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
			}
		});


		// The three containers are the grid rows, and the order in which tiles are added fixes
		// each tile's column. The openClose methods depend on that layout.
		final LinearLayout container1 = (LinearLayout) this.findViewById(R.id.cont1);	
		final LinearLayout container2 = (LinearLayout) this.findViewById(R.id.cont2);	
		final LinearLayout container3 = (LinearLayout) this.findViewById(R.id.cont3);	

		// A single square params object of menu_dim by menu_dim is shared by all nine tiles.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menu_dim,menu_dim);

		container1.addView(cat1,params);
		container1.addView(cat2,params);			
		container1.addView(cat3,params);

		container2.addView(cat4,params);
		container2.addView(cat5,params);
		container2.addView(cat6,params);

		container3.addView(cat7,params);
		container3.addView(cat8,params);
		container3.addView(cat9,params);

		LinearLayout menu_snapshot = (LinearLayout) this.findViewById(R.id.menu_snapshot);	
		// Opening the dashboard replaces this screen: the activity finishes right after starting
		// it.
		menu_snapshot.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {

				Intent i = new Intent();
				i.setClass(getApplicationContext(),
						DashboardActivity.class);
				startActivity(i);
				finish();
				logEvent("CityGuide_LeftMenu_News", false);
			}
		});
		this.findViewById(R.id.menu_search).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// Search needs a network connection. Without one the toast appears and this screen
				// stays open.
				if(Utils.testNetwork(CityGuide.this)){
					Intent i = new Intent();
					i.setClass(getApplicationContext(),SearchListingPage.class);
					// Started without extras, unlike the two search fields, which pass
					// categoryType and key.
					startActivity(i);
					finish();
					logEvent("LeftMenu_City Guide Search",true);
				}else{
					Toast.makeText(CityGuide.this, "Please connect to internet to view this sections.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LinearLayout menu_cityguide = (LinearLayout) this.findViewById(R.id.menu_cityguide);	
		// This screen's own menu entry only closes the menu.
		menu_cityguide.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				toggle();
				logEvent("LeftMenu_City Guide", false);
			}
		});

		// Marks the City Guide entry as the selected one in the side menu.
		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
		menu_cityguide.setBackgroundResource(R.drawable.slide_menu_sel);

		LinearLayout menu_settings = (LinearLayout) this.findViewById(R.id.menu_settings);	
		// Logs the event, opens Settings and finishes this screen.
		menu_settings.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				logEvent("CityGuide_LeftMenu_About", false);
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();
			}
		});

		gaScreenTaging("City Guide",false);
		gaTrack(Global.getGATag("MCW_City Guide",null,null,null,false,false),null,false);

		// ads must be assigned before any tile tap, because the openClose methods call
		// disableActionbar and endableActionbar, which use it.
		ads = (RelativeLayout)findViewById(R.id.ads);
		ads.setVisibility(View.VISIBLE);
		// Ad unit path for the guide's root screen. Subcategory screens get their own paths
		// through the ad_type extra.
		UsatUtils.getInstance().loadAds(this, ads, "/3468/ibs.orl.app_mycity/guide");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 is handled: its SCAN_RESULT text is opened as a URL in DivumWebView,
		// titled with the app name. Other request codes are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				Intent i = new Intent();
				i.setClass(this, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url",contents);
				b.putString("heading", ""+Global.appName);
				i.putExtras(b);
				startActivity(i);
			} else if (resultCode == RESULT_CANCELED) {
				// Passes the string resource id as the dialog id to showDialog.
				showDialog(R.string.result_failed);
			}
		}
	}

	/**
	 * Eat & drink is in cat1. Dining and Coffee land on cat2 and cat3 beside it in the top row,
	 * and every other tile flips to the empty tile with no Intent.
	 */
	private void openClose1(){	
		if(cat1.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat1.openClose();
		// Each call passes two drawable ids, the Intent that the flipped tile will hold and a
		// false flag. Empty tiles get 0 and null instead.
		cat2.flipOpenClose(R.drawable.cityguide_eat_drink_image,R.drawable.sub_dining,dining,false);
		cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat3.flipOpenClose(R.drawable.cityguide_eat_drink_image,R.drawable.sub_coffee,coffe,false);
		cat5.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat6.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Toggles first and then reads isOpened, which changes only when the animation ends, so the ads
	 * come back when the group was open, as in openClose1. The same order is used in openClose3 to openClose9.
	 */
	private void openClose2(){
		cat2.openClose();
		if(cat2.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat1.flipOpenClose(R.drawable.cityguide_nightlife_image,R.drawable.sub_bars_pubs,pubs,false);
		if(Global.cityStringNormal.equals("Memphis")){
			// no comedy tile for this city
			cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		}else{
			cat4.flipOpenClose(R.drawable.cityguide_nightlife_image,R.drawable.sub_comedy,comedy,false);
		}
		cat3.flipOpenClose(R.drawable.cityguide_nightlife_image,R.drawable.sub_dancing,dancing,false);
		cat5.flipOpenClose(R.drawable.cityguide_nightlife_image,R.drawable.sub_music,music,false);
		cat6.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Movies and Events take cat1 and cat2 in the top row beside What's on in cat3, and the rest
	 * go blank.
	 */
	private void openClose3(){

		cat3.openClose();
		if(cat3.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.cityguide_whats_on_image,R.drawable.sub_events,events,false);
		cat1.flipOpenClose(R.drawable.cityguide_whats_on_image,R.drawable.sub_movies,movies,false);
		cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat5.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat6.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);

	}

	/**
	 * Six subcategories fill cat1, cat2, cat3, cat5, cat6 and cat7 around Places to go in cat4.
	 * cat8 and cat9 stay empty.
	 */
	private void openClose4(){
		cat4.openClose();
		if(cat4.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_zoo,zoo,false);
		cat3.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_libraries,libraries,false);
		cat1.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_artgallery,art,false);
		cat5.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_sports,sports,false);
		cat6.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_forkids,kids,false);
		cat7.flipOpenClose(R.drawable.cityguide_placestogo_image,R.drawable.sub_free,free,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Taxi, the transit maps Intent (shown with the sub_transit image) and Street Parking fill the
	 * top row above Getting Around in cat5.
	 */
	private void openClose5(){
		cat5.openClose();
		if(cat5.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat1.flipOpenClose(R.drawable.cityguide_gettingaround_image,R.drawable.sub_taxi,taxi,false);
		cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat3.flipOpenClose(R.drawable.cityguide_gettingaround_image,R.drawable.sub_parking_garages,streetParking,false);
		cat2.flipOpenClose(R.drawable.cityguide_gettingaround_image,R.drawable.sub_transit,maps,false);
		cat6.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Shopping, Deals and Grocery fill the top row above Shop in cat6. The rest of the grid goes
	 * blank.
	 */
	private void openClose6(){
		cat6.openClose();
		if(cat6.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.cityguide_shop_image,R.drawable.sub_deals,deals,false);
		cat3.flipOpenClose(R.drawable.cityguide_shop_image,R.drawable.sub_grocery,grocery,false);

		cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat5.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat1.flipOpenClose(R.drawable.cityguide_shop_image,R.drawable.sub_shopping,shopping,false);

		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Rejuvenate sits in cat7. Spas goes above it in cat4, and Beauty and Yoga go to its right in
	 * cat8 and cat9.
	 */
	private void openClose7(){
		cat7.openClose();
		if(cat7.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat3.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat4.flipOpenClose(R.drawable.cityguide_rejuvenate_image,R.drawable.sub_spas,spas,false);
		cat5.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat6.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat1.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.cityguide_rejuvenate_image,R.drawable.sub_beauty,beauty,false);
		cat9.flipOpenClose(R.drawable.cityguide_rejuvenate_image,R.drawable.sub_yoga,yoga,false);
	}

	/**
	 * Need sits in cat8, and its seven subcategories fill every other tile except cat9.
	 */
	private void openClose8(){
		cat8.openClose();
		if(cat8.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_restroom,restroom,false);
		cat3.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_banks,banks,false);
		cat4.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_pharmacies,pharmacies,false);
		cat5.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_mailing,mailing,false);
		cat6.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_recycle,recycles,false);
		cat7.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_services,services,false);
		cat1.flipOpenClose(R.drawable.cityguide_need_image,R.drawable.sub_wifi,wifi,false);
		cat9.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Hotels, Airports and Attractions take cat5, cat6 and cat8, the tiles touching Travel in
	 * cat9.
	 */
	private void openClose9(){
		cat9.openClose();
		if(cat9.isOpened())
			endableActionbar();
		else
			disableActionbar();
		cat2.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat3.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat4.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat5.flipOpenClose(R.drawable.cityguide_travel_image,R.drawable.sub_hotels,hotels,false);

		cat6.flipOpenClose(R.drawable.cityguide_travel_image,R.drawable.sub_airports,airports,false);
		cat7.flipOpenClose(R.drawable.empty_tile,0,null,false);
		cat8.flipOpenClose(R.drawable.cityguide_travel_image,R.drawable.sub_attractions,attractions,false);
		cat1.flipOpenClose(R.drawable.empty_tile,0,null,false);
	}

	/**
	 * Returns a ready Intent for one subcategory. It returns null when enabled is false, after
	 * showing a Coming Soon toast, or when any exception is thrown while building. Routing is
	 * checked in a fixed order: the SubCategoryPage label list, then Deals & Offers, then group 4,
	 * group 2 and the group-8 airport case, with ListingPage as the fallback. A label on the list
	 * therefore wins over its group's own branch.
	 */
	public Intent getIntentByInfo(final int _id, int _mainID, String _subCat, String _categoryID, String _subCategoryID,boolean enabled, String ad_type, String screenName, String eventName, 
			String section_type_ga, String sub_section_type_ga){
		Intent intent = null;
		try {
			int mainID = _mainID;
			Log.e(TAG, "id->" + _mainID);
			if (enabled) {
				intent = new Intent();
				Bundle b = new Bundle();
				// categoryType is the group index plus one. For example, Nightlife's group 1
				// becomes 2 and Need's group 7 becomes 8.
				b.putInt("categoryType", mainID + 1);
				// Concatenating with an empty string stores a null id as the text null rather than
				// as a missing value.
				b.putString("categoryID", "" + _categoryID);
				b.putString("subCategoryID", "" + _subCategoryID);
				b.putString("categoryText", _subCat);
				// ad unit path for ads
				b.putString("ad_type", ad_type);
				b.putString("screenName", screenName);
				b.putString("eventName", eventName);
				
				b.putString("section", section_type_ga);
				b.putString("sub_section", sub_section_type_ga);

				// The target screen opens without a transition animation.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtras(b);
				Log.e(TAG, "categoryType" + mainID + "1");
				Log.e(TAG, "categoryID" + _categoryID);
				Log.e(TAG, "subCategoryID" + _subCategoryID);
				Log.e(TAG, "categoryText" + _subCat);
				// Labels are compared ignoring case, but they must otherwise match the strings
				// passed from onCreate exactly, such as Sevices.
				if (_subCat.equalsIgnoreCase("todo")
						|| _subCat.equalsIgnoreCase("Sevices")
						|| _subCat.equalsIgnoreCase("Shopping")
						||_subCat.equalsIgnoreCase("Recycle Centers")
						||_subCat.equalsIgnoreCase("nightlife")
						||_subCat.equalsIgnoreCase("Sports & Recreation")
						||_subCat.equalsIgnoreCase("Free")
						||_subCat.equalsIgnoreCase("For Kids")) {
					intent.setClass(this, SubCategoryPage.class);
					Log.e(TAG, "SubCategoryPage");

				}
				else if(_subCat.equals("Deals & Offers")){
					intent.setClass(this, ListingPageDeals.class);	
					logEvent("Shop_Deals&Offers", false);
				}else if (mainID == 4){		
					if(_subCat.equals("Public Transit")){
						//Public Transit
						intent.setClass(this, publicTransitList.class);
						logEvent("GettingAround_PublicTransit", false);
					}else if(_subCat.equals("Tranist Maps")){	
						//Transit Maps
						intent.setClass(this, transitListMap.class);
						logEvent("GettingAround_TransitMaps", false);
						//Special case for Street Parking
					}else if(_subCat.equals("Street Parking")){
						intent.setClass(this, ParkingActivity.class);
					}
					else intent.setClass(this, ListingPage.class);
					Log.e(TAG, "mainID 4=" + mainID);	
				} else if (mainID == 2) {	
					if(_subCat.equals("Movies")){
						//Movies
						intent.setClass(this, MovieListingPage.class);
						logEvent("WhatsOn_Movies", false);
					}else {
						//Events
						intent.setClass(this, EventListingPage.class);
						logEvent("WhatsOn_Events", false);
					}
				} else if (mainID == 8 && _id == 5) {
					if(!_categoryID.equalsIgnoreCase("22")){
						intent.setClass(this, ListingPageAirport.class);
						Log.e(TAG, "mainID 8=" + mainID + " & id 5=" + _id);
					}
					else{
						Log.e(TAG, "mainID =" + mainID + "  else ");
						intent.setClass(this, ListingPage.class);
					}
				} else {
					Log.e(TAG, "mainID =" + mainID + "  else ");
					intent.setClass(this, ListingPage.class);

				}

			} else {
				// Reached only when enabled is false; no Intent is built, so the method returns
				// null.
				Log.e(TAG, "selectableTileList->false");
				Toast.makeText(getBaseContext(), "Coming Soon",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return intent;
	}

	/**
	 * Hides the ad banner and shows blackBar in its place; endableActionbar does the reverse. The
	 * openClose methods choose between the two based on the opened tile's isOpened state.
	 */
	private void disableActionbar(){
		ads.setVisibility(View.GONE);
		findViewById(R.id.blackBar).setVisibility(View.VISIBLE);
	}

	private void endableActionbar(){
		ads.setVisibility(View.VISIBLE);
		findViewById(R.id.blackBar).setVisibility(View.GONE);
	}
	
	/**
	 * Closes the first open group, checking cat1 through cat9 in order, by calling its openClose
	 * method, and returns true. It returns false when no group is open. The null checks cover
	 * calls made before onCreate has built the tiles.
	 */
	boolean checkBackCtrl() {
		// check for any open items to close
		if(cat1 != null && cat1.isOpened()){
			openClose1();
		}
		else if (cat2 != null && cat2.isOpened()){
			openClose2();
		}
		else if (cat3 != null && cat3.isOpened()){
			openClose3();
		}
		else if (cat4 != null && cat4.isOpened()){
			openClose4();
		}
		else if (cat5 != null && cat5.isOpened()){
			openClose5();
		}
		else if (cat6 != null && cat6.isOpened()){
			openClose6();
		}
		else if (cat7 != null && cat7.isOpened()){
			openClose7();
		}
		else if (cat8 != null && cat8.isOpened()){
			openClose8();
		}
		else if (cat9 != null && cat9.isOpened()){
			openClose9();
		}
		else {
			return false;
		}
		return true;
		
	}


	/**
	 * Required by View.OnClickListener. Every view here has its own anonymous listener, so this
	 * does nothing.
	 */
	public void onClick(View arg0) {
	}

	/**
	 * The back key first closes an open tile group and is consumed. Only when no group is open
	 * does it go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& checkBackCtrl()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Required by AppEventListener and left empty, so ad app events are ignored.
	 */
	@Override
	public void onAppEvent(Ad arg0, String arg1, String arg2) {

	}
	protected void onResume(){
		super.onResume();

		// MCWPreferanceMain is not declared in this class; it is reread from the MCW preferences
		// on every resume.
		MCWPreferanceMain = getSharedPreferences("MCW",MODE_PRIVATE);
		city_abbreviation = MCWPreferanceMain.getString("city_abbreviation", "");
		// onResume runs after onCreate, so this hint, built from the raw Global.cityStringNormal,
		// replaces the spaced title set there.
		editSearch.setHint("Search "+Global.cityStringNormal);

	}
	public void onBackPressed(){
		super.onBackPressed();
		// The Dashboard extra from the launching Intent decides whether DashboardActivity is
		// brought back. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance
		// of it in the task.
		if(getIntent().getBooleanExtra("Dashboard", false)){
			Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}else{
			finish();
		}
	}

	/**
	 * Destroys each ad view field that is not null, then hands teardown to the superclass.
	 */
	@Override
	protected void onDestroy(){
		if (adView0 != null){ 
			adView0.destroy();
		}

		if (adView1 != null){ 
			adView1.destroy();
		}

		if (adView2 != null){ 
			adView2.destroy();
		}

		if (adView3 != null){ 
			adView3.destroy();
		}

		if (adView4 != null){ 
			adView4.destroy();
		}

		if (adView5 != null){ 
			adView5.destroy();
		}

		if (adView6 != null){ 
			adView6.destroy();
		}

		if (adView7 != null){ 
			adView7.destroy();
		}

		if (adView8 != null){ 
			adView8.destroy();
		}
		if (adView9 != null){ 
			adView9.destroy();
		}
		super.onDestroy();
	}
}
