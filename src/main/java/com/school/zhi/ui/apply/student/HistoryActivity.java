/*
 * Shows one of three kinds of history records (sign-ins, make-up sign requests or leave requests),
 * chosen by the endpoint URL held in requestUrl, and splits them into status tabs. onCreate and
 * onNewIntent take the URL from the "urlType" extra and bind the views. initViews swaps in the
 * course-list endpoint when an applyBean extra is present. Each onResume runs setupTabs, which
 * recreates the bucket lists, starts loadRecords and labels the tabs. loadRecords sorts parsed
 * records into buckets by status code and shows the first tab's bucket; btnSelect switches
 * buckets.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.adapter.ApplyHistoryAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.domain.LeaveBean;
import com.school.zhi.domain.SignBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.CourseParser;
import com.school.zhi.http.parser.LeaveParser;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有历史记录的总用途list
 */
public class HistoryActivity extends BaseActivity {

	private ListView recordListView;
	private ApplyHistoryAdapter recordAdapter;

	/**
	 * signAllList collects every sign record; signedList and unsignedList hold the subsets shown
	 * by the two sign tabs.
	 */
	private List<SignBean> signAllList;
	private List<SignBean> signedList;
	private List<SignBean> unsignedList;

	/**
	 * Leave buckets keyed by approval code: 11 approved, 12 rejected, 10 pending.
	 */
	private List<LeaveBean> leaveApprovedList;
	private List<LeaveBean> leaveRejectedList;
	private List<LeaveBean> leavePendingList;

	/**
	 * Make-up sign buckets keyed by verify code: 11 done, 12 rejected, 13 pending, 10 missed.
	 */
	private List<CourseBean> reSignDoneList; //已补签
	private List<CourseBean> reSignRejectedList; //未通过
	private List<CourseBean> reSignPendingList; //待审批
	private List<CourseBean> reSignMissedList; //未补签

	private Button tabFirst, tabSecond, tabThird, tabFourth;
	private LinearLayout emptyLayout;

	/**
	 * When empty, setupTabs sends no request. Otherwise it must equal one of the three endpoint
	 * strings for a bucket, tab labels and adapter mode to be chosen.
	 */
	private String requestUrl = "";

