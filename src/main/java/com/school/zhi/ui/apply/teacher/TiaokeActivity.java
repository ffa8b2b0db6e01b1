/*
 * Lets a teacher reschedule the course passed in the intent. Two date-time pickers fill the start
 * and end text views, the user types a classroom, and comit posts those values with the course id.
 * pickerType is set by cruseStartTime or cruseEndTime just before a picker opens, and it tells
 * onDateSet which view gets the picked time. On a response that handleResponse accepts, the
 * server's message is toasted and the screen closes.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 老师调课页面
 */

public class TiaokeActivity extends BaseActivity implements OnDateSetListener {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Read from the intent in onCreate; comit needs it non-null for the course id.
     */
    CourseBean course; //调课的课
    TimePickerDialog timePicker;
    /**
     * Holds "StartTime" or "EndTime"; any value other than "StartTime" sends a picked time to the
     * end view.
     */
    private String pickerType = "";
    TextView startTimeView, endTimeView; //调课的开始、结束时间
    EditText classNameInput;
    /**
     * Each is set to the current time the first time its picker opens, and kept after that.
     */
    Long startMillis, endMillis;

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("调课");
        activityHelper.showBackButton();
        startTimeView = (TextView) findViewById(R.id.startTime);
        endTimeView = (TextView) findViewById(R.id.endTime);
        classNameInput = (EditText) findViewById(R.id.className);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked instant is formatted as text, and that text, not the millisecond value, is
        // what comit later submits.
        String text = DateUtils.formatDateTime(String.valueOf(millseconds));
        if (pickerType.equals("StartTime")) {
            startTimeView.setText(text);
        } else {
            endTimeView.setText(text);
        }
        if (!TextUtils.isEmpty(startTimeView.getText()) &&
                !TextUtils.isEmpty(endTimeView.getText()))
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaokeinf);
        Intent intent = getIntent();
        course = (CourseBean) intent.getSerializableExtra("course");
        initViews();
    }

    /**
     * The progress dialog is shown before validation, so the else branch must dismiss it again.
     * All three fields must be non-empty before anything is sent.
     */
    public void comit(View view) {
        showProgressDialog("正在提交");
        if (!TextUtils.isEmpty(startTimeView.getText()) && !TextUtils.isEmpty(endTimeView.getText()) && !TextUtils.isEmpty(classNameInput.getText())) {
            dataManager.sendRequest(new FormRequest() {
                @Override
                public String getUrl() {

                    return "https://app.campus.example/sca-server/teacherAdjustCourse.do?";
                }

                @Override
                public Map<String, String> getParams() {
                    return putDeviceInfo(deviceParams);
                }

                @Override
                public Map<String, String> getFormData() {
                    // locationParams is a map held by the base activity; the location fields go in
                    // first, then the form fields are added on top.
                    putLocationParams(locationParams);
                    locationParams.put("userId", user.getUserid());
                    locationParams.put("classRoom", String.valueOf(classNameInput.getText()));
                    locationParams.put("courseId", course.getCourseid());
                    // Both times are sent exactly as the views show them, in the format produced
                    // by DateUtils.formatDateTime.
                    locationParams.put("beginTime", String.valueOf(startTimeView.getText()));
                    locationParams.put("endTime", String.valueOf(endTimeView.getText()));
                    return locationParams;
                }
            }, new ResponseCallback() {
                @Override
                public void onResponse(final CommonResponse response, String json) {
                    // The dialog is dismissed on every response, whether handleResponse accepts it
                    // or not.
                    dismissProgressDialog();
                    if (handleResponse(response)) {
                        // The toast and finish are posted to the UI thread, so they run there
                        // whichever thread delivers the response.
                        TiaokeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // retMsg is cast to String; a message of any other type throws
                                // here.
                                showToast((String) response.retMsg);
                                finish();
                            }
                        });
                    }
                }
            });
        } else {
            showToast("请填写内容");
            dismissProgressDialog();
        }


    }

    /**
     * Builds a fresh full date-and-time picker on each tap, with this activity as its callback;
     * pickerType is set first so onDateSet fills the end view.
     */
    public void cruseEndTime(View view) {
        pickerType = "EndTime";
        if (endMillis == null)
            endMillis = System.currentTimeMillis();
        timePicker = new TimePickerDialog.Builder().setType(Type.ALL)
                .setTitleStringId("结束时间").setThemeColor(getResources().getColor(R.color.bg_color_yellow))
                .setCallBack(this).build();
        timePicker.show(getSupportFragmentManager(), "year_month_day_hour_min");
    }

    /**
     * Works like cruseEndTime but routes the result to the start view.
     */
    public void cruseStartTime(View view) {
        pickerType = "StartTime";
        if (startMillis == null)
            startMillis = System.currentTimeMillis();
        timePicker = new TimePickerDialog.Builder().setType(Type.ALL)
                .setTitleStringId("开始时间").setThemeColor(getResources().getColor(R.color.bg_color_yellow))
                .setCallBack(this).build();
        timePicker.show(getSupportFragmentManager(), "year_month_day_hour_min");
    }
}
