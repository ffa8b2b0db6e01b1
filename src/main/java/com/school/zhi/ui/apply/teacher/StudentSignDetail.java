/*
 * Shows one student's sign-in statistics for a chosen period as four ring gauges for the rates and
 * four counters, refreshed each time a period is picked. onCreate reads the student id and name
 * from the intent, then initViews binds the views and loads today's figures. Every period choice
 * ends in loadStatistics with a start date and an end date, where an empty end date asks for a
 * single day. Choices come from one of the first four tabs, the list popup or the two-step custom
 * range dialogs. The server reply is parsed into signBean, which the UI-thread callback reads to
 * animate the gauges and fill the counters.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.TeacherSignBean;
import com.school.zhi.util.DateUtils;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.view.DateRangeDialog;
import com.school.zhi.widget.CircleProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到统计-学生的签到历史
 */
public class StudentSignDetail extends BaseActivity {

    /**
     * The five period tabs in layout order; index 0 to 4 is the argument selectTab expects.
     */
    private TextView[] tabButtons;

    private CircleProgressView qiandaoRateView;
    private CircleProgressView qingjiaRateView;
    private CircleProgressView chidaoRateView;
    private CircleProgressView kuangkeRateView;

    private TextView qiandaoTimeText;
    private TextView qingjiaTimeText;
    private TextView chidaoTimeText;
    private TextView kuangkeTimeText;
    private TextView userNameText;

    /**
     * Statistics from the latest successful response; replaced on every load and read on the UI
     * thread after parsing.
     */
    TeacherSignBean signBean;

