/*
 * Collects static helpers shared by the screens. Each offline cache pairs a file in the app's
 * files directory with a boolean in the "MCW" preferences: the store methods only write the file,
 * callers set the flag, and the load methods read the file only once the flag is set, except the
 * gallery cache, which goes by the file's presence alone. Read-news marks live both in a static
 * set, which checkIfNewsIsRead consults, and in the "read_news" preferences, which loadReadMarks
 * copies into the set. Tile snapshots go to the cache directory as PNGs, and openNewsLink picks a
 * screen from the shape of the URL.
 */
package com.ixrelor.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpExtras;
import com.ixrelor.nonui.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Shared helpers: logging, starting tasks, the network test, ad requests, the offline caches (FAQ,
 * dashboard, photo gallery), read-news marks, tile snapshots, the device id and opening a news
 * link.
 */
public class Utils {
	/**
	 * Tag for every log line here; the ad and analytics loggers append "_ads" and "_ga" so each
	 * stream can be filtered on its own.
	 */
	private static final String TAG = "MCW";

	/** Preference keys (in the "MCW" preferences) set once a cache has been stored. */
	public static final String cached_faq = "cached_faq";
	public static final String cached_dashboard = "cached_dashboard";
	/** Preference key of the version code saved by the dashboard. */
	public static final String app_version_nr = "app_version_nr";

	/**
	 * File names inside getFilesDir; each store rewrites its file whole.
	 */
	private static final String FAQ_FILE = "faq.html";
	private static final String DASHBOARD_FILE = "dashboard.json";
	private static final String GALLERY_FILE = "photo_gallery.json";
	private static final String READ_NEWS = "read_news";
	/** Package of the news screens that openNewsLink starts. */
	private static final String NEWS = "com.evvira.dashboard.news.";

	/** Keys (story id + "_" + publish date) of the news the user has opened. */
	private static final HashSet<String> readNews = new HashSet<String>();

	// ------------------------------------------------------------------ logging

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logx(String msg) {
		Log.v(TAG, msg);
	}

	public static void logLine() {
		Log.d(TAG, "--------------------------------------------------");
	}

	public static void logAd(String msg) {
		Log.d(TAG + "_ads", msg);
	}

	public static void logGa(String msg) {
		Log.d(TAG + "_ga", msg);
	}

