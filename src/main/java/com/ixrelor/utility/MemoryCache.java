/*
 * Empties the image loader's memory cache, printing any failure, then asks the VM to reclaim the
 * released bitmaps.
 */
package com.ixrelor.utility;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees the decoded images held in memory, for screens that page through many large images.
 */
public class MemoryCache {

	public static void forceClean() {
		try {
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}
}
