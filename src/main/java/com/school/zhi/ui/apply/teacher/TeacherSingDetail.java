/*
 * Shows one class's sign-in statistics from a TeacherSignBean passed in the launching intent. Four
 * circular gauges animate the sign, leave, late and truant rates, and a grid lists the class's
 * students. onCreate must read the intent extras before initViews, because initViews takes the
 * student list from teacherSign. onResume replays the gauge animations each time the screen comes
 * back to the front. Tapping one of the four statistic labels highlights it and opens
 * SeeStudentDetail with the class id, the date range and that statistic's endpoint. The five date
 * tabs and the date drop-down change only the highlighting, the arrow icon and the popup; they
 * load nothing.
 */
package com.school.zhi.ui.apply.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.adapter.StudentAdapter;
import com.school.zhi.domain.TeacherSignBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 *班级签到统计
 */
public class TeacherSingDetail extends BaseActivity implements View.OnClickListener {

	private CircleProgressView signRateView;// 签到
	private CircleProgressView leaveRateView;// 请假
	private CircleProgressView lateRateView;// 迟到
	private CircleProgressView truantRateView;// 旷课
	private TeacherSignBean teacherSign;
	private StudentAdapter studentAdapter;
	private ImageView dateImage;
	private List<UserBean> students;
	private GridView gridView;
	/**
	 * Clickable labels for the four statistics; selectTabById clears all four before it selects
	 * the tapped one.
	 */
	private TextView signTab, leaveTab, lateTab, truantTab;// 4个统计项
	/**
	 * Five date tabs btn1..btn5 held at indexes 0..4; selectTab relies on this order.
	 */
	private TextView[] tabButtons;
	private List<String> dateOptions;// date 的选择项
	DropDownListPopup dropDownMenu;

	/**
	 * Date range from the intent extras bgdate and enddate, forwarded unchanged to
	 * SeeStudentDetail on every statistic tap.
	 */
	String startDate, endDate;

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		// 得到顶部新建的导航栏
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("当前班级统计");
		activityHelper.showBackButton();
		// The array size must match the five ids below, since selectTab walks the whole array; tab
		// 0 starts selected.
		tabButtons = new TextView[5];
		tabButtons[0] = (TextView) findViewById(R.id.btn1);
		tabButtons[1] = (TextView) findViewById(R.id.btn2);
		tabButtons[2] = (TextView) findViewById(R.id.btn3);
		tabButtons[3] = (TextView) findViewById(R.id.btn4);
		tabButtons[4] = (TextView) findViewById(R.id.btn5);
		tabButtons[0].setSelected(true);

