/*
 * Checks the article screens that Utils.openNewsLink starts, calling it from a bare Activity and
 * building each started activity from its recorded Intent. The follow helper asserts which class
 * was started before building it, so each hop in a chain (page, article, photo) is checked in
 * turn. Content comes from the local content server. The loaded helper waits until the web view
 * gets HTML or a toast appears, since either one marks the end of the background fetch. Link taps
 * are simulated by calling the web view's client directly.
 */
package com.evvira.dashboard.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.ixrelor.utility.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ContentServer;

/** The article screens as Utils.openNewsLink opens them from a news page. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticlesTest {
	/**
	 * Served by the content server as a full article, and also reused as a link followed from
	 * inside another article.
	 */
	static final String ARTICLE = "http://api.cityapp.example/news/local/lake-eola-fountain-lights";

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** The screen openNewsLink starts from the given page, built as the device would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Robolectric's getNextStartedActivity removes the Intent it returns, so each call yields
		// the next activity started after the one before.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	static Activity newsPage() {
		// Any started Activity can serve as the page openNewsLink is called from, because only the
		// Intents it records are read.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static boolean loaded(WebView web) {
		// The toast condition lets the error path end the wait at once instead of running out the
		// 5000 ms. The result is true only if HTML actually arrived.
		AppHost.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || ShadowToast.getLatestToast() != null, 5000);
		return shadowOf(web).getLastLoadDataWithBaseURL() != null;
	}

	@Test
	public void externalArticleShowsItsRecordAndOpensAPictureLink() {
		Activity page = newsPage();
		// With html and an article url, openNewsLink is expected to open
		// ArticleExternalDetailPage, which then fetches the article's own record.
		Utils.openNewsLink(page, "LOCAL", "<p>laid out by the app</p>", ARTICLE, null, "local");
		ArticleExternalDetailPage article = follow(page, ArticleExternalDetailPage.class);
		WebView web = (WebView) article.findViewById(R.id.webView_web);
		assertTrue(loaded(web));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Lake Eola fountain lights return for the holidays"));
		assertTrue(html, html.contains("14 December 2026 09:30 AM"));
		assertTrue(html, html.contains("BY MARIA LOPEZ"));
		// The exact img markup, with its onerror and onload hooks, is pinned rather than only the
		// picture url.
		assertTrue(html, html.contains("<img onerror='imageError(this)' onload='imageOnLoad(this)' src='http://images.cityapp.example/news/5001.png'"));
		assertTrue(html, html.contains("colour show is back every night"));
		assertEquals(View.GONE, article.findViewById(R.id.adlayout).getVisibility());

		String picture = "http://images.cityapp.example/news/5001.png";
		// Simulates a tap on the picture link. The article is expected to finish and start the
		// photo screen with that url, titled with the heading passed to openNewsLink.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, picture);
		assertTrue(article.isFinishing());
		ArticlePhotoWebView photo = follow(article, ArticlePhotoWebView.class);
		assertEquals(picture, shadowOf((WebView) photo.findViewById(R.id.webView_web)).getLastLoadedUrl());
		assertEquals("LOCAL", ((TextView) photo.findViewById(R.id.txt_tittle)).getText().toString());
	}

	@Test
	public void webLinkOpensInTheArticleWebViewAndALaterLinkInANewOne() {
		Activity page = newsPage();
		String link = "http://api.cityapp.example/news/traffic/central-bike-lanes";
		// A blank html argument leads openNewsLink to the plain ArticleWebView, which loads the
		// url directly and shows the heading in its title bar.
		Utils.openNewsLink(page, "TRAFFIC", " ", link, null, null);
		ArticleWebView screen = follow(page, ArticleWebView.class);
		WebView web = (WebView) screen.findViewById(R.id.webView_web);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertEquals("TRAFFIC", ((TextView) screen.findViewById(R.id.txt_tittle)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.top).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.adlayout).getVisibility());

		ShadowWebView shadow = shadowOf(web);
		// The first page is marked finished before the link is followed, so the link counts as a
		// later one. The screen is then expected to close and open the link in a new
		// ArticleWebView.
		shadow.getWebViewClient().onPageFinished(web, link);
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, ARTICLE);
		assertTrue(screen.isFinishing());
		ArticleWebView next = follow(screen, ArticleWebView.class);
		assertEquals(ARTICLE, shadowOf((WebView) next.findViewById(R.id.webView_web)).getLastLoadedUrl());
	}

	@Test
	public void externalArticleIsOnlineOnly() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device reads as offline, so the external article is expected
		// to close with a toast as soon as it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity page = newsPage();
		Utils.openNewsLink(page, "LOCAL", "<p>x</p>", ARTICLE, null, null);
		ArticleExternalDetailPage article = follow(page, ArticleExternalDetailPage.class);
		assertEquals("This page is online only..", ShadowToast.getTextOfLatestToast());
		assertTrue(article.isFinishing());
	}

	@Test
	public void articleWithoutRelatedContentSaysWeakSignal() {
		Activity page = newsPage();
		// The server has no related content for this url, which is the case that yields the
		// weak-signal toast.
		Utils.openNewsLink(page, "LOCAL", "<p>x</p>", "http://api.cityapp.example/news/none", null, null);
		ArticleExternalDetailPage article = follow(page, ArticleExternalDetailPage.class);
		WebView web = (WebView) article.findViewById(R.id.webView_web);
		// The result is ignored: the toast ends the wait, and the null check below is the real
		// assertion.
		loaded(web);
		assertEquals("Weak signal: please try again in a few moments.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(web).getLastLoadDataWithBaseURL());
	}
}
