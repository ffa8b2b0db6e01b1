package com.school.zhi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.NewsListBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.apply.student.NewsDetails;
import com.school.zhi.ui.apply.teacher.LeaveList;
import com.school.zhi.ui.apply.teacher.ReSignList;
import com.school.zhi.ui.apply.teacher.SignList;
import com.school.zhi.ui.apply.teacher.StudentSignDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// These rules hold on a bare activity and need nothing of the app's own Application.
public class AdapterRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    private static ApplyBean entry(Class<?> screen) {
        ApplyBean bean = new ApplyBean();
        bean.setName(screen.getSimpleName());
        bean.setAppIcon(R.drawable.main_icon_sign);
        bean.setActivity(screen);
        return bean;
    }

    private TextView badge(BrandAdapter adapter, int position) {
        return (TextView) adapter.getView(position, null, parent).findViewById(R.id.brand_badge);
    }

    @Test
    public void homeGridShowsResignAndLeaveCountsOnTheirOwnEntries() {
        List<ApplyBean> entries = Arrays.asList(entry(SignList.class), entry(ReSignList.class), entry(LeaveList.class));
        BrandAdapter adapter = new BrandAdapter(activity, entries, 3, 0);
        assertEquals(View.GONE, badge(adapter, 0).getVisibility());
        assertEquals(View.VISIBLE, badge(adapter, 1).getVisibility());
        assertEquals("3", badge(adapter, 1).getText().toString());
        assertEquals(View.GONE, badge(adapter, 2).getVisibility());
        assertEquals(0, new BrandAdapter(activity, null, 0, 0).getCount());
    }

    @Test
    public void studentCellOpensThatStudentsSignDetail() {
        UserBean student = new UserBean();
        student.setUserid("s1001");
        student.setUsername("王小明");
        List<UserBean> students = new ArrayList<>();
        students.add(student);
        new StudentAdapter(activity, students).getView(0, null, parent).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentSignDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("s1001", started.getStringExtra("studentid"));
        assertEquals("王小明", started.getStringExtra("studentName"));
    }

    @Test
    public void newsRowSendsTheTitleNewsDetailsShows() {
        NewsListBean.NewssListBean news = new NewsListBean.NewssListBean();
        news.setNews_title("运动会通知");
        new NewsListAdapter(Arrays.asList(news)).getView(0, null, parent).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("运动会通知", started.getStringExtra("title"));
    }
}
