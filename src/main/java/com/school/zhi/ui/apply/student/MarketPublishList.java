/*
 * Lists the current user's own published items in a grid, page by page. Pulling down reloads from
 * page 1 and pulling up fetches the next page. loadGoods appends each page to goodsList and
 * rebuilds the adapter. page, totalPage and goodsList are shared by the refresh handlers, onCreate
 * and onResume. A button opens MarketPublish, and coming back from it triggers a reload in
 * onResume.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.adapter.MyPublishAdapter;
import com.school.zhi.domain.MyGoodsListBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MarketPublishList extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private ImageView publishButton;
    private GridView gridView;
    private ImageView emptyView;
    private PullToRefreshView refreshView;
    private MyPublishAdapter adapter;
    /**
     * Accumulates items across loadGoods calls; it is cleared only just before page 1 is requested
     * again.
     */
    private List<MyGoodsListBean.ListBean> goodsList = new ArrayList<>();
    private int page = 1;
    /**
     * Updated from each successful reply. It starts at 1, so a footer pull before any reply is
     * held at page 1.
     */
    private int totalPage = 1;
    /**
     * Lets onResume skip its reload on the first resume, since onCreate has just requested page 1.
     */
    private boolean firstLoad = true;

    private void initViews() {
        publishButton = (ImageView) findViewById(R.id.iv_publish_bottom);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MarketPublishList.this, MarketPublish.class));
            }
        });
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("我的发布");
        activityHelper.showBackButton();

        gridView = (GridView) findViewById(R.id.lv_mypublish);
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        refreshView = (PullToRefreshView) findViewById(R.id.id_grid_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

    }

    /**
     * Fetches one page for the current user. A retCode of "0" appends the items, sets a new
     * adapter over the whole list and takes totalPage from the reply. Any other code is treated as
     * no more data, and a body that does not parse is only logged.
     */
    private void loadGoods(final int pageNumber) {
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageMarket/goodsList?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userid", user.getUserid());
                locationParams.put("page", "" + pageNumber);
                return locationParams;
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ((jsonObject.getString("retCode").equals("0"))) {
                        MyGoodsListBean myGoodsListBean = GsonUtils.fromJson(s, MyGoodsListBean.class);
                        goodsList.addAll(myGoodsListBean.getList());
                        // A fresh adapter over the full list replaces the previous one on every
                        // successful page.
                        adapter = new MyPublishAdapter(goodsList);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        totalPage = myGoodsListBean.getTotalPage();
                        gridView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.VISIBLE);

                    } else {
                        Log.d("response", "暂无数据");
                        showToast("没有更多了");
                        Log.d("jsonObjSplit.getString", jsonObject.getString("retCode"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("jsonObjSplit.getString", "错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Runs after a 1500 ms delay. The header is marked complete right after the request is
        // queued, and the grid updates later when the reply arrives.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps page 1 from being appended onto the items already shown.
                goodsList.clear();
                page = 1;
                loadGoods(page);
                refreshView.onHeaderRefreshComplete();
            }
        }, 1500);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances, then clamps. With totalPage 3 and page 3, page becomes 4, is reset to
                // 3, and only the toast shows; no request is sent.
                page++;
                if (page > totalPage) {
                    page = totalPage;
                    showToast("没有更多了");
                } else
                    loadGoods(page);
                refreshView.onFooterRefreshComplete();
            }
        }, 1500);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_marker_publish_list);
        initViews();
        loadGoods(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from MarketPublish, clear the list and reload page 1 so
        // a new listing shows up.
        if (firstLoad)
            firstLoad = false;
        else {
            goodsList.clear();
            page = 1;
            loadGoods(page);
        }
    }
}
