/*
 * Builds the app's web page activities directly with the intents their callers use and checks,
 * through the WebView shadow, what each one loads. A URL page loads its url and shows its heading
 * in the title bar. The local page loads the stored FAQ as HTML. Either page finishes with a toast
 * when given neither. The external link page loads its web_url extra.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web page screens: a URL page as Settings opens it, the cached FAQ, and a link page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * The Robolectric application for the current test, used as the intents' context and for
	 * preferences.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the title bar text that the heading extra is expected to fill.
	 */
	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.txt_tittle)).getText().toString();
	}

	@Test
	public void webViewShowsTheTermsPage() {
		Intent i = new Intent(app, DivumWebView.class);
		i.putExtra("url", Global.terms_services);
		i.putExtra("heading", "TERMS OF USE");
		DivumWebView page = Robolectric.buildActivity(DivumWebView.class, i).setup().get();
		assertEquals(Global.terms_services, shadowOf((WebView) page.findViewById(R.id.webView_web)).getLastLoadedUrl());
		assertEquals("TERMS OF USE", title(page));
	}

	@Test
	public void localWebViewShowsTheCachedFaq() {
		String faq = "<html><body><h2>How do I save a place?</h2></body></html>";
		// Stores the FAQ and sets its cached flag before the page is built, so the html extra
		// comes from the same storage the app reads.
		Utils.storeFaq(app, faq);
		app.getSharedPreferences("MCW", Context.MODE_PRIVATE).edit().putBoolean(Utils.cached_faq, true).commit();
		Intent i = new Intent(app, DivumWebViewLocal.class);
		i.putExtra("html", Utils.getFaq(app));
		i.putExtra("heading", "FAQ");
		DivumWebViewLocal page = Robolectric.buildActivity(DivumWebViewLocal.class, i).setup().get();
		// The local page loads data with a base URL rather than a URL, so the shadow's last loaded
		// data must equal the stored HTML exactly.
		assertEquals(faq, shadowOf((WebView) page.findViewById(R.id.webView_web)).getLastLoadDataWithBaseURL().data);
		assertEquals("FAQ", title(page));
		assertEquals(View.GONE, page.findViewById(R.id.bottomlay).getVisibility());
	}

	@Test
	public void withNeitherUrlNorHtmlThePageIsNotFound() {
		Intent i = new Intent(app, DivumWebView.class).putExtra("heading", "ABOUT");
		// With no url or html the activity is already finishing after setup. The toast is reset in
		// between so the second check cannot pass on the first page's toast.
		assertTrue(Robolectric.buildActivity(DivumWebView.class, i).setup().get().isFinishing());
		assertEquals("Page not found...", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		i = new Intent(app, DivumWebViewLocal.class).putExtra("heading", "FAQ");
		assertTrue(Robolectric.buildActivity(DivumWebViewLocal.class, i).setup().get().isFinishing());
		assertEquals("Page not found...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void externalLinkPageShowsItsWebUrl() {
		Intent i = new Intent(app, USATHrefExternalWebPage.class).putExtra("web_url", Global.about_url);
		USATHrefExternalWebPage page = Robolectric.buildActivity(USATHrefExternalWebPage.class, i).setup().get();
		// The external page uses its own WebView id, not the one the other two pages share.
		assertEquals(Global.about_url, shadowOf((WebView) page.findViewById(R.id.usat_href_webview)).getLastLoadedUrl());
	}
}
