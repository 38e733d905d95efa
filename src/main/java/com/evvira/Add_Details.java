/*
 * Fills a details screen from the launching intent's extras and wires three buttons to it. The
 * same Bundle b is read when the screen is built and again inside each click listener, so the call
 * and map buttons use the values the screen arrived with. The map button hands the coordinates,
 * name and address on to SingleMapActivity under the keys that screen reads.
 */
package com.evvira;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;

/**
 * The sponsored listing a listing or search page shows at its foot: its name, address and phone,
 * with a call button and a map button for its place.
 */
public class Add_Details extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_details);
		final Bundle b = getIntent().getExtras();

		((TextView) findViewById(R.id.txt_head)).setText(b.getString("category_Name"));
		((TextView) findViewById(R.id.txt_address)).setText(b.getString("address"));
		((TextView) findViewById(R.id.txt_phone)).setText(b.getString("Phone"));

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + b.getString("Phone"))));
			}
		});
		findViewById(R.id.btnMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_Details.this, SingleMapActivity.class);
				i.putExtra("Lat", b.getString("Latitude"));
				i.putExtra("Lon", b.getString("Longitude"));
				i.putExtra("Name", b.getString("category_Name"));
				i.putExtra("Add", b.getString("address"));
				startActivity(i);
			}
		});
	}
}
