/*
 * Checks signing in through LoginActivity. Blank fields are rejected with a toast and no dialog,
 * while a wrong password or a stopped server brings an alert and the screen stays. Students and
 * teachers reach the main screen signed in to both the app and chat, also when the server takes
 * only HTTPS. Each test starts from TestApp.reset.
 */
package com.school.zhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Signing in: the checks before the request, the server's refusal, and the way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	private static LoginActivity typed(String userid, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(userid);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Starts the login at once with a null view; the tests then read the toasts and dialogs it
		// leaves.
		login.studentlogin(null);
		return login;
	}

	@Test
	public void anEmptyNameOrPasswordIsRefusedBeforeAnyRequest() {
		// A name of one space counts as empty, just like an empty password, and neither check may
		// show any dialog.
		LoginActivity login = typed(" ", "123456");
		assertEquals(login.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		login = typed("stu101", "");
		assertEquals(login.getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aWrongPasswordOrNoServerShowsAMessageAndStays() throws Exception {
		assertMessageAndStays(typed("stu101", "654321"), "用户名或密码错误");
		// With the server stopped the request fails, and the screen reports it with its bad-data
		// message instead of the refusal.
		SchoolServer.stop();
		assertMessageAndStays(typed("stu101", "123456"), "返回数据异常");
	}

	private static void assertMessageAndStays(LoginActivity login, String message) {
		// Waits for an alert whose message view holds the expected text; the null checks let it
		// keep polling until such a dialog is up.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.wxalert_message) != null
				&& message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wxalert_message)).getText().toString()));
		// No next screen started and no finishing means the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aStudentAndATeacherReachTheMainScreenSignedIntoChatWithTheirContacts() {
		MainActivity main = TestApp.login("stu101");
		assertEquals("stu101", EMClient.getInstance().getCurrentUser());
		assertEquals("stu101", AppContext.getInstance().getCurrentUser().getUserid());
		// classmates are contacts
		assertEquals("李娜", AppContext.getInstance().getContacts().get("stu102").getUsername());
		// The first session's main screen is closed and the session ended before the teacher signs
		// in.
		main.finish();

		AppContext.getInstance().logout(false, null);
		TestApp.login("guide1");
		assertEquals("guide1", EMClient.getInstance().getCurrentUser());
		// A teacher account carries teacher role "1".
		assertEquals("1", AppContext.getInstance().getCurrentUser().getTeacherrole());
	}

	@Test
	public void signsInWhenTheServerTakesNoPlainHttp() throws Exception {
		SchoolServer.stop();
		// Set before TestApp.reset so the reset sees it.
		System.setProperty("schoolserver.httpsOnly", "true");
		try {
			TestApp.reset();
			TestApp.login("stu101");
			assertEquals("stu101", AppContext.getInstance().getCurrentUser().getUserid());
		} finally {
			// Cleared and the server stopped even when the test fails, so neither the property nor
			// a server started under it reaches later tests.
			System.clearProperty("schoolserver.httpsOnly");
			SchoolServer.stop();
		}
	}
}
