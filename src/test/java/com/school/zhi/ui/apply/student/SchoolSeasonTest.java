/*
 * Robolectric tests of the 开学季 screen, reached from the home grid as stu101. They cover its
 * embedded college profile, header pager, bus route, news list and the paged news grid. Each test
 * opens the screen through season(), which waits until the news ListView has an adapter. It then
 * clicks through to the next activity with TestApp.next and checks texts, WebView data or
 * drawables. WebView contents are read from Robolectric's record of the last loadDataWithBaseURL
 * call, so only HTML loaded that way is seen.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.login;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SchoolSeasonTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the data argument of the last loadDataWithBaseURL call that the WebView's shadow
	 * recorded.
	 */
	private static String page(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Joins every grid item's title with single spaces and trims the trailing one. For example,
	 * three items give "a b c", the same form as firstPage below.
	 */
	private static String newsTitles(GridView grid) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.append(text(grid, i)).append(' ');
		}
		return titles.toString().trim();
	}

	private static String text(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_content)).getText().toString();
	}

	private static SchoolSeasonActivity season() {
		SchoolSeasonActivity season = (SchoolSeasonActivity) openHome(login("stu101"), "开学季");
		waitFor(() -> ((ListView) season.findViewById(R.id.lv_news)).getAdapter() != null);
		return season;
	}

	@Test
	public void seasonPageLeadsToTheProfileTheRouteAndANewsItem() {
		SchoolSeasonActivity season = season();
		assertTrue(page(season, R.id.wv_newsdetails).contains("信息工程学院设有计算机系和电子工程系"));
		// Two pager pages are expected while the single header image stays hidden, so the pager is
		// what the header shows.
		assertEquals(2, ((ViewPager) season.findViewById(R.id.vp_head)).getAdapter().getCount());
		assertEquals(View.GONE, season.findViewById(R.id.iv_head).getVisibility());

		// Clicking the profile WebView itself opens the profile page.
		season.findViewById(R.id.wv_newsdetails).performClick();
		Activity brief = next(season);
		assertEquals("信息工程学院简介", text(brief, R.id.title));
		assertTrue(page(brief, R.id.tv_breif).contains("信息工程学院设有"));

		season.findViewById(R.id.iv_bus).performClick();
		Activity route = next(season);
		assertTrue(text(route, R.id.tv_route).contains("112路"));
		// getCreatedFromResId tells which drawable resource the route image was built from.
		assertEquals(R.drawable.route_bus,
				shadowOf(((ImageView) route.findViewById(R.id.iv_route)).getDrawable()).getCreatedFromResId());

		ListView news = (ListView) season.findViewById(R.id.lv_news);
		// Item 1 is built through the adapter and clicked directly, so the row view's own click
		// listener is what opens the details.
		news.getAdapter().getView(1, null, news).performClick();
		NewsDetails item = (NewsDetails) next(season);
		assertEquals("信息工程学院程序设计大赛圆满落幕", text(item, R.id.tv_title));
		// The source line is filled in after the title, so it is awaited rather than read at once.
		waitFor(() -> text(item, R.id.tv_from).equals("来源信息工程学院"));
		assertTrue(page(item, R.id.tv_newsdetails).contains("计科1601班代表队获得一等奖"));
	}

	@Test
	public void newsListLoadsMoreRefreshesFromTheFirstPageAndOpensAnItemWithItsTitle() {
		SchoolSeasonActivity season = season();
		season.findViewById(R.id.tv_news_more).performClick();
		SchoolNewsList list = (SchoolNewsList) next(season);
		GridView grid = (GridView) list.findViewById(R.id.id_market_gv);
		waitFor(() -> grid.getAdapter() != null);
		String firstPage = "图书馆考试周延长开放时间 信息工程学院程序设计大赛圆满落幕 我校隆重举行2016级新生开学典礼";
		assertEquals(firstPage, newsTitles(grid));
		assertEquals(View.GONE, list.findViewById(R.id.iv_empty).getVisibility());

		// A footer refresh loads the next page, and the following header refresh must go back to
		// the first page. null is passed as the refresh view. Idling the main looper for a second
		// after each lets delayed posted work run.
		list.onFooterRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.onHeaderRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Three items afterwards, with page one's titles, means the header refresh replaced the
		// list instead of appending to it.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(firstPage, newsTitles(grid));

		// Item 0 must open details carrying the same title the grid row shows.
		grid.getAdapter().getView(0, null, grid).performClick();
		NewsDetails item = (NewsDetails) next(list);
		assertEquals("图书馆考试周延长开放时间", text(item, R.id.tv_title));
		waitFor(() -> text(item, R.id.tv_from).equals("来源图书馆"));
	}
}
