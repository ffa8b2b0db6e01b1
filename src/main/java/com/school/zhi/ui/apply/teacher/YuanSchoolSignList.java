/*
 * Shows sign-in records for a date range, fetched from the server. onCreate reads the college id
 * from the intent and calls initViews, which wires five tabs, binds an adapter to the shared
 * signBeans list and loads today's records. Tab clicks in onTabClicked and picks in the drop-down
 * popup both call loadSignList with a start date and an optional end date, where an empty string
 * means no end date. loadSignList picks one of two endpoints by teacher role, parses the returned
 * array in the response callback, then posts to the UI thread to swap the results into signBeans
 * and refresh the adapter.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.adapter.DepartmentSignAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LeaderSignBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuanSchoolSignList extends BaseActivity {
	private TextView[] tabs;
	private ListView listView;
	private ImageView dateIcon;
	private DepartmentSignAdapter adapter;
	private List<LeaderSignBean> signBeans;
	private List<String> dateOptions;
	DropDownListPopup dropDownPopup;
	/**
	 * Read from the "Collgeid" intent extra, or -1 when the extra is absent; only the non-role-"4"
	 * query sends it.
	 */
	int collegeId;
	/**
	 * Computed once in initViews, so every relative range is based on the day the screen opened,
	 * even if it stays open past midnight.
	 */
	String today;

	private void initViews(){
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
		activityHelper.setTitle("\u9662\u7b7e\u5230\u8be6\u60c5");
		activityHelper.showBackButton();
		findViewById(R.id.btn1).setSelected(true);
		listView = (ListView) findViewById(R.id.list);
		// Index order must match the indices passed to selectTab: liner1 to liner5 select tabs 0
		// to 4.
		tabs = new TextView[5];
		tabs[0] = (TextView) findViewById(R.id.btn1);
		tabs[1] = (TextView) findViewById(R.id.btn2);
		tabs[2] = (TextView) findViewById(R.id.btn3);
		tabs[3] = (TextView) findViewById(R.id.btn4);
		tabs[4] = (TextView) findViewById(R.id.btn5);

		dateIcon = (ImageView) findViewById(R.id.dateimg);
		// The adapter holds this same list, so loads must change it in place with clear and
		// addAll; assigning a new list would leave the adapter showing the old data.
		signBeans = new ArrayList<LeaderSignBean>();
		adapter = new DepartmentSignAdapter(YuanSchoolSignList.this,signBeans);
		listView.setAdapter(adapter);
		// The pattern gives a four-digit year and two-digit month and day, the form
		// DateUtils.addDays is given elsewhere in this class.
		today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		loadSignList(
				today,"");


	}

	/**
	 * Clearing every tab before selecting one keeps exactly one tab selected; an index outside 0
	 * to 4 throws.
	 */
	private void selectTab(int index) {
		for (int t = 0; t < tabs.length; t++) {
			tabs[t].setSelected(false);
		}
		tabs[index].setSelected(true);
	}

	/**
	 * Positions 0 to 3 map to the four labels that onTabClicked adds in that order, so the label
	 * list and this switch must change together; any other position still closes the popup but
	 * loads nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			setDateIconUp();
			dropDownPopup.dismiss();
			switch (position) {
			case 0:
				loadSignList(today,"");
				//选择第一个按钮 今日
				break;
			case 1:
				//选择第二个按钮 昨日
				loadSignList(DateUtils.addDays(today, -1),"");
				break;
			case 2:
				//选择第三个按钮 上周
				String baseDate = DateUtils.getWeekDate(1);
				String fromDate = DateUtils.addDays(baseDate, -7);
				String toDate = DateUtils.addDays(baseDate, -1);
				loadSignList(fromDate, toDate);
				break;
			case 3:
				// 本学期
				loadSignList(DateUtils.getTermStart(), today);
				break;
			}
		}
	};

	/**
	 * Shows the arrow for the open state while the popup is visible; setDateIconUp restores it
	 * when an item is picked.
	 */
	private void setDateIconDown() {
		dateIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.teacher_daterrightimg_dwon));
	}

	private void setDateIconUp() {
		dateIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.teacher_daterightimg));
	}

	/**
	 * Dispatches on the clicked container's id, loads the matching range and highlights the tab;
	 * the fifth container opens the range popup instead of loading.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.liner1:
			//选择第一个按钮 今日
			loadSignList(today,"");
			selectTab(0);
			break;
		case R.id.liner2:
			//选择第二个按钮 昨日
			loadSignList(DateUtils.addDays(today, -1),"");
			selectTab(1);
			break;
		case R.id.liner3:
			// Loads from the getWeekDate(1) date through today.
			String baseDate = DateUtils.getWeekDate(1);
			loadSignList(baseDate,today);
			selectTab(2);
			break;
		case R.id.liner4:
			// Subtracts one less than the day of the month from today; with getDayOfMonth()
			// returning 5, the start is today minus 4 days, so the range runs from the 1st through
			// today.
			loadSignList(DateUtils.addDays(today, -(DateUtils.getDayOfMonth()-1)),today);
			selectTab(3);
			break;
		case R.id.liner5:
			//选择不固定按钮
			selectTab(4);
			setDateIconDown();
			// Rebuilt on every click; the order of these labels is the order of positions handled
			// in itemClickListener.
			dateOptions = new ArrayList<String>();
			dateOptions.add("\u4eca\u65e5");
			dateOptions.add("\u6628\u65e5");
			dateOptions.add("\u4e0a\u5468");
			dateOptions.add("\u672c\u5b66\u671f");
			dropDownPopup = new DropDownListPopup(
					this, dateOptions, "", itemClickListener);
			// Offsets the popup so its centre lines up with the tapped view: a popup 300 wide
			// under a view 100 wide gives -150 + 50 = -100.
			int xoff =  -dropDownPopup.getWidth() / 2 + view.getWidth() / 2;

			dropDownPopup.showAsDropDown(view, xoff, 4);
		}
	}

	/**
	 * Shows loading first, then posts userId, date and endDate, plus collgeId for non-role-"4"
	 * users. A non-"00" retCode shows retMsg as a toast; on success retMsg is read as an array of
	 * sign records.
	 */
	public void loadSignList(final String startDate,final String endDate) {
		showLoading();

		// Role "4" uses the query without a college id; every other role uses the department
		// query, which also sends collegeId.
		if (user.getTeacherrole().equals("4")) {
			dataManager.sendRequest(new FormRequest() {

				@Override
				public String getUrl() {
					return "https://app.campus.example/sca-server/queryList.do?";
				}

				@Override
				public Map<String, String> getParams() {
					return putDeviceInfo(deviceParams);
				}

				@Override
				public Map<String, String> getFormData() {
					// locationParams is a map shared with the base class, so put replaces values
					// left by earlier requests for the same keys.
					putLocationParams(locationParams);
					locationParams.put("userId", user.getUserid());
					locationParams.put("date", startDate);
					locationParams.put("endDate", endDate);
					return locationParams;
				}
			}, new ResponseCallback() {
				@Override
				public void onResponse(CommonResponse response, String json) {
					if (handleResponse(response)) {
						try {
							JSONObject object = new JSONObject(json);
							if (!object.getString("retCode").equals("00")) {

								showToast(object.getString("retMsg"));
							} else {
								// On success retMsg holds an array; on failure the same key holds
								// the message shown in the toast.
								JSONArray jsonArray = object
										.getJSONArray("retMsg");
								// Records are parsed into a local list first, so signBeans changes
								// only on the UI thread, and a parse failure leaves the previous
								// list on screen.
								final List<LeaderSignBean> loaded = new ArrayList<LeaderSignBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									LeaderSignBean sign = SignParser
											.parseLeaderSign((JSONObject) jsonArray
													.get(i));

									loaded.add(sign);
								}
								// Adapter data must change on the UI thread, so the swap and the
								// notifyDataSetChanged call run there together.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										dismissProgressDialog();
										signBeans.clear();
										signBeans.addAll(loaded);
										adapter.notifyDataSetChanged();
									}
								});

							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}
			});

		}else{
			dataManager.sendRequest(new FormRequest() {

				@Override
				public String getUrl() {
					return "https://app.campus.example/sca-server/queryListDepartment.do?";
				}

				@Override
				public Map<String, String> getParams() {
					return putDeviceInfo(deviceParams);
				}

				@Override
				public Map<String, String> getFormData() {
					putLocationParams(locationParams);
					// Sent under the key "collgeId", with the value -1 when the intent carried no
					// college id.
					locationParams.put("collgeId", String.valueOf(collegeId));
					locationParams.put("userId", user.getUserid());
					locationParams.put("date", startDate);
					locationParams.put("endDate", endDate);
					return locationParams;
				}
			}, new ResponseCallback() {
				@Override
				public void onResponse(CommonResponse response, String json) {
					if (handleResponse(response)) {
						try {
							JSONObject object = new JSONObject(json);
							if (!object.getString("retCode").equals("00")) {

								showToast(object.getString("retMsg"));
							} else {
								JSONArray jsonArray = object
										.getJSONArray("retMsg");
								final List<LeaderSignBean> loaded = new ArrayList<LeaderSignBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									LeaderSignBean sign = SignParser
											.parseLeaderSign((JSONObject) jsonArray
													.get(i));

									loaded.add(sign);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										dismissProgressDialog();
										signBeans.clear();
										signBeans.addAll(loaded);
										adapter.notifyDataSetChanged();
									}
								});

							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}
			});

		}




	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_class_sign);
		// Read before initViews, because initViews makes the first request and the department
		// query sends this value.
		collegeId = getIntent().getIntExtra("Collgeid", -1);
		initViews();
	}
}
