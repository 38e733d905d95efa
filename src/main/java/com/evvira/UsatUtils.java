/*
 * Groups helpers that screens reach through one lazily created instance, plus the static
 * formatTwitterMsg. They cover a banner ad added to a given container, the bold header font,
 * trimming HTML to its first paragraph, reformatting timestamps and scaling heights. They also
 * route links in HTML text to USATHrefExternalWebPage and handle sharing. Every sharing path ends
 * in the private share method, which sends plain text through the system chooser.
 */
package com.evvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared screen helpers: the banner ad, the header font, article text and dates, and sharing.
 */
public class UsatUtils {
	private static UsatUtils instance;

	private UsatUtils() {
	}

	public static UsatUtils getInstance() {
		if (instance == null) {
			instance = new UsatUtils();
		}
		return instance;
	}

	/** Puts a banner for the given ad unit into the container and requests an ad. */
	public void loadAds(Activity activity, RelativeLayout container, String adUnit) {
		DfpAdView adView = new DfpAdView(activity, AdSize.BANNER, adUnit);
		container.addView(adView);
		adView.loadAd(Utils.createRequest(null));
	}

	public void setHeaderFont(Activity activity, TextView header) {
		header.setTypeface(FontManager.getinstance().getParkBoldFont(activity));
	}

	/** The first paragraph of an HTML text, as plain text. */
	public String setFirstDescriptionParagraph(String description) {
		if (description == null)
			return "";
		// Only the text before the first "</p>" is converted; with no such tag the whole text is.
		// For "<p>Hi <b>there</b></p><p>More</p>" the result is "Hi there".
		return Html.fromHtml(description.split("</p>")[0]).toString().trim();
	}

	/** "yyyy-MM-dd HH:mm:ss" as e.g. "March 7, 2024 5:30 PM"; other text comes back unchanged. */
	public String getFormattedDate(String date) {
		try {
			// The pattern uses the default locale, and parse needs only the start of the text to
			// match; null or unmatched text is caught below and returned as given.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return new SimpleDateFormat("MMMM d, yyyy h:mm a").format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/** The height that keeps an image's proportions at the given width. */
	public int getNewHeight(int newWidth, int width, int height) {
		// Multiplying before dividing keeps integer precision: width 300 for a 640 by 480 image
		// gives 300 * 480 / 640 = 225.
		return newWidth * height / width;
	}

	/** Shows HTML text whose links open inside the app's external page screen. */
	public void setCustomHrefLinkToText(final Activity activity, String html, TextView textView) {
		if (html == null)
			return;
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		// getSpans returns an array, so spans can be removed and added while looping over it.
		for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			text.removeSpan(span);
			// The replacement covers the same range as the removed URLSpan, so the same words stay
			// tappable but open the in-app page.
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(activity, USATHrefExternalWebPage.class);
					intent.putExtra("web_url", span.getURL());
					activity.startActivity(intent);
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(text);
		// Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** The message cut so that it and the link fit in 140 characters. */
	public static String formatTwitterMsg(String link, String message) {
		if (message == null)
			message = "";
		if (link == null)
			link = "";
		// The extra 1 is the space joining message and link; a 23-character link leaves 116, so a
		// longer message is cut to 116 characters and the result is exactly 140.
		int room = 140 - link.length() - 1;
		// A link of 140 or more characters leaves no room, so the result is the link alone, which
		// can exceed 140.
		if (room < 0)
			room = 0;
		if (message.length() > room)
			message = message.substring(0, room);
		return (message + " " + link).trim();
	}

	public void publishFb(Activity activity, String title, String description, String imageUrl, String link) {
		share(activity, title, title + "\n" + description + "\n" + link);
	}

	public void publishTwitter(String message, Activity activity) {
		share(activity, "", message);
	}

	/**
	 * Offers Facebook, Twitter, Email and SMS for a place or article. The email gives the place's
	 * map link when its coordinates are known.
	 */
	public void showSocialSharingDiaog(final Activity activity, final String title, final String description,
			final String imageUrl, final String link, final String lat, final String lon) {
		final String[] items = new String[] { "Facebook", "Twitter", "Email", "SMS" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// A null link is shared as empty text rather than the word null.
				String url = link == null ? "" : link;
				// item is the index into items: 0 and 1 go to publishFb and publishTwitter, 2
				// builds the email text with the map line only when both coordinates are
				// non-empty, and any other index sends title and link.
				if (item == 0) {
					publishFb(activity, title, description, imageUrl, url);
				} else if (item == 1) {
					publishTwitter(formatTwitterMsg(url, title), activity);
				} else if (item == 2) {
					StringBuffer st = new StringBuffer();
					st.append(title + "\n\n" + description + "\n\n" + url);
					if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
						st.append("\nhttp://maps.google.com/maps?q=" + lat + "," + lon);
					}
					share(activity, title, st.toString());
				} else {
					share(activity, "", title + " " + url);
				}
			}
		});
		builder.create().show();
	}

	private void share(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			// When no app can take ACTION_SEND, the toast below is shown instead of a crash.
			activity.startActivity(Intent.createChooser(intent, "Share via"));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(activity, "No app can share this.", Toast.LENGTH_SHORT).show();
		}
	}
}
