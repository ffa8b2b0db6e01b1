/*
 * Robolectric tests of the notices screen for a student and a teacher, each run on app state reset
 * before every test. A test logs in through TestApp, opens the 通知公告 item on the home grid and
 * waits until the list has an adapter or its empty view shows. Rows are then found by matching a
 * text view's text. Results are checked on screen and also through the server's own list answers
 * read with ServerCalls.get, so the tests see whether a read mark or a published notice reached
 * the server and not only the UI.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.login;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.NoticeShow;
import com.school.zhi.view.ClassPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/**
	 * Either condition ends the wait, so the helper also returns for a user whose inbox shows the
	 * empty view instead of rows.
	 */
	private static Notice openNotices(String userid) {
		Notice notice = (Notice) openHome(login(userid), "通知公告");
		ListView list = (ListView) notice.findViewById(R.id.noticelist);
		waitFor(() -> list.getAdapter() != null || notice.findViewById(R.id.nonedrable).getVisibility() == View.VISIBLE);
		return notice;
	}

	/** The inbox row with this title, or -1. */
	static int row(ListView list, int textId, String text) {
		// Each row is built through the adapter rather than read from the list's children, so rows
		// that are not laid out are searched too. A list with no adapter counts as empty and gives
		// -1. When titles repeat, the first match wins.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the visibility of the row's unread dot: View.VISIBLE while unread and View.GONE once
	 * read. The title must be present, because row returns -1 otherwise and that -1 goes straight
	 * to getView.
	 */
	private static int unreadDot(ListView list, String title) {
		return list.getAdapter().getView(row(list, R.id.tv_notice_liulanlist, title), null, list)
				.findViewById(R.id.noticepoint).getVisibility();
	}

	@Test
	public void studentOpensANoticeAndItStaysRead() throws Exception {
		Notice notice = openNotices("stu101");
		ListView list = (ListView) notice.findViewById(R.id.noticelist);
		assertEquals(View.VISIBLE, unreadDot(list, "班会通知"));
		int position = row(list, R.id.tv_notice_liulanlist, "班会通知");
		// performItemClick is given the laid-out child at that position, so the row must be among
		// the list's current children.
		list.performItemClick(list.getChildAt(position), position, position);
		NoticeShow show = (NoticeShow) next(notice);
		assertEquals("班会通知", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
		// The dot is checked on the same list right after opening, so the read mark must already
		// be applied locally before any reload.
		assertEquals(View.GONE, unreadDot(list, "班会通知"));
		// Polls the server's receive list until that notice carries readstatus 1. The pattern's
		// [^}]* stops at the first closing brace, so readstatus is only matched inside the same
		// notice's JSON object.
		waitFor(() -> ServerCalls.get("userReceiveInformList.do?userId=stu101").contains("\"title\":\"班会通知\",\"content\"")
				&& ServerCalls.get("userReceiveInformList.do?userId=stu101").matches(".*\"title\":\"班会通知\"[^}]*\"readstatus\":1.*"));
		// Logging in again rebuilds the inbox, so the read state has to come back from the server.
		// The other notice staying unread shows that only the clicked one was marked.
		ListView again = (ListView) openNotices("stu101").findViewById(R.id.noticelist);
		assertEquals(View.GONE, unreadDot(again, "班会通知"));
		assertEquals(View.VISIBLE, unreadDot(again, "Java作业提交"));
	}

	/**
	 * The tap sits inside the waited condition, so it is repeated on each poll until a click
	 * actually produces a ClassPickerDialog.
	 */
	private static ClassPickerDialog classPicker(Notice notice) {
		notice.findViewById(R.id.btn2).performClick();
		waitFor(() -> {
			notice.findViewById(R.id.tv_sendonject).performClick();
			return ShadowDialog.getLatestDialog() instanceof ClassPickerDialog;
		});
		return (ClassPickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void teacherPublishesToAChosenClassWhoseStudentsReceiveIt() throws Exception {
		Notice notice = openNotices("teacher1");
		ClassPickerDialog picker = classPicker(notice);
		ListView classes = (ListView) picker.findViewById(R.id.lv_pickclass);
		// Waits for both class rows to be laid out, since getChildAt below needs the chosen row as
		// a child.
		waitFor(() -> classes.getChildCount() == 2);
		int position = row(classes, R.id.tv_notice_sendobject, "软件1601班");
		classes.performItemClick(classes.getChildAt(position), position, position);
		picker.findViewById(R.id.tv_makesure).performClick();
		// Confirming the picker writes the chosen class name into the form's send-object field.
		assertEquals("软件1601班", ((TextView) notice.findViewById(R.id.tv_choiceobject)).getText().toString());
		((EditText) notice.findViewById(R.id.edtitle)).setText("停课通知");
		((EditText) notice.findViewById(R.id.content)).setText("周三的课停一次");
		notice.findViewById(R.id.tvnoticefabu).performClick();
		// The publish result arrives asynchronously, so the latest toast is polled rather than
		// asserted at once.
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		// The right header image opens the publish history, whose first row must contain the new
		// title.
		notice.findViewById(R.id.right_image).performClick();
		ListView history = (ListView) next(notice).findViewById(R.id.lv_content);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
		assertTrue(ServerCalls.text(history.getAdapter().getView(0, null, history)).contains("停课通知"));

		// The test expects stu201 to receive the notice and stu101 not to, so it went only to the
		// chosen class.
		assertTrue(row((ListView) openNotices("stu201").findViewById(R.id.noticelist), R.id.tv_notice_liulanlist, "停课通知") >= 0);
		assertEquals(-1, row((ListView) openNotices("stu101").findViewById(R.id.noticelist), R.id.tv_notice_liulanlist, "停课通知"));
	}

	@Test
	public void publishWantsTitleContentAndAClass() throws Exception {
		Notice notice = openNotices("teacher1");
		// The picker is opened and cancelled so no class is chosen. The three publish taps then
		// meet the checks in order: title, then content, then class.
		classPicker(notice).findViewById(R.id.tv_cancel).performClick();
		notice.findViewById(R.id.tvnoticefabu).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) notice.findViewById(R.id.edtitle)).setText("停课通知");
		notice.findViewById(R.id.tvnoticefabu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) notice.findViewById(R.id.content)).setText("周三的课停一次");
		notice.findViewById(R.id.tvnoticefabu).performClick();
		// Unlike the first two toasts, the class toast is awaited rather than asserted at once.
		waitFor(() -> "请选择班级".equals(ShadowToast.getTextOfLatestToast()));
		// The server's publish list confirms that nothing was sent after the failed checks.
		assertFalse(ServerCalls.get("userPublishInformList.do?userId=teacher1").contains("停课通知"));
	}
}
