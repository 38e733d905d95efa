/*
 * Starts PhotoGallery with the extras the slideshow list puts for a tapped row, lets it fetch the
 * gallery from the content server, and checks each swipe page. It also checks the MCWPerks photo
 * pager that a tapped photo opens. Only the gallery id varies between tests; the image and gallery
 * urls are both built from it. Pages are looked up by the tag the fragment pager gives each one,
 * after waiting for the pager to create them.
 */
package com.evvira.dashboard.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.dashboard.MCWPerks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** Slideshow pages as the gallery list starts them, and the photo pager a tapped photo opens. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	// the extras GalleryListActivity puts for a tapped row of the slideshow list
	static PhotoGallery start(String id, String title, String author) {
		Intent inf = new Intent(RuntimeEnvironment.getApplication(), PhotoGallery.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("description", "");
		bundle.putString("caption", "");
		bundle.putString("author", author);
		// The id is used in both urls, so one argument selects the server's gallery and its cover
		// image.
		bundle.putString("image", "http://images.cityguide.example/slideshows/" + id + ".jpg");
		bundle.putString("gallery_url", "http://api.example/v1/station/gallery?gallery_id=" + id);
		inf.putExtras(bundle);
		return Robolectric.buildActivity(PhotoGallery.class, inf).setup().get();
	}

	static View page(PhotoGallery a, int nr) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + nr);
		return f.getView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesThroughThePhotosAndATapOpensThePhotoPager() throws Exception {
		final PhotoGallery a = start("101", "Lights along the lake", "Mara Diaz");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		AppHost.runUntil(() -> pager.getAdapter() != null, 6000);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 0 exists as soon as the adapter is set, so it is read without a separate wait.
		View first = page(a, 0);
		assertEquals("Lights along the lake", text(first, R.id.top_title));
		// The counter is 1-based: position 0 of 3 photos reads 1/3.
		assertEquals("1/3", text(first, R.id.how_much));
		// The author is shown in upper case, whatever case was passed in.
		assertEquals("MARA DIAZ", text(first, R.id.author_txt));
		assertEquals("The fountain lit in red and green.", text(first, R.id.news_txt));

		pager.setCurrentItem(1);
		AppHost.runUntil(() -> page(a, 1) != null, 6000);
		View second = page(a, 1);
		assertEquals("2/3", text(second, R.id.how_much));
		assertEquals("Swan boats wrapped in lights.", text(second, R.id.news_txt));

		// Tapping the photo on page 1 opens MCWPerks at that photo, so its title reads 2 of 3.
		second.findViewById(R.id.img).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MCWPerks.class.getName(), next.getComponent().getClassName());
		MCWPerks perks = Robolectric.buildActivity(MCWPerks.class, next).setup().get();
		assertEquals("2 of 3", text(perks.getWindow().getDecorView(), R.id.txtTitle));
		View right = perks.findViewById(R.id.img_photoGallery_right);
		View left = perks.findViewById(R.id.img_photoGallery_left);
		right.performClick();
		assertEquals("3 of 3", text(perks.getWindow().getDecorView(), R.id.txtTitle));
		// A right tap on the last photo moves nowhere: it toasts Last and hides the right arrow.
		right.performClick();
		assertEquals("Last", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, right.getVisibility());
		// Two left taps go 3 to 2 to 1. A third tap at 1 toasts First and hides the left arrow.
		left.performClick();
		left.performClick();
		assertEquals("1 of 3", text(perks.getWindow().getDecorView(), R.id.txtTitle));
		left.performClick();
		assertEquals("First", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	public void aGalleryWithoutPhotosSaysSoAndCloses() throws Exception {
		final PhotoGallery a = start("103", "Empty album", "Staff");
		// Gallery 103 has no photos. The screen toasts and finishes once the load ends, so the
		// test waits for finishing.
		AppHost.runUntil(() -> a.isFinishing(), 6000);
		assertEquals("No photos..", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
