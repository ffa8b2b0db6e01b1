/*
 * Drives the 失物招领 tile. It has a list screen with three tab views over one ListView, a detail
 * screen and a publish form. The detail screen's single button either contacts the author or, for
 * the author, marks the post done. Helpers log in and wait for the list, switch a tab and read its
 * titles, and open a row's detail. Publishing reuses MarketTest.addPhoto and checks the stored
 * post through ServerCalls.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.login;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LostFoundTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	private static LostGoodsList lostAndFound(String userid) {
		LostGoodsList list = (LostGoodsList) openHome(login(userid), "失物招领");
		// The adapter appears once the posts have loaded; tab() then reads it without waiting
		// again.
		waitFor(() -> ((ListView) list.findViewById(R.id.lostlist)).getAdapter() != null);
		return list;
	}

	/** Shows a tab and returns its titles, in order. */
	private static String tab(LostGoodsList list, int tab) {
		list.findViewById(tab).performClick();
		ListView rows = (ListView) list.findViewById(R.id.lostlist);
		StringBuilder titles = new StringBuilder();
		// Each row is built fresh with a null convertView; titles are joined by spaces and
		// trimmed, so an empty tab gives an empty string.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			titles.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_title)).getText()).append(' ');
		}
		return titles.toString().trim();
	}

	private static LostGoodsInf open(LostGoodsList list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.lostlist);
		// The row view carries its own click listener, so clicking a freshly built one opens the
		// detail screen.
		rows.getAdapter().getView(position, null, rows).performClick();
		return (LostGoodsInf) next(list);
	}

	@Test
	public void tabsSplitThePostsAndAPostContactsItsAuthor() {
		LostGoodsList list = lostAndFound("stu101");
		assertEquals("丢失黑色雨伞", tab(list, R.id.liner1));
		assertEquals("丢失校园卡 捡到一串钥匙", tab(list, R.id.liner2));
		// The publish button is hidden on the second tab; the publish test reaches it from the
		// third tab.
		assertEquals(View.GONE, list.findViewById(R.id.fabubtn).getVisibility());
		LostGoodsInf card = open(list, 0);
		assertEquals("地点：图书馆二楼", ((TextView) card.findViewById(R.id.location)).getText().toString());
		TextView contact = (TextView) card.findViewById(R.id.btn);
		assertEquals("联系ta", contact.getText().toString());
		contact.performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Contacting the author opens a chat addressed by the author's user id.
		assertEquals("stu102", chat.getStringExtra("userId"));
	}

	@Test
	public void theAuthorMarksHisPostCompleted() {
		LostGoodsList list = lostAndFound("stu102");
		assertEquals("丢失校园卡", tab(list, R.id.liner3));
		ListView mine = (ListView) list.findViewById(R.id.lostlist);
		// The status of stu102's own post before it is marked done.
		assertEquals("未完成", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.is_back)).getText().toString());
		TextView done = (TextView) open(list, 0).findViewById(R.id.btn);
		assertEquals("已完成", done.getText().toString());
		done.performClick();
		// gone and laid out again: a change made off the UI thread leaves the screen's layout stuck
		waitFor(() -> done.getVisibility() == View.GONE && !done.getRootView().isLayoutRequested());
		// The completed post leaves the second tab and now heads the first, ahead of the post
		// already there.
		assertEquals("丢失校园卡 丢失黑色雨伞", tab(lostAndFound("stu101"), R.id.liner1));
	}

	private static void pickTime(PublishLost publish) {
		publish.findViewById(R.id.time).performClick();
		// The picker is a dialog fragment tagged year_month_day_hour_min; the test confirms
		// whatever time it opens on.
		waitFor(() -> publish.getSupportFragmentManager().findFragmentByTag("year_month_day_hour_min") != null);
		DialogFragment picker = (DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("year_month_day_hour_min");
		button((ViewGroup) picker.getDialog().getWindow().getDecorView(), "确定").performClick();
	}

	private static Button button(ViewGroup group, String text) {
		// Searches depth-first for a Button with exactly this text and returns the first match, or
		// null. A null result makes the caller's performClick throw NullPointerException.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
			Button inside = child instanceof ViewGroup ? button((ViewGroup) child, text) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	private static void fill(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void publishAFoundPostWithATimeAndAPhotoThenItIsListed() throws Exception {
		LostGoodsList list = lostAndFound("stu101");
		tab(list, R.id.liner3);
		list.findViewById(R.id.fabubtn).performClick();
		PublishLost publish = (PublishLost) next(list);
		// Each comint(null) stops at the first empty field, so the toasts come in this order.
		// After each of the first four, the matching field is filled. The fifth, the time, is set
		// by pickTime after the loop.
		String[] checks = {"请输入标题", "请输入地点", "请输入手机号", "请输入内容", "请选择时间"};
		int[] fields = {R.id.edtitle, R.id.place, R.id.cellphone, R.id.content};
		String[] values = {"捡到一个水杯", "操场看台", "13800000101", "白色保温杯"};
		for (int i = 0; i < checks.length; i++) {
			publish.comint(null);
			assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				fill(publish, fields[i], values[i]);
			}
		}
		pickTime(publish);
		// Once a time is confirmed, the time field no longer shows its prompt text.
		assertNotEquals("选择丢失或拾取时间", ((TextView) publish.findViewById(R.id.time)).getText().toString());
		publish.findViewById(R.id.btn2).performClick();
		MarketTest.addPhoto(publish);
		// uploadedImages fills when the photo upload answers; publishing waits for it.
		waitFor(() -> !publish.uploadedImages.isEmpty());
		publish.comint(null);
		waitFor(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		assertEquals("捡到一个水杯", tab(lostAndFound("stu101"), R.id.liner3));
		String posts = ServerCalls.get("lostClaimList.do?userId=stu101");
		// The stored post's images field must equal uploadedImages as text.
		assertTrue(posts.contains("\"images\":\"" + publish.uploadedImages + "\""));
		// [^}]* keeps the match inside one JSON object, so the new title and publishstatus 2 must
		// belong to the same post.
		assertTrue(posts.matches(".*\"title\":\"捡到一个水杯\"[^}]*\"publishstatus\":2.*"));
	}
}
