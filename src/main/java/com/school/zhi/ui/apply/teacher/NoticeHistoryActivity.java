/*
 * Shows the notices published for the current user in a list and opens a detail screen for the
 * tapped one. onCreate inflates the layout, binds the views, starts one form request and then
 * attaches the item click handler. The response handler later fills the notices field and builds a
 * fresh adapter from it. The click handler reads that same field by position; clicks can only come
 * once that adapter is set. The list is shown and the no-data image hidden only when at least one
 * notice arrives.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.adapter.NoticeHistoryAdapter;
import com.school.zhi.domain.NoticeHistoryBean;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoticeHistoryActivity extends BaseActivity {

    private ListView listView;

    private ImageView noDataView;

    /**
     * Holds the rows from the latest successful load. The same list backs the adapter and is
     * indexed by the click handler, so row positions match list indexes.
     */
    private List<NoticeHistoryBean.RetMsgBean> notices;


    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("通知公告");
        activityHelper.showBackButton();
        listView = (ListView) findViewById(R.id.lv_content);
        noDataView = (ImageView) findViewById(R.id.iv_nodata);
    }

    private void loadNotices() {
        showLoading();
        // The anonymous FormRequest supplies the URL, the query parameters and the form body. It
        // is sent through VolleyRequests, so replies arrive as raw strings in the Volley listener
        // or error listener.
        VolleyRequests.sendRequest(
                new FormRequest() {

                    @Override
                    public String getUrl() {
                        return "https://app.campus.example/sca-server/userPublishInformList.do";
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return putDeviceInfo(deviceParams);
                    }
                    @Override
                    public Map<String, String> getFormData() {
                        // locationParams and deviceParams are inherited maps, filled by
                        // putLocationParams and putDeviceInfo. The form body adds the user id on
                        // top of the location entries.
                        putLocationParams(locationParams);
                        locationParams.put("userId",user.getUserid());
                        return locationParams;
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String data) {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(data);
                            // Only retCode "00" counts as success. Any other code leaves the
                            // screen as it was, and no message is shown.
                            if (json.getString("retCode").equals("00")) {
                                // Gson maps the whole reply into NoticeHistoryBean, whose retMsg
                                // holds the notice rows.
                                NoticeHistoryBean notice = GsonUtils.fromJson(data,NoticeHistoryBean.class);
                                // A null bean, a null list or an empty list returns early. The
                                // list and no-data views then keep the visibility the layout gave
                                // them.
                                if (notice==null||notice.getRetMsg()==null||  notice.getRetMsg().size() == 0) {
                                    return;
                                } else {
                                    notices = notice.getRetMsg();
                                    // A new adapter is built for each load rather than notifying
                                    // an existing one.
                                    NoticeHistoryAdapter noticeAdapter = new NoticeHistoryAdapter(notices);
                                    listView.setAdapter(noticeAdapter);
                                    listView.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        initViews();
        loadNotices();
        // This listener is attached after loadNotices has only started the request. The notices
        // field is assigned later, in the response.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeHistoryActivity.this,
                        NoticeDetailActivity.class);
                intent.putExtra("title", notices.get(position).getTitle());
                // Concatenating with an empty string turns the publish time into a String extra,
                // whatever its type.
                intent.putExtra("time", ""  + notices.get(position).getPublishtime());
                intent.putExtra("content", notices.get(position).getContent());
                startActivity(intent);
            }
        });
    }

}
