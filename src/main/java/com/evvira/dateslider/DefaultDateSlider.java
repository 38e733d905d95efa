/*
 * Builds a row of Prev, the day text and Next inside the DateSlider, showing mTime in the "EEE,
 * MMM d yyyy" pattern. The buttons and the date picker all lead to moveDay, which updates the text
 * and then calls setTime so the listener hears of the change.
 */
package com.evvira.dateslider;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows one day between a back and a forward button. Each button moves the day by one, and a tap
 * on the day opens a date picker; the new day is reported to the listener.
 */
public class DefaultDateSlider extends DateSlider {

	TextView txt_day;
	SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d yyyy");

	public DefaultDateSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context, l, initialTime);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		Button prev = new Button(context);
		prev.setText("Prev");
		txt_day = new TextView(context);
		txt_day.setGravity(Gravity.CENTER);
		txt_day.setTextColor(Color.BLACK);
		Button next = new Button(context);
		next.setText("Next");

		addView(prev);
		// Width 0 with weight 1 lets the day text take the space left between the buttons.
		addView(txt_day, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(next);
		txt_day.setText(format.format(mTime.getTime()));

		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveDay(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveDay(1);
			}
		});
		txt_day.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar c = (Calendar) mTime.clone();
						// Calendar.MONTH and DatePicker both count months from 0, so the picker's
						// month goes in unchanged; the time of day is kept from mTime.
						c.set(year, month, day);
						// Adding 0 days reuses moveDay's display and report path for the picked
						// date.
						moveDay(c, 0);
					}
				}, mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	private void moveDay(int days) {
		// Cloned so the add below does not change mTime before setTime replaces it.
		moveDay((Calendar) mTime.clone(), days);
	}

	private void moveDay(Calendar c, int days) {
		// add rolls over month and year ends: March 1 2024 moved by -1 becomes February 29.
		c.add(Calendar.DAY_OF_MONTH, days);
		txt_day.setText(format.format(c.getTime()));
		setTime(c);
	}
}
