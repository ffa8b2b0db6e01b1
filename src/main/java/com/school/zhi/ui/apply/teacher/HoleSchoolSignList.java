/*
 * Shows a teacher's list of sign-in records fetched from the server for a chosen date range, with
 * five tabs to switch ranges. initViews stores today's date once in the date field as yyyy-MM-dd
 * and loads today's records. Every tab, and every entry in the fifth tab's drop-down, derives its
 * range from that field and calls queryList. queryList posts the user id with a start date and an
 * end date, leaving the end date empty for single-day queries. Its callback refills signList, the
 * list the adapter was built on, on the main thread.
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.adapter.LeaderSignAdapter;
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

public class HoleSchoolSignList extends BaseActivity {
    // 教师-院签到详情
    private TextView[] tabButtons;
    private ListView listView;
    private List<LeaderSignBean> signList;
    private LeaderSignAdapter adapter;
    private ImageView dateArrow;
    private  List<String> dateOptions;
    DropDownListPopup popupWindow;
    String date;

    /**
     * Handles a pick in the drop-down opened by the fifth tab. Positions 0 to 3 follow the order
     * in which onTabClicked adds the options. The arrow is reset and the popup closed before
     * querying, and the fifth tab stays highlighted because selectTab is not called here.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            setDateArrowUp();
            popupWindow.dismiss();
            switch (position) {
                case 0:
                    queryList(date, "");
                    break;
                case 1:
                    // 昨天
                    String yesterday = DateUtils.addDays(date, -1);
                    queryList(yesterday, "");
                    break;
                case 2:
                    // 上周
                    String firstDay = DateUtils.getWeekDate(1);
                    // The previous week is the seven days before the day getWeekDate(1) returns:
                    // if that day is D, the query runs from D minus 7 to D minus 1, both ends
                    // included.
                    String startDay = DateUtils.addDays(firstDay, -7);
                    String endDay = DateUtils.addDays(firstDay, -1);
                    queryList(startDay, endDay);
                    break;
                case 3:
                    // 本学期
                    queryList(DateUtils.getTermStart(), date);
                    break;
            }
        }
    };

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("院签到详情");
        activityHelper.showBackButton();
        findViewById(R.id.btn1).setSelected(true);
        listView = (ListView) findViewById(R.id.list);
        // The five tab views are indexed 0 to 4 in the order selectTab expects. btn1 is marked
        // selected above so the first tab shows as active, matching the initial today query.
        tabButtons = new TextView[5];
        tabButtons[0] = (TextView) findViewById(R.id.btn1);
        tabButtons[1] = (TextView) findViewById(R.id.btn2);
        tabButtons[2] = (TextView) findViewById(R.id.btn3);
        tabButtons[3] = (TextView) findViewById(R.id.btn4);
        tabButtons[4] = (TextView) findViewById(R.id.btn5);
        dateArrow = (ImageView) findViewById(R.id.dateimg);
        signList = new ArrayList<>();
        adapter = new LeaderSignAdapter(this, signList);
        listView.setAdapter(adapter);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // All later range calculations are offsets from this string, so it is fixed when the
        // screen opens and not refreshed afterwards.
        date = simpleDateFormat.format(new Date());
        queryList(date, "");
    }

    /**
     * Clears the selected state on all five tabs, then sets it on tab j; a j outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void selectTab(int j) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        tabButtons[j].setSelected(true);
    }

    /**
     * The down arrow marks the drop-down as open; setDateArrowUp restores it when an item is
     * picked.
     */
    private void setDateArrowDown() {
        dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.teacher_daterrightimg_dwon));
    }

    private void setDateArrowUp() {
        dateArrow.setImageDrawable(getResources().getDrawable(R.drawable.teacher_daterightimg));
    }

    /**
     * Sends one query for records between date and endDate; an empty endDate asks for the single
     * day given in date. Each call shows the loading indicator, and the list is only replaced when
     * the server answers with retCode "00".
     */
    public void queryList(final String date,
                              final String endDate) {
        showLoading();
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/queryList.do?";
            }

            @Override
            public Map<String, String> getParams() {
                // 设备信息
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                // putLocationParams fills locationParams first, the user and date fields are added
                // on top, and the same map is returned as the form body.
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("date", date);
                locationParams.put("endDate", endDate);
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String string) {

                if (handleResponse(response)) {
                    try {
                        JSONObject object = new JSONObject(string);
                        // retMsg holds the record array when retCode is "00" and a message string
                        // otherwise, which the else branch shows as a toast.
                        String retCode = object.getString("retCode");
                        // 获取数据成功
                        if (retCode.equals("00")) {
                            JSONArray jsonResult = object.getJSONArray("retMsg");
                            final List<LeaderSignBean> loaded = new ArrayList<>();
                            // 解析响应中的表格项
                            for (int i = 0; i < jsonResult.length(); i++) {
                                LeaderSignBean sign = SignParser.parseLeaderSign((JSONObject) jsonResult.get(i));
                                loaded.add(sign);
                            }
                            // 更新列表（在主线程替换列表内容）
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // signList is cleared and refilled rather than reassigned,
                                    // which keeps the instance the adapter was constructed with,
                                    // so notifyDataSetChanged picks up the new rows.
                                    signList.clear();
                                    signList.addAll(loaded);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            showToast(object.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        // A malformed body or a missing key ends here: the trace is printed and
                        // the current list stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_class_sign);
        initViews();
    }

    /**
     * Tab click handler that dispatches on the clicked container's id; each branch sends its query
     * first and then moves the selection highlight.
     */
    public void onTabClicked(View v) {
        switch (v.getId()) {
            case R.id.liner1:
                // 今天
                queryList(date, "");
                selectTab(0);
                break;
            case R.id.liner2:
                // 昨天
                String yesterday = DateUtils.addDays(date, -1);
                queryList(yesterday, "");
                selectTab(1);
                break;
            case R.id.liner3:
                // The current week runs from the date getWeekDate(1) returns through today.
                queryList(DateUtils.getWeekDate(1), date);
                selectTab(2);
                break;
            case R.id.liner4:
                // Steps back getDayOfMonth() minus one days from today: a value of 15 subtracts 14
                // days and a value of 1 subtracts none. The range then ends today.
                queryList(DateUtils.addDays(date, -(DateUtils.getDayOfMonth() - 1)), date);
                selectTab(3);
                break;
            case R.id.liner5:
                // 下拉展开对话框
                selectTab(4);
                setDateArrowDown();
                // The option list is rebuilt and a new popup created on every click, replacing the
                // one held in the popupWindow field. itemClickListener reads positions in this
                // order.
                dateOptions = new ArrayList<String>();
                dateOptions.add("今日");
                dateOptions.add("昨日");
                dateOptions.add("上周");
                dateOptions.add("本学期");

                popupWindow = new DropDownListPopup(HoleSchoolSignList.this,dateOptions, "", itemClickListener);
                int popupWidth = popupWindow.getWidth();
                // Centres the popup under the tab by shifting left by half the popup width and
                // right by half the tab width. For example, a 300-pixel popup under a 100-pixel
                // tab gives x = -150 + 50 = -100, with a 4-pixel vertical gap.
                int x = -popupWidth / 2 + v.getWidth() / 2;
                popupWindow.showAsDropDown(v, x, 4);

                break;
        }
    }

}
