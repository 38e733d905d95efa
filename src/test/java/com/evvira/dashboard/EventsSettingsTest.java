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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/** The events settings page saves the categories chosen as the user's preferences. */
@RunWith(RobolectricTestRunner.class)
public class EventsSettingsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
		try { Thread.sleep(25); } catch (InterruptedException e) { }
	}

	static CheckBox row(Activity page, int i) {
		ListView list = (ListView) page.findViewById(R.id.list_category);
		for (int n = 0; n < 200 && list.getAdapter() == null; n++)
			idle();
		ListAdapter a = list.getAdapter();
		return (CheckBox) a.getView(i, null, list).findViewById(R.id.check1);
	}

	@Test
	public void savesTheChosenCategories() {
		// started as Events.callEventSettings starts it
		EventsSettings page = Robolectric.buildActivity(EventsSettings.class).setup().get();
		CheckBox family = row(page, 2);
		assertEquals("Family", family.getText().toString());
		assertFalse(family.isChecked());
		family.performClick();

		page.findViewById(R.id.btnDone).performClick();
		for (int n = 0; n < 200 && !page.isFinishing(); n++)
			idle();
		assertTrue(page.isFinishing());
		assertEquals(222, shadowOf(page).getResultCode());

		EventsSettings again = Robolectric.buildActivity(EventsSettings.class).setup().get();
		assertTrue(row(again, 2).isChecked());
		assertFalse(row(again, 0).isChecked());
	}
}
