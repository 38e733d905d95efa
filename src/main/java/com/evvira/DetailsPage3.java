/*
 * Shows one movie's details from the shared Global.globalJson object, loads the theatres playing
 * it, and lets the user pick a date and show time to buy a ticket. onCreate fills the who, what
 * and where sections from that JSON and starts dataproviderDetails. That task builds theatresList
 * and records showList_url and selectedPosition for the first theatre that sells tickets. The
 * ticket button runs dataproviderDetailsRefine on that URL to fill the date and time lists, and
 * opens a popup through refineMethod; picking a date calls updatePosition to load that date's
 * times. Done sends the chosen theatre, date and time to BuyTicketUrl_Task, which opens the
 * returned purchase page in DivumWebView.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.Movie_Details_ListAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.HeightListViewNew;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page state lives in fields shared by the click listeners and the AsyncTask callbacks; the tasks
 * write the lists and fields that the popup later reads.
 */
public class DetailsPage3 extends BaseActivity{
	
	final String TAG=DetailsPage3.class.getSimpleName();	
	TextView choose1,choose2,txt_runtime_static,head_txt_title;
	TextView txt_cast_dyanamic,txt_runTime_dyanamic,txt_releaseDate_dyanamic,txt_director_dyanamic,what_Cast_dyanamic,what_director_dyanamic,what_Synopsis_dyanamic;
	TextView txt_title,txt_what_title,ww_title,who_static,what_static,ww_staic,ww_distance,what_Synopsis_static;	
	ImageView movie_image;
    RelativeLayout rel_title,rel_what_details,whereAndWhenDetails,rel_refineCustom,refine_neighbourhood;
    RelativeLayout rel_who_expand ,rel_what_expand ,rel_when_hide;
    Button btnPlayMovie,btnTicket;
    LinearLayout theatreLayout;
    /**
     * Visibility flags for the three sections: each header tap flips one flag, and
     * updateGoneFunction shows the section when the flag is true and hides it when it is false.
     */
    boolean expandNah = false,expandWow = false,expandHow = false;
    ImageLoader imageLoader;
    List<MsgStandard> imageList=new ArrayList<MsgStandard>();
    HeightListViewNew mylist;
    static final int SPEED_ANIMATION_TRANSITION = 300 ;
	PopupWindow popupWindow;
	
	 String HideFlag="N";
     AlertDialog.Builder alert1;
     Integer categoryType=0;
     
     /**
      * One entry per theatre from dataproviderDetails: attr1 movie id, attr2 house id, attr3 movie
      * name, attr4 theatre name, attr5 street, attr8 distance, boolAttr1 ticketing, attriList3
      * formatted show times.
      */
     List<MsgStandard> theatresList=new ArrayList<MsgStandard>();
     String movieId="";
     /**
      * Rating and runtime joined with two spaces; it is shown in the popup header and passed to
      * the list adapter.
      */
     String TimeHour="";
     String videoLink="";
     String ticketString="";
     /**
      * Stays true until dataproviderDetails finds a ticketing theatre, and that task's
      * onPostExecute reads a still-true flag as no theatre selling tickets. Closing the popup sets
      * it back to true.
      */
     Boolean firstTimeFlag=true;
     /**
      * Empty until dataproviderDetails finds a ticketing theatre; dataproviderDetailsRefine
      * fetches whatever it holds when the ticket button is tapped.
      */
     String showList_url="";
     String dist1;
     /**
      * Index into theatresList of the first ticketing theatre, default 0; refineMethod uses it for
      * the popup header and for the buy-ticket request.
      */
     int  selectedPosition=0;
 	private LayoutInflater inflater=null;
 	/**
 	 * Index of the date last picked in refineList1; updatePosition reads the times stored at this
 	 * index of theatresListAdapter.
 	 */
 	int size=0,Position=0;
 	Typeface tf;
 	ListView refineList1, refineList2;
 	/**
 	 * Raw yyyy-MM-dd dates, parallel by index with dateFormateradioList1 (display labels) and
 	 * theatresListAdapter, so index i names the same date in all three.
 	 */
 	private List<String> radioList1 = new ArrayList<String>() ;
 	private List<String> dateFormateradioList1 = new ArrayList<String>() ;
 
