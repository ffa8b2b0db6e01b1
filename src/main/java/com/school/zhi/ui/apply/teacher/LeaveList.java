/*
 * Shows per-class leave statistics for the current user. initViews in onCreate creates the records
 * list and binds it to a ResignRecordAdapter in its "qingjia" mode. onResume then calls
 * loadRecords, which asks the server for statistics of type "vacate". On retCode "00", it parses
 * each retMsg entry into a ResignListBean and swaps them into records on the main thread. Because
 * loading sits in onResume, the list is refetched on first display and on every return to this
 * screen.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.adapter.ResignRecordAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveList extends BaseActivity {

    ResignRecordAdapter recordAdapter;
    private ListView listView;
    private List<ResignListBean> records;

    /**
     * Must run before loadRecords, because the response handler refills records and notifies
     * recordAdapter, both of which are created here.
     */
    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("当前班级统计");
        activityHelper.showBackButton();
        listView = (ListView) findViewById(R.id.list);
        records = new ArrayList<ResignListBean>();
        recordAdapter = new ResignRecordAdapter(this,"qingjia",records);
        listView.setAdapter(recordAdapter);
    }

    public void loadRecords() {
        showLoading();
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/lookStatisticas.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                // The type value selects which statistics the server returns; this screen asks for
                // "vacate".
                locationParams.put("type", "vacate");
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
                            // retMsg is an array on success and a message string otherwise, which
                            // the else branch shows as a toast.
                            JSONArray jsonResult = object.getJSONArray("retMsg");
                            final List<ResignListBean> loaded = new ArrayList<ResignListBean>();
                            // 解析响应中的表格项
                            for (int i = 0; i < jsonResult.length(); i++) {
                                ResignListBean leaveBean = SignParser.parseResignList((JSONObject) jsonResult.get(i));
                                loaded.add(leaveBean);
                            }
                            // 更新列表（在主线程替换列表内容）
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // records is the instance given to the adapter, so it is
                                    // cleared and refilled rather than reassigned, and earlier
                                    // rows are dropped on each reload.
                                    records.clear();
                                    records.addAll(loaded);
                                    recordAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            showToast(object.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        // Parsing errors are printed here and the list stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_sign_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRecords();
    }
}
