/*
 * Builds a transit stop screen from intent extras plus a route list held in
 * Global.msgTransitDetailsList. onCreate copies the name, address and coordinates into fields
 * because the map button's listener reads them later; the other extras go straight into views.
 * Each route in the shared list becomes a badge in lay_routes. The map button forwards the stored
 * fields to SingleMapActivity under the Lat, Lon, Name and Add keys.
 */
package com.evvira;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.publicTransitAdapter;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One transit stop, opened from publicTransitList: its name, transit type, distance and routes.
 * The route colours come through Global.msgTransitDetailsList, set by the caller just before
 * startActivity; imagelink is the route image and busImage the agency logo.
 */
public class Public_Transit_Details extends BaseActivity {

	/**
	 * Overwritten in onCreate; Bundle.getInt gives 0 when the extra is missing, not this 5.
	 */
	int categoryType = 5;
	String name = "", address = "", lati = "", longi = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transit_details);
		Bundle b = getIntent().getExtras();
		categoryType = b.getInt("categoryType");
		name = b.getString("category_Name");
		address = b.getString("address");
		lati = b.getString("lati");
		longi = b.getString("longi");
		setColorScheme(categoryType);
		gaScreenTaging("Public Transit Details", false);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(FontManager.getinstance().getParkBoldFont(this));
		// The transist_type extra fills both the title bar and the type row.
		txtTitle.setText(b.getString("transist_type"));
		((TextView) findViewById(R.id.txt_stop_name)).setText(name);
		((TextView) findViewById(R.id.txt_transit_type)).setText(b.getString("transist_type"));
		((TextView) findViewById(R.id.txt_distance)).setText(b.getString("distance"));
		((TextView) findViewById(R.id.txt_route)).setText(address);

		LinearLayout routes = (LinearLayout) findViewById(R.id.lay_routes);
		// A null list leaves the routes area empty; the shared list is only read here.
		if (Global.msgTransitDetailsList != null) {
			for (ListingMessage route : Global.msgTransitDetailsList) {
				// A route whose badge fails is logged and skipped, so the remaining routes still
				// show.
				try {
					routes.addView(publicTransitAdapter.routeBadge(this, route.getAddress(), route.getCategory()));
				} catch (Exception e) {
					Utils.log("route color: " + e);
				}
			}
		}
		ImageLoader.getInstance().displayImage(b.getString("imagelink"), (ImageView) findViewById(R.id.img_route));
		ImageLoader.getInstance().displayImage(b.getString("busImage"), (ImageView) findViewById(R.id.img_bus));

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button mapBtn = (Button) findViewById(R.id.btnMap);
		// the map marker opens the details without coordinates, so the map is offered only when
		// the list passed them
		mapBtn.setVisibility(lati != null && longi != null ? View.VISIBLE : View.GONE);
		mapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Public_Transit_Details.this, SingleMapActivity.class);
				Bundle bundle = new Bundle();
				// The button is gone when either coordinate is null, so both are set whenever this
				// runs.
				bundle.putString("Lat", lati);
				bundle.putString("Lon", longi);
				bundle.putString("Name", name);
				bundle.putString("Add", address);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}
}