    private ImageView dateImage;
    private LinearLayout dateLayout;
    /**
     * Custom range bounds as yyyy-MM-dd, set by the two date dialogs; the start is stored as soon
     * as the first dialog returns, before the end is chosen or checked.
     */
    private String startDate = "";
    private String endDate = "";
    private String studentId;
    private String studentName;
    DropDownListPopup dialog;
    /**
     * Today as yyyy-MM-dd, computed once in initViews, so every tab range stays anchored to the
     * day the screen was opened.
     */
    String todayDate;

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));

        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("学生详情");
        activityHelper.showBackButton();

        // The first tab starts selected to match the initial load of today's figures below.
        findViewById(R.id.btn1).setSelected(true);



        qiandaoRateView = (CircleProgressView) findViewById(R.id.qiandaoRate);
        qingjiaRateView = (CircleProgressView) findViewById(R.id.qingjiaRate);
        chidaoRateView = (CircleProgressView) findViewById(R.id.chidaoRate);
        kuangkeRateView = (CircleProgressView) findViewById(R.id.kuangkeRate);

        qiandaoTimeText = (TextView) findViewById(R.id.qiandao_time);
        qingjiaTimeText = (TextView) findViewById(R.id.qingjia_time);
        chidaoTimeText = (TextView) findViewById(R.id.chidao_time);
        kuangkeTimeText= (TextView) findViewById(R.id.kuangke_time);
        userNameText = (TextView) findViewById(R.id.user_name);

        tabButtons = new TextView[5];
        tabButtons[0] = (TextView) findViewById(R.id.btn1);
        tabButtons[1] = (TextView) findViewById(R.id.btn2);
        tabButtons[2] = (TextView) findViewById(R.id.btn3);
        tabButtons[3] = (TextView) findViewById(R.id.btn4);
        tabButtons[4] = (TextView) findViewById(R.id.btn5);

        dateImage = (ImageView) findViewById(R.id.dateimg);
        dateLayout = (LinearLayout) findViewById(R.id.liner5);

        // Same yyyy-MM-dd pattern the date dialogs build by hand, so tab ranges and custom ranges
        // reach the server in one format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = format.format(new Date());
        // An empty end date asks for the single day given as the first argument.
        loadStatistics(todayDate,"");



    }

    /**
     * Clears every tab first so exactly one stays selected; tab must be 0 to 4 or the array access
     * throws.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        tabButtons[tab].setSelected(true);
    }

    /**
     * Counts the gauge up from 0 to progress on a new thread, pausing 5 ms per step, so a value of
     * 100 takes about half a second to fill; each call starts its own thread, so the four gauges
     * fill side by side.
     */
    private void animateProgress(final CircleProgressView view, final int progress, final int color) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i <= progress; i++) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    view.setProgress(i, color);
                }
            }
        }.start();
    }

    /**
     * Fetches the statistics for date through endDate and redraws the screen from the reply; query
     * parameters carry device information and the form carries location data plus the user, the
     * student and both dates.
     */
    private void loadStatistics(final String date, final String endDate) {
        showLoading();
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.school-server.example/sca-server/signStatisticalStudent.do?";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> map=deviceParams;
                map=putDeviceInfo(map);
                return map;
            }

            @Override
            public Map<String, String> getFormData() {
                // Assignment does not copy, so these keys are written into the inherited
                // locationParams map itself and each call overwrites the same four entries.
                Map<String,String> map=locationParams;
                putLocationParams(map);
                map.put("userId",user.getUserid());
                map.put("studentId",studentId);
                map.put("date", date);
                map.put("endDate", endDate);
                return map;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String result) {
                // handleResponse gates all parsing; when it returns false nothing below runs.
                if(handleResponse(response)){
                    try {
                        JSONObject json=new JSONObject(result);
                        JSONArray array;
                        // Only retCode "00" counts as success; for any other code retMsg is read
                        // as text and shown as a toast.
                        if(json.getString("retCode").equals("00")){
                            array=json.getJSONArray("retMsg");
                            // no record for the period shows zeros, not the last period's figures
                            signBean=SignParser.parseTeacherSign(new JSONObject());
                            // Each pass replaces signBean, so when retMsg holds several records
                            // only the last one is shown; an empty array keeps the zero bean from
                            // the line above.
                            for (int i=0;i<array.length();i++){
                                signBean=new TeacherSignBean();
                                JSONObject jo= (JSONObject) array.get(i);
                                signBean= SignParser.parseTeacherSign(jo);
                            }

                            // The reply arrives through a callback, so the view updates are posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // Rates arrive as fraction strings: each is scaled by 100,
                                    // truncated, then capped at 100, e.g. "0.337" gives 33 and
                                    // "1.2" gives 120, drawn as 100. A string Float.parseFloat
                                    // cannot read throws NumberFormatException here.
                                    animateProgress(qiandaoRateView, (int) (Float.parseFloat(signBean.getBeSign())*100) > 100 ?
                                            100:(int) (Float.parseFloat(signBean.getBeSign())*100), R.color.teacher_red);

                                    animateProgress(qingjiaRateView, (int) (Float.parseFloat(signBean.getVacate())*100) > 100 ?
                                            100: (int) (Float.parseFloat(signBean.getVacate())*100), R.color.teacher_bule);

                                    animateProgress(chidaoRateView, (int) (Float.parseFloat(signBean.getBeLate())*100) > 100 ?
                                            100:(int) (Float.parseFloat(signBean.getBeLate())*100), R.color.teacher_yellow);

                                    animateProgress(kuangkeRateView, (int) (Float.parseFloat(signBean.getTruant())*100) > 100 ?
                                            100:(int)(Float.parseFloat(signBean.getTruant())*100), R.color.teacher_green);

                                    // Counts are shown as plain numbers beside the gauges, and the
                                    // name comes from the intent extras.
                                    qiandaoTimeText.setText(String.valueOf(signBean.getBeSignCount()));
                                    qingjiaTimeText.setText(String.valueOf(signBean.getVacateCount()));
                                    chidaoTimeText.setText(String.valueOf(signBean.getBeLateCount()));
                                    kuangkeTimeText.setText(String.valueOf(signBean.getTruantCount()));
                                    userNameText.setText(studentName);

                                }
                            });
                        }else{
                            showToast(json.getString("retMsg"));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Handles a pick in the period popup: 0 is today, 1 yesterday, 2 a seven-day range, and other
     * positions do nothing. The popup is dismissed and the date arrow reset before the load.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int position, long id) {
            resetDateIcon();
            dialog.dismiss();
            switch (position) {
                case 0:
                    loadStatistics(todayDate, "");
                    break;
                case 1:
                        loadStatistics(DateUtils.addDays(todayDate,-1), "");
                    break;
                case 2:
                    // With W the getWeekDate(1) date, the range runs from W-7 to W-1, both ends
                    // included. These locals shadow the startDate and endDate fields, so a popup
                    // choice leaves the stored custom range untouched.
                    String lastSunday = DateUtils.getWeekDate(1);
                    String startDate = DateUtils.addDays(lastSunday,-7);
                    String endDate = DateUtils.addDays(lastSunday, -1);
                    loadStatistics(startDate, endDate);
                    break;
                default:
                    break;
            }
        }
    };

    private void resetDateIcon() {
        dateImage.setImageDrawable(getResources().getDrawable(R.drawable.teacher_daterightimg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_sign_detail);
        studentId = getIntent().getStringExtra("studentid");
        studentName = getIntent().getStringExtra("studentName");
        initViews();
    }

    /**
     * Click handler for the period tabs, matched on the container ids liner1 to liner5; each case
     * loads a range and then marks the matching tab.
     */
    public void onTabClicked(View v) {
        switch (v.getId()) {
            case R.id.liner1:
                loadStatistics(todayDate,"");
                selectTab(0);
                break;
            case R.id.liner2:
                loadStatistics(DateUtils.addDays(todayDate, -1), "");
                selectTab(1);
                break;
            case R.id.liner3:
                // Range from DateUtils.getWeekDate(1) through today.
                loadStatistics(DateUtils.getWeekDate(1), todayDate);
                selectTab(2);
                break;
            case R.id.liner4:
                // Steps back from today to day 1 of the month: with getDayOfMonth() returning 15
                // the offset is -14, so the range is the 1st through today.
                loadStatistics(DateUtils.addDays(todayDate,-(DateUtils.getDayOfMonth()-1)),todayDate);
                selectTab(3);
                break;
            // Custom range: a start dialog opens first and, once a date is set, opens the end
            // dialog; the start is taken from the first date of the first dialog.
            case R.id.liner5:
                final Calendar c = Calendar.getInstance();
                DateRangeDialog startDialog = new DateRangeDialog(this, 0,
                        new DateRangeDialog.DateSetListener() {

                            @Override
                            public void onDatesSet(DatePicker view, int startYear,
                                                   int startMonthOfYear, int startDayOfMonth, DatePicker view2,
                                                   int endYear, int endMonthOfYear, int endDayOfMonth) {
                                // DatePicker months are zero-based, so 1 is added; month and day
                                // get a leading zero below 10, e.g. month index 2 and day 5 give
                                // "-03-05".
                                startDate = startYear+"-"+((startMonthOfYear+1)>9?(startMonthOfYear+1):("0"+(startMonthOfYear+1)))+"-"+(startDayOfMonth>9?startDayOfMonth:("0"+startDayOfMonth));
                                showToast(startDate);

                                // the first date of the second dialog is the end date
                                final Calendar c1 = Calendar.getInstance();
                                DateRangeDialog endDialog = new DateRangeDialog(
                                        StudentSignDetail.this,0,
                                        new DateRangeDialog.DateSetListener() {

                                            @Override
                                            public void onDatesSet(DatePicker view,
                                                                   int endYear, int endMonthOfYear,
                                                                   int endDayOfMonth, DatePicker view2,
                                                                   int secondYear, int secondMonthOfYear,
                                                                   int secondDayOfMonth) {

                                                // Packs each date into one number as year*10000 +
                                                // month*100 + day; months stay below 12 and days
                                                // below 32, so numeric order matches calendar order.
                                                // A start after the end re-runs the liner5 case
                                                // through dateLayout so both dates are picked again.
                                                if (startYear * 10000 + startMonthOfYear * 100 + startDayOfMonth > endYear * 10000 + endMonthOfYear * 100 + endDayOfMonth) {
                                                    showToast("开始时间不能大于结束时间,请重新选择");
                                                    onTabClicked(dateLayout);
                                                }else{
                                                    endDate = endYear + "-"
                                                            + ((endMonthOfYear + 1) > 9 ? (endMonthOfYear + 1) : ("0" + (endMonthOfYear + 1)))
                                                            + "-" + (endDayOfMonth > 9 ? endDayOfMonth : ("0" + endDayOfMonth));
                                                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                                                    Date date=null;
                                                    try {
                                                        date=format.parse(endDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // An end after the current moment is rejected; since
                                                    // the end is already known not to precede the start,
                                                    // the start cannot be in the future either. The end
                                                    // parses to midnight, so an end of today passes.
                                                    Date now = new Date(System.currentTimeMillis());
                                                    if(date.getTime()>now.getTime()){
                                                        showToast("开始时间或结束时间不能大于当前时间,请重新选择");
                                                        onTabClicked(dateLayout);
                                                    }else{
                                                        showToast(endDate);
                                                        loadStatistics(startDate, endDate);
                                                        // Index 4 is the custom tab, marked only after a
                                                        // valid range has been sent.
                                                        selectTab(4);
                                                    }
                                                }

                                            }
                                        }, c1.get(Calendar.YEAR),
                                        c1.get(Calendar.MONTH),
                                        c1.get(Calendar.DAY_OF_MONTH), true, "请输入结束时间");
                                endDialog.show();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), true, "请输入开始时间");
                startDialog.show();
                break;

            default:
                break;
        }
    }

}
