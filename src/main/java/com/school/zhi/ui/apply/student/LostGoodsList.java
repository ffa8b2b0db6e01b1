/*
 * Shows a three-tab list of lost-and-found items fetched from the server. Each time the screen
 * resumes, initViews rebuilds the tab arrays and empty lists, then loadLostGoods posts the user id
 * with device and location parameters and splits the returned items by status into the three
 * lists. The first tab opens on the status-1 list. tabClicked swaps in a fresh LostGoodsAdapter
 * over the tapped tab's list, shows the publish button only on the third tab, and switches between
 * the list and the "none" view depending on whether that list is empty.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.adapter.LostGoodsAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.LostBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.LostParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LostGoodsList extends BaseActivity {
	ListView lostListView;
	private TextView[] tabTextViews;
	private LinearLayout[] tabLayouts;
	LostGoodsAdapter adapter;

	// items are sorted into these lists by their tstatus (0, 1, 2)
	private List<LostBean> pendingList;
	private List<LostBean> completedList;
	private List<LostBean> myPostedList;

	/**
	 * Deselects every tab label and then selects only the one at index, so exactly one label is
	 * highlighted; index must be 0 to 2 because initViews creates three entries.
	 */
	private void highlightTab(int index) {
		
		for (int i = 0; i < tabTextViews.length; i++) {
			tabTextViews[i].setSelected(false);
		}
		tabTextViews[index].setSelected(true);
	}

	/**
	 * Mirrors highlightTab for the container layouts; callers invoke both with the same index so
	 * label and layout stay in step.
	 */
	private void highlightTabLayout(int index) {

		for (int i = 0; i < tabLayouts.length; i++) {
			tabLayouts[i].setSelected(false);
		}
		tabLayouts[index].setSelected(true);
	}

	/**
	 * The lists are emptied before the request so that reloading on every resume replaces the
	 * previous results instead of appending to them.
	 */
	private void loadLostGoods() {
		completedList.clear();
		pendingList.clear();
		myPostedList.clear();
		showLoading();
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus-service.example/sca-server/lostClaimList.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(body);
					// Any retCode other than "00" counts as no data: a toast, then the empty view,
					// with all three lists left empty.
					if (!jsonObject.getString("retCode").equals("00")) {
						showToast("暂无信息");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showEmptyView();
							}
						});

					} else {
						JSONArray array = jsonObject.getJSONArray("retMsg");
						for (int i = 0; i < array.length(); i++) {
							LostBean lostBean = LostParser
									.parse((JSONObject) array.get(i));
							
							if (lostBean.getTstatus() == 0) {
								pendingList.add(lostBean);
							} else if (lostBean.getTstatus() == 1) {
								completedList.add(lostBean);
							} else if (lostBean.getTstatus() == 2) {
								myPostedList.add(lostBean);
							}
						}
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Always opens on completedList (status 1) with the adapter flag
								// false, matching the liner1 branch of tabClicked; the other lists
								// appear only after a tab tap.
								adapter = new LostGoodsAdapter(LostGoodsList.this,completedList, false);
								lostListView.setAdapter(adapter);
								if (completedList.size() == 0) {
									showEmptyView();
								} else {
									showList();
								}
								
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
			}
		});

	}

	/**
	 * Shows the list and hides the "none" placeholder; showEmptyView does the reverse, so exactly
	 * one of the two is visible.
	 */
	private void showList() {
		lostListView.setVisibility(View.VISIBLE);
		findViewById(R.id.none).setVisibility(View.GONE);
	}

	/**
	 * Runs on every onResume, so the lists are recreated and the screen resets to tab 0 with the
	 * publish button hidden.
	 */
	public void initViews() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("失物招领");
		activityHelper.showBackButton();
		lostListView = (ListView) findViewById(R.id.lostlist);

		tabTextViews = new TextView[3];
		tabTextViews[0] = (TextView) findViewById(R.id.btn1);
		tabTextViews[1] = (TextView) findViewById(R.id.btn2);
		tabTextViews[2] = (TextView) findViewById(R.id.btn3);

		tabLayouts = new LinearLayout[3];
		tabLayouts[0] = (LinearLayout) findViewById(R.id.liner1);
		tabLayouts[1] = (LinearLayout) findViewById(R.id.liner2);
		tabLayouts[2] = (LinearLayout) findViewById(R.id.liner3);

		completedList = new ArrayList<LostBean>();
		pendingList = new ArrayList<LostBean>();
		myPostedList = new ArrayList<LostBean>();
		highlightTab(0);
		highlightTabLayout(0);
		// 发布按钮
		findViewById(R.id.fabubtn).setVisibility(View.GONE);
	}

	void showEmptyView() {
		lostListView.setVisibility(View.GONE);
		findViewById(R.id.none).setVisibility(View.VISIBLE);
	}

	/**
	 * Opens PublishLost; the button that calls it is made visible only while the third tab is
	 * selected.
	 */
	public void fabu(View v) { // 发布
		Intent intent = new Intent(this, PublishLost.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_goods);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// initViews must run before loadLostGoods because it creates the lists that loadLostGoods
		// clears and fills.
		initViews();

		loadLostGoods();
	}

	/**
	 * Maps liner1 to completedList (status 1), liner2 to pendingList (status 0), and liner3 to
	 * myPostedList (status 2). The liner3 tab is the only one that uses adapter flag true and
	 * shows the publish button.
	 */
	public void tabClicked(View view) {
		switch (view.getId()) {
		case R.id.liner1:
			highlightTab(0);
			highlightTabLayout(0);
			findViewById(R.id.fabubtn).setVisibility(View.GONE);
			adapter = new LostGoodsAdapter(this, completedList, false);
			lostListView.setAdapter(adapter);
			if (completedList.size() == 0) {
				showEmptyView();
			} else {
				showList();
			}
			
			break;
		case R.id.liner2:
			highlightTab(1);
			highlightTabLayout(1);
			findViewById(R.id.fabubtn).setVisibility(View.GONE);
			adapter = new LostGoodsAdapter(this, pendingList, false);		
			lostListView.setAdapter(adapter);
			if (pendingList.size() == 0) {
				showEmptyView();
			} else {
				showList();
			}
			
			break;
		case R.id.liner3:
			findViewById(R.id.fabubtn).setVisibility(View.VISIBLE);
			highlightTab(2);
			highlightTabLayout(2);
			adapter = new LostGoodsAdapter(this, myPostedList, true);
			lostListView.setAdapter(adapter);
			if (myPostedList.size() == 0) {
				showEmptyView();
			} else {
				showList();
			}
			break;
		}
	}
}
