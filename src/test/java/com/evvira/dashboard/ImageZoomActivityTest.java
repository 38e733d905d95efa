/*
 * Opens ImageZoomActivity with a url and a title in an extras Bundle. It checks that the title is
 * shown and that the image view carries the url as its tag. It then waits until the universal
 * image loader's disc cache holds a file for that url, proving the image was actually fetched. The
 * wait's result is not asserted; the assertTrue after it fails if the file never appears.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The zoomed image, opened as the stash and trending photo rows open it. */
@RunWith(RobolectricTestRunner.class)
public class ImageZoomActivityTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	@Test
	public void showsTheImageUnderItsTitle() throws Exception {
		String url = "http://images.cityguide.example/gallery/202-1.jpg";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("title", "Old courthouse");
		i.putExtras(b);
		ImageZoomActivity a = Robolectric.buildActivity(ImageZoomActivity.class, i).setup().get();
		assertEquals("Old courthouse", ((TextView) a.findViewById(R.id.txt_tittle)).getText().toString());
		assertEquals(url, a.findViewById(R.id.img).getTag());
		AppHost.runUntil(() -> ImageLoader.getInstance().getDiscCache().get(url).exists(), 6000);
		assertTrue(ImageLoader.getInstance().getDiscCache().get(url).exists());
	}
}
