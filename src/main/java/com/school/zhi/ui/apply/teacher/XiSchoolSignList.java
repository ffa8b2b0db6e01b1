/*
 * Shows sign-in summaries across a department for a date range, starting with today's figures as
 * soon as the views are set up. The tabs and the drop-down each turn a choice into a start and end
 * date string and call loadSignList; the choices are today, yesterday, this week, this month, last
 * week and this term. loadSignList picks one of two endpoints by teacher role, parses the retMsg
 * array into LeaderSignBean items and swaps them into signs, the list the adapter was built on.
 * departmentId must be read before initViews, because initViews already starts the first load.
 */
package com.school.zhi.ui.apply.teacher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.adapter.SpecialtySignAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LeaderSignBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.SignParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系所老师看学生签到情况
 */
public class XiSchoolSignList extends BaseActivity {
    private ListView listView;
    private TextView[] tabButtons;
    private SpecialtySignAdapter signAdapter;
    /**
     * Shared with signAdapter; it is only cleared and refilled, so the adapter keeps seeing the
     * same list.
     */
    private List<LeaderSignBean> signs;
    private ImageView dateImage;
    private List<String> dateOptions;// date 的选择项
    DropDownListPopup dropDownMenu;

    /**
     * Today's date as yyyy-MM-dd, fixed when initViews runs; every range that ends today uses it.
     */
    String today;

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        // applyBean is a field of the base activity, filled here from the intent.
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("系签到详情");
        activityHelper.showBackButton();
        // Tab 0 starts selected, matching the today load at the end of this method.
        findViewById(R.id.btn1).setSelected(true);
        listView = (ListView) findViewById(R.id.list);

