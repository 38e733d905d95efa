/*
 * Builds the channel activity under Robolectric and waits for its list to fill from the local
 * content server. It then checks the second row's texts and hidden image. Last, it clicks that row
 * and checks that the started web view activity loads the article's URL. The test depends on the
 * server being up before the activity sends its request.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.DivumWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** The channel page: get_channel_list.php's channels of the city, a row opening its article. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@BeforeClass
	public static void server() {
		// Starts the server at most once per JVM, so later test classes reuse it.
		ContentServer.ensureStarted();
	}

	@Test
	public void listsTheCitysChannelsAndOpensAnArticle() {
		EvviRaChannel channel = Robolectric.buildActivity(EvviRaChannel.class).setup().get();
		final ListView rows = (ListView) channel.findViewById(R.id.list_deals);
		// The adapter stays null until the channel list has loaded; this polls for up to 10000 ms
		// and fails if it never appears.
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != null, 10000));
		assertEquals(2, rows.getAdapter().getCount());
		// A null convertView makes the adapter inflate row 1 anew, so its fields show only that
		// row's data.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Late trains for Friday's concert", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Sam Ortiz", ((TextView) row.findViewById(R.id.title_author)).getText().toString());
		assertEquals("Night trains run late for the concert on Friday.", ((TextView) row.findViewById(R.id.tweet_message)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.img_channel).getVisibility());

		row.performClick();
		// Robolectric records the click's intent rather than launching it; the intent is read back
		// here.
		Intent opened = shadowOf(channel).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://api.citynews.example/articles/late-trains-friday.html", opened.getStringExtra("url"));
		DivumWebView web = (DivumWebView) AppHost.open(opened);
		// This goes beyond the intent extra: the web view itself must have been asked to load this
		// URL.
		assertEquals("http://api.citynews.example/articles/late-trains-friday.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_web)).getLastLoadedUrl());
	}
}
