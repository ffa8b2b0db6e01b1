/*
 * Robolectric tests of course adjustment and of the notices a teacher published, run as teacher1
 * and guide1 after TestApp.reset. Helpers walk view trees to find a view by its text or to collect
 * every NumberPicker, which pickTime uses to drive the date-time dialog. courses opens the course
 * list and waits for its adapter and for its progress dialog to close. Results are checked on the
 * reloaded list and through SignStatisticsTest.serverSays, which returns the server's JSON.
 * publishedNotice reaches the newest published notice through the notices screen's history.
 */
package com.school.zhi.ui.apply.teacher;

import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.ui.apply.teacher.SignStatisticsTest.row;
import static com.school.zhi.ui.apply.teacher.SignStatisticsTest.serverSays;
import static com.school.zhi.ui.apply.teacher.SignStatisticsTest.settle;
import static com.school.zhi.ui.apply.teacher.SignStatisticsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.view.ClassPickerDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Course adjustment and the notices a teacher published, against the school server stand-in:
 * teacher1 (course teacher of both classes) and guide1 (counsellor of 计科1601班).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseAndNoticeTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/** The first view under root with this text. */
	static View withText(View root, String text) {
		// The search is depth-first, so the first match in child order is returned, or null when
		// no view matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects NumberPickers in depth-first order; a NumberPicker's own children are not searched.
	 */
	static void wheels(View root, List<NumberPicker> found) {
		if (root instanceof NumberPicker) {
			found.add((NumberPicker) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				wheels(((ViewGroup) root).getChildAt(i), found);
			}
		}
	}

	/** Taps the time field and picks that hour and minute a year from now. */
	static void pickTime(TiaokeActivity adjust, int field, int hour, int minute) {
		adjust.findViewById(field).performClick();
		// Idling the main looper lets the dialog fragment be added before it is looked up by its
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) adjust.getSupportFragmentManager()
				.findFragmentByTag("year_month_day_hour_min");
		View root = picker.getDialog().getWindow().getDecorView();
		List<NumberPicker> wheels = new ArrayList<>();
		wheels(root, wheels);
		// The wheels are taken as year, month, day, hour, minute: index 0 moves the year up by
		// one, and indexes 3 and 4 set the time. For example, hour 8 and minute 0 give 08:00.
		wheels.get(0).setValue(wheels.get(0).getValue() + 1);
		wheels.get(3).setValue(hour);
		wheels.get(4).setValue(minute);
		// Tapping 确定 confirms, and idling again delivers the chosen time to the field.
		withText(root, "确定").performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TiaokeList courses(MainActivity main) {
		TiaokeList list = (TiaokeList) openHome(main, "调课");
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Waits for the adapter and for the progress dialog to close, so the rows are read only
		// after loading finishes.
		TestApp.waitFor(() -> rows.getAdapter() != null && !list.progressDialog.isShowing());
		return list;
	}

	@Test
	public void courseTeacherMovesACourse() {
		MainActivity main = TestApp.login("teacher1");
		TiaokeList list = courses(main);
		View first = row((ListView) list.findViewById(R.id.list), 0);
		assertEquals("授课教室：实验楼B203", text(first, R.id.class_room));
		first.findViewById(R.id.tiaoke).performClick();
		TiaokeActivity adjust = (TiaokeActivity) TestApp.next(list);
		pickTime(adjust, R.id.startTime, 8, 0);
		pickTime(adjust, R.id.endTime, 9, 30);
		((EditText) adjust.findViewById(R.id.className)).setText("教学楼C101");
		// Submit is found by its text, and the activity finishing marks success.
		withText(adjust.getWindow().getDecorView(), "提交").performClick();
		TestApp.waitFor(() -> adjust.isFinishing());

		ListView after = (ListView) courses(main).findViewById(R.id.list);
		// The moved course is expected last in the reloaded list, with the new room, state and
		// picked times. The year is next year because pickTime added one to the year wheel.
		View moved = row(after, after.getAdapter().getCount() - 1);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals("课程名称：Java程序设计", text(moved, R.id.curse_name));
		assertEquals("授课教室：教学楼C101", text(moved, R.id.class_room));
		assertEquals("课程状态：已调课", text(moved, R.id.curse_stute));
		assertTrue(text(moved, R.id.begin_time).startsWith("授课开始时间：" + year));
		assertTrue(text(moved, R.id.begin_time).endsWith(" 08:00:00"));
		assertTrue(text(moved, R.id.end_time).endsWith(" 09:30:00"));
	}

	@Test
	public void counsellorSeesHisClassCoursesWithoutAdjusting() {
		ListView rows = (ListView) courses(TestApp.login("guide1")).findViewById(R.id.list);
		// guide1 sees three courses, all of his own class, with no adjust button on any row.
		assertEquals(3, rows.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("班级名称：计科1601班", text(row(rows, i), R.id.class_name));
			assertEquals(View.GONE, row(rows, i).findViewById(R.id.tiaoke).getVisibility());
		}
	}

	@Test
	public void adjustmentNeedsTimesAndRoomAndAnEndAfterTheStart() throws Exception {
		TiaokeList list = courses(TestApp.login("teacher1"));
		row((ListView) list.findViewById(R.id.list), 0).findViewById(R.id.tiaoke).performClick();
		TiaokeActivity adjust = (TiaokeActivity) TestApp.next(list);
		// With only a start time set, submitting gives the fill-in toast. Then an end of 09:00,
		// before the 10:00 start, plus a room must be refused: the activity stays open and the
		// server keeps the old room.
		pickTime(adjust, R.id.startTime, 10, 0);
		withText(adjust.getWindow().getDecorView(), "提交").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

		pickTime(adjust, R.id.endTime, 9, 0);
		((EditText) adjust.findViewById(R.id.className)).setText("教学楼C101");
		withText(adjust.getWindow().getDecorView(), "提交").performClick();
		TestApp.waitFor(() -> !adjust.progressDialog.isShowing());
		assertFalse(adjust.isFinishing());
		JSONArray courses = serverSays("queryAdjustCourseList.do?userId=teacher1").getJSONArray("retMsg");
		assertEquals("实验楼B203", courses.getJSONObject(0).getString("classroom"));
	}

	@Test
	public void coursesReloadedOnTwoResumesInARowShowOnce() {
		TestApp.login("guide1");
		// The list is built directly after guide1 logs in. Two pause/resume cycles each reload it,
		// and the count must stay 3, so a later reload replaces rows rather than appending them.
		ActivityController<TiaokeList> controller = Robolectric.buildActivity(TiaokeList.class).setup();
		ListView rows = (ListView) controller.get().findViewById(R.id.list);
		TestApp.waitFor(() -> rows.getAdapter() != null);
		controller.pause().resume().pause().resume();
		settle();
		assertEquals(3, rows.getAdapter().getCount());
	}

	/** The newest notice the teacher published, opened from the notices screen's history. */
	static NoticeDetailActivity publishedNotice(String userid) {
		// Opens the notices screen and then its history through the right header image. It checks
		// that the list shows and the no-data image is hidden before opening row 0.
		Activity notices = openHome(TestApp.login(userid), "通知公告");
		notices.findViewById(R.id.right_image).performClick();
		NoticeHistoryActivity history = (NoticeHistoryActivity) TestApp.next(notices);
		ListView list = (ListView) history.findViewById(R.id.lv_content);
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, history.findViewById(R.id.iv_nodata).getVisibility());
		// A null view is passed; the item click handler only needs position 0.
		list.performItemClick(null, 0, 0);
		return (NoticeDetailActivity) TestApp.next(history);
	}

	@Test
	public void teacherReadsTheNoticesHePublished() {
		NoticeDetailActivity detail = publishedNotice("guide1");
		View screen = detail.getWindow().getDecorView();
		assertEquals("班会通知", text(screen, R.id.tv_title));
		// The expected date is yesterday formatted by SignStatisticsTest.ymd, so the notice must
		// carry a date one day before the run.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals("通知时间:" + SignStatisticsTest.ymd(yesterday), text(screen, R.id.tv_updatetime));
		assertEquals("本周五下午4点在教学楼A201召开班会,请全体同学准时参加。", text(screen, R.id.tv_showcontent));
	}

	@Test
	public void teacherForwardsANoticeToOneOfHisClasses() throws Exception {
		NoticeDetailActivity detail = publishedNotice("teacher1");
		// The detail's right image opens the forward form, prefilled with the notice's title,
		// which the test then changes.
		detail.findViewById(R.id.right_image).performClick();
		ZhuanFaNoticeActivity forward = (ZhuanFaNoticeActivity) TestApp.next(detail);
		EditText title = (EditText) forward.findViewById(R.id.edtitle);
		assertEquals("Java作业提交", title.getText().toString());
		title.setText("Java作业提交(转)");
		View choose = forward.findViewById(R.id.tv_sendonject);
		// The field is tapped on each poll until the latest alert dialog is the class picker.
		TestApp.waitFor(() -> {
			choose.performClick();
			return ShadowAlertDialog.getLatestAlertDialog() instanceof ClassPickerDialog;
		});
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) picker.findViewById(R.id.lv_pickclass)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.tv_makesure).performClick();
		assertEquals("计科1601班", text(forward.getWindow().getDecorView(), R.id.tv_choiceobject));
		// opening the picker again and cancelling keeps the classes chosen
		choose.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
		// Publishing must finish the form and toast 转发成功.
		forward.findViewById(R.id.tvnoticefabu).performClick();
		TestApp.waitFor(() -> forward.isFinishing());
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

		// The server's publish list names C2016091 as receiver, and stu101's newest notice is the
		// retitled copy. stu201 still sees the original title first, so the forward reached only
		// the chosen class.
		assertEquals("C2016091", serverSays("userPublishInformList.do?userId=teacher1").getJSONArray("retMsg")
				.getJSONObject(0).getString("receiveid"));
		assertEquals("Java作业提交(转)", serverSays("userReceiveInformList.do?userId=stu101").getJSONArray("retMsg")
				.getJSONObject(0).getString("title"));
		assertEquals("Java作业提交", serverSays("userReceiveInformList.do?userId=stu201").getJSONArray("retMsg")
				.getJSONObject(0).getString("title"));
	}
}
