/*
 * Exercises a student's sign-in, re-sign and leave screens, plus a counsellor's leave inbox. Each
 * test logs a user in, opens a home tile through TestApp.openHome and drives the screen's views.
 * It then checks the screen, the latest toast or the server's records. The static helpers are
 * shared: text reads a TextView, rows and loaded poll lists until data arrives, and ask calls the
 * server directly to set up or read back state. pick drives the leave form's time picker, and
 * daysFromNow builds the times it is given.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.RequestService;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.apply.teacher.LeaveApprovalActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A student's attendance and leave jobs, from the home grid against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/**
	 * Casts the view to TextView, so passing the id of any other kind of view throws
	 * ClassCastException.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show rows, then returns how many (a list that stays empty times out). */
	/** Waits until the history has loaded: it shows its first tab once its records are in. */
	private static void loaded(HistoryActivity history) {
		// A list counts as loaded as soon as an adapter is attached, even an empty one, so callers
		// that need rows follow up with rows().
		final ListView list = (ListView) history.findViewById(R.id.id_list);
		TestApp.waitFor(() -> list.getAdapter() != null);
	}

	public static int rows(final ListView list) {
		// Polls through TestApp.waitFor until the adapter is set and holds at least one row, so
		// this helper cannot be used to check for zero rows.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getCount();
	}

	/** A call to the school server as the app makes it (for state a test sets up or reads back). */
	public static JSONObject ask(final String path, String... fields) throws Exception {
		// Fields come as name, value pairs: ask("x.do", "userId", "stu101", "pwd", "123456")
		// yields the form {userId=stu101, pwd=123456}. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		final Map<String, String> form = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		// The anonymous callback can only hand the raw body back through an effectively final
		// holder, here a one-slot array. The latch lets the test block until that body arrives.
		final String[] body = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		RequestService.getInstance().sendRequest(new FormRequest() {
			public String getUrl() {
				// The path is appended to the server's base address with a trailing "?". getParams
				// returns an empty map, so every field travels in the form body.
				return "http://app.campus.example/sca-server/" + path + "?";
			}

			public Map<String, String> getParams() {
				return new HashMap<>();
			}

			public Map<String, String> getFormData() {
				return form;
			}
		}, new ResponseCallback() {
			public void onResponse(CommonResponse response, String raw) {
				body[0] = raw;
				done.countDown();
			}
		});
		// Fails the test if no response arrives within 20 seconds; a body that is not a JSON
		// object makes the next line throw JSONException.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return new JSONObject(body[0]);
	}

	/**
	 * Walks depth-first, parent before children, so the collected views keep their layout order;
	 * pick relies on that to match wheels to year, month, day and hour.
	 */
	private static void collect(View v, Class<?> type, List<View> into) {
		if (type.isInstance(v)) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}

	/** Taps a time row of the leave form and sets the picker's wheels (year, month, day, hour). */
	static void pick(LeaveActivity leave, int timeView, Calendar when) {
		((View) leave.findViewById(timeView).getParent()).performClick();
		// The picker is a dialog fragment shown under the tag year_month_day_hour; waiting for it
		// makes sure the row tap has shown it before its views are read.
		TestApp.waitFor(() -> leave.getSupportFragmentManager().findFragmentByTag("year_month_day_hour") != null);
		TimePickerDialog picker = (TimePickerDialog) leave.getSupportFragmentManager().findFragmentByTag("year_month_day_hour");
		View content = picker.getDialog().getWindow().getDecorView();
		List<View> wheels = new ArrayList<>(), buttons = new ArrayList<>();
		collect(content, NumberPicker.class, wheels);
		collect(content, Button.class, buttons);
		// Calendar.MONTH counts from 0, so a date in March gives 2 and the month wheel is set to
		// 3.
		int[] values = {when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH),
				when.get(Calendar.HOUR_OF_DAY)};
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) wheels.get(i)).setValue(values[i]);
		}
		// Taps only the button labelled 确定 and leaves the other dialog buttons alone.
		for (View b : buttons) {
			if (((Button) b).getText().toString().equals("确定")) {
				b.performClick();
			}
		}
		// Waits for the fragment to go, so the form has taken the chosen time before the caller
		// moves on.
		TestApp.waitFor(() -> leave.getSupportFragmentManager().findFragmentByTag("year_month_day_hour") == null);
	}

	static Calendar daysFromNow(int days, int hour) {
		// Only the day and the hour change while minutes and seconds stay as they are now, so
		// daysFromNow(3, 8) called at 14:25 gives the date three days on at 08:25.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c;
	}

	@Test
	public void signsInToTheRunningCourseFromWhereTheStudentIs() throws Exception {
		// Granted before the sign screen opens, so the screen can read the location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity main = TestApp.login("stu101");
		final SignActivity sign = (SignActivity) openHome(main, "签到");
		assertEquals("Java程序设计", text(sign, R.id.id_subjectname));
		assertEquals("未签到", text(sign, R.id.id_singstatus));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.4015);
		fix.setLatitude(31.2315);
		fix.setTime(System.currentTimeMillis());
		// Feeds a GPS fix to the shadow location manager; these coordinates are what the server is
		// expected to store with the sign.
		shadowOf((LocationManager) sign.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		sign.findViewById(R.id.id_signbtn).performClick();
		TestApp.waitFor(sign::isFinishing);
		assertEquals("签到成功(迟到)", ShadowToast.getTextOfLatestToast());
		// Logs in again on the server to read back the student's record, whose lon and lat fields
		// hold the position sent with the sign.
		JSONObject me = ask("login.do", "userId", "stu101", "pwd", "123456").getJSONObject("retMsg");
		assertEquals(121.4015, Double.parseDouble(me.getString("lon")), 1e-5);
		assertEquals(31.2315, Double.parseDouble(me.getString("lat")), 1e-5);

		// Reopening the tile reflects the stored sign: the status reads 已签到 and the sign button is
		// hidden.
		SignActivity again = (SignActivity) openHome(main, "签到");
		assertEquals("已签到", text(again, R.id.id_singstatus));
		assertEquals(View.GONE, again.findViewById(R.id.id_signbtn).getVisibility());
	}

	@Test
	public void withNoCourseRunningTheSignHistoryOpens() throws Exception {
		// Moves course 105 to a start and end in 2030, so no course is running now and the 签到 tile
		// opens the history instead of the sign screen.
		ask("teacherAdjustCourse.do", "userId", "teacher1", "courseId", "105", "classRoom", "",
				"beginTime", "2030-01-01 08:00:00", "endTime", "2030-01-01 09:30:00");
		HistoryActivity history = (HistoryActivity) openHome(TestApp.login("stu101"), "签到");
		assertEquals("记录列表", text(history, R.id.title));
		assertEquals("已签到", text(history, R.id.textview1));
		assertEquals(4, rows((ListView) history.findViewById(R.id.id_list)));
	}

	@Test
	public void signHistoryFromTheSignScreenOpensOneRecord() {
		SignActivity sign = (SignActivity) openHome(TestApp.login("stu201"), "签到");
		// right_image in the title bar leads from the sign screen to the sign history.
		sign.findViewById(R.id.right_image).performClick();
		HistoryActivity history = (HistoryActivity) next(sign);
		ListView list = (ListView) history.findViewById(R.id.id_list);
		assertEquals(3, rows(list)); // two signed and one made up
		assertTrue(statuses(list).contains("已补签"));
		// The textview2 tab filters the loaded list in place, so the count drops from 3 to 2
		// without another wait.
		history.findViewById(R.id.textview2).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("未签到", text(history, R.id.textview2));

		// The row view built by the adapter carries its own click listener, so clicking it opens
		// the record screen.
		list.getAdapter().getView(0, null, list).performClick();
		SignFromHistoryActivity record = (SignFromHistoryActivity) next(history);
		assertEquals("未签到", text(record, R.id.id_singstatus));
		assertEquals(View.GONE, record.findViewById(R.id.id_signbtn).getVisibility());
	}

	@Test
	public void theSignHistoryShowsALateSignAndACourseMissedOnLeave() {
		SignActivity sign = (SignActivity) openHome(TestApp.login("stu102"), "签到");
		sign.findViewById(R.id.right_image).performClick();
		HistoryActivity history = (HistoryActivity) next(sign);
		ListView list = (ListView) history.findViewById(R.id.id_list);
		assertTrue(statuses(list).contains("迟到"));
		history.findViewById(R.id.textview2).performClick();
		assertTrue(statuses(list).contains("请假"));
	}

	private static String statuses(ListView list) {
		StringBuilder text = new StringBuilder();
		// rows(list) runs on each pass and waits for a non-empty adapter, so the loop also blocks
		// until data has loaded; each row view is built fresh with no convertView.
		for (int i = 0; i < rows(list); i++) {
			text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sign_status)).getText()).append(' ');
		}
		return text.toString();
	}

	@Test
	public void aMissedCourseIsReSigned() {
		MainActivity main = TestApp.login("stu103");
		HistoryActivity history = (HistoryActivity) openHome(main, "补签");
		// Waits for the records before tapping a tab, because a tab filters records that must
		// already be loaded.
		loaded(history);
		history.findViewById(R.id.textview4).performClick();
		ListView list = (ListView) history.findViewById(R.id.id_list);
		assertEquals(1, rows(list));
		list.getAdapter().getView(0, null, list).performClick();
		final SignFromHistoryActivity form = (SignFromHistoryActivity) next(history);
		assertEquals("未补签", text(form, R.id.id_singstatus));
		View submit = form.findViewById(R.id.id_signbtn);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		// Submitting with an empty reason only raises this toast, and the screen stays open.
		TestApp.waitFor(() -> "请先填写补签原因".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) form.findViewById(R.id.id_signReason)).setText("定位失败");
		submit.performClick();
		TestApp.waitFor(form::isFinishing);
		assertEquals("补签申请已提交", ShadowToast.getTextOfLatestToast());
		HistoryActivity again = (HistoryActivity) openHome(main, "补签");
		loaded(again);
		again.findViewById(R.id.textview3).performClick();
		assertEquals(2, rows((ListView) again.findViewById(R.id.id_list)));
	}

	@Test
	public void leaveIsRequestedAndShowsInTheLeaveHistory() {
		MainActivity main = TestApp.login("stu101");
		final LeaveActivity leave = (LeaveActivity) openHome(main, "请假");
		// The form fills in the student's name once its data arrives; the test waits for that
		// before picking times.
		TestApp.waitFor(() -> text(leave, R.id.id_user_name).equals("赵敏"));
		pick(leave, R.id.id_leaveStartTime, daysFromNow(3, 8));
		pick(leave, R.id.id_leaveEndTime, daysFromNow(4, 18));
		((EditText) leave.findViewById(R.id.id_leaveReason)).setText("回家");
		leave.findViewById(R.id.id_leaveBtn).performClick();
		TestApp.waitFor(leave::isFinishing);
		assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());

		LeaveActivity form = (LeaveActivity) openHome(main, "请假");
		form.findViewById(R.id.right_image).performClick();
		HistoryActivity history = (HistoryActivity) next(form);
		loaded(history);
		history.findViewById(R.id.textview3).performClick();
		// The textview3 tab holds the requests awaiting approval; after the new request it shows
		// two rows.
		assertEquals("待审批", text(history, R.id.textview3));
		assertEquals(2, rows((ListView) history.findViewById(R.id.id_list)));
	}

	@Test
	public void aCounsellorRefusesALeaveFromTheInbox() throws Exception {
		TestApp.login("guide1");
		ApplyBean title = new ApplyBean();
		title.setName("请假审批");
		// Starts the approval inbox directly rather than from the home grid, passing an ApplyBean
		// under the applyBean extra that carries only a name.
		LeaveApprovalActivity inbox = Robolectric.buildActivity(LeaveApprovalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LeaveApprovalActivity.class).putExtra("applyBean", title)).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.id_list);
		rows(list);
		View row = list.getAdapter().getView(0, null, list);
		// Rows have no click listener of their own, so the test opens the row through the list's
		// item click, which performItemClick fires.
		assertFalse(row.hasOnClickListeners());
		list.performItemClick(row, 0, 0);
		final LeaveActivity answer = (LeaveActivity) next(inbox);
		assertEquals("张伟", text(answer, R.id.id_user_name));
		((View) answer.findViewById(R.id.id_leaveAnswerSituation).getParent()).performClick();
		((ListView) answer.optionsPopup.getContentView()).performItemClick(null, 1, 1);
		// Tapping the row that holds the approval situation opens optionsPopup, and position 1 in
		// its list picks the refusal. Submitting after that without a reason only raises a toast.
		answer.findViewById(R.id.id_leaveBtn).performClick();
		assertEquals("请填写未批准原因", ShadowToast.getTextOfLatestToast());
		((EditText) answer.findViewById(R.id.id_leaveReasonNo)).setText("比赛已取消");
		answer.findViewById(R.id.id_leaveBtn).performClick();
		TestApp.waitFor(answer::isFinishing);

		// Reads the student's leave list straight from the server: the first record now has
		// isapproval 12 and the reason typed above.
		JSONObject leave = ask("vacateList.do", "userId", "stu101", "beginTime", "").getJSONArray("retMsg").getJSONObject(0);
		assertEquals(12, leave.getInt("isapproval"));
		assertEquals("比赛已取消", leave.getString("disapproval"));

		LeaveActivity form = (LeaveActivity) openHome(TestApp.login("stu101"), "请假");
		form.findViewById(R.id.right_image).performClick();
		HistoryActivity history = (HistoryActivity) next(form);
		loaded(history);
		// The textview2 tab holds the refused request, and its detail screen shows the refusal.
		history.findViewById(R.id.textview2).performClick();
		ListView refused = (ListView) history.findViewById(R.id.id_list);
		assertEquals(1, rows(refused));
		refused.getAdapter().getView(0, null, refused).performClick();
		assertEquals("不准假", text(next(history), R.id.id_leaveAnswerSituation));
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void aRefusedSignClosesItsProgressAndSaysWhy() throws Exception {
		final SignActivity sign = (SignActivity) openHome(TestApp.login("stu101"), "签到");
		// Signs on the server first, so the tap below is answered as a repeated sign.
		ask("sign.do", "userId", "stu101", "lng", "0");
		sign.findViewById(R.id.id_signbtn).performClick();
		// The refusal is reported through messageDialog; by then the progress dialog is closed and
		// the screen stays open.
		TestApp.waitFor(() -> sign.messageDialog != null);
		assertFalse(sign.progressDialog.isShowing());
		assertEquals("您已签到", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wxalert_message)).getText().toString());
		assertFalse(sign.isFinishing());
	}

	@Test
	public void theLeaveFormChecksItsTimesAndReason() {
		final LeaveActivity leave = (LeaveActivity) openHome(TestApp.login("stu101"), "请假");
		View submit = leave.findViewById(R.id.id_leaveBtn);
		submit.performClick();
		assertEquals("请设置开始时间", ShadowToast.getTextOfLatestToast());
		pick(leave, R.id.id_leaveStartTime, daysFromNow(3, 8));
		submit.performClick();
		assertEquals("请设置结束时间", ShadowToast.getTextOfLatestToast());
		// An end before the start is rejected as soon as it is picked, without a submit: the toast
		// appears and the end field is cleared.
		pick(leave, R.id.id_leaveEndTime, daysFromNow(2, 8));
		assertEquals("结束日期小于开始日期", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(leave, R.id.id_leaveEndTime));
		pick(leave, R.id.id_leaveEndTime, daysFromNow(5, 8));
		TestApp.waitFor(() -> text(leave, R.id.id_user_name).equals("赵敏"));
		// With both times set, the check that remains is the reason.
		submit.performClick();
		assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
	}
}
