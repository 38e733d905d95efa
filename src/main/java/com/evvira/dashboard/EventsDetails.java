/*
 * Shows one event's details from the shared Global.msgDetails record: title, image, distance,
 * address and start text, plus a map with the user's position and the event's position. setupView
 * loads ads, reads an optional "Flag" extra, builds the map, binds the views, wires the click
 * handlers and then fills the text, while onResume only makes sure the map object has been
 * obtained. The What and Where section toggles flip boolean fields and show or hide a panel.
 * Buttons open a ticket web page, the dialer, the calendar event editor or a full map screen,
 * mostly after checking the needed attribute, and most clicks also send analytics with attribute 1
 * as "Deal_Id".
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.evvira.SingleMapActivity;
import com.evvira.UsatUtils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Every handler reads Global.msgDetails at click time instead of keeping its own copy, so a click
 * uses whatever record is stored there at that moment; the AdListener callbacks at the end are all
 * empty.
 */
public class EventsDetails extends BaseActivity implements AdListener {
    RelativeLayout adContainer;
    Button btn_back, btn_tickets, btn_call, btn_calendar;
    TextView txt_who, txt_who_ans, txt_who_click;
    TextView txt_where, txt_where_ans, txt_where_click;
    TextView txt_where_ans_2, txt_where_distance, txt_address, txt_address_2;
    TextView txt_when, txt_when_ans, txt_when_click;
    TextView txt_tittle, header1;
    /**
     * Set in loadMap and kept as a field because the layout listener that moves the camera reads
     * it later, after loadMap has returned.
     */
    private LatLng placeCoordinates;

