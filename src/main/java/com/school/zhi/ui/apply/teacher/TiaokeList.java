/*
 * Lists course-adjustment records for the signed-in teacher. loadCourses runs on every onResume,
 * so the list refreshes after returning from another screen, and the teacher role picks which
 * endpoint is queried. The response JSON is parsed into a temporary list, which then replaces the
 * contents of courses on the UI thread. showEmptyView swaps the list for the placeholder view when
 * nothing loads.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.adapter.CourseAdjustAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.CourseParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调课记录列表
 */
public class TiaokeList extends BaseActivity {
    /**
     * The same list instance is handed to each new adapter; it is cleared and refilled, never
     * reassigned.
     */
    private List<CourseBean> courses;
    CourseAdjustAdapter courseAdapter;
    private ListView listView;

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("课程列表");
        activityHelper.showBackButton();
        listView = (ListView) findViewById(R.id.list);
        courses = new ArrayList<CourseBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaoke);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCourses();
    }

    public void loadCourses() {
        showLoading();
        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                String url = null;
                // Role "2" and role "1" get different endpoints; any other role leaves the URL
                // null.
                if (user.getTeacherrole().equals("2")) {
                    url = "https://app.campus.example/sca-server/queryAdjustCourseList.do?";
                } else if (user.getTeacherrole().equals("1")) {
                    url = "https://app.campus.example/sca-server/queryAdjustCourseListByT.do?";
                }
                return url;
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
            public void onResponse(CommonResponse response, String json) {
                if (isResponseSuccess(response)) {
                    // Collects the parsed courses; it stays empty when retCode is not "00", which
                    // leads to the empty view below.
                    final List<CourseBean> loaded = new ArrayList<CourseBean>();
                    try {
                        JSONObject allObject = new JSONObject(json);
                        String retCode = allObject.getString("retCode");
                        if (retCode.equals("00")) {
                            JSONArray array = allObject.getJSONArray("retMsg");
                            for (int i = 0; i < array.length(); i++) {
                                CourseBean course = CourseParser.parse((JSONObject) array.get(i));
                                loaded.add(course);
                            }
                        } else {
                            showToast(allObject.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If parsing fails partway, the courses parsed so far stay in loaded. This
                        // call and the runnable below both post to the UI thread, and the runnable
                        // runs later, so it decides what shows: a partial list is still displayed.
                        showEmptyView();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Clearing and refilling keeps the same list object; a new adapter is
                            // then built with the current role.
                            courses.clear();
                            courses.addAll(loaded);
                            courseAdapter = new CourseAdjustAdapter(TiaokeList.this, user.getTeacherrole(), courses);
                            listView.setAdapter(courseAdapter);
                            if (courses.size() == 0) {
                                showEmptyView();
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                findViewById(R.id.none).setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // A rejected response never reaches the runnable, so the dialog is dismissed
                    // here directly.
                    dismissProgressDialog();
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from the response callback; it hides the list and
     * shows the placeholder.
     */
    void showEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.GONE);
                findViewById(R.id.none).setVisibility(View.VISIBLE);
            }
        });
    }
}
