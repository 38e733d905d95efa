package com.ixrelor.wesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.evvira.VideoPlayer;
import com.evvira.dashboard.news.PhotoGallery;
import com.ixrelor.nonui.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The Videos and Photos tiles' lists, each row opening its player or gallery. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/**
	 * The list is filled asynchronously, so the result of runUntil is asserted. A timeout then
	 * fails here instead of later with a null adapter.
	 */
	static ListView loaded(Activity a) {
		final ListView list = (ListView) a.findViewById(R.id.list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void videoListOpensThePlayer() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, i).setup().get();
		ListView list = loaded(a);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 (the second item) is built straight from the adapter with no convertView and is
		// never attached to the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Behind the scenes at the parade", text(row, R.id.title));
		assertEquals("2026-12-12", text(row, R.id.desc));
		assertEquals("4:10", text(row, R.id.duration));

		// Sends the row, position 1 and id 1 to the item-click listener. Robolectric records the
		// startActivity this causes, and getNextStartedActivity reads it.
		list.performItemClick(row, 1, 1);
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("http://files.station.example/videos/parade.mp4", player.getStringExtra("URL"));
	}

	@Test
	public void galleryListOpensTheGallery() {
		// the extras the dashboard's Photos tile puts
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryListActivity.class);
		Bundle b = new Bundle();
		b.putString("category", "PHOTOS");
		b.putInt("category_id", 36);
		b.putString("completeurl", "Slideshow");
		i.putExtras(b);
		i.putExtra("ad_type", Global.ADS_Slideshows);
		i.putExtra("url", "newsList/Slideshow?device_primary_id=");
		GalleryListActivity a = Robolectric.buildActivity(GalleryListActivity.class, i).setup().get();
		// The header reads "SLIDESHOWS", not the "PHOTOS" category extra.
		assertEquals("SLIDESHOWS", ((TextView) a.findViewById(R.id.txt_head)).getText().toString());
		ListView list = loaded(a);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Spring training camps", text(row, R.id.title));
		assertEquals("Sports", text(row, R.id.txt_source));

		list.performItemClick(row, 1, 1);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoGallery.class.getName(), opened.getComponent().getClassName());
		// The gallery URL is absolute, and the same Intent is then used to start PhotoGallery.
		assertEquals("http://api.example/v1/station/gallery?gallery_id=102", opened.getStringExtra("gallery_url"));
		PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class, opened).setup().get();
		final ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		// PhotoGallery fills its pager asynchronously; gallery 102 gives two pages.
		assertTrue(AppHost.runUntil(() -> pager.getAdapter() != null, 10000));
		assertEquals(2, pager.getAdapter().getCount());
	}
}
