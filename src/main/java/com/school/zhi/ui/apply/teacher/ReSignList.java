/*
 * Shows the current user's re-sign statistics rows in a list. initView builds one empty backing
 * list and one adapter around it. Each loadRecords call posts a form request with type reSign
 * through dataManager, parses the retMsg array with SignParser and swaps the rows in on the main
 * thread. Every load is started from onResume, so the list refreshes whenever the screen returns
 * to the foreground. A reply with any other retCode shows the server's retMsg as a toast.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.adapter.ResignRecordAdapter;
import com.school.zhi.domain.RecordBean;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReSignList extends BaseActivity {

    private ListView listView;
    ResignRecordAdapter adapter;
    /**
     * This list is only cleared and refilled in place, never reassigned. The adapter was given
     * this instance, so it keeps showing the current rows.
     */
    private List<ResignListBean> resignList;

    private void initView() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("当前班级统计");
        activityHelper.showBackButton();
        listView= (ListView) findViewById(R.id.list);
        resignList=new ArrayList<>();
        RecordBean recordBean = new RecordBean();
        // The adapter receives the activity, a literal mode string and the shared list, and is set
        // on the ListView once.
        adapter=new ResignRecordAdapter(ReSignList.this,"buqian",resignList);

        listView.setAdapter(adapter);

    }
    /**
     * Can be called repeatedly, since each successful call replaces the rows rather than adding to
     * them.
     */
    public void loadRecords(){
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
                locationParams.put("userId",user.getUserid());
                // Adds type=reSign to the user id and location entries in the form body.
                locationParams.put("type","reSign");
                return locationParams;
            }
        },new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String data) {

                // The base class's handleResponse gates parsing. When it returns false, the rows
                // stay as they were.
                if (!handleResponse(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getString("retCode").equals("00")) {
                        JSONArray list = json.getJSONArray("retMsg");
                        // Rows are collected in a local list first, so a parse failure part way
                        // through never reaches the shown list.
                        final List<ResignListBean> loaded = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            // Each array element is cast to JSONObject and turned into one row. A
                            // non-object element throws and ends the whole load in the catch
                            // below.
                            ResignListBean resignListBean = SignParser.parseResignList((JSONObject) list.get(i));
                            loaded.add(resignListBean);
                        }
                        // The rows replace the adapter's list, the dialog is dismissed and the
                        // adapter notified, all posted with runOnUiThread: the list a ListView shows
                        // changes only on the main thread, whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                resignList.clear();
                                resignList.addAll(loaded);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        // On failure retMsg is read as a message string, while on success the same
                        // key holds an array.
                        showToast(json.getString("retMsg"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the rows from the previous load stay on
                    // screen.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_sign_list);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // initView never requests, so the first load also comes from here, since onResume follows
        // onCreate. Each load replaces the rows, so they do not stack up across resumes.
        loadRecords();
    }
}
