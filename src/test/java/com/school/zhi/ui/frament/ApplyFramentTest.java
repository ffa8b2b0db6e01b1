/*
 * Robolectric tests of the home tab fragment as it appears in MainActivity after TestApp.login.
 * The helpers find the ApplyFrament's view among the activity's support fragments, read the
 * feature grid's ApplyBean names in adapter order, and click an item by name. Tests wait with
 * TestApp.waitFor for each asynchronous answer (ticker text, banner adapter, grid adapter, badges)
 * before asserting, and they read started intents from the activity's shadow.
 */
package com.school.zhi.ui.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.NoticeShow;
import com.school.zhi.ui.apply.student.FindJobActivity;
import com.school.zhi.ui.apply.student.LeaveActivity;
import com.school.zhi.ui.apply.teacher.HoleSchoolSignList;
import com.school.zhi.ui.apply.teacher.XiSchoolSignList;
import com.school.zhi.ui.apply.teacher.YuanSchoolSignList;
import com.school.zhi.view.AutoVerticalScrollTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab: notice ticker, banner, the feature grid per role and what its items open. */
@RunWith(RobolectricTestRunner.class)
public class ApplyFramentTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from TestApp's reset state and logs in anew.
		TestApp.reset();
	}

	private static View home(MainActivity main) {
		// Returns the root view of the first ApplyFrament attached to the support fragment
		// manager; the AssertionError makes a missing tab fail here instead of as a later
		// NullPointerException.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ApplyFrament) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no home tab");
	}

	private static GridView grid(MainActivity main) {
		return (GridView) home(main).findViewById(R.id.gv_brand);
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Names are read from the adapter items in position order, so a name's index is its
			// grid position; open and badge rely on this.
			names.add(((ApplyBean) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Clicks the grid item so named and returns what it started. */
	private static Intent open(MainActivity main, String name) {
		GridView grid = grid(main);
		// The index in adapter order is passed as both the position and the id of the click.
		int position = names(grid).indexOf(name);
		grid.performItemClick(null, position, position);
		// The start may follow an asynchronous step, so this waits for a recorded intent. peek
		// leaves the intent queued, and getNextStartedActivity then removes it, so a later call to
		// open sees only its own start.
		TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * The notice the ticker shows. Robolectric's ViewAnimator shadow keeps the displayed child apart
	 * from the switcher's own, so the text is looked for in both children.
	 */
	private static String shown(AutoVerticalScrollTextView ticker) {
		for (int i = 0; i < ticker.getChildCount(); i++) {
			// Skips empty text and the 暂无公告 placeholder; null means neither child holds a notice
			// yet, which the waits below treat as not loaded.
			String text = ((TextView) ticker.getChildAt(i)).getText().toString();
			if (!text.isEmpty() && !text.equals("暂无公告")) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void theNoticeTickerOpensTheNoticeItShows() {
		MainActivity main = TestApp.login("stu101");
		AutoVerticalScrollTextView ticker = (AutoVerticalScrollTextView) home(main).findViewById(R.id.textview_auto_roll);
		TestApp.waitFor(() -> shown(ticker) != null);
		// The text is captured before the click so that the detail screen can be compared with
		// exactly what the ticker showed.
		String shown = shown(ticker);
		ticker.performClick();

		NoticeShow notice = (NoticeShow) TestApp.next(main);
		assertEquals(shown, ((TextView) notice.findViewById(R.id.showcontent)).getText().toString());
		assertEquals("通知详情", ((TextView) notice.findViewById(R.id.title)).getText().toString());
		assertFalse(((TextView) notice.findViewById(R.id.tv_title)).getText().toString().isEmpty());
		assertTrue(((TextView) notice.findViewById(R.id.origin)).getText().toString().startsWith("来源:"));
	}

	@Test
	public void theCollegesBannerImagesReplaceTheStaticBanner() {
		MainActivity main = TestApp.login("stu101");
		ViewPager banner = (ViewPager) home(main).findViewById(R.id.vp_advertise);
		// The pager has no adapter until the banner answer has been applied, so null means still
		// waiting.
		TestApp.waitFor(() -> banner.getAdapter() != null);
		// the whole school's image and that of 信息工程学院
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(View.GONE, home(main).findViewById(R.id.iv_banner).getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void theGridFollowsTheRole() {
		assertEquals(Arrays.asList("签到", "请假", "补签", "找Ta", "开学季", "集市", "通知公告", "失物招领", "找工作"),
				names(grid(TestApp.login("stu101"))));

		MainActivity counsellor = TestApp.login("guide1");
		// a counsellor's grid comes with the remind counts' answer
		TestApp.waitFor(() -> grid(counsellor).getAdapter() != null);
		assertEquals(Arrays.asList("看签到", "查补签", "批请假", "调课", "通知公告", "校园风采", "集市"), names(grid(counsellor)));
		// 待审的补签和请假 (one each in the data file) on their items
		TestApp.waitFor(() -> badge(counsellor, 1).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(counsellor, 1).getText().toString());
		assertEquals("1", badge(counsellor, 2).getText().toString());

		// For teacher1 the third item is 看请假 in place of the counsellor's 批请假.
		assertEquals("看请假", names(grid(TestApp.login("teacher1"))).get(2));

		// The two arrays pair by index: leader3 opens XiSchoolSignList, leader4 opens
		// YuanSchoolSignList, and leader5 opens HoleSchoolSignList, each with the part_appply area
		// hidden.
		String[] leaders = { "leader3", "leader4", "leader5" };
		Class<?>[] lists = { XiSchoolSignList.class, YuanSchoolSignList.class, HoleSchoolSignList.class };
		for (int i = 0; i < leaders.length; i++) {
			MainActivity leader = TestApp.login(leaders[i]);
			assertEquals(View.GONE, home(leader).findViewById(R.id.part_appply).getVisibility());
			home(leader).findViewById(R.id.leadersign).performClick();
			assertEquals(lists[i].getName(), shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Leaving the main screen before its banner or the sign-in's course comes: neither opens anything. */
	@Test
	public void leavingBeforeTheAnswersCrashesNothing() throws Exception {
		TestApp.login("stu101");
		// "[]" means no uncaught exception was recorded. The first case builds a fresh main screen
		// and leaves it; the second taps grid position 0, which is 签到 for stu101, and then leaves.
		assertEquals("[]", MyFragmentTest.crashesOnLeaving(() -> Robolectric.buildActivity(MainActivity.class).setup().get()));
		MainActivity main = TestApp.login("stu101");
		assertEquals("[]", MyFragmentTest.crashesOnLeaving(() -> {
			grid(main).performItemClick(null, 0, 0);
			return main;
		}));
	}

	private static TextView badge(MainActivity main, int position) {
		GridView grid = grid(main);
		// Builds a new item view for the position and returns its badge TextView.
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.brand_badge);
	}

	@Test
	public void aGridItemOpensItsScreenWithItsEntry() {
		MainActivity main = TestApp.login("stu101");
		Intent leave = open(main, "请假");
		assertEquals(LeaveActivity.class.getName(), leave.getComponent().getClassName());
		// The started screen receives the clicked item's ApplyBean under the "applyBean" extra.
		assertEquals("请假", ((ApplyBean) leave.getSerializableExtra("applyBean")).getName());
		assertEquals(FindJobActivity.class.getName(), open(main, "找工作").getComponent().getClassName());
	}
}
