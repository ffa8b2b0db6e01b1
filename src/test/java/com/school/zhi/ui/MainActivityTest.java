/*
 * Exercises MainActivity after TestApp.login. It covers switching between the home and personal
 * tabs and their fragments, badges for unread messages and pending invitations, and the update
 * dialog for an older installed version. It also covers the dialog and return to login when the
 * chat server ends the session, and the double back press that leaves. Situations from other users
 * are set up by logging into EMClient directly before the app signs in, and delayed effects are
 * awaited with TestApp.waitFor.
 */
package com.school.zhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.frament.ApplyFrament;
import com.school.zhi.ui.frament.MyFragment;
import com.school.zhi.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The main screen: tabs, badges, the version check, forced logout and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/**
	 * Returns the first fragment of the given type held by the activity's fragment manager; if
	 * there is none, the test fails.
	 */
	private static Fragment tab(MainActivity main, Class<?> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void theTabsSwitchAndATeacherSeesTheWorkbench() {
		MainActivity main = TestApp.login("guide1");
		Button home = (Button) main.findViewById(R.id.btn_apply);
		Button me = (Button) main.findViewById(R.id.btn_myselfe);
		// A teacher's home tab carries the workbench label, and ApplyFrament is visible at once.
		assertEquals("工作台", home.getText().toString());
		assertTrue(tab(main, ApplyFrament.class).isVisible());
		// the screen keeps below the status bar strip
		int strip = main.statusBarView.getLayoutParams().height;
		assertTrue(strip > 0 && ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getPaddingTop() == strip);

		me.performClick();
		// The tab switch shows only after the fragment change has run, so it is awaited; the
		// buttons' selected states follow the visible tab.
		TestApp.waitFor(() -> tab(main, MyFragment.class).isVisible());
		assertFalse(tab(main, ApplyFrament.class).isVisible());
		assertTrue(me.isSelected());
		assertFalse(home.isSelected());

		home.performClick();
		TestApp.waitFor(() -> tab(main, ApplyFrament.class).isVisible());
		assertFalse(tab(main, MyFragment.class).isVisible());
	}

	@Test
	public void unreadMessagesAndNewInvitationsShowBadges() {
		// stu201 asks stu101 to be friends while stu101 is away
		EMClient.getInstance().login("stu201", "stu201", callback());
		EMClient.getInstance().contactManager().addContact("stu101", "加个好友");
		EMClient.getInstance().logout(false, null);

		MainActivity main = TestApp.login("stu101");
		TextView messages = (TextView) main.findViewById(R.id.unread_msg_number);
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_address_number).getVisibility());
		// The message badge is INVISIBLE, not GONE, while no message is unread.
		assertEquals(View.INVISIBLE, messages.getVisibility());

		EMMessage message = EMMessage.createTxtSendMessage("在吗", "stu101");
		message.setFrom("stu102");
		// A message from stu102 reaching stu101 raises the badge to 1 once it is delivered.
		EMClient.getInstance().chatManager().sendMessage(message);
		TestApp.waitFor(() -> messages.getVisibility() == View.VISIBLE);
		assertEquals("1", messages.getText().toString());
	}

	@Test
	public void anOlderInstalledVersionGetsTheUpdateDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The installed version is lowered in the package manager before login, so the version
		// check finds a newer one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		TestApp.login("stu101");
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertEquals("不是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoginElsewhereEndsTheSessionWithADialogThenLogin() {
		MainActivity main = TestApp.login("stu101");
		dropped(main, EMError.USER_LOGIN_ANOTHER_DEVICE, R.string.connect_conflict);
	}

	@Test
	public void aRemovedAccountEndsTheSessionWithADialogThenLogin() {
		MainActivity main = TestApp.login("stu101");
		dropped(main, EMError.USER_REMOVED, R.string.em_user_remove);
	}

	/** The chat server ends the session: the main screen shows the reason, then the login screen. */
	private static void dropped(MainActivity main, int error, int message) {
		// The chat client reports the dropped session; the main screen responds by starting
		// itself, and the test passes that intent to onNewIntent by hand.
		EMClient.getInstance().dropConnection(error);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		main.onNewIntent(intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(message), shadowOf(dialog).getMessage().toString());
		// By the time the dialog shows, the chat user is already signed out.
		assertNull(EMClient.getInstance().getCurrentUser());

		// Confirming closes the main screen and opens the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyASecondBackPressWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = TestApp.login("stu101");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only warns with a toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2100 ms, more than the two-second window, the next press counts as a first one
		// again and does not finish; the press right after it falls inside the window and does.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	private static EMCallBack callback() {
		return new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				// A chat error during setup fails the test.
				throw new AssertionError(error);
			}
		};
	}
}
