/*
 * Supplies a Bitmap on request, given an Android Context.
 */
package com.evvira.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage 
{
	public Bitmap getBitmap(Context context);
}
