/*
 * Lets a student file a leave request or lets an approver view or answer one, with the mode picked
 * by the "leaveType" intent extra: "leaveanswer" for answering, "show" for read-only, and anything
 * else, or no extra, for a new request. A single LeaveBean carries the data. It comes from the
 * intent in the two review modes, and in apply mode it is filled by the date picker, the guide
 * lookup and the reason field. The View-taking handlers open the time pickers or the option popup
 * and, once input checks pass, call submitLeave or submitApproval. Both submit methods close the
 * screen after a reply that passes handleResponse.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.DropDownListPopup;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.data.Type;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LeaveBean;
import com.school.zhi.domain.TeacherBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.TeacherParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateDiffUtils;
import com.school.zhi.util.DateUtils;
import com.school.zhi.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the callback for every TimePickerDialog built here, so onDateSet has to
 * tell a start pick from an end pick through pickerTarget.
 */
public class LeaveActivity extends BaseActivity implements OnDateSetListener {

    TextView startTimeView;
    TextView endTimeView;
    ImageView userIconView;
    TextView userFlagView;
    TextView userNameView;
    EditText reasonEdit;
    LinearLayout answerMsgLayout;
    TextView answerSituationView;
    EditText rejectReasonEdit;
    RelativeLayout rejectReasonLayout;
    Button commitButton;

    /**
     * Boxed Long so that null means no time was picked yet; leaveStartTime and leaveEndTime seed
     * startMillis with the current time when it is null.
     */
    Long startMillis;
    Long endMillis;
    int dayCount;

    TimePickerDialog timePickerDialog;

    /**
     * One popup type serves two lists: optionClickListener indexes answerOptions in "leaveanswer"
     * mode and teacherList in every other mode.
     */
    DropDownListPopup optionsPopup;
    List<TeacherBean> teacherList;
    List<String> answerOptions;