		students = new ArrayList<>();
		dateImage = (ImageView) findViewById(R.id.dateimg);
		signRateView = (CircleProgressView) findViewById(R.id.qiandaoRate);
		leaveRateView = (CircleProgressView) findViewById(R.id.qingjiaRate);
		lateRateView = (CircleProgressView) findViewById(R.id.chidaoRate);
		truantRateView = (CircleProgressView) findViewById(R.id.kuangkeRate);
		// Replaces the empty list above with the bean's own list, so the adapter shows
		// teacherSign's students; a null teacherSign fails here.
		students = teacherSign.getStudentlist();
		studentAdapter = new StudentAdapter(this, students);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(studentAdapter);
		signTab = (TextView) findViewById(R.id.tv_qiandao);
		leaveTab = (TextView) findViewById(R.id.tv_qingjia);
		lateTab = (TextView) findViewById(R.id.tv_chidao);
		truantTab = (TextView) findViewById(R.id.tv_kuangke);
		// All four labels route to onClick, which branches on the view id.
		signTab.setOnClickListener(this);
		leaveTab.setOnClickListener(this);
		lateTab.setOnClickListener(this);
		truantTab.setOnClickListener(this);

	}

	/**
	 * Clears every tab, then selects index i; i must be 0 to 4 or the array access throws.
	 */
	private void selectTab(int i) {
		for (int index = 0; index < tabButtons.length; index++) {
			tabButtons[index].setSelected(false);
		}
		tabButtons[i].setSelected(true);
	}

	/**
	 * Runs on a new background thread and steps the gauge from 0 up to progress, capped at 100,
	 * pausing 20 ms before each step; for example, progress 75 gives 76 calls over about 1.5 s.
	 * Callers pass a color resource id as stroke. A negative progress makes no calls.
	 */
	private void animateProgress(final CircleProgressView progressView, final int progress, final int stroke) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				for (int i = 0; i <= progress && i <= 100; i++) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {

						// An interrupt only prints the trace; the loop goes on with the next step.
						e.printStackTrace();
					}
					progressView.setProgress(i, stroke);
				}
			}
		}.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_sing_detail);
		Intent intent = getIntent();
		teacherSign = (TeacherSignBean) intent.getSerializableExtra("teacherSign");
		startDate = intent.getStringExtra("bgdate");
		endDate = intent.getStringExtra("enddate");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rates arrive as fraction strings; the ×100 and the int cast truncate, so "0.856" becomes
		// 85. A null or non-numeric rate throws here. This runs on every resume, so returning from
		// SeeStudentDetail restarts all four animations from 0.
		animateProgress(signRateView, (int) (Float.parseFloat(teacherSign.getBeSign()) * 100), R.color.teacher_red);
		animateProgress(leaveRateView, (int) (Float.parseFloat(teacherSign.getVacate()) * 100), R.color.teacher_bule);
		animateProgress(lateRateView, (int) (Float.parseFloat(teacherSign.getBeLate()) * 100), R.color.teacher_yellow);
		animateProgress(truantRateView, (int) (Float.parseFloat(teacherSign.getTruant()) * 100), R.color.teacher_green);
	}

	/**
	 * Maps the container ids liner1..liner5 to tabs 0..4; the fifth also opens the date drop-down.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.liner1:
			selectTab(0);
			break;
		case R.id.liner2:
			selectTab(1);

			break;
		case R.id.liner3:
			selectTab(2);

			break;
		case R.id.liner4:
			selectTab(3);

			break;
		case R.id.liner5:
			selectTab(4);
			// The arrow points down while the popup is open; the item listener turns it back to
			// the right.
			showDateArrowDown();
			dateOptions = new ArrayList<>();
			dateOptions.add("今日");
			dateOptions.add("昨日");
			dateOptions.add("上周");
			dateOptions.add("本学期");
			dropDownMenu = new DropDownListPopup(this, dateOptions, "", dropDownItemClickListener);
			int width = view.getWidth();
			// Centers the popup under the tapped view: with a 300 px popup and a 200 px view, xoff
			// = -150 + 100 = -50; the popup sits 4 px below the view.
			int xoff = -dropDownMenu.getWidth() / 2 + width / 2;
			dropDownMenu.showAsDropDown(view, xoff, 4);
			break;
		}
	}

	/** 下拉列表中的点击事件 **/
	private AdapterView.OnItemClickListener dropDownItemClickListener = new AdapterView.OnItemClickListener() {
		// Restores the right arrow and closes the popup.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			resetDateArrow();
			dropDownMenu.dismiss();
		}
	};

	private void showDateArrowDown() {
		Drawable downArrow = getResources().getDrawable(R.drawable.teacher_daterrightimg_dwon);
		dateImage.setImageDrawable(downArrow);
	}

	/**
	 * Clears all four statistic labels, then selects the view with the given id.
	 */
	private void selectTabById(int id) {
		signTab.setSelected(false);
		leaveTab.setSelected(false);
		lateTab.setSelected(false);
		truantTab.setSelected(false);
		findViewById(id).setSelected(true);
	}

	private void resetDateArrow() {
		Drawable rightArrow = getResources().getDrawable(R.drawable.teacher_daterightimg);
		dateImage.setImageDrawable(rightArrow);

	}

	@Override
	public void onClick(View view) {

		// The extras shared by all four statistics are set before branching; only the http extra
		// differs per case.
		Intent intent = new Intent(this, SeeStudentDetail.class);
		intent.putExtra("date", startDate);
		intent.putExtra("endDate", endDate);
		intent.putExtra("role", user.getTeacherrole());
		intent.putExtra("classid", teacherSign.getClassId());
		Log.d("classid", startDate + "  " + endDate);
		// Ids other than the four labels fall to default, and the intent is never started.
		switch (view.getId()) {
		// Each case highlights its label, then passes that statistic's endpoint as the http extra.
		case R.id.tv_qiandao:
			selectTabById(R.id.tv_qiandao);
			intent.putExtra("http", "https://app.campus.example/sca-server/backStageSign/signNumber?");
			startActivity(intent);
			break;
		case R.id.tv_qingjia:
			selectTabById(R.id.tv_qingjia);
			intent.putExtra("http", "https://app.campus.example/sca-server/vacatenum.do?");
			startActivity(intent);
			break;
		case R.id.tv_chidao:
			selectTabById(R.id.tv_chidao);
			intent.putExtra("http", "https://app.campus.example/sca-server/belatenum.do?");
			startActivity(intent);
			break;
		case R.id.tv_kuangke:
			selectTabById(R.id.tv_kuangke);
			intent.putExtra("http", "https://app.campus.example/sca-server/backStageSign/truantNumber?");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
