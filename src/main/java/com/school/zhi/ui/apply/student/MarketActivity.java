/*
 * Shows a paged grid of market goods, or a grid of search results, depending on the "type" intent
 * extra that onCreate copies into typeId. In category mode, loadGoods requests pages of 10 goods
 * for typeId and pageOffset and appends them to goodsList for MarketAdapter. Pull-down restarts at
 * page 1, and pull-up fetches the next page. A search submitted from the search box calls the
 * fuzzy-search endpoint and, on success, starts a new MarketActivity whose extras carry type
 * "queryVagueGoods" and the raw response body. That instance parses the body into a
 * QueryVagueGoodBean for QueryGoodAdapter and hides the top bar. Two type pickers, the sort text
 * popup over typeNames and the dropdown over typeNameItems, both turn a position into a typeId
 * through typeList.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.adapter.MarketAdapter;
import com.school.zhi.adapter.QueryGoodAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.GoodsTypes;
import com.school.zhi.domain.MarketBean;
import com.school.zhi.domain.QueryVagueGoodBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.MarketParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.view.ContentPopupWindow;
import com.school.zhi.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView refreshView;
	GridView gridView;
	private MarketAdapter goodsAdapter;
	private TextView sortText;
	private LinearLayout topLayout;
	private List<MarketBean> goodsList;

	private EditText searchEdit;
	/**
	 * True only when this instance was opened with search results; the refresh handlers then skip
	 * loading, and goodsList is never created in that mode.
	 */
	private Boolean isSearchMode = false;
	private QueryGoodAdapter searchAdapter; // 搜索用的Adapter
	private List<String> typeNames = new ArrayList<String>();
	
	private Boolean enabled = true;

	/**
	 * A 1-based page number sent as "offset"; it is reset to 1 whenever the type changes or the
	 * list is pulled down.
	 */
	int pageOffset = 1;

	List<GoodsTypes.RetMsgBean> typeList = new ArrayList<GoodsTypes.RetMsgBean>();

	List<String> typeNameItems = new ArrayList<String>();
	DropDownListPopup popupWindow;
	/**
	 * Overwritten in onCreate with the "type" extra before initViews reads it: "queryVagueGoods"
	 * selects search mode, and any other value is sent to the server as the category filter.
	 */
	private String typeId = "1";
	/**
	 * Takes the typeid at the same position in typeList, because typeNameItems and typeList are
	 * filled side by side. It then restarts at page 1 with an empty goodsList, so the new category
	 * replaces the old one rather than appending to it.
	 */
	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popupWindow.dismiss();
			typeId = typeList.get(position).getTypeid();
			pageOffset = 1;
			goodsList.clear();
			showLoading();
			loadGoods();
		}
	};

	/**
	 * This instance does not change on success; the results are handed whole to a new
	 * MarketActivity through its extras, and only a non-"00" retCode gives a toast here.
	 */
	private void searchGoods(final String keyword) {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus-service.example/sca-server/queryVagueGoods.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				locationParams.put("keywords", keyword);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				boolean success = handleResponse(response);
				if (success) {
					try {
						JSONObject jsonObject = new JSONObject(body);
						if (!jsonObject.getString("retCode").equals("00")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MarketActivity.this,
											"暂无此商品", Toast.LENGTH_SHORT).show();
								}
							});

						} else {

							Intent intent = new Intent(MarketActivity.this,
									MarketActivity.class);
							intent.putExtra("type", "queryVagueGoods");
							intent.putExtra("Goodsjson", body);
							startActivity(intent);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Appends type names to typeNames for the sort text popup, which looks up typeList by the same
	 * position, so both lists must hold the types in the same order.
	 */
	private void loadTypeNames() {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus-service.example/sca-server/goodsType.do?";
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
				boolean success = handleResponse(response);
				try {
					if (success) {
						JSONObject jsonObject = new JSONObject(body);
						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {

							// The body is decoded with Gson into GoodsTypes here, whereas
							// loadGoodsTypes reads the same endpoint with org.json.
							GoodsTypes goodsTypes= new Gson().fromJson(body, GoodsTypes.class);
							for (int i = 0; i < goodsTypes.getRetMsg().size(); i++) {
								typeNames.add(goodsTypes.getRetMsg().get(i).getTypename());
							}
							

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void initViews() {
		refreshView = (PullToRefreshView) findViewById(R.id.id_grid_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		gridView = (GridView) findViewById(R.id.id_market_gv);
		sortText = ((TextView) findViewById(R.id.sort_list));
		topLayout = (LinearLayout) findViewById(R.id.ll_top);

		sortText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeNames == null || typeNames.size() == 0) {
					showToast("暂时没有可选类型");
				} else {
					ContentPopupWindow popupWindowDialog = new ContentPopupWindow(
							MarketActivity.this);
					popupWindowDialog.showList(typeNames, "请选择类型",
							new ContentPopupWindow.ItemSelectListener() {
								@Override
								public void onItemSelected(String data,
										int position) {
									typeId = typeList.get(position).getTypeid();
									pageOffset = 1;
									goodsList.clear();
									loadGoods();

								}
							});

				}

			}
		});
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					searchGoods(searchEdit.getText().toString());
				}

				return false;
			}
		});

		// In category mode, goodsList and its adapter must exist before loadGoods runs, because
		// the loadGoods callback appends to goodsList and notifies goodsAdapter.
		if (TextUtils.equals(typeId, "queryVagueGoods")) { // 模糊查询得到的商品
			QueryVagueGoodBean queryVagueGoodBean = GsonUtils.fromJson(getIntent().getStringExtra("Goodsjson"), QueryVagueGoodBean.class);
			searchAdapter = new QueryGoodAdapter(this, queryVagueGoodBean);
			gridView.setAdapter(searchAdapter);
			isSearchMode = true;
			topLayout.setVisibility(View.GONE);
		} else { // 类别查询
			goodsList = new ArrayList<MarketBean>();
			goodsAdapter = new MarketAdapter(this, goodsList);
			gridView.setAdapter(goodsAdapter);
			loadGoodsTypes();
			loadGoods();
			topLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Waits one second before acting. In category mode it reloads page 1 into a cleared list;
		// in search mode it only ends the refresh animation.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isSearchMode) {
					goodsList.clear();
					pageOffset = 1;
					loadGoods();
				}
				refreshView.onHeaderRefreshComplete();
			}

		}, 1000);
	}

	public void initTitleBar() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("集市列表");
		activityHelper.showBackButton();
		// Empties typeList before initViews calls loadGoodsTypes, which refills it.
		typeList.clear();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// In category mode it asks for the next page, for example moving pageOffset from 1 to 2 to
		// fetch items 11 to 20. The refresh animation is completed as soon as the request is sent,
		// not when the response arrives.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isSearchMode) {
					pageOffset++;
					loadGoods();
					refreshView.onFooterRefreshComplete();
				}
				refreshView.onFooterRefreshComplete();
			}

		}, 1000);
	}

	/**
	 * Each call shows the loading indicator and appends one page to goodsList; callers clear
	 * goodsList and set pageOffset first when they want a fresh list.
	 */
	public void loadGoods() {
		showLoading();
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus-service.example/sca-server/goodsList.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				locationParams.put("offset", String.valueOf(pageOffset));
				locationParams.put("type", typeId);
				locationParams.put("pageSize", "10");
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				// The progress dialog is dismissed before the response is checked, so it closes
				// even on failure.
				dismissProgressDialog();
				if (handleResponse(response)) {
					try {

						JSONObject jsonObject = new JSONObject(body);
						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {
							JSONArray array = jsonObject.getJSONArray("retMsg");
							for (int i = 0; i < array.length(); i++) {
								MarketBean bean = MarketParser.parse((JSONObject) array
										.get(i));
								// Beans are added to the shared goodsList inside the callback, and
								// only the adapter refresh is posted to the UI thread.
								goodsList.add(bean);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									goodsAdapter.notifyDataSetChanged();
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

	/**
	 * Fills typeNameItems and typeList at the same index for each type, so a dropdown position
	 * maps straight to its typeid. The popup is built on the UI thread only after both lists are
	 * filled.
	 */
	public void loadGoodsTypes() {
		typeNames.clear();
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus-service.example/sca-server/goodsType.do?";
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
				if (handleResponse(response)) {
					try {
						JSONObject jsonObject = new JSONObject(body);
						if (!jsonObject.getString("retCode").equals("00")) {
							showToast(jsonObject.getString("retMsg"));
						} else {
							JSONArray array = jsonObject.getJSONArray("retMsg");
							for (int i = 0; i < array.length(); i++) {
								GoodsTypes.RetMsgBean bean = new GoodsTypes.RetMsgBean();
								JSONObject obj = (JSONObject) array.get(i);
								String typename = obj.getString("typename");
								String typeid = obj.getString("typeid");
								bean.setTypename(typename);
								bean.setTypeid(typeid);
								typeNameItems.add(typename);
								typeList.add(bean);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									popupWindow = new DropDownListPopup(MarketActivity.this, typeNameItems, "", typeItemClickListener);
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

	public void onClickSelectType(View view) {
		if (typeNameItems == null || typeNameItems.size() == 0) {
			showToast("没有类别");
		} else {
			// Centres the popup under the tapped view; for example, a 300-wide popup under a
			// 100-wide view gives offX = -150 + 50 = -100.
			int offX = -popupWindow.getWidth() / 2 + view.getWidth() / 2;
			int offY = 4;
			popupWindow.showAsDropDown(view, offX, offY);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_applystu_market);
		// getStringExtra returns null when the extra is absent, and that null then becomes typeId.
		typeId = getIntent().getStringExtra("type");

		// initTitleBar clears typeList before initViews starts loadGoodsTypes, and loadTypeNames
		// then fills typeNames for the sort popup.
		initTitleBar();
		initViews();
		loadTypeNames();

	}
}
