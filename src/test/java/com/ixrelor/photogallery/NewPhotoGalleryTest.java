/*
 * Starts NewPhotoGallery with only a url extra and lets it fetch the gallery from the content
 * server. It then checks the pager and that the image loader caches each page's picture on disc.
 * Gallery 201 has two photos. Gallery 299 returns no data, which the screen reports in an alert
 * whose OK button closes it.
 */
package com.ixrelor.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** The photo pager over a gallery feed given by its url. */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoGalleryTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	static NewPhotoGallery start(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewPhotoGallery.class);
		i.putExtra("url", "http://api.cityguide.example/v1/station/photo_gallery?gallery_id=" + id);
		return Robolectric.buildActivity(NewPhotoGallery.class, i).setup().get();
	}

	@Test
	public void pagesTheGalleryOfItsUrl() throws Exception {
		NewPhotoGallery a = start("201");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.myfivepanelpager);
		// Waits for both the adapter and two laid-out pages, so both pages have asked for their
		// pictures before the cache is checked.
		AppHost.runUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2, 6000);
		assertEquals(2, pager.getAdapter().getCount());
		// each page asks the image loader for its picture, which lands in the disc cache
		final String one = "http://images.cityguide.example/gallery/201-1.jpg";
		final String two = "http://images.cityguide.example/gallery/201-2.jpg";
		// A disc-cache file exists only after its download has finished, so the poll waits for
		// both pictures.
		AppHost.runUntil(() -> ImageLoader.getInstance().getDiscCache().get(one).exists()
				&& ImageLoader.getInstance().getDiscCache().get(two).exists(), 6000);
		assertTrue(ImageLoader.getInstance().getDiscCache().get(one).exists());
		assertTrue(ImageLoader.getInstance().getDiscCache().get(two).exists());
		ImageView img = (ImageView) pager.getChildAt(0).findViewById(R.id.cg_ImageSwitcher);
		assertNotNull(img);
	}

	@Test
	public void aGalleryWithNoDataSaysSoAndOkCloses() throws Exception {
		NewPhotoGallery a = start("299");
		// the progress dialog is an alert dialog too: wait for the answer's own
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No data found.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 6000);
		// After the wait, the latest alert is the answer's, not the progress dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No data found.", shadowOf(d).getMessage().toString());
		// The positive button is expected to finish the screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted, so finishing can be seen before
		// the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
