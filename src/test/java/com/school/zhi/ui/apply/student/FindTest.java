/*
 * Covers two student tiles. 找Ta lays people out as bubbles in a MyViewGroup, throttles repeated
 * refresh taps and opens a profile for a tapped bubble. 找工作 lists jobs, opens each one's detail
 * screen and lets the student apply, keeping the applied state per job. volleyFinished reaches the
 * app's shared Volley queue by reflection, so a test can wait for a detail screen's status request
 * to complete.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.login;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.UserProfileActivity;
import com.school.zhi.view.MyViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void findTaShowsPeopleAsBubblesRefreshesAtMostEveryTwoSecondsAndATapOpensAProfile() throws Exception {
		FindActivity find = (FindActivity) openHome(login("stu101"), "找Ta");
		// The bubble group is the first child of the rel container.
		MyViewGroup people = (MyViewGroup) ((ViewGroup) find.findViewById(R.id.rel)).getChildAt(0);
		waitFor(() -> people.getChildCount() > 0);
		// Kept to tell a refresh apart from the first layout, since a refresh replaces the child
		// views.
		View first = people.getChildAt(0);

		find.findViewById(R.id.iv).performClick();
		Thread.sleep(300); // taps come apart in time, as a hand makes them; the throttle reads the wall clock
		find.findViewById(R.id.iv).performClick();
		// The second tap, 300 ms after the first, is answered with this toast instead of a new
		// search.
		assertEquals("正在寻找请稍后...", ShadowToast.getTextOfLatestToast());
		// Runs the main looper's tasks due in the next two seconds, letting any refresh posted for
		// later run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> people.getChildCount() > 0 && people.getChildAt(0) != first);

		people.getChildAt(0).performClick();
		Intent profile = shadowOf(find).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile opens in findadd mode with the tapped person's username.
		assertEquals("findadd", profile.getStringExtra("type"));
		assertNotNull(profile.getStringExtra("username"));
	}

	/** Counts the Volley requests that finish from now on. */
	private static AtomicInteger volleyFinished() throws Exception {
		// queue is a private static field, hence the reflection; renaming the field breaks this
		// helper with NoSuchFieldException.
		Field field = VolleyRequests.class.getDeclaredField("queue");
		field.setAccessible(true);
		AtomicInteger finished = new AtomicInteger();
		((RequestQueue) field.get(null)).addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				finished.incrementAndGet();
			}
		});
		return finished;
	}

	private static FindJobDetailActivity openJob(FindJobActivity jobs, int position) {
		ListView list = (ListView) jobs.findViewById(R.id.lv_job);
		// No row view is passed, and the list's item listener gets position as both the position
		// and the id.
		list.performItemClick(null, position, position);
		return (FindJobDetailActivity) next(jobs);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void jobOffersOneJobAndApplyingForItOnly() throws Exception {
		MainActivity main = login("stu101");
		FindJobActivity jobs = (FindJobActivity) openHome(main, "找工作");
		ListView list = (ListView) jobs.findViewById(R.id.lv_job);
		waitFor(() -> list.getAdapter() != null);
		// Three jobs are listed and the empty-state image is hidden.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, jobs.findViewById(R.id.iv_none).getVisibility());

		FindJobDetailActivity job = openJob(jobs, 0);
		assertEquals("快递分拣", text(job, R.id.tv_place));
		assertEquals("100", text(job, R.id.tv_salary));
		assertEquals("元/天", text(job, R.id.tv_unit));
		job.findViewById(R.id.tv_baoming).performClick();
		waitFor(() -> "我已报名".equals(text(job, R.id.tv_baoming)));
		assertEquals("您已申请成功", ShadowToast.getTextOfLatestToast());

		FindJobDetailActivity again = openJob(jobs, 0);
		waitFor(() -> "我已报名".equals(text(again, R.id.tv_baoming)));
		// Counting starts only now, so the one finished request waited for below is the second
		// job's status check, not the first job's.
		AtomicInteger finished = volleyFinished();
		FindJobDetailActivity other = openJob(jobs, 1);
		waitFor(() -> finished.get() == 1);
		// Applying to the first job leaves the second job unapplied.
		assertEquals("我要报名", text(other, R.id.tv_baoming));
		other.findViewById(R.id.tv_baoming).performClick();
		waitFor(() -> "我已报名".equals(text(other, R.id.tv_baoming)));
		assertEquals("您已申请成功", ShadowToast.getTextOfLatestToast());
	}
}