	/**
	 * Shows the empty layout for an empty list and the list otherwise, then builds a new adapter
	 * whose mode string matches the endpoint. If requestUrl matches none of the three,
	 * recordAdapter keeps its previous value, which is set again.
	 */
	void showList(List list) {
		if (list.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			recordListView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			recordListView.setVisibility(View.VISIBLE);
		}
		if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
			recordAdapter = new ApplyHistoryAdapter(this, "sign", list);

		} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
			recordAdapter = new ApplyHistoryAdapter(this, "reSign", list);
		} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {
			recordAdapter = new ApplyHistoryAdapter(this, "leave", list);
		}
		recordListView.setAdapter(recordAdapter);

	}

	/**
	 * Clears all four tabs before selecting v, so exactly one tab is marked selected.
	 */
	private void selectTab(View v) {
		// 选取状态默认均为false
		tabFirst.setSelected(false);
		tabSecond.setSelected(false);
		tabThird.setSelected(false);
		tabFourth.setSelected(false);
		// 选取当前按钮
		v.setSelected(true);
	}

	public void loadRecords(final String url) {

		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				// The course endpoint is queried for a single day. The other two endpoints take a
				// range from 365 days ago to the value DateUtils.getDateAfterYear returns.
				if (url.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
					locationParams.put("date", (DateUtils.getToday() + ""));
				} else {
					locationParams.put("beginTime", DateUtils.getDateAfterDays(-365));// 一年以内
					locationParams.put("endTime", DateUtils.getDateAfterYear());
				}
				locationParams.put("userId", user.getUserid());

				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String jsonString) {
				dismissProgressDialog();
				// A failed response returns before the UI update: the loading indicator is closed
				// but the list is not redrawn.
				if (!isResponseSuccess(response))
					return;
				if (url.equals("https://app.campus.example/sca-server/signRecode.do?")) {
					try {
						// 初始化数据
						JSONObject jsonObject = new JSONObject(jsonString);

						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {
							JSONArray jsonarray = jsonObject.getJSONArray("retMsg");
							for (int i = 0; i < jsonarray.length(); i++) {
								SignBean signBean = SignParser.parseSign((JSONObject) jsonarray.get(i));
								signAllList.add(signBean);
								// Flags 1 and 2 both count as signed and 0 as unsigned; any other
								// flag lands only in signAllList and in no tab.
								if (signBean.getSignFlag() == 1 || signBean.getSignFlag() == 2) {
									signedList.add(signBean);
								} else if (signBean.getSignFlag() == 0) {
									unsignedList.add(signBean);
								}
							}
						}

					} catch (Exception e) {
						// A parse error part-way keeps the records already added to the buckets
						// and still falls through to the UI update below.
						e.printStackTrace();
					}


				} else if (url.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
					try {
						// 初始化数据
						JSONObject jsonObject = new JSONObject(jsonString);
						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {
							JSONArray jsonarray = jsonObject.getJSONArray("retMsg");
							for (int i = 0; i < jsonarray.length(); i++) {
								CourseBean courseBean = CourseParser.parse((JSONObject) jsonarray.get(i));
								// Records with an isverify code outside 10 to 13 go into no
								// bucket.
								if (courseBean.getIsverify() == 10) {
									reSignMissedList.add(courseBean);
								} else if (courseBean.getIsverify() == 13) {
									reSignPendingList.add(courseBean);
								} else if (courseBean.getIsverify() == 11) {
									reSignDoneList.add(courseBean);
								} else if (courseBean.getIsverify() == 12) {
									reSignRejectedList.add(courseBean);
								}
							}
						}


					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.equals("https://app.campus.example/sca-server/vacateList.do?")) {
					try {
						// 初始化数据
						JSONObject jsonObject = new JSONObject(jsonString);

						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {
							JSONArray jsonarray = jsonObject.getJSONArray("retMsg");
							for (int i = 0; i < jsonarray.length(); i++) {
								LeaveBean leaveBean = LeaveParser.parse((JSONObject) jsonarray.get(i));
								// Approval codes other than 10, 11 and 12 go into no bucket.
								if (leaveBean.getIsapproval() == 11) {
									leaveApprovedList.add(leaveBean);
								} else if (leaveBean.getIsapproval() == 10) {
									leavePendingList.add(leaveBean);
								} else if (leaveBean.getIsapproval() == 12) {
									leaveRejectedList.add(leaveBean);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					// Runs after every branch, including a non-"00" retCode, and shows the
					// endpoint's first-tab bucket, matching setupTabs selecting tabFirst.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (url.equals("https://app.campus.example/sca-server/signRecode.do?")) {
								showList(signedList);
							} else if (url.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
								showList(reSignDoneList);
							} else if (url.equals("https://app.campus.example/sca-server/vacateList.do?")) {
								showList(leaveApprovedList);
							}
						}
					});

			}
		});
	}



	public void initViews() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		// When the caller passes an applyBean, the course-list endpoint replaces whatever urlType
		// supplied and the bean's name becomes the title.
		applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");

		if (applyBean != null) {
			requestUrl = "https://app.campus.example/sca-server/courseListForDate.do?";
			activityHelper.setTitle(applyBean.getName());
		} else {
			activityHelper.setTitle("记录列表");
		}
		activityHelper.showBackButton();
		activityHelper.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	/**
	 * Called from onResume, so every return to the screen sends a fresh request.
	 */
	public void setupTabs() {
		showLoading();

		emptyLayout = (LinearLayout) findViewById(R.id.none);
		// New lists on each call stop a reload from adding records on top of the previous ones.
		signAllList = new ArrayList<>();
		signedList = new ArrayList<>();
		unsignedList = new ArrayList<>();
		reSignDoneList = new ArrayList<>();
		reSignRejectedList = new ArrayList<>();
		reSignPendingList = new ArrayList<>();
		reSignMissedList = new ArrayList<>();
		leaveApprovedList = new ArrayList<>();
		leavePendingList = new ArrayList<>();
		leaveRejectedList = new ArrayList<>();

		// Skipped for an empty URL, and the tab labels then stay as the layout defines them.
		if (!requestUrl.equals(""))
			loadRecords(requestUrl);
		// The sign view has only two statuses, so tabs three and four are hidden; the leave view
		// hides only the fourth tab.
		if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
			tabFirst.setText("已签到");
			tabSecond.setText("未签到");
			tabThird.setVisibility(View.GONE);
			tabFourth.setVisibility(View.GONE);
		} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
			tabFirst.setText("已补签");
			tabSecond.setText("未通过");
			tabThird.setText("待审批");
			tabFourth.setText("未补签");
		} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {
			tabFirst.setText("已请假");
			tabSecond.setText("未通过");
			tabThird.setText("待审批");
			tabFourth.setVisibility(View.GONE);
		}
		// The first tab is selected to match the bucket that loadRecords shows when its reply
		// arrives.
		tabFirst.setSelected(true);
		tabSecond.setSelected(false);
		tabThird.setSelected(false);
		tabFourth.setSelected(false);
	}

	/**
	 * Maps each tab id to a bucket for the current endpoint. textview3 and textview4 change no
	 * list for the sign endpoint, nor does textview4 for the leave endpoint, though the highlight
	 * still moves.
	 */
	public void btnSelect(View v) {
		switch (v.getId()) {
		case R.id.textview1:
			selectTab(tabFirst);
			if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
				showList(signedList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
				showList(reSignDoneList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {
				showList(leaveApprovedList);
			}
			break;
		case R.id.textview2:
			selectTab(tabSecond);
			if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
				showList(unsignedList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
				showList(reSignRejectedList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {
				showList(leaveRejectedList);
			}
			break;
		case R.id.textview4:
			selectTab(tabFourth);
			if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
			} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
				showList(reSignMissedList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {

			}
			break;
		case R.id.textview3:
			selectTab(tabThird);
			if (requestUrl.equals("https://app.campus.example/sca-server/signRecode.do?")) {
			} else if (requestUrl.equals("https://app.campus.example/sca-server/courseListForDate.do?")) {
				showList(reSignPendingList);
			} else if (requestUrl.equals("https://app.campus.example/sca-server/vacateList.do?")) {
				showList(leavePendingList);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The launching intent's URL decides which records and tabs this screen shows.
		requestUrl = getIntent().getStringExtra("urlType");
		recordListView = (ListView) findViewById(R.id.id_list);
		tabFirst = (Button) findViewById(R.id.textview1);
		tabSecond = (Button) findViewById(R.id.textview2);
		tabThird = (Button) findViewById(R.id.textview3);
		tabFourth = (Button) findViewById(R.id.textview4);

		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 使用新的 intent 读取参数
		setIntent(intent);
		requestUrl = getIntent().getStringExtra("urlType");
		recordListView = (ListView) findViewById(R.id.id_list);
		tabFirst = (Button) findViewById(R.id.textview1);
		tabSecond = (Button) findViewById(R.id.textview2);
		tabThird = (Button) findViewById(R.id.textview3);
		tabFourth = (Button) findViewById(R.id.textview4);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupTabs();
	}

}
