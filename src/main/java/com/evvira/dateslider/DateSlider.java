/*
 * Holds the chosen date in mTime and reports every change through setTime to an optional listener.
 * The constructor copies the starting Calendar, and the listener always receives a clone, so
 * neither the caller's Calendar nor the listener's changes alter mTime.
 */
package com.evvira.dateslider;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A date chooser shown inside a screen's layout. Each date the user picks is reported to its
 * OnDateSetListener.
 */
public class DateSlider extends LinearLayout {

	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected OnDateSetListener onDateSetListener;
	protected Calendar mTime;

	public DateSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context);
		onDateSetListener = l;
		mTime = (Calendar) initialTime.clone();
	}

	/**
	 * Makes c the chosen date and tells the listener.
	 */
	protected void setTime(Calendar c) {
		mTime = c;
		if (onDateSetListener != null)
			onDateSetListener.onDateSet(this, (Calendar) mTime.clone());
	}
}
