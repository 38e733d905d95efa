/*
 * Loads an asset font on its first request and hands out the same Typeface for every later request
 * with that path, all under one lock so that concurrent first calls read the asset only once.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Fonts from the assets folder, each read once and then kept by its asset path.
 */
public class Typefaces {
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * The font at the given asset path, e.g. "font/Pakt.TTF", or null when it can't be read.
	 */
	public static Typeface get(Context c, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
					cache.put(assetPath, t);
				} catch (Exception e) {
					Log.e("Typefaces", "Could not get typeface '" + assetPath + "' because " + e.getMessage());
					// A failed read is not stored, so the next call for the same path tries the
					// asset again.
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
