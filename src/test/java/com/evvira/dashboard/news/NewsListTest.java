/*
 * Exercises the news list screens under Robolectric, starting each list with the extras a
 * dashboard tile puts. Because rows load after setup, the tests wait through AppHost.runUntil
 * until the PullToRefreshListView has an adapter. Helpers unwrap the header adapter and inflate
 * single rows to read their titles and bold state. They also find the detail pager's page
 * fragments by tag and read the HTML each WebView was given. Screens are chained by building the
 * next activity from the intent the shadow reports as started, so each hop is checked by class
 * name and extras.
 */
package com.evvira.dashboard.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;
import com.google.ads.doubleclick.DfpAdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelor.nonui.Global;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** News lists as the dashboard tiles and the category menu open them, their swipe pages and galleries. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@BeforeClass
	public static void server() {
		ContentServer.ensureStarted();
	}

	/** The extras a dashboard tile (or the category menu) puts. */
	static NewsList start(String category, String url, int categoryId, String adType) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsList.class);
		Bundle b = new Bundle();
		b.putString("category", category);
		b.putString("url", url);
		b.putString("completeurl", url);
		b.putInt("category_id", categoryId);
		// ad_type goes straight on the intent while the rest travels in the bundle; putExtras
		// merges both into one set of extras.
		i.putExtra("ad_type", adType);
		i.putExtras(b);
		return Robolectric.buildActivity(NewsList.class, i).setup().get();
	}

	static ListAdapter rows(NewsList list) {
		ListAdapter a = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added; unwrapping lets positions index story rows directly.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static TextView title(NewsList list, int pos) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
		// A null convertView inflates a fresh row on each call, so the title reflects the
		// adapter's current read state.
		return (TextView) rows(list).getView(pos, null, lv).findViewById(R.id.title);
	}

	static boolean bold(TextView t) {
		// A title counts as bold only if its typeface has the BOLD bit set; a null typeface counts
		// as not bold.
		return t.getTypeface() != null && (t.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	static NewsList bestOf() {
		final NewsList list = start("BEST OF", "BestOf_news", 4, Global.ADS_BestOf);
		assertTrue(AppHost.runUntil(() -> rows(list) != null, 10000));
		return list;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bestOfListsItsStoriesAndPullReloads() throws Exception {
		final NewsList list = bestOf();
		assertEquals("BEST OF", ((TextView) list.findViewById(R.id.header1)).getText().toString());
		assertEquals(3, rows(list).getCount());
		assertEquals("Best brunch spots downtown", title(list, 1).getText().toString());
		assertEquals("Ten free things to do this weekend...", title(list, 2).getText().toString());

		// a pull released past the header, as the library hands it to the screen
		final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.list);
		// The refresh listener is private to the library, so it is read by reflection and called
		// the way the library calls it when a pull passes the header.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		final ListAdapter before = rows(list);
		// Puts the view into its refreshing state, so that the wait below, which needs
		// isRefreshing() false, shows that the screen ended the refresh.
		ptr.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
		// A new adapter object, compared by identity, shows that the reload happened; the count
		// staying at 3 shows the rows were replaced rather than added to.
		assertTrue(AppHost.runUntil(() -> rows(list) != before && !ptr.isRefreshing(), 10000));
		assertEquals(3, rows(list).getCount());
	}

	@Test
	public void aStoryOpensItsSwipePagesAndIsMarkedRead() {
		NewsList list = bestOf();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
		// An unread story's title is bold; after the click, a freshly inflated row shows regular
		// weight.
		assertTrue(bold(title(list, 1)));
		rows(list).getView(1, null, lv).performClick();
		assertFalse(bold(title(list, 1)));
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailpageNews_Swipe_Online.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("position", -1));

		final DetailpageNews_Swipe_Online detail = Robolectric.buildActivity(DetailpageNews_Swipe_Online.class, opened).setup().get();
		assertEquals("BEST OF", ((TextView) detail.findViewById(R.id.txt_tittle)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager holds one page per story, and page 1 carries that story's title and byline in
		// its HTML.
		assertTrue(html(page(detail, 1)).contains("Best brunch spots downtown"));
		assertTrue(html(page(detail, 1)).contains("BY MARA DIAZ"));

		pager.setCurrentItem(2);
		// Page 2's fragment may not exist until the pager moves to it; the wait's result is not
		// asserted, so a missing page fails on the next line instead.
		AppHost.runUntil(() -> page(detail, 2) != null, 3000);
		assertTrue(html(page(detail, 2)).contains("Ten free things to do this weekend"));
		// Viewing page 2 also marks that story read back in the list.
		assertFalse(bold(title(list, 2)));

		// a link inside the article opens through Utils.openNewsLink
		WebView web = (WebView) page(detail, 1).findViewById(R.id.webView_web);
		// Calls the page's WebViewClient as a link tap would, which should start
		// ArticleExternalDetailPage with the URL and the category as heading.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.citynews.example/news/bestof/brunch-menus");
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(ArticleExternalDetailPage.class.getName(), link.getComponent().getClassName());
		assertEquals("http://api.citynews.example/news/bestof/brunch-menus", link.getStringExtra("url"));
		assertEquals("BEST OF", link.getStringExtra("heading"));
	}

	@Test
	public void aStoryPageIsBuiltAgainAfterARotation() {
		NewsList list = bestOf();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
		rows(list).getView(2, null, lv).performClick();
		ActivityController<DetailpageNews_Swipe_Online> detail = Robolectric.buildActivity(DetailpageNews_Swipe_Online.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// recreate() destroys and rebuilds the activity as a rotation does, and page 2 must be
		// rebuilt with the same story.
		detail.recreate();
		assertTrue(html(page(detail.get(), 2)).contains("Ten free things to do this weekend"));
	}

	static View page(DetailpageNews_Swipe_Online a, int nr) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager's id and the
		// position; the result is null when that page has not been made.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + nr);
		return f == null ? null : f.getView();
	}

	static String html(View page) {
		return shadowOf((WebView) page.findViewById(R.id.webView_web)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void themeParkChannelsPickTheFeed() {
		final NewsList list = start("ThemeParksData", "All_Theme_Parks", 1, Global.ADS_ThemeParks);
		assertEquals("All Theme Parks", ((TextView) list.findViewById(R.id.header1)).getText().toString());
		final Gallery gallery = (Gallery) list.findViewById(R.id.gallery);
		// The channel gallery and the story list load separately, so both must be present before
		// either is read.
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null && rows(list) != null, 10000));
		assertEquals(5, gallery.getAdapter().getCount());
		assertEquals("KINGDOM PARK", ((TextView) gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.name)).getText().toString());
		assertEquals(3, rows(list).getCount());
		assertEquals("Dolphin show moves to a bigger lagoon...", title(list, 2).getText().toString());

		final ListAdapter before = rows(list);
		// Selecting gallery entry 3 swaps in another channel's feed, detected by the change in
		// adapter identity; that feed has two stories.
		gallery.setSelection(3);
		assertTrue(AppHost.runUntil(() -> rows(list) != before, 10000));
		assertEquals(2, rows(list).getCount());
		assertEquals("Water parks set their winter hours...", title(list, 1).getText().toString());
		// each channel's banner takes the place of the one before
		ViewGroup ads = (ViewGroup) list.findViewById(R.id.adcontainer);
		// Only DfpAdView children are counted, so other views in the container do not affect the
		// one-banner check.
		int banners = 0;
		for (int c = 0; c < ads.getChildCount(); c++) {
			banners += ads.getChildAt(c) instanceof DfpAdView ? 1 : 0;
		}
		assertEquals(1, banners);
	}

	@Test
	public void categoryMenuOpensTheChosenList() {
		NewsList list = bestOf();
		list.findViewById(R.id.section_list).performClick();
		Intent menuIntent = shadowOf(list).getNextStartedActivity();
		CategoryNewsList menu = Robolectric.buildActivity(CategoryNewsList.class, menuIntent).setup().get();
		ListView lv = (ListView) menu.findViewById(R.id.list);
		assertEquals(5, lv.getAdapter().getCount());
		TextView chosen = (TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.label);
		assertEquals("BEST OF", chosen.getText().toString());
		// The menu marks the current category, BEST OF at index 2, with a red background.
		assertEquals(Color.RED, ((android.graphics.drawable.ColorDrawable) chosen.getBackground()).getColor());

		// Clicking item 1 starts a new NewsList, and the menu finishes itself.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(NewsList.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());
		final NewsList town = Robolectric.buildActivity(NewsList.class, next).setup().get();
		final Gallery gallery = (Gallery) town.findViewById(R.id.gallery);
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null && rows(town) != null, 10000));
		assertEquals("THINGS TO DO", ((TextView) gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.name)).getText().toString());
		assertEquals("Late-night jazz on Church Street...", title(town, 1).getText().toString());
	}

	/** The slideshow entry's extras (as the category menu puts them) on the news list: a gallery headline. */
	@Test
	public void galleryHeadlineOpensPhotoGallery() {
		// Category id 36 with the slideshow URL, whose device_primary_id value is left empty.
		final NewsList list = start("Slideshow", "newsList/Slideshow?device_primary_id=", 36, "AD_PHOTOS");
		assertTrue(AppHost.runUntil(() -> rows(list) != null, 10000));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
		View row = rows(list).getView(0, null, lv);
		// A gallery headline shows its photo count in the time field, and the photo pager below
		// gets one page per photo.
		assertEquals("(3 Photos)", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
		row.performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(PhotoGallery.class.getName(), opened.getComponent().getClassName());
		final PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class, opened).setup().get();
		final ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		assertTrue(AppHost.runUntil(() -> pager.getAdapter() != null, 10000));
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void aListWithoutCategoryIdCloses() {
		// A category id of 0 makes the list show an error toast and finish straight from setup.
		NewsList list = start("BEST OF", "BestOf_news", 0, Global.ADS_BestOf);
		assertEquals("Error getting news category..", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}
}
