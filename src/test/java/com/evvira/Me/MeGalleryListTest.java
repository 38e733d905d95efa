/*
 * Opens MeGalleryList for a user the way MeHomePage would, through Global.msgDetails, and checks
 * the picture grid against the stub server. For user 7001 it expects two pictures and a slide show
 * opened on the second. For user 7002 it expects a "Sorry!" alert whose OK closes the page.
 */
package com.evvira.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.SlideShowActivity;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** A user's pictures, opened from the Me home page, and the slide show a picture opens. */
@RunWith(RobolectricTestRunner.class)
public class MeGalleryListTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	// MeHomePage hands the signed-in user's profile over in Global.msgDetails, attr1 the user id
	static MeGalleryList start(String userId) {
		MsgStandard me = new MsgStandard();
		me.setAttr1(userId);
		Global.msgDetails = me;
		return Robolectric.buildActivity(MeGalleryList.class,
				new Intent(RuntimeEnvironment.getApplication(), MeGalleryList.class)).setup().get();
	}

	@Test
	public void showsTheUsersPicturesAndOpensTheSlideShow() throws Exception {
		MeGalleryList a = start("7001");
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The grid has no adapter until the server answers.
		AppHost.runUntil(() -> grid.getAdapter() != null, 6000);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("GALLERY", ((TextView) a.findViewById(R.id.defaultTitle)).getText().toString());

		// Position 1 is the second of two pictures, so the slide show opens there, titled 2 of 2
		// and showing that picture's description.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), next.getComponent().getClassName());
		SlideShowActivity s = Robolectric.buildActivity(SlideShowActivity.class, next).setup().get();
		assertEquals("2 of 2", ((TextView) s.findViewById(R.id.txt_tittle)).getText().toString());
		assertEquals("Downtown Diner", ((TextView) s.findViewById(R.id.slide_desc)).getText().toString());
	}

	@Test
	public void noPicturesSaysSoAndCloses() throws Exception {
		MeGalleryList a = start("7002");
		// the progress dialog is an alert dialog too: wait for the answer's own
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "You haven't added any picture yet".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 6000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You haven't added any picture yet", shadowOf(d).getMessage().toString());
		assertEquals("Sorry!", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handler run, and that handler finishes the page.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
