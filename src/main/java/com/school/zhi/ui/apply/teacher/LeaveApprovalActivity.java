/*
 * Lists leave requests addressed to the current teacher, filtered by the status chosen in a
 * segment control, and opens one in LeaveActivity for a decision. onCreate binds the views, sets
 * the title from the ApplyBean passed in the intent and hooks up the segment control. onResume
 * then calls initList, which builds a fresh list and adapter and starts a load. loadLeaves fetches
 * every request for the teacher's user id and keeps only those whose approval status matches
 * segmentIndex, so switching segments refetches from the server. Because initList runs on each
 * resume, returning from LeaveActivity reloads the list.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.adapter.ApplyHistoryAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LeaveBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.LeaveParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.apply.student.LeaveActivity;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.widget.segmentcontrol.SegmentControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveApprovalActivity extends BaseActivity {

    private List<LeaveBean> leaves;
    private ListView listView;
    private ApplyHistoryAdapter adapter;
    SegmentControl segmentControl;
    /**
     * The selected segment starts at 0; loadLeaves maps it to an approval status by adding 10.
     */
    private int  segmentIndex= 0;
    /* 功能：初始化标题栏*/
    public void initTitleBar() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        // The intent must carry an ApplyBean under "applyBean", because its name is read at once
        // for the title.
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle(applyBean.getName());
        activityHelper.showBackButton();
    }

    /**
     * Creates a new list and adapter and starts a load each time it runs. listView must already be
     * found, which onCreate does before onResume calls this.
     */
    public void initList() {
        // 初始化并获取用户数据
        leaves = new ArrayList<LeaveBean>();
        adapter = new ApplyHistoryAdapter(this,"teacherSee",leaves);
        listView.setAdapter(adapter);
        loadLeaves();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LeaveBean leaveBean  = leaves.get(i);
                Intent intent = new Intent(LeaveApprovalActivity.this,LeaveActivity.class);
                Bundle bundle = new Bundle();
                // This renames the activity's own applyBean field before it is serialized into the
                // bundle, so the new name stays on that object afterwards.
                applyBean.setName("请假审批");
                bundle.putSerializable("applyBean", applyBean);
                bundle.putSerializable("leaveBean",leaveBean);
                intent.putExtras(bundle);
                intent.putExtra("leaveType","leaveanswer");
                startActivity(intent);
            }
        });
    }


    public void loadLeaves() {
        showLoading();

        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/queryLeaveByGuideuserid.do?";
            }

            @Override
            public Map<String, String> getParams() {
                // 设备信息
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                // Requests are looked up by the teacher's id, sent as guideuserid.
                locationParams.put("guideuserid", user.getUserid());

                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String string) {
                // handleResponse is called before the try block, so its outcome decides whether
                // the body is parsed at all.
                boolean ok = handleResponse(response);
                try {
                    if (ok) {
                        JSONObject object = new JSONObject(string);
                        String retCode = object.getString("retCode");
                        // 获取数据成功
                        if (retCode.equals("00")) {
                            JSONArray jsonResult = object.getJSONArray("retMsg");
                            final List<LeaveBean> found = new ArrayList<LeaveBean>();
                            // 解析响应中的表格项
                            for (int i = 0; i < jsonResult.length(); i++) {
                                LeaveBean leaveBean = LeaveParser.parse((JSONObject) jsonResult.get(i));
                                // 分段 0 待审批 / 1 已批准 / 2 未批准 对应状态 10 / 11 / 12
                                if (segmentIndex == -1 || segmentIndex + 10 == leaveBean.getIsapproval()) {
                                    found.add(leaveBean);

                                }
                            }
                            // 更新列表
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // leaves is the list the adapter holds and the item-click
                                    // handler indexes, so it is refilled in place to keep click
                                    // positions aligned with the rows.
                                    leaves.clear();
                                    leaves.addAll(found);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            showToast(object.getString("retMsg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applytea_leaveapproval);

        listView = (ListView) findViewById(R.id.id_list);
        segmentControl = (SegmentControl) findViewById(R.id.id_leaveapproval_segmentcontrol);
        initTitleBar();
        // Each segment tap stores the index and refetches from the server with the new filter.
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                segmentIndex = index;
                loadLeaves();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        initList();
    }
}