	/** Logs the hash of each key the app is signed with. */
	public static void logKeystore(Context context) {
		// The "SHA" digest is SHA-1, and each signature's hash is Base64-encoded without line
		// breaks so it fits one log line; any failure, a missing algorithm included, logs "none"
		// instead.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				log("KeyHash:" + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			log("KeyHash: none (" + e + ")");
		}
	}

	// ------------------------------------------------------------------ tasks and network

	/**
	 * Starts the task with the given parameters. From Honeycomb on, tasks run one after another
	 * unless an executor is named, so the pool is named to let the screens' tasks run side by side.
	 */
	@SuppressLint("NewApi")
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		// executeOnExecutor is only available from Honeycomb, so older versions fall back to
		// execute; this version check is why NewApi is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	/** True when the device has a connected network. */
	public static boolean testNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network, and so does an active network that
		// is not yet connected.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A new ad request with empty DFP extras attached as network extras. */
	public static AdRequest createRequest(String targetId) {
		AdRequest request = new AdRequest();
		// The extras carry no values, so the request goes out without custom targeting.
		DfpExtras extras = new DfpExtras();
		request.setNetworkExtras(extras);
		return request;
	}

	// ------------------------------------------------------------------ offline caches

	/** The stored FAQ page, or null when none has been stored yet. */
	public static String getFaq(Context context) {
		// The flag gates the file: a file written but never flagged is not read, and a flagged but
		// missing file gives null.
		if (!context.getSharedPreferences("MCW", Context.MODE_PRIVATE).getBoolean(cached_faq, false))
			return null;
		return readFile(new File(context.getFilesDir(), FAQ_FILE));
	}

	/** Stores the FAQ page; the caller then sets cached_faq. */
	public static void storeFaq(Context context, String html) {
		writeFile(new File(context.getFilesDir(), FAQ_FILE), html);
	}

	/** Stores the dashboard answer; the caller sets cached_dashboard once it has parsed. */
	public static void storeDashoardCache(JSONObject obj, Context context) {
		if (obj != null)
			writeFile(new File(context.getFilesDir(), DASHBOARD_FILE), obj.toString());
	}

	/** The stored dashboard answer, or null when none was stored and parsed. */
	public static JSONObject loadDashoardCache(Context context) {
		// Gated like the FAQ; a file that no longer parses as JSON also gives null, through
		// readJson.
		if (!context.getSharedPreferences("MCW", Context.MODE_PRIVATE).getBoolean(cached_dashboard, false))
			return null;
		return readJson(new File(context.getFilesDir(), DASHBOARD_FILE));
	}

	/** Stores the photo gallery list answer. */
	public static void storeGalleryCache(JSONObject obj, Context context) {
		if (obj != null)
			writeFile(new File(context.getFilesDir(), GALLERY_FILE), obj.toString());
	}

	public static boolean existPhotoGalleryCache(Context context) {
		// Only presence is checked; the file may still fail to parse in loadGalleryCache.
		return new File(context.getFilesDir(), GALLERY_FILE).exists();
	}

	/** The stored photo gallery list answer, or null. */
	public static JSONObject loadGalleryCache(Context context) {
		// No flag gates the gallery file, so whatever the last store wrote is returned.
		return readJson(new File(context.getFilesDir(), GALLERY_FILE));
	}

	private static JSONObject readJson(File file) {
		String text = readFile(file);
		try {
			// A missing file and unparsable text both end as null, so callers treat a damaged
			// cache like an empty one.
			return text == null ? null : new JSONObject(text);
		} catch (Exception e) {
			log("bad cache " + file.getName() + ": " + e);
			return null;
		}
	}

	private static String readFile(File file) {
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized to the file, and the loop repeats because read may return fewer
			// bytes than asked; it stops at end of stream, and only the off bytes actually read
			// are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			log("error reading " + file.getName() + ": " + e);
			return null;
		}
	}

	/**
	 * FileOutputStream truncates, so the file ends up holding only the new text; any failure, a
	 * null text included, is only logged.
	 */
	private static void writeFile(File file, String text) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			log("error writing " + file.getName() + ": " + e);
		}
	}

	// ------------------------------------------------------------------ read news

	/** Marks a news item as read, for this run and the next ones. */
	public static void markAsRead(String key, Context context) {
		// The set answers checks during this run, and the preference keeps the key for later runs,
		// where loadReadMarks puts it back; commit writes synchronously.
		readNews.add(key);
		context.getSharedPreferences(READ_NEWS, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}

	public static boolean checkIfNewsIsRead(String key) {
		// Only the in-memory set is consulted, so marks from earlier runs count only after
		// loadReadMarks has run.
		return readNews.contains(key);
	}

	/** Loads the marks stored by earlier runs; BaseActivity calls it as each screen starts. */
	static void loadReadMarks(Context context) {
		// The copy happens only while the set is empty, so the calls made as each later screen
		// starts skip rereading the preferences.
		if (readNews.isEmpty()) {
			for (Map.Entry<String, ?> e : context.getSharedPreferences(READ_NEWS, Context.MODE_PRIVATE).getAll().entrySet())
				readNews.add(e.getKey());
		}
	}

	// ------------------------------------------------------------------ tile snapshots

	/**
	 * Saves a picture of the view under the given name, for another screen to show with
	 * getTmpView. A missing or not yet laid out view removes the old picture.
	 */
	public static void saveTmpView(View view, String name, Context context) {
		File file = new File(context.getCacheDir(), name + ".png");
		try {
			// A view with zero width or height makes createBitmap throw, which lands in the catch
			// and deletes the old picture; a null view ends the same way through its exception.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			log("no snapshot of " + name + ": " + e);
			file.delete();
		}
	}

	/** The picture saved under the name, or null. */
	public static Bitmap getTmpView(String name, Context context) {
		File file = new File(context.getCacheDir(), name + ".png");
		// The system may clear the cache directory, so a saved picture can be gone; decodeFile can
		// also return null for a file it can't decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	// ------------------------------------------------------------------ device

	/** The id the device registers with: its own id, or a random one when it has none. */
	public static String getDeviveIdeValue(Context context) {
		String id = Global.getDeviceId(context);
		// A blank id counts as none, and the random fallback is drawn anew on every call, not
		// stored.
		if (id == null || id.trim().length() < 1)
			id = UUID.randomUUID().toString();
		return id;
	}

	/** Free space on the external storage in MB, -1 when it isn't mounted. */
	@SuppressLint("NewApi")
	public static int getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return -1;
		return megabytes(Environment.getExternalStorageDirectory());
	}

	/** Free space on the internal storage in MB, -1 when it can't be read. */
	public static int getAvailableInternalMemorySize() {
		return megabytes(Environment.getDataDirectory());
	}

	@SuppressLint("NewApi")
	private static int megabytes(File path) {
		if (path == null || !path.exists())
			return -1;
		// Bytes to whole megabytes, rounding down: 5,368,709,120 usable bytes gives 5120.
		return (int) (path.getUsableSpace() / (1024 * 1024));
	}

	// ------------------------------------------------------------------ news links

	/**
	 * Opens a link followed from a news page in the screen it calls for: a picture in the photo
	 * page, a photo gallery (a URL naming a gallery or slideshow) in the gallery, a web link
	 * followed out of an article the app laid out itself (html given) in the external article page,
	 * and anything else, mail and phone links too, in the web view. heading, adtag and targetId go
	 * along for the title and the ad.
	 */
	public static void openNewsLink(Activity activity, String heading, String html, String url, String adtag,
			String targetId) {
		if (url == null || url.trim().length() == 0)
			return;
		// Lowercased only for matching; the next screen receives the url as it was given.
		String lower = url.toLowerCase();
		// Query and fragment are cut off before the extension test, so a path ending ".JPG"
		// followed by "?w=600" still counts as a picture.
		String path = lower.split("[?#]")[0];
		Intent i = new Intent();
		Bundle b = new Bundle();
		// The picture test comes first, so a gallery URL whose path ends in ".png" still opens the
		// photo page.
		if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")) {
			i.setClassName(activity, NEWS + "ArticlePhotoWebView");
			b.putString("url", url);
			b.putString("heading", heading);
		} else if (lower.startsWith("http") && (lower.contains("gallery") || lower.contains("slideshow"))) {
			// Gallery links are matched on the whole lowercased URL, query included, so
			// "?view=slideshow" qualifies; "https" also passes startsWith("http").
			i.setClassName(activity, NEWS + "PhotoGallery");
			b.putString("gallery_url", url);
			b.putString("title", heading);
			b.putString("heading", heading);
			b.putString("target_id", targetId);
		} else {
			// Without html, and for mailto: and tel: links, the web view is used, so the external
			// article page only opens for http or https links followed out of a laid-out article.
			boolean fromArticle = html != null && html.trim().length() > 0 && lower.startsWith("http");
			i.setClassName(activity, NEWS + (fromArticle ? "ArticleExternalDetailPage" : "ArticleWebView"));
			b.putString("url", url);
			b.putString("heading", heading);
			b.putString("adtag", adtag);
			b.putString("target_id", targetId);
		}
		// setClassName has already set the component, so getComponent is not null here.
		log("openNewsLink " + i.getComponent().getShortClassName() + ": " + url);
		i.putExtras(b);
		activity.startActivity(i);
	}
}