 	Typeface ttf;
	/**
	 * The chosen date in MMddyyyy form and the raw show time. Done proceeds only when both are
	 * longer than one character; Reset and the ticket button clear them.
	 */
	String finalDate="",finalTime="";
	
	/**
	 * One entry per show date from dataproviderDetailsRefine: attr1 raw date, attr2 label,
	 * attriList1 raw times, attriList2 12-hour labels.
	 */
	List<MsgStandard> theatresListAdapter=new ArrayList<MsgStandard>();
	 /**
	  * Last buy-ticket response, written by BuyTicketUrl_Task on its background thread.
	  */
	 JSONObject obj=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_movies);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
	        UsatUtils.getInstance().loadAds(this, adContainer,"/YOUR_NETWORK_ID/YOUR_AD_UNIT_ID");
        gaScreenTaging("MoviesDetails", false);
        
        ttf=Typeface.createFromAsset(getAssets(),"font/Pakt_Black.TTF");
    	
        imageLoader =ImageLoader.getInstance();
        // categoryType picks the color row in setColorScheme, where value 1 maps to row 0.
        categoryType=getIntent().getExtras().getInt("categoryType");
        alert1=new AlertDialog.Builder(this);
        setColorScheme(categoryType);
        
        // Global.globalJson must already hold the selected movie. If the key is missing, movieId
        // stays empty and is still sent in the tracking events and the theatre request.
        try {
			movieId=Global.globalJson.getString("movie_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        Button btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				logEvent("MoviesDetails_Back", false);
				
			}
		});
        head_txt_title=(TextView)findViewById(R.id.head_txt_title);
        who_static=(TextView)findViewById(R.id.txt_who);
        what_static=(TextView)findViewById(R.id.txt_what);
        ww_staic=(TextView)findViewById(R.id.txt_ww_left);
        txt_runtime_static=(TextView)findViewById(R.id.txt_runTime_static);
        rel_title=(RelativeLayout)findViewById(R.id.rel_title);
        rel_what_details=(RelativeLayout)findViewById(R.id.rel_what_details);
        whereAndWhenDetails=(RelativeLayout)findViewById(R.id.whereAndWhenDetails);
        rel_who_expand=(RelativeLayout)findViewById(R.id.rel_who_expand);
        rel_what_expand=(RelativeLayout)findViewById(R.id.rel_what_expand_hide);
        rel_when_hide=(RelativeLayout)findViewById(R.id.rel_when_hide);

        // Each header toggles its own flag and section. The who header reports through
        // getEventCategory and gaTracking; the what and where headers report through gaTrack with
        // the movie id.
        rel_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                expandNah = !expandNah;
                updateGoneFunction(rel_who_expand,expandNah);
                logEvent("MoviesDetails_Who", false);
                HashMap<String, String> params=new HashMap<String, String>();
  			  params.put("MovieId", movieId);
  			  params.put("event", "Who");
  			            			getEventCategory(Global.CG_TEXT, Global.CG_WHATSON, Global.CG_MOVIES, Global.DETAIL_PAGE);
  			Log.e("Global.EVENT_CATEGORY====>",Global.EVENT_CATEGORY);
  			            			gaTracking(Global.EVENT_CATEGORY,"","",null,false);
            }
        });

        rel_what_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	logEvent("MoviesDetails_What", false);
                expandWow = !expandWow;
                updateGoneFunction(rel_what_expand, expandWow);
                HashMap<String, String> params=new HashMap<String, String>();
    			  params.put("MovieId", movieId);
    			  params.put("event", "What");
    			gaTrack(Global.getGATag("CG_WhatsOn", "Movies", "Article", null, false, false),params,false);
                            }
        });

        whereAndWhenDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	logEvent("MoviesDetails_Where", false);
                expandHow = !expandHow;
                updateGoneFunction(rel_when_hide, expandHow);
                HashMap<String, String> params=new HashMap<String, String>();
    			  params.put("MovieId", movieId);
    			  params.put("event", "Where");
    			gaTrack(Global.getGATag("CG_WhatsOn", "Movies", "Article", null, false, false),params,false);
            }
        });
		head_txt_title.setTypeface(FontManager.getinstance().getParkBoldFont(this));
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_what_title=(TextView)findViewById(R.id.txt_what_title);
        ww_title=(TextView)findViewById(R.id.ww_title);
        ww_distance=(TextView)findViewById(R.id.ww_distance);
        movie_image=(ImageView)findViewById(R.id.who_expand_image);
        btnPlayMovie=(Button)findViewById(R.id.btnPlayMovie);
        btnTicket=(Button)findViewById(R.id.btnTicket);
        btnPlayMovie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens VideoPlayer with the trailer link under the key URL, using request code
				// 100, the same code the buy-ticket page uses.
				if(videoLink.length()>5){
					logEvent("MoviesDetails_Play", false);
					Intent intent = new Intent(DetailsPage3.this, VideoPlayer.class);
						Bundle b = new Bundle();
						b.putString("URL", videoLink);
						intent.putExtras(b);
						startActivityForResult(intent, 100);
				}
			}
		});
        btnTicket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the date and time lists and the previous choice, so a repeated tap does
				// not append a second copy of the dates. The fetch runs in the background, so the
				// popup usually opens before the dates arrive; onPostExecute then fills
				// refineList1 through updateRadioButton.
				radioList1.clear();
				dateFormateradioList1.clear();
				finalDate="";
				finalTime="";
				theatresListAdapter.clear();
		        Utils.execute(new dataproviderDetailsRefine());
		        
				refineMethod(selectedPosition);
			}
		});
        
        
        txt_runTime_dyanamic=(TextView)findViewById(R.id.txt_runTime_dyanamic);
        txt_director_dyanamic=(TextView)findViewById(R.id.txt_director_dyanamic);
        txt_releaseDate_dyanamic=(TextView)findViewById(R.id.txt_releaseDate_dyanamic);
        txt_cast_dyanamic=(TextView)findViewById(R.id.txt_cast_dyanamic);
        
        what_director_dyanamic=(TextView)findViewById(R.id.what_director_dyanamic);
        what_Cast_dyanamic=(TextView)findViewById(R.id.what_Cast_dyanamic);
        what_Synopsis_dyanamic=(TextView)findViewById(R.id.what_Synopsis_dyanamic);
        what_Synopsis_static=(TextView)findViewById(R.id.what_Synopsis_static);
        mylist=(HeightListViewNew)findViewById(R.id.mylist);
        // Every detail field is read through Global.getMyJsonString from this same movie object.
        JSONObject detailedObj= Global.globalJson;
        txt_title.setText(Global.getMyJsonString(detailedObj, "title"));
        videoLink=Global.getMyJsonString(detailedObj, "movie_trailor");
        // Trailer links shorter than ten characters disable the play button and grey it out.
        if(videoLink.length()<10){
        	btnPlayMovie.setEnabled(false);
        	btnPlayMovie.setClickable(false);
        	btnPlayMovie.setBackgroundColor(Color.parseColor("#c9c9c9"));
        	
        }
        txt_what_title.setText(Global.getMyJsonString(detailedObj, "genres"));
        txt_runtime_static.setText(Global.getMyJsonString(detailedObj, "rating") +"   Run Time:");
        txt_runTime_dyanamic.setText(Global.getMyJsonString(detailedObj, "runtime"));
        txt_director_dyanamic.setText(Global.getMyJsonString(detailedObj, "directors"));
        txt_releaseDate_dyanamic.setText(Global.getMyJsonString(detailedObj, "release_date"));
        txt_cast_dyanamic.setText(Global.getMyJsonString(detailedObj, "actors"));
        what_director_dyanamic.setText(Global.getMyJsonString(detailedObj, "directors"));
        what_Cast_dyanamic.setText(Global.getMyJsonString(detailedObj, "actors"));
        
        // The synopsis label and text are shown only when the value is non-empty; otherwise both
        // are hidden, so no empty heading remains.
        if((Global.getMyJsonString(detailedObj, "synopsis")!=null) && (Global.getMyJsonString(detailedObj, "synopsis").length()>0)){
        what_Synopsis_dyanamic.setText(Global.getMyJsonString(detailedObj, "synopsis"));
        	what_Synopsis_dyanamic.setVisibility(View.VISIBLE);
        what_Synopsis_static.setVisibility(View.VISIBLE);
        }else{
        	what_Synopsis_dyanamic.setVisibility(View.GONE);
            what_Synopsis_static.setVisibility(View.GONE);
        }
        movie_image.setTag(Global.getMyJsonString(detailedObj, "directors"));
        imageLoader.displayImage(Global.getMyJsonString(detailedObj, "photo"),
				movie_image, MainApp.optionsSmall);
        
        TimeHour=Global.getMyJsonString(detailedObj, "rating") +"  "+Global.getMyJsonString(detailedObj, "runtime");
        gaScreenTaging("MoviesDetailss", false);
        HashMap<String, String> params=new HashMap<String, String>();
		  params.put("MovieId", movieId);
		gaTrack(Global.getGATag("CG_WhatsOn", "Movies", "Article", null, false, false),params,false);
		// Starts the theatre load. The ticket flow depends on the showList_url and
		// selectedPosition that this load sets.
		Utils.execute(new dataproviderDetails());
	}
    
    /**
     * Only VISIBLE and GONE are used, so a hidden section takes no layout space.
     */
    private void updateGoneFunction(View v, boolean expand){
        if(expand){
            v.setVisibility(View.VISIBLE);
        }else {
            v.setVisibility(View.GONE);
        }
    }
    
    
    
    /**
     * Colors the three left labels and the three right headers from columns 0, 1 and 2 of row
     * categoryType-1 in the Global scheme tables, and both buttons from btnTop at the same index;
     * categoryType 1 uses row 0.
     */
    private void setColorScheme() {
		Global gObj=new Global();
		who_static.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][0]));
		what_static.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][1]));
		ww_staic.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][2]));
		rel_title.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][0]));
		rel_what_details.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][1]));
		whereAndWhenDetails.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][2]));
		btnPlayMovie.setBackgroundResource(gObj.btnTop[categoryType-1]);
		btnTicket.setBackgroundResource(gObj.btnTop[categoryType-1]);
		
	}
    
    /**
     * Builds and shows the date/time popup for the theatresList entry at position. On the first
     * call popupWindow is null, so isShowing throws; the exception is printed and a new popup is
     * built. If a popup is already showing, the method returns without building another.
     */
    public void refineMethod(final int position){
		try{
			if (popupWindow.isShowing()){
				
				return;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		tf=Typeface.createFromAsset(getAssets(), "font/Pakt.TTF");
		final View layout = inflater.inflate(R.layout.movie_details_popup,null);
		// Full-screen, focusable popup with a black background at alpha 200 of 255, placed at the
		// top with a 60-pixel vertical offset.
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
		0, 0)));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);
		rel_refineCustom=(RelativeLayout)layout.findViewById(R.id.refine_cuisine);
		refine_neighbourhood=(RelativeLayout)layout.findViewById(R.id.refine_neighbourhood);
		Button btnDone=(Button)layout.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the buy-ticket request from the theatre's house id (attr2), its movie id
				// (attr1), the MMddyyyy date and the raw time. Without both a date and a time,
				// only a toast appears.
				if(finalDate.length()>1&&finalTime.length()>1){
				String url="http://api.cityapp.example/v1/movies/buyTicket/?house_id="+theatresList.get(position).getAttr2()+
						"&movie_id="+theatresList.get(position).getAttr1()+
						"&perfd="+finalDate+"&perft="+finalTime;
				Utils.execute(new BuyTicketUrl_Task(),new String[]{url});
				}else{
					Toast.makeText(DetailsPage3.this, "Please select Date and Time", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button reset=(Button)layout.findViewById(R.id.btnReset);
				reset.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Reset clears both labels and both choices and hides both lists but keeps
						// their adapters, so reopening a list shows the same options.
						choose1.setText(R.string.choose);
						choose2.setText(R.string.choose);
						refineList1.setVisibility(View.GONE);
						refineList2.setVisibility(View.GONE);
						finalTime="";
						finalDate="";
						
					}
				});
               
			choose1=(TextView)layout.findViewById(R.id.default_choose1);
            choose2=(TextView)layout.findViewById(R.id.default_choose2);
            TextView txt_popup_title=(TextView)layout.findViewById(R.id.txt_popup_title);
            txt_popup_title.setTypeface(tf);
            TextView txt_popup_hour=(TextView)layout.findViewById(R.id.txt_popup_hour);
            txt_popup_hour.setTypeface(tf);
            TextView txt_popup_name=(TextView)layout.findViewById(R.id.txt_popup_name);
            txt_popup_name.setTypeface(tf);
            TextView txt_popup_road=(TextView)layout.findViewById(R.id.txt_popup_road);
            txt_popup_road.setTypeface(tf);
            refineList1 = ( ListView ) layout.findViewById(R.id.list_refine1);
            refineList2 = ( ListView ) layout.findViewById(R.id.list_refine2);
    		// Header fields come from the chosen theatre. If theatresList has no such index, the
    		// exception is swallowed and the header keeps its layout text.
    		try{
        		txt_popup_title.setText(theatresList.get(position).getAttr3());
        		txt_popup_hour.setText(TimeHour);
        		txt_popup_name.setText(theatresList.get(position).getAttr4());
        		txt_popup_road.setText(theatresList.get(position).getAttr5());
        	}catch(Exception e){}
            final ImageView cuisineLay=(ImageView)layout.findViewById(R.id.refine_cuisine_image);
            final ImageView neighbourhoodLay=(ImageView)layout.findViewById(R.id.refine_neighbourhood_image);
			Button close=(Button)layout.findViewById(R.id.btnClose);
			close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			try {
				// Closing sets firstTimeFlag back to true and dismisses the popup; the next ticket
				// tap builds a fresh popup.
				firstTimeFlag=true;
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			});

			
			RelativeLayout cuisineLayout=(RelativeLayout)layout.findViewById(R.id.refine_cuisine);
			cuisineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date header toggles refineList1 and rebuilds its adapter each time the list
				// opens.
				if(refineList1.getVisibility() == View.GONE){
				refineList1.setVisibility(View.VISIBLE);
				updateRadioButton();
				neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
				}else{
				refineList1.setVisibility(View.GONE);
				neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
			});
			RelativeLayout neighbourhoodLayout=(RelativeLayout)layout.findViewById(R.id.refine_neighbourhood);
			neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The time header toggles refineList2 and reloads the times of date index
				// Position, which is 0 before any date is picked.
				if(refineList2.getVisibility() == View.GONE){
				refineList2.setVisibility(View.VISIBLE);
				updatePosition(Position);
				cuisineLay.setImageResource(R.drawable.refine_show_arrow);
				}else{
				refineList2.setVisibility(View.GONE);
				cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
				
				
			}
			});
			}
    
	
    /**
     * Fetches show dates and times from showList_url and turns them into the three parallel popup
     * lists.
     */
    public class dataproviderDetailsRefine extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params1) {
				
			// The request runs on the background thread. If the result is null, the first
			// getJSONObject call in onPostExecute throws, and the exception is caught and printed.
			BaseParser p = new BaseParser(showList_url, DetailsPage3.this);
			return p.getJsonObject();
           
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(JSONObject result) {
			try{
			    JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");				
				for (int i=0;i<resultList.length();i++) {
					MsgStandard msg=new MsgStandard();
					 JSONObject currJson = (JSONObject) resultList.get(i);
					 msg.setAttr1(Global.getMyJsonString(currJson, "date"));		
					 String inputText = Global.getMyJsonString(currJson, "date");

					    // Both formats use UTC, so the parsed midnight is not shifted into a
					    // neighbouring day by the device time zone. The label uses the EEE.MMM.dd
					    // pattern: weekday, month abbreviation and day, separated by dots.
					    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
					    inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					    DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
					    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

					    Date parsed = inputFormat.parse(inputText);
					    String outputText = outputFormat.format(parsed);

					    msg.setAttr2(outputText);
				 // Each show time is kept twice at the same index: raw in timeList for the
				 // request, and as a label in timedateFormatList for display.
				 JSONArray show = currJson.getJSONArray("show_time");
				 ArrayList<String> timeList=new ArrayList<String>();
				 ArrayList<String> timedateFormatList=new ArrayList<String>();
				 
				 for(int k=0;k<show.length();k++){
					 JSONObject currJsonList = (JSONObject) show.get(k);
					 timeList.add(Global.getMyJsonString(currJsonList, "time"));
					 
					 // 24-hour show time to a 12-hour label
					 String[] TimeFormat=Global.getMyJsonString(currJsonList, "time").split(":");
					 // Hours 12 to 23 take the remainder mod 12, with 0 turned into 12: '14:30'
					 // becomes '2:30 PM' and '12:05' becomes '12:05 PM'. Hours 0 to 11 keep the
					 // raw text, so '09:15' becomes '09:15 AM'.
					 if(Integer.parseInt(TimeFormat[0])>11){
							int dateInt=Integer.parseInt(TimeFormat[0])%12;
							if(dateInt==0)
								dateInt=12;
							timedateFormatList.add(dateInt+":"+TimeFormat[1]+" PM");
						}else{
							timedateFormatList.add(Global.getMyJsonString(currJsonList, "time")+" AM");
						}
			        
			 
				 }
				 // The three lists grow together, so index i in radioList1 and
				 // dateFormateradioList1 matches entry i of theatresListAdapter. An exception on
				 // any entry stops the loop, keeps the entries already added and skips
				 // updateRadioButton.
				 radioList1.add(msg.getAttr1());
				 dateFormateradioList1.add(msg.getAttr2());
				 msg.setAttriList1(timeList);
				 msg.setAttriList2(timedateFormatList);
				 theatresListAdapter.add(msg);
				}								
				updateRadioButton();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}                     
    }
    
    /**
     * Binds refineList1 to the date labels in single-choice mode; with no dates yet it only shows
     * a Loading... toast. A tap stores the date, resets the time label to the choose text and
     * loads that date's times.
     */
    private void updateRadioButton(){
		if(radioList1.size()>0){
			refineList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			refineList1.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,dateFormateradioList1));
			refineList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
					// yyyy-MM-dd reordered to MMddyyyy
					String[] dateSpliteStrings=radioList1.get(pos).split("-");
				        finalDate=dateSpliteStrings[1]+dateSpliteStrings[2]+dateSpliteStrings[0];
					choose1.setText(dateFormateradioList1.get(pos));
						choose2.setText(R.string.choose);
					Position=pos;
					updatePosition(Position);
				
				}
			});
			
		}
		else
			Toast.makeText(this, "Loading...",Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Fills refineList2 with the 12-hour labels of date Position. A tap stores the raw time at the
     * same index of attriList1 as finalTime and shows its label. If Position is out of range, for
     * example while dates are still loading, the exception is swallowed and the list keeps its old
     * adapter.
     */
    private void updatePosition(final int Position){
    	
    	try{
    	
    	    refineList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		refineList2.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,theatresListAdapter.get(Position).getAttriList2()));
           
    		refineList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
    			finalTime=theatresListAdapter.get(Position).getAttriList1().get(pos);
    				choose2.setText(theatresListAdapter.get(Position).getAttriList2().get(pos));
    			}
    		});
        	
    	}catch(Exception e){}
	}
    
    /**
     * Fetches the purchase link for the chosen show and opens it in DivumWebView.
     */
    private class BuyTicketUrl_Task extends AsyncTask<String, Void, Boolean>{
		String newurl;
		

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
		}
		

		@Override
		protected Boolean doInBackground(final String... params1) {
			// Any failure, such as a null response or a missing BuyTicketUrl key, returns false;
			// onPostExecute then only hides the progress dialog.
			try{
				BaseParser p = new BaseParser(params1[0], DetailsPage3.this);
				obj=p.getJsonObject();
				
		newurl=obj.getJSONObject("response").get("BuyTicketUrl").toString();
				
			}catch(Exception e){
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean res) {
			try{
				ProgressCancel();
			}catch(Exception e){}
			
			// The page opens with request code 100 and the heading BUY TICKET. newurl is set only
			// on the success path, and it is read only on that path.
			if(res){
			Intent i=new Intent(DetailsPage3.this, DivumWebView.class);
			Bundle b = new Bundle();
			b.putString("url",newurl.toString());
			b.putString("heading", "BUY TICKET");
			i.putExtras(b);
			startActivityForResult(i, 100);
			}
			
		}
	}
    
    class TheatresProvider extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params1) {
			return null;
		}
	}
    
    /**
     * Loads the theatres showing this movie, builds theatresList and finds the first theatre that
     * sells tickets.
     */
    class dataproviderDetails extends AsyncTask<Void, Void, Boolean>{

    	@Override
    	protected void onPreExecute() {
    		ProgressShow("Loading");
    		super.onPreExecute();
    	}
    	
		@Override
		protected Boolean doInBackground(Void... params1) {
			// The request carries the city name, the city coordinates, the movie id, and the
			// device and app fields.
			BaseParser parser=new BaseParser("http://api.cityapp.example/v1/movies/theatrelistformvoies?format=json&api_key=YOUR_API_KEY&city="+Global.cityStringNormal
			 +"&latitude="+Global.cityLat
		      +"&longitude="+Global.cityLon
		      +"&movie_id="+movieId+"&device_id="+deviceId
		     +"&app_name="+Global.appName+"&app_version="+Global.appVersion
		      +"&DeviceType="+Global.deviceType+"&city="+Global.cityStringNormal,DetailsPage3.this);
			JSONObject obj1=parser.getJsonObject();  
			try
			{
				ProgressCancel();
			}
			catch(Exception e)
			{

			}
			try {
				
				     JSONArray resultList;
				     // Theatres sit at response.theartes_array.theaters_list. A missing level, or
				     // a bad entry, throws, and the task returns false with the list empty or
				     // partly filled.
				     resultList = obj1.getJSONObject("response").getJSONObject("theartes_array").getJSONArray("theaters_list");				
					 for (int i=0;i<resultList.length();i++) {
					 MsgStandard msg=new MsgStandard();
					 JSONObject currJson = (JSONObject) resultList.get(i);
					 msg.setAttr1(Global.getMyJsonString(currJson, "movie_id"));
					 msg.setAttr2(Global.getMyJsonString(currJson, "house_id"));
					 msg.setAttr3(Global.getMyJsonString(currJson, "movie_name"));
					 msg.setAttr4(Global.getMyJsonString(currJson, "name"));
					 msg.setAttr5(Global.getMyJsonString(currJson, "street"));
						
					 JSONArray show = currJson.getJSONArray("show_time");
					 // These labels carry a trailing ', ' separator; the hour rule is the same as
					 // in dataproviderDetailsRefine, so '18:00' becomes '6:00 PM, '.
					 ArrayList<String> timedateFormatList=new ArrayList<String>();
					 for(int k=0;k<show.length();k++){
						 JSONObject currJsonList = (JSONObject) show.get(k);
							// 24-hour show time to a 12-hour label
							String[] TimeFormat=Global.getMyJsonString(currJsonList, "show_times").split(":");
							if(Integer.parseInt(TimeFormat[0])>11){
								int dateInt=Integer.parseInt(TimeFormat[0])%12;
								if(dateInt==0)
									dateInt=12;
								timedateFormatList.add(dateInt+":"+TimeFormat[1]+" PM, ");
							}else{
								timedateFormatList.add(Global.getMyJsonString(currJsonList, "show_times")+" AM, ");
							}
					        
					 }
					 msg.setAttriList3(timedateFormatList);
					 
					 try{
                        // Distance from Global.lati and Global.longi to the theatre's lat and lon,
                        // formatted with at most two decimals: 3.14159 shows as 3.14 and 2.5 as
                        // 2.5. If any value fails to parse, the server's distance field is used
                        // instead.
                        float diss = Global.distFrom(
                                Double.valueOf(Global.lati)
                                        .floatValue(), Double
                                        .valueOf(Global.longi)
                                        .floatValue(), Float
                                        .valueOf(Global
                                                .getMyJsonString(
                                                        currJson,
                                                        "lat")),
                                Float.valueOf(Global
                                        .getMyJsonString(
                                                currJson,
                                                "lon")));
                        DecimalFormat df = new DecimalFormat("##.##");
                        dist1 = df.format(diss);
                        msg.setAttr8(dist1);
                        
					 }catch(Exception e){
   						 Log.e(TAG,"inside getDistance",e);
   						 msg.setAttr8(Global.getMyJsonString(currJson, "distance"));
   					 }
					 // ticketing is compared case-insensitively with True, so 'true' and 'TRUE'
					 // also count.
					 msg.setBoolAttr1(Global.getMyJsonString(currJson, "ticketing").equalsIgnoreCase("True"));
					 
					 // The first theatre that sells tickets supplies the show-time list
					 if(msg.getBoolAttr1() && firstTimeFlag){
						 firstTimeFlag=false;
						 // The show-time URL carries this theatre's movie id (attr1) and house id
						 // (attr2), plus the device, token and user id.
						 showList_url="https://api.cityapp.example/v1/movies/moviesshowtimes?format=json&movie_id="+msg.getAttr1()+"&house_id="+
								 msg.getAttr2()+"&city="+Global.cityStringNormal+"&api_key=YOUR_API_KEY"+
								 "&device_id="+deviceId+"&app_name="+
							     Global.appName+"&app_version="+Global.appVersion+
							     "&DeviceType="+Global.deviceType+"&AccessToken="
							     +token+"&user_id="+userid;
						 
						 // i matches this theatre's index in theatresList, since theatresList
						 // started empty and the theatre is added at the end of this loop pass.
						 selectedPosition=i;
					 }
					 theatresList.add(msg);
				}	
	
					 return true;
			}catch(Exception e){
                e.printStackTrace();
				 return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// no theatre sells tickets: the button is disabled here, on the UI thread
				if(firstTimeFlag){
					btnTicket.setEnabled(false);
					btnTicket.setClickable(false);
				}
				Utils.log("theatresList:"+theatresList.size());
				Movie_Details_ListAdapter adapter=new Movie_Details_ListAdapter(DetailsPage3.this,DetailsPage3.this, theatresList,colorString,TimeHour,deviceId,token,userid);
		        mylist.setAdapter(adapter);
		        mylist.setSelection(-1);
				try{
					// The where header summarizes the first theatre by name, street and distance
					// in miles. With no theatres, get(0) throws, the exception is printed, and the
					// header stays unchanged.
					ww_title.setText( theatresList.get(0).getAttr4()+", "+ theatresList.get(0).getAttr5());
					ww_distance.setText(":  "+ theatresList.get(0).getAttr8()+" mi");
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			super.onPostExecute(result);
		}
		
	}
}