    /**
     * Never null after onCreate, so the equals calls on it elsewhere need no null check.
     */
    String leaveType;
    private LeaveBean leaveBean;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    /**
     * Set just before each dialog is shown; any value other than "leaveStartTime", including this
     * empty default, routes a picked time to the end fields.
     */
    private String pickerTarget = "";
    long defaultDuration = 315360000000l;// ten years

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applystu_leave);
        // Read before initTitleBar and initViews because both branch on it.
        leaveType = getIntent().getStringExtra("leaveType");
        if (leaveType == null) {
            leaveType = "";
        }
        // Besides the title, initTitleBar reads the "applyBean" extra, so that extra must be
        // present in every mode.
        initTitleBar();
        initViews();
    }

    public void initViews() {
        startTimeView = (TextView) findViewById(R.id.id_leaveStartTime);
        endTimeView = (TextView) findViewById(R.id.id_leaveEndTime);
        userIconView = (ImageView) findViewById(R.id.id_user_icon);
        userFlagView = (TextView) findViewById(R.id.id_user_flag);
        userNameView = (TextView) findViewById(R.id.id_user_name);
        reasonEdit = (EditText) findViewById(R.id.id_leaveReason);
        answerMsgLayout = (LinearLayout) findViewById(R.id.id_leaveAnswerMsg_Lin);
        answerSituationView = (TextView) findViewById(R.id.id_leaveAnswerSituation);
        rejectReasonLayout = (RelativeLayout) findViewById(R.id.id_leaveReasonNo_rel);
        rejectReasonEdit = (EditText) findViewById(R.id.id_leaveReasonNo);
        commitButton = (Button) findViewById(R.id.id_leaveBtn);

        // In this mode and in "show" mode the "leaveBean" extra must be present, since its fields
        // are read right away.
        if (leaveType.equals("leaveanswer")) {// answer approval

            commitButton.setText("请假批复");
            leaveBean = (LeaveBean) getIntent().getSerializableExtra("leaveBean");
            answerSituationView.setVisibility(View.VISIBLE);

            reasonEdit.setEnabled(false);
            rejectReasonLayout.setVisibility(View.GONE);
            rejectReasonEdit.setVisibility(View.GONE);

            startTimeView.setText(DateUtils.formatDateTime(leaveBean.getBegintime()));
            startTimeView.setFocusable(true);

            endTimeView.setText(DateUtils.formatDateTime(leaveBean.getEndtime()));
            endTimeView.setFocusable(false);

            userIconView.setBackgroundResource(R.drawable.my_icon_user);
            userFlagView.setText("学生姓名");
            userNameView.setText(leaveBean.getUserBean().getUsername());
            userNameView.setEnabled(false);
            reasonEdit.setText(leaveBean.getLeavereason());
            reasonEdit.setEnabled(false);

            // 10 leaves the commit button and status picker in use. 11 and 12 each write a fixed
            // status text and hide the commit button and its icon. For 12, the stored rejection
            // reason is also shown, read-only.
            if (leaveBean.getIsapproval() != 10) {
                String status = "";
                if (leaveBean.getIsapproval() == 11) {
                    status = "准假";
                } else if (leaveBean.getIsapproval() == 12) {
                    status = "不准假";
                    rejectReasonEdit.setText(leaveBean.getDisapproval());
                    rejectReasonLayout.setVisibility(View.VISIBLE);
                    rejectReasonEdit.setVisibility(View.VISIBLE);
                    rejectReasonEdit.setEnabled(false);
                }
                answerSituationView.setText(status);
                commitButton.setVisibility(View.GONE);
                findViewById(R.id.id_leaveAnswerSituation_righticon5).setVisibility(View.GONE);
            }
            // These arrow icons are hidden in both review modes.
            findViewById(R.id.id_leaveAnswerSituation_righticon1).setVisibility(View.GONE);
            findViewById(R.id.id_leaveAnswerSituation_righticon2).setVisibility(View.GONE);
        } else if (leaveType.equals("show")) {// show only, no button
            // loadTeacher runs asynchronously; its reply later writes the guide's name into
            // userNameView.
            loadTeacher();
            commitButton.setText("请假批复");
            leaveBean = (LeaveBean) getIntent().getSerializableExtra("leaveBean");

            rejectReasonLayout.setVisibility(View.GONE);
            rejectReasonEdit.setVisibility(View.GONE);

            startTimeView.setText(DateUtils.formatDateTime(leaveBean.getBegintime()));
            startTimeView.setFocusable(true);

            endTimeView.setText(DateUtils.formatDateTime(leaveBean.getEndtime()));
            endTimeView.setFocusable(false);
            // 11 and 12 map to their own texts, and any other value falls back to the third text.
            String status = leaveBean.getIsapproval() == 11 ? "已批复" : leaveBean.getIsapproval() == 12 ? "不准假" : "未批复";
            answerSituationView.setText(status);

            reasonEdit.setText(leaveBean.getLeavereason());
            reasonEdit.setEnabled(false);
            commitButton.setVisibility(View.GONE);

            findViewById(R.id.id_leaveAnswerSituation_righticon1).setVisibility(View.GONE);
            findViewById(R.id.id_leaveAnswerSituation_righticon2).setVisibility(View.GONE);
            findViewById(R.id.id_leaveAnswerSituation_righticon5).setVisibility(View.GONE);
        } else {// student apply
            // Apply mode starts from an empty bean that the pickers, the guide lookup and
            // leaveCommint fill in.
            leaveBean = new LeaveBean();

            answerMsgLayout.setVisibility(View.GONE);
            rejectReasonLayout.setVisibility(View.GONE);
            rejectReasonEdit.setVisibility(View.GONE);
            // The guide name this loads is one of the fields leaveCommint requires before
            // submitting.
            loadTeacher();
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The same formatted text goes into both the view and the bean, so the submitted begin and
        // end times match what the user sees.
        String dateText = DateUtils.formatDateTime(String.valueOf(millseconds));
        if (pickerTarget.equals("leaveStartTime")) {
            startTimeView.setText(dateText);
            leaveBean.setBegintime(dateText);
            startMillis = millseconds;
        } else {
            endTimeView.setText(dateText);
            leaveBean.setEndtime(dateText);
            endMillis = millseconds;
        }

        // The range is checked only once both ends have text. If the end is not after the start,
        // the end text is cleared, and leaveCommint then asks for an end time again.
        if (!TextUtils.isEmpty(startTimeView.getText()) && !TextUtils.isEmpty(endTimeView.getText())) {
            try {
                // If daysBetween throws ParseException on the view text, the end-before-start
                // check and the day count update are both skipped.
                dayCount = DateDiffUtils.daysBetween(startTimeView.getText().toString(), endTimeView.getText().toString());
                if (endMillis <= startMillis) {
                    showToast("结束日期小于开始日期");
                    endTimeView.setText("");
                } else {
                    // For example, 08:00 on one day to 20:00 the next day is 36 hours, which is
                    // stored as "1".
                    leaveBean.setDays(calcDaysBetween(startMillis, endMillis));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns only the whole days in the difference, as a string, with the division truncating.
     * For example, 129,600,000 ms divided by 86,400,000 gives 1, so the result is "1". onDateSet
     * calls it only when the end is after the start, so the difference is positive there.
     */
    public String calcDaysBetween(long unixTime1, long unixTime2) {
        long diff = unixTime2 - unixTime1;
        long day = diff / (24 * 60 * 60 * 1000);//计算天数
        long hour = diff / (60 * 60 * 1000) - day * 24;//计算小时
        long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;//计算分钟
        long s = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;//计算秒
        String result = "" + day ;
        System.out.println(result);
        return result;
    }

    public void initTitleBar() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle(applyBean.getName());
        activityHelper.showBackButton();
        // The history icon is added only in apply mode, but the click listener below is attached
        // in every mode.
        if (leaveType.equals("")) {// student apply need history button
            activityHelper.setRightIcon(R.drawable.icon_history);
        }

        activityHelper.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(LeaveActivity.this, HistoryActivity.class);
                // HistoryActivity receives the list endpoint through the "urlType" extra.
                intent.putExtra("urlType", "https://app.campus.example/sca-server/vacateList.do?");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the new request with the inherited device parameters and, as form data, the location
     * parameters plus the bean's fields. The progress dialog is dismissed before handleResponse,
     * so it closes on failure too. Only on success are the server message and finish posted to the
     * UI thread.
     */
    public void submitLeave() {

        showProgressDialog("正在提交");
        dataManager.sendRequest(new FormRequest() {
            @Override public String getUrl() {
                return "https://app.campus.example/sca-server/vacate.do?";
            }

            @Override public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("beginTime", leaveBean.getBegintime());
                locationParams.put("leaveReason", leaveBean.getLeavereason());
                locationParams.put("teachUserId", leaveBean.getTeachuserid());
                // Days is the string set by calcDaysBetween in onDateSet.
                locationParams.put("days", leaveBean.getDays());
                locationParams.put("endTime", leaveBean.getEndtime());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override public void onResponse(final CommonResponse response, String responseBody) {
                dismissProgressDialog();
                if (handleResponse(response)) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showToast((String) response.retMsg);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the chosen status text to the code sent to the server and writes it into the bean
     * before the request. For example, the option "不准" contains 不 and gives 2, while "准" gives 1.
     */
    public void submitApproval() {
        showProgressDialog("正在提交");
        if (answerSituationView.getText().toString().contains("不")) {
            leaveBean.setIsapproval(2);
        } else {
            leaveBean.setIsapproval(1);
        }

        dataManager.sendRequest(new FormRequest() {
            @Override public String getUrl() {
                return "https://app.campus.example/sca-server/approvalVacate.do?";
            }

            @Override public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("leaveId", String.valueOf(leaveBean.getLeaveid()));
                locationParams.put("isapproval", String.valueOf(leaveBean.getIsapproval()));
                // leaveCommint set this to the typed rejection reason, or to an empty string when
                // none was typed.
                locationParams.put("disapproval", leaveBean.getDisapproval());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override public void onResponse(final CommonResponse response, String responseBody) {
                dismissProgressDialog();
                if (handleResponse(response)) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showToast((String) response.retMsg);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server for the current user's guide. Even after handleResponse passes, a retCode
     * other than "00" only shows retMsg. On "00", retMsg is itself a JSON object string, which
     * TeacherParser turns into a TeacherBean. The guide's id goes into the bean in the callback,
     * and the name is posted to the UI thread. JSON errors are printed and otherwise ignored.
     */
    public void loadTeacher() {
        teacherList = new ArrayList<>();
        dataManager.sendRequest(new FormRequest() {
            @Override public String getUrl() {
                return "https://app.campus.example/sca-server/queryGuide.do?";
            }

            @Override public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override public void onResponse(CommonResponse response, String responseBody) {
                if (handleResponse(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                        } else {
                            final TeacherBean teacher = TeacherParser.parse(new JSONObject(jsonObject.getString("retMsg")));
                            leaveBean.setTeachuserid(teacher.getUserid());
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    userNameView.setText(teacher.getTeachename());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void leaveAnswerMsgRel(View view) {
        // && binds tighter than ||. The popup is therefore refused in every "show" case, and in
        // "leaveanswer" mode when the reason is non-empty and the status is not 10.
        if (leaveType.equals("leaveanswer") && !StringUtils.isEmpty(leaveBean.getLeavereason()) && leaveBean.getIsapproval() != 10 || leaveType.equals("show")) {
            return;
        }

        answerOptions = new ArrayList<>();
        answerOptions.add("准");
        answerOptions.add("不准");
        // The current status text is passed to the popup, and the popup is shown at the bottom
        // centre against the id_leavetime view.
        optionsPopup = new DropDownListPopup(this, answerOptions, answerSituationView.getText().toString(), optionClickListener);
        optionsPopup.showAtLocation((View) findViewById(R.id.id_leavetime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void leaveCommint(View view) {
        if (leaveType.equals("leaveanswer")) {
            // An undecided request (10) needs a chosen status. A rejection, whether recorded as 12
            // or chosen with text containing 不, needs a non-empty reason before submitApproval
            // runs.
            if (leaveBean.getIsapproval() == 10 && TextUtils.isEmpty(answerSituationView.getText())) {
                showToast("请设置批复情况");
            } else if ((leaveBean.getIsapproval() == 12 || answerSituationView.getText().toString().contains("不"))
                    && TextUtils.isEmpty(rejectReasonEdit.getText())) {
                showToast("请填写未批准原因");
            } else {
                // The disapproval sent is the typed text, or an empty string when the field is
                // empty.
                String rejectText = rejectReasonEdit.getText().toString();
                String disapproval = "";
                if (!TextUtils.isEmpty(rejectReasonEdit.getText())) {
                    disapproval = rejectText;
                }
                leaveBean.setDisapproval(disapproval);
                submitApproval();
            }
        } else {
            // Apply mode checks start, end, guide name and reason in that order and shows the
            // toast for the first one missing. Only when all four are filled is the reason copied
            // into the bean and submitLeave called.
            if (TextUtils.isEmpty(startTimeView.getText())) {
                showToast("请设置开始时间");
            } else if (TextUtils.isEmpty(endTimeView.getText())) {
                showToast("请设置结束时间");
            } else if (TextUtils.isEmpty(userNameView.getText())) {
                showToast("请设置导员");
            } else if (TextUtils.isEmpty(reasonEdit.getText())) {
                showToast("请填写原因");
            } else {
                leaveBean.setLeavereason(reasonEdit.getText().toString());
                submitLeave();
            }
        }
    }

    public void leaveEndTime(View view) {
        // Times are fixed in the review modes, so the picker is not opened there.
        if (leaveType.equals("leaveanswer") || leaveType.equals("show")) {
            return;
        } else {
            // Must be set before the dialog is shown, because onDateSet reads it to decide which
            // end receives the time.
            pickerTarget = "leaveEndTime";
            if (startMillis == null) {
                startMillis = System.currentTimeMillis();
            }
            timePickerDialog = new TimePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY_HOUR).setTitleStringId("结束时间").setThemeColor(getResources().getColor(R.color.new_bgcolor)).setCallBack(this).build();
            timePickerDialog.show(getSupportFragmentManager(), "year_month_day_hour");
        }
    }

    public void leaveStartTime(View view) {
        if (leaveType.equals("leaveanswer") || leaveType.equals("show")) {
            return;
        } else {
            // Both pickers use the same year-month-day-hour type and fragment tag and differ only
            // in title and in pickerTarget.
            pickerTarget = "leaveStartTime";
            if (startMillis == null) {
                startMillis = System.currentTimeMillis();
            }
            timePickerDialog = new TimePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY_HOUR).setTitleStringId("开始时间").setThemeColor(getResources().getColor(R.color.new_bgcolor)).setCallBack(this).build();
            timePickerDialog.show(getSupportFragmentManager(), "year_month_day_hour");
        }
    }

    private AdapterView.OnItemClickListener optionClickListener = new AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed first. In "leaveanswer" mode the chosen text becomes the
            // status, and the rejection reason field is shown only for an option containing 不. In
            // other modes the position selects a teacher, whose id goes into the bean and whose
            // text goes into userNameView.
            optionsPopup.dismiss();
            if (leaveType.equals("leaveanswer")) {
                String answer = answerOptions.get(position);
                answerSituationView.setText(answer);
                if (answer.contains("不")) {
                    rejectReasonLayout.setVisibility(View.VISIBLE);
                    rejectReasonEdit.setVisibility(View.VISIBLE);
                } else {
                    rejectReasonLayout.setVisibility(View.GONE);
                    rejectReasonEdit.setVisibility(View.GONE);
                }
            } else {
                TeacherBean bean = teacherList.get(position);
                leaveBean.setTeachuserid(bean.getUserid());
                userNameView.setText(bean.toString());
            }
        }
    };
}
