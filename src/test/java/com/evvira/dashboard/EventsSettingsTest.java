/*
 * Checks that the categories ticked in EventsSettings outlast the page. row() waits for the
 * category list's adapter and builds a fresh view for row i, so the checkbox it returns shows the
 * adapter's state rather than a recycled row. The test ticks the third row, taps Done, and expects
 * the page to finish with result code 222. A second EventsSettings built afterwards must show that
 * row ticked and the first row clear, so it has to run after the first page has saved.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** The events settings page saves the categories chosen as the user's preferences. */
@RunWith(RobolectricTestRunner.class)
public class EventsSettingsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static CheckBox row(Activity page, int i) {
		ListView list = (ListView) page.findViewById(R.id.list_category);
		// The adapter is set once the categories arrive, so reading it before this wait could
		// throw on null.
		AppHost.runUntil(() -> list.getAdapter() != null, 5000);
		ListAdapter a = list.getAdapter();
		return (CheckBox) a.getView(i, null, list).findViewById(R.id.check1);
	}

	@Test
	public void savesTheChosenCategories() {
		// started as Events.callEventSettings starts it
		EventsSettings page = Robolectric.buildActivity(EventsSettings.class).setup().get();
		// Index 2 is the "Family" row, which starts unticked. Row 1 is the one EventsTest ticks.
		CheckBox family = row(page, 2);
		assertEquals("Family", family.getText().toString());
		assertFalse(family.isChecked());
		family.performClick();

		page.findViewById(R.id.btnDone).performClick();
		AppHost.runUntil(page::isFinishing, 5000);
		assertTrue(page.isFinishing());
		// 222 is the code Events waits for in EventsTest before it reloads its list.
		assertEquals(222, shadowOf(page).getResultCode());

		// A new instance can only see the choice through what the first page stored.
		EventsSettings again = Robolectric.buildActivity(EventsSettings.class).setup().get();
		assertTrue(row(again, 2).isChecked());
		assertFalse(row(again, 0).isChecked());
	}
}
