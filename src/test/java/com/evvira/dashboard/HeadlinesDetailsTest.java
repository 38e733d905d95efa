/*
 * Tests headlinesDetails, which loads one story by its id through an AsyncTask held in
 * dataProvider. open() passes the story id plus the server's date and time as string arrays, then
 * waits until that task reaches FINISHED before any field is read. The story's link button starts
 * DivumWebView, which loads the link and titles itself NEWS.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.DivumWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** A headline's detail page: getNewsDetail.php's story, and its link in the web view. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesDetailsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static headlinesDetails open(String storyId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), headlinesDetails.class);
		i.putExtra("story_id", storyId);
		// The server time sent here is two days and about two hours after the story's timestamp,
		// which txt_ago shows as "2days ago".
		i.putExtra("dateValueServer", new String[] { "2026", "12", "15" });
		i.putExtra("timeValueServer", new String[] { "10", "20", "00" });
		headlinesDetails page = Robolectric.buildActivity(headlinesDetails.class, i).setup().get();
		// The wait's result is not asserted. An unfinished task shows up as wrong text in the
		// assertions that follow.
		AppHost.runUntil(() -> page.dataProvider.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000);
		return page;
	}

	static String text(headlinesDetails page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoryAndOpensItsLink() {
		headlinesDetails page = open("7001");
		assertEquals("Theme park crowds expected to peak this weekend", text(page, R.id.txt_tittle));
		assertEquals("2026-12-13 08:15:00", text(page, R.id.txt_date));
		assertTrue(text(page, R.id.txt_content).startsWith("Parks across the area"));
		assertEquals("2days ago", text(page, R.id.txt_ago));

		page.findViewById(R.id.img_navigate).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), next.getComponent().getClassName());
		// The started Intent is built into a real DivumWebView so its extras decide what the web
		// view loads.
		DivumWebView web = Robolectric.buildActivity(DivumWebView.class, next).setup().get();
		assertEquals("http://api.cityguide.example/news/7001", shadowOf((WebView) web.findViewById(R.id.webView_web)).getLastLoadedUrl());
		assertEquals("NEWS", ((TextView) web.findViewById(R.id.txt_tittle)).getText().toString());
	}

	@Test
	public void unknownStoryLeavesThePageEmpty() {
		// An id the server does not know still lets the task finish, leaving title and content as
		// empty strings.
		headlinesDetails page = open("9999");
		assertEquals("", text(page, R.id.txt_tittle));
		assertEquals("", text(page, R.id.txt_content));
	}
}
