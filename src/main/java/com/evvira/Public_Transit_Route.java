/*
 * Shows a screen of subway route buttons and, when one is tapped, opens the alert details screen
 * for that route. onCreate inflates the layout, wires the back button to close the screen, and
 * registers this activity as the one click listener for every route button. onClick maps the
 * tapped button's id to a pair of strings. updateURL packs that pair into the Intent extras that
 * Public_Transit_Route_Details reads as its title and route code.
 */
package com.evvira;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;

public class Public_Transit_Route extends BaseActivity implements View.OnClickListener {
	/**
	 * One field per route button in the layout. They are assigned in onCreate and used only there
	 * to attach the shared listener, because onClick dispatches on the view id, not on these
	 * references.
	 */
	Button subway_alert1, subway_alert2, subway_alert3,

			subway_alert4, subway_alert5, subway_alert6,
			subway_alert7, subway_alerta, subway_alertb,
			subway_alertc, subway_alertd,
			subway_alerte, subway_alertf, subway_alertg, subway_alertj,
			subway_alertl, subway_alertm,
			subway_alertn, subway_alertpath, subway_alertq, subway_alertr,
			subway_alerts, subway_alertz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transit_route_details);
		this.gaScreenTaging("TransitDetails_Alerts_Select",false);

		Button Back = (Button) findViewById(R.id.btn_back);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		subway_alert1 = (Button) findViewById(R.id.subway_alert1);
		subway_alert2 = (Button) findViewById(R.id.subway_alert2);
		subway_alert3 = (Button) findViewById(R.id.subway_alert3);
		subway_alert4 = (Button) findViewById(R.id.subway_alert4);
		subway_alert5 = (Button) findViewById(R.id.subway_alert5);
		subway_alert6 = (Button) findViewById(R.id.subway_alert6);
		subway_alert7 = (Button) findViewById(R.id.subway_alert7);
		subway_alerta = (Button) findViewById(R.id.subway_alerta);
		subway_alertb = (Button) findViewById(R.id.subway_alertb);
		subway_alertc = (Button) findViewById(R.id.subway_alertc);
		subway_alertd = (Button) findViewById(R.id.subway_alertd);
		subway_alerte = (Button) findViewById(R.id.subway_alerte);
		subway_alertf = (Button) findViewById(R.id.subway_alertf);
		subway_alertg = (Button) findViewById(R.id.subway_alertg);
		subway_alertj = (Button) findViewById(R.id.subway_alertj);
		subway_alertl = (Button) findViewById(R.id.subway_alertl);
		subway_alertm = (Button) findViewById(R.id.subway_alertm);
		subway_alertn = (Button) findViewById(R.id.subway_alertn);
		subway_alertpath = (Button) findViewById(R.id.subway_alertpath);
		subway_alertq = (Button) findViewById(R.id.subway_alertq);
		subway_alertr = (Button) findViewById(R.id.subway_alertr);
		subway_alerts = (Button) findViewById(R.id.subway_alerts);
		subway_alertz = (Button) findViewById(R.id.subway_alertz);
		// Each button gets this activity as its listener, so a button left out here would show but
		// do nothing when tapped. Adding a route needs a field, a findViewById lookup, this
		// registration and a case in onClick.
		subway_alert1.setOnClickListener(this);
		subway_alert2.setOnClickListener(this);
		subway_alert3.setOnClickListener(this);

		subway_alert4.setOnClickListener(this);
		subway_alert5.setOnClickListener(this);
		subway_alert6.setOnClickListener(this);
		subway_alert7.setOnClickListener(this);
		subway_alerta.setOnClickListener(this);
		subway_alertb.setOnClickListener(this);
		subway_alertc.setOnClickListener(this);
		subway_alertd.setOnClickListener(this);
		subway_alerte.setOnClickListener(this);
		subway_alertf.setOnClickListener(this);
		subway_alertg.setOnClickListener(this);
		subway_alertj.setOnClickListener(this);
		subway_alertl.setOnClickListener(this);
		subway_alertm.setOnClickListener(this);
		subway_alertn.setOnClickListener(this);
		subway_alertpath.setOnClickListener(this);
		subway_alertq.setOnClickListener(this);
		subway_alertr.setOnClickListener(this);
		subway_alerts.setOnClickListener(this);
		subway_alertz.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The first argument becomes the screen title and the second the route code used in the
		// alert feed query. For some buttons they differ: subway_alert5 sends title "4" and code
		// "5", so the details screen is headed "4" but requests route_id=5. subway_alert1 and
		// subway_alert2 both show "123". Ids with no case fall to default and do nothing.
		switch (view.getId()) {
		case R.id.subway_alert1:
			updateURL("123", "1");
			break;

		case R.id.subway_alert2:
			updateURL("123", "2");
			break;
		case R.id.subway_alert3:
			updateURL("1", "3");
			break;
		case R.id.subway_alert4:
			updateURL("4", "4");
			break;
		case R.id.subway_alert5:
			updateURL("4", "5");
			break;
		case R.id.subway_alert6:
			updateURL("4", "6");
			break;
		case R.id.subway_alert7:
			updateURL("7", "7");
			break;
		case R.id.subway_alerta:
			updateURL("A", "A");
			break;
		case R.id.subway_alertc:
			updateURL("C", "C");
			break;
		case R.id.subway_alerte:
			updateURL("E", "E");
			break;
		case R.id.subway_alertl:
			updateURL("L", "L");
			break;
		case R.id.subway_alertb:
			updateURL("B", "B");
			break;
		case R.id.subway_alertd:
			updateURL("D", "D");
			break;
		case R.id.subway_alertf:
			updateURL("F", "F");
			break;
		case R.id.subway_alertm:
			updateURL("M", "M");
			break;
		case R.id.subway_alertg:
			updateURL("G", "G");
			break;
		case R.id.subway_alertn:
			updateURL("N", "N");
			break;
		case R.id.subway_alertq:
			updateURL("Q", "Q");
			break;
		case R.id.subway_alertr:
			updateURL("R", "R");
			break;
		case R.id.subway_alertj:
			updateURL("J", "J");
			break;
		case R.id.subway_alertz:
			updateURL("Z", "Z");
			break;
		case R.id.subway_alerts:
			updateURL("S", "S");
			break;
		// Here title and code differ only in case: the header shows "PATH" and the feed query uses
		// route_id=path.
		case R.id.subway_alertpath:
			updateURL("PATH", "path");
			break;

		default:
			break;
		}

	}

	/**
	 * The keys "TITLE" and "code" must match the ones the details screen reads from its extras.
	 * The screen is launched for a result with request code 100.
	 */
	private void updateURL(String title, String url2) {
		Intent intent;
		intent = new Intent(this, Public_Transit_Route_Details.class);
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", title);
		bundle.putString("code", url2);

		intent.putExtras(bundle);

		startActivityForResult(intent, 100);

	}
}