        tabButtons = new TextView[5];
        tabButtons[0] = (TextView) findViewById(R.id.btn1);
        tabButtons[1] = (TextView) findViewById(R.id.btn2);
        tabButtons[2] = (TextView) findViewById(R.id.btn3);
        tabButtons[3] = (TextView) findViewById(R.id.btn4);
        tabButtons[4] = (TextView) findViewById(R.id.btn5);
        dateImage = (ImageView) findViewById(R.id.dateimg);
        signs = new ArrayList<LeaderSignBean>();
        signAdapter = new SpecialtySignAdapter(this, signs);
        listView.setAdapter(signAdapter);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        today = dateFormat.format(new Date());
        // Loads today with an empty end date, the same pair the first tab sends.
        loadSignList(today, "");
    }

    private void selectTab(int i) {
        for (int index = 0; index < tabButtons.length; index++) {
            tabButtons[index].setSelected(false);
        }
        tabButtons[i].setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_class_sign);
        // Becomes -1 when the extra is missing; it is sent as departmentId only for roles other
        // than "3".
        departmentId = getIntent().getIntExtra("DepartmentId", -1);
        initViews();
    }

    int departmentId;

    /**
     * Each date tab loads its range and then highlights itself; the fifth opens a drop-down
     * instead of loading.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.liner1:
                loadSignList(today, "");
                selectTab(0);
                break;
            case R.id.liner2:
                // Yesterday, with an empty end date, like the today tab.
                loadSignList(DateUtils.addDays(today, -1), "");
                selectTab(1);
                break;
            case R.id.liner3:
                // The range runs from DateUtils.getWeekDate(1) through today.
                String weekStart = DateUtils.getWeekDate(1);
                loadSignList(weekStart, today);
                selectTab(2);
                break;
            case R.id.liner4:
                int dayOfMonth = DateUtils.getDayOfMonth();
                // Runs from the start of the month to today: on the 15th, dayOfMonth - 1 = 14, so
                // today minus 14 days is the 1st.
                loadSignList(DateUtils.addDays(today, -(dayOfMonth - 1)), today);
                selectTab(3);
                break;
            case R.id.liner5:
                selectTab(4);
                showDateArrowDown();
                dateOptions = new ArrayList<>();
                dateOptions.add("今日");
                dateOptions.add("昨日");
                dateOptions.add("上周");
                dateOptions.add("本学期");
                dropDownMenu = new DropDownListPopup(this, dateOptions, "", dropDownItemClickListener);
                int width = view.getWidth();
                // Centers the popup under the tab, offset by half the tab width minus half the
                // popup width, 4 px below the tab.
                int xoff = -dropDownMenu.getWidth() / 2 + width / 2;
                dropDownMenu.showAsDropDown(view, xoff, 4);
                break;
        }
    }

    /**
     * 下拉列表中的点击事件
     **/
    private AdapterView.OnItemClickListener dropDownItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Closes the popup and restores the arrow before loading; the highlight stays on the
            // fifth tab.
            resetDateArrow();
            dropDownMenu.dismiss();
            // Position follows the order of dateOptions: today, yesterday, last week, this term.
            switch (position) {
                case 0:
                    loadSignList(today, "");
                    break;
                case 1:
                    loadSignList(DateUtils.addDays(today, -1), "");
                    break;
                case 2:
                    // 上周
                    String weekStart = DateUtils.getWeekDate(1);
                    // Last week is the seven days before weekStart: if weekStart is the 10th, the
                    // range runs from the 3rd to the 9th.
                    String lastStart = DateUtils.addDays(weekStart, -7);
                    String lastDay = DateUtils.addDays(weekStart, -1);
                    loadSignList(lastStart, lastDay);
                    break;
                // This term runs from DateUtils.getTermStart() through today.
                case 3:
                    // 本学期
                    loadSignList(DateUtils.getTermStart(), today);
                    break;

                default:
                    break;
            }
        }
    };

    private void showDateArrowDown() {
        Drawable downArrow = getResources().getDrawable(R.drawable.teacher_daterrightimg_dwon);
        dateImage.setImageDrawable(downArrow);
    }

    private void resetDateArrow() {
        Drawable rightArrow = getResources().getDrawable(R.drawable.teacher_daterightimg);
        dateImage.setImageDrawable(rightArrow);

    }

    /**
     * Both branches send userId plus the date pair; role "3" leaves out departmentId and uses a
     * different endpoint. The retMsg array is parsed only when retCode is "00"; any other code
     * toasts retMsg instead. Each successful response replaces the whole list, so with two loads
     * in flight the one that arrives last is what shows.
     */
    public void loadSignList(final String startDate, final String endDate) {
        showLoading();
        // Role "3" queries without a department; every other role queries by departmentId.
        if (user.getTeacherrole().equals("3")) {
            dataManager.sendRequest(new FormRequest() {
                @Override
                public String getUrl() {
                    return "https://app.campus.example/sca-server/queryList.do?";
                }

                @Override
                public Map<String, String> getParams() {
                    return putDeviceInfo(deviceParams);
                }

                @Override
                public Map<String, String> getFormData() {
                    // locationParams is a base-activity map reused across requests: the location
                    // fields go in first, then this request's keys are put again each time with
                    // the current values.
                    putLocationParams(locationParams);
                    locationParams.put("userId", user.getUserid());
                    locationParams.put("date", startDate);
                    locationParams.put("endDate", endDate);
                    return locationParams;
                }
            }, new ResponseCallback() {
                @Override
                public void onResponse(CommonResponse response, String json) {
                    // Only responses that handleResponse accepts are parsed.
                    if (handleResponse(response)) {
                        try {
                            JSONObject allObject = new JSONObject(json);
                            String retCode = allObject.getString("retCode");
                            if (retCode.equals("00")) {
                                JSONArray array = allObject.getJSONArray("retMsg");
                                // Items are collected here and moved into signs inside the
                                // UI-thread runnable.
                                final List<LeaderSignBean> loaded = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    LeaderSignBean sign = SignParser.parseLeaderSign((JSONObject) array.get(i));
                                    loaded.add(sign);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clear, addAll, then notifyDataSetChanged, all on the UI
                                        // thread where adapter data changes belong.
                                        dismissProgressDialog();
                                        signs.clear();
                                        signs.addAll(loaded);
                                        signAdapter.notifyDataSetChanged();
                                    }
                                });

                            } else {
                                showToast(allObject.getString("retMsg"));
                            }
                        } catch (Exception e) {
                            // A parse error is only logged; the list keeps its previous items.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            dataManager.sendRequest(new FormRequest() {
                @Override
                public String getUrl() {
                    return "https://app.campus.example/sca-server/queryListSpecialty.do?";
                }

                @Override
                public Map<String, String> getParams() {
                    return putDeviceInfo(deviceParams);
                }

                @Override
                public Map<String, String> getFormData() {
                    putLocationParams(locationParams);
                    // The department sent here is the one read in onCreate, or -1 if none was
                    // passed.
                    locationParams.put("departmentId", String.valueOf(departmentId));
                    locationParams.put("userId", user.getUserid());
                    locationParams.put("date", startDate);
                    locationParams.put("endDate", endDate);
                    return locationParams;
                }
            }, new ResponseCallback() {
                @Override
                public void onResponse(CommonResponse response, String json) {
                    if (handleResponse(response)) {
                        try {
                            JSONObject allObject = new JSONObject(json);
                            String retCode = allObject.getString("retCode");
                            // Same parsing and list swap as the role-3 branch.
                            if (retCode.equals("00")) {
                                JSONArray array = allObject.getJSONArray("retMsg");
                                final List<LeaderSignBean> loaded = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    LeaderSignBean sign = SignParser.parseLeaderSign((JSONObject) array.get(i));
                                    loaded.add(sign);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        signs.clear();
                                        signs.addAll(loaded);
                                        signAdapter.notifyDataSetChanged();
                                    }
                                });

                            } else {
                                showToast(allObject.getString("retMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        }
    }
}
