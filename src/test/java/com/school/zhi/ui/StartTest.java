/*
 * Drives the launcher through SplashActivity and checks where it hands over. A fresh install gets
 * the three-page guide, a later launch gets the login screen, and a launch with a stored user gets
 * the main screen. That last case also signs the user into the chat client and builds a teacher's
 * home grid. Each test starts from TestApp.reset(), so the first launch in a test is a first run.
 */
package com.school.zhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.hyphenate.chat.EMClient;
import com.school.zhi.AppContext;
import com.school.zhi.DemoApplication;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.guide.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the guide on the first run, then the login screen or, for a stored user, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private DemoApplication application;

	@Before
	public void setUp() {
		application = TestApp.reset();
	}

	private static Activity launch() {
		// Builds the splash screen and takes it through create, start and resume, then returns
		// whatever activity it started next.
		return TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
		GuideActivity guide = (GuideActivity) launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Waits until all three pages are attached as children, so child 2 is the last page.
		TestApp.waitFor(() -> pager.getChildCount() == 3);
		// 第三页: a tap anywhere leads on
		pager.getChildAt(2).findViewById(R.id.guid_ll).performClick();
		assertTrue(TestApp.next(guide) instanceof LoginActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunsGoToLoginUntilAUserIsStoredThenToTheHomeGrid() {
		// This launch only uses up the first run, which is why the next one lands on login.
		launch();
		assertTrue(launch() instanceof LoginActivity);

		UserBean stored = new UserBean();
		stored.setUserid("guide1");
		stored.setIsteacher("1");
		stored.setTeacherrole("1");
		AppContext.getInstance().setCurrentUser(stored);
		assertTrue(launch() instanceof MainActivity);
		assertEquals("guide1", EMClient.getInstance().getCurrentUser());
		assertEquals("看签到", application.getApplyList().get(0).getName());
	}
}
