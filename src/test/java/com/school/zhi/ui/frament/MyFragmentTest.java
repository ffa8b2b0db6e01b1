/*
 * Robolectric tests of the "me" tab. openTab switches tabs through MainActivity.onTabClicked and
 * returns the attached MyFragment; each test then waits for the asynchronous answers before
 * reading TextViews. The avatar tests go from the chooser dialog to the camera and then to the
 * crop step by feeding results into the activity's shadow in that order. crashesOnLeaving, which
 * ApplyFramentTest also uses, runs a step and tears the activity down while it holds the
 * SchoolServer class lock. A recording default uncaught-exception handler collects any crash, and
 * the method returns the list as a string.
 */
package com.school.zhi.ui.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.my.ChangeName;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import schoolserver.SchoolServer;

/** The "me" tab from the app's start: profile and figures, avatar, nickname, settings, scrolling. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	@Before
	public void setUp() {
		// Runs before each test, so each test starts from TestApp's reset state.
		TestApp.reset();
	}

	/** Signs in and opens the "me" tab as the user taps it. */
	static MyFragment openTab(MainActivity main) {
		main.onTabClicked(main.findViewById(R.id.btn_myselfe));
		// The fragment is looked up only after the tab switch; the AssertionError fails the test
		// if no MyFragment is attached.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyFragment) {
				return (MyFragment) fragment;
			}
		}
		throw new AssertionError("no MyFragment");
	}

	static String text(MyFragment me, int id) {
		return ((TextView) me.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void showsProfileAndAttendanceFigures() {
		MyFragment me = openTab(TestApp.login("stu102"));
		// Waits for both the figures and the class name, because asserting after only one could
		// read the other while it is still blank.
		TestApp.waitFor(() -> text(me, R.id.my_qingjia_time).length() > 0 && text(me, R.id.id_classname).length() > 0);

		assertEquals("娜娜", text(me, R.id.user_name));
		assertEquals("娜娜", text(me, R.id.user_nickname));
		assertEquals("stu102", text(me, R.id.id_userid));
		assertEquals("计科1601班", text(me, R.id.id_classname));
		// stu102: one approved leave, late once (course 101), absent once (course 103), no re-sign
		assertEquals("1|1|1|0", text(me, R.id.my_qingjia_time) + "|" + text(me, R.id.my_chidao_time) + "|"
				+ text(me, R.id.my_weiqian_time) + "|" + text(me, R.id.my_buqian_time));
	}

	@Test
	public void teacherRowsAreHiddenByRole() {
		MyFragment me = openTab(TestApp.login("leader5"));
		// A filled leave figure shows that the profile answer has been applied before the hidden
		// rows are checked.
		TestApp.waitFor(() -> text(me, R.id.my_qingjia_time).length() > 0);

		assertEquals(View.GONE, me.getView().findViewById(R.id.time_buqian).getVisibility());
		// Four profile rows are expected to be hidden for this role, as well as the re-sign
		// figure.
		for (int row : new int[] {R.id.rl_collage, R.id.rl_class, R.id.rl_speschaltyname, R.id.rl_classname}) {
			assertEquals(View.GONE, me.getView().findViewById(row).getVisibility());
		}
	}

	@Test
	public void changesAvatarFromCameraThroughCrop() {
		MainActivity main = TestApp.login("stu101");
		MyFragment me = openTab(main);
		me.getView().findViewById(R.id.user_face).performClick();
		// Item 0 of the chooser is the camera choice, as the assertion on the started action
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A successful camera result with no data intent is enough to make the screen start the
		// crop.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop result carries a 300×300 bitmap under "data". The test passes only when the
		// current user's head URL points into the server's upload path, so both the upload and the
		// user update must finish.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		TestApp.waitFor(() -> AppContext.getInstance().getCurrentUser().getHeadurl().contains("/sca-server/upload/"));
	}

	@Test
	public void cancelledCameraStartsNoCrop() {
		MainActivity main = TestApp.login("stu101");
		openTab(main).getView().findViewById(R.id.user_face).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// With RESULT_CANCELED no crop is started, so the queue of started activities stays empty.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The user leaves the main screen while the new avatar uploads: the answers find the tab gone. */
	@Test
	public void leavingWhileTheAvatarUploadsCrashesNothing() throws Exception {
		MainActivity main = TestApp.login("stu101");
		openTab(main).getView().findViewById(R.id.user_face).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("[]", crashesOnLeaving(() -> {
			// The crop result is delivered inside crashesOnLeaving, so the upload's answer arrives
			// only after the screen has been destroyed.
			shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
			return main;
		}));
	}

	/**
	 * Runs the step while the server stand-in holds its answers, then the user leaves the main screen
	 * the step gives (Android ends it); the answers then come. Returns what crashed meanwhile.
	 */
	static String crashesOnLeaving(Callable<MainActivity> step) throws Exception {
		// A thread-safe list, because the handler may run on other threads while the main looper
		// is being polled.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// The earlier handler is restored in finally, so a failing step does not leave the
		// recorder installed for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// The step and the whole teardown run while the lock is held; the answers can come
			// only after the lock is released.
			synchronized (SchoolServer.class) {
				MainActivity main = step.call();
				// finish is followed by pause, stop and destroy through Instrumentation, running
				// the lifecycle to its end the way Android would.
				main.finish();
				Instrumentation host = InstrumentationRegistry.getInstrumentation();
				host.callActivityOnPause(main);
				host.callActivityOnStop(main);
				host.callActivityOnDestroy(main);
			}
			// Waits up to 2000 ms and stops early at the first crash. With no crash the list
			// prints as "[]", which is the value the callers assert.
			long end = System.currentTimeMillis() + 2000;
			TestApp.waitFor(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
			return crashes.toString();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void editsNicknameAndShowsItOnReturn() {
		MainActivity main = TestApp.login("stu101");
		MyFragment me = openTab(main);
		main.findViewById(R.id.rl_nickname).performClick();
		ChangeName change = (ChangeName) TestApp.next(main);
		((EditText) change.findViewById(R.id.change_nick_name)).setText("小伟");
		change.findViewById(R.id.right_image).performClick();
		// Hands ChangeName's result back to main, after which both the tab and the current user
		// should carry the new nickname.
		TestApp.returnResult(main, change);
		assertEquals("小伟", text(me, R.id.user_nickname));
		assertEquals("小伟", AppContext.getInstance().getCurrentUser().getNick());
	}

	@Test
	public void tabTapScrollsToTop() {
		MainActivity main = TestApp.login("stu101");
		MyFragment me = openTab(main);
		ScrollView scroll = (ScrollView) me.getView().findViewById(R.id.scroll);
		TestApp.waitFor(() -> scroll.getHeight() > 0);
		scroll.setSmoothScrollingEnabled(false); // no frames are drawn here to run the animation
		// The assertion that follows checks that the content is tall enough to scroll, so the
		// final check of 0 means something.
		scroll.scrollTo(0, 300);
		assertTrue(scroll.getScrollY() > 0);

		// Tapping the tab that is already shown scrolls its content straight back to the top.
		main.onTabClicked(main.findViewById(R.id.btn_myselfe));
		assertEquals(0, scroll.getScrollY());
	}
}
