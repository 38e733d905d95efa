/*
 * Prepares process-wide services when the application starts: analytics, the shared image loader
 * with its memory and disk caches and two sets of display options, and location tracking. It
 * registers for periodic updates from one provider, choosing network, then GPS, then passive, and
 * first seeds a position from the last known fix of GPS, network or passive, in that order. Each
 * position goes through logLoc. logLoc writes the device coordinates to Global.lati and
 * Global.longi and decides whether Global.cityLat and Global.cityLon take the device position or
 * the city center saved in the "MCW" preferences.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.comscore.analytics.comScore;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MainApp extends Application {

	private LocationManager	myLocationManager	= null;
	private LocationListener	myLocationListener	= null;
	private String				locationListernerType;
	SharedPreferences			prefs;
	/**
	 * Both option sets are static so that other classes can read them; they are built in onCreate.
	 */
	public static DisplayImageOptions	optionsSmall;
	public static DisplayImageOptions	optionsBig;

	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		Utils.log("app init onCreate");
		Runtime.getRuntime().gc();
		// Analytics
		comScore.setAppContext(this.getApplicationContext());
		comScore.setAppName("CityGuide");
		prefs = getSharedPreferences("MCW", MODE_PRIVATE);
		
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		    int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		    // One eighth of the app's memory class, converted from megabytes to bytes; for
		    // example, a memory class of 64 gives 8 * 1024 * 1024 = 8388608 bytes.
		    memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
		    memoryCacheSize = 2 * 1024 * 1024;
		}
		
		// LIFO processing means the most recently requested image loads first, and the disk cache
		// is capped at 209715200 bytes (200 MiB), with MD5 hashes as file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache()).threadPriority(Thread.NORM_PRIORITY)
				.memoryCacheSize(memoryCacheSize)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getCacheDirectory(MainApp.this),
				 new Md5FileNameGenerator(), 209715200)).build();
		ImageLoader.getInstance().init(config);
		// Small images are cached in memory and scaled down by an integer sample size, then
		// decoded as ARGB_8888.
		optionsSmall = new DisplayImageOptions.Builder()
		   .cacheInMemory()
		   .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		   .bitmapConfig(Bitmap.Config.ARGB_8888)
		   .displayer(new SimpleBitmapDisplayer()).build();	
		// Large images are cached on disk only, with the library defaults for everything else.
		optionsBig  = new DisplayImageOptions.Builder()
		.cacheOnDisc()
        .build();
		
		myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = new MyLocationListener();
		locationListernerType = LocationManager.NETWORK_PROVIDER;
		// The network provider is preferred, GPS is the next choice, and passive is used when
		// neither is enabled.
		if (myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationListernerType = LocationManager.NETWORK_PROVIDER;
		} else if (myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationListernerType = LocationManager.GPS_PROVIDER;
		} else {
			locationListernerType = LocationManager.PASSIVE_PROVIDER;
		}
		Utils.logx("for this run the app will be using:" + locationListernerType + " provider!");

		// If none of the three providers has a last known fix, logLoc is not called until the
		// first update arrives.
		if (myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
			logLoc(myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		} else if (myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
			logLoc(myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		} else if (myLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null) {
			logLoc(myLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
		}
		// Updates arrive no more often than every 10000 ms and only after a move of 10 meters.
		myLocationManager.requestLocationUpdates(locationListernerType, 10000, 10, myLocationListener);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Utils.log("onConfigurationChanged:" + newConfig);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Utils.log("onLowMemory");
		Runtime.getRuntime().gc();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Utils.log("onTerminate");
		// Unregisters the listener that was registered in onCreate.
		myLocationManager.removeUpdates(myLocationListener);
		Runtime.getRuntime().gc();
		super.onTerminate();
	}

	/**
	 * Only onLocationChanged feeds logLoc; the other callbacks only log.
	 */
	private class MyLocationListener implements LocationListener {

		public void onLocationChanged(Location argLocation) {
			Utils.log("onLocationChanged onLocationChanged:" + argLocation);
			logLoc(argLocation);

		}

		public void onProviderDisabled(String provider) {
			Utils.log("onProviderDisabled provider:" + provider);
		}

		public void onProviderEnabled(String provider) {
			Utils.log("onProviderEnabled provider:" + provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Utils.log("onStatusChanged provider:" + provider + " - status:" + status + " - extras:" + extras);

		}
	}

	/**
	 * Takes the given location, or falls back to the last known network fix and then the passive
	 * fix. It stores the result globally and then chooses which coordinates become the city
	 * position; any exception is printed and ignored.
	 */
	public void logLoc(Location lastLocation) {
		try {
			Location location = lastLocation;

			if (location == null) {
				location = myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null)
				Utils.log("No location found---NETWORK_PROVIDER");
			if (location == null) {
				location = myLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			}
			if (location == null)
				Utils.log("No location found---PASSIVE_PROVIDER");

			if (location != null) {
				Global.lati = location.getLatitude();
				Global.longi = location.getLongitude();
			} else {
				Utils.log("No location found---");
				// These fixed coordinates are used when no fix is available at all.
				Global.lati = 40.766762;
				Global.longi = -73.978844;
			}
			Utils.log("Global.lati--->" + Global.lati + "Global.long" + Global.longi);
			SharedPreferences pref = getSharedPreferences("MCW", MODE_PRIVATE);

			// The stored city center defaults to the current Global strings. A value that is null
			// or not a number makes parseDouble throw, which leaves Global.cityLat and
			// Global.cityLon unchanged.
			String lat = pref.getString("city_lat", Global.cityLat);
			String lon = pref.getString("city_lon", Global.cityLon);
			double cityLat = Double.parseDouble(lat);
			double cityLon = Double.parseDouble(lon);
			double deciveLat = Global.lati;
			double deviceLon = Global.longi;

			// Signs are dropped before the difference is taken; for example, a city at 40.7, -74.0
			// and a device at 40.9, -73.8 give diffLat 0.2 and diffLon 0.2, which counts as in the
			// city.
			double lagitude1 = Math.abs(cityLat);
			double langitude1 = Math.abs(cityLon);
			double lagitude2 = Math.abs(deciveLat);
			double langitude2 = Math.abs(deviceLon);

			double diffLat = Math.abs(lagitude1 - lagitude2);
			double diffLon = Math.abs(langitude1 - langitude2);
			Utils.log("diffLat-->" + diffLat + " " + "diffLon-->" + diffLon);

			// in city if diff of long lat less than .5 degree
			if (diffLat < 0.5 && diffLon < 0.5) {

				// Inside the city, the device position becomes the city position. When "city_lat"
				// is not saved, the next call compares against that last in-city position.
				Log.e("", "In City - Lat lon");
				Global.cityLat = "" + Global.lati;
				Global.cityLon = "" + Global.longi;
			} else {
				Utils.log("Out of City -center of lat lon");
				Global.cityLat = "" + cityLat;
				Global.cityLon = "" + cityLon;
			}
			Utils.log("Global.cityLat---" + Global.cityLat);
			Utils.log("Global.cityLon-----" + Global.cityLon);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
