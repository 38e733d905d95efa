/*
 * A ListView that sets its layout height to the item count times the height of its first child
 * row. It recomputes this only when the item count changes between draws.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class HeightListViewNew extends ListView{

	private static final String TAG = HeightListViewNew.class.getSimpleName();
	private static final int WIDE_HEIGHT = -2147483000;
	private ViewGroup.LayoutParams params;
	private int old_count = 0;

	public HeightListViewNew(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	public HeightListViewNew(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public HeightListViewNew(Context context) {
	    super(context);
	}

	// Resizes the list to fit all rows whenever the item count changes
	@Override
	protected void onDraw(Canvas canvas) {
	    if (getCount() != old_count) {
	        old_count = getCount();
	        params = getLayoutParams();
	        // Assumes every row is as tall as the first child. For example, 4 items with a
	        // 90-pixel first row give a height of 360, and zero items give 0.
	        params.height = ((old_count > 0) ? getChildAt(0).getHeight() : 0)
	                * getCount();
	        setLayoutParams(params);
	    }
	    super.onDraw(canvas);
	}

}
