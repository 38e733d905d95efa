/*
 * Drives the city-vote activity Citychange_VFUC through Robolectric against the stub content
 * server. A search started from the vote button's popup fills searchListview. Picking a row and
 * submitting with an email finishes the activity with a toast and stores the chosen city under
 * "searchResult" in the "MCW" preferences. The refusals for a malformed email, for no chosen city
 * and for an empty search are checked by their toast texts.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CitychangeVfucTest {

	@BeforeClass
	public static void server() {
		// The searches and the vote go to this server, so it must be running before any activity
		// is built.
		ContentServer.ensureStarted();
	}

	static void search(Citychange_VFUC a, String text) {
		// Clicking the vote button is what brings up popupWindow, so the search field can only be
		// looked up after this click.
		a.findViewById(R.id.vote_for_urCity).performClick();
		EditText edit = (EditText) a.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText(text);
		// Enter is handed straight to the activity's onEditorAction with action id 0, not
		// dispatched through the field.
		a.onEditorAction(edit, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchesACityAndSendsTheVote() throws Exception {
		final Citychange_VFUC a = Robolectric.buildActivity(Citychange_VFUC.class).setup().get();
		search(a, "bo");
		// The adapter is set only when the server's answer arrives, so the list is read after this
		// wait; for "bo" two rows come back, and position 1 is the one picked below.
		assertTrue(AppHost.runUntil(() -> a.searchListview.getAdapter() != null, 10000));
		ListView list = a.searchListview;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Boise", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		list.performItemClick(null, 1, 1);

		((EditText) a.findViewById(R.id.txt_vfuc5_edit)).setText("fan@mail.example");
		a.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppHost.runUntil(() -> a.isFinishing(), 10000));
		assertEquals("Thanks! Your vote for Boise is in.", ShadowToast.getTextOfLatestToast());
		assertEquals("Boise", a.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("searchResult", ""));
	}

	@Test
	public void theKeyboardsSearchKeySearches() {
		final Citychange_VFUC a = Robolectric.buildActivity(Citychange_VFUC.class).setup().get();
		a.findViewById(R.id.vote_for_urCity).performClick();
		EditText edit = (EditText) a.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText("bo");
		// Unlike search(), this goes through the field's own editor action with IME_ACTION_SEARCH,
		// so the search key must trigger the search as well.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.runUntil(() -> a.searchListview.getAdapter() != null, 10000));
		assertEquals(2, a.searchListview.getAdapter().getCount());
	}

	@Test
	public void aBadEmailNoCityOrAnEmptySearchIsRefused() throws Exception {
		Citychange_VFUC a = Robolectric.buildActivity(Citychange_VFUC.class).setup().get();
		((EditText) a.findViewById(R.id.txt_vfuc5_edit)).setText("not-an-email");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("enter valid email", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.txt_vfuc5_edit)).setText("");
		// No search row was picked in this activity, so with the email cleared the submit is
		// refused over the city.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("enter valid cityname", ShadowToast.getTextOfLatestToast());

		search(a, "");
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		// An empty search and both refused submits all leave the activity running.
		assertFalse(a.isFinishing());
	}
}
