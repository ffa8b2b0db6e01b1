/*
 * Shows teacher sign statistics for a chosen date range and lets the user switch ranges with five
 * tabs. The tabs are today, yesterday, DateUtils.getWeekDate(1) through today, the month so far,
 * and a custom range picked in two DateRangeDialogs in turn. Every range change goes through
 * loadSigns, which posts the range with the user id, parses the retMsg rows with SignParser and
 * swaps them into the adapter's list on the main thread. The chosen range is also stored in the
 * public static startDate and endDate fields, which are shared by every instance. onTabClicked
 * picks the range from the clicked view's id, and selectTab moves the highlight to match.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.adapter.TeacherSignAdapter;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.TeacherSignBean;
import com.school.zhi.util.DateUtils;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.view.DateRangeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignList extends BaseActivity {

    private ListView listView;
    private TeacherSignAdapter adapter;
    private List<TeacherSignBean> signList;
    TimePickerDialog datePicker;
    String today;
    /**
     * Five tab views in display order. selectTab indexes them 0 to 4, matching the cases in
     * onTabClicked.
     */
    private  TextView[]tabs;
    private LinearLayout customTab;
    /**
     * The custom range's ends, as yyyy-MM-dd strings. pickedStart is set by the first dialog and
     * read by the second dialog's listener.
     */
    private String pickedStart="";
    private String pickedEnd="";
    /**
     * Being static, these keep the last chosen range beyond this activity instance, and any class
     * in the process can read them. They are updated alongside each load.
     */
    public static String startDate,endDate;
    /**
     * Clears every tab before setting one, so exactly one tab is highlighted. index must be 0 to
     * 4, or the array access throws.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(false);
        }
        tabs[index].setSelected(true);
    }

    private void initView() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("当前班级统计");
        activityHelper.showBackButton();
        // btn1 is the first entry of tabs, so the today tab starts highlighted, matching the
        // initial load below.
        findViewById(R.id.btn1).setSelected(true);
        listView = (ListView) findViewById(R.id.list);
        tabs=new TextView[5];
        tabs[0]= (TextView) findViewById(R.id.btn1);
        tabs[1]= (TextView) findViewById(R.id.btn2);
        tabs[2]= (TextView) findViewById(R.id.btn3);
        tabs[3]= (TextView) findViewById(R.id.btn4);
        tabs[4]= (TextView) findViewById(R.id.btn5);

        customTab= (LinearLayout) findViewById(R.id.liner5);

        signList = new ArrayList<>();
        adapter = new TeacherSignAdapter(this, signList);
        listView.setAdapter(adapter);

        // today is formatted yyyy-MM-dd in the default time zone and serves as the base for the
        // other ranges.
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        startDate=today;
        endDate=today;
        // The initial load sends an empty endDate, as the today tab does.
        loadSigns(today,"");
    }

    /**
     * Switches to the empty state: the list is hidden and R.id.none is shown.
     */
    void showEmptyView() {
        listView.setVisibility(View.GONE);
        findViewById(R.id.none).setVisibility(View.VISIBLE);
    }

    /**
     * The parameters shadow the static fields of the same name. The form body therefore uses the
     * range passed in, even if the statics change before getFormData runs.
     */
    public  void loadSigns(final String startDate,final String endDate) {
        showLoading();
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/signStatistical.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId",user.getUserid());
                locationParams.put("date",startDate);
                locationParams.put("endDate",endDate);
                return locationParams;
            }
        },new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String data) {

                if (!handleResponse(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getString("retCode").equals("00")) {
                        JSONArray list = json.getJSONArray("retMsg");
                        // Rows are built in a local list, so a parse failure part way through
                        // leaves the shown rows untouched.
                        final List<TeacherSignBean> loaded = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            TeacherSignBean teacherSignBean = SignParser.parseTeacherSign((JSONObject) list.get(i));
                            loaded.add(teacherSignBean);
                        }
                        // The rows replace the list on the main thread: loads never add to each other's.
                        // An empty result shows the "none" view. Otherwise the list is shown and
                        // "none" hidden again, since an earlier empty load may have swapped them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                signList.clear();
                                signList.addAll(loaded);
                                adapter.notifyDataSetChanged();
                                if(signList.size()==0) {
                                    showEmptyView();
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    findViewById(R.id.none).setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        // On failure retMsg is a message string, while on success it is an array
                        // of rows.
                        showToast(json.getString("retMsg"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the rows from the previous load stay.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_class_sign);
        initView();
    }

    public void onTabClicked(View view){
        switch (view.getId()) {
            case R.id.liner1:      //今天

                // The load starts before the statics are updated. The request reads its own
                // arguments, so this order does not change what is sent.
                loadSigns(today,"");
                startDate=today;
                endDate=today;
                selectTab(0);
               break;

            case R.id.liner2:

                // Yesterday is sent as the start, with an empty end like the today tab.
                String yesterday=DateUtils.addDays(today,-1);
                loadSigns(yesterday,"");
                startDate=DateUtils.addDays(today,-1);
                endDate=DateUtils.addDays(today,-1);
                selectTab(1);
                break;
            case R.id.liner3:
               // Sends DateUtils.getWeekDate(1) as the start and today as the end. The same call
               // is repeated below to set the static start.
               loadSigns(DateUtils.getWeekDate(1),today);
                selectTab(2);
                startDate=DateUtils.getWeekDate(1);
                endDate=today;
                break;
            case R.id.liner4:   //month

                // The start date is today moved back by the day of the month minus one. If
                // getDayOfMonth returns 10, today moves back 9 days, to the first of the month.
                String date = DateUtils.addDays(today, (DateUtils.getDayOfMonth() - 1)*-1);
                loadSigns(date, today);
                startDate=date;
                endDate=today;
                selectTab(3);
                break;
            case R.id.liner5:

                // c1 seeds the start dialog with the current date. Calendar months are 0-based.
                Calendar c1 = Calendar.getInstance();
                DateRangeDialog startDialog =new DateRangeDialog(SignList.this, 0,
                        new DateRangeDialog.DateSetListener() {
                            @Override
                            public void onDatesSet(final DatePicker datePicker, final int startYear, final int startMonth, final int startDay,DatePicker datePicker1, int i3, int i4, int i5) {
                                // startMonth is 0-based, so 1 is added before formatting, and
                                // values up to 9 get a leading zero. For example, month 2 and day
                                // 5 become -03-05.
                                pickedStart=startYear+"-"+((startMonth+1)>9?(startMonth+1):("0"+(startMonth+1)))+"-"+((startDay)>9?(startDay):("0"+startDay));

                                showToast(pickedStart);
                                Calendar c2=Calendar.getInstance();
                                // The end dialog is created and shown only inside the start
                                // dialog's callback. The two dates are therefore picked in order,
                                // and the end listener sees the start values it captured.
                                DateRangeDialog endDialog= new DateRangeDialog(SignList.this, 0,
                                        new DateRangeDialog.DateSetListener() {
                                            @Override
                                            public void onDatesSet(final DatePicker datePicker, int endYear, int endMonth, int endDay,DatePicker datePicker2, int m, int n, int o) {
                                                // compare both dates as yyyyMMdd numbers
                                                if(startYear*10000+startMonth*100+startDay>endYear*10000+endMonth*100+endDay){
                                                    // Both sides use the 0-based months, so the
                                                    // comparison stays consistent. A start of month 4
                                                    // day 1 gives 401 after the year part and an end of
                                                    // month 3 day 30 gives 330, so that pick is
                                                    // rejected. Rejecting calls onTabClicked with
                                                    // customTab, whose id is liner5, which restarts the
                                                    // custom flow.
                                                    showToast("开始时间不能大于结束时间,请重新选择");
                                                    onTabClicked(customTab);
                                                }else {
                                                    // Only the end date is checked against the clock.
                                                    // pickedEnd is parsed back to a Date at local
                                                    // midnight and compared with now, so an end of today
                                                    // passes.
                                                    pickedEnd = endYear + "-" + ((endMonth + 1) > 9 ? (endMonth + 1) : ("0" + (endMonth + 1))) + "-" + ((endDay) > 9 ? (endDay) : ("0" + endDay));
                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                                    Date pickDate = null;
                                                    try {
                                                        pickDate = format.parse(pickedEnd);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Date sysDate = new Date(System.currentTimeMillis());
                                                    if (pickDate.getTime() > sysDate.getTime()) {
                                                        showToast("开始时间或结束时间不能大于当前时间,请重新选择");
                                                        onTabClicked(customTab);
                                                    } else {
                                                        // The statics and the tab highlight change only
                                                        // after both checks pass. A rejected pick leaves the
                                                        // previous range loaded.
                                                        startDate=pickedStart;
                                                        endDate=pickedEnd;
                                                        showToast(pickedEnd);
                                                        loadSigns(pickedStart, pickedEnd);
                                                        selectTab(4);
                                                    }
                                                }
                                            }
                                        },
                                        c2.get(Calendar.YEAR), // 传入年份
                                        c2.get(Calendar.MONTH), // 传入月份
                                        c2.get(Calendar.DAY_OF_MONTH), // 传入天数
                                        true,"请输入结束时间");

                                endDialog.show();
                            }
                        },
                        c1.get(Calendar.YEAR), // 传入年份
                        c1.get(Calendar.MONTH), // 传入月份
                        c1.get(Calendar.DAY_OF_MONTH), // 传入天数
                        true,"请输入开始时间");

                startDialog.show();

                break;
            default:
                break;
        }

    }



    /**
     * Maps picker rows 0 to 2 to ranges. Any other position only hides and dismisses the picker.
     */
    private AdapterView.OnItemClickListener pickerItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hidePicker();
            datePicker.dismiss();
            switch (position){
                case 0: //今天
                    loadSigns(today, "");
                    break;
                case 1: //昨天
                    loadSigns(DateUtils.addDays(today, -1), "");
                    break;

                case 2:
                    String weekStart = DateUtils.getWeekDate(1);
                    // For row 2, the range runs from 7 days before weekStart to 1 day before it:
                    // seven whole days ending the day before weekStart.
                    String beginTime = DateUtils.addDays(weekStart, -7);
                    String endTime =DateUtils.addDays(weekStart,-1);
                    loadSigns(beginTime, endTime);
                    break;

                default:
                    break;
            }
        }
    };

    private void hidePicker() {
    }
}
