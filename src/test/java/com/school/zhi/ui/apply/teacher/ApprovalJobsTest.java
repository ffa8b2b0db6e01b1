/*
 * Robolectric tests of a teacher's side of students' re-sign and leave requests. They cover a
 * counsellor approving in a class list, a class's history, the leave inbox by state, batch
 * selection in the adapters, and a course teacher's read-only view. Shared helpers open the first
 * class of a class list on the home grid, build a row through the adapter to reach its button, and
 * wait for the empty view; approveTheOnlyRequest chains them as guide1. AttendanceJobsTest
 * supplies ask, rows and text, and TestApp.reset gives every test the same starting state.
 */
package com.school.zhi.ui.apply.teacher;

import static com.school.zhi.ui.apply.student.AttendanceJobsTest.ask;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.ui.apply.student.AttendanceJobsTest.rows;
import static com.school.zhi.ui.apply.student.AttendanceJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.adapter.LeaveUserAdapter;
import com.school.zhi.adapter.ResignApproveAdapter;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LeaveBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.apply.student.HistoryActivity;
import com.school.zhi.ui.apply.student.LeaveActivity;
import com.school.zhi.widget.segmentcontrol.SegmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A teacher's side of the students' re-sign and leave requests, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/** Opens the first class of a class list (ReSignList or LeaveList) on the home grid. */
	static Activity firstClass(MainActivity main, String name) {
		Activity classes = openHome(main, name);
		ListView list = (ListView) classes.findViewById(R.id.list);
		rows(list);
		list.getAdapter().getView(0, null, list).performClick();
		return next(classes);
	}

	/**
	 * Builds a fresh row view through the adapter and returns its child with this id, so buttons
	 * of rows that are not laid out can still be clicked.
	 */
	static View rowButton(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Waits until the screen's none view is visible, which these tests take as the list having
	 * emptied.
	 */
	static void waitForEmpty(final Activity screen) {
		TestApp.waitFor(() -> screen.findViewById(R.id.none).getVisibility() == View.VISIBLE);
	}

	/** The counsellor approves his class's only pending request with its row button. */
	static void approveTheOnlyRequest(String homeItem, int button) {
		// Exactly one pending request is asserted before clicking, so an extra request fails the
		// test before anything is approved.
		Activity requests = firstClass(TestApp.login("guide1"), homeItem);
		ListView list = (ListView) requests.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		rowButton(list, 0, button).performClick();
		waitForEmpty(requests);
	}

	@Test
	public void aReSignApprovedShowsMadeUpInTheStudentsRecord() {
		// The re-sign row button is btn_ok and the leave row button is bt_ok, because the two row
		// layouts use different ids.
		approveTheOnlyRequest("查补签", R.id.btn_ok);
		HistoryActivity record = (HistoryActivity) openHome(TestApp.login("stu103"), "补签");
		assertEquals("已补签", text(record, R.id.textview1));
		assertEquals(1, rows((ListView) record.findViewById(R.id.id_list)));
	}

	@Test
	public void aLeaveApprovedShowsInTheStudentsLeaveHistory() {
		approveTheOnlyRequest("批请假", R.id.bt_ok);
		LeaveActivity form = (LeaveActivity) openHome(TestApp.login("stu101"), "请假");
		// The right header image opens the leave history. Its single row's detail must show 已批复.
		form.findViewById(R.id.right_image).performClick();
		HistoryActivity history = (HistoryActivity) next(form);
		ListView approved = (ListView) history.findViewById(R.id.id_list);
		assertEquals(1, rows(approved));
		approved.getAdapter().getView(0, null, approved).performClick();
		assertEquals("已批复", text(next(history), R.id.id_leaveAnswerSituation));
	}

	@Test
	public void aClassHistoryShowsItsAnsweredLeavesAndReSigns() {
		MainActivity main = TestApp.login("guide2");
		Activity leaves = firstClass(main, "批请假");
		leaves.findViewById(R.id.right_image).performClick();
		TeacherHistory leaveHistory = (TeacherHistory) next(leaves);
		waitForEmpty(leaveHistory); // none approved
		// textview2 switches the history to its other tab, which must hold one leave.
		leaveHistory.findViewById(R.id.textview2).performClick();
		assertEquals(1, ((ListView) leaveHistory.findViewById(R.id.list)).getAdapter().getCount());

		Activity resigns = firstClass(main, "查补签");
		resigns.findViewById(R.id.right_image).performClick();
		TeacherHistory resignHistory = (TeacherHistory) next(resigns);
		ListView list = (ListView) resignHistory.findViewById(R.id.list);
		// The re-sign history's two tabs show different first courses, so the tab switch replaced
		// the list's contents.
		assertEquals("计算机网络", ((UserBean) list.getAdapter().getItem(0)).getCoursename());
		resignHistory.findViewById(R.id.textview2).performClick();
		assertEquals("操作系统", ((UserBean) list.getAdapter().getItem(0)).getCoursename());
	}

	@Test
	public void theCounsellorsInboxListsLeavesByState() {
		TestApp.login("guide1");
		ApplyBean title = new ApplyBean();
		title.setName("请假审批");
		// After guide1 logs in, the inbox is built directly from an Intent carrying an ApplyBean
		// named 请假审批 under the applyBean extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveApprovalActivity.class).putExtra("applyBean", title);
		LeaveApprovalActivity inbox = Robolectric.buildActivity(LeaveApprovalActivity.class, intent).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.id_list);
		assertEquals(1, rows(list));
		assertEquals("参加省程序设计竞赛", ((LeaveBean) list.getAdapter().getItem(0)).getLeavereason());
		SegmentControl states = (SegmentControl) inbox.findViewById(R.id.id_leaveapproval_segmentcontrol);
		// Each segment child reloads the list for its state: child 2 gives no rows, and child 1
		// gives one different leave.
		states.getChildAt(2).performClick();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 0);
		states.getChildAt(1).performClick();
		assertEquals(1, rows(list));
		assertEquals("发烧去校医院", ((LeaveBean) list.getAdapter().getItem(0)).getLeavereason());
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void batchSelectionsHoldUntilTheBatchAndRowButtonsKeepWorking() throws Exception {
		// Two more leaves for guide1 are filed through vacate.do, so the class list shows three
		// requests with the one already there.
		for (String student : new String[] {"stu102", "stu103"}) {
			ask("vacate.do", "userId", student, "beginTime", "2030-01-01 08:00:00", "endTime", "2030-01-02 08:00:00",
					"leaveReason", "事假", "teachUserId", "guide1", "days", "1");
		}
		final LeaveInf requests = (LeaveInf) firstClass(TestApp.login("guide1"), "批请假");
		final ListView list = (ListView) requests.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		// Batch mode is switched on first, so ticking a row's checkbox counts as a selection.
		View batch = requests.findViewById(R.id.batch_check);
		batch.performClick();
		View first = list.getAdapter().getView(0, null, list);
		((CheckBox) first.findViewById(R.id.ischeck)).setChecked(true);
		// Reusing the ticked view for row 1 must not move or clear the tick: exactly one user
		// stays selected.
		list.getAdapter().getView(1, first, list); // the row's view recycled for another one
		assertEquals(1, requests.adapter.getSelectedUsers().size());
		// Approving the batch removes one row and empties the selection.
		requests.findViewById(R.id.btn_ok).performClick();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(requests.adapter.getSelectedUsers().isEmpty());

		// After batch is tapped again, row 1's own button must still approve that row, and the
		// remaining row must be a different request.
		batch.performClick();
		int approved = ((UserBean) list.getAdapter().getItem(1)).getId();
		rowButton(list, 1, R.id.bt_ok).performClick();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
		assertNotEquals(approved, ((UserBean) list.getAdapter().getItem(0)).getId());
	}

	@Test
	public void reSignTicksStayWithTheirRowAndALeaveListWithoutAFlagShowsNoBoxes() {
		UserBean[] users = {new UserBean(), new UserBean()};
		for (int i = 0; i < users.length; i++) {
			// Ids 1 and 2 keep the two users distinct for the selection check below.
			users[i].setId(i + 1);
			users[i].setUsername("学生" + i);
			users[i].setSigntime(0L);
			users[i].setCoursebegintime(0L);
			users[i].setLeavbegintime(0L);
			users[i].setLeavendtime(0L);
		}
		List<UserBean> list = Arrays.asList(users);
		// The true flag gives the re-sign rows their boxes. Ticking row 0 and then recycling its
		// view for row 1 must leave only users[0] selected.
		ResignApproveAdapter resigns = new ResignApproveAdapter(RuntimeEnvironment.getApplication(), list, true, "1");
		View row = resigns.getView(0, null, null);
		((CheckBox) row.findViewById(R.id.ischeck)).setChecked(true);
		resigns.getView(1, row, null); // the row's view recycled for the other request
		assertEquals(Arrays.asList(users[0]), resigns.getSelectedUsers());
		// A leave adapter built with a null flag hides the row's checkbox.
		View leave = new LeaveUserAdapter(RuntimeEnvironment.getApplication(), list, null, "2").getView(0, null, null);
		assertEquals(View.GONE, leave.findViewById(R.id.ischeck).getVisibility());
	}

	@Test
	public void aCourseTeacherSeesReSignsReadOnly() {
		// As a course teacher, teacher1 sees the re-sign list without batch selection, the content
		// area or the row approve button.
		TeacherResignInf requests = (TeacherResignInf) firstClass(TestApp.login("teacher1"), "查补签");
		ListView list = (ListView) requests.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, requests.findViewById(R.id.batch_check).getVisibility());
		assertEquals(View.GONE, requests.findViewById(R.id.content).getVisibility());
		assertEquals(View.GONE, rowButton(list, 0, R.id.btn_ok).getVisibility());
	}
}
