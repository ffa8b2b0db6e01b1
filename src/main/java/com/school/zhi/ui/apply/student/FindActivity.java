/*
 * Shows a friend-finding view and refreshes it from the server. initView builds a MyViewGroup from
 * an empty FindHerBean and an asset image and adds it to the layout, then onCreate calls getData
 * once. getData posts the user id with device and location parameters. A successful reply whose
 * retCode is "00" is parsed into a FindHerBean and handed to the view on the UI thread. Taps on
 * the search image pass through a static time-based throttle and call getData again after a
 * two-second delay.
 */
package com.school.zhi.ui.apply.student;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.FindHerBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.view.MyViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * 寻找好友界面
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
    private MyViewGroup friendsView;
    private ImageView findButton;
    private RelativeLayout container;
    /**
     * Static, so it is shared by every instance; it starts at 0, so the first check after the
     * process starts is never throttled.
     */
    private static long lastClickTime;// 上次点击的时间

    private void getData() {

        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/findFriends.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);

            }

            @Override
            public Map<String, String> getFormData() {
                // getFormData adds userId to the same locationParams map that putLocationParams
                // fills, and returns that map as the form body.
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }


        }, new ResponseCallback() {

            @Override
            public void onResponse(CommonResponse response, String s) {
                if (isResponseSuccess(response)) {
                    try {
                        // 初始化数据
                        JSONObject jsonObject = new JSONObject(s);
                        // On a business failure the server's retMsg is shown as a toast and the
                        // view keeps its current content.
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                            Log.d("retMsg", "访问失败");

                        } else {
                            Log.d("retMsg", "访问成功");
                            final FindHerBean findHerBean = GsonUtils.fromJson(s,FindHerBean.class);

                            // initView assigns friendsView before onCreate makes its first getData
                            // call, so after onCreate the update branch below is the one normally
                            // reached.
                            if (friendsView == null) {
                                friendsView = new MyViewGroup(FindActivity.this, findHerBean);
                            }else {
                                // setContent changes a view, so it is posted to the UI thread
                                // instead of running inside the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        friendsView.setContent(findHerBean);
                                    }
                                });

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        });

    }

    /**
     * 判断是否连续点击
     */
    public static boolean isThrottled(int time) {// 判断是否是重复操作
        boolean flag = false;
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        // Throttled only when the last recorded click is strictly between 0 and time ms ago; e.g.
        // with time 2000, a last click at 10000 and now 11500 gives elapsed 1500, so it returns
        // true and keeps 10000, while at 12500 elapsed is 2500, so it returns false and records
        // 12500. An elapsed value of 0 or less also counts as not throttled.
        if (0 < elapsed && elapsed < time) {
            flag = true;
        } else {
            // Only a click that passes resets the window, so tapping repeatedly inside it does not
            // extend it.
            lastClickTime = now;
            flag = false;
        }

        return flag;
    }


    private void initView() {
        container = (RelativeLayout) findViewById(R.id.rel);
        friendsView = new MyViewGroup(this, new FindHerBean());
        try {
            InputStream findHer = getAssets().open("findHer.jpg");
            friendsView.setInputStream(findHer);
            Log.e("MainActivity", "setStreamSuccess");
        } catch (IOException e) {
            // If the asset cannot be opened the failure is only logged and the view is still added
            // without the stream.
            Log.e("MainActivity", "setStreamFailed");
            e.printStackTrace();
        }
        container.addView(friendsView);//添加到布局中
        findButton = (ImageView) findViewById(R.id.iv);
        findButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                if (!isThrottled(2000)) {
                    // A tap that passes the check schedules getData two seconds later on the UI
                    // thread's looper, because the Handler is created in onClick.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }, 2000);
                } else {
                    showToast("正在寻找请稍后...");
                    return;
                }


                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applystu_findta);
        removeStatusBarView();
        // initView runs before getData so the first response updates the view that is already in
        // the layout.
        initView();
        getData();
    }

}
