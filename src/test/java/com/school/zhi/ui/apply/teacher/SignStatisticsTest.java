package com.school.zhi.ui.apply.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.adapter.LeaderSignAdapter;
import com.school.zhi.domain.LeaderSignBean;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Sign statistics from the home grid down to one student, and from the school down to a
 * specialty, against the school server stand-in. Its data: 计科1601班 (stu101 张伟, stu102 李娜,
 * stu103 王强) and 软件1601班 (stu201, stu202), each with five courses begun in the last three days.
 */
@RunWith(RobolectricTestRunner.class)
public class SignStatisticsTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day;
	}

	static String ymd(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** Picks the date in the date dialog on top and confirms it. */
	static void pickDate(Calendar day) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The custom tab: the last three days and today. */
	static void pickLastThreeDays(Activity screen) {
		screen.findViewById(R.id.liner5).performClick();
		pickDate(daysAgo(3));
		pickDate(daysAgo(0));
	}

	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The names of a list of sign statistics rows or of a students grid. */
	static List<String> names(AdapterView<?> list, int id) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), id));
		}
		return names;
	}

	/** Waits for a list screen's answer: its rows filled and its spinner gone. */
	static void waitForRows(BaseActivity screen, AdapterView<?> list, int rows) {
		TestApp.waitFor(() -> list.getAdapter().getCount() == rows && !screen.progressDialog.isShowing());
	}

	/** The user's 看签到 list over the last three days and today. */
	static ListView classesOverThreeDays(String userid, int classes) {
		SignList signs = (SignList) TestApp.openHome(TestApp.login(userid), "看签到");
		ListView list = (ListView) signs.findViewById(R.id.list);
		waitForRows(signs, list, classes);
		pickLastThreeDays(signs);
		TestApp.waitFor(() -> !signs.progressDialog.isShowing());
		waitForRows(signs, list, classes);
		return list;
	}

	/** guide1's class over the last three days, opened from its row. */
	static TeacherSingDetail classOverThreeDays() {
		ListView list = classesOverThreeDays("guide1", 1);
		row(list, 0).findViewById(R.id.rangeLinear).performClick();
		return (TeacherSingDetail) TestApp.next((Activity) list.getContext());
	}

	/** A row's name, number of students and its signed, on leave, late and truant rates. */
	static void assertRow(View row, String... texts) {
		int[] ids = {R.id.rangename, R.id.totalnum, R.id.qiandaoTV, R.id.qingjiaTV, R.id.chidaoTV, R.id.zaotuiTV};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(row, ids[i]));
		}
	}

	@Test
	public void counsellorSeesHisClassOverAChosenRange() {
		ListView list = classesOverThreeDays("guide1", 1);
		// 15 places at 5 courses: 9 signed (2 of them late), 1 on leave, 5 truant
		assertRow(row(list, 0), "计科1601班", "3", "60.0%", "6.66%", "13.3%", "33.3%");
	}

	@Test
	public void classRowOpensItsStudentsAndRange() {
		TeacherSingDetail detail = classOverThreeDays();
		Intent intent = detail.getIntent();
		assertEquals(ymd(daysAgo(3)), intent.getStringExtra("bgdate"));
		assertEquals(ymd(daysAgo(0)), intent.getStringExtra("enddate"));
		GridView grid = (GridView) detail.findViewById(R.id.gridView);
		assertEquals(List.of("张伟", "李娜", "王强"), names(grid, R.id.student_name));
	}

	@Test
	public void lateTabListsTheStudentsWhoCameLate() {
		TeacherSingDetail detail = classOverThreeDays();
		detail.findViewById(R.id.tv_chidao).performClick();
		SeeStudentDetail late = (SeeStudentDetail) TestApp.next(detail);
		GridView grid = (GridView) late.findViewById(R.id.gridView);
		waitForRows(late, grid, 2);
		assertEquals(List.of("李娜", "王强"), names(grid, R.id.student_name));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, late.findViewById(R.id.iv_none).getVisibility());
	}

	@Test
	public void studentCellOpensHisStatistics() {
		TeacherSingDetail detail = classOverThreeDays();
		GridView grid = (GridView) detail.findViewById(R.id.gridView);
		row(grid, 2).performClick();
		StudentSignDetail student = (StudentSignDetail) TestApp.next(detail);
		TestApp.waitFor(() -> !student.progressDialog.isShowing());
		pickLastThreeDays(student);
		TestApp.waitFor(() -> "3".equals(text(student.getWindow().getDecorView(), R.id.kuangke_time)));
		View screen = student.getWindow().getDecorView();
		assertEquals("王强", text(screen, R.id.user_name));
		// 王强: on time at one course, late at one, truant at three (one of them asked to re-sign)
		assertEquals("2", text(screen, R.id.qiandao_time));
		assertEquals("0", text(screen, R.id.qingjia_time));
		assertEquals("1", text(screen, R.id.chidao_time));
	}

	/** The leader button of the home tab. */
	static Activity leaderSign(String userid) {
		MainActivity main = TestApp.login(userid);
		main.findViewById(R.id.leadersign).performClick();
		return TestApp.next(main);
	}

	/** Waits for a leader list's rows and checks their names. */
	static ListView assertUnits(Activity screen, String... units) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitForRows((BaseActivity) screen, list, units.length);
		assertEquals(List.of(units), names(list, R.id.rangename));
		return list;
	}

	@Test
	public void schoolLeaderDrillsDownToSpecialties() {
		HoleSchoolSignList school = (HoleSchoolSignList) leaderSign("leader5");
		ListView colleges = assertUnits(school, "信息工程学院", "经济管理学院");
		assertEquals("5", text(row(colleges, 0), R.id.totalnum));
		row(colleges, 0).findViewById(R.id.rangeLinear).performClick();
		YuanSchoolSignList college = (YuanSchoolSignList) TestApp.next(school);
		row(assertUnits(college, "计算机系", "电子工程系"), 0).findViewById(R.id.rangeLinear).performClick();
		assertUnits(TestApp.next(college), "计算机科学与技术", "软件工程");
	}

	@Test
	public void collegeLeaderStartsAtHisDepartments() {
		assertUnits(leaderSign("leader4"), "计算机系", "电子工程系");
	}

	@Test
	public void departmentLeaderStartsAtHisSpecialties() {
		assertUnits(leaderSign("leader3"), "计算机科学与技术", "软件工程");
	}

	// ---- the rules the jobs rest on ----

	/** Runs the main looper for a second, so that the answers to requests sent together have all come in. */
	static void settle() {
		long end = System.currentTimeMillis() + 1000;
		TestApp.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Taps two tabs in a row, so that their requests overlap, and checks the rows shown once both answered. */
	static void tapTwoTabs(Activity screen, int rows) {
		screen.findViewById(R.id.liner2).performClick();
		screen.findViewById(R.id.liner3).performClick();
		settle();
		assertEquals(rows, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void tabsTappedInARowShowEachRowOnce() {
		SignList signs = (SignList) TestApp.openHome(TestApp.login("guide1"), "看签到");
		waitForRows(signs, (ListView) signs.findViewById(R.id.list), 1);
		tapTwoTabs(signs, 1);

		HoleSchoolSignList school = (HoleSchoolSignList) leaderSign("leader5");
		ListView colleges = assertUnits(school, "信息工程学院", "经济管理学院");
		tapTwoTabs(school, 2);
		row(colleges, 0).findViewById(R.id.rangeLinear).performClick();
		YuanSchoolSignList college = (YuanSchoolSignList) TestApp.next(school);
		ListView departments = assertUnits(college, "计算机系", "电子工程系");
		tapTwoTabs(college, 2);
		row(departments, 0).findViewById(R.id.rangeLinear).performClick();
		Activity department = TestApp.next(college);
		assertUnits(department, "计算机科学与技术", "软件工程");
		tapTwoTabs(department, 2);
	}

	@Test
	public void periodTabsHandOnTheirRangeInOrder() {
		SignList signs = (SignList) TestApp.openHome(TestApp.login("guide1"), "看签到");
		ListView list = (ListView) signs.findViewById(R.id.list);
		waitForRows(signs, list, 1);
		Calendar monday = daysAgo(0);
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		Calendar first = daysAgo(0);
		first.set(Calendar.DAY_OF_MONTH, 1);
		String[][] expected = {{ymd(daysAgo(1)), ymd(daysAgo(1))}, {ymd(monday), ymd(daysAgo(0))},
				{ymd(first), ymd(daysAgo(0))}};
		int[] tabs = {R.id.liner2, R.id.liner3, R.id.liner4};
		for (int i = 0; i < tabs.length; i++) {
			signs.findViewById(tabs[i]).performClick();
			waitForRows(signs, list, 1);
			row(list, 0).findViewById(R.id.rangeLinear).performClick();
			Intent intent = shadowOf(signs).getNextStartedActivity();
			assertEquals(expected[i][0], intent.getStringExtra("bgdate"));
			assertEquals(expected[i][1], intent.getStringExtra("enddate"));
		}
	}

	@Test
	public void termChoiceCountsFromTheTermStart() throws Exception {
		HoleSchoolSignList school = (HoleSchoolSignList) leaderSign("leader5");
		ListView colleges = (ListView) school.findViewById(R.id.list);
		waitForRows(school, colleges, 2);
		for (int choice : new int[] {1, 3}) { // 昨日, then 本学期
			school.findViewById(R.id.liner5).performClick();
			((ListView) school.popupWindow.getContentView()).performItemClick(null, choice, choice);
			waitForRows(school, colleges, 2);
		}
		// the term begins on 1 March or 1 September (January and February close the autumn term)
		Calendar start = daysAgo(0);
		start.set(Calendar.DAY_OF_MONTH, 1);
		int month = start.get(Calendar.MONTH);
		start.set(Calendar.MONTH, month >= Calendar.MARCH && month < Calendar.SEPTEMBER ? Calendar.MARCH : Calendar.SEPTEMBER);
		if (month < Calendar.MARCH) {
			start.add(Calendar.YEAR, -1);
		}
		JSONObject expected = serverSays("queryList.do?userId=leader5&date=" + ymd(start) + "&endDate=" + ymd(daysAgo(0)))
				.getJSONArray("retMsg").getJSONObject(0);
		View row = row(colleges, 0);
		assertEquals(100 * Float.parseFloat(expected.getString("beSign")), percent(row, R.id.qiandaoTV), 0.1);
		assertEquals(100 * Float.parseFloat(expected.getString("truant")), percent(row, R.id.zaotuiTV), 0.1);
	}

	static float percent(View row, int id) {
		return Float.parseFloat(text(row, id).replace("%", ""));
	}

	/** The school server's own answer to a request. */
	static JSONObject serverSays(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://app.campus.example/sca-server/" + pathAndQuery).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	@Test
	public void studentRangeAndFailedRepliesAreHandled() {
		TestApp.login("guide1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentSignDetail.class)
				.putExtra("studentid", "nobody").putExtra("studentName", "无");
		StudentSignDetail student = Robolectric.buildActivity(StudentSignDetail.class, intent).setup().get();
		// the server knows no such student: the spinner goes, the message stays
		TestApp.waitFor(() -> !student.progressDialog.isShowing());
		// a start in this month after an end late in the month before
		Calendar start = daysAgo(0);
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, -1);
		end.set(Calendar.DAY_OF_MONTH, 28);
		student.findViewById(R.id.liner5).performClick();
		pickDate(start);
		pickDate(end);
		assertEquals("开始时间不能大于结束时间,请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(student.findViewById(R.id.btn1).isSelected());

		intent = new Intent(RuntimeEnvironment.getApplication(), SeeStudentDetail.class)
				.putExtra("classid", "C2016091").putExtra("http", "http://app.campus.example/sca-server/nothing.do?");
		SeeStudentDetail list = Robolectric.buildActivity(SeeStudentDetail.class, intent).setup().get();
		TestApp.waitFor(() -> !list.progressDialog.isShowing());
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_none).getVisibility());
	}

	@Test
	public void leaderRowWithoutRatesShowsNoneInsteadOfFailing() throws Exception {
		List<LeaderSignBean> rows = new ArrayList<>();
		rows.add(SignParser.parseLeaderSign(new JSONObject("{\"collge\":\"新学院\",\"collgeid\":3,\"count\":0}")));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new LeaderSignAdapter(RuntimeEnvironment.getApplication(), rows));
		assertEquals("0.0%", text(row(list, 0), R.id.qiandaoTV));
	}

	@Test
	public void anExpandedLeaderRowRecycledForAnotherCollegeShowsCollapsed() throws Exception {
		List<LeaderSignBean> rows = new ArrayList<>();
		rows.add(SignParser.parseLeaderSign(new JSONObject("{\"collge\":\"信息学院\",\"collgeid\":1,\"count\":0}")));
		rows.add(SignParser.parseLeaderSign(new JSONObject("{\"collge\":\"新学院\",\"collgeid\":3,\"count\":0}")));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new LeaderSignAdapter(RuntimeEnvironment.getApplication(), rows));
		View row = row(list, 0);
		row.findViewById(R.id.isshouwLinear).performClick();
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.recordLinear).getVisibility());
	}
}
