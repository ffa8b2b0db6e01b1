/*
 * Shows a grid of students returned for a class and date range that the launching intent supplies.
 * onCreate binds the views; initData then reads the intent extras, including the request URL
 * itself, wires an empty list into StudentAdapter and starts the load. The response handler first
 * reads the rows from a retMsg array. If that parse throws, it parses the same reply again and
 * reads the rows from a list array, so two reply shapes are accepted. The grid is revealed and the
 * empty image hidden only when at least one student was parsed.
 */
package com.school.zhi.ui.apply.teacher;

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
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.adapter.StudentAdapter;
import com.school.zhi.domain.UserBean;
import com.school.zhi.http.parser.UserParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeeStudentDetail extends BaseActivity {

    private GridView gridView;
    private StudentAdapter studentAdapter;
    private List<UserBean> students;
    private ImageView noDataView;
    /**
     * Each of these is read from the intent in initData. url comes from the "http" extra, so the
     * caller chooses the endpoint.
     */
    private String date,endDate,role,classId,url;

    private void initView() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("当前班级统计");
        activityHelper.showBackButton();
        noDataView=(ImageView)findViewById(R.id.iv_none);
        gridView = (GridView) findViewById(R.id.gridView);
    }
    /**
     * Must run after initView, because it sets the adapter on gridView and starts loading.
     */
    private void initData(){
        Intent intent=getIntent();
        date=intent.getStringExtra("date");
        endDate=intent.getStringExtra("endDate");
        role=intent.getStringExtra("role");
        classId=intent.getStringExtra("classid");
        url=intent.getStringExtra("http");
        Log.d("initData", date +"  "+endDate);
        students = new ArrayList<>();
        // The adapter is given the students list once. Loads change that list in place and then
        // notify the adapter.
        studentAdapter = new StudentAdapter(this, students);
        gridView.setAdapter(studentAdapter);
        loadStudents();
    }
    void loadStudents() {
        showLoading();
        // Sent through VolleyRequests, so the reply arrives as a raw String in the Volley
        // listener.
        VolleyRequests.sendRequest(
                new FormRequest() {

                    @Override
                    public String getUrl() {
                        return url;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return putDeviceInfo(deviceParams);
                    }

                    @Override
                    public Map<String, String> getFormData() {
                        putLocationParams(locationParams);
                        // This form uses the lowercase userid key. The date, endDate and classid
                        // entries come from the intent extras, while role is taken from the
                        // logged-in user.
                        locationParams.put("userid",user.getUserid());
                        locationParams.put("date",date);
                        locationParams.put("endDate",endDate);
                        locationParams.put("role",user.getTeacherrole());
                        locationParams.put("classid",classId);
                        return locationParams;
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // The list is cleared before the retCode check. A reply with any other
                            // code therefore ends with an empty grid after the notify below.
                            students.clear();
                            dismissProgressDialog();
                            if (json.getString("retCode").equals("00")) {
                                // First reply shape: the students sit in a retMsg array. If
                                // getJSONArray or UserParser throws here, control jumps to the
                                // catch, which parses the reply again.
                                JSONArray ar = json.getJSONArray("retMsg");
                                for (int i = 0; i < ar.length(); i++) {
                                    students.add(UserParser.parse(ar.getJSONObject(i)));
                                }
                                Log.d("studentlist", students.size()+"III");
                                Log.e("mace", String.valueOf(students.size()));
                                studentAdapter.notifyDataSetChanged();
                            } else {
                                studentAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        // Second reply shape: the same reply is parsed again and its rows are read
                        // from a list array. The list is cleared first, dropping any rows the
                        // first attempt added before it threw.
                        try{
                            JSONObject json = new JSONObject(data);
                            students.clear();
                            dismissProgressDialog();
                            if (json.getString("retCode").equals("00")) {
                                JSONArray ar = json.getJSONArray("list");
                                for (int i = 0; i < ar.length(); i++) {
                                    students.add(UserParser.parse(ar.getJSONObject(i)));
                                }

                                Log.e("mace", String.valueOf(students.size()));
                                studentAdapter.notifyDataSetChanged();
                            } else {
                                studentAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                            dismissProgressDialog();
                        }

                        }
                        // Runs after either path. With zero students the views keep their current
                        // visibility.
                        if(students.size()!=0) {
                            gridView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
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
        setContentView(R.layout.activity_teacher_seestudentdetail);
        initView();
        initData();
    }
}
