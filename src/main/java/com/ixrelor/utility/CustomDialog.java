/*
 * Wraps Dialog so a screen can open a dialog whose theme is a style resource.
 */
package com.ixrelor.utility;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the given theme; the caller sets its content view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
