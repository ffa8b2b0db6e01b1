/*
 * Drives the settings screens through Robolectric, starting each test from a reset app and usually
 * a signed-in student. Each test then checks what an action changed by reading views, toasts, the
 * current user in AppContext, the stored settings and the EMClient options. The helpers follow the
 * user's path: the main activity's tab opens NewSetting, and NewSetting opens MyInf or another
 * sub-screen. Other tests build a screen straight away with Robolectric once logged in. Switch
 * tests close and reopen a screen, or reset the app, so a passing check shows the state was stored
 * and not just held by the view.
 */
package com.school.zhi.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.LoginActivity;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.apply.student.SetAge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The settings behind the "me" tab, from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept so the logout tests can assert that the main activity finished as well. Only
	 * openSettings and olderSettingsScreenDoesItsJobs set it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Runs before every test so that a user, switches or dialogs left by an earlier test
		// cannot leak in. switchStatesSurviveRestartAndTipsMasterRules also calls it mid-test as
		// its restart.
		TestApp.reset();
	}

	/** Signs in, opens the "me" tab and taps its settings row. */
	private NewSetting openSettings() {
		// The tab is clicked before the settings row, in the order a user would take. The cast
		// below fails the test if anything other than NewSetting was started.
		main = TestApp.login("stu101");
		main.onTabClicked(main.findViewById(R.id.btn_myselfe));
		main.findViewById(R.id.my_setting).performClick();
		return (NewSetting) TestApp.next(main);
	}

	private MyInf openMyInf() {
		NewSetting settings = openSettings();
		// The click handlers are called directly with a null view, so this only works while they
		// do not read the view they are given.
		settings.SettingMyself(null);
		return (MyInf) TestApp.next(settings);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, which turns a wrong id into a test
	 * failure.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the switch widget itself, so a reopened screen shows what that screen loaded on start.
	 */
	private static boolean on(Activity activity, int id) {
		return ((EaseSwitchButton) activity.findViewById(id)).isSwitchOpen();
	}

	/**
	 * Polls until the newest toast matches, so an earlier toast with the same text does not count
	 * once another one has followed it.
	 */
	private static void waitForToast(String text) {
		TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void personalInfoShowsUserAndClass() {
		MyInf inf = openMyInf();
		// An empty school field means the user's data has not arrived yet. The other fields are
		// read only after it is filled.
		TestApp.waitFor(() -> text(inf, R.id.id_school).length() > 0);

		assertEquals("阿伟", text(inf, R.id.user_nickname));
		assertEquals("男", text(inf, R.id.user_sex));
		assertEquals("stu101", text(inf, R.id.id_userid));
		assertEquals("信息工程学院", text(inf, R.id.id_school));
	}

	@Test
	public void setsAgeThroughSetAge() {
		MyInf inf = openMyInf();
		inf.findViewById(R.id.rl_age).performClick();
		SetAge setAge = (SetAge) TestApp.next(inf);
		setAge.findViewById(R.id.tv_pickdata).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The birthday is set 20 years and one day back, so it has already passed this year
		// whatever day the test runs. The expected age is therefore 20, and the boundary case
		// where today is the birthday never comes up.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -20);
		birth.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(birth.get(Calendar.YEAR),
				birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Hands SetAge's result back to inf. The two checks below cover both the row shown on
		// screen and the user held in AppContext.
		TestApp.returnResult(inf, setAge);
		assertEquals("20", text(inf, R.id.id_userage));
		assertEquals("20", AppContext.getInstance().getCurrentUser().getAge());
	}

	@Test
	public void setsGender() {
		MyInf inf = openMyInf();
		inf.findViewById(R.id.rl_sex).performClick();
		ListView genders = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Row 1 is stored as sex code "0" and shown as 女. Reopening the dialog below must check
		// row 1 again, so the code is mapped back to the same position.
		genders.performItemClick(null, 1, 1);

		TestApp.waitFor(() -> "0".equals(AppContext.getInstance().getCurrentUser().getSex()));
		assertEquals("女", text(inf, R.id.user_sex));
		inf.findViewById(R.id.rl_sex).performClick();
		assertEquals(1, ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getCheckedItemPosition());
	}

	/**
	 * Fills all three fields and submits in one step. Each call overwrites the previous attempt's
	 * text.
	 */
	private static void fill(ChangePwdActivity pwd, String old, String fresh, String again) {
		((EditText) pwd.findViewById(R.id.old_pwd)).setText(old);
		((EditText) pwd.findViewById(R.id.new_pwd)).setText(fresh);
		((EditText) pwd.findViewById(R.id.new_pwd_sed)).setText(again);
		pwd.commit(null);
	}

	@Test
	public void changesPassword() {
		NewSetting settings = openSettings();
		settings.changePassword(null);
		ChangePwdActivity pwd = (ChangePwdActivity) TestApp.next(settings);
		// 123456 is this user's current password. A valid change finishes the screen and also
		// updates the password held for the current user.
		fill(pwd, "123456", "654321", "654321");

		TestApp.waitFor(pwd::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", AppContext.getInstance().getCurrentUser().getPassword());
	}

	@Test
	public void passwordChecksAndWrongOldPassword() {
		// Builds the password screen without going through NewSetting. Logging in first still
		// gives the screen a current user to check against.
		TestApp.login("stu101");
		ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The first three attempts are rejected at once, so their toasts are asserted without
		// waiting. The order is: an empty new password, two new passwords that do not match, then
		// a new password equal to the old one (123456 three times passes the match check but fails
		// this one).
		fill(pwd, "123456", "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		fill(pwd, "123456", "654321", "654320");
		assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
		fill(pwd, "123456", "123456", "123456");
		assertEquals("新旧密码输入相同", ShadowToast.getTextOfLatestToast());
		// A wrong old password is only reported after waiting, and the screen must stay open.
		fill(pwd, "000000", "654321", "654321");
		waitForToast("原始密码不正确");
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void chatSwitchesKeepTheirState() {
		NewSetting settings = openSettings();
		settings.chatSetting(null);
		ChatSetting chat = (ChatSetting) TestApp.next(settings);
		// rows[i] is the row that toggles switches[i], so the two arrays must keep the same order.
		int[] rows = {R.id.rl_switch_speaker, R.id.rl_switch_delete_msg_when_exit_group, R.id.rl_switch_auto_accept_group_invitation};
		int[] switches = {R.id.switch_speaker, R.id.switch_delete_msg_when_exit_group, R.id.switch_auto_accept_group_invitation};
		boolean[] before = new boolean[3];
		for (int i = 0; i < 3; i++) {
			before[i] = on(chat, switches[i]);
			chat.findViewById(rows[i]).performClick();
		}
		// The screen is closed and a fresh one opened, so the checks below read stored values.
		chat.finish();

		settings.chatSetting(null);
		ChatSetting again = (ChatSetting) TestApp.next(settings);
		for (int i = 0; i < 3; i++) {
			assertEquals(!before[i], on(again, switches[i]));
		}
		// The third switch is also checked in the chat client's options, not just in the view.
		assertEquals(!before[2], EMClient.getInstance().getOptions().isAutoAcceptGroupInvitation());
	}

	@Test
	public void messageTipSwitchesKeepTheirState() {
		NewSetting settings = openSettings();
		settings.meassgeTip(null);
		MessageTipSetting tips = (MessageTipSetting) TestApp.next(settings);
		tips.findViewById(R.id.rl_switch_vibrate).performClick();
		// Read after the click, so the test holds whichever value the click produced rather than
		// assuming one.
		boolean vibrate = on(tips, R.id.switch_vibrate);
		tips.finish();

		settings.meassgeTip(null);
		MessageTipSetting again = (MessageTipSetting) TestApp.next(settings);
		assertEquals(vibrate, on(again, R.id.switch_vibrate));
		assertEquals(vibrate, AppContext.getInstance().getSettings().isVibrate());
	}

	/** The stored switches come back after a restart; turning tips off turns sound and vibration off. */
	@Test
	public void switchStatesSurviveRestartAndTipsMasterRules() {
		TestApp.login("stu101");
		MessageTipSetting tips = Robolectric.buildActivity(MessageTipSetting.class).setup().get();
		ChatSetting chat = Robolectric.buildActivity(ChatSetting.class).setup().get();
		boolean speaker = on(chat, R.id.switch_speaker);
		chat.findViewById(R.id.rl_switch_speaker).performClick();
		// Makes sure notifications are on, so the next click is sure to turn them off. If they
		// were off, there are two clicks (on, then off); if they were on, there is one.
		if (!on(tips, R.id.switch_notification)) {
			tips.findViewById(R.id.rl_switch_notification).performClick();
		}
		tips.findViewById(R.id.rl_switch_notification).performClick();
		// With notifications off, the sound and vibrate switches must read off and the sound row
		// must be hidden.
		assertFalse(on(tips, R.id.switch_sound) || on(tips, R.id.switch_vibrate));
		assertEquals(View.GONE, tips.findViewById(R.id.rl_switch_sound).getVisibility());

		// Resets the app and builds fresh screens, so everything checked below comes from stored
		// state.
		TestApp.reset();
		MessageTipSetting tips2 = Robolectric.buildActivity(MessageTipSetting.class).setup().get();
		assertFalse(on(tips2, R.id.switch_notification) || on(tips2, R.id.switch_sound) || on(tips2, R.id.switch_vibrate));
		assertEquals(View.GONE, tips2.findViewById(R.id.rl_switch_vibrate).getVisibility());
		assertEquals(!speaker, on(Robolectric.buildActivity(ChatSetting.class).setup().get(), R.id.switch_speaker));

		// Turning notifications back on turns sound and vibrate on as well and shows their rows
		// again.
		tips2.findViewById(R.id.rl_switch_notification).performClick();
		assertTrue(on(tips2, R.id.switch_sound) && on(tips2, R.id.switch_vibrate));
		assertEquals(View.VISIBLE, tips2.findViewById(R.id.rl_switch_sound).getVisibility());
	}

	@Test
	public void logsOutToLoginWithUserCleared() {
		NewSetting settings = openSettings();
		// Logs out. Finishing is polled because it only happens some time after the call.
		settings.cancel(null);
		TestApp.waitFor(settings::isFinishing);

		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// After logout the current user is still an object, but its id is empty.
		assertEquals("", AppContext.getInstance().getCurrentUser().getUserid());
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(main.isFinishing());
		// Whatever dialog was shown last must no longer be showing once logout completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The older all-in-one settings screen, when started: switches, version check, password, log out. */
	@Test
	public void olderSettingsScreenDoesItsJobs() {
		main = TestApp.login("stu101");
		// Built directly because no path from the main activity is taken here.
		SettingsActivity old = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The five rows and five switches pair up by index, as in the chat test, including two
		// switches only this screen has.
		int[] rows = {R.id.rl_switch_speaker, R.id.rl_switch_chatroom_owner_leave, R.id.rl_switch_delete_msg_when_exit_group,
				R.id.rl_switch_auto_accept_group_invitation, R.id.rl_switch_adaptive_video_encode};
		int[] switches = {R.id.switch_speaker, R.id.switch_owner_leave, R.id.switch_delete_msg_when_exit_group,
				R.id.switch_auto_accept_group_invitation, R.id.switch_adaptive_video_encode};
		boolean[] before = new boolean[rows.length];
		for (int i = 0; i < rows.length; i++) {
			before[i] = on(old, switches[i]);
			old.findViewById(rows[i]).performClick();
		}
		// A second instance must load every flipped value from storage.
		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (int i = 0; i < rows.length; i++) {
			assertEquals(!before[i], on(reopened, switches[i]));
		}

		// Waits for the newest toast to carry the already-up-to-date text.
		reopened.updateVersion(null);
		waitForToast("已经是最新版本");
		reopened.changePwd(null);
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());

		// Logging out here must give the same results as on NewSetting.
		reopened.findViewById(R.id.btn_logout).performClick();
		TestApp.waitFor(reopened::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", AppContext.getInstance().getCurrentUser().getUserid());
		assertTrue(main.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
