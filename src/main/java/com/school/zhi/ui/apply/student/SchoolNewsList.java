/*
 * Paged school news grid with pull-to-refresh. loadNews posts the user's college id and the
 * current page, and parseNewsList appends each successful page to newsList and rebuilds the grid
 * adapter. A header pull clears the list and resets to page 1, while a footer pull advances the
 * page; both wait one second before loading.
 */
package com.school.zhi.ui.apply.student;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.adapter.NewsListAdapter;
import com.school.zhi.domain.NewsListBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SchoolNewsList extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView refreshView;
	GridView newsGrid;
	/**
	 * Page number sent with each request, starting at 1. Header refresh resets it to 1 and footer
	 * refresh increments it, so after two footer pulls from the start the next request asks for
	 * page 3.
	 */
	private int page=1;
	private List<NewsListBean.NewssListBean> newsList=new ArrayList<>();
	private ImageView emptyView;
	private void loadNews(){
		VolleyRequests.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/backStageNews/newsList?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("collegeid",""+user.getCollgeid());
				locationParams.put("page",""+page);
				return locationParams;
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				parseNewsList((String) o);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
	}

	/**
	 * Only a body whose retCode is "0" changes anything. The new page's items are appended, a
	 * fresh adapter over the whole list is set, and the grid is shown in place of the empty image.
	 * Any other code, or an exception while parsing, leaves the screen unchanged.
	 */
	public void parseNewsList(String allData){
		try {
			JSONObject object=new JSONObject(allData);
			if (object.getString("retCode").equals("0")){
				NewsListBean bean= GsonUtils.fromJson(allData,NewsListBean.class);
				newsList.addAll(bean.getNewsList());
				newsGrid.setAdapter(new NewsListAdapter(newsList));
				refreshView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}

		}catch (Exception e){e.printStackTrace();}
	}
	private void initViews(){
		activityHelper.setRootLayout((RelativeLayout)findViewById(R.id.root));
		activityHelper.setTitle("校园新闻");
		activityHelper.showBackButton();
		refreshView=(PullToRefreshView)findViewById(R.id.id_grid_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		newsGrid=(GridView)findViewById(R.id.id_market_gv);
		emptyView=(ImageView)findViewById(R.id.iv_empty);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared before reloading so page 1 is not appended after the old items.
				newsList.clear();
				page = 1;
				loadNews();
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				loadNews();
				refreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applystu_school_newslist);
		initViews();
		loadNews();
	}
}
