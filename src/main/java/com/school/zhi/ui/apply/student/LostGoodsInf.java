/*
 * Shows one lost-and-found post passed as the "lost" extra and offers at most one action, chosen
 * from the post's state. When tstatus is 2, the button marks the post complete on the server if
 * completestatus is 0 and is hidden if it is 1. For any other tstatus, the button opens a chat
 * with the publisher unless the current user published the post. A "00" reply to the completion
 * request hides the button.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.LostBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.ChatActivity;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class LostGoodsInf extends BaseActivity {

    TextView titleView;
    TextView locationView;
    TextView timeView;
    TextView phoneView;
    TextView contentView;
    ImageView imageView;
    TextView claimButton;
    LostBean lostBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_goods_inf);
        // initViews reads the same extra again, so both assignments give the bean from the intent.
        lostBean = (LostBean) getIntent().getSerializableExtra("lost");
        initViews();
    }

    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("失物招领");
        activityHelper.showBackButton();
        lostBean = (LostBean) getIntent().getSerializableExtra("lost");
        titleView = (TextView) findViewById(R.id.item_title);
        locationView = (TextView) findViewById(R.id.location);
        timeView = (TextView) findViewById(R.id.time);
        imageView = (ImageView) findViewById(R.id.img);
        claimButton = (TextView) findViewById(R.id.btn);
        phoneView = (TextView) findViewById(R.id.cellPhone);
        contentView = (TextView) findViewById(R.id.item_content);

        titleView.setText(lostBean.getTitle());
        locationView.setText("地点：" + lostBean.getPlace());
        contentView.setText("描述：" + lostBean.getLdescribe());
        // publishtime is turned into text because DateUtils.formatDateTime takes a string, as it
        // also does in the leave screen's onDateSet.
        timeView.setText(DateUtils.formatDateTime(String.valueOf(lostBean.getPublishtime())));
        phoneView.setText("联系电话：" + lostBean.getCellphone());
        // The default avatar serves both as the placeholder while loading and as the image when
        // loading fails.
        Glide.with(this).load(lostBean.getImages()).centerCrop().placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(imageView);

        // A completestatus other than 0 or 1 leaves the button with its layout text and no
        // listener.
        if (lostBean.getTstatus() == 2) {

            if (lostBean.getCompletestatus() == 1) {// completed

                claimButton.setVisibility(View.GONE);
            } else if (lostBean.getCompletestatus() == 0) {// not completed yet

                claimButton.setText("已完成");
                claimButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        submitClaim();
                    }
                });
            }
        } else {

            // The publisher id is compared by value with the logged-in user's id, so a user cannot
            // open a chat with themselves.
            if (lostBean.getPublishid().equals(user.getUserid())) {// own post, nobody to contact
                claimButton.setVisibility(View.GONE);
            } else {// show contact
                claimButton.setText("联系ta");
                claimButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(LostGoodsInf.this, ChatActivity.class);
                        // ChatActivity receives the publisher's id as "userId".
                        intent.putExtra("userId", lostBean.getPublishid());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Sends the user id and the post id. After handleResponse passes, both retCode branches show
     * retMsg, but only "00" hides the button, on the UI thread. Any exception, including a JSON
     * failure, is printed and otherwise ignored.
     */
    private void submitClaim() {
        dataManager.sendRequest(new FormRequest() {
            @Override public String getUrl() {
                return "https://app.campus.example/sca-server/updateLostClaim.do?";
            }

            @Override public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("id", String.valueOf(lostBean.getId()));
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
                            showToast(jsonObject.getString("retMsg"));
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    claimButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