    ImageLoader imageLoader;
    ImageView img_events;
    RelativeLayout rel_who_ans, rel_where_ans, rel_where_hide1, rel_when_ans,
            rel_who_hide, rel_where_hide;
    /**
     * Open state of each section; a click flips its flag and hands the new value to expand, so the
     * panel always matches the flag.
     */
    boolean expandWho = false, expandWhere = false, expandWhen = false;
    static final int SPEED_ANIMATION_TRANSITION = 300;
    Typeface ttf;
    boolean flagCheck = false;
    /**
     * Null until setUpMapIfNeeded obtains it from the map fragment; loadMap and onResume both go
     * through that method.
     */
    private GoogleMap mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_events_details);

        initList();

    }

    @Override
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();

    }

    @Override
    public void setupView() {
        super.setupView();
        adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
        // The ad tag is read from the launching intent's extras, so this screen expects an
        // "ad_tag" extra when it is started.
        UsatUtils.getInstance().loadAds(this, adContainer,
                getIntent().getExtras().getString("ad_tag"));
        gaScreenTaging("EventsDetails", true);
        ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");

        try {
            // getBoolean gives false when the key is absent, and an exception leaves flagCheck at
            // its false default.
            flagCheck = getIntent().getExtras().getBoolean("Flag");
        } catch (Exception e) {

        }

        // The map is built before the views are bound; a failure inside loadMap is logged there
        // and does not stop the rest of setup.
        loadMap();
        imageLoader = ImageLoader.getInstance();
        header1 = (TextView) findViewById(R.id.header1);

        txt_who = (TextView) findViewById(R.id.txt_who);
        txt_who_ans = (TextView) findViewById(R.id.txt_who_ans);
        txt_tittle = (TextView) findViewById(R.id.txt_tittle);

        img_events = (ImageView) findViewById(R.id.img_events);

        rel_who_ans = (RelativeLayout) findViewById(R.id.rel_who_ans);

        txt_where = (TextView) findViewById(R.id.txt_where);
        txt_where_distance = (TextView) findViewById(R.id.txt_where_distance);
        txt_where_ans = (TextView) findViewById(R.id.txt_where_ans);
        txt_where_ans_2 = (TextView) findViewById(R.id.txt_where_ans_2);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_address_2 = (TextView) findViewById(R.id.txt_address_2);
        rel_where_ans = (RelativeLayout) findViewById(R.id.rel_where_ans);

        rel_where_hide1 = (RelativeLayout) findViewById(R.id.rel_where_hide1);

        txt_when = (TextView) findViewById(R.id.txt_when);
        txt_when_ans = (TextView) findViewById(R.id.txt_when_ans);
        rel_when_ans = (RelativeLayout) findViewById(R.id.rel_when_ans);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_tickets = (Button) findViewById(R.id.btn_tickets);
        btn_call = (Button) findViewById(R.id.btn_call);
        btn_calendar = (Button) findViewById(R.id.btn_calendar);

        UsatUtils.getInstance().setHeaderFont(this, header1);

        // The call button gets the btn_three_disabled background but keeps its click handler,
        // which checks for a phone number on its own.
        btn_call.setBackgroundResource(R.drawable.btn_three_disabled);

        btn_tickets.setTextColor(Color.WHITE);

        btn_calendar.setTextColor(Color.WHITE);

        /**** What ****/
        rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);

        txt_who_click = (TextView) findViewById(R.id.txt_who_click);
        txt_who_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                logEvent("EventsDetails_Who", true);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("Deal_Id", Global.msgDetails.getAttr1());
                gaTrack(Global.getGATag("MCW_City Guide", "Article", "Article", null, false, false),params, true);
                // Flip, then apply: the first click shows the panel, the second hides it again.
                expandWho = !expandWho;
                expand(rel_who_hide, expandWho);
            }
        });

        /**** Where ****/
        rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);

        txt_where_click = (TextView) findViewById(R.id.txt_where_click);
        txt_where_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("EventsDetails_Where_Map", true);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("Deal_Id", Global.msgDetails.getAttr1());
                // Same tracking as the other handlers except that the last flag passed to getGATag
                // is true.
                gaTrack(Global.getGATag("MCW_City Guide", "Article", "Article", null, false, true),params, true);
                expandWhere = !expandWhere;
                expand(rel_where_hide, expandWhere);
            }
        });

        rel_where_hide1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The map screen opens only when attribute 13, which loadMap parses as the
                // longitude, is longer than one character; the coordinates are passed on as their
                // raw strings.
                if (Global.msgDetails.getAttr13().length() > 1) {
                    Intent intent = new Intent(EventsDetails.this,
                            SingleMapActivity.class);

                    Bundle b = new Bundle();
                    b.putString("Lat", Global.msgDetails.getAttr12());
                    b.putString("Lon", Global.msgDetails.getAttr13());
                    b.putString("Add", Global.msgDetails.getAttr7());
                    b.putString("Name", Global.msgDetails.getAttr3());

                    intent.putExtras(b);
                    startActivityForResult(intent, 100);

                }

            }
        });

        /**** button click ****/

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the logging and tracking below still run.
                finish();
                logEvent("EventsDetails_Close", true);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("Deal_Id", Global.msgDetails.getAttr1());
                gaTrack(Global.getGATag("MCW_City Guide", "Article", "Article", null, false, false),params, true);
            }
        });

        btn_tickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("EventsDetails_Tickets", true);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("Deal_Id", Global.msgDetails.getAttr1());
                gaTrack(Global.getGATag("MCW_City Guide", "Article", "Article", null, false, false),params, true);

                // The check is length above 1, so a one-character URL counts as absent and shows
                // the toast instead of opening the web view.
                if (Global.msgDetails.getAttr4().length() > 1) {
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), DivumWebView.class);
                    Bundle b = new Bundle();
                    b.putString("url", Global.msgDetails.getAttr4());
                    b.putString("heading", " ");
                    i.putExtras(b);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplication(), "Not available.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logEvent("EventsDetails_Call", true);
                if (Global.msgDetails.getAttr16().length() > 1) {

                    // Trimmed so surrounding spaces do not end up in the tel: URI; ACTION_DIAL
                    // opens the dialer with the number filled in but does not place the call.
                    String numberToDial = "tel:"
                            + Global.msgDetails.getAttr16().trim();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri
                            .parse(numberToDial)));

                } else {
                    Toast.makeText(getApplication(), "Phone no. is not available.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                // ACTION_EDIT with the calendar event item type asks the calendar app for its
                // event editor, prefilled from the extras added below.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                // The editor is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK; NO_HISTORY keeps the editor out of the back stack once
                // the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Event start is expected as "yyyy-MM-dd HH:mm..."
                Calendar beginTime = Calendar.getInstance();
                // The start must look like "yyyy-MM-dd HH:mm", split first on the space, then on
                // "-" and ":". Without a space, with a short part or with a non-number, the editor
                // opens with the title only. Calendar months start at 0, hence the "- 1": "2014-07-04 19:30"
                // becomes July 4, 19:30 in the device time zone. Seconds and milliseconds keep the
                // values of the current time.
                try {
                String splitValueStart[] = Global.msgDetails.getAttr5().split(
                        " ");
                String splitDateStart[] = splitValueStart[0].split("-");
                String splitTimeStart[] = splitValueStart[1].split(":");
                beginTime.set(Integer.parseInt(splitDateStart[0]),
                        Integer.parseInt(splitDateStart[1]) - 1,
                        Integer.parseInt(splitDateStart[2]),
                        Integer.parseInt(splitTimeStart[0]),
                        Integer.parseInt(splitTimeStart[1]));

                long startMillis = beginTime.getTimeInMillis();
                intent.putExtra("beginTime", startMillis);
                intent.putExtra("allDay", false);
                // The end is fixed at two hours after the start, so 19:30 gives 21:30;
                // Calendar.add carries into the next day, so 23:00 gives 01:00 of the following
                // date.
                beginTime.add(Calendar.HOUR, 2);
                long endMillis = beginTime.getTimeInMillis();

                intent.putExtra("endTime", endMillis);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                // The title is added outside the try, so it is sent even when the start time could
                // not be parsed.
                intent.putExtra("title", Global.msgDetails.getAttr3());
                context.startActivity(intent);

            }
        });

        /**** Setting Article Details ****/
        setColorScheme();

        // An exception anywhere in this block stops the remaining fields from being filled, and
        // those views keep their layout text.
        try {
            // /**** What ****/

            txt_who.setText("What:");
            txt_who_ans.setText(Global.msgDetails.getAttr3());
            txt_tittle.setText(Global.msgDetails.getAttr3());

            // /**** Image ****/
            img_events.setTag(Global.msgDetails.getAttr8());
            imageLoader.displayImage(Global.msgDetails.getAttr8(), img_events,
                    MainApp.optionsSmall);

            // /**** Where ****/
            txt_where.setText("Where:");
            try {
                // Only the first five characters are shown: "3.14159" becomes "3.141 mi". A
                // shorter value makes subSequence throw, and the catch shows it whole, so "2.5"
                // becomes "2.5 mi".
                txt_where_distance.setText(Global.msgDetails.getAttr18()
                        .subSequence(0, 5) + " mi");
            } catch (Exception e) {
                txt_where_distance.setText(Global.msgDetails.getAttr18() + " mi");
            }
            txt_where_ans.setText(Global.msgDetails.getAttr7());
            // Attribute 9 appears in square brackets after the address, both in the Where panel
            // and in the address lines.
            txt_where_ans_2.setText("["+Global.msgDetails.getAttr9()+"]");
            txt_address.setText(Global.msgDetails.getAttr7());
            txt_address_2.setText("["+Global.msgDetails.getAttr9()+"]");

            // /**** When ****/
            txt_when.setText("When:");
            txt_when_ans.setText(Global.msgDetails.getAttr5());
        } catch (Exception e) {
        }

    }

    /**
     * GoogleMap
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Exceptions from obtaining the map are swallowed so that resuming the screen does not
            // fail because of the map.
            setUpMapIfNeeded();
        } catch (Exception e) {
        }
    }

    private void setUpMapIfNeeded() {
        // Fetches only while the field is null; if getMap returns null the field stays null and
        // the next call tries again.
        if (mapView == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapView = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView)).getMap();

        }
    }

    private void setColorScheme() {
        // Only row 2 of both color tables is used, with columns 0, 1 and 2 for What, Where and
        // When; the Left table colors the label cells and the Right table the answer panels.
        Global gObj = new Global();

        txt_who.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeLeft[2][0]));
        txt_where.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeLeft[2][1]));
        txt_when.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeLeft[2][2]));

        rel_who_ans.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeRight[2][0]));
        rel_where_ans.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeRight[2][1]));
        rel_when_ans.setBackgroundColor(Color
                .parseColor(gObj.DetailsPageColorSchemeRight[2][2]));

    }

    private void expand(View v, boolean expand) {

        if (expand) {
            // GONE, unlike INVISIBLE, takes the panel out of the layout, so the content below
            // moves up.
            v.setVisibility(View.VISIBLE);

        } else {
            v.setVisibility(View.GONE);
        }

    }

    private void loadMap() {
        try {
            setUpMapIfNeeded();
            // clear removes any markers already on the map, so a repeated call does not stack
            // duplicates.
            mapView.clear();
            LatLng meCoordinates = new LatLng(Global.lati, Global.longi);

            // Parsing happens before any marker is added, so a missing or non-numeric coordinate
            // throws into the catch below and leaves the map with no markers, no info window
            // adapter and no camera move.
            placeCoordinates = new LatLng(Double.parseDouble(Global.msgDetails
                    .getAttr12()), Double.parseDouble(Global.msgDetails
                    .getAttr13()));

            mapView.getUiSettings().setZoomControlsEnabled(true);
            // The user's marker uses Global.lati and Global.longi as they stand, with no check
            // that a position has been obtained.
            mapView.addMarker(new MarkerOptions()
                    .position(meCoordinates)
                    .title("You")
                    .snippet("Your position")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.current_circle)));

            mapView.addMarker(new MarkerOptions()
                    .position(placeCoordinates)
                    .title(Global.msgDetails.getAttr2())
                    .snippet(Global.msgDetails.getAttr3())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.other_circle)));

            // Info windows for both markers come from CustomInfoWindowAdapter, which gets this
            // activity as its context.
            mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

            final View mapViewView = getSupportFragmentManager()
                    .findFragmentById(R.id.mapView).getView();
            // The camera move waits for a layout pass of the map fragment's view, and the listener
            // removes itself so it runs only once; below Jelly Bean only
            // removeGlobalOnLayoutListener exists, hence the version check.
            if (mapViewView.getViewTreeObserver().isAlive()) {
                mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            // We check which build version we are using.
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mapViewView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    mapViewView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }

                                // Centred on the event, not on the user, at zoom 14.
                                mapView.moveCamera(CameraUpdateFactory
                                        .newLatLngZoom(placeCoordinates, 14));

                            }
                        });
            }

        } catch (Exception e) {

            // Logged with a "firstLoad-" prefix and a stack trace; setupView then continues
            // binding views.
            Utils.log("firstLoad-" + e);
            e.printStackTrace();
        }

    }

    /**
     * Required by AdListener; none of these ad callbacks does anything here.
     */
    @Override
    public void onDismissScreen(Ad arg0) {

    }

    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

    }

    @Override
    public void onLeaveApplication(Ad arg0) {

    }

    @Override
    public void onPresentScreen(Ad arg0) {

    }

    @Override
    public void onReceiveAd(Ad arg0) {

    }
}
