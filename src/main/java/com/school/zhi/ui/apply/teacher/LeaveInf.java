/*
 * Shows the students of one class record passed in as a ResignListBean and lets a teacher approve
 * or refuse their leave, one at a time or in batch. onCreate reads the record and its student list
 * before initViews. For teacher role "1", initViews keeps only students whose approval status is
 * 10 in pendingList and lets them be acted on; role "2" lists every student with the action area
 * hidden. Single approvals come through approveCallback, which clears selectedUsers, while batch
 * actions set selectedUsers from the adapter. On success, approve reads selectedUsers to decide
 * whether to drop one entry or each selected one from pendingList before refreshing the list.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.adapter.LeaveUserAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeaveInf extends BaseActivity {
    // 教师-所有请假条详情
    private ListView listView;

    private TextView approveButton;
    private TextView refuseButton;

    ResignListBean resignBean;
    /**
     * studentList holds the students taken from the record. pendingList holds the role "1" subset
     * awaiting a decision, and it is what the adapter shows for that role.
     */
    List studentList;
    List<UserBean> selectedUsers;
    List pendingList;
    LeaveUserAdapter adapter;
    /**
     * Handles the per-row approve action from the adapter. Setting selectedUsers to null marks the
     * request as single, so the success handler removes only that leaveId; the request always
     * carries approval code 1.
     */
    LeaveUserAdapter.ApproveCallback approveCallback = new LeaveUserAdapter.ApproveCallback() {
        @Override
        public void onApprove(int leaveId, int type) {
            // 单人审批点击同意
            selectedUsers = null;
            approve(leaveId + "", 1);
        }
    };
    /**
     * 拼接所选学生的id
     */
    private String joinIds(List<UserBean> beans) {
        String sId = "";
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (i == 0) {
                sId += selectedUsers.get(i).getId() ;
            } else {
                sId += "," + selectedUsers.get(i).getId() ;
            }

        }
        return sId;
    }


    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));

        activityHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens TeacherHistory with type "leave" and the same record.
                Intent intent = new Intent(LeaveInf.this, TeacherHistory.class);
                intent.putExtra("type", "leave");
                intent.putExtra("ResignListBean", resignBean);
                startActivity(intent);
            }
        });
        activityHelper.setTitle(resignBean.getSclassname());
        activityHelper.showBackButton();

        approveButton = (TextView) findViewById(R.id.btn_ok);
        refuseButton = (TextView) findViewById(R.id.refuse);
        listView = (ListView) findViewById(R.id.list);
        // Batch mode starts off; onBatchCheck uses this view's selected state as the mode flag.
        findViewById(R.id.batch_check).setSelected(false);


        // Only roles "1" and "2" assign an adapter, and that adapter is used below for the empty
        // check and by both buttons.
        if (user.getTeacherrole().equals("1")) {

            activityHelper.setRightIcon(R.drawable.icon_history);
            for (int i = 0; i<studentList.size(); i++) {
                UserBean studentBean = (UserBean) studentList.get(i);

                // Status 10 marks a student still waiting for a decision, so only those are listed
                // for action.
                if (studentBean.getIsapproval() == 10) {
                    pendingList.add(studentBean) ;
                }

            }

            // Built in non-selectable mode with approveCallback, so each row can be approved on
            // its own.
            adapter = new LeaveUserAdapter(this, pendingList, false, user.getTeacherrole(), approveCallback);


        } else if (user.getTeacherrole().equals("2")) {
            findViewById(R.id.rl_content).setVisibility(View.GONE);
            // Role "2" gets the full student list, no callback and the button area hidden.
            adapter = new LeaveUserAdapter(this, resignBean.getStudentlist(), false,user.getTeacherrole());
        }
        listView.setAdapter(adapter);

        // If there are no pending or listed students, the empty view is shown straight away.
        if ( adapter.getCount() == 0) {
            showEmptyView();
        }


        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is stored in the field before the request so the success
                // handler knows which entries to remove; refuse does the same with code 2.
                selectedUsers = adapter.getSelectedUsers();

                approve(joinIds(selectedUsers), 1);
            }
        });


        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUsers = adapter.getSelectedUsers();

                approve(joinIds(selectedUsers), 2);
            }
        });
    }

    /**
     * Hides the list and the action area and shows the placeholder.
     */
    void showEmptyView() {
        listView.setVisibility(View.GONE);
        findViewById(R.id.none).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_content).setVisibility(View.GONE);
    }

    /**
     * Removes the first pendingList entry whose id equals id and stops, so later entries with the
     * same id stay; no match leaves the list unchanged.
     */
    void removePendingById(int id) {
        for (int i = 0; i < pendingList.size(); i++) {
            UserBean userBean = (UserBean) pendingList.get(i);
            if (userBean.getId() == id) {
                pendingList.remove(i);
                break;
            }
        }
    }

    /*
    功能： 审批
    参数：
        循环多人
        单人
     */
    void approve(final String  leaveId, final int isApprove) {
        showLoading();

        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/approvalVacate.do?";
            }

            @Override
            public Map<String, String> getParams() {
                // 设备信息
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("leaveId", leaveId);
                locationParams.put("isapproval", String.valueOf(isApprove)); // 注意类型转换

                locationParams.put("disapproval", "");
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String string) {
                if (handleResponse(response)) {
                    try {
                        JSONObject object = new JSONObject(string);
                        String retCode = object.getString("retCode");
                        // 获取数据成功
                        if (retCode.equals("00")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();

                                    // A null selection means the request came from
                                    // approveCallback, so leaveId holds one numeric id that
                                    // Integer.parseInt can read; comma lists only come with a
                                    // non-null selection.
                                    if (selectedUsers == null) {
                                        // 单人审批
                                        removePendingById(Integer.parseInt(leaveId));
                                        // pendingList is the list the role "1" adapter was built
                                        // on, so removing from it and notifying is enough here.
                                        adapter.notifyDataSetChanged();
                                        Log.d("notifyDataSetChanged", adapter.getCount() + "KKKKKK  " + pendingList.size() + "2131559127");
                                        if (adapter.getCount() == 0) {
                                            showEmptyView();
                                        }
                                    } else {
                                        // 多人审批
                                        for(int i=0; i< selectedUsers.size();i++) {
                                            removePendingById(selectedUsers.get(i).getId());
                                        }
                                        // 更新列表，清空已处理的选择
                                        adapter = new LeaveUserAdapter(LeaveInf.this, pendingList, true, user.getTeacherrole(), approveCallback);
                                        listView.setAdapter(adapter);
                                        if (adapter.getCount() == 0) {
                                            showEmptyView();
                                        }
                                    }
                                }
                            });
                        } else {
                            showToast(object.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Toggles batch mode, using the view's selected state as the flag. The approve and refuse
     * buttons show only while batch mode is on. Each toggle replaces the adapter with a new one in
     * the matching mode, which drops any earlier selection.
     */
    public void onBatchCheck(View view) {
            if (view.isSelected()) {
                view.setSelected(false);
                approveButton.setVisibility(View.GONE);
                refuseButton.setVisibility(View.GONE);

                adapter = new LeaveUserAdapter(this, pendingList,false,user.getTeacherrole(), approveCallback);
                listView.setAdapter(adapter);
            } else {
                view.setSelected(true);
                approveButton.setVisibility(View.VISIBLE);
                refuseButton.setVisibility(View.VISIBLE);

                adapter = new LeaveUserAdapter(this, pendingList,true,user.getTeacherrole(), approveCallback);
                listView.setAdapter(adapter);
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_inf);

        // The record must be read before initViews, which uses it for the title, the history link
        // and the student lists.
        resignBean = (ResignListBean) getIntent().getSerializableExtra("ResignListBean");
        studentList = new ArrayList();
        pendingList = new ArrayList();
        studentList = resignBean.getStudentlist();

        initViews();
    }
}
