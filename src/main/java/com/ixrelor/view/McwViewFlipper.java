/*
 * A ViewFlipper with only the two standard constructors, the second letting layouts inflate it
 * from XML; all flipping behaviour is inherited.
 */
package com.ixrelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of a menu tile: its faces are its children, turned by AnimationFactory.
 */
public class McwViewFlipper extends ViewFlipper {

	public McwViewFlipper(Context context) {
		super(context);
	}

	public McwViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
