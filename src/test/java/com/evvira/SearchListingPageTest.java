/*
 * Runs SearchListingPage against the stub ContentServer: search types a keyword and clicks the
 * search button, and results then load asynchronously into the listing. A result row opens
 * DetailsPage1 with the place id and flags, and that intent is launched through AppHost.open to
 * confirm it shows the same place. A blank keyword is refused at once with a toast, and a keyword
 * with no matches gets a toast once the server replies.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The global search, as the slide menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchListingPageTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * Returns right after the click; callers wait for the list or the toast themselves.
	 */
	static SearchListingPage search(String keyword) {
		SearchListingPage s = Robolectric.buildActivity(SearchListingPage.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchListingPage.class)).setup().get();
		((EditText) s.findViewById(R.id.edit_search)).setText(keyword);
		s.findViewById(R.id.search_click).performClick();
		return s;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aKeywordListsResultsAndOneOpens() {
		SearchListingPage s = search("bean");
		final ListView list = (ListView) s.findViewById(R.id.list_listingPage);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bean Scene", text(row, R.id.txt_title));
		assertEquals("40 W Pine St", text(row, R.id.txt_address));
		// Each result row also shows its category heading.
		assertEquals("Wi-Fi", text(row, R.id.list_header_title));

		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(s).getNextStartedActivity();
		assertEquals(DetailsPage1.class.getName(), details.getComponent().getClassName());
		assertEquals("531", details.getStringExtra("Mcw_Master_Id"));
		assertEquals("Y", details.getStringExtra("HideFlag"));
		// The default of 0 makes the check fail when the extra is missing.
		assertEquals(8, details.getIntExtra("categoryType", 0));
		// the result opens the place it names
		View place = AppHost.open(details).getWindow().getDecorView();
		// The details load asynchronously, so this waits until the name field is filled before
		// comparing it.
		assertTrue(AppHost.runUntil(() -> text(place, R.id.txt_who_ans).length() > 0, 10000));
		assertEquals("Bean Scene", text(place, R.id.txt_who_ans));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNoMatchSaysSo() {
		// A keyword of only spaces counts as empty, so no search runs and the list gets no
		// adapter.
		SearchListingPage s = search("   ");
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) s.findViewById(R.id.list_listingPage)).getAdapter());

		// A second, fresh search page is used for the no-match case, which is reported by toast
		// once the server answers.
		search("zeppelin");
		assertTrue(AppHost.runUntil(() -> "No data found.".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
