/*
 * Each method forwards to android.util.Log only when BuildConfig.DEBUG is true. Classes that
 * import android.util.Log directly, such as SubCatListingPageAdapter, bypass it and log in every
 * build.
 */
package com.ixrelor.utility;

import com.elnefen.android.orlandomyway.BuildConfig;

/**
 * android.util.Log for the app's own messages; they are written only in a debug build.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BuildConfig.DEBUG)
			android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.v(tag, String.valueOf(msg));
	}
}
